/* Stand-in for the host: a piece of server code that a client test runs on the server. */
package com.evangelsoft.econnect.util;

public interface Wedge {
	void run(Object value) throws Exception;
}
