/*
 * Stand-in for the maker's OST dictionary plug-in (com.st.trace.ost.dictionary): the type definitions of a
 * dictionary: objects and external definitions.
 */
package com.st.trace.ost.dictionary.model;

import java.util.ArrayList;
import java.util.List;

public class DicoTypeDefs extends DictionaryObject {

	private final List<DicoObject> objects = new ArrayList<DicoObject>();
	private final List<DicoExternalDef> externalDefs = new ArrayList<DicoExternalDef>();

	public DicoTypeDefs(DictionaryObject parent) {
		super(parent);
	}

	public List<DicoObject> getObjects() {
		return objects;
	}

	public List<DicoExternalDef> getExternalDefs() {
		return externalDefs;
	}

	@Override
	public String toString() {
		return "Type definitions";
	}
}
