/*
 * Stand-in for the maker's OST dictionary plug-in (com.st.trace.ost.dictionary): a type defined outside the
 * dictionary: its name and where it is defined.
 */
package com.st.trace.ost.dictionary.model;

public class DicoExternalDef extends DictionaryObject {

	private final String name;
	private final String file;

	public DicoExternalDef(DictionaryObject parent, String name, String file) {
		super(parent);
		this.name = name;
		this.file = file;
	}

	@Override
	public String toString() {
		return name + " (" + file + ")";
	}
}
