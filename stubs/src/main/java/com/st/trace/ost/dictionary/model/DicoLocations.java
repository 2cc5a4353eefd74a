/*
 * Stand-in for the maker's OST dictionary plug-in (com.st.trace.ost.dictionary): the source locations of a
 * dictionary: folders (paths) holding files, each file known by its loc_ref id.
 */
package com.st.trace.ost.dictionary.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DicoLocations extends DictionaryObject {

	private final List<DicoPath> paths = new ArrayList<DicoPath>();
	private final Map<Long, DicoFile> files = new LinkedHashMap<Long, DicoFile>();

	public DicoLocations(DictionaryObject parent) {
		super(parent);
	}

	public List<DicoPath> getPaths() {
		return paths;
	}

	/** Every file of every path, by loc_ref. */
	public Map<Long, DicoFile> getFiles() {
		return files;
	}

	@Override
	public String toString() {
		return "Locations";
	}
}
