/*
 * Stand-in for the maker's text viewer plug-in (com.st.trace.text): shows the elements of a
 * persistent repository as lines of text, each written and styled by the label provider. It shows a
 * window of at most the maximum count of the repository's lines, read back from the repository,
 * with an optional ruler beside them.
 */
package com.st.trace.text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public abstract class BufferedTextViewer {

	private static final String KEY_MAX_COUNT = "maxCount";
	private static final int DEFAULT_MAX_COUNT = 10000;

	private final IPersistentRepository repository;
	private final BufferedTextControl textViewer;
	private int maxCount;
	/** The repository line of the first line shown. */
	private int first;

	public BufferedTextViewer(Composite parent, int style) {
		repository = createRepository();
		String savedMaxCount = getDialogSettings().get(KEY_MAX_COUNT);
		maxCount = savedMaxCount == null ? DEFAULT_MAX_COUNT : Integer.parseInt(savedMaxCount);
		Composite control = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = layout.marginHeight = layout.horizontalSpacing = 0;
		control.setLayout(layout);
		TextBufferCanvas canvas = createTextBufferCanvas(control, SWT.NONE);
		if (canvas == null)
			layout.numColumns = 1;
		textViewer = new BufferedTextControl(this, control, style);
		if (canvas != null)
			canvas.attach(this);
	}

	/** The repository whose lines the viewer shows. */
	protected abstract IPersistentRepository createRepository();

	/** Where the viewer keeps its maximum count. */
	public abstract IDialogSettings getDialogSettings();

	/** The ruler shown left of the text, made in parent; null for none. */
	protected TextBufferCanvas createTextBufferCanvas(Composite parent, int style) {
		return null;
	}

	/** Releases what the viewer holds beyond its widgets; its view calls it when disposed. */
	protected void dispose() {
	}

	public IPersistentRepository getRepository() {
		return repository;
	}

	public BufferedTextControl getTextViewer() {
		return textViewer;
	}

	/** Selects and shows the line of object (see BufferedTextControl.selectAndRevealObject). */
	public void selectAndRevealObject(Object object, boolean focus, boolean notify) {
		textViewer.selectAndRevealObject(object, focus, notify);
	}

	/** The repository line of the first line shown. */
	int getFirstLine() {
		return first;
	}

	/** Keeps at most maxCount lines shown, dropping the oldest ones now if more are shown. */
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
		getDialogSettings().put(KEY_MAX_COUNT, maxCount);
		trim();
	}

	private void trim() {
		int over = textViewer.getElementCount() - maxCount;
		if (over > 0) {
			textViewer.removeFirst(over);
			first += over;
		}
	}

	/** Empties the repository and the text. */
	public void reset() {
		repository.clear();
		first = 0;
		textViewer.setElements(Collections.emptyList());
	}

	/**
	 * Shows the lines of the repository from line from on (UI thread), at most the maximum count,
	 * and the last lines when fewer follow from.
	 */
	void load(int from) {
		int size = repository.size();
		from = Math.max(0, Math.min(from, size - maxCount));
		List<Object> elements = new ArrayList<Object>();
		if (size > 0)
			elements.addAll(repository.getObjects(from, Math.min(size, from + maxCount) - 1));
		first = from;
		textViewer.setElements(elements);
	}

	/**
	 * Brings the lines of the repository from the end of those shown up to size into the text
	 * (UI thread), dropping the oldest ones beyond the maximum count; true when lines changed.
	 */
	boolean loadUpTo(int size) {
		int end = first + textViewer.getElementCount();
		if (end == size)
			return false;
		if (end > size || size - end >= maxCount) {
			load(size);
			return true;
		}
		textViewer.append(repository.getObjects(end, size - 1));
		trim();
		return true;
	}

	/** Shows a window of lines holding line when it is not shown (UI thread). */
	void reveal(int line) {
		if (line < first || line >= first + textViewer.getElementCount())
			load(line - maxCount / 2);
	}
}
