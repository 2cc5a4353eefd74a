/*
 * Stand-in for the maker's data viewers plug-in (com.st.dataviewers): one column of an AbstractSTViewer:
 * its header, width, alignment and initial visibility, and the text, image, colour and order of a row.
 */
package com.st.dataviewers.abstractviewers;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public interface ISTDataViewersField {
	String getColumnHeaderText();

	String getColumnHeaderTooltip();

	/** The SWT alignment of the column (SWT.LEFT, SWT.RIGHT, SWT.CENTER). */
	int getAlignment();

	int getPreferredWidth();

	/** Whether the column is shown before the user hides or shows columns. */
	boolean isShowing();

	String getValue(Object element);

	Image getImage(Object element);

	/** The text colour of a row, or null for the default. */
	Color getForeground(Object element);

	/** Orders two rows when the viewer is sorted by this column (ascending). */
	int compare(Object first, Object second);
}
