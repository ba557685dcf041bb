/*
 * Creates a diagram from the DAO, gives its root node a name and content, then puts it in a
 * DiagramPanel passed to TestUtilities.showTestJPanel.
 */
package fenlalia.test;

import fenlalia.DNode;
import fenlalia.Diagram;
import fenlalia.ObelusUtilities;
import fenlalia.swing.DiagramPanel;

public class MainDiagramPanel {

	public static void main(String[] args) {
		
		Diagram diagram = ObelusUtilities.getDao().newDiagram();
		DNode root = diagram.getRoot();
		root.setName("example root");
		root.setContent("Lorem Ipsum Dolor Sit Amet");

		DiagramPanel diagramPanel = new DiagramPanel();
		diagramPanel.setDiagram(diagram);

		TestUtilities.showTestJPanel(diagramPanel);
		
	}
	
	

}
