/*
 * Stand-in for the maker's OST dictionary plug-in (com.st.trace.ost.dictionary): a named value of the data
 * section.
 */
package com.st.trace.ost.dictionary.model;

public class DicoDef extends DictionaryObject {

	private final String name;
	private final String value;

	public DicoDef(DictionaryObject parent, String name, String value) {
		super(parent);
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString() {
		return name + " = " + value;
	}
}
