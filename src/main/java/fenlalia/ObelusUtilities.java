/*
 * Provides static helpers shared across the package: a lazily created DAO that the model classes
 * consult on every id lookup, a sequential id generator, a grid-layout helper and error printing.
 */
package fenlalia;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.text.DecimalFormat;

import javax.swing.JLabel;

public class ObelusUtilities {

	/* ************************************************************** */
	/*                                                                */
	/*                           DAO SINGLETON                        */
	/*                                                                */
	/* ************************************************************** */

	private static ObelusDao dao = null;

	public static ObelusDao getDao() {
		// Created on first call; setDao swaps the instance, and later lookups from nodes, arcs and
		// diagrams use the new one.
		if (dao == null) {
			dao = new ObelusDao();
		}
		return dao;
	}
	
	public static void setDao(ObelusDao dao) {
		ObelusUtilities.dao = dao;
	}

	/* ************************************************************** */
	/*                                                                */
	/*                           OBJECT IDENTIFIERS                   */
	/*                                                                */
	/* ************************************************************** */

	private static long idSequential = 0;

	/**
	 * Prints a literal M then at least five digits: 0 gives M00000, 42 gives M00042, and 123456
	 * gives M123456.
	 */
	public static DecimalFormat DF_INNER_ID = new DecimalFormat("'M'00000");

	public static String newId() {
		// Post-increment makes the first id M00000; the counter is static and is not touched by
		// setDao.
		return DF_INNER_ID.format(idSequential++);
	}

	/* ************************************************************** */
	/*                                                                */
	/*                         LAYOUT UTILITIES                       */
	/*                                                                */
	/* ************************************************************** */

	public static void addGridbagLabeledProperty(Container parent, String name, Component propComponent, int row) {
		// Column 0 holds the label with no extra width; column 1 takes weightx 1 and stretches
		// horizontally, both with 2-pixel insets. The constraints take effect only in a parent
		// using GridBagLayout.
		JLabel label = new JLabel(name);
		parent.add(label, new GridBagConstraints(0,row,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(2,2,2,2),0,0));
		parent.add(propComponent, new GridBagConstraints(1,row,1,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2),0,0));
	}

	/* ************************************************************** */
	/*                                                                */
	/*                         EXCEPTION HANDLING                     */
	/*                                                                */
	/* ************************************************************** */

	public static void handleInconceivable(Exception e) {
		// Prints a marker line and the stack trace; callers in clone then throw an Error
		// themselves.
		System.err.println("Inconceivable !!");
		e.printStackTrace(System.err);
	}

	public static void handle(Throwable e) {
		e.printStackTrace(System.err);
	}
	
}
