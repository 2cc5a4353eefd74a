/*
 * Stand-in for the maker's OST dictionary plug-in (com.st.trace.ost.dictionary): a member or enum member of a
 * type definition: its name and its type or value.
 */
package com.st.trace.ost.dictionary.model;

public class DicoMember extends DictionaryObject {

	private final String name;
	private final String value;

	public DicoMember(DictionaryObject parent, String name, String value) {
		super(parent);
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString() {
		return name + " = " + value;
	}
}
