/*
 * Stand-in for the host: a WireWorker that shows it is busy on a frame. While it works, the given
 * components (and all they hold) are disabled and the progress panel shows a button that cancels
 * the work.
 */
package com.evangelsoft.workbench.clientutil;

import com.evangelsoft.econnect.DataModel;
import com.evangelsoft.econnect.client.WireWorker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;

public class VisibleWireWorker extends WireWorker {
	private JPanel progressPanel;
	private final JButton cancelButton = new JButton(DataModel.getDefault().getCaption("CANCEL"));
	private Component[] components = new Component[0];
	private final Map<Component, Boolean> enabled = new LinkedHashMap<Component, Boolean>();

	public VisibleWireWorker() {
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
	}

	/** The title and style are not used here. */
	public void attachDesktop(String title, int style, JPanel progressPanel, Component[] components) {
		this.progressPanel = progressPanel;
		this.components = components;
	}

	@Override
	protected Component parent() {
		return progressPanel;
	}

	@Override
	protected void started() {
		for (Component component : components) {
			keep(component);
		}
		for (Component component : enabled.keySet()) {
			component.setEnabled(false);
		}
		if (progressPanel != null) {
			progressPanel.setLayout(new BorderLayout());
			progressPanel.add(cancelButton, BorderLayout.EAST);
			progressPanel.revalidate();
		}
	}

	/** Keeps the enabled state of the component and all it holds, to restore when the work ends. */
	private void keep(Component component) {
		enabled.put(component, component.isEnabled());
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				keep(child);
			}
		}
	}

	@Override
	protected void finished() {
		for (Map.Entry<Component, Boolean> entry : enabled.entrySet()) {
			entry.getKey().setEnabled(entry.getValue());
		}
		enabled.clear();
		if (progressPanel != null) {
			progressPanel.removeAll();
			progressPanel.revalidate();
			progressPanel.repaint();
		}
	}
}
