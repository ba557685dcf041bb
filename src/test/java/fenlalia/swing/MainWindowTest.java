/*
 * Drives the main window end to end through the SwingTestBase helpers: the menu bar and layout,
 * the Exit item in a separate JVM, both search pages, and the node edit page. Each test creates
 * its data through dao(), opens a page by menu or by SwingMain.openPageONode, then checks tab
 * titles, list rows, button states and the stored objects.
 */
package fenlalia.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.Test;

import fenlalia.Diagram;
import fenlalia.ONode;

public class MainWindowTest extends SwingTestBase {

	/** Run in a process of its own by exitEndsTheProgram: clicks Exit, and fails if it returns. */
	public static void main(String[] args) throws Exception {
		// Exit is expected to end this JVM with status 0, so reaching the next line means it did
		// not, and status 3 tells the parent test so.
		menu("s_menuExit");
		System.exit(3);
	}

	@Test
	public void startShowsTheMenuBarAndTheStatusBar() throws Exception {
		JMenuBar bar = (JMenuBar) swingMainField("s_menuBar");
		JMenu browse = bar.getMenu(0);
		assertEquals("Browse", browse.getText());
		assertEquals("Diagram", browse.getItem(0).getText());
		assertEquals("Ontology", browse.getItem(1).getText());
		assertEquals("Exit", ((JMenuItem) bar.getComponent(1)).getText());
		assertEquals(new Dimension(500, 500), mainPanel().getPreferredSize());
		assertSame(mainPanel().statusBar, ((BorderLayout) mainPanel().getLayout()).getLayoutComponent(BorderLayout.SOUTH));
	}

	@Test
	public void exitEndsTheProgram() throws Exception {
		// Starts the same java executable and classpath running main above, headless so no display
		// is needed, with its output sent to this run.
		Process process = new ProcessBuilder(
				System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
				MainWindowTest.class.getName()).inheritIO().start();
		// waitFor returns false if the child is still alive after 30 seconds, which fails the test
		// instead of hanging it.
		assertTrue(process.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, process.exitValue());
	}

	@Test
	public void searchDiagramsListsMatchesAndCancelCloses() throws Exception {
		Diagram zoo = dao().newDiagram();
		zoo.setName("City Zoo");
		dao().newDiagram();
		menu("s_menuBrowseDiagram");
		assertEquals("Search Diagram", activeTitle());

		// The mixed-case "zOO" still finds "City Zoo", so matching ignores case, and "*" then
		// lists both diagrams, the unnamed one included.
		SearchPanel page = search("zOO");
		assertEquals(1, page.list.getModel().getSize());
		assertSame(zoo, row(page, 0));
		assertEquals(2, search("*").list.getModel().getSize());
		// With no match the list holds one placeholder string instead of a diagram, and the list
		// is disabled.
		assertEquals("No results found for criteria", row(search("nothing"), 0));
		assertFalse(page.list.isEnabled());

		search(zoo.getOId().toLowerCase());
		assertFalse(button(page, PagePanel.PROPERTY_BUTTON_SEARCH_SELECT).isEnabled());
		pick(page, 0);
		assertTrue(button(page, PagePanel.PROPERTY_BUTTON_SEARCH_SELECT).isEnabled());
		click(page, PagePanel.PROPERTY_BUTTON_SEARCH_CANCEL);
		assertEquals(0, mainPanel().tabs.getTabCount());
	}

	@Test
	public void searchOntologyMatchesContentSelectsAndCreates() throws Exception {
		ONode cat = dao().newONode();
		cat.setContent("A small Feline");
		menu("s_menuBrowseNode");
		assertEquals("Search Node", activeTitle());
		SearchPanel page = search("feline");
		assertSame(cat, row(page, 0));
		pick(page, 0);
		// Select replaces the search tab with the node's edit page, so the tab count stays at one.
		click(page, PagePanel.PROPERTY_BUTTON_SEARCH_SELECT);
		ONodePanel nodePage = activePage();
		assertEquals(cat.getOId(), nodePage.idField.getText());
		assertEquals(1, mainPanel().tabs.getTabCount());

		menu("s_menuBrowseNode");
		click(activePage(), PagePanel.PROPERTY_BUTTON_SEARCH_CREATE);
		nodePage = activePage();
		ONode created = dao().getONode(nodePage.idField.getText());
		assertNotSame(cat, created);
		assertEquals(created.getName(), activeTitle());
	}

	@Test
	public void ontologyNodePageCommitsOnlyWhatDiffers() throws Exception {
		ONode stored = dao().newONode();
		SwingMain.openPageONode(null, stored);
		ONodePanel page = activePage();
		assertFalse(page.idField.isEditable());
		assertFalse(button(page, PagePanel.PROPERTY_BUTTON_EDIT_COMMIT).isEnabled());
		// Commit is enabled only while a value differs from the stored node, so typing the stored
		// name back disables it again.
		enter(page.nameField, "Cat");
		assertTrue(button(page, PagePanel.PROPERTY_BUTTON_EDIT_COMMIT).isEnabled());
		enter(page.nameField, stored.getName());
		assertFalse(button(page, PagePanel.PROPERTY_BUTTON_EDIT_COMMIT).isEnabled());

		enter(page.nameField, "Cat");
		enter(page.typeField, "animal");
		// Content is given by leaving the field rather than by pressing Enter.
		leave(page.contentField, "purrs");
		click(page, PagePanel.PROPERTY_BUTTON_EDIT_COMMIT);
		ONode committed = dao().getONode(stored.getOId());
		// toString gives name(type)@id, so this shows that name and type were both stored, and
		// committing also closes the tab.
		assertEquals("Cat(animal)@" + stored.getOId(), committed.toString());
		assertEquals("purrs", committed.getContent());
		assertEquals(0, mainPanel().tabs.getTabCount());

		SwingMain.openPageONode(null, committed);
		page = activePage();
		enter(page.nameField, "Dog");
		// Cancel discards the typed "Dog", so the store still holds "Cat".
		click(page, PagePanel.PROPERTY_BUTTON_EDIT_CANCEL);
		assertEquals("Cat", dao().getONode(stored.getOId()).getName());
	}
}
