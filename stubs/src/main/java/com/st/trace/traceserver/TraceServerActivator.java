/*
 * Stand-in for the activator of the maker's TraceServer plug-in: gives the log of the bundle that
 * holds the TraceServer stand-ins.
 */
package com.st.trace.traceserver;

import org.eclipse.core.runtime.ILog;

public class TraceServerActivator {

	private static final TraceServerActivator plugin = new TraceServerActivator();

	public static TraceServerActivator getDefault() {
		return plugin;
	}

	public ILog getLog() {
		return ILog.of(TraceServerActivator.class);
	}
}
