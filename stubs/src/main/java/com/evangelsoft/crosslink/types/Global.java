/* Stand-in for the host: the crosslink module's ids, the same as the workbench's. */
package com.evangelsoft.crosslink.types;

public class Global extends com.evangelsoft.workbench.types.Global {
}
