/*
 * Stand-in for the maker's OST dictionary plug-in (com.st.trace.ost.dictionary): a trace of a group, with its
 * instances (the places in the source that emit it) by instance id.
 */
package com.st.trace.ost.dictionary.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class DicoTrace extends DictionaryObject {

	private final long id;
	private final String name;
	private final Map<Long, DicoInstance> instances = new LinkedHashMap<Long, DicoInstance>();

	public DicoTrace(DicoGroup parent, long id, String name) {
		super(parent);
		this.id = id;
		this.name = name;
	}

	@Override
	public DicoGroup getParent() {
		return (DicoGroup) super.getParent();
	}

	public long getId() {
		return id;
	}

	public Map<Long, DicoInstance> getInstances() {
		return instances;
	}

	@Override
	public String toString() {
		return "Trace #" + id + " " + name;
	}
}
