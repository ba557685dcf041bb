/*
 * Checks the two search-and-return flows: linking a diagram node to an ontology node, and adding
 * and editing arcs from an ontology node's page. Each search is left in three ways: once with
 * Cancel, once by picking a row, and once by creating a node through it. The asserts check which
 * page is active after each step and what the store then holds.
 */
package fenlalia.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.swing.JLabel;
import javax.swing.ListModel;

import org.junit.Test;

import fenlalia.DNode;
import fenlalia.Diagram;
import fenlalia.OArc;
import fenlalia.ONode;

public class LinkPagesTest extends SwingTestBase {

	/**
	 * Sets the name on the instance the store returned; the searches below find the node by that
	 * name without any update call.
	 */
	protected static ONode storedNode(String name) {
		ONode node = dao().newONode();
		node.setName(name);
		return node;
	}

	/** On the active search page: Create New, then a new name and Commit on the node's page. */
	protected static ONode createAndCommit(String name) throws Exception {
		// Create New on the active search page opens an ontology node page; after its commit, the
		// stored node is read back by the id shown on that page.
		click(activePage(), PagePanel.PROPERTY_BUTTON_SEARCH_CREATE);
		ONodePanel nodePage = activePage();
		enter(nodePage.nameField, name);
		click(nodePage, PagePanel.PROPERTY_BUTTON_EDIT_COMMIT);
		return dao().getONode(nodePage.idField.getText());
	}

	protected static void selectFirst(String criteria) throws Exception {
		SearchPanel search = search(criteria);
		pick(search, 0);
		click(search, PagePanel.PROPERTY_BUTTON_SEARCH_SELECT);
	}

	@Test
	public void diagramNodeLinksAnOntologyNode() throws Exception {
		ONode lion = storedNode("Lion");
		Diagram diagram = dao().newDiagram();
		SwingMain.openPageDiagram(null, diagram);
		DiagramPanel diagramPage = activePage();
		edt(() -> {
			// Row 0 is the root of the new diagram, so Edit node opens the root's page.
			diagramPage.tree.setSelectionRow(0);
			diagramPage.editNodeMenu.doClick();
		});
		DNodePanel page = activePage();

		edt(page.linkButton::doClick);
		assertEquals("Search Node", activeTitle());
		// Cancel on the search returns to the node page.
		click(activePage(), PagePanel.PROPERTY_BUTTON_SEARCH_CANCEL);
		assertSame(page, activePage());

		edt(page.linkButton::doClick);
		selectFirst("lion");
		assertSame(page, activePage());
		assertEquals("Lion", page.linkedField.getText());

		edt(page.linkButton::doClick);
		// A node created and committed through the search is linked at once, just as one picked
		// from the list.
		ONode big = createAndCommit("Big cat");
		assertSame(page, activePage());
		assertEquals("Big cat", page.linkedField.getText());
		enter(page.contentField, "king");
		click(page, PagePanel.PROPERTY_BUTTON_EDIT_COMMIT);
		// Commit stores the link and the content together on the root, then returns to the diagram
		// page.
		DNode stored = dao().getDNode(diagram.getRoot().getOId());
		assertSame(big, stored.getLinkedONode());
		assertEquals("king", stored.getContent());
		assertSame(diagramPage, activePage());
	}

	@Test
	public void arcsAreAddedAndEditedFromTheNodePage() throws Exception {
		ONode cat = storedNode("Cat");
		storedNode("Animal");
		SwingMain.openPageONode(null, cat);
		ONodePanel page = activePage();
		ListModel<OArc> arcs = page.arcsList.getModel();

		edt(page.addArcMenu::doClick);
		// A new arc's page is titled (Arc).
		assertEquals("(Arc)", activeTitle());
		OArcPanel arcPage = activePage();
		enter(arcPage.typeField, "is-a");
		edt(arcPage.targetButton::doClick);
		click(activePage(), PagePanel.PROPERTY_BUTTON_SEARCH_CANCEL);
		assertSame(arcPage, activePage());
		// The arc page is enabled again once the search it opened is closed.
		assertTrue(arcPage.isEnabled());
		edt(arcPage.targetButton::doClick);
		selectFirst("animal");
		assertSame(arcPage, activePage());
		click(arcPage, PagePanel.PROPERTY_BUTTON_EDIT_COMMIT);
		assertSame(page, activePage());
		OArc stored = dao().getOArc(arcPage.idField.getText());
		assertEquals("is-a", stored.getArcType());
		assertEquals("Animal", stored.getNodeTarget().getName());
		// The row shows the type in brackets, the source name, an arrow, the target name and a
		// trailing space.
		assertEquals("(is-a)Cat->Animal ", rowText(page, 0));

		edt(page.addArcMenu::doClick);
		arcPage = activePage();
		// Leaving the field sets the type through focus loss instead of Enter.
		leave(arcPage.typeField, "eats");
		edt(arcPage.targetButton::doClick);
		createAndCommit("Mouse");
		assertSame(arcPage, activePage());
		assertEquals("Mouse", arcPage.targetField.getText());
		click(arcPage, PagePanel.PROPERTY_BUTTON_EDIT_COMMIT);
		assertEquals("(eats)Cat->Mouse ", rowText(page, 1));

		edt(() -> {
			page.arcsList.setSelectedIndex(0);
			page.editArcMenu.doClick();
		});
		arcPage = activePage();
		assertEquals(stored.getOId(), arcPage.idField.getText());
		assertEquals("Cat", arcPage.sourceField.getText());
		enter(arcPage.typeField, "was-a");
		// Cancel on an existing arc leaves the stored type unchanged, and the list still holds two
		// arcs.
		click(arcPage, PagePanel.PROPERTY_BUTTON_EDIT_CANCEL);
		assertSame(page, activePage());
		assertTrue(page.isEnabled());
		assertEquals("is-a", dao().getOArc(stored.getOId()).getArcType());
		assertEquals(2, arcs.getSize());

		edt(page.addArcMenu::doClick);
		arcPage = activePage();
		click(arcPage, PagePanel.PROPERTY_BUTTON_EDIT_CANCEL);
		assertSame(page, activePage());
		assertEquals(2, arcs.getSize());
		// Cancel on a new arc leaves nothing stored and adds no row, unlike a new diagram node,
		// which stays after Cancel.
		assertNull(dao().getOArc(arcPage.idField.getText()));
		click(page, PagePanel.PROPERTY_BUTTON_EDIT_COMMIT);
		// After the node page commits, the stored node holds both arcs.
		assertEquals(2, dao().getONode(cat.getOId()).getArcs().size());
	}

	protected static String rowText(ONodePanel page, int index) {
		// The cast expects the list's renderer to return a JLabel; its text is what the row shows.
		return ((JLabel) page.arcsList.getCellRenderer().getListCellRendererComponent(
				page.arcsList, page.arcsList.getModel().getElementAt(index), index, false, false)).getText();
	}
}
