/*
 * Stand-in for the maker's text viewer plug-in (com.st.trace.text): the text part of a buffered
 * text viewer. A read-only StyledText shows one line per element of the viewer's window, written
 * and styled by the label provider; the elements of the selected lines are its selection, sent to
 * its listeners (the workbench, through the view's site) when the user selects with the mouse or
 * the keyboard. Turning the text's redraw back on writes the lines shown again, so that they follow
 * the label provider's current settings.
 */
package com.st.trace.text;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.StringJoiner;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.IPostSelectionProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class BufferedTextControl implements IPostSelectionProvider {

	private final BufferedTextViewer viewer;
	private final StyledText text;
	/** The elements of the lines shown, in order. */
	private final List<Object> elements = new ArrayList<Object>();
	private SimpleStyleTextLabelProvider labelProvider = new SimpleStyleTextLabelProvider();
	private final ListenerList<ISelectionChangedListener> listeners = new ListenerList<>();
	private final ListenerList<ISelectionChangedListener> postListeners = new ListenerList<>();

	BufferedTextControl(BufferedTextViewer viewer, Composite parent, int style) {
		this.viewer = viewer;
		text = new StyledText(parent, style | SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL) {
			@Override
			protected void checkSubclass() {
				// only setRedraw is overridden
			}

			@Override
			public void setRedraw(boolean redraw) {
				super.setRedraw(redraw);
				if (redraw)
					rewrite();
			}
		};
		text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		text.addLineStyleListener(event -> {
			int index = text.getLineAtOffset(event.lineOffset);
			if (index < elements.size())
				event.styles = labelProvider.getTextStyles(event, elements.get(index));
		});
		text.addListener(SWT.MouseUp, event -> fireSelectionChanged());
		text.addListener(SWT.KeyUp, event -> fireSelectionChanged());
		text.addListener(SWT.MouseHover, event -> {
			int index = text.getLineIndex(event.y);
			text.setToolTipText(index < elements.size() ? labelProvider.getTooltipText(elements.get(index)) : null);
		});
	}

	public StyledText getText() {
		return text;
	}

	public void setLabelProvider(SimpleStyleTextLabelProvider labelProvider) {
		this.labelProvider = labelProvider;
		setElements(new ArrayList<Object>(elements));
	}

	int getElementCount() {
		return elements.size();
	}

	/** Shows the lines of elements in place of those shown. */
	void setElements(Collection<Object> elements) {
		this.elements.clear();
		this.elements.addAll(elements);
		text.setText(lines(elements));
	}

	/** Writes the lines shown again from the label provider, keeping the selection's lines and the top line. */
	private void rewrite() {
		Point selection = text.getSelection();
		int from = text.getLineAtOffset(selection.x);
		int to = text.getLineAtOffset(Math.max(selection.x, selection.y - 1));
		int top = text.getTopIndex();
		text.setText(lines(elements));
		int start = text.getOffsetAtLine(from);
		text.setSelection(start, selection.x == selection.y ? start : text.getOffsetAtLine(to) + text.getLine(to).length());
		text.setTopIndex(top);
	}

	/** Adds the lines of elements after those shown. */
	void append(Collection<Object> elements) {
		if (this.elements.isEmpty()) {
			setElements(elements);
		} else if (!elements.isEmpty()) {
			this.elements.addAll(elements);
			text.append("\n" + lines(elements));
		}
	}

	/** Removes the first count lines shown. */
	void removeFirst(int count) {
		text.replaceTextRange(0, text.getOffsetAtLine(count), "");
		elements.subList(0, count).clear();
	}

	/** Scrolls to the last line. */
	void showEnd() {
		text.setTopIndex(text.getLineCount() - 1);
	}

	private String lines(Collection<Object> elements) {
		StringJoiner lines = new StringJoiner("\n");
		for (Object element : elements) {
			String line = labelProvider.getText(element);
			if (line == null)
				line = String.valueOf(element);
			// one line per element: line breaks inside a label would shift the lines after it
			lines.add(line.replace('\n', ' ').replace('\r', ' '));
		}
		return lines.toString();
	}

	/** The elements of the lines the text selection covers, or of the caret's line. */
	@Override
	public ISelection getSelection() {
		if (elements.isEmpty())
			return StructuredSelection.EMPTY;
		Point selection = text.getSelection();
		int from = text.getLineAtOffset(selection.x);
		int to = Math.min(text.getLineAtOffset(Math.max(selection.x, selection.y - 1)), elements.size() - 1);
		return new StructuredSelection(new ArrayList<Object>(elements.subList(from, to + 1)));
	}

	@Override
	public void setSelection(ISelection selection) {
		if (selection instanceof IStructuredSelection && !selection.isEmpty())
			selectAndRevealObject(((IStructuredSelection) selection).getFirstElement(), false, true);
	}

	/**
	 * Selects the line of object, loading a window of lines holding it when it is not shown, and
	 * scrolls it into view.
	 *
	 * @param focus
	 *            whether the text takes the focus
	 * @param notify
	 *            whether the selection listeners are told
	 */
	public void selectAndRevealObject(Object object, boolean focus, boolean notify) {
		Integer line = viewer.getRepository().getLineOfObject(object);
		if (line == null)
			return;
		viewer.reveal(line);
		int index = line - viewer.getFirstLine();
		if (index < 0 || index >= elements.size())
			return;
		int start = text.getOffsetAtLine(index);
		text.setSelection(start, start + text.getLine(index).length());
		if (focus)
			text.setFocus();
		if (notify)
			fireSelectionChanged();
	}

	private void fireSelectionChanged() {
		SelectionChangedEvent event = new SelectionChangedEvent(this, getSelection());
		for (ISelectionChangedListener listener : listeners)
			listener.selectionChanged(event);
		for (ISelectionChangedListener listener : postListeners)
			listener.selectionChanged(event);
	}

	@Override
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void addPostSelectionChangedListener(ISelectionChangedListener listener) {
		postListeners.add(listener);
	}

	@Override
	public void removePostSelectionChangedListener(ISelectionChangedListener listener) {
		postListeners.remove(listener);
	}
}
