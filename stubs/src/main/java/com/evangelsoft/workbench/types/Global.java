/* Stand-in for the host: the ids that stand for "no unit" and for the whole organisation. */
package com.evangelsoft.workbench.types;

import java.math.BigDecimal;

public class Global {
	public static final BigDecimal UNKNOWN_ID = BigDecimal.valueOf(-1);
	public static final BigDecimal GLOBAL_ID = BigDecimal.ZERO;
}
