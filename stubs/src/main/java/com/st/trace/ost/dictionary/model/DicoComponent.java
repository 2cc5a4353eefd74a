/*
 * Stand-in for the maker's OST dictionary plug-in (com.st.trace.ost.dictionary): a component of a dictionary,
 * with its groups by id.
 */
package com.st.trace.ost.dictionary.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class DicoComponent extends DictionaryObject {

	private final long id;
	private final String name;
	private final String prefix;
	private final String suffix;
	private final Map<Long, DicoGroup> groups = new LinkedHashMap<Long, DicoGroup>();

	public DicoComponent(DicoTraceDictionary parent, long id, String name, String prefix, String suffix) {
		super(parent);
		this.id = id;
		this.name = name;
		this.prefix = prefix;
		this.suffix = suffix;
	}

	@Override
	public DicoTraceDictionary getParent() {
		return (DicoTraceDictionary) super.getParent();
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

	public Map<Long, DicoGroup> getGroups() {
		return groups;
	}

	@Override
	public String toString() {
		return "Component #" + id + " " + name;
	}
}
