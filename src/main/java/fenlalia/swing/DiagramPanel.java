/*
 * Edits one diagram: a read-only Id, a Name field written straight into the diagram, and a tree of
 * its nodes drawn through a DiagramTreeModel. setDiagram, called directly or through
 * setEditedContent, fills the fields and puts a new model on the tree. Right-clicking the tree
 * selects the row under the pointer and shows a popup. Its Add node and Edit node items pass this
 * page to SwingMain, and getSelectedNode gives the one selected node they concern.
 */
package fenlalia.swing;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import fenlalia.DNode;
import fenlalia.Diagram;
import fenlalia.ObelusUtilities;

/**
 * Editor for a single Diagram: its name, and the tree of its DNodes, where nodes are added and
 * edited through a popup menu.
 */
public class DiagramPanel extends PagePanel {

	// ********** OBJECT'S PROPERTIES **********
	protected Diagram diagram;

	// ********** GRAPHICAL CONFIGURATION OBJECTS **********
	protected JTextField idField;
	protected JTextField nameField;
	protected JTree tree;
	protected JPopupMenu treePopup;
	protected JMenuItem addNodeMenu;
	protected JMenuItem editNodeMenu;

	// ********** GLOBAL INNER OBJECTS **********
	protected InnerListener listener;

	// ********** CONSTRUCTOR **********
	public DiagramPanel() {
		setLayout(new GridBagLayout());

		// Listener
		listener = new InnerListener();

		int layoutRow = 0;

		// Diagram Id
		idField = new JTextField();
		idField.setEditable(false);
		ObelusUtilities.addGridbagLabeledProperty(this, "Id", idField, layoutRow++);

		// Diagram Name
		nameField = new JTextField();
		nameField.addFocusListener(listener);
		nameField.addActionListener(listener);
		ObelusUtilities.addGridbagLabeledProperty(this, "Name", nameField, layoutRow++);

		// Diagram nodes
		tree = new JTree();
		// Single selection keeps getSelectedNode unambiguous: the selection path names exactly one
		// node.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addMouseListener(listener);
		JScrollPane treeScroll = new JScrollPane(tree);
		treeScroll.setBorder(BorderFactory.createTitledBorder("Nodes"));
		// Spans both grid columns with weight 1 in both directions and fill BOTH, so the tree
		// takes all the space the labeled rows leave and grows with the window.
		add(treeScroll, new GridBagConstraints(0, layoutRow++, 2, 1, 1d, 1d,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

		// Popup menu
		treePopup = new JPopupMenu();
		addNodeMenu = new JMenuItem("Add node");
		addNodeMenu.addActionListener(listener);
		treePopup.add(addNodeMenu);
		editNodeMenu = new JMenuItem("Edit node");
		editNodeMenu.addActionListener(listener);
		treePopup.add(editNodeMenu);
	}

	// ********** PUBLIC METHODS **********
	public void setDiagram(Diagram newDiagram) {
		// Each call puts a new DiagramTreeModel on the tree, so the tree is drawn again from this
		// diagram's root.
		diagram = newDiagram;
		idField.setText(diagram.getOId());
		nameField.setText(diagram.getName());
		tree.setModel(new DiagramTreeModel(diagram));
	}

	@Override
	public void setEditedContent(Cloneable content) {
		assert(content instanceof Diagram);
		super.setEditedContent(content);
		// Takes the diagram from the page property, not from the argument, so the fields and the
		// tree show the object that later edits go to.
		setDiagram((Diagram) getPageProperty(PROPERTY_CONTENT_EDITED));
	}

	/**
	 * @return The node selected in the tree, or null.
	 */
	public DNode getSelectedNode() {
		TreePath path = tree.getSelectionPath();
		// The cast holds because every path component comes from DiagramTreeModel, whose nodes are
		// DNodes; with no selection the result is null.
		return path == null ? null : (DNode) path.getLastPathComponent();
	}

	// ********** PROTECTED METHODS **********
	protected void showTreePopup(MouseEvent e) {
		// Both items are enabled only with a selection, since each acts on the selected node and
		// has no target without one.
		boolean nodeSelected = getSelectedNode() != null;
		addNodeMenu.setEnabled(nodeSelected);
		editNodeMenu.setEnabled(nodeSelected);
		// The popup opens at the mouse position, relative to the component that got the event,
		// which is the tree.
		treePopup.show(e.getComponent(), e.getX(), e.getY());
	}

	// ********** INNER CLASSES **********
	protected class InnerListener implements ActionListener, FocusListener, MouseListener {
		// ********** Implementation of ActionListener **********
		@Override
		public void actionPerformed(ActionEvent e) {
			final Object source = e.getSource();
			if(source == nameField) {
				diagram.setName(nameField.getText());
				checkEdited();
			}
			else if(source == addNodeMenu) {
				SwingMain.onDiagramPanelAddNode(DiagramPanel.this);
			}
			else if(source == editNodeMenu) {
				SwingMain.onDiagramPanelEditNode(DiagramPanel.this);
			}
		}

		// ********** Implementation of FocusListener **********
		@Override
		public void focusGained(FocusEvent e) { }
		@Override
		public void focusLost(FocusEvent e) {
			if(e.getSource() == nameField) {
				diagram.setName(nameField.getText());
				checkEdited();
			}
		}

		// ********** Implementation of MouseListener **********
		@Override
		public void mouseClicked(MouseEvent e) {}
		@Override
		public void mousePressed(MouseEvent e) {
			// Right-click selects the row under the pointer first, so the popup acts on it.
			if(SwingUtilities.isRightMouseButton(e)) {
				// getPathForLocation returns null when the press falls below the last row; the
				// previous selection then stays and the popup acts on it.
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				if(path != null)
					tree.setSelectionPath(path);
			}
			// The popup trigger comes on press on some platforms and on release on others, so both
			// handlers check isPopupTrigger.
			if(e.isPopupTrigger())
				showTreePopup(e);
		}
		@Override
		public void mouseReleased(MouseEvent e) {
			if(e.isPopupTrigger())
				showTreePopup(e);
		}
		@Override
		public void mouseEntered(MouseEvent e) {}
		@Override
		public void mouseExited(MouseEvent e) {}
	}
}
