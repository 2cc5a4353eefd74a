/*
 * Stand-in for the maker's OST dictionary plug-in (com.st.trace.ost.dictionary): a parsed dictionary (XML
 * descriptor), with its sections and its components by id.
 */
package com.st.trace.ost.dictionary.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class DicoTraceDictionary extends DictionaryObject implements DictionaryOptionable {

	private final String name;
	private DicoOptions options;
	private DicoMetadata metadata;
	private DicoTypeDefs typedefs;
	private DicoData data;
	private DicoLocations locations;
	private final Map<Long, DicoComponent> components = new LinkedHashMap<Long, DicoComponent>();

	public DicoTraceDictionary(String name) {
		super(null);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public DicoOptions getOptions() {
		return options;
	}

	public void setOptions(DicoOptions options) {
		this.options = options;
	}

	public DicoMetadata getMetadata() {
		return metadata;
	}

	public void setMetadata(DicoMetadata metadata) {
		this.metadata = metadata;
	}

	public DicoTypeDefs getTypedefs() {
		return typedefs;
	}

	public void setTypedefs(DicoTypeDefs typedefs) {
		this.typedefs = typedefs;
	}

	public DicoData getData() {
		return data;
	}

	public void setData(DicoData data) {
		this.data = data;
	}

	public DicoLocations getLocations() {
		return locations;
	}

	public void setLocations(DicoLocations locations) {
		this.locations = locations;
	}

	public Map<Long, DicoComponent> getComponents() {
		return components;
	}

	@Override
	public String toString() {
		return name;
	}
}
