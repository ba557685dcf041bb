/*
 * Holds a typed, named node with text content and a list of arc strings. Ordering is by name and
 * then id, while equality compares every field.
 */
package fenlalia;

import java.util.ArrayList;
import java.util.List;

public class ONode implements Comparable<ONode>, Cloneable {

	private String oId;
	
	private String nodeType;
	
	private String name;
	
	private String content;
	
	private List<String> arcs = new ArrayList<String>();

	/**
	 * Placeholder values keep every field non-null, which equals and compareTo depend on.
	 */
	public ONode() {
		this.oId = "unassigned";
		this.nodeType = "unassigned";
		this.name = "";
		this.content = "";
	}
	
	public ONode(String oId, String nodeType, String name, String content) {
		this.oId = oId;
		this.nodeType = nodeType;
		this.name = name;
		this.content = content;
	}
	
	public String getOId() {
		return oId;
	}
	
	public void setOId(String oId) {
		this.oId = oId;
	}
	
	public String getNodeType() {
		return nodeType;
	}
	
	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns the live list, so changes made through it alter this node directly.
	 */
	public List<String> getArcs() {
		return arcs;
	}

	public void setArcs(List<String> arcs) {
		this.arcs = arcs;
	}

	/**
	 * Hashes only oId; nodes equal under equals share oId, so equal nodes always hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((oId == null) ? 0 : oId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || !(obj instanceof ONode)) return false;
		ONode n2 = (ONode) obj;
		if (!this.oId.equals(n2.oId)) return false;
		if (!this.nodeType.equals(n2.nodeType)) return false;
		if (!this.name.equals(n2.name)) return false;
		if (!this.content.equals(n2.content)) return false;
		if (!this.arcs.equals(n2.arcs)) return false;
		return true;
	}
	
	// -- Interface Comparable

	@Override
	public int compareTo(ONode n) {
		// Name "a" sorts before "b" whatever the ids; two nodes both named "a" fall back to id, so
		// M00002 precedes M00010.
		int diff = name.compareTo(n.name);
		if (diff == 0)
			diff = oId.compareTo(n.oId);
		return diff;
	}
	
	@Override
	public String toString() {
		// A node from newONode with id M00002 prints as M00002(undefined)@M00002.
		return name + "(" + nodeType + ")" + "@" + oId;
	}

	// -- Interface Cloneable
	
	@Override
	public ONode clone() {
		try {
			// The arc list is copied, so arcs added to the copy stay out of the stored node.
			ONode copy = (ONode) super.clone();
			copy.arcs = new ArrayList<String>(arcs);
			return copy;
		} catch (CloneNotSupportedException e) {
			ObelusUtilities.handleInconceivable(e);
			throw new Error(e);
		}
	}	
}
