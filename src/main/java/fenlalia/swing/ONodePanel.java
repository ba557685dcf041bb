/*
 * Edits a single ONode in a form: when content arrives through setEditedContent, PagePanel keeps
 * the original and a clone, and setNode loads the clone's id, type, name and content into text
 * fields. setNode also resolves each arc id through the DAO into a list. Pressing Enter in an
 * editable field, or leaving it, writes the text back into the node and calls checkEdited, which
 * compares the clone with the backup to update the edited flag. Right-clicking the arc list
 * selects the row under the pointer and opens a popup whose Add arc and Edit items go to static
 * SwingMain handlers. Each arc is drawn as its type followed by source and target names.
 */
package fenlalia.swing;

import java.awt.Component;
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
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import fenlalia.OArc;
import fenlalia.ONode;
import fenlalia.ObelusUtilities;

public class ONodePanel extends PagePanel {
	
	// ********** OBJECT'S PROPERTIES **********
	protected ONode node;
	
	// ********** GRAPHICAL CONFIGURATION OBJECTS **********
	protected JTextField idField;
	protected JTextField typeField;
	protected JTextField nameField;
	protected JTextField contentField;
	/**
	 * Holds the OArc objects resolved from the node's arc ids, drawn by ArcCellRenderer rather
	 * than by their toString.
	 */
	protected JList<OArc> arcsList;
	protected JPopupMenu arcsPopup;
	protected JMenuItem addArcMenu;
	/**
	 * showArcsPopup enables this item only when exactly one arc is selected.
	 */
	protected JMenuItem editArcMenu;
	
	// ********** GLOBAL INNER OBJECTS **********
	protected InnerListener listener;
	
	// ********** CONSTRUCTOR **********
	public ONodePanel() {
		setLayout(new GridBagLayout());
		
		// Listener
		listener = new InnerListener();
		
		// Incremented after each labeled property, so the four fields take rows 0 to 3 and the arc
		// list takes row 4.
		int layoutRow = 0;
		
		// Node Id
		idField = new JTextField();
		idField.addFocusListener(listener);
		// The id is read-only and gets no action listener; focusLost has no branch for it, so it
		// is never written back to the node.
		idField.setEditable(false);
		ObelusUtilities.addGridbagLabeledProperty(this, "Id", idField, layoutRow++);
		
		// Node Type
		typeField = new JTextField();
		typeField.addFocusListener(listener);
		typeField.addActionListener(listener);
		ObelusUtilities.addGridbagLabeledProperty(this, "Type", typeField, layoutRow++);

		// Node Name
		nameField = new JTextField();
		nameField.addFocusListener(listener);
		nameField.addActionListener(listener);
		ObelusUtilities.addGridbagLabeledProperty(this, "Name", nameField, layoutRow++);
		
		// Node Content
		contentField = new JTextField();
		contentField.addFocusListener(listener);
		contentField.addActionListener(listener);
		ObelusUtilities.addGridbagLabeledProperty(this, "Content", contentField, layoutRow++);
		
		// Node Arcs
		arcsList = new JList<OArc>();
		arcsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		arcsList.addMouseListener(listener);
		arcsList.setCellRenderer(new ArcCellRenderer());
		JScrollPane listScroll = new JScrollPane(arcsList,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		listScroll.setBorder(BorderFactory.createTitledBorder("Arcs"));
		// A gridwidth of 2 spans the label and field columns, and the weights of 1 let the list
		// take all spare space in both directions.
		add(listScroll, new GridBagConstraints(0, layoutRow++, 2, 1, 1d, 1d, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		
		// Popup menu
		arcsPopup = new JPopupMenu();
		addArcMenu = new JMenuItem("Add arc");
		// The command string is set, but actionPerformed dispatches on the source object, so the
		// command is not what routes the click.
		addArcMenu.setActionCommand("ADD-ARC");
		addArcMenu.addActionListener(listener);
		arcsPopup.add(addArcMenu);
		editArcMenu = new JMenuItem("Edit");
		editArcMenu.setActionCommand("EDIT-ARC");
		editArcMenu.addActionListener(listener);
		arcsPopup.add(editArcMenu);
	}
	
	// ********** PUBLIC METHODS **********
	public void setNode(ONode newNode) {
		// The listeners write into whatever node is stored here, so it must be set before any
		// field can fire an event.
		node = newNode;
		assert(node != null);
		
		// Set value for all fields
		idField.setText(node.getOId());
		typeField.setText(node.getNodeType());
		nameField.setText(node.getName());
		contentField.setText(node.getContent());
		// Arcs
		DefaultListModel<OArc> newModel = new DefaultListModel<OArc>();
		// Each id is looked up through the DAO into a new model, which replaces the old one, so
		// arcs from a previous node do not remain.
		for(String arcId : newNode.getArcs()) {
			newModel.addElement(ObelusUtilities.getDao().getOArc(arcId));
		}
		arcsList.setModel(newModel);
	}
	
	@Override
	public void setEditedContent(Cloneable content) {
		assert(content instanceof ONode);
		super.setEditedContent(content);
		
		// Editing works on the clone stored under PROPERTY_CONTENT_EDITED, not on the object
		// passed in. This keeps the backup unchanged as the reference for checkEdited.
		ONode editedNode = (ONode) getPageProperty(PROPERTY_CONTENT_EDITED);
		setNode(editedNode);		
	}
	
	// ********** PROTECTED METHODS **********
	protected void showArcsPopup(MouseEvent e)	{
		// Configure 'Edit' menu
		if(arcsList.getSelectedIndices().length == 1)
			editArcMenu.setEnabled(true);
		else
			editArcMenu.setEnabled(false);
		
		// Show menu
		arcsPopup.show(e.getComponent(), e.getX(), e.getY());
	}
	
	// ********** INNER CLASSES **********
	protected class InnerListener implements ActionListener, FocusListener, MouseListener {
		// ********** Implementation of ActionListener **********
		@Override
		public void actionPerformed(ActionEvent e) {
			// Process source
			final Object source = e.getSource();
			// Enter commits the field's text into the node immediately. checkEdited can then
			// enable or disable Commit while the user is still in the field.
			if(source == typeField) {
				node.setNodeType(typeField.getText());
				checkEdited();
			}
			else if(source == nameField) {
				node.setName(nameField.getText());
				checkEdited();
			}
			else if(source == contentField) {
				node.setContent(contentField.getText());
				checkEdited();
			}
			else if(source == addArcMenu) {
				// The panel itself is passed so the handler can read this panel's node and
				// selection.
				SwingMain.onONodePanelAddArc(ONodePanel.this);
			}
			else if(source == editArcMenu) {
				SwingMain.onONodePanelEditArc(ONodePanel.this);
			}
						
		}
		
		// ********** Implementation of FocusListener **********
		@Override
		public void focusGained(FocusEvent e) { }
		@Override
		public void focusLost(FocusEvent e) {
			// Process source 
			final Object source = e.getSource();
			// Repeats the Enter handling so text typed without pressing Enter is still stored when
			// focus moves away.
			if(source == typeField) {
				node.setNodeType(typeField.getText());
				checkEdited();
			}
			else if(source == nameField) {
				node.setName(nameField.getText());
				checkEdited();
			}
			else if(source == contentField) {
				node.setContent(contentField.getText());
				checkEdited();
			}
		}
		
		// ********** Implementation of MouseListener **********
		@Override
		public void mouseClicked(MouseEvent e) {}
		@Override
		public void mousePressed(MouseEvent e) {
			// Node arcs list
			if(e.getComponent() == arcsList) {
				// Bring to selection where right mouse button has been clicked
				if(SwingUtilities.isRightMouseButton(e)) {
					// Select arc in list
					int rowSelected = arcsList.locationToIndex(e.getPoint());
					// Selecting before the popup shows means Edit refers to the clicked row.
					// locationToIndex picks the nearest row, or returns -1 when the list is empty,
					// which clears the selection.
					arcsList.setSelectedIndex(rowSelected);
				}
			
				// Popup
				if(e.isPopupTrigger())
					showArcsPopup(e);
			}
		}
		@Override
		public void mouseReleased(MouseEvent e) {
			// The popup trigger is checked on both press and release because platforms differ on
			// which event carries it.
			if(e.getComponent() == arcsList) {
				if(e.isPopupTrigger())
					showArcsPopup(e);
			}
		}
		
		@Override
		public void mouseEntered(MouseEvent e) {}
		@Override
		public void mouseExited(MouseEvent e) {}
	}
	
	protected class ArcCellRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			// General case
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
						
			// Specific case
			if(value instanceof OArc) {
				OArc arc = (OArc) value;
				ONode arcSource = arc.getNodeSource();
				ONode arcTarget = arc.getNodeTarget();
				// For type "link", a source named A and a null target, the text becomes
				// "(link)A->(undefined) ".
				setText(String.format("(%s)%s->%s ", arc.getArcType(),
						arcSource == null ? "(undefined)" : arcSource.getName(),
						arcTarget == null ? "(undefined)" : arcTarget.getName()));
			}
			
			// Return
			return this;
		}
	}
}
