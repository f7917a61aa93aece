/* Stand-in for the host: a node of a filter condition tree. */
package com.evangelsoft.econnect.condutil;

import java.io.Serializable;

public abstract class ConditionNode implements Serializable {
	private static final long serialVersionUID = 1L;
}
