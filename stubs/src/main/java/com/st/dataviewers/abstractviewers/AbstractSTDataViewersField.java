/*
 * Stand-in for the maker's data viewers plug-in (com.st.dataviewers): a column with the defaults a field
 * does not override: left-aligned, shown, 100 pixels wide, its header as tooltip, no image, default colour.
 */
package com.st.dataviewers.abstractviewers;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public abstract class AbstractSTDataViewersField implements ISTDataViewersField {

	@Override
	public String getColumnHeaderTooltip() {
		return getColumnHeaderText();
	}

	@Override
	public int getAlignment() {
		return SWT.LEFT;
	}

	@Override
	public int getPreferredWidth() {
		return 100;
	}

	@Override
	public boolean isShowing() {
		return true;
	}

	@Override
	public Image getImage(Object element) {
		return null;
	}

	@Override
	public Color getForeground(Object element) {
		return null;
	}
}
