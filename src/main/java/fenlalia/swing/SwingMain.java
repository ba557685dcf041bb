package fenlalia.swing;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.tree.TreePath;

import fenlalia.DNode;
import fenlalia.Diagram;
import fenlalia.OArc;
import fenlalia.ONode;
import fenlalia.ObelusUtilities;

public class SwingMain {

	/**
	 * Action commands link each menu item to its branch in InnerListener; a command matching no
	 * branch is ignored there.
	 */
	public static final String	ACTION_EXIT							= "exit";

	public static final String	ACTION_BROWSE_DIAGRAM				= "browse-diagram";

	public static final String	ACTION_BROWSE_NODE					= "browse-node";

	private static InnerListener	s_listener;

	private static MainPanel			s_mainPanel						= new MainPanel();

	private static JMenuBar				s_menuBar;

	private static JMenuItem			s_menuExit;

	private static JMenuItem			s_menuBrowseDiagram;

	private static JMenuItem			s_menuBrowseNode;

	static {
		// Runs once at class load. Every page is stacked on this one shared main panel, so only
		// one window of this UI can exist.
		s_mainPanel.setPreferredSize(new Dimension(500, 500));
		s_listener = new InnerListener();
		s_menuBar = new JMenuBar();
		JMenu menuBrowse = new JMenu("Browse");
		s_menuBar.add(menuBrowse);
		s_menuBrowseDiagram = new JMenuItem("Diagram");
		s_menuBrowseDiagram.setActionCommand(ACTION_BROWSE_DIAGRAM);
		s_menuBrowseDiagram.addActionListener(s_listener);
		menuBrowse.add(s_menuBrowseDiagram);
		s_menuBrowseNode = new JMenuItem("Ontology");
		s_menuBrowseNode.setActionCommand(ACTION_BROWSE_NODE);
		s_menuBrowseNode.addActionListener(s_listener);
		menuBrowse.add(s_menuBrowseNode);
		s_menuExit = new JMenuItem("Exit");
		s_menuExit.setActionCommand(ACTION_EXIT);
		s_menuExit.addActionListener(s_listener);
		// Exit is added straight to the menu bar, not inside a menu, so it fires as soon as it is
		// clicked.
		s_menuBar.add(s_menuExit);
	}

	public SwingMain() {
	}

	public static void openPageDiagramSearch(Object referrer, String defaultSearch) {
		SearchPanel panel = new SearchPanel();
		panel.setPageProperty("referrer", referrer);
		panel.setPageProperty("content-class", Diagram.class);
		panel.setListRenderer(new DefaultListCellRenderer());
		panel.setCriteria(defaultSearch);
		// These strings name the handler methods of this class, so renaming a handler means
		// changing the string here too.
		panel.generateSearchPanelContainer("onSearchPanelSelect", "onSearchPanelCreate", "onSearchPanelCancel");
		displayPage(panel, "Search Diagram");
	}

	public static void openPageONodeSearch(Object referrer, String defaultSearch) {
		SearchPanel panel = new SearchPanel();
		panel.setPageProperty("referrer", referrer);
		panel.setPageProperty("content-class", ONode.class);
		panel.setListRenderer(new DefaultListCellRenderer());
		panel.setCriteria(defaultSearch);
		panel.generateSearchPanelContainer("onSearchPanelSelect", "onSearchPanelCreate", "onSearchPanelCancel");
		displayPage(panel, "Search Node");
	}

	/**
	 * Invoked for a criteria query on data storage.
	 */
	public static void onSearchPanelCriteria(final PagePanel pagePanel) {
		final SearchPanel searchPanel = (SearchPanel) pagePanel;
		// The panel stays disabled until done() calls returnToPage, which enables it again.
		searchPanel.setEnabled(false);
		final Class<?> itemClass = (Class<?>) searchPanel.getPageProperty("content-class");
		// The criteria and class are read here on the event thread, so the worker never touches
		// the panel off that thread.
		final String criteria = searchPanel.getCriteria();
		SwingWorker<List<Object>, Object> searchWorker = new SwingWorker<List<Object>, Object>() {
			@Override
			protected List<Object> doInBackground() throws Exception {
				List<Object> result = new ArrayList<Object>();
				if (Diagram.class.equals(itemClass)) {
					ObelusUtilities.getDao().searchDiagram(criteria, result);
				} else {
					// Any class other than Diagram falls through to the node search. The assert
					// only checks this when assertions are enabled.
					assert ONode.class.equals(itemClass);
					ObelusUtilities.getDao().searchONode(criteria, result);
				}
				return result;
			}

			@Override
			protected void done() {
				List<Object> searchResult;
				try {
					searchResult = get();
				} catch (Exception e) {
					ObelusUtilities.handle(e);
					// On error, set list to empty.
					searchResult = new ArrayList<Object>();
				}
				searchPanel.setSearchResult(searchResult);
				// Back to active page.
				returnToPage(searchPanel);
			}
		};
		searchWorker.execute();
	}

	/**
	 * Invoked for item selection in search list. The state of caller is
	 * restored if any.
	 */
	public static void onSearchPanelSelect(PagePanel pagePanel) {
		SearchPanel searchPanel = (SearchPanel) pagePanel;
		// The referrer and the selection are read before the page is closed.
		PagePanel panelReferrer = (PagePanel) searchPanel.getPageProperty("referrer");
		Object selectedItem = searchPanel.getSelectedItem();
		closePage(pagePanel);
		// A null referrer means the search came from the menu, so the selection opens its own
		// page. Otherwise it is handed back to the page that asked for it.
		if (panelReferrer == null) {
			// No referrer.
			if (selectedItem instanceof Diagram) {
				// Change to diagram panel.
				openPageDiagram(null, (Diagram) selectedItem);
			} else {
				// Change to node panel.
				assert (selectedItem instanceof ONode);
				openPageONode(null, (ONode) selectedItem);
			}
		} else if (panelReferrer instanceof DNodePanel) {
			((DNodePanel) panelReferrer).setLinkedNode((ONode) selectedItem);
			// The referrer was disabled when the search was displayed. returnToPage makes it
			// active and enabled again.
			returnToPage(panelReferrer);
		} else if (panelReferrer instanceof OArcPanel) {
			((OArcPanel) panelReferrer).setTargetNode((ONode) selectedItem);
			returnToPage(panelReferrer);
		}
	}

	/**
	 * Invoked for item creation in search list. The state of caller is restored
	 * if any.
	 */
	public static void onSearchPanelCreate(PagePanel searchPanel) {
		Object panelReferrer = searchPanel.getPageProperty("referrer");
		Class<?> itemClass = (Class<?>) searchPanel.getPageProperty("content-class");
		closePage(searchPanel);
		if (panelReferrer == null) {
			// No referrer.
			if (itemClass.equals(Diagram.class)) {
				Diagram newDiagram = ObelusUtilities.getDao().newDiagram();
				openPageDiagram(panelReferrer, newDiagram);
			} else {
				assert itemClass.equals(ONode.class);
				ONode newONode = ObelusUtilities.getDao().newONode();
				openPageONode(null, newONode);
			}
		} else if (panelReferrer instanceof DNodePanel) {
			// The new node is linked into the referrer at once. The referrer stays disabled until
			// the node page commits or cancels and returns to it.
			ONode newONode = ObelusUtilities.getDao().newONode();
			((DNodePanel) panelReferrer).setLinkedNode(newONode);
			openPageONode(panelReferrer, newONode);
		} else if (panelReferrer instanceof OArcPanel) {
			ONode newONode = ObelusUtilities.getDao().newONode();
			((OArcPanel) panelReferrer).setTargetNode(newONode);
			openPageONode(panelReferrer, newONode);
		}
	}

	/**
	 * Invoked for cancellation in search list. The state of caller is restored
	 * if any.
	 */
	public static void onSearchPanelCancel(PagePanel pagePanel) {
		SearchPanel searchPanel = (SearchPanel) pagePanel;
		PagePanel panelReferrer = (PagePanel) searchPanel.getPageProperty("referrer");
		closePage(searchPanel);
		if (panelReferrer != null) {
			// Return to previous panel.
			assert (panelReferrer instanceof DNodePanel || panelReferrer instanceof OArcPanel);
			returnToPage(panelReferrer);
		}
	}

	public static void openPageDiagram(Object referrer, Diagram diagram) {
		DiagramPanel panel = new DiagramPanel();
		panel.setPageProperty("referrer", referrer);
		// referrer must be a PagePanel or null, because displayPage casts it.
		panel.setEditedContent(diagram);
		// Callbacks from onClick on control buttons.
		panel.generateEditPanelContainer("onDiagramPanelCommit", "onDiagramPanelCancel");
		// Display panel.
		displayPage(panel, diagram.getName());
	}

	/**
	 * Invoked for a committed change in diagram panel.
	 */
	public static void onDiagramPanelCommit(PagePanel pagePanel) {
		DiagramPanel diaPanel = (DiagramPanel) pagePanel;
		// Commit change to dao.
		Diagram editedDiagram = (Diagram) diaPanel.getEditedContent();
		ObelusUtilities.getDao().updateDiagram(editedDiagram);
		closePage(pagePanel);
	}

	/**
	 * Invoked for a canceled change in diagram panel.
	 */
	public static void onDiagramPanelCancel(PagePanel pagePanel) {
		closePage(pagePanel);
	}

	/**
	 * Add a new DNode child to this node on the diagram tree.
	 */
	public static void onDiagramPanelAddNode(PagePanel pagePanel) {
		DiagramPanel diaPanel = (DiagramPanel) pagePanel;
		DNode parentNode = diaPanel.getSelectedNode();
		DNode childNode = ObelusUtilities.getDao().newDNode(parentNode);
		// A node must be selected. With a null path, pathByAddingChild throws.
		TreePath selectedPath = diaPanel.tree.getSelectionPath();
		// Notify tree.
		((DiagramTreeModel) diaPanel.tree.getModel()).nodeStructureChanged(selectedPath);
		// Selected the node on the tree.
		selectedPath = selectedPath.pathByAddingChild(childNode);
		diaPanel.tree.setSelectionPath(selectedPath);
		diaPanel.tree.scrollPathToVisible(selectedPath);
		// Call the swing operation.
		openPageDNode(pagePanel, childNode);
	}

	public static void onDiagramPanelEditNode(PagePanel pagePanel) {
		DiagramPanel diaPanel = (DiagramPanel) pagePanel;
		DNode editedNode = diaPanel.getSelectedNode();
		openPageDNode(pagePanel, editedNode);
	}

	public static void openPageDNode(Object referrer, DNode dNode) {
		DNodePanel panel = new DNodePanel();
		panel.setPageProperty("referrer", referrer);
		panel.setEditedContent(dNode);
		// Callbacks from onClick on control buttons.
		panel.generateEditPanelContainer("onDNodePanelCommit", "onDNodePanelCancel");
		// Display panel.
		displayPage(panel, dNode.getName());
	}

	public static void onDNodePanelCommit(PagePanel pagePanel) {
		// Save in DAO.
		DNodePanel nodePanel = (DNodePanel) pagePanel;
		DNode editedNode = (DNode) nodePanel.getEditedContent();
		ObelusUtilities.getDao().updateDNode(editedNode);
		// Notify the tree and select the node.
		DiagramPanel referrer = (DiagramPanel) pagePanel.getPageProperty("referrer");
		TreePath selectedPath = referrer.tree.getSelectionPath();
		// The new path in the tree.
		TreePath selectedParentPath = selectedPath.getParentPath();
		if (selectedParentPath == null) {
			selectedPath = new TreePath(editedNode);
		} else {
			selectedPath = selectedParentPath.pathByAddingChild(editedNode);
		}
		((DiagramTreeModel) referrer.tree.getModel()).valueForPathChanged(selectedPath, editedNode);
		// Select the node, set back to editing diagram.
		referrer.tree.setSelectionPath(selectedPath);
		// The page is removed first, so the diagram page is the one left active.
		closePage(pagePanel);
		returnToPage(referrer);
	}

	/**
	 * Return to diagram panel.
	 */
	public static void onDNodePanelCancel(PagePanel pagePanel) {
		PagePanel referrer = (PagePanel) pagePanel.getPageProperty("referrer");
		closePage(pagePanel);
		returnToPage(referrer);
	}

	/**
	 * onClick callback to start a search selection of a node. Opens the search
	 * panel with the node panel as referrer.
	 */
	public static void onDNodePanelSearchLinked(PagePanel dnodePanel) {
		openPageONodeSearch(dnodePanel, "");
	}

	/* ******************************************************** */
	/* Dispatch functions for ONode Panel. */
	/* ******************************************************** */

	public static void openPageONode(Object referrer, final ONode oNode) {
		ONodePanel panel = new ONodePanel();
		panel.setPageProperty("referrer", referrer);
		panel.setEditedContent(oNode);
		panel.generateEditPanelContainer("onONodePanelCommit", "onONodePanelCancel");
		displayPage(panel, oNode.getName());
	}

	public static void onONodePanelCommit(PagePanel ppanel) {
		ONodePanel nodePanel = (ONodePanel) ppanel;
		ONode editedNode = (ONode) nodePanel.getEditedContent();
		ObelusUtilities.getDao().updateONode(editedNode);
		PagePanel referrer = (PagePanel) ppanel.getPageProperty("referrer");
		// The committed node is set again on the referrer, so it holds the saved object rather
		// than the one it got before editing.
		if (referrer instanceof DNodePanel) {
			((DNodePanel) referrer).setLinkedNode(editedNode);
		} else if (referrer instanceof OArcPanel) {
			((OArcPanel) referrer).setTargetNode(editedNode);
		}
		closePage(ppanel);
		// With a null referrer, the page was opened from a search started at the menu, so there is
		// nothing to go back to.
		if (referrer != null) {
			returnToPage(referrer);
		}
	}

	public static void onONodePanelCancel(PagePanel ppanel) {
		PagePanel referrer = (PagePanel) ppanel.getPageProperty("referrer");
		closePage(ppanel);
		if (referrer != null) {
			returnToPage(referrer);
		}
	}

	public static void onONodePanelAddArc(PagePanel ppanel) {
		ONodePanel nodePanel = (ONodePanel) ppanel;
		ONode editedNode = (ONode) nodePanel.getEditedContent();
		// Create the arc.
		OArc newArc = ObelusUtilities.getDao().newOArc(editedNode, null, null);
		// The arc's id is recorded on the node before the arc is edited. onOArcPanelCancel takes a
		// cancelled new arc out again.
		editedNode.getArcs().add(newArc.getOId());
		nodePanel.setPageProperty("new-arc", newArc);
		// Add to the list on the panel.
		((DefaultListModel<OArc>) nodePanel.arcsList.getModel()).addElement(newArc);
		// Selects the new last entry. onOArcPanelCommit writes the committed arc back at the
		// selected index.
		nodePanel.arcsList.setSelectedIndex(nodePanel.arcsList.getModel().getSize() - 1);
		// Disable the node panel while the new arc is edited.
		ppanel.setEnabled(false);
		openPageOArc(ppanel, newArc);
	}

	public static void onONodePanelEditArc(PagePanel ppanel) {
		ONodePanel nodePanel = (ONodePanel) ppanel;
		OArc selectedArc = nodePanel.arcsList.getSelectedValue();
		assert (selectedArc != null);
		// Leave node panel.
		openPageOArc(ppanel, selectedArc);
	}

	/* ******************************************************** */
	/* Dispatch functions for OArc Panel. */
	/* ******************************************************** */

	public static void openPageOArc(Object referrer, OArc oArc) {
		OArcPanel panel = new OArcPanel();
		panel.setPageProperty("referrer", referrer);
		panel.setEditedContent(oArc);
		// The arc page is added directly with a fixed title and does not disable its referrer.
		JPanel container = panel.generateEditPanelContainer("onOArcPanelCommit", "onOArcPanelCancel");
		// Add container on top.
		s_mainPanel.addPanel(container, "(Arc)");
	}

	public static void onOArcPanelCommit(PagePanel ppanel) {
		// Save in DAO.
		OArcPanel arcPanel = (OArcPanel) ppanel;
		OArc editedArc = (OArc) arcPanel.getEditedContent();
		ObelusUtilities.getDao().updateOArc(editedArc);
		// Notify the arcs list and select the arc.
		ONodePanel nodePanel = (ONodePanel) ppanel.getPageProperty("referrer");
		((DefaultListModel<OArc>) nodePanel.arcsList.getModel()).set(nodePanel.arcsList.getSelectedIndex(), editedArc);
		nodePanel.checkEdited();
		// Close this page and set the node panel as active.
		closePage(ppanel);
		returnToPage(nodePanel);
	}

	public static void onOArcPanelCancel(PagePanel ppanel) {
		// A new arc that is cancelled is removed from the node, its arcs list and the DAO.
		ONodePanel nodePanel = (ONodePanel) ppanel.getPageProperty("referrer");
		OArc arc = (OArc) ppanel.getPageProperty(PagePanel.PROPERTY_CONTENT_BACKUP);
		if (arc == nodePanel.getPageProperty("new-arc")) {
			((ONode) nodePanel.getEditedContent()).getArcs().remove(arc.getOId());
			((DefaultListModel<OArc>) nodePanel.arcsList.getModel()).removeElement(arc);
			ObelusUtilities.getDao().deleteOArc(arc);
		}
		// Set the node panel as active.
		closePage(ppanel);
		returnToPage(nodePanel);
	}

	public static void onOArcPanelSearchTarget(PagePanel ppanel) {
		// Disable this panel while searching.
		ppanel.setEnabled(false);
		openPageONodeSearch(ppanel, "");
	}

	/* ******************************************************** */
	/* Supporting functions. */
	/* ******************************************************** */

	/**
	 * Display a panel referred by its container.
	 */
	protected static void displayPage(PagePanel page, String title) {
		PagePanel referrer = (PagePanel) page.getPageProperty("referrer");
		if (referrer != null) {
			referrer.setEnabled(false);
		}
		// The "container" property is set by generateEditPanelContainer or
		// generateSearchPanelContainer, so one of them must run before this.
		s_mainPanel.addPanel((JPanel) page.getPageProperty("container"), title);
	}

	protected static void returnToPage(PagePanel page) {
		JPanel containerPanel = (JPanel) page.getPageProperty("container");
		s_mainPanel.setPanelActive(containerPanel);
		// Enables the page again, whether it was disabled by displayPage or by a caller.
		page.setEnabled(true);
	}

	protected static void closePage(PagePanel page) {
		JPanel containerPanel = (JPanel) page.getPageProperty("container");
		s_mainPanel.removePanel(containerPanel);
		page.finalize();
	}

	/**
	 * Builds and shows the main frame.
	 */
	public static class DisplayFrameRunnable implements Runnable {
		public void run() {
			JFrame frame = new JFrame("Obelus02 Test");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			s_mainPanel.setOpaque(true);
			s_mainPanel.statusBar.setText("Welcome to Obelus. Select one Action");
			frame.setContentPane(s_mainPanel);
			frame.setJMenuBar(s_menuBar);
			// Setting the preferred size before pack gives a 500 by 500 frame.
			frame.setPreferredSize(new Dimension(500, 500));
			frame.pack();
			frame.setVisible(true);
		}
	}

	/**
	 * Inner dispatch for menu bar action commands.
	 */
	protected static class InnerListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			String action = e.getActionCommand();
			if (action.equals(ACTION_BROWSE_DIAGRAM)) {
				openPageDiagramSearch(null, "");
			} else if (action.equals(ACTION_BROWSE_NODE)) {
				openPageONodeSearch(null, "");
			} else if (action.equals(ACTION_EXIT)) {
				System.exit(0);
			}
		}
	}

	public static void main(String[] args) {
		try {
			// The frame is built on the event thread. invokeLater returns at once, so this catch
			// only covers the scheduling, not errors thrown inside run.
			SwingUtilities.invokeLater(new DisplayFrameRunnable());
		} catch (Throwable e) {
			e.printStackTrace(System.err);
		}
	}
}
