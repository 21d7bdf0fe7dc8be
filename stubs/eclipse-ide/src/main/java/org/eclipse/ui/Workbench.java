package org.eclipse.ui;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the Eclipse workbench (not Eclipse's code): one window with one page, showing the
 * views that the plugin.xml files on the class path declare (extension org.eclipse.ui.views) and
 * the property sheet of the active view. F5 refreshes the workspace from disk, as Eclipse's Refresh.
 * Usage: Workbench workspace-folder view-id
 */
public class Workbench implements IWorkbench, IWorkbenchWindow, IWorkbenchPage
{
    private Shell _shell;
    private SashForm _sash;
    private LinkedHashMap<String, IViewPart> _views = new LinkedHashMap<String, IViewPart>();
    private IViewPart _activeView;
    private IPropertySheetPage _propertySheet;

    public static void main(String[] args) throws Exception
    {
        System.setProperty("osgi.instance.area", args[0]);
        Display display = new Display();
        Workbench workbench = new Workbench(display);
        workbench.showView(args[1]);
        workbench._shell.open();
        while (!workbench._shell.isDisposed())
        {
            if (!display.readAndDispatch())
                display.sleep();
        }
        display.dispose();
    }

    public Workbench(Display display)
    {
        _shell = new Shell(display);
        _shell.setText("Workbench - " + System.getProperty("osgi.instance.area"));
        _shell.setLayout(new FillLayout());
        _shell.setSize(900, 600);
        _sash = new SashForm(_shell, SWT.HORIZONTAL);
        _shell.addDisposeListener(e -> {
            for (IViewPart view : _views.values())
                view.dispose();
        });
        display.addFilter(SWT.KeyDown, e -> {
            if (e.keyCode == SWT.F5)
            {
                try
                {
                    ResourcesPlugin.getWorkspace().getRoot().refreshLocal(IResource.DEPTH_INFINITE, null);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
        PlatformUI._workbench = this;
    }

    public IWorkbenchWindow getActiveWorkbenchWindow()
    {
        return this;
    }

    public Shell getShell()
    {
        return _shell;
    }

    public IWorkbenchPage getActivePage()
    {
        return this;
    }

    public IViewPart findView(String viewId)
    {
        return _views.get(viewId);
    }

    /**
     * Shows the view declared under that id, or the property sheet of the active view for
     * IPageLayout.ID_PROP_SHEET (which gives null, the sheet being no view of its own here).
     */
    public IViewPart showView(String viewId) throws PartInitException
    {
        // Gives null for the property sheet, unlike Eclipse, which returns the property sheet view
        // part.
        if (viewId.equals(IPageLayout.ID_PROP_SHEET))
        {
            showPropertySheet();
            return null;
        }
        // An already shown view is returned without becoming the active view, unlike Eclipse,
        // which activates it.
        if (_views.containsKey(viewId))
            return _views.get(viewId);
        IViewPart view;
        try
        {
            view = (IViewPart) Class.forName(viewClassName(viewId)).getDeclaredConstructor().newInstance();
        }
        catch (Exception e)
        {
            throw new PartInitException("cannot create the view " + viewId, e);
        }
        view.init(new ViewSite());
        Composite composite = new Composite(_sash, SWT.NONE);
        composite.setLayout(new FillLayout());
        view.createPartControl(composite);
        _views.put(viewId, view);
        _activeView = view;
        _sash.layout();
        return view;
    }

    private static String viewClassName(String viewId) throws Exception
    {
        Enumeration<URL> descriptors = Workbench.class.getClassLoader().getResources("plugin.xml");
        while (descriptors.hasMoreElements())
        {
            try (InputStream in = descriptors.nextElement().openStream())
            {
                NodeList views = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("view");
                for (int i = 0; i < views.getLength(); i++)
                {
                    Element view = (Element) views.item(i);
                    if (view.getAttribute("id").equals(viewId) && ((Element) view.getParentNode()).getAttribute("point").equals("org.eclipse.ui.views"))
                        return view.getAttribute("class");
                }
            }
        }
        throw new IllegalArgumentException("no view declared with the id " + viewId);
    }

    private void showPropertySheet() throws PartInitException
    {
        if (_propertySheet != null)
            return;
        // Unlike Eclipse, whose property sheet follows whichever part is active, the sheet here is
        // bound once, to the view created last when the sheet is first shown.
        IPropertySheetPage page = _activeView == null ? null : (IPropertySheetPage) _activeView.getAdapter(IPropertySheetPage.class);
        // Throws when the view adapts to no sheet page, unlike Eclipse, which shows a default page
        // instead.
        if (page == null)
            throw new PartInitException("the active view has no property sheet", null);
        IViewPart part = _activeView;
        ISelectionProvider provider = part.getViewSite().getSelectionProvider();
        page.createControl(_sash);
        provider.addSelectionChangedListener(e -> page.selectionChanged(part, e.getSelection()));
        page.selectionChanged(part, provider.getSelection());
        _propertySheet = page;
        _sash.setWeights(new int[] { 55, 45 });
        _sash.layout();
    }

    /** The site of a view: its selection provider; context menus need no registry here. */
    private static class ViewSite implements IViewSite
    {
        private ISelectionProvider _selectionProvider;

        /**
         * Does nothing, unlike Eclipse, which registers the menu so that other plugins can
         * contribute to it.
         */
        public void registerContextMenu(String menuId, MenuManager menuManager, ISelectionProvider selectionProvider)
        {
        }

        public void setSelectionProvider(ISelectionProvider provider)
        {
            _selectionProvider = provider;
        }

        public ISelectionProvider getSelectionProvider()
        {
            return _selectionProvider;
        }
    }
}
