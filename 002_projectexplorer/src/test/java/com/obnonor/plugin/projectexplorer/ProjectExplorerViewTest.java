/*
 * Drives the explorer view end to end. open builds a fresh workspace folder with .project files
 * for the four application natures, a plain Java project, a folder without .project and one plugin
 * project, then opens the view in a Workbench on a real Display. Tests change files on disk, call
 * refresh so the workspace notices and queued UI work runs, and read the tree back through lines
 * and item. Dialogs are answered by a timer callback set before the action runs. All tests share
 * one workspace and view, so projects made in one test remain for the next.
 */
package com.obnonor.plugin.projectexplorer;

import static org.junit.jupiter.api.Assertions.*;

import com.obnonor.plugin.actions.ProjectExplorerViewActions;
import com.obnonor.plugin.draganddrop.PluginExplorerDropAdapter;
import com.obnonor.plugin.plugininfo.PluginInfoChangeEvent;
import com.obnonor.plugin.plugininfo.PluginInfoChangeEventType;
import com.obnonor.plugin.plugininfo.PluginInfoManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;
import java.util.jar.JarFile;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.Workbench;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/**
 * Opens the explorer view in the stand-in workbench (real SWT under Xvfb) on a workspace folder
 * made for the test, and works it as a user does.
 */
public class ProjectExplorerViewTest
{
  /**
   * The nature id written into .project for Java platform applications; plugin projects get the id
   * on the next line.
   */
  static final String JAVA_PLATFORM = "com.obnonor.natures.javaPlatformNature";
  static final String PLUGIN = "com.obnonor.natures.pluginNature";
  
  /**
   * Shared by all tests: set once in open and never reset between tests.
   */
  static File _workspace;
  static Display _display;
  static Workbench _workbench;
  static ProjectExplorerView _view;
  
  @BeforeAll
  static void open() throws Exception
  {
    // Makes sure the folder named by swt.library.path exists before the Display is created.
    new File(System.getProperty("swt.library.path")).mkdirs();
    // The workspace is the folder named by osgi.instance.area; it is emptied first so folders left
    // from an earlier run do not show up as projects.
    _workspace = new File(System.getProperty("osgi.instance.area"));
    delete(_workspace);
    _workspace.mkdirs();
    // Five projects get a .project, but only the first four carry an application nature; "notes"
    // has the Java nature only and "plain" has no .project, and neither may appear in the tree.
    project("shop", JAVA_PLATFORM);
    project("portal", "com.obnonor.natures.ajaxToolkitNature");
    project("web", "com.obnonor.natures.ajaxPlatformNature");
    project("tools", "com.obnonor.natures.javaToolkitNature");
    project("notes", "org.eclipse.jdt.core.javanature");
    new File(_workspace, "plain").mkdirs();
    // validation is the only plugin project at start; its plugin.xml holds two mapping elements,
    // so the tree shows two tags under it.
    project("validation", PLUGIN);
    pluginXml("validation", "<mapping name='requiredFieldValidator' class='a.Required' icon='req.png'/><mapping name='rangeValidator'/>");
    // The jar in shop's plugins folder makes shop reference the plugin; its content is not a real
    // archive, as getReferencedPlugins only checks the .jar ending.
    new File(_workspace, "shop/plugins").mkdirs();
    Files.writeString(new File(_workspace, "shop/plugins/validation.jar").toPath(), "jar");
    
    // The Workbench takes the Display, so the Display comes first; after the view is shown and the
    // shell opened, pump lets the first fill of the tree run.
    _display = new Display();
    _workbench = new Workbench(_display);
    _view = (ProjectExplorerView) _workbench.showView(ProjectExplorerView.ID);
    _workbench.getShell().open();
    pump();
  }
  
  @AfterAll
  static void close()
  {
    // Disposing the display closes every shell on it, the workbench shell included.
    _display.dispose();
  }
  
  /**
   * Writing .project again over an existing project changes its nature, which
   * aProjectThatChangesKindIsRemovedThenAdded relies on.
   */
  static void project(String name, String nature) throws Exception
  {
    new File(_workspace, name).mkdirs();
    Files.writeString(new File(_workspace, name + "/.project").toPath(),
      "<projectDescription><name>" + name + "</name><natures><nature>" + nature + "</nature></natures></projectDescription>");
  }
  
  /**
   * The root gets namespace urn:<project> and class <project>.Plugin, which the property sheet
   * test reads back as the plugin's two properties.
   */
  static void pluginXml(String project, String mappings) throws Exception
  {
    Files.writeString(new File(_workspace, project + "/plugin.xml").toPath(),
      "<plugin namespace='urn:" + project + "' class='" + project + ".Plugin'>" + mappings + "</plugin>");
  }
  
  /**
   * Deletes depth first, since File.delete fails on a folder that still has children; listFiles
   * gives null for a plain file, which ends the recursion.
   */
  static void delete(File file)
  {
    File[] children = file.listFiles();
    for (int i = 0; children != null && i < children.length; i++)
      delete(children[i]);
    file.delete();
  }
  
  static void refresh() throws Exception
  {
    // refreshLocal makes the workspace see files written straight to disk, which raises the
    // resource change that PluginInfoManager compares with what it saw before.
    ResourcesPlugin.getWorkspace().getRoot().refreshLocal(IResource.DEPTH_INFINITE, null);
    pump();
  }
  
  static void pump()
  {
    // Empties the event queue five times over, so work queued while handling one batch, such as an
    // async tree update, also runs before the test looks.
    for (int i = 0; i < 5; i++)
      while (_display.readAndDispatch());
  }
  
  static Tree tree()
  {
    // The first Tree found under the workbench shell is taken as the explorer's tree.
    return (Tree) find(_workbench.getShell(), Tree.class, null);
  }
  
  /**
   * Searches depth first. When text is given the match is cast to Button, so text only works for
   * buttons; '&' mnemonic marks are stripped, so "OK" matches "&OK".
   */
  static Control find(Composite parent, Class type, String text)
  {
    for (Control child : parent.getChildren())
    {
      if (type.isInstance(child) && (text == null || ((Button) child).getText().replace("&", "").equals(text)))
        return child;
      Control found = child instanceof Composite ? find((Composite) child, type, text) : null;
      if (found != null)
        return found;
    }
    return null;
  }
  
  /** @return the shown tree as lines such as "Plugins/validation/rangeValidator" */
  static List<String> lines()
  {
    // Walks items depth first, so a parent's line always comes before its children's lines.
    List<String> lines = new ArrayList<String>();
    for (TreeItem item : tree().getItems())
      lines(item, "", lines);
    return lines;
  }
  
  static void lines(TreeItem item, String prefix, List<String> lines)
  {
    // Items without data are left out together with everything below them, so only items bound to
    // a node count as shown lines.
    if (item.getData() == null)
      return;
    String line = prefix + item.getText();
    lines.add(line);
    for (TreeItem child : item.getItems())
      lines(child, line + "/", lines);
  }
  
  /**
   * Follows the path one label at a time from the top items; when a label repeats at one level,
   * the last match wins, and a missing step fails the test naming the whole path.
   */
  static TreeItem item(String path)
  {
    TreeItem[] items = tree().getItems();
    TreeItem found = null;
    for (String label : path.split("/"))
    {
      found = null;
      for (TreeItem item : items)
        if (item.getText().equals(label))
          found = item;
      assertNotNull(found, path);
      items = found.getItems();
    }
    return found;
  }
  
  static void select(String path)
  {
    TreeItem item = item(path);
    // setSelection on the widget sends no event, so a selection event is sent by hand; the
    // assertion checks the view took the item's node as its selection.
    tree().setSelection(item);
    Event event = new Event();
    event.item = item;
    tree().notifyListeners(SWT.Selection, event);
    assertSame(item.getData(), _view.getSelection());
  }
  
  /** Runs the action; the dialog it opens gets the driver's answer. */
  static void withDialog(org.eclipse.jface.action.IAction action, Consumer<Shell> driver)
  {
    // The timer is set before run because the action opens a modal dialog and run returns only
    // after it closes; 100 ms later, inside the dialog's event loop, every open shell other than
    // the workbench shell goes to the driver.
    _display.timerExec(100, () -> {
      for (Shell shell : _display.getShells())
        if (shell != _workbench.getShell() && !shell.isDisposed())
          driver.accept(shell);
    });
    action.run();
    pump();
  }
  
  /** Types each text into the dialog, noting whether OK allows it, and presses OK after the last. */
  static List<Boolean> type(Shell dialog, String... texts)
  {
    // Each text is set in turn and OK's enabled state read right after, so "  " then
    // "dateValidator" yields false, true.
    List<Boolean> allowed = new ArrayList<Boolean>();
    Button ok = (Button) find(dialog, Button.class, "OK");
    for (String text : texts)
    {
      ((Text) find(dialog, Text.class, null)).setText(text);
      allowed.add(ok.isEnabled());
    }
    // A selection event sent to OK acts as a click, so the dialog closes with the last text typed.
    ok.notifyListeners(SWT.Selection, new Event());
    return allowed;
  }
  
  static String read(String path) throws Exception
  {
    return Files.readString(new File(_workspace, path).toPath());
  }
  
  @Test
  public void treeShowsAppsWithTheirJarsAndPluginsWithTheirTags()
  {
    List<String> lines = lines();
    // The four application projects show under "Obnonor Apps", shop with its jar, and validation
    // with both mappings under "Plugins".
    assertTrue(lines.containsAll(List.of("Obnonor Apps/shop/validation.jar", "Obnonor Apps/portal", "Obnonor Apps/web",
      "Obnonor Apps/tools", "Plugins/validation/requiredFieldValidator", "Plugins/validation/rangeValidator")), lines.toString());
    assertFalse(lines.toString().contains("notes"));
    assertFalse(lines.toString().contains("plain"));
  }
  
  @Test
  public void treeFollowsTheWorkspace() throws Exception
  {
    // New plugin and application projects written to disk appear after one refresh; then a changed
    // mapping replaces the old tag and a new jar shows under its application; last, deleting both
    // leaves no "extra" line.
    project("extra", PLUGIN);
    pluginXml("extra", "<mapping name='one'/>");
    project("store", JAVA_PLATFORM);
    refresh();
    assertTrue(lines().containsAll(List.of("Plugins/extra/one", "Obnonor Apps/store")), lines().toString());
    
    pluginXml("extra", "<mapping name='two'/>");
    new File(_workspace, "store/plugins").mkdirs();
    Files.writeString(new File(_workspace, "store/plugins/extra.jar").toPath(), "jar");
    refresh();
    assertTrue(lines().containsAll(List.of("Plugins/extra/two", "Obnonor Apps/store/extra.jar")), lines().toString());
    // The tag "one" must be gone rather than kept beside "two", as the re-read plugin.xml no
    // longer holds it.
    assertFalse(lines().contains("Plugins/extra/one"));
    
    new File(_workspace, "store/plugins/extra.jar").delete();
    delete(new File(_workspace, "extra"));
    refresh();
    assertFalse(lines().toString().contains("extra"), lines().toString());
  }
  
  @Test
  public void groupNodesGiveTheirProjectsAsElements()
  {
    // getElements gets a fresh empty map rather than the view's, so the group nodes must list
    // their projects without entries already in that map.
    List<String> labels = new ArrayList<String>();
    for (String group : List.of("Obnonor Apps", "Plugins"))
      for (Object element : ((IContentObject) item(group).getData()).getElements(new HashMap()))
        labels.add(((IContentObject) element).getLabel());
    assertTrue(labels.containsAll(List.of("shop", "validation")), labels.toString());
  }
  
  @Test
  public void aClosedViewFollowsTheWorkspaceNoLonger() throws Exception
  {
    // A second Workbench shares the display; PlatformUI's _workbench field is set back to the
    // first by reflection. The second one's view is opened and its shell disposed, and the first
    // view must still follow a new plugin project.
    Workbench other = new Workbench(_display);
    Field current = PlatformUI.class.getDeclaredField("_workbench");
    current.setAccessible(true);
    current.set(null, _workbench);
    other.showView(ProjectExplorerView.ID);
    other.getShell().dispose();
    project("later", PLUGIN);
    refresh();
    assertTrue(lines().contains("Plugins/later"), lines().toString());
  }
  
  @Test
  public void contextMenusHoldTheActionsOfEachKindOfNode()
  {
    // The tree's own SWT menu, shown for a tag, lists Properties and Remove Tag; menu below checks
    // the other kinds through fillContextMenu.
    select("Plugins/validation/rangeValidator");
    tree().getMenu().notifyListeners(SWT.Show, new Event());
    List<String> shown = new ArrayList<String>();
    for (MenuItem item : tree().getMenu().getItems())
      shown.add(item.getText());
    assertEquals(List.of("Properties", "Remove Tag"), shown);
    
    assertEquals(List.of("Add Plugin Reference", IWorkbenchActionConstants.MB_ADDITIONS), menu("Obnonor Apps/shop"));
    assertEquals(List.of("Properties", "Add Tag", IWorkbenchActionConstants.MB_ADDITIONS), menu("Plugins/validation"));
    // Jar nodes and group nodes carry no actions of their own, only the additions marker.
    assertEquals(List.of(IWorkbenchActionConstants.MB_ADDITIONS), menu("Obnonor Apps/shop/validation.jar"));
    assertEquals(List.of(IWorkbenchActionConstants.MB_ADDITIONS), menu("Plugins"));
  }
  
  static List<String> menu(String path)
  {
    select(path);
    MenuManager menu = new MenuManager();
    _view.fillContextMenu(menu);
    List<String> entries = new ArrayList<String>();
    for (IContributionItem item : menu.getItems())
      entries.add(item.getId() != null ? item.getId() : ((org.eclipse.jface.action.ActionContributionItem) item).getAction().getText());
    return entries;
  }
  
  /** Shows the property sheet of the node at the path. */
  static Table properties(String path)
  {
    select(path);
    ProjectExplorerViewActions._propertiesAction.run();
    pump();
    // The properties action shows the property sheet; the first Table under the shell is taken as
    // its table.
    return (Table) find(_workbench.getShell(), Table.class, null);
  }
  
  /** Clicks the row of the property table, as a user does to edit its value. */
  static Text edit(Table table, int row)
  {
    // Selecting the row and sending a selection event opens the cell editor, whose Text is then
    // found inside the table.
    table.setSelection(row);
    Event event = new Event();
    event.item = table.getItem(row);
    table.notifyListeners(SWT.Selection, event);
    return (Text) find(table, Text.class, null);
  }
  
  @Test
  public void propertySheetShowsAndEditsPluginAndTagProperties() throws Exception
  {
    Table table = properties("Plugins/validation/requiredFieldValidator");
    // The tag's three rows come in the order name, class, icon.
    assertEquals(List.of("name=requiredFieldValidator", "class=a.Required", "icon=req.png"), rows(table));
    
    // Row 1 is class; DefaultSelection applies the edit, which writes the attribute and saves
    // plugin.xml, and the row then shows the new value.
    Text editor = edit(table, 1);
    editor.setText("b.Required");
    editor.notifyListeners(SWT.DefaultSelection, new Event());
    pump();
    assertTrue(read("validation/plugin.xml").contains("class=\"b.Required\""));
    assertEquals("class=b.Required", rows(table).get(1));
    
    // Selecting the plugin node switches the same table to the plugin's namespace and class, read
    // from the root of plugin.xml.
    select("Plugins/validation");
    assertEquals(List.of("namespace=urn:validation", "class=validation.Plugin"), rows(table));
  }
  
  @Test
  public void leavingAPropertyUnchangedWritesNothing() throws Exception
  {
    Table table = properties("Plugins/validation/rangeValidator");
    String before = read("validation/plugin.xml");
    // Opening the icon row's editor and losing focus without typing must leave plugin.xml exactly
    // as it was.
    edit(table, 2).notifyListeners(SWT.FocusOut, new Event());
    pump();
    assertEquals(before, read("validation/plugin.xml"));
  }
  
  static List<String> rows(Table table)
  {
    List<String> rows = new ArrayList<String>();
    for (int i = 0; i < table.getItemCount(); i++)
      rows.add(table.getItem(i).getText(0) + "=" + table.getItem(i).getText(1));
    return rows;
  }
  
  @Test
  public void addTagAsksANameAndRemoveTagRemovesIt() throws Exception
  {
    select("Plugins/validation");
    List<List<Boolean>> allowed = new ArrayList<List<Boolean>>();
    // Two spaces leave OK disabled and a name enables it; the new mapping is saved and shown as a
    // tag, and Remove Tag then takes it out of both the file and the tree.
    withDialog(ProjectExplorerViewActions._addTagAction, dialog -> allowed.add(type(dialog, "  ", "dateValidator")));
    assertEquals(List.of(List.of(false, true)), allowed);
    assertTrue(read("validation/plugin.xml").contains("<mapping name=\"dateValidator\"/>"));
    assertTrue(lines().contains("Plugins/validation/dateValidator"), lines().toString());
    
    select("Plugins/validation/dateValidator");
    ProjectExplorerViewActions._removeTagAction.run();
    pump();
    assertFalse(read("validation/plugin.xml").contains("dateValidator"));
    assertFalse(lines().contains("Plugins/validation/dateValidator"));
  }
  
  @Test
  public void tagsAreTheirMappingsAsReReadOrAddedUnderATakenName() throws Exception
  {
    project("forms", PLUGIN);
    pluginXml("forms", "<mapping name='field' class='a.Field'/><mapping name='label'/>");
    refresh();
    // forms is created, then its field mapping's class changed on disk; the property sheet must
    // show the re-read value b.Field.
    pluginXml("forms", "<mapping name='field' class='b.Field'/><mapping name='label'/>");
    refresh();
    assertEquals("class=b.Field", rows(properties("Plugins/forms/field")).get(1));
    
    // Remove Tag acts on the node that properties left selected, the re-read "field" tag.
    ProjectExplorerViewActions._removeTagAction.run();
    pump();
    assertFalse(read("forms/plugin.xml").contains("field"));
    assertFalse(lines().contains("Plugins/forms/field"), lines().toString());
    
    select("Plugins/forms");
    // Adding a tag under a name already taken makes a second mapping rather than merging, so
    // "label" shows twice.
    withDialog(ProjectExplorerViewActions._addTagAction, dialog -> type(dialog, "label"));
    assertEquals(2, Collections.frequency(lines(), "Plugins/forms/label"), lines().toString());
  }
  
  @Test
  public void addPluginReferenceWritesThePluginAsAJar() throws Exception
  {
    select("Obnonor Apps/portal");
    List<List<Boolean>> allowed = new ArrayList<List<Boolean>>();
    // "nosuch" names no plugin project, so OK stays disabled while "validation" enables it; the
    // written jar must be a real archive holding the plugin's plugin.xml and .project.
    withDialog(ProjectExplorerViewActions._addPluginReferenceAction, dialog -> allowed.add(type(dialog, "nosuch", "validation")));
    assertEquals(List.of(List.of(false, true)), allowed);
    try (JarFile jar = new JarFile(new File(_workspace, "portal/plugins/validation.jar")))
    {
      assertNotNull(jar.getEntry("plugin.xml"));
      assertNotNull(jar.getEntry(".project"));
    }
    assertTrue(lines().contains("Obnonor Apps/portal/validation.jar"), lines().toString());
  }
  
  @Test
  public void droppingAPluginOnAnAppAddsTheReferenceAndOtherDropsAreRefused() throws Exception
  {
    Object web = item("Obnonor Apps/web").getData();
    Object plugin = item("Plugins/validation").getData();
    Object tag = item("Plugins/validation/rangeValidator").getData();
    // The view's drop listener is fetched from the tree's DropTarget. A tag dropped on an
    // application and a plugin dropped on a plugin are refused; only a plugin on an application is
    // allowed.
    PluginExplorerDropAdapter adapter = (PluginExplorerDropAdapter) ((DropTarget) tree().getData(DND.DROP_TARGET_KEY)).getDropListeners()[0];
    
    LocalSelectionTransfer.getTransfer().setSelection(new StructuredSelection(tag));
    assertFalse(adapter.validateDrop(web, 0, null));
    LocalSelectionTransfer.getTransfer().setSelection(new StructuredSelection(plugin));
    assertFalse(adapter.validateDrop(plugin, 0, null));
    assertTrue(adapter.validateDrop(web, 0, null));
    
    // performDrop drops on ViewerDropAdapter's current target, which is set by reflection since no
    // real drag set it.
    Field target = ViewerDropAdapter.class.getDeclaredField("currentTarget");
    target.setAccessible(true);
    target.set(adapter, web);
    assertTrue(adapter.performDrop(new StructuredSelection(plugin)));
    pump();
    assertTrue(new File(_workspace, "web/plugins/validation.jar").exists());
    assertTrue(lines().contains("Obnonor Apps/web/validation.jar"), lines().toString());
  }
  
  @Test
  public void managerFiresAnEventForEachKindOfChange() throws Exception
  {
    // Collects only from here on; the listener stays registered after the test.
    List<PluginInfoChangeEvent> events = events();
    
    project("events", PLUGIN);
    pluginXml("events", "<mapping name='a'/><mapping name='b'/>");
    refresh();
    assertEquals(List.of(PluginInfoChangeEventType.PROJECT_ADDED), types(events));
    
    events.clear();
    pluginXml("events", "<mapping name='b'/><mapping name='c'/>");
    refresh();
    // Going from a,b to b,c gives one CHANGED event with b both REMOVED and ADDED, since the
    // re-read b is a new Element and keys are compared by identity.
    assertEquals(List.of(PluginInfoChangeEventType.CHANGED), types(events));
    List<String> changes = new ArrayList<String>();
    for (Object key : Collections.list(events.get(0).getChangeKeys()))
      changes.add(((Element) key).getAttribute("name") + " " + events.get(0).getChangeType(key));
    Collections.sort(changes);
    assertEquals(List.of("a REMOVED", "b ADDED", "b REMOVED", "c ADDED"), changes);
    
    events.clear();
    // A jar added to shop gives one CHANGED event for shop whose key is the jar file, ADDED.
    Files.writeString(new File(_workspace, "shop/plugins/events.jar").toPath(), "jar");
    refresh();
    PluginInfoChangeEvent jarAdded = events.get(0);
    Object jar = jarAdded.getChangeKeys().nextElement();
    assertEquals("shop", jarAdded.getProject().getName());
    assertEquals("events.jar", ((IFile) jar).getName());
    assertEquals(PluginInfoChangeEventType.ADDED, jarAdded.getChangeType(jar));
    
    events.clear();
    new File(_workspace, "shop/plugins/events.jar").delete();
    delete(new File(_workspace, "events"));
    refresh();
    // Removals come before changes because resourceChanged collects removed projects first; the
    // jar key kept from before matches the new REMOVED key, since resource handles with the same
    // path are equal.
    assertEquals(List.of(PluginInfoChangeEventType.PROJECT_REMOVED, PluginInfoChangeEventType.CHANGED), types(events));
    assertEquals(PluginInfoChangeEventType.REMOVED, events.get(1).getChangeType(jar));
  }
  
  @Test
  public void aProjectThatChangesKindIsRemovedThenAdded() throws Exception
  {
    List<PluginInfoChangeEvent> events = events();
    // mover starts as an application with a jar, plus a plugin.xml; rewriting .project with the
    // plugin nature gives PROJECT_REMOVED then PROJECT_ADDED, in that order because removals are
    // collected first.
    project("mover", JAVA_PLATFORM);
    pluginXml("mover", "<mapping name='moved'/>");
    new File(_workspace, "mover/plugins").mkdirs();
    Files.writeString(new File(_workspace, "mover/plugins/validation.jar").toPath(), "jar");
    refresh();
    
    events.clear();
    project("mover", PLUGIN);
    refresh();
    assertEquals(List.of(PluginInfoChangeEventType.PROJECT_REMOVED, PluginInfoChangeEventType.PROJECT_ADDED), types(events));
    assertTrue(lines().contains("Plugins/mover/moved"), lines().toString());
    assertFalse(lines().toString().contains("Obnonor Apps/mover"), lines().toString());
    
    // Switching back shows it again under applications with its jar, and no longer under plugins.
    project("mover", JAVA_PLATFORM);
    refresh();
    assertTrue(lines().contains("Obnonor Apps/mover/validation.jar"), lines().toString());
    assertFalse(lines().toString().contains("Plugins/mover"), lines().toString());
  }
  
  /** @return the events the manager fires from now on */
  static List<PluginInfoChangeEvent> events()
  {
    // Synchronized, since the manager may deliver events on a thread other than the test's.
    List<PluginInfoChangeEvent> events = Collections.synchronizedList(new ArrayList<PluginInfoChangeEvent>());
    // The method reference is the listener; nothing removes it, so it keeps collecting after the
    // calling test ends.
    PluginInfoManager.getInstance().addListener(events::add);
    return events;
  }
  
  static List<PluginInfoChangeEventType> types(List<PluginInfoChangeEvent> events)
  {
    List<PluginInfoChangeEventType> types = new ArrayList<PluginInfoChangeEventType>();
    for (PluginInfoChangeEvent event : events)
      types.add(event.getType());
    return types;
  }
}
