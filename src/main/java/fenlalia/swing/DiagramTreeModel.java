package fenlalia.swing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import fenlalia.DNode;
import fenlalia.Diagram;

/**
 * Tree of the DNodes of a diagram. The root and the children are read through the DAO on each
 * call, since the store replaces the stored instance on every update.
 */
public class DiagramTreeModel implements TreeModel {

	// ********** OBJECT'S PROPERTIES **********
	protected Diagram diagram;
	protected List<TreeModelListener> listeners = new ArrayList<TreeModelListener>();

	// ********** CONSTRUCTOR **********
	public DiagramTreeModel(Diagram diagram) {
		this.diagram = diagram;
	}

	// ********** PUBLIC METHODS **********
	/**
	 * Tells the listeners that the structure under the node at this path changed.
	 */
	public void nodeStructureChanged(TreePath path) {
		TreeModelEvent event = new TreeModelEvent(this, path);
		for (TreeModelListener l : listeners)
			l.treeStructureChanged(event);
	}

	// ********** Implementation of TreeModel **********
	@Override
	public Object getRoot() {
		return diagram.getRoot();
	}

	@Override
	public Object getChild(Object parent, int index) {
		return ((DNode) parent).getChildAtIndex(index);
	}

	@Override
	public int getChildCount(Object parent) {
		return ((DNode) parent).getChildrenCount();
	}

	@Override
	public boolean isLeaf(Object node) {
		return getChildCount(node) == 0;
	}

	/**
	 * Tells the listeners that the node at this path changed, newValue being the instance now
	 * stored. The root is told as a new root, since the tree holds the instance it replaced.
	 */
	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
		TreePath parentPath = path.getParentPath();
		if (parentPath == null) {
			nodeStructureChanged(new TreePath(newValue));
			return;
		}
		int index = getIndexOfChild(parentPath.getLastPathComponent(), newValue);
		TreeModelEvent event = new TreeModelEvent(this, parentPath, new int[] { index },
				new Object[] { newValue });
		for (TreeModelListener l : listeners)
			l.treeNodesChanged(event);
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		if (parent == null || child == null)
			return -1;
		for (int i = 0; i < getChildCount(parent); i++) {
			if (getChild(parent, i) == child)
				return i;
		}
		return -1;
	}

	@Override
	public void addTreeModelListener(TreeModelListener l) {
		listeners.add(l);
	}

	@Override
	public void removeTreeModelListener(TreeModelListener l) {
		listeners.remove(l);
	}
}
