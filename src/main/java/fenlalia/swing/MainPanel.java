package fenlalia.swing;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The panel every page is stacked on: one tab a page, titled with the page's title, and a status
 * bar at the bottom.
 */
public class MainPanel extends JPanel {

	// ********** GRAPHICAL CONFIGURATION OBJECTS **********
	protected JTabbedPane tabs;
	public JLabel statusBar;

	// ********** CONSTRUCTOR **********
	public MainPanel() {
		setLayout(new BorderLayout());
		tabs = new JTabbedPane();
		add(tabs, BorderLayout.CENTER);
		statusBar = new JLabel(" ");
		add(statusBar, BorderLayout.SOUTH);
	}

	// ********** PUBLIC METHODS **********
	/**
	 * Puts the container on top, shown, with its title visible.
	 */
	public void addPanel(JPanel container, String title) {
		tabs.addTab(title, container);
		tabs.setSelectedComponent(container);
	}

	/**
	 * Brings a container already added to the front again.
	 */
	public void setPanelActive(JPanel container) {
		tabs.setSelectedComponent(container);
	}

	/**
	 * Takes the container away; one of the pages left is then shown.
	 */
	public void removePanel(JPanel container) {
		tabs.remove(container);
	}
}
