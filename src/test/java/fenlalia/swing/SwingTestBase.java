/*
 * Reads private static SwingMain fields by reflection and finds a page as the first child of the
 * selected tab's panel. Every action runs through invokeAndWait, so it has finished on the event
 * thread before the test reads any state.
 */
package fenlalia.swing;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;

import fenlalia.ObelusDao;
import fenlalia.ObelusUtilities;

/**
 * Drives the program as SwingMain joins it: menu items, page buttons and fields, all on the event
 * thread, each test with an empty store and no page open.
 */
public abstract class SwingTestBase {

	/**
	 * Like Runnable, but may throw checked exceptions, which edt passes back to its caller.
	 */
	protected interface Step { void run() throws Exception; }

	@Before
	public void emptyStoreAndWindow() throws Exception {
		ObelusUtilities.setDao(new ObelusDao());
		edt(() -> mainPanel().tabs.removeAll());
	}

	protected static ObelusDao dao() {
		return ObelusUtilities.getDao();
	}

	protected static void edt(Step step) throws Exception {
		// A Runnable cannot throw checked exceptions, so any Exception from the step is kept in
		// this one-slot array and rethrown on the test thread once invokeAndWait returns.
		Exception[] thrown = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try { step.run(); } catch (Exception e) { thrown[0] = e; }
		});
		if (thrown[0] != null)
			throw thrown[0];
	}

	protected static Object swingMainField(String name) throws Exception {
		Field field = SwingMain.class.getDeclaredField(name);
		field.setAccessible(true);
		// A null target reads a static field.
		return field.get(null);
	}

	protected static MainPanel mainPanel() throws Exception {
		return (MainPanel) swingMainField("s_mainPanel");
	}

	protected static void menu(String itemField) throws Exception {
		JMenuItem item = (JMenuItem) swingMainField(itemField);
		edt(item::doClick);
	}

	protected static String activeTitle() throws Exception {
		return mainPanel().tabs.getTitleAt(mainPanel().tabs.getSelectedIndex());
	}

	@SuppressWarnings("unchecked")
	protected static <P extends PagePanel> P activePage() throws Exception {
		// The cast to P is unchecked, so a wrong page type fails only where the result is used.
		return (P) ((JPanel) mainPanel().tabs.getSelectedComponent()).getComponent(0);
	}

	protected static JButton button(PagePanel page, String property) {
		return (JButton) page.getPageProperty(property);
	}

	protected static void click(PagePanel page, String property) throws Exception {
		edt(button(page, property)::doClick);
	}

	/** Types the text and presses Enter. */
	protected static void enter(JTextField field, String text) throws Exception {
		edt(() -> { field.setText(text); field.postActionEvent(); });
	}

	/** Types the text and leaves the field. */
	protected static void leave(JTextField field, String text) throws Exception {
		edt(() -> {
			field.setText(text);
			// Calls focusLost on every listener directly rather than moving the focus, so no
			// focused window is needed.
			for (FocusListener l : field.getFocusListeners())
				l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
		});
	}

	/** Enters the criteria on the active search page and waits for its results. */
	protected static SearchPanel search(String criteria) throws Exception {
		SearchPanel page = activePage();
		enter(page.textCriteria, criteria);
		// Polls every 10 ms until the page is enabled again, for at most 5 seconds, and returns at
		// the deadline either way, leaving the assertions to fail.
		long end = System.currentTimeMillis() + 5000;
		boolean[] done = new boolean[1];
		while (!done[0] && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			edt(() -> done[0] = page.isEnabled());
		}
		return page;
	}

	protected static Object row(SearchPanel page, int index) {
		return page.list.getModel().getElementAt(index);
	}

	protected static void pick(SearchPanel page, int index) throws Exception {
		edt(() -> page.list.setSelectedIndex(index));
	}
}
