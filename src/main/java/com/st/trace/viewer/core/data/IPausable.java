/*
 * A pause-capable source with a readable, settable pause flag and listeners.
 */
package com.st.trace.viewer.core.data;

public interface IPausable {
	public boolean isPaused();
	public void setPaused(boolean isPaused);
	public void addListener(IPausableListener listener);
	public void removeListener(IPausableListener listener);
}
