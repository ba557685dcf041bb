package fenlalia.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;

import fenlalia.ObelusUtilities;

/**
 * Panels of this class are meant to be used as a general-purpose object for showing data
 * interactively. In addition to being a standard JPanel, two other features have been added:
 * <ul>
 * <li>Properties: arbitrary properties can be stored in the page. This entails storing edited
 * contents, as well as other bibliographical contents.</li>
 * <li>Callbacks: common buttons in bottom of panels (such as "Commit" or "Cancel") can be
 * programmed to invoke callbacks on itself.</li>
 * </ul>
 *
 */
public abstract class PagePanel extends JPanel {
	// ********** CONSTANTS **********
	public static final String PROPERTY_REFERRER 				= "referrer";
	public static final String PROPERTY_CONTAINER				= "container";
	public static final String PROPERTY_CONTENT_CLASS			= "content-class";
	public static final String PROPERTY_CONTENT_EDITED			= "content-edited";
	public static final String PROPERTY_CONTENT_BACKUP			= "content-backup";
	public static final String PROPERTY_BUTTON_EDIT_COMMIT 		= "button-commit";
	/**
	 * Both cancel keys have the value "button-cancel", so the search and edit cancel buttons are
	 * stored under the same entry.
	 */
	public static final String PROPERTY_BUTTON_EDIT_CANCEL 		= "button-cancel";
	public static final String PROPERTY_BUTTON_SEARCH_SELECT		= "button-select";
	public static final String PROPERTY_BUTTON_SEARCH_CREATE		= "button-create";
	public static final String PROPERTY_BUTTON_SEARCH_CANCEL 	= "button-cancel";

	public static final String ACTION_COMMIT 					= "commit";
	public static final String ACTION_CANCEL 					= "cancel";
	public static final String ACTION_CREATE 					= "create";
	public static final String ACTION_SELECT 					= "select";
	
	/**
	 * Changes to this flag go through setEdited so the "edited" property change is fired.
	 */
	protected boolean edited = false;
		
	// A map that allows storing arbitrary properties in a page
	protected Map<String, Object> pageProperties = new HashMap<>();

	public PagePanel() {}
	
	/**
	 * @return The value of the property with name <code>name</code>.
	 */
	public Object getPageProperty(String name) {
		// Returns null for a name that was never set.
		return pageProperties.get(name);
	}
	
	/**
	 * Sets a property value.
	 * @return The old value for the property.
	 */
	public Object setPageProperty(String name, Object newValue) {
		// Returns null if the name had no previous value.
		return pageProperties.put(name, newValue);
	}

	/**
	 * Stores content and a copy of it (among these "Arc" and "Node" objects).<br/><br/>
	 * 
	 * The typical use case is the following:<br/>
	 * <ol>
	 * <li>The user clicks an "Edit" button on a panel.</li>
	 * <li>An editor object (like, e.g., a PagePanel) is invoked, and <code>main</code> method 
	 * is called in order to load data and update the PagePanel page properties accordingly.</li>
	 * <li>The user performs some modifications over an original object and then clicks on some 
	 * "Commit" button, which invokes some kind of callback.</li>
	 * <li>The callback invoked retrieves the edited version of the object and recovers the original.
	 * If both are different, changes are committed to the database.</li>
	 * <li>A message is displayed and the view updated.
	 * </ol>
	 * 
	 * In order to save and recover "original" and "edited" versions of an object stored in a 
	 * PagePanel this pair of methods are used: <code>setEditedContent</code> and 
	 * <code>getEditedContent</code>.
	 * 
	 * @param content Any object which implements the <code>clone</code> method.
	 */
	public void setEditedContent(Cloneable content) {
		// Store the object and a copy of it
		setPageProperty(PROPERTY_CONTENT_BACKUP, content);
		
		// Cloneable does not declare clone, so it is looked up by reflection. Only a public clone
		// is found. Otherwise a NoSuchMethodException is handled, and the edited copy and flag are
		// left unchanged.
		try {
			Object copy = content.getClass().getMethod("clone").invoke(content);
			setPageProperty(PROPERTY_CONTENT_EDITED, copy);
			// A freshly loaded copy equals its backup, so the page starts unedited.
			setEdited(false);
		}
		catch(IllegalAccessException | IllegalArgumentException | InvocationTargetException | 
				NoSuchMethodException | SecurityException e)
		{
			ObelusUtilities.handle(e);
		}
	}
	/**
	 * Obtains the object changed by the user, as a generic object.
	 */
	public Object getEditedContent() {
		return getPageProperty(PROPERTY_CONTENT_EDITED);
	}
	
	public boolean isEdited() {
		return edited;
	}
	/**
	 * Old and new values are passed explicitly, but listeners that call isEdited() during the
	 * event still see the old value, because the field is assigned after firing.
	 */
	protected void setEdited(boolean newEdited) {
		if(edited != newEdited) {
			firePropertyChange("edited", edited, newEdited);
			edited = newEdited;
		}
	}

	/**
	 * Checks if contents stored in properties "content-backup" and "content-edited" are different.
	 */
	protected void checkEdited() {
		final Object original = getPageProperty(PROPERTY_CONTENT_BACKUP);
		final Object edited = getPageProperty(PROPERTY_CONTENT_EDITED);
		// This needs a backup to have been stored. Without one, original is null and this throws.
		setEdited(!original.equals(edited));
	}
	
	/**
	 * Convenience method to build a panel containing buttons "Select", "Create new" and "Cancel".<br/>
	 * This dialog stores a property that points to the button "Select".
	 * 
	 * Callbacks for buttons are passed as an argument, and have the following form:
	 * <code>public static void [callback](PagePanel panel)</code>. They must be static methods on 
	 * <code>SwingMain</code> class.
	 * 
	 * @param callbackSelect Name of the callback to invoke when button "Select" is clicked.
	 * @param callbackCreate Name of the callback to invoke when button "Create new" is clicked.
	 * @param callbackCancel Name of the callback to invoke when button "Cancel" is clicked.
	 */
	public JPanel generateSearchPanelContainer(String callbackSelect, String callbackCreate, String callbackCancel) {
		// Get listener for user actions and callback invocations
		final SearchContainerListener listener = new SearchContainerListener(
				callbackSelect, callbackCreate, callbackCancel);
		
		// Buttons panel
		final ButtonsWrapperPanel wrapper = new ButtonsWrapperPanel(this);
		// Generating either container overwrites this entry.
		setPageProperty(PROPERTY_CONTAINER, wrapper);

		// Button for selecting data
		JButton buttonSelect = wrapper.createAndAddButton("Select", ACTION_SELECT, listener);
		// Select stays disabled until a "selectedItem" change reports a non-null value.
		buttonSelect.setEnabled(false);
		setPageProperty(PROPERTY_BUTTON_SEARCH_SELECT, buttonSelect);
				
		// Button for creating a new object
		JButton buttonCreate = wrapper.createAndAddButton("Create New", ACTION_CREATE, listener);
		setPageProperty(PROPERTY_BUTTON_SEARCH_CREATE, buttonCreate);
		
		// Cancel button
		JButton buttonCancel = wrapper.createAndAddButton("Cancel",  ACTION_CANCEL, listener);
		setPageProperty(PROPERTY_BUTTON_SEARCH_CANCEL, buttonCancel);
		
		// Return panel
		return wrapper;
	}
	
	/**
	 * Registers itself on this panel when constructed, so each generateSearchPanelContainer call
	 * adds one more listener.
	 */
	protected class SearchContainerListener implements ActionListener, PropertyChangeListener {
		protected String callbackSelect;
		protected String callbackCreate;
		protected String callbackCancel;
		
		public SearchContainerListener(String callbackSelect,
				String callbackCreate, String callbackCancel)
		{
			this.callbackSelect = callbackSelect;
			this.callbackCreate = callbackCreate;
			this.callbackCancel = callbackCancel;
			
			// Add listener for property "selectedItem"
			PagePanel.this.addPropertyChangeListener("selectedItem", this);
		}
		
		// User actions on buttons "select", "create" and "cancel"
		@Override
		public void actionPerformed(ActionEvent e) {
			final String command = e.getActionCommand();
			
			if(ACTION_SELECT.equals(command)) { invokeCallback(callbackSelect); }
			else if(ACTION_CREATE.equals(command)) { invokeCallback(callbackCreate); }
			else {
				// Any command other than select or create runs the cancel callback. The assert
				// checks this only when assertions are enabled.
				assert(ACTION_CANCEL.equals(command));
				invokeCallback(callbackCancel);
			}
		}
		
		// "selectedItem" property changed (enable/disable select button)
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			final Object src = evt.getSource();
			// Only events fired by this panel itself toggle the button.
			if(src == PagePanel.this)
				if(evt.getPropertyName().equals("selectedItem")) {
					boolean enabled = evt.getNewValue() != null;
					
					JButton buttonSelect = (JButton) getPageProperty(PROPERTY_BUTTON_SEARCH_SELECT);
					buttonSelect.setEnabled(enabled);	
				}
		}
	}
	
	/**
	 * Builds the "Commit"/"Cancel" button panel. Callbacks follow the same static SwingMain form
	 * as in generateSearchPanelContainer.
	 */
	public JPanel generateEditPanelContainer(String callbackCommit, String callbackCancel) {
		// Get listener for user actions and callback invocations
		final EditContainerListener listener = new EditContainerListener(callbackCommit,
				callbackCancel);
		
		// Buttons panel
		final ButtonsWrapperPanel wrapper = new ButtonsWrapperPanel(this);
		setPageProperty(PROPERTY_CONTAINER, wrapper);
		
		// Commit button
		JButton buttonCommit = wrapper.createAndAddButton("Commit", ACTION_COMMIT, listener);
		// Commit stays disabled until the "edited" property becomes true.
		buttonCommit.setEnabled(false);
		setPageProperty(PROPERTY_BUTTON_EDIT_COMMIT, buttonCommit);
		
		// Cancel button
		JButton buttonCancel = wrapper.createAndAddButton("Cancel",  ACTION_CANCEL, listener);
		setPageProperty(PROPERTY_BUTTON_EDIT_CANCEL, buttonCancel);
		
		// Return panel
		return wrapper;
	}
	
	protected class EditContainerListener implements ActionListener, PropertyChangeListener {
		protected String callbackCommit;
		protected String callbackCancel;
		
		public EditContainerListener(String callbackCommit, String callbackCancel) {
			this.callbackCommit = callbackCommit;
			this.callbackCancel = callbackCancel;
			
			// Add listener for property "edited"
			PagePanel.this.addPropertyChangeListener("edited", this);
		}
		
		// User actions on buttons "commit" and "cancel"
		@Override
		public void actionPerformed(ActionEvent e) {
			final String command = e.getActionCommand();
			
			if(ACTION_COMMIT.equals(command)) { invokeCallback(callbackCommit); }
			else {
				assert(ACTION_CANCEL.equals(command));
				invokeCallback(callbackCancel);
			}
		}
		
		// "edited" property changed (enable/disable commit button)
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			final Object src = evt.getSource();
			if(src == PagePanel.this)
				if(evt.getPropertyName().equals("edited")) {
					// The unboxing cast holds because setEdited only ever fires boolean values.
					boolean commitEnabled = (boolean) evt.getNewValue();
					JButton buttonCommit = (JButton) getPageProperty(PROPERTY_BUTTON_EDIT_COMMIT);
					buttonCommit.setEnabled(commitEnabled);
				}
		}
	}

	protected void invokeCallback(String callbackName) {
		try {
			// The callback must be a public static method on SwingMain taking exactly one
			// PagePanel, because it is invoked with a null target. Exceptions thrown inside it
			// arrive wrapped in InvocationTargetException.
			SwingMain.class.getMethod(callbackName, PagePanel.class).invoke(null, PagePanel.this);
		}
		catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException |
				NoSuchMethodException | SecurityException e)
		{
			ObelusUtilities.handle(e);
		}
	}
	
	@Override
	public void finalize() {
		try {
			// A Throwable from the superclass finalizer goes to ObelusUtilities.handle instead of
			// propagating.
			super.finalize();
		} catch (Throwable e) {
			ObelusUtilities.handle(e);
		}
	}
}
