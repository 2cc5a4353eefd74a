/*
 * Checks the TraceViewerPreferences singleton. Values written to the plug-in's preference store
 * take effect only after update, which notifies every registered listener, and OK on two
 * preference pages gives the same notification. The before and after methods register the listener
 * and reset the changed keys, calling update so the singleton matches the store for later tests.
 */
package com.st.trace.viewer.core.preferences;

import static org.junit.Assert.assertEquals;

import com.st.trace.ostdecoder.DecoderArguments;
import com.st.trace.viewer.core.Activator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TraceViewerPreferencesTest {

	/**
	 * 3723 s is 1 h 2 min 3 s; the remaining 004005006 ns give 4 ms, 5 us and 6 ns.
	 */
	private static final long TIME = 3723004005006L; // 1 h 2 min 3 s 4 ms 5 us 6 ns

	private final IPreferenceStore store = Activator.getDefault().getPreferenceStore();
	private final TraceViewerPreferences preferences = TraceViewerPreferences.getInstance();
	private final List<TraceViewerPreferences> notified = new ArrayList<TraceViewerPreferences>();
	private final ITraceViewerPreferencesListener listener = notified::add;

	@Before
	public void listen() {
		preferences.addListener(listener);
	}

	@After
	public void restore() {
		preferences.removeListener(listener);
		store.setToDefault(TraceViewerPreferencePage.TIME_FORMAT_KEY);
		store.setToDefault(TraceViewerPreferencePage.TIME_PRECISION_KEY);
		store.setToDefault(TraceServerPreferencePage.STMPROBE_HOME_KEY);
		preferences.update();
	}

	@Test
	public void updateRereadsTheTimeFormatAndNotifiesListeners() {
		store.setValue(TraceViewerPreferencePage.TIME_FORMAT_KEY, TraceViewerPreferencePage.TIME_FORMAT_RAW);
		store.setValue(TraceViewerPreferencePage.TIME_PRECISION_KEY, TraceViewerPreferencePage.TIME_PRECISION_MS);
		// The old format still applies before update: h:mm:ss with six fraction digits, so the 6
		// ns are not shown.
		assertEquals("1:02:03.004005", preferences.getTimeFormat().format(TIME));
		preferences.update();
		// Raw format in ms: 3723004005006 ns divided by 1000000 gives 3723004.
		assertEquals("3723004:", preferences.getTimeFormat().format(TIME));
		assertEquals(1, notified.size());
	}

	@Test
	public void okOnTheColorsAndTraceServerPagesNotifiesListeners() {
		Shell shell = new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		try {
			// Each page is initialised and its controls are created on a throwaway shell before
			// performOk, as in a real dialog.
			for (FieldEditorPreferencePage page : new FieldEditorPreferencePage[] { new ColorsAndFontsPreferencePage(),
					new TraceServerPreferencePage() }) {
				((IWorkbenchPreferencePage) page).init(PlatformUI.getWorkbench());
				page.createControl(shell);
				// what the preference dialog's OK does
				page.performOk();
			}
			// One notification per page.
			assertEquals(2, notified.size());
		} finally {
			shell.dispose();
		}
	}

	@Test
	public void argumentsSelectingTheSTMProbeGiveItsHomeUntilTheNextUpdate() {
		store.setValue(TraceServerPreferencePage.STMPROBE_HOME_KEY, "STORED_HOME");
		// Arguments selecting the STMPROBE mode make their input the home, overriding the stored
		// value.
		preferences.update(new DecoderArguments().setInputType(2).setInputTypeTraceServerMode("STMPROBE")
				.setInput("GIVEN_HOME"));
		assertEquals("GIVEN_HOME", preferences.getTraceServerSTMProbeHome());
		// update without arguments rereads the store, so the stored home returns.
		preferences.update();
		assertEquals("STORED_HOME", preferences.getTraceServerSTMProbeHome());
	}
}
