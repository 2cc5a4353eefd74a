/*
 * Callbacks for a pausable source's start, pause changes and end.
 */
package com.st.trace.viewer.core.data;

public interface IPausableListener {
	public void start(IPausable pausable);
	public void pause(boolean pause);
	public void end();
}
