/*
 * Keeps in-memory stores of ONodes, OArcs, Diagrams and DNodes, each as a list for ordered listing
 * and a map from id to object for lookup. Every create, update and delete method changes the list
 * and the map together so they hold the same objects. Update methods swap the stored object for
 * the one passed in with the same id, which lets an edited clone replace the original.
 */
package fenlalia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ObelusDao {
	
	private ArrayList<ONode> oNodes = new ArrayList<ONode>();
	private HashMap<String, ONode> htONodeById = new HashMap<String, ONode>();

	private ArrayList<OArc> oArcs = new ArrayList<OArc>();
	private HashMap<String, OArc> htOArcById = new HashMap<String, OArc>();

	private ArrayList<Diagram> diagrams = new ArrayList<Diagram>();
	private HashMap<String, Diagram> htDiagramById = new HashMap<String, Diagram>();

	private ArrayList<DNode> dNodes = new ArrayList<DNode>();
	private HashMap<String, DNode> htDNodeById = new HashMap<String, DNode>();

	public ObelusDao() {
		super();
	}

	public Diagram newDiagram() {
		// The diagram takes its root DNode's id as its own, so a diagram and its root share one
		// id.
		DNode rootNode = newDNode(null);
		String rootId = rootNode.getOId();
		Diagram di = new Diagram(rootId, "new Diagram", rootId);
		diagrams.add(di);
		htDiagramById.put(rootId, di);
		return di;
	}

	public Diagram getDiagram(String oId) {
		return htDiagramById.get(oId);
	}

	@SuppressWarnings("unchecked")
	public List<? super Diagram> searchDiagram(String criteria, List<? super Diagram> intoList) {
		// criteria must be non-null; "*" adds every diagram, otherwise matching is a
		// case-insensitive substring test on id or name, e.g. "m0001" matches id M00012. Results
		// are appended to intoList, which is returned.
		if (!criteria.equals("*")) {
			String criteriaLower = criteria.toLowerCase();
			for (Diagram d : diagrams) {
				if (d.getOId().toLowerCase().contains(criteriaLower) ||
						d.getName().toLowerCase().contains(criteriaLower)) {
					intoList.add(d);
				}
			}
		} else {
			intoList.addAll(diagrams);
		}
		return intoList;
	}
	

	public void updateDiagram(Diagram updatedDiagram) {
		String id = updatedDiagram.getOId();
		Diagram oldDiagram = htDiagramById.get(id);
		// indexOf finds the stored object; an unknown id makes i -1 and set then throws
		// IndexOutOfBoundsException.
		int i = diagrams.indexOf(oldDiagram);
		diagrams.set(i, updatedDiagram);
		htDiagramById.put(id, updatedDiagram);
	}


	public void deleteDiagram(Diagram deleted) {
		String oId = deleted.getOId();
		// Removes by the stored instance rather than the argument; an unknown id removes nothing.
		this.diagrams.remove(this.htDiagramById.get(oId));
		this.htDiagramById.remove(oId);
	}

	public DNode newDNode(DNode parentNode) {
		String newId = ObelusUtilities.newId();
		DNode node = new DNode(newId, newId, "@DESCRIPTION@");
		dNodes.add(node);
		htDNodeById.put(newId, node);
		// When a parent is given it gets the new child's id and is written back with updateDNode,
		// so the parent must already be stored.
		if (parentNode != null) {
			parentNode.addChild(node);
			updateDNode(parentNode);
		}
		return node;
	}
	
	public DNode getDNode(String oId) {
		return htDNodeById.get(oId);
	}

	@SuppressWarnings("unchecked")
	public List<? super DNode> getDNodeChildren(String parentId, List<String> childrenIdList, List<? super DNode> targetList) {
		for (String forId : childrenIdList) {
			// Each id is looked up in order; an id with no stored node appends null.
			targetList.add(this.htDNodeById.get(forId));
		}
		return targetList;
	}

	public void updateDNode(DNode updatedNode) {
		String id = updatedNode.getOId();
		DNode oldNode = htDNodeById.get(id);
		int i = dNodes.indexOf(oldNode);
		dNodes.set(i, updatedNode);
		htDNodeById.put(id, updatedNode);
	}

	public void deleteDNode(DNode deleted) {
		String oId = deleted.getOId();
		this.dNodes.remove(this.htDNodeById.get(oId));
		this.htDNodeById.remove(oId);
	}


	public ONode newONode() {
		String newId = ObelusUtilities.newId();
		// New nodes start with type "undefined", their id as name and empty content, which keeps
		// searchONode's lowercasing non-null.
		ONode node = new ONode(newId, "undefined", newId, "");
		oNodes.add(node);
		htONodeById.put(newId, node);
		return node;
	}
	
	public ONode getONode(String oId) {
		return htONodeById.get(oId);
	}

	@SuppressWarnings("unchecked")
	public List<? super ONode> searchONode(String criteria, List<? super ONode> intoList) {
		// Like searchDiagram, but content is searched as well as id and name.
		if (!criteria.equals("*")) {
			String criteriaLower = criteria.toLowerCase();
			for (ONode n : oNodes) {
				if (n.getOId().toLowerCase().contains(criteriaLower) ||
						n.getName().toLowerCase().contains(criteriaLower) ||
						n.getContent().toLowerCase().contains(criteriaLower)) {
					intoList.add(n);
				}
			}
		} else {
			intoList.addAll(oNodes);
		}
		return intoList;
	}	

	public void updateONode(ONode updatedNode) {
		String id = updatedNode.getOId();
		ONode oldNode = htONodeById.get(id);
		int i = oNodes.indexOf(oldNode);
		oNodes.set(i, updatedNode);
		htONodeById.put(id, updatedNode);
	}

	public void deleteONode(ONode deleted) {
		String oId = deleted.getOId();
		this.oNodes.remove(this.htONodeById.get(oId));
		this.htONodeById.remove(oId);
	}

	
	public OArc newOArc(ONode nodeSrc, ONode nodeT, String arcType) {
		String newId = ObelusUtilities.newId();
		OArc newArc = new OArc(newId, arcType, nodeSrc, nodeT);
		this.oArcs.add(newArc);
		this.htOArcById.put(newId, newArc);
		return newArc;
	}
	
	public OArc getOArc(String oId) {
		return htOArcById.get(oId);
	}

	public void updateOArc(OArc updatedArc) {
		String id = updatedArc.getOId();
		OArc oldArc = htOArcById.get(id);
		int i = oArcs.indexOf(oldArc);
		oArcs.set(i, updatedArc);
		htOArcById.put(id, updatedArc);
	}

	public void deleteOArc(OArc deleted) {
		String oId = deleted.getOId();
		this.oArcs.remove(this.htOArcById.get(oId));
		this.htOArcById.remove(oId);
	}



}
