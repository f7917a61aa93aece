/* Stand-in for the host: a record set built for one answer and not kept on the server. */
package com.evangelsoft.econnect.dataformat;

public class TransientRecordSet extends RecordSet {
	private static final long serialVersionUID = 1L;
}
