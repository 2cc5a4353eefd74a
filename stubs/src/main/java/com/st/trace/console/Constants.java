/*
 * Stand-in for the maker's console plug-in (com.st.trace.console): the colours its consoles offer
 * for styling lines.
 */
package com.st.trace.console;

import org.eclipse.swt.graphics.Color;

public class Constants {

	public static final Color COLOR_GREEN = new Color(0, 128, 0);

	public static final Color COLOR_ORANGE = new Color(255, 128, 0);
}
