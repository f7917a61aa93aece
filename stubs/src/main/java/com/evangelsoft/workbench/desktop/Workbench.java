/*
 * Stand-in for the host: the desktop, a window whose work area holds the frames. Its main starts
 * the server stand-in in the same process, with the tasks file that the setting host.tasks names
 * (none without it), and opens the frames named on the command line.
 */
package com.evangelsoft.workbench.desktop;

import com.evangelsoft.econnect.server.Server;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

public class Workbench extends JFrame {
	private static final long serialVersionUID = 1L;

	public static JDesktopPane workArea = new JDesktopPane();

	public Workbench() {
		super("Workbench");
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		getContentPane().add(workArea);
		setSize(1280, 800);
	}

	/** Usage: Workbench FRAME_CLASS... (frames with a constructor without arguments). */
	public static void main(final String[] args) throws Exception {
		Server.start(System.getProperty("host.tasks"));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				new Workbench().setVisible(true);
				for (int i = 0; i < args.length; i++) {
					try {
						JInternalFrame frame = (JInternalFrame) Class.forName(args[i]).newInstance();
						frame.setLocation(i * 40, i * 40);
						workArea.add(frame);
						frame.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
