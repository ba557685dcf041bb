package fenlalia.test;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class TestUtilities {

	/**
	 * Shows the panel in a window of its own; closing the window ends the program.
	 */
	public static void showTestJPanel(JPanel panel) {
		JFrame frame = new JFrame(panel.getClass().getSimpleName());
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setContentPane(panel);
		frame.pack();
		frame.setVisible(true);
	}
}
