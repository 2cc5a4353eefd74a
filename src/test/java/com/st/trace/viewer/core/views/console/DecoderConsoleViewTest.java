/*
 * Checks the decoder console view through the printers that write to it. Lines from a decoder
 * printer and a trace-server printer must land in the view's StyledText in print order, each
 * coloured by its kind, and the console output limit preference must keep only the newest lines.
 * Each test gets the view from the workbench and clears it first, so text left by an earlier test
 * does not count.
 */
package com.st.trace.viewer.core.views.console;

import static org.junit.Assert.assertEquals;

import com.st.trace.console.Constants;
import com.st.trace.process.streams.IStreamPrinter;
import com.st.trace.viewer.core.Activator;
import com.st.trace.viewer.core.data.ConsoleViewStreamPrinter;
import com.st.trace.viewer.core.data.TraceServerConsoleViewStreamPrinter;
import com.st.trace.viewer.core.preferences.TraceViewerPreferencePage;
import com.st.trace.viewer.core.preferences.TraceViewerPreferences;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

public class DecoderConsoleViewTest {

	/**
	 * showView brings up the view whether or not it is already open. The clear is what makes every
	 * test start from empty text.
	 */
	private static DecoderConsoleView open() throws Exception {
		DecoderConsoleView view = (DecoderConsoleView) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage().showView(DecoderConsoleView.ID);
		view.clear();
		return view;
	}

	/**
	 * Gives the foreground of the style range at the start of the line, or null when no range
	 * covers that offset, which is how a line in the default colour shows up.
	 */
	private static Color colour(StyledText text, int line) {
		StyleRange range = text.getStyleRangeAtOffset(text.getOffsetAtLine(line));
		return range == null ? null : range.foreground;
	}

	@Test
	public void linesOfBothPrintersAreShownColouredByKind() throws Exception {
		DecoderConsoleView view = open();
		IStreamPrinter decoder = new ConsoleViewStreamPrinter(view);
		IStreamPrinter server = new TraceServerConsoleViewStreamPrinter(view);
		// printed from another thread, like the programs' output readers
		Thread thread = new Thread(() -> {
			for (String line : new String[] { "Error: bad line 3", "*** 2 records", "Warning: no dictionary",
					"Info: decoding", "done" })
				decoder.println(line);
			server.println("error: no probe");
		});
		// join only waits for the printing thread to finish. The readAndDispatch loop then runs
		// pending UI events and queued runnables until none are left, so the output the thread
		// handed to the display is in the widget before the asserts.
		thread.start();
		thread.join();
		Display display = Display.getCurrent();
		while (display.readAndDispatch())
			;

		StyledText text = view.getViewer().getText();
		assertEquals("Error: bad line 3\n*** 2 records\nWarning: no dictionary\nInfo: decoding\ndone\n"
				+ "TraceServer: error: no probe\n", text.getText());
		// Worked case: "Error:" gives red, "***" and "Warning:" give orange, "Info:" gives blue,
		// and "done" has no range at all. The server line is green although its own text starts
		// with "error:", so the printer's kind wins over the text.
		Color[] colours = { display.getSystemColor(SWT.COLOR_RED), Constants.COLOR_ORANGE, Constants.COLOR_ORANGE,
				display.getSystemColor(SWT.COLOR_BLUE), null, Constants.COLOR_GREEN };
		for (int line = 0; line < colours.length; line++)
			assertEquals("line " + line, colours[line], colour(text, line));

		view.clear();
		assertEquals("", text.getText());
	}

	@Test
	public void outputLimitKeepsTheLastLines() throws Exception {
		DecoderConsoleView view = open();
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		store.setValue(TraceViewerPreferencePage.CONSOLE_OUTPUT_LIMITED_KEY, true);
		store.setValue(TraceViewerPreferencePage.CONSOLE_OUTPUT_SIZE_KEY, 2);
		// The store values count only after update() copies them into TraceViewerPreferences. That
		// is why update() is called here and again in the finally block.
		TraceViewerPreferences.getInstance().update();
		try {
			IStreamPrinter printer = new ConsoleViewStreamPrinter(view);
			for (String line : new String[] { "one", "two", "three" })
				printer.println(line);
			// With a limit of 2 and three lines printed, "one" is dropped. The check runs with no
			// event dispatch, so printing on the UI thread must change the text at once.
			assertEquals("two\nthree\n", view.getViewer().getText().getText());
		} finally {
			// Restores the defaults, so later tests get an unlimited console.
			store.setToDefault(TraceViewerPreferencePage.CONSOLE_OUTPUT_LIMITED_KEY);
			store.setToDefault(TraceViewerPreferencePage.CONSOLE_OUTPUT_SIZE_KEY);
			TraceViewerPreferences.getInstance().update();
		}
	}
}
