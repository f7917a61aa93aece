/* Stand-in for the host: a holder that a call fills for its caller. */
package com.evangelsoft.econnect.dataformat;

import java.io.Serializable;

public class VariantHolder<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	public T value;

	public VariantHolder() {
	}

	public VariantHolder(T value) {
		this.value = value;
	}
}
