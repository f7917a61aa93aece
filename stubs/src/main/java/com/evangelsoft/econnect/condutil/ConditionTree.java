/* Stand-in for the host: a filter, as a tree of joint and leaf conditions. */
package com.evangelsoft.econnect.condutil;

import java.io.Serializable;

public class ConditionTree implements Serializable {
	private static final long serialVersionUID = 1L;

	private ConditionNode root;

	public ConditionNode getRoot() {
		return root;
	}

	public void setRoot(ConditionNode root) {
		this.root = root;
	}

	public void addChildLast(ConditionNode parent, ConditionNode child) {
		((ConditionJointNode) parent).getChildren().add(child);
	}
}
