package fenlalia.test;

import fenlalia.DNode;
import fenlalia.Diagram;
import fenlalia.ObelusUtilities;
import fenlalia.swing.DiagramPanel;

public class MainDiagramPanel {

	public static void main(String[] args) {
		
		Diagram myd = ObelusUtilities.getDao().newDiagram();
		// Edits go to the root the new diagram already holds, not to an added node.
		DNode n0 = myd.getRoot();
		n0.setName("example root");
		n0.setContent("Lorem Ipsum Dolor Sit Amet");

		DiagramPanel diagramPanel = new DiagramPanel();
		diagramPanel.setDiagram(myd);

		TestUtilities.showTestJPanel(diagramPanel);
		
	}
	
	

}
