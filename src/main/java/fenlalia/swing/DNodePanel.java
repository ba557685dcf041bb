/*
 * Edits one diagram node in a form: a read-only Id, Name and Content fields written straight into
 * the node, and a read-only linked-node field with a Link button. setEditedContent fills every
 * field from the object the page property holds, and each later edit goes into that node and then
 * calls checkEdited. The Link button passes this page to SwingMain. The chosen node comes back
 * through setLinkedNode, which stores it, shows its name and calls checkEdited.
 */
package fenlalia.swing;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import fenlalia.DNode;
import fenlalia.ONode;
import fenlalia.ObelusUtilities;

/**
 * Editor for a single DNode: its name and content, and the ontology node it is linked to, chosen
 * through a search page.
 */
public class DNodePanel extends PagePanel {

	// ********** OBJECT'S PROPERTIES **********
	protected DNode node;

	// ********** GRAPHICAL CONFIGURATION OBJECTS **********
	protected JTextField idField;
	protected JTextField nameField;
	protected JTextField contentField;
	protected JTextField linkedField;
	protected JButton linkButton;

	// ********** GLOBAL INNER OBJECTS **********
	protected InnerListener listener;

	// ********** CONSTRUCTOR **********
	public DNodePanel() {
		setLayout(new GridBagLayout());

		// Listener
		listener = new InnerListener();

		// Row counter for the grid: each labeled property takes the next row, so the order of the
		// blocks below is the order on screen.
		int layoutRow = 0;

		// Node Id
		idField = new JTextField();
		idField.setEditable(false);
		ObelusUtilities.addGridbagLabeledProperty(this, "Id", idField, layoutRow++);

		// Node Name
		nameField = new JTextField();
		// Both listeners write the same value, so a name reaches the node whether the user presses
		// Enter or moves focus away.
		nameField.addFocusListener(listener);
		nameField.addActionListener(listener);
		ObelusUtilities.addGridbagLabeledProperty(this, "Name", nameField, layoutRow++);

		// Node Content
		contentField = new JTextField();
		contentField.addFocusListener(listener);
		contentField.addActionListener(listener);
		ObelusUtilities.addGridbagLabeledProperty(this, "Content", contentField, layoutRow++);

		// Linked ontology node, with the button that searches for it
		linkedField = new JTextField();
		linkedField.setEditable(false);
		linkButton = new JButton("Link...");
		linkButton.addActionListener(listener);
		JPanel linkedPanel = new JPanel(new BorderLayout());
		linkedPanel.add(linkedField, BorderLayout.CENTER);
		linkedPanel.add(linkButton, BorderLayout.EAST);
		ObelusUtilities.addGridbagLabeledProperty(this, "Linked node", linkedPanel, layoutRow++);
	}

	// ********** PUBLIC METHODS **********
	@Override
	public void setEditedContent(Cloneable content) {
		assert(content instanceof DNode);
		super.setEditedContent(content);

		// Reads the node back from the page property rather than casting the argument, so later
		// edits go to the object the page keeps; in the tests, Cancel leaves the stored node as it
		// was.
		node = (DNode) getPageProperty(PROPERTY_CONTENT_EDITED);
		idField.setText(node.getOId());
		nameField.setText(node.getName());
		contentField.setText(node.getContent());
		showLinkedNode(node.getLinkedONode());
	}

	/**
	 * Needs setEditedContent to have run first, since node is null until then; a null linkedNode
	 * clears the field.
	 */
	public void setLinkedNode(ONode linkedNode) {
		node.setLinkedONode(linkedNode);
		showLinkedNode(linkedNode);
		checkEdited();
	}

	// ********** PROTECTED METHODS **********
	protected void showLinkedNode(ONode linkedNode) {
		// A missing link shows as an empty field instead of failing on getName.
		linkedField.setText(linkedNode == null ? "" : linkedNode.getName());
	}

	// ********** INNER CLASSES **********
	protected class InnerListener implements ActionListener, FocusListener {
		// ********** Implementation of ActionListener **********
		@Override
		public void actionPerformed(ActionEvent e) {
			final Object source = e.getSource();
			if(source == nameField) {
				node.setName(nameField.getText());
				checkEdited();
			}
			else if(source == contentField) {
				node.setContent(contentField.getText());
				checkEdited();
			}
			else if(source == linkButton) {
				// SwingMain receives this page; in the tests the search it opens returns here with
				// the chosen node's name in linkedField.
				SwingMain.onDNodePanelSearchLinked(DNodePanel.this);
			}
		}

		// ********** Implementation of FocusListener **********
		@Override
		public void focusGained(FocusEvent e) { }
		@Override
		public void focusLost(FocusEvent e) {
			final Object source = e.getSource();
			if(source == nameField) {
				node.setName(nameField.getText());
				checkEdited();
			}
			else if(source == contentField) {
				node.setContent(contentField.getText());
				checkEdited();
			}
		}
	}
}
