/*
 * Stand-in for the maker's decoder plug-in (com.st.trace.ostdecoder): an error reported by the
 * decoder in its record stream.
 */
package com.st.trace.ostdecoder.data;

public class SocketError {
	public String message;

	public SocketError(String message) {
		this.message = message;
	}
}
