package fenlalia.swing;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Holds a page with a row of buttons under it. This is the container that SwingMain stacks on the
 * main panel.
 */
public class ButtonsWrapperPanel extends JPanel {

	// ********** GRAPHICAL CONFIGURATION OBJECTS **********
	protected JPanel buttonsPanel;

	// ********** CONSTRUCTOR **********
	public ButtonsWrapperPanel(PagePanel page) {
		setLayout(new BorderLayout());
		add(page, BorderLayout.CENTER);
		buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		add(buttonsPanel, BorderLayout.SOUTH);
	}

	// ********** PUBLIC METHODS **********
	public JButton createAndAddButton(String text, String actionCommand, ActionListener listener) {
		JButton button = new JButton(text);
		button.setActionCommand(actionCommand);
		button.addActionListener(listener);
		buttonsPanel.add(button);
		return button;
	}
}
