/*
 * Stand-in for the maker's OST dictionary plug-in (com.st.trace.ost.dictionary): a node of a parsed
 * dictionary, with its parent and the XML elements under it that the model has no place for.
 */
package com.st.trace.ost.dictionary.model;

import java.util.ArrayList;
import java.util.List;

public abstract class DictionaryObject {

	private final DictionaryObject parent;

	private final List<DictionaryObject> xmlChildren = new ArrayList<DictionaryObject>();

	protected DictionaryObject(DictionaryObject parent) {
		this.parent = parent;
	}

	public DictionaryObject getParent() {
		return parent;
	}

	public List<DictionaryObject> getXMLChildren() {
		return xmlChildren;
	}
}
