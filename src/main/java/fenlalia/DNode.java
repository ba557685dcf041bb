/*
 * Represents a tree node that stores its parent, children and linked ONode as id strings and turns
 * those ids back into objects through the shared DAO on each call.
 */
package fenlalia;

import java.util.ArrayList;
import java.util.List;

public class DNode implements Cloneable {

	private String oId;

	private String parentId;

	/**
	 * Child ids in insertion order; adding the same child twice lists its id twice.
	 */
	private List<String> children;

	private String name;

	private String content;

	private String linkedONode;

	public DNode(String oId, String name, String content) {
		this.oId = oId;
		this.name = name;
		this.content = content;
		this.children = new ArrayList<String>();
	}

	public String getOId() {
		return oId;
	}

	public String getParentId() {
		return parentId;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@SuppressWarnings("unchecked")
	public List<? super DNode> getChildren(List<? super DNode> targetList) {
		return ObelusUtilities.getDao().getDNodeChildren(oId, children, targetList);
	}

	public int getChildrenCount() {
		return children.size();
	}

	public DNode getChildAtIndex(int i) {
		String childId = children.get(i);
		return ObelusUtilities.getDao().getDNode(childId);
	}

	/**
	 * Changes both objects: this node gains the child's id, and the child's parentId is set to
	 * this node's id.
	 */
	public void addChild(DNode child) {
		children.add(child.getOId());
		child.parentId = this.oId;
	}

	public ONode getLinkedONode() {
		if (linkedONode == null)
			return null;
		return ObelusUtilities.getDao().getONode(linkedONode);
	}


	public void setLinkedONode(ONode newLinkedONode) {
		if (newLinkedONode == null)
			this.linkedONode = null;
		else
			this.linkedONode = newLinkedONode.getOId();
	}

	@Override
	public DNode clone() {
		try {
			// super.clone is shallow, so the copy shares this node's children list with the
			// original.
			return (DNode) super.clone();
		} catch (CloneNotSupportedException e) {
			ObelusUtilities.handleInconceivable(e);
			throw new Error(e);
		}
	}

	@Override
	public String toString() {
		return oId + "-" + name;
	}

}
