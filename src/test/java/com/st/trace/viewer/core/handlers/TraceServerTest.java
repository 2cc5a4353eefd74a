/*
 * Starts a real trace server process on a free port before each test, collecting its output lines,
 * and stops it afterwards. The port property is set before the wrapper is created, so the server
 * and request use the same port. The cleanup clears that property again. One test talks to the
 * server over a plain socket; the other checks that a manual launch policy stops the running
 * server.
 */
package com.st.trace.viewer.core.handlers;

import static com.st.trace.viewer.core.data.persistence.DBPersistentRepositoryTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.trace.traceserver.TraceServerWrapper;
import com.st.trace.viewer.core.Activator;
import com.st.trace.viewer.core.Utils;
import com.st.trace.viewer.core.preferences.TraceServerPreferencePage;
import com.st.trace.viewer.core.preferences.TraceViewerPreferences;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TraceServerTest {

	private final List<String> lines = new CopyOnWriteArrayList<String>();
	private int port;
	private Process process;

	@Before
	public void startTraceServer() throws Exception {
		// Port 0 makes the OS pick a free port; the socket is closed so that the server can bind
		// it.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		System.setProperty(TraceServerWrapper.PORT_PROPERTY, Integer.toString(port));
		// Each output line of the server is appended to lines. A CopyOnWriteArrayList lets lines
		// be filled from another thread while the test polls it.
		TraceServerWrapper wrapper = new TraceServerWrapper(Utils.getTraceServer(), lines::add);
		process = wrapper.execute();
		assertTrue(wrapper.waitForInitialization(10000));
		assertTrue(TraceServerWrapper.getStatusManager().isRunning());
	}

	@After
	public void stopTraceServer() {
		TraceServerWrapper.getStatusManager().terminate(true);
		System.clearProperty(TraceServerWrapper.PORT_PROPERTY);
	}

	@Test
	public void servesTheRequestedFileAndPrintsItsLines() throws Exception {
		Path capture = Files.createTempFile("capture", ".txt");
		capture.toFile().deleteOnExit();
		Files.writeString(capture, "record 1\nrecord 2\n");
		// The reply must be exactly the file's bytes.
		assertArrayEquals(Files.readAllBytes(capture), request("FILE_TS_STP " + capture));
		// A missing file gets an empty reply, and the server prints an error line for it.
		assertEquals(0, request("FILE_OTHER " + capture + ".missing").length);
		// Three lines are expected in order: ready at start-up, one for the served request, and
		// one for the error.
		waitFor(() -> lines.size() == 3, 5000);
		assertTrue(lines.get(0), lines.get(0).startsWith("ready"));
		assertTrue(lines.get(1), lines.get(1).startsWith("served FILE_TS_STP"));
		assertTrue(lines.get(2), lines.get(2).startsWith("error"));
	}

	@Test
	public void manualLaunchPolicyStopsTheRunningTraceServer() {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		// The finally block restores the default policy and updates again so later tests see it.
		// The assertions after it show that restoring the default does not relaunch the server.
		store.setValue(TraceServerPreferencePage.LAUNCH_POLICY_KEY, TraceServerPreferencePage.LAUNCH_POLICY_MANUAL);
		try {
			TraceViewerPreferences.getInstance().update();
		} finally {
			store.setToDefault(TraceServerPreferencePage.LAUNCH_POLICY_KEY);
			TraceViewerPreferences.getInstance().update();
		}
		assertFalse(TraceServerWrapper.getStatusManager().isRunning());
		assertFalse(process.isAlive());
	}

	private byte[] request(String line) throws Exception {
		// Sends one newline-terminated UTF-8 line. readAllBytes returns only at end of stream, so
		// the server must close each connection after replying.
		try (Socket socket = new Socket("127.0.0.1", port)) {
			socket.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
			return socket.getInputStream().readAllBytes();
		}
	}
}
