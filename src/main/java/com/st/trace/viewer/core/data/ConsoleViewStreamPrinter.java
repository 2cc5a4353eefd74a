package com.st.trace.viewer.core.data;

import com.st.trace.console.ConsoleView;
import com.st.trace.process.streams.IStreamPrinter;

/**
 * Stream printer that shows each line of a program's output in a console view.
 */
public class ConsoleViewStreamPrinter implements IStreamPrinter {

	private final ConsoleView view;

	/**
	 * Printer without a view: the lines go to the standard output.
	 */
	public ConsoleViewStreamPrinter() {
		this(null);
	}

	/**
	 * @param view
	 *            the console view that shows the lines
	 */
	public ConsoleViewStreamPrinter(ConsoleView view) {
		this.view = view;
	}

	/**
	 * Gives the line to print for a line of output; subclasses change it.
	 * 
	 * @param line
	 *            the output line
	 * @return the line to print
	 */
	public String modifyText(String line) {
		return line;
	}

	@Override
	public void println(String line) {
		String text = modifyText(line);
		if (view == null) {
			System.out.println(text);
		} else {
			view.getViewer().println(text);
		}
	}
}
