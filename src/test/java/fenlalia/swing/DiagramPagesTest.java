/*
 * Drives the diagram pages through the running Swing screens with the shared helpers of
 * SwingTestBase. It covers creating, committing and cancelling a diagram, opening one from the
 * search list, and adding and editing its nodes through the tree popup. It also checks the example
 * data and DiagramTreeModel on its own. The assertions read the pages' fields and the store,
 * showing what each button leaves stored and which page is active afterwards.
 */
package fenlalia.swing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.HeadlessException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.junit.Test;

import fenlalia.DNode;
import fenlalia.Diagram;
import fenlalia.test.MainDiagramPanel;

public class DiagramPagesTest extends SwingTestBase {

	protected static String label(JTree tree, Object node) {
		// convertValueToText gives the text the default renderer draws, which is the node's
		// toString; for a DNode the tests expect the id, a dash and the name.
		return tree.convertValueToText(node, false, false, false, 0, false);
	}

	protected static DiagramPanel createDiagramPage() throws Exception {
		menu("s_menuBrowseDiagram");
		// Create New on the diagram search page stores a new diagram and opens its page, which
		// becomes the active one.
		click(activePage(), PagePanel.PROPERTY_BUTTON_SEARCH_CREATE);
		return activePage();
	}

	/** Selects the node at this path and uses the tree popup's item. */
	protected static void popup(DiagramPanel page, TreePath path, boolean add) throws Exception {
		edt(() -> {
			// Runs on the event thread, as Swing components are touched. The selection is set
			// first because both items act on the selected node, and doClick fires the item
			// without showing the popup.
			page.tree.setSelectionPath(path);
			(add ? page.addNodeMenu : page.editNodeMenu).doClick();
		});
	}

	protected static void renameNode(String name) throws Exception {
		DNodePanel nodePage = activePage();
		enter(nodePage.nameField, name);
		click(nodePage, PagePanel.PROPERTY_BUTTON_EDIT_COMMIT);
	}

	@Test
	public void newDiagramIsStoredOnCommitAndLeftAsItWasOnCancel() throws Exception {
		DiagramPanel page = createDiagramPage();
		assertEquals("new Diagram", activeTitle());
		// The diagram is already in the store right after Create New, and the tree shows the
		// stored root instance.
		Diagram stored = dao().getDiagram(page.idField.getText());
		assertSame(stored.getRoot(), page.tree.getModel().getRoot());
		// Commit stays disabled until an edit, and leaving the name field is enough to enable it.
		assertFalse(button(page, PagePanel.PROPERTY_BUTTON_EDIT_COMMIT).isEnabled());
		leave(page.nameField, "Zoo");
		assertTrue(button(page, PagePanel.PROPERTY_BUTTON_EDIT_COMMIT).isEnabled());
		click(page, PagePanel.PROPERTY_BUTTON_EDIT_COMMIT);
		// Committing the new diagram leaves no tab open at all.
		assertEquals(0, mainPanel().tabs.getTabCount());
		menu("s_menuBrowseDiagram");
		assertEquals("Zoo", ((Diagram) row(search("zoo"), 0)).getName());

		page = createDiagramPage();
		enter(page.nameField, "Farm");
		click(page, PagePanel.PROPERTY_BUTTON_EDIT_CANCEL);
		// Cancel keeps the diagram stored at creation, so the typed name never reaches the store.
		assertEquals("new Diagram", dao().getDiagram(page.idField.getText()).getName());
	}

	@Test
	public void selectOpensTheDiagramWithItsTree() throws Exception {
		Diagram diagram = dao().newDiagram();
		dao().newDNode(diagram.getRoot());
		menu("s_menuBrowseDiagram");
		SearchPanel search = search("*");
		pick(search, 0);
		click(search, PagePanel.PROPERTY_BUTTON_SEARCH_SELECT);
		DiagramPanel page = activePage();
		assertEquals(diagram.getOId(), page.idField.getText());
		// The tree shows the child that was added through the store before the page opened.
		assertEquals(1, page.tree.getModel().getChildCount(page.tree.getModel().getRoot()));
	}

	@Test
	public void nodesAreAddedAndEditedThroughTheTree() throws Exception {
		DiagramPanel page = createDiagramPage();
		JTree tree = page.tree;
		TreePath rootPath = new TreePath(tree.getModel().getRoot());
		assertNull(page.getSelectedNode());

		// Adding under the root selects the new node and opens its page at once.
		popup(page, rootPath, true);
		DNode first = page.getSelectedNode();
		assertSame(first, tree.getModel().getChild(tree.getModel().getRoot(), 0));
		assertTrue(activePage() instanceof DNodePanel);
		renameNode("Lion");
		assertSame(page, activePage());
		// After the node page commits, the diagram page is active and enabled again, and row 1
		// shows the new name.
		assertTrue(page.isEnabled());
		assertEquals(first.getOId() + "-Lion", label(tree, tree.getPathForRow(1).getLastPathComponent()));

		popup(page, rootPath, true);
		DNodePanel nodePage = activePage();
		enter(nodePage.nameField, "Tiger");
		// Cancel on a new node keeps the node itself: the root still has two children and three
		// rows show, only without the typed name.
		click(nodePage, PagePanel.PROPERTY_BUTTON_EDIT_CANCEL);
		assertSame(page, activePage());
		assertEquals(2, tree.getModel().getChildCount(tree.getModel().getRoot()));
		assertEquals(3, tree.getRowCount());
		assertFalse(label(tree, tree.getPathForRow(2).getLastPathComponent()).endsWith("Tiger"));

		// Edit on the root opens the root's own page; after the commit, row 0 shows the new name
		// and the root stays selected.
		popup(page, rootPath, false);
		renameNode("Animals");
		Object root = tree.getModel().getRoot();
		assertEquals(((DNode) root).getOId() + "-Animals", label(tree, tree.getPathForRow(0).getLastPathComponent()));
		assertSame(root, page.getSelectedNode());
	}

	@Test
	public void exampleBuildsATreeOfTheExampleRoot() throws Exception {
		try {
			// The example's main must fail when it opens its window in a headless run. The example
			// data is in the store by then, and the catch block checks it.
			MainDiagramPanel.main(new String[0]);
			fail("a window cannot open headless");
		} catch (HeadlessException e) {
			List<Object> diagrams = new ArrayList<Object>();
			dao().searchDiagram("*", diagrams);
			DiagramPanel panel = new DiagramPanel();
			panel.setDiagram((Diagram) diagrams.get(0));
			assertTrue(label(panel.tree, panel.tree.getModel().getRoot()).endsWith("-example root"));
		}
	}

	@Test
	public void treeModelReadsTheStoreAndTellsChangesAtTheirPlace() throws Exception {
		Diagram diagram = dao().newDiagram();
		// Held from before any update, so when the root is replaced later this shows that the
		// model reads the store and not this instance.
		DNode staleRoot = diagram.getRoot();
		DiagramTreeModel model = new DiagramTreeModel(diagram);
		List<TreeModelEvent> changed = new ArrayList<TreeModelEvent>();
		List<TreeModelEvent> structure = new ArrayList<TreeModelEvent>();
		model.addTreeModelListener(new TreeModelListener() {
			public void treeNodesChanged(TreeModelEvent e) { changed.add(e); }
			public void treeNodesInserted(TreeModelEvent e) { }
			public void treeNodesRemoved(TreeModelEvent e) { }
			public void treeStructureChanged(TreeModelEvent e) { structure.add(e); }
		});

		DNode child = dao().newDNode(staleRoot);
		DNode second = dao().newDNode(staleRoot);
		DNode storedChild = child.clone();
		// The store now holds the clone, so the model returns it and no longer finds the original
		// child, since getIndexOfChild compares by identity.
		dao().updateDNode(storedChild);
		assertEquals(2, model.getChildCount(staleRoot));
		assertTrue(model.isLeaf(second));
		assertSame(storedChild, model.getChild(staleRoot, 0));
		assertEquals(1, model.getIndexOfChild(staleRoot, second));
		assertEquals(-1, model.getIndexOfChild(staleRoot, child));

		// A changed child is reported under its parent's path, with its index among the stored
		// children: 1 for second.
		model.valueForPathChanged(new TreePath(new Object[] { staleRoot, second }), second);
		assertArrayEquals(new int[] { 1 }, changed.get(0).getChildIndices());
		assertSame(staleRoot, changed.get(0).getTreePath().getLastPathComponent());

		DNode newRoot = staleRoot.clone();
		dao().updateDNode(newRoot);
		// A path of one element is the root, so the change is reported as a structure change from
		// the new root, which getRoot now returns as well.
		model.valueForPathChanged(new TreePath(newRoot), newRoot);
		assertSame(newRoot, model.getRoot());
		assertArrayEquals(new Object[] { newRoot }, structure.get(0).getPath());
	}
}
