/*
 * Stand-in for the maker's OST dictionary plug-in (com.st.trace.ost.dictionary): an XML element that the model
 * has no class for, kept with its attributes and text.
 */
package com.st.trace.ost.dictionary.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class DictionaryObjectImpl extends DictionaryObject {

	private final String name;
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	private String text = "";

	public DictionaryObjectImpl(DictionaryObject parent, String name) {
		super(parent);
		this.name = name;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		StringBuilder label = new StringBuilder(name);
		for (Map.Entry<String, String> attribute : attributes.entrySet())
			label.append(' ').append(attribute.getKey()).append("=\"").append(attribute.getValue()).append('"');
		return text.isEmpty() ? label.toString() : label.append(": ").append(text).toString();
	}
}
