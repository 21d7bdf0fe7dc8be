package org.eclipse.ui.views.properties;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Stand-in for the Eclipse property sheet page (not Eclipse's code): a table of the properties of
 * the selected object, from the property source its provider gives. Selecting a row edits its value
 * in place; Enter or leaving the field sets it, when it changed.
 */
public class PropertySheetPage implements IPropertySheetPage
{
    private IPropertySourceProvider _provider;
    private IPropertySource _source;
    private Table _table;
    private TableEditor _editor;

    public void setPropertySourceProvider(IPropertySourceProvider provider)
    {
        _provider = provider;
    }

    public void createControl(Composite parent)
    {
        _table = new Table(parent, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
        _table.setHeaderVisible(true);
        new TableColumn(_table, SWT.NONE).setText("Property");
        new TableColumn(_table, SWT.NONE).setText("Value");
        _table.getColumn(0).setWidth(120);
        _table.getColumn(1).setWidth(240);
        _editor = new TableEditor(_table);
        _editor.grabHorizontal = true;
        _table.addListener(SWT.Selection, e -> edit((TableItem) e.item));
    }

    public void selectionChanged(IWorkbenchPart part, ISelection selection)
    {
        Object selected = selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).getFirstElement() : null;
        // Shows only the first selected element, where Eclipse shows the properties all selected
        // elements share.
        _source = selected == null ? null : _provider.getPropertySource(selected);
        fill();
    }

    private void fill()
    {
        if (_editor.getEditor() != null)
            _editor.getEditor().dispose();
        _table.removeAll();
        if (_source == null)
            return;
        for (IPropertyDescriptor descriptor : _source.getPropertyDescriptors())
        {
            TableItem item = new TableItem(_table, SWT.NONE);
            // Values are shown with String.valueOf, where Eclipse uses the descriptor's label
            // provider.
            item.setText(new String[] { descriptor.getDisplayName(), String.valueOf(_source.getPropertyValue(descriptor.getId())) });
            item.setData(descriptor.getId());
        }
    }

    private void edit(TableItem item)
    {
        if (_editor.getEditor() != null)
            _editor.getEditor().dispose();
        Text text = new Text(_table, SWT.NONE);
        text.setText(item.getText(1));
        IPropertySource source = _source;
        boolean[] done = { false };
        org.eclipse.swt.widgets.Listener apply = e -> {
            if (done[0])
                return;
            done[0] = true;
            String value = text.getText();
            if (!value.equals(item.getText(1)))
                source.setPropertyValue(item.getData(), value);
            fill();
        };
        text.addListener(SWT.DefaultSelection, apply);
        text.addListener(SWT.FocusOut, apply);
        _editor.setEditor(text, item, 1);
        text.setFocus();
    }
}
