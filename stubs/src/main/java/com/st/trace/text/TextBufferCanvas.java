/*
 * Stand-in for the maker's text viewer plug-in (com.st.trace.text): a ruler beside the text of a
 * buffered text viewer, showing for each line shown the string a subclass gives for it.
 */
package com.st.trace.text;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public abstract class TextBufferCanvas extends Canvas {

	private BufferedTextViewer viewer;

	public TextBufferCanvas(Composite parent, int style) {
		super(parent, style);
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		addPaintListener(this::paint);
	}

	/** Follows the text of viewer, repainting whenever the text does. */
	void attach(BufferedTextViewer viewer) {
		this.viewer = viewer;
		viewer.getTextViewer().getText().addPaintListener(event -> redraw());
	}

	/** The string shown at the line at pixel, a y coordinate of this canvas. */
	protected abstract String getRulerString(int pixel);

	/** The repository line shown at pixel, a y coordinate of this canvas. */
	protected int canvasPixelToLine(int pixel) {
		StyledText text = viewer.getTextViewer().getText();
		return viewer.getFirstLine() + text.getLineIndex(pixel - textTop(text));
	}

	/** The y coordinate in this canvas of the top of the text's client area. */
	private int textTop(StyledText text) {
		return text.getBounds().y + text.getBorderWidth() - getBounds().y;
	}

	private void paint(PaintEvent event) {
		StyledText text = viewer.getTextViewer().getText();
		event.gc.setFont(text.getFont());
		int height = text.getClientArea().height;
		int width = 0;
		for (int index = text.getLineIndex(0); index < viewer.getTextViewer().getElementCount(); index++) {
			int y = text.getLinePixel(index);
			if (y >= height)
				break;
			String ruler = getRulerString(y + textTop(text));
			event.gc.drawString(ruler, 2, y + textTop(text), true);
			width = Math.max(width, event.gc.stringExtent(ruler).x + 4);
		}
		// the ruler grows to its widest string
		if (width > getSize().x) {
			((GridData) getLayoutData()).widthHint = width;
			getParent().layout();
		}
	}
}
