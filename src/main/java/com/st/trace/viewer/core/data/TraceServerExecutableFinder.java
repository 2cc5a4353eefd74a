/*
 * Executable finder that returns the trace server path from Utils.getTraceServer.
 */
package com.st.trace.viewer.core.data;

import com.st.trace.process.IExecutableFinder;
import com.st.trace.viewer.core.Utils;

public class TraceServerExecutableFinder implements IExecutableFinder {

	@Override
	public String getExecutablePath() {
		return Utils.getTraceServer();
	}

}
