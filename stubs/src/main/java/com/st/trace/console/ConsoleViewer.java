/*
 * Stand-in for the maker's console plug-in (com.st.trace.console): a read-only text console of
 * lines, each styled by a label provider, optionally keeping only the last lines.
 */
package com.st.trace.console;

import com.st.trace.text.SimpleStyleTextLabelProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class ConsoleViewer {

	private final StyledText text;

	private final Display display;

	/** Lines printed and not yet shown, in their order. */
	private final List<String> pending = new ArrayList<String>();

	private SimpleStyleTextLabelProvider labelProvider;

	private int maxLines;

	public ConsoleViewer(Composite parent) {
		text = new StyledText(parent, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
		display = text.getDisplay();
	}

	public StyledText getText() {
		return text;
	}

	public void setLabelProvider(SimpleStyleTextLabelProvider labelProvider) {
		this.labelProvider = labelProvider;
	}

	/** Keeps only the last maxLines lines when maxLines > 0; otherwise all lines stay. */
	public void setMaxLines(int maxLines) {
		this.maxLines = maxLines;
		trim();
	}

	/** Adds a line at the end of the console; may be called from any thread. */
	public void println(String line) {
		synchronized (pending) {
			pending.add(line);
		}
		if (Display.getCurrent() == display)
			flush();
		else if (!display.isDisposed())
			display.asyncExec(this::flush);
	}

	public void clear() {
		synchronized (pending) {
			pending.clear();
		}
		text.setText("");
	}

	private void flush() {
		List<String> lines;
		synchronized (pending) {
			lines = new ArrayList<String>(pending);
			pending.clear();
		}
		if (text.isDisposed() || lines.isEmpty())
			return;
		for (String line : lines) {
			int start = text.getCharCount();
			text.append(line + "\n");
			TextStyle style = labelProvider == null ? null : labelProvider.getSimpleStyle(line);
			if (style != null) {
				StyleRange range = new StyleRange(style);
				range.start = start;
				range.length = line.length();
				text.setStyleRange(range);
			}
		}
		trim();
		text.setTopIndex(text.getLineCount() - 1);
	}

	private void trim() {
		// the text ends with a line break, so its last line is empty and not counted
		int excess = text.getLineCount() - 1 - maxLines;
		if (maxLines > 0 && excess > 0)
			text.replaceTextRange(0, text.getOffsetAtLine(excess), "");
	}
}
