/*
 * Names a diagram and points to its root DNode by id, resolving the root through the shared DAO on
 * each getRoot call.
 */
package fenlalia;

public class Diagram implements Cloneable {

	private String oId;

	private String name;

	private String rootId;

	public Diagram(String oId, String name, String rootId) {
		this.oId = oId;
		this.name = name;
		this.rootId = rootId;
	}

	public String getOId() {
		return oId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public DNode getRoot() {
		return ObelusUtilities.getDao().getDNode(rootId);
	}

	@Override
	public Diagram clone() {
		try {
			// All fields are strings, so the shallow copy shares nothing mutable.
			return (Diagram) super.clone();
		} catch (CloneNotSupportedException e) {
			ObelusUtilities.handleInconceivable(e);
			throw new Error(e);
		}
	}

	/**
	 * Two diagrams are equal when both id and name match; rootId is not compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof Diagram))
			return false;
		else {
			Diagram dia2 = (Diagram) obj;
			if (oId.equals(dia2.oId) && name.equals(dia2.name))
				return true;
			else
				return false;
		}
	}

	@Override
	public String toString() {
		return oId + "-" + name;
	}
}
