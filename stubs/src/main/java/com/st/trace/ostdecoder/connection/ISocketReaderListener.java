/*
 * Stand-in for the maker's decoder plug-in (com.st.trace.ostdecoder): receives what the decoder
 * sends on its socket.
 */
package com.st.trace.ostdecoder.connection;

import com.st.trace.ostdecoder.data.SocketData;
import com.st.trace.ostdecoder.data.SocketError;

public interface ISocketReaderListener {
	void start();

	void raiseData(SocketData data);

	void raiseProgress(long totalSize);

	void error(SocketError error);

	void end();
}
