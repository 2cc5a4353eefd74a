/*
 * Runs the decoder wrapper on a capture file in a temporary directory and checks what it reports:
 * records with their header fields, errors, printed lines and progress, also when one line is
 * malformed.
 */
package com.st.trace.viewer.core.handlers;

import static com.st.trace.viewer.core.data.persistence.DBPersistentRepositoryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.st.trace.ostdecoder.DecoderArguments;
import com.st.trace.ostdecoder.DecoderWrapper;
import com.st.trace.ostdecoder.connection.ISocketReaderListener;
import com.st.trace.ostdecoder.data.SocketData;
import com.st.trace.ostdecoder.data.SocketError;
import com.st.trace.viewer.core.Utils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class DecoderWrapperTest {

	/**
	 * Synchronized lists and volatile fields, so values written by callbacks on any thread are
	 * seen by the polling test.
	 */
	private final List<String> lines = new Vector<String>();
	private final List<SocketData> records = new Vector<SocketData>();
	private final List<String> errors = new Vector<String>();
	private volatile long progress;
	private volatile boolean ended;

	@Test
	public void recordsOfEachTypeAreDecodedWithTheirHeaders() throws Exception {
		String capture = "1000 6 1 3 boot: hello\n2500 11 2 4 0x10,1,3 value=42\n"
				+ "4000 14 0 0 2,0,0x80010001,5,1,3,,%d 17\n3000 11 2 4 0x10,2,1 again\n";
		run(capture);
		// Records come in input order, so index 2 is the MTT line and index 3 the last OST line.
		assertEquals(4, records.size());
		assertEquals("boot: hello", records.get(0).payload);
		SocketData ost = records.get(3);
		assertEquals(0x10, ost.ostHeader.comp_id);
		assertEquals(2, ost.ostHeader.grp_id);
		// 500 is 3000 minus 2500, the earlier OST line with the same two numbers, not the 4000 of
		// the MTT line just before.
		assertEquals(500, ost.elapsed);
		SocketData mtt = records.get(2);
		assertEquals("ST40/TRACE/OS21/%d/17", mtt.mttHeader.getTargetName() + "/" + mtt.mttHeader.getCommandName()
				+ "/" + mtt.mttHeader.getComponentName() + "/" + mtt.mttHeader.hint + "/" + mtt.payload);
		assertTrue(lines.contains("INFO: 4 records decoded, 0 malformed lines"));
		// The capture is ASCII, so the last progress report equals its length: the whole file.
		assertEquals(capture.length(), progress);
	}

	@Test
	public void aMalformedLineIsReportedAndDecodingGoesOn() throws Exception {
		run("1000 6 1 3 a\n2000 11 1 3 0x10,1 short\n3000 6 1 3 b\n");
		assertEquals(2, records.size());
		assertEquals(List.of("line 2: OST header needs 3 or 11 values"), errors);
		assertTrue(lines.contains("ERROR: line 2: OST header needs 3 or 11 values: 2000 11 1 3 0x10,1 short"));
	}

	/** Runs the decoder on the capture until its records have ended and its last line is printed. */
	private void run(String capture) throws Exception {
		File dir = Files.createTempDirectory("capture").toFile();
		Files.writeString(new File(dir, "capture.txt").toPath(), capture);
		DecoderArguments arguments = new DecoderArguments().setInput("capture.txt").setWorkingDirectory(dir);
		new DecoderWrapper(Utils.getDecoder(), arguments, lines::add, new ISocketReaderListener() {
			public void start() {
			}

			public void raiseData(SocketData data) {
				records.add(data);
			}

			public void raiseProgress(long totalSize) {
				progress = totalSize;
			}

			public void error(SocketError error) {
				errors.add(error.message);
			}

			public void end() {
				ended = true;
			}
		}).execute();
		// Both the end callback and the summary line are awaited, for at most 10 seconds.
		waitFor(() -> ended && lines.stream().anyMatch(line -> line.contains("records decoded")), 10000);
	}
}
