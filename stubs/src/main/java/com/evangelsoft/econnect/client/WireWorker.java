/*
 * Stand-in for the host: runs a piece of client work off the Swing thread, then on the Swing
 * thread hands its result to the hook, its failure to the corrector (or shows it when there is
 * none), or, when the work was cancelled, calls the resumer.
 */
package com.evangelsoft.econnect.client;

import com.evangelsoft.econnect.util.ExceptionFormat;
import com.evangelsoft.workbench.swing.JOptionPane;

import java.awt.Component;

import javax.swing.SwingUtilities;

public class WireWorker {
	public interface Worker {
		Object work() throws Throwable;
	}

	public interface Hook {
		void hook(Object value);
	}

	public interface Corrector {
		void correct(Throwable ex);
	}

	public interface Resumer {
		void resume();
	}

	private Worker worker;
	private Hook hook;
	private Corrector corrector;
	private Resumer resumer;
	private Thread thread;

	public void setWorker(Worker worker) {
		this.worker = worker;
	}

	public void setHook(Hook hook) {
		this.hook = hook;
	}

	public void setCorrector(Corrector corrector) {
		this.corrector = corrector;
	}

	public void setResumer(Resumer resumer) {
		this.resumer = resumer;
	}

	/** Call on the Swing thread. */
	public void start() {
		final Worker work = worker;
		started();
		thread = new Thread("WireWorker") {
			public void run() {
				Object result = null;
				Throwable failure = null;
				try {
					result = work.work();
				} catch (Throwable e) {
					failure = e;
				}
				final Thread self = this;
				final Object value = result;
				final Throwable error = failure;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (thread != self) {
							return;
						}
						thread = null;
						finished();
						if (error == null) {
							if (hook != null) {
								hook.hook(value);
							}
						} else if (corrector != null) {
							corrector.correct(error);
						} else {
							JOptionPane.showMessageDialog(parent(), ExceptionFormat.format(error), null, 0);
						}
					}
				});
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	/** Stops waiting for the work (its result is dropped) and calls the resumer. */
	public void cancel() {
		if (thread == null) {
			return;
		}
		thread.interrupt();
		thread = null;
		finished();
		if (resumer != null) {
			resumer.resume();
		}
	}

	/** Where a failure with no corrector is shown. */
	protected Component parent() {
		return null;
	}

	/** Called on start, on the Swing thread. */
	protected void started() {
	}

	/** Called when the work has ended or was cancelled, on the Swing thread, before the hook. */
	protected void finished() {
	}
}
