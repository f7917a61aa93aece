/*
 * Stand-in for the host: the desktop's message box. Without a display (headless) the message goes
 * to the standard error stream instead.
 */
package com.evangelsoft.workbench.swing;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

public class JOptionPane {

	public static void showMessageDialog(Component parent, Object message, String title, int messageType) {
		if (GraphicsEnvironment.isHeadless()) {
			System.err.println((title != null ? title + ": " : "") + message);
		} else {
			javax.swing.JOptionPane.showMessageDialog(parent, message, title, messageType);
		}
	}
}
