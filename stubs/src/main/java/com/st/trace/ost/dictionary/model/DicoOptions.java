/*
 * Stand-in for the maker's OST dictionary plug-in (com.st.trace.ost.dictionary): the options of a dictionary
 * (the attributes of its options element).
 */
package com.st.trace.ost.dictionary.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class DicoOptions extends DictionaryObject {

	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public DicoOptions(DictionaryObject parent) {
		super(parent);
	}

	public Map<String, String> getValues() {
		return values;
	}

	@Override
	public String toString() {
		return "Options " + values;
	}
}
