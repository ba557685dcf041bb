/*
 * Queues SwingMain.DisplayFrameRunnable on the Swing event thread; the catch sees only scheduling
 * failures, not errors the runnable throws later.
 */
package fenlalia.test;

import javax.swing.SwingUtilities;

import fenlalia.swing.SwingMain;

public class TestLauncher {
	public static void main(String[] args) {
		try {
			SwingUtilities.invokeLater(new SwingMain.DisplayFrameRunnable());
        } catch (Throwable e) {
            e.printStackTrace(System.err);
        }
	}
}
