/*
 * Edits one ontology arc: a read-only Id, a Type field written straight into the arc, a read-only
 * source node and a target node that only the search flow sets. setEditedContent fills the fields
 * from the arc held in the page property. Type edits and setTargetNode then change that arc and
 * call checkEdited. The Search button passes this page to SwingMain, and the chosen node comes
 * back through setTargetNode.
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

import fenlalia.OArc;
import fenlalia.ONode;
import fenlalia.ObelusUtilities;

/**
 * Editor for a single OArc: its type, and its target node, chosen through a search page. The
 * source node is shown only.
 */
public class OArcPanel extends PagePanel {

	// ********** OBJECT'S PROPERTIES **********
	protected OArc arc;

	// ********** GRAPHICAL CONFIGURATION OBJECTS **********
	protected JTextField idField;
	protected JTextField typeField;
	protected JTextField sourceField;
	protected JTextField targetField;
	protected JButton targetButton;

	// ********** GLOBAL INNER OBJECTS **********
	protected InnerListener listener;

	// ********** CONSTRUCTOR **********
	public OArcPanel() {
		setLayout(new GridBagLayout());

		// Listener
		listener = new InnerListener();

		int layoutRow = 0;

		// Arc Id
		idField = new JTextField();
		idField.setEditable(false);
		ObelusUtilities.addGridbagLabeledProperty(this, "Id", idField, layoutRow++);

		// Arc Type
		typeField = new JTextField();
		typeField.addFocusListener(listener);
		typeField.addActionListener(listener);
		ObelusUtilities.addGridbagLabeledProperty(this, "Type", typeField, layoutRow++);

		// Source node
		sourceField = new JTextField();
		// Nothing on this page changes the source; it is shown by name only.
		sourceField.setEditable(false);
		ObelusUtilities.addGridbagLabeledProperty(this, "Source", sourceField, layoutRow++);

		// Target node, with the button that searches for it
		targetField = new JTextField();
		targetField.setEditable(false);
		targetButton = new JButton("Search...");
		targetButton.addActionListener(listener);
		JPanel targetPanel = new JPanel(new BorderLayout());
		targetPanel.add(targetField, BorderLayout.CENTER);
		targetPanel.add(targetButton, BorderLayout.EAST);
		ObelusUtilities.addGridbagLabeledProperty(this, "Target", targetPanel, layoutRow++);
	}

	// ********** PUBLIC METHODS **********
	@Override
	public void setEditedContent(Cloneable content) {
		assert(content instanceof OArc);
		super.setEditedContent(content);

		// The fields are filled from the arc that the page property holds, and type and target
		// edits go to that same arc.
		arc = (OArc) getPageProperty(PROPERTY_CONTENT_EDITED);
		idField.setText(arc.getOId());
		typeField.setText(arc.getArcType());
		sourceField.setText(nodeName(arc.getNodeSource()));
		// An arc can lack a target (newOArc is given null for it in the tests), so both names go
		// through nodeName, which shows null as an empty string.
		targetField.setText(nodeName(arc.getNodeTarget()));
	}

	/**
	 * Needs setEditedContent to have run first, since arc is null until then; a null target clears
	 * the field.
	 */
	public void setTargetNode(ONode targetNode) {
		arc.setNodeTarget(targetNode);
		targetField.setText(nodeName(targetNode));
		checkEdited();
	}

	// ********** PROTECTED METHODS **********
	protected String nodeName(ONode oNode) {
		return oNode == null ? "" : oNode.getName();
	}

	// ********** INNER CLASSES **********
	protected class InnerListener implements ActionListener, FocusListener {
		// ********** Implementation of ActionListener **********
		@Override
		public void actionPerformed(ActionEvent e) {
			final Object source = e.getSource();
			if(source == typeField) {
				arc.setArcType(typeField.getText());
				checkEdited();
			}
			else if(source == targetButton) {
				SwingMain.onOArcPanelSearchTarget(OArcPanel.this);
			}
		}

		// ********** Implementation of FocusListener **********
		@Override
		public void focusLost(FocusEvent e) {
			// The type reaches the arc on focus loss as well as on Enter, and both routes give the
			// same result.
			if(e.getSource() == typeField) {
				arc.setArcType(typeField.getText());
				checkEdited();
			}
		}
		@Override
		public void focusGained(FocusEvent e) { }
	}
}
