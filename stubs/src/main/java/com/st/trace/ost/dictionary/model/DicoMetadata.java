/*
 * Stand-in for the maker's OST dictionary plug-in (com.st.trace.ost.dictionary): the metadata of a dictionary
 * (the attributes of its metadata element).
 */
package com.st.trace.ost.dictionary.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class DicoMetadata extends DictionaryObject {

	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public DicoMetadata(DictionaryObject parent) {
		super(parent);
	}

	public Map<String, String> getValues() {
		return values;
	}

	@Override
	public String toString() {
		return "Metadata " + values;
	}
}
