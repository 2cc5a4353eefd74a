/*
 * Stand-in for the maker's text viewer plug-in (com.st.trace.text): the store behind a buffered
 * text viewer. Elements get consecutive lines 0..size()-1; the viewer shows lines read back from it.
 */
package com.st.trace.text;

import java.util.Collection;

public interface IPersistentRepository {

	/** Stores the element; true when it got a line. Stored elements are readable after commit(). */
	boolean add(Object object);

	void commit();

	int size();

	/** Removes every element. */
	void clear();

	void close() throws Exception;

	/** The line of an element read from this repository, or null. */
	Integer getLineOfObject(Object object);

	/** The element at line, or null. */
	Object getObjectAtLine(int line);

	Collection<Object> getObjects();

	/** The elements of lines fromLine to toLine, both included. */
	Collection<Object> getObjects(int fromLine, int toLine);

	IBufferedTextIterator getObjectsIterator();

	IBufferedTextIterator getObjectsIterator(int fromLine, int toLine);

	/** The elements that the repository's query tail whereQuery selects. */
	IBufferedTextIterator getObjectsIterator(String whereQuery);
}
