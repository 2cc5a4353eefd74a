/*
 * Runs the open command with decoder command lines and checks that a three-line capture ends up
 * decoded in the trace view's repository and reported in the decoder console. open writes the
 * capture and a one-instance dictionary into a temporary folder and passes the arguments to the
 * handler through the trigger event. assertDecoded polls both views. The second test feeds the
 * same capture through a trace server on a free port, and always terminates that server
 * afterwards.
 */
package com.st.trace.viewer.core.handlers;

import static com.st.trace.viewer.core.data.persistence.DBPersistentRepositoryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.st.trace.ostdecoder.data.SocketData;
import com.st.trace.traceserver.TraceServerWrapper;
import com.st.trace.viewer.core.Utils;
import com.st.trace.viewer.core.data.persistence.DBPersistentRepository;
import com.st.trace.viewer.core.views.console.DecoderConsoleView;
import com.st.trace.viewer.core.views.ost.TraceView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OpenTraceFileHandlerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

	/** Runs the open command on a decoder command line, as a product's launcher does. */
	private void open(String... commandLine) throws Exception {
		// The dictionary's instance carries classname main, which assertDecoded reads back from
		// the repository.
		Files.writeString(new File(folder.getRoot(), "capture.txt").toPath(),
				"1000 6 1 3 boot\n2000 11 2 4 1,2,7 run\n3000 14 0 0 2,0,0x80010001,5,1,3,,hint mtt\n");
		Files.writeString(new File(folder.getRoot(), "d.xml").toPath(), "<dictionary name='d'><component id='1' name='Core'>"
				+ "<group id='2' name='Boot'><trace id='3' name='t'><instance id='7' loc_ref='1' line='4' classname='main'"
				+ " methodname='run'/></trace></group></component></dictionary>");
		Event trigger = new Event();
		// The arguments reach the handler through the trigger event's data, built from the command
		// line and the temporary folder.
		trigger.data = Utils.saveArguments(Arrays.asList(commandLine), folder.getRoot());
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(OpenTraceFileHandler.COMMAND_ID, trigger);
	}

	/** Waits until the views hold the three records and the console the given line, and checks them. */
	private void assertDecoded(String consoleLine) {
		// Both views are looked up only after the command has run. findView gives null for a view
		// that is not open, so these lines assume the command opened them.
		DBPersistentRepository repository = ((TraceView) page.findView(TraceView.ID)).getViewer().getRepository();
		DecoderConsoleView console = (DecoderConsoleView) page.findView(DecoderConsoleView.ID);
		// a record counts in size() before its row is committed, so the row is waited for too
		waitFor(() -> repository.size() == 3 && repository.getObjectAtLine(1) != null
				&& console.getViewer().getText().getText().contains("records decoded"), 20000);
		assertEquals(3, repository.size());
		assertEquals("main", ((SocketData) repository.getObjectAtLine(1)).instance.getClassname());
		assertTrue(console.getViewer().getText().getText(), console.getViewer().getText().getText().contains(consoleLine));
	}

	@Test
	public void openCommandDecodesTheCaptureIntoTheViews() throws Exception {
		open("-i", "capture.txt", "-d", "d.xml");
		assertDecoded("INFO: 3 records decoded");
	}

	@Test
	public void traceServerInputIsServedByAnAutoLaunchedTraceServer() throws Exception {
		// Port 0 makes the OS pick a free port. The socket is closed before the trace server binds
		// the port, so the port is only likely to be still free.
		try (ServerSocket free = new ServerSocket(0)) {
			System.setProperty(TraceServerWrapper.PORT_PROPERTY, Integer.toString(free.getLocalPort()));
		}
		try {
			// The capture is given by absolute path here. FILE_TS_STP is the same request kind
			// that TraceServerTest sends to the server directly.
			open("-i", new File(folder.getRoot(), "capture.txt").getPath(), "-s", "FILE_TS_STP", "d.xml");
			assertDecoded("TraceServer: ready");
		} finally {
			// Terminating in finally keeps a failed assertion from leaving the server process
			// running into later tests.
			TraceServerWrapper.getStatusManager().terminate(true);
		}
	}
}
