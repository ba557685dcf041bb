/*
 * Runs a text search and lets the user pick one result. Entering criteria stores them and calls
 * SwingMain.onSearchPanelCriteria; setCriteria does the same, but only for non-blank text.
 * setSearchResult fills the list using the custom renderer, or shows a disabled placeholder when
 * the result is empty. Selecting a row updates selectedItem and fires a "selectedItem" property
 * change, which PagePanel's search container uses to enable or disable its Select button.
 */
package fenlalia.swing;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import fenlalia.ObelusUtilities;

public class SearchPanel extends PagePanel {
	// ********** OBJECT'S PROPERTIES **********
	/** Criteria introduced in text search box.*/
	protected String criteria;
	protected List<Object> searchResult;
	protected Object selectedItem;
	// Listener
	protected InnerListener listener = new InnerListener();
	// Graphical configuration objects
	protected JTextField textCriteria;
	protected JList<Object> list;
	// Renderer used for search results
	protected ListCellRenderer<Object> listRenderer;

	public SearchPanel() {
		setLayout(new GridBagLayout());

		// Panel for criteria
		textCriteria = new JTextField();
		textCriteria.addActionListener(listener);
		ObelusUtilities.addGridbagLabeledProperty(this, "Criteria", textCriteria, 0);

		// List of results
		list = new JList<>(new String[]{ "Enter criteria an press Enter to search items" });
		// Disabled so the prompt string cannot be selected and reported as a selectedItem.
		list.setEnabled(false);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(listener);
		JScrollPane listScroll = new JScrollPane(list,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		add(listScroll, new GridBagConstraints(0, 1, 2, 1, 1d, 1d,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
	}

	public String getCriteria() {
		return criteria;
	}
	public void setCriteria(String criteria) {
		this.criteria = criteria;
		textCriteria.setText(criteria);
		// criteria must be non-null. Blank or whitespace-only text only updates the field and does
		// not search.
		if(!criteria.trim().isEmpty()) {
			SwingMain.onSearchPanelCriteria(this);
		}
	}

	public void setSearchResult(List<Object> searchResult) {
		this.searchResult = searchResult;
		if(searchResult.size() > 0) {
			// Uses the renderer given to setListRenderer, so it should be set before the first
			// non-empty result arrives.
			list.setCellRenderer(listRenderer);
			final DefaultListModel<Object> model = new DefaultListModel<>();
			model.removeAllElements();
			for(Object element : searchResult)
				model.addElement(element);
			list.setModel(model);
			list.setEnabled(true);
		}
		else {
			// The placeholder is a String, so the default renderer replaces the custom one, which
			// may expect result objects.
			list.setCellRenderer(new DefaultListCellRenderer());
			final DefaultListModel<Object> model = new DefaultListModel<>();
			model.removeAllElements();
			model.addElement("No results found for criteria");
			list.setModel(model);
			list.setEnabled(false);
		}
	}

	public Object getSelectedItem() {
		return selectedItem;
	}
	protected void setSelectedItem(Object newSelected) {
		// Compares references, so reselecting the same object fires nothing. Listeners receive the
		// old and new values.
		if(newSelected != selectedItem) {
			firePropertyChange("selectedItem", selectedItem, newSelected);
			selectedItem = newSelected;
		}
	}

	public void setListRenderer(ListCellRenderer<Object> customRenderer) {
		this.listRenderer = customRenderer; 
	}


	protected class InnerListener implements ActionListener, ListSelectionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Process source
			final Object src = e.getSource();
			if(src == textCriteria) {
				// Unlike setCriteria, pressing Enter searches even when the text is blank.
				criteria = textCriteria.getText(); 
				SwingMain.onSearchPanelCriteria(SearchPanel.this);
			}
		}

		@Override
		public void valueChanged(ListSelectionEvent e) {
			assert(e.getSource() == list);
			// getSelectedValue is null when the selection is cleared, for example when
			// setSearchResult installs a new model. In that case listeners see null and the Select
			// button is disabled.
			setSelectedItem(list.getSelectedValue());
		}
	}
}
