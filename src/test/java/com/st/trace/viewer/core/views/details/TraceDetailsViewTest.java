/*
 * Drives the details view together with a trace view. Records are added to a started trace
 * session, then all trace lines are selected, and the details table must show one row per record.
 * The details tool bar actions are run as their buttons would: linking, Clear, hexadecimal values
 * and relative timestamps. DetailsSaveToFileJob must write only the shown columns and report a
 * failed write. Setup shows both views and starts a session on the session token; teardown pauses
 * briefly, then hides both.
 */
package com.st.trace.viewer.core.views.details;

import static com.st.trace.viewer.core.data.persistence.DBPersistentRepositoryTest.record;
import static com.st.trace.viewer.core.data.persistence.DBPersistentRepositoryTest.waitFor;
import static org.junit.Assert.assertEquals;

import com.st.dataviewers.abstractviewers.STDataViewersHideShowManager;
import com.st.trace.ostdecoder.data.SocketData;
import com.st.trace.viewer.core.actions.DetailsSaveToFileJob;
import com.st.trace.viewer.core.preferences.TraceViewerPreferences;
import com.st.trace.viewer.core.views.ost.TraceView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TraceDetailsViewTest {

	/**
	 * Column index of the payload. The first test checks this column's header, so a change in
	 * column order fails there first.
	 */
	private static final int PAYLOAD = 34;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Session token: the same object goes to start, addAll and end.
	 */
	private final Object session = new Object();
	private TraceView trace;
	private TraceDetailsView details;

	@Before
	public void open() throws Exception {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		details = (TraceDetailsView) page.showView(TraceDetailsView.ID);
		trace = (TraceView) page.showView(TraceView.ID);
		trace.init(new HashMap<>());
		trace.start(session);
	}

	@After
	public void close() {
		// The condition never holds, so this call only pauses before the views are hidden.
		waitFor(() -> false, 200);
		trace.getSite().getPage().hideView(trace);
		details.getSite().getPage().hideView(details);
	}

	private StyledText text() {
		return trace.getViewer().getTextViewer().getText();
	}

	/** Feeds records (two or more) to the trace view and selects all its lines. */
	private Table select(SocketData... records) {
		// Ending the session after adding is followed by a wait until the text has one line per
		// record.
		trace.addAll(session, Arrays.<Object>asList(records));
		trace.end(session);
		waitFor(() -> text().getLineCount() == records.length, 10000);
		text().selectAll();
		// The KeyUp stands in for the user's key after the selection is set, so the view acts on
		// the new selection.
		text().notifyListeners(SWT.KeyUp, new Event());
		Table table = details.getSTViewer().getViewer().getTable();
		waitFor(() -> table.getItemCount() == records.length, 5000);
		return table;
	}

	/** Runs the tool bar action of the details view named text, as its button does. */
	private void click(String text) {
		// Every tool bar item whose action has that text is run. A check-box action is toggled
		// first, as a button press flips its state before run.
		for (IContributionItem item : details.getViewSite().getActionBars().getToolBarManager().getItems()) {
			IAction action = item instanceof ActionContributionItem ? ((ActionContributionItem) item).getAction() : null;
			if (action != null && action.getText().equals(text)) {
				if (action.getStyle() == IAction.AS_CHECK_BOX)
					action.setChecked(!action.isChecked());
				action.run();
			}
		}
	}

	@Test
	public void selectedTraceLinesAreDetailedUntilUnlinkedAndADoubleClickRevealsOne() {
		SocketData ost = record(11, "ost text");
		ost.stpHeader.master_id = 5;
		Table table = select(record(6, "ascii"), ost, record(6, "last"));
		assertEquals("Details (3 selected items)", details.getPartName());
		assertEquals("Payload", table.getColumn(PAYLOAD).getText());
		assertEquals("ost text", table.getItem(1).getText(PAYLOAD));
		// Column 2 shows the master id set above, 5. Column 4 of the first record shows "-".
		assertEquals("5", table.getItem(1).getText(2));
		assertEquals("-", table.getItem(0).getText(4));

		table.setSelection(2);
		table.notifyListeners(SWT.DefaultSelection, new Event());
		assertEquals(text().getLine(2), text().getSelectionText());

		waitFor(() -> false, 300);
		click("Link with Trace view selection");
		int count = table.getItemCount();
		String first = table.getItem(0).getText(PAYLOAD);
		trace.getViewer().selectAndRevealObject(trace.getViewer().getRepository().getObjectAtLine(0), false, true);
		waitFor(() -> false, 300);
		assertEquals(count + " " + first, table.getItemCount() + " " + table.getItem(0).getText(PAYLOAD));
		click("Clear");
		assertEquals(0, table.getItemCount());
		assertEquals("Details", details.getPartName());
		// Turns linking back on, undoing the toggle above.
		click("Link with Trace view selection");
	}

	@Test
	public void theSaveJobWritesTheShownColumnsOfTheRows() throws Exception {
		Table table = select(record(6, "a"), record(11, "bb"));
		STDataViewersHideShowManager columns = details.getSTViewer().getHideShowManager();
		// Column 1 is hidden. Each expected line holds only column 0 and the payload, joined by
		// the tab given to the job. For the record with payload "a", that is the row's column 0
		// text, a tab, then "a".
		columns.setColumnState(1, STDataViewersHideShowManager.STATE_HIDDEN);
		File file = folder.newFile("details.csv");
		Job job = new DetailsSaveToFileJob(file, "\t", details.getSTViewer());
		job.schedule();
		waitFor(() -> job.getResult() != null, 10000);
		// Shown again before the asserts, so a failing assert does not leave the column hidden.
		columns.setColumnState(1, STDataViewersHideShowManager.STATE_SHOWN);

		assertEquals(IStatus.OK, job.getResult().getSeverity());
		assertEquals(Arrays.asList(table.getItem(0).getText(0) + "\ta", table.getItem(1).getText(0) + "\tbb"),
				Files.readAllLines(file.toPath()));

		// a device with no space left: the write fails, and the job says so
		Job full = new DetailsSaveToFileJob(new File("/dev/full"), "\t", details.getSTViewer());
		full.schedule();
		waitFor(() -> full.getResult() != null, 10000);
		// The job must report the failure through an ERROR result rather than throw.
		assertEquals(IStatus.ERROR, full.getResult().getSeverity());
	}

	@Test
	public void hexadecimalAndRelativeTimestampsFollowTheirToggles() {
		SocketData late = record(6, "late");
		late.stpHeader.master_id = 26;
		Table table = select(late, record(6, "a"));
		click("Display hexadecimal values");
		click("Display relative timestamps");
		// Master id 26 in hexadecimal mode shows as 8 hex digits with the decimal in brackets.
		assertEquals("0x0000001a [26]", table.getItem(0).getText(2));
		assertEquals(TraceViewerPreferences.getInstance().getDetailedTimeFormat().format(3), table.getItem(0).getText(0));

		// The second pair of clicks switches both toggles off again. The first row's id then shows
		// as plain decimal, and its time takes the value checked below.
		click("Display hexadecimal values");
		click("Display relative timestamps");
		assertEquals("26", table.getItem(0).getText(2));
		assertEquals(TraceViewerPreferences.getInstance().getDetailedTimeFormat().format(1004), table.getItem(0).getText(0));
	}
}
