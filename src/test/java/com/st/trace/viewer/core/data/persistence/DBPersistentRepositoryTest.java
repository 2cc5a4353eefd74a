/*
 * Tests DBPersistentRepository on a fresh database file per test: committed records read back by
 * zero-based line with their headers, and a filter applied by a background job keeping only the
 * rows it accepts, stored before or after it. The static helpers are reused by other tests.
 */
package com.st.trace.viewer.core.data.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.st.trace.ostdecoder.data.MTTHeader;
import com.st.trace.ostdecoder.data.OSTHeader;
import com.st.trace.ostdecoder.data.STPHeader;
import com.st.trace.ostdecoder.data.SocketData;
import com.st.trace.viewer.core.filter.IDBRepositoryFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DBPersistentRepositoryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private DBPersistentRepository repository;

	/** A record of type with an STP header, and the OST or MTT header that type carries. */
	public static SocketData record(int type, String payload) {
		SocketData data = new SocketData();
		data.type = type;
		// The timestamp grows with the payload length, so "ost" gets 1003 and "ascii" 1005.
		data.timestamp = 1000 + payload.length();
		data.payload = payload;
		data.stpHeader = new STPHeader();
		// Only types 11 and 12 carry an OST header and type 14 an MTT header; the other types
		// leave those headers unassigned.
		if (type == 11 || type == 12)
			data.ostHeader = new OSTHeader();
		if (type == 14)
			data.mttHeader = new MTTHeader();
		return data;
	}

	/** A filter keeping the records of type, described by description. */
	public static IDBRepositoryFilter typeFilter(int type, String description) {
		// The SQL condition and isFiltered both select the given type, so the filter answers alike
		// as a query or on one record.
		return new IDBRepositoryFilter() {
			public String getFilterCondition() {
				return " WHERE type = " + type;
			}

			public boolean isFiltered(Object object) {
				return ((SocketData) object).type == type;
			}

			public String getDescription() {
				return description;
			}
		};
	}

	/** Runs the event loop until condition holds, for at most millis. */
	public static void waitFor(BooleanSupplier condition, long millis) {
		// Display.getCurrent is null off the UI thread, so callers must run on it.
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				// With no event pending, a 20 ms timer wakes sleep, so the condition is checked
				// again even when nothing else arrives.
				display.timerExec(20, () -> {});
				display.sleep();
			}
		}
	}

	@Before
	public void open() throws Exception {
		repository = new DBPersistentRepository(folder.newFile("t.ostdb").getPath());
	}

	@After
	public void close() throws Exception {
		repository.close();
	}

	@Test
	public void addedRecordsAreReadBackByLine() {
		SocketData ost = record(11, "ost");
		ost.ostHeader.comp_id = 7;
		ost.ostHeader.btr_component_handle = 9;
		SocketData mtt = record(14, "mtt");
		mtt.mttHeader.component_name = "comp";
		mtt.mttHeader.hint = "hint";
		repository.add(record(6, "ascii"));
		repository.add(ost);
		repository.add(mtt);
		repository.commit();

		assertEquals(3, repository.size());
		SocketData read = (SocketData) repository.getObjectAtLine(1);
		assertEquals("ost", read.payload);
		assertEquals(7, read.ostHeader.comp_id);
		assertEquals(9, read.ostHeader.btr_component_handle);
		List<Object> last = new ArrayList<Object>(repository.getObjects(1, 5));
		assertEquals(2, last.size());
		assertEquals("hint", ((SocketData) last.get(1)).mttHeader.hint);
		assertEquals(Integer.valueOf(2), repository.getLineOfObject(last.get(1)));
		assertNull(repository.getObjectAtLine(3));
	}

	private void setFilterAndWait(IDBRepositoryFilter filter) {
		repository.setFilter(filter);
		// Waiting ends once no job named "Updating filters..." is left, or after 10 seconds.
		waitFor(() -> Arrays.stream(Job.getJobManager().find(null))
				.noneMatch(job -> job.getName().equals("Updating filters...")), 10000);
	}

	@Test
	public void aFilterKeepsTheRowsItAcceptsOldAndNew() {
		repository.add(record(6, "a"));
		repository.add(record(11, "b"));
		repository.add(record(6, "c"));
		repository.commit();
		setFilterAndWait(typeFilter(6, "ASCII"));
		repository.add(record(14, "d"));
		repository.add(record(6, "e"));
		repository.commit();

		assertEquals(3, repository.size());
		assertEquals("c", ((SocketData) repository.getObjectAtLine(1)).payload);
		assertEquals("e", ((SocketData) repository.getObjectAtLine(2)).payload);
	}

	@Test
	public void aFilterSetBeforeACommitKeepsTheBatchedRows() {
		// These two records are added but not committed when the filter is set, and the test
		// expects the kept one, a, to be counted.
		repository.add(record(6, "a"));
		repository.add(record(11, "b"));
		setFilterAndWait(typeFilter(6, "ASCII"));

		assertEquals(1, repository.size());
		assertEquals("a", ((SocketData) repository.getObjectAtLine(0)).payload);
	}
}
