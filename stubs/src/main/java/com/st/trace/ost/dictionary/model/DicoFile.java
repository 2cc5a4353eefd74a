/*
 * Stand-in for the maker's OST dictionary plug-in (com.st.trace.ost.dictionary): a source file, and how many
 * decoded records hit each of its traceable lines.
 */
package com.st.trace.ost.dictionary.model;

import java.util.HashMap;
import java.util.Map;

public class DicoFile extends DictionaryObject {

	private final long locRef;
	private final String text;
	/** Hits by line (counted from 1); only the lines of the file's instances are traceable. */
	private final Map<Integer, Long> hits = new HashMap<Integer, Long>();
	private long maxHits;

	public DicoFile(DicoPath parent, long locRef, String text) {
		super(parent);
		this.locRef = locRef;
		this.text = text;
	}

	@Override
	public DicoPath getParent() {
		return (DicoPath) super.getParent();
	}

	public long getLoc_ref() {
		return locRef;
	}

	/** The file name. */
	public String getText() {
		return text;
	}

	/** Makes a line traceable, with no hit yet. */
	public synchronized void addTraceableLine(int line) {
		if (!hits.containsKey(line))
			hits.put(line, 0L);
	}

	public synchronized void addHit(int line) {
		Long count = hits.get(line);
		long newCount = (count == null) ? 1 : count + 1;
		hits.put(line, newCount);
		maxHits = Math.max(maxHits, newCount);
	}

	/** The hits of a line, or null for a line that cannot be traced. */
	public synchronized Long getHits(int line) {
		return hits.get(line);
	}

	public synchronized long getMaxHits() {
		return maxHits;
	}

	@Override
	public String toString() {
		return text;
	}
}
