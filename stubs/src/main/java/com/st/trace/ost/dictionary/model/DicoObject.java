/*
 * Stand-in for the maker's OST dictionary plug-in (com.st.trace.ost.dictionary): a type (object) definition,
 * with its enum members and its members by name.
 */
package com.st.trace.ost.dictionary.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class DicoObject extends DictionaryObject {

	private final String name;
	private final Map<String, DicoMember> enumMembers = new LinkedHashMap<String, DicoMember>();
	private final Map<String, DicoMember> members = new LinkedHashMap<String, DicoMember>();

	public DicoObject(DictionaryObject parent, String name) {
		super(parent);
		this.name = name;
	}

	public Map<String, DicoMember> getEnumMembers() {
		return enumMembers;
	}

	public Map<String, DicoMember> getMembers() {
		return members;
	}

	@Override
	public String toString() {
		return name;
	}
}
