/*
 * Stand-in for the maker's TraceServer plug-in (com.st.trace.traceserver): starts the TraceServer
 * program on the port of the system property PORT_PROPERTY (default 7300), hands its output lines
 * to a printer and tells when the program says it is ready.
 */
package com.st.trace.traceserver;

import com.st.trace.process.streams.IStreamPrinter;
import com.st.trace.traceserver.manager.TraceServerStatusManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TraceServerWrapper {

	/** The system property naming the port the TraceServer listens on. */
	public static final String PORT_PROPERTY = "com.st.trace.traceserver.port";

	private final String path;
	private final IStreamPrinter printer;
	private final CountDownLatch ready = new CountDownLatch(1);

	public TraceServerWrapper(String path, IStreamPrinter printer) {
		this.path = path;
		this.printer = printer;
	}

	public static TraceServerStatusManager getStatusManager() {
		return TraceServerStatusManager.getInstance();
	}

	/**
	 * Starts the program in its own folder (its execution directory) and registers it with the
	 * status manager. Returns null, after printing why, when it cannot be started.
	 */
	public Process execute() {
		Process process;
		try {
			process = new ProcessBuilder(path, "--port=" + Integer.getInteger(PORT_PROPERTY, 7300))
					.directory(new File(path).getParentFile()).redirectErrorStream(true).start();
		} catch (IOException e) {
			printer.println("cannot start " + path + ": " + e.getMessage());
			return null;
		}
		getStatusManager().setProcess(process);
		// the server would outlive the workbench and keep its port
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		Thread output = new Thread(() -> {
			try (BufferedReader lines = process.inputReader()) {
				for (String line; (line = lines.readLine()) != null;) {
					printer.println(line);
					if (line.startsWith("ready"))
						ready.countDown();
				}
			} catch (IOException e) {
				// the program has ended
			}
		}, "TraceServer output");
		output.setDaemon(true);
		output.start();
		return process;
	}

	/** True once the program has printed that it is ready, false after timeout milliseconds. */
	public boolean waitForInitialization(int timeout) {
		try {
			return ready.await(timeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
	}
}
