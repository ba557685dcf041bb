/*
 * Describes a typed, directed link between two ONodes, storing only their ids and resolving them
 * through the shared DAO when read. Setters take ONode objects and keep just their ids, so a null
 * node stores a null id.
 */
package fenlalia;

public class OArc implements Cloneable {

	private String oId;
	
	private String arcType;
	
	private String nodeSource;

	private String nodeTarget;

	public OArc() { }
	
	public OArc(String oId, String arcType, ONode nodeSrc, ONode nodeDst) {
		this.oId = oId;
		this.arcType = arcType;
		this.setNodeSource(nodeSrc);
		this.setNodeTarget(nodeDst);
	}
	
	public String getOId() {
		return oId;
	}
	
	public void setOId(String oId) {
		this.oId = oId;
	}
	
	public String getArcType() {
		return arcType;
	}

	public void setArcType(String arcType) {
		this.arcType = arcType;
	}

	/**
	 * Returns null when no source is set, and also when the stored id has no node in the current
	 * DAO.
	 */
	public ONode getNodeSource() {
		if (this.nodeSource == null)
			return null;
		return ObelusUtilities.getDao().getONode(nodeSource);
	}

	public void setNodeSource(ONode newNodeSource) {
		if (newNodeSource == null)
			this.nodeSource = null;
		else
			this.nodeSource = newNodeSource.getOId();		
	}

	public ONode getNodeTarget() {
		if (this.nodeTarget == null)
			return null;
		return ObelusUtilities.getDao().getONode(nodeTarget);
	}

	public void setNodeTarget(ONode newNodeTarget) {
		if (newNodeTarget == null)
			this.nodeTarget = null;
		else
			this.nodeTarget = newNodeTarget.getOId();		
	}

	/**
	 * Compares id, type and both endpoint ids, treating two null fields as equal; the endpoints
	 * are not looked up.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || !(obj instanceof OArc)) return false;
		OArc arc2 = (OArc) obj;
		if (!this.oId.equals(arc2.oId)) return false;
		if (this.arcType == null? arc2.arcType!=null : !this.arcType.equals(arc2.arcType))
				return false;
		if (this.nodeSource == null? arc2.nodeSource!=null : !this.nodeSource.equals(arc2.nodeSource))
				return false;
		if (this.nodeTarget == null? arc2.nodeTarget!=null : !this.nodeTarget.equals(arc2.nodeTarget))
				return false;
		return true;
	}

	
	@Override
	public OArc clone() {
		try {
			return (OArc) super.clone();
		} catch (CloneNotSupportedException e) {
			ObelusUtilities.handleInconceivable(e);
			throw new Error(e);
		}
	}
	
	@Override
	public String toString() {
		// Prints the stored ids, not node names: type x from M00003 to M00004 gives
		// (x)M00003->M00004.
		return String.format("(%s)%s->%s", this.arcType, this.nodeSource, this.nodeTarget);
	}	
}
