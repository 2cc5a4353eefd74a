/*
 * Checks the trace view on its own. Records added to a started session become one styled line
 * each. A selected line is published through the workbench selection service. The pause and resume
 * commands hold and release new lines, and a filter hides rows and marks the part name and
 * tooltip. The component display preference re-renders shown lines, and a hidden view stops
 * following the pause state. Setup shows the view, inits it with an empty map and starts the
 * session; teardown pauses briefly and hides it.
 */
package com.st.trace.viewer.core.views.ost;

import static com.st.trace.viewer.core.data.persistence.DBPersistentRepositoryTest.record;
import static com.st.trace.viewer.core.data.persistence.DBPersistentRepositoryTest.typeFilter;
import static com.st.trace.viewer.core.data.persistence.DBPersistentRepositoryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.st.trace.ostdecoder.data.SocketData;
import com.st.trace.viewer.core.handlers.DataCollectionSourceProvider;
import com.st.trace.viewer.core.handlers.PauseCollectionHandler;
import com.st.trace.viewer.core.handlers.ResumeCollectionHandler;
import com.st.trace.viewer.core.Activator;
import com.st.trace.viewer.core.preferences.TraceViewerPreferencePage;
import com.st.trace.viewer.core.preferences.TraceViewerPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TraceViewTest {

	private final Object session = new Object();
	private TraceView view;

	@Before
	public void open() throws Exception {
		view = (TraceView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(TraceView.ID);
		view.init(new HashMap<>());
		view.start(session);
	}

	@After
	public void close() {
		waitFor(() -> false, 200);
		view.getSite().getPage().hideView(view);
	}

	private StyledText text() {
		return view.getViewer().getTextViewer().getText();
	}

	/** An OST record of component 1, group 2, trace 3. */
	private static SocketData ostRecord() {
		SocketData ost = record(11, "ost text");
		ost.ostHeader.comp_id = 1;
		ost.ostHeader.grp_id = 2;
		ost.ostHeader.trc_id = 3;
		return ost;
	}

	@Test
	public void recordsHandedToTheViewAreShownAsStyledLinesAndSelectable() {
		SocketData ost = ostRecord();
		SocketData mtt = record(14, "mtt text");
		mtt.mttHeader.component_id = 0x80010000L;
		mtt.mttHeader.hint = "hint!";
		view.addAll(session, Arrays.<Object>asList(record(6, "ascii text"), ost, mtt));
		view.end(session);
		waitFor(() -> text().getLineCount() == 3, 10000);

		assertEquals(3, view.getViewer().getRepository().size());
		String[] lines = text().getText().split("\n");
		// Each line ends with the record's kind label and payload. The OST line shows its
		// component, group and trace ids by number.
		assertTrue(lines[0], lines[0].endsWith(": ASCII: ascii text"));
		assertTrue(lines[1], lines[1].endsWith(": #1: #2: #3: ost text"));
		assertTrue(lines[2], lines[2].endsWith(": MTT/OS21: mtt text hint!"));
		List<StyleRange> hintStyles = new ArrayList<StyleRange>();
		// SWT calls line style listeners in the order they were added. This one therefore runs
		// after the view's own and sees the ranges it filled in. The redraw makes new
		// LineStyleEvents, and the last range of the hint line must share the hint style's Color
		// object.
		text().addLineStyleListener(event -> {
			if (event.lineText.endsWith("hint!"))
				hintStyles.add(event.styles[event.styles.length - 1]);
		});
		text().redraw();
		waitFor(() -> !hintStyles.isEmpty(), 5000);
		assertSame(TraceViewerPreferences.getInstance().getStyleHint().foreground, hintStyles.get(0).foreground);

		List<Object> selected = new ArrayList<Object>();
		ISelectionListener listener = (part, selection) -> selected.addAll(((IStructuredSelection) selection).toList());
		ISelectionService service = view.getSite().getWorkbenchWindow().getSelectionService();
		// Only selections from the trace view are heard. Post-selection events come late, hence
		// the wait.
		service.addPostSelectionListener(TraceView.ID, listener);
		view.getViewer().getTextViewer().selectAndRevealObject(view.getViewer().getRepository().getObjectAtLine(1),
				false, true);
		waitFor(() -> !selected.isEmpty(), 5000);
		service.removePostSelectionListener(TraceView.ID, listener);
		assertEquals("ost text", ((SocketData) selected.get(0)).payload);
	}

	@Test
	public void thePauseCommandHoldsTheLinesUntilResume() throws Exception {
		IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
		view.addAll(session, Arrays.<Object>asList(record(6, "a")));
		waitFor(() -> text().getCharCount() > 0, 10000);
		// Record "a" is shown before pausing. Record "b", added during the pause, goes into the
		// repository (size 2), but the text stays at one line until resume.
		handlers.executeCommand(PauseCollectionHandler.COMMAND_ID, null);
		view.addAll(session, Arrays.<Object>asList(record(6, "b")));
		waitFor(() -> false, 500);
		assertEquals(1, text().getLineCount());
		assertEquals(2, view.getViewer().getRepository().size());

		handlers.executeCommand(ResumeCollectionHandler.COMMAND_ID, null);
		waitFor(() -> text().getLineCount() == 2, 10000);
		assertEquals(2, text().getLineCount());
	}

	@Test
	public void aFilterShowsItsRowsAndMarksThePart() {
		view.addAll(session, Arrays.<Object>asList(record(6, "a"), record(11, "b"), record(6, "c")));
		view.end(session);
		waitFor(() -> text().getLineCount() == 3, 10000);
		view.filter(typeFilter(6, "ASCII only"));
		// Filtering on kind 6 keeps 2 of the 3 lines. The part name gets FILTER_TOKEN and the
		// tooltip becomes the filter's name; a null filter restores "Trace" and "No Filters".
		waitFor(() -> text().getLineCount() == 2 && view.getPartName().endsWith(TraceView.FILTER_TOKEN), 10000);
		assertTrue(text().getText().endsWith(": ASCII: c"));
		assertEquals("Trace" + TraceView.FILTER_TOKEN, view.getPartName());
		assertEquals("ASCII only", view.getTitleToolTip());

		view.filter(null);
		waitFor(() -> text().getLineCount() == 3 && view.getPartName().equals("Trace"), 10000);
		assertEquals("No Filters", view.getTitleToolTip());
	}

	@Test
	public void linesShownTakeTheNewComponentsFormat() {
		SocketData ost = ostRecord();
		view.addAll(session, Arrays.<Object>asList(ost));
		view.end(session);
		waitFor(() -> text().getCharCount() > 0, 10000);
		assertTrue(text().getText(), text().getText().endsWith(": #1: #2: #3: ost text"));

		// as the preference page's Apply does
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		// With the groups display setting, the same record redraws as "[1:2:3]" instead of "#1:
		// #2: #3:". The finally block restores the default and pushes it with update().
		store.setValue(TraceViewerPreferencePage.DISPLAY_GROUPS_KEY, TraceViewerPreferencePage.DISPLAY_GROUPS_ID);
		try {
			TraceViewerPreferences.getInstance().update();
			waitFor(() -> text().getText().contains("[1:2:3]"), 10000);
			assertTrue(text().getText(), text().getText().endsWith(": [1:2:3] ost text"));
		} finally {
			store.setToDefault(TraceViewerPreferencePage.DISPLAY_GROUPS_KEY);
			TraceViewerPreferences.getInstance().update();
		}
	}

	@Test
	public void aClosedViewNoLongerFollowsThePauseState() throws Exception {
		TraceView closed = view;
		closed.getSite().getPage().hideView(closed);
		DataCollectionSourceProvider provider = DataCollectionSourceProvider.getInstance();
		provider.setPaused(true);
		try {
			// The view was hidden before pausing, so its viewer must still be able to refresh
			// live.
			assertTrue(closed.getViewer().canLiveRefresh());
		} finally {
			provider.setPaused(false);
			// Opens a fresh view, so the @After hideView has a live view to act on.
			open();
		}
	}
}
