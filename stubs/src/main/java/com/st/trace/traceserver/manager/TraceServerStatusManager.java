/*
 * Stand-in for the maker's TraceServer plug-in (com.st.trace.traceserver): the status of the
 * TraceServer program that TraceServerWrapper started.
 */
package com.st.trace.traceserver.manager;

import com.st.trace.process.ProcessStatusManager;

public class TraceServerStatusManager extends ProcessStatusManager {

	private static final TraceServerStatusManager instance = new TraceServerStatusManager();

	public static TraceServerStatusManager getInstance() {
		return instance;
	}
}
