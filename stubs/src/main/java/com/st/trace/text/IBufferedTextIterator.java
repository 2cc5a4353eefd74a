/*
 * Stand-in for the maker's text viewer plug-in (com.st.trace.text): an iterator over the elements
 * of a persistent repository that also tells how many elements it covers.
 */
package com.st.trace.text;

import java.util.Iterator;

public interface IBufferedTextIterator extends Iterator<Object> {

	/** The number of elements the iterator covers. */
	int length();
}
