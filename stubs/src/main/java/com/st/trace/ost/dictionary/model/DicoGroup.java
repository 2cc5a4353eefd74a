/*
 * Stand-in for the maker's OST dictionary plug-in (com.st.trace.ost.dictionary): a group of a component, with
 * its traces.
 */
package com.st.trace.ost.dictionary.model;

import java.util.ArrayList;
import java.util.List;

public class DicoGroup extends DictionaryObject {

	private final long id;
	private final String name;
	private final String prefix;
	private final String suffix;
	private final List<DicoTrace> traces = new ArrayList<DicoTrace>();

	public DicoGroup(DicoComponent parent, long id, String name, String prefix, String suffix) {
		super(parent);
		this.id = id;
		this.name = name;
		this.prefix = prefix;
		this.suffix = suffix;
	}

	@Override
	public DicoComponent getParent() {
		return (DicoComponent) super.getParent();
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getSuffix() {
		return suffix;
	}

	public List<DicoTrace> getTraces() {
		return traces;
	}

	@Override
	public String toString() {
		return "Group #" + id + " " + name;
	}
}
