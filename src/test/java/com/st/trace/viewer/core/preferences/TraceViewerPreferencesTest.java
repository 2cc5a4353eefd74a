package com.st.trace.viewer.core.preferences;

import static org.junit.Assert.assertEquals;

import com.st.trace.viewer.core.Activator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.Test;

public class TraceViewerPreferencesTest {

	private static final long TIME = 3723004005006L; // 1 h 2 min 3 s 4 ms 5 us 6 ns

	@Test
	public void updateRereadsTheTimeFormatAndNotifiesListeners() {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		TraceViewerPreferences preferences = TraceViewerPreferences.getInstance();
		final List<TraceViewerPreferences> notified = new ArrayList<TraceViewerPreferences>();
		ITraceViewerPreferencesListener listener = notified::add;
		preferences.addListener(listener);
		try {
			store.setValue(TraceViewerPreferencePage.TIME_FORMAT_KEY, TraceViewerPreferencePage.TIME_FORMAT_RAW);
			store.setValue(TraceViewerPreferencePage.TIME_PRECISION_KEY, TraceViewerPreferencePage.TIME_PRECISION_MS);
			assertEquals("1:02:03.004005", preferences.getTimeFormat().format(TIME));
			preferences.update();
			assertEquals("3723004:", preferences.getTimeFormat().format(TIME));
			assertEquals(1, notified.size());
		} finally {
			preferences.removeListener(listener);
			store.setToDefault(TraceViewerPreferencePage.TIME_FORMAT_KEY);
			store.setToDefault(TraceViewerPreferencePage.TIME_PRECISION_KEY);
			preferences.update();
		}
	}
}
