/*
 * Stand-in for the maker's text viewer plug-in (com.st.trace.text): gives the text of an element
 * and one style for its whole line.
 */
package com.st.trace.text;

import org.eclipse.swt.custom.LineStyleEvent;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.TextStyle;

public class SimpleStyleTextLabelProvider {

	/** The text of the element's line; null for the element's own string. */
	public String getText(Object element) {
		return null;
	}

	/** The style of the element's whole line; null for the default style. */
	public TextStyle getSimpleStyle(Object element) {
		return null;
	}

	/** The styles of the line that event describes, shown for element. */
	public StyleRange[] getTextStyles(LineStyleEvent event, Object element) {
		TextStyle style = getSimpleStyle(element);
		if (style == null)
			return null;
		StyleRange range = new StyleRange(style);
		range.start = event.lineOffset;
		range.length = event.lineText.length();
		return new StyleRange[] { range };
	}

	public String getTooltipText(Object element) {
		return null;
	}
}
