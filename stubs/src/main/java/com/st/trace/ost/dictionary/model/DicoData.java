/*
 * Stand-in for the maker's OST dictionary plug-in (com.st.trace.ost.dictionary): the data section of a
 * dictionary: its definitions by name.
 */
package com.st.trace.ost.dictionary.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class DicoData extends DictionaryObject {

	private final Map<String, DicoDef> defs = new LinkedHashMap<String, DicoDef>();

	public DicoData(DictionaryObject parent) {
		super(parent);
	}

	public Map<String, DicoDef> getDefs() {
		return defs;
	}

	@Override
	public String toString() {
		return "Data";
	}
}
