/*
 * Progress codes stored in the PROGRESS column of task rows, with an identifier for the code set.
 */
package com.belnonix.ip4c.task.types;

public interface TaskProgress {
	public static final String ID_STRING = "IP4C_TASK_PROG";

	public static final String PENDING = "PD";

	public static final String FAIL = "FL";

	public static final String SUCCESS = "SC";

	public static final String CLOSE = "CS";
}
