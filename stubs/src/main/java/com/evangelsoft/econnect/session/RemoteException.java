/* Stand-in for the host: the failure of a remote call. */
package com.evangelsoft.econnect.session;

public class RemoteException extends Exception {
	private static final long serialVersionUID = 1L;

	public RemoteException(String message) {
		super(message);
	}

	public RemoteException(String message, Throwable cause) {
		super(message, cause);
	}
}
