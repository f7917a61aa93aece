/*
 * Stand-in for the host: the crosslink documents are not part of the stand-in, so showing one
 * opens a plain frame on the desktop that names the document type and key.
 */
package com.evangelsoft.crosslink.client;

import com.evangelsoft.workbench.desktop.Workbench;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;

public class DocHelper {

	/** The key is a document number, or an array of its parts. */
	public static void showByKey(Component parent, String docType, Object key) {
		String text = key instanceof Object[] ? Arrays.toString((Object[]) key) : String.valueOf(key);
		JInternalFrame frame = new JInternalFrame(docType + " " + text, true, true);
		frame.getContentPane().add(new JLabel(docType + " " + text));
		frame.pack();
		Workbench.workArea.add(frame);
		frame.show();
	}
}
