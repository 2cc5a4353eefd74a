package com.st.trace.viewer.core.data;

import com.st.trace.console.ConsoleView;
import com.st.trace.viewer.core.Constants;

/**
 * Stream printer that adds some specific text on the output.
 */
public class TraceServerConsoleViewStreamPrinter extends ConsoleViewStreamPrinter {

	public TraceServerConsoleViewStreamPrinter() {
		super();
	}
	
	public TraceServerConsoleViewStreamPrinter(ConsoleView view) {
		super(view);
	}
	
	@Override
	public String modifyText(String line) {
		// Every line gets this prefix, e.g. "ready" becomes "TraceServer: ready".
		return Constants.PREFIX_CONSOLE_TRACE_SERVER + line;
	}
}
