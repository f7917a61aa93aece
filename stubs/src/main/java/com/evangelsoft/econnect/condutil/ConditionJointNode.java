/* Stand-in for the host: joins its child conditions with AND or OR. */
package com.evangelsoft.econnect.condutil;

import java.util.ArrayList;
import java.util.List;

public class ConditionJointNode extends ConditionNode {
	private static final long serialVersionUID = 1L;

	private final String joint;
	private final List<ConditionNode> children = new ArrayList<ConditionNode>();

	public ConditionJointNode(String joint) {
		this.joint = joint;
	}

	public String getJoint() {
		return joint;
	}

	public List<ConditionNode> getChildren() {
		return children;
	}
}
