/* Stand-in for the host: a plain frame of the desktop. */
package com.evangelsoft.workbench.framebase;

import javax.swing.JInternalFrame;

public class FunctionFrame extends JInternalFrame {
	private static final long serialVersionUID = 1L;
}
