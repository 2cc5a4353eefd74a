/*
 * Stand-in for the maker's process plug-in (com.st.trace.process): knows the external program a
 * wrapper started, whether it still runs, and stops it.
 */
package com.st.trace.process;

public class ProcessStatusManager {

	private Process process;

	public synchronized void setProcess(Process process) {
		this.process = process;
	}

	public synchronized boolean isRunning() {
		return process != null && process.isAlive();
	}

	/** Stops the running program, and waits until it has ended when wait is set. */
	public void terminate(boolean wait) {
		Process running;
		synchronized (this) {
			running = process;
			process = null;
		}
		if (running == null || !running.isAlive())
			return;
		running.descendants().forEach(ProcessHandle::destroy);
		running.destroy();
		if (wait) {
			try {
				running.waitFor();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Stops the running program on the user's command, without waiting. */
	public void terminateOnCommand() {
		terminate(false);
	}
}
