/*
 * Stand-in for the maker's OST dictionary plug-in (com.st.trace.ost.dictionary): a source folder and its files
 * by loc_ref.
 */
package com.st.trace.ost.dictionary.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class DicoPath extends DictionaryObject {

	private final String val;
	private final Map<Long, DicoFile> files = new LinkedHashMap<Long, DicoFile>();

	public DicoPath(DictionaryObject parent, String val) {
		super(parent);
		this.val = val;
	}

	/** The folder. */
	public String getVal() {
		return val;
	}

	public Map<Long, DicoFile> getFiles() {
		return files;
	}

	@Override
	public String toString() {
		return val;
	}
}
