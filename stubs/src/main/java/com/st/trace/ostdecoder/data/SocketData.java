/*
 * Stand-in for the maker's decoder plug-in (com.st.trace.ostdecoder): one decoded trace record, and
 * the dictionary entries its OST ids name.
 */
package com.st.trace.ostdecoder.data;

import com.st.trace.ost.dictionary.model.DicoComponent;
import com.st.trace.ost.dictionary.model.DicoGroup;
import com.st.trace.ost.dictionary.model.DicoInstance;
import com.st.trace.ost.dictionary.model.DicoTrace;
import com.st.trace.ost.dictionary.model.DicoTraceDictionary;

import java.util.Map;

public class SocketData {
	public int line = -1;
	public int type;
	public long timestamp;
	public long elapsed;
	public String payload;
	public STPHeader stpHeader;
	public OSTHeader ostHeader;
	public MTTHeader mttHeader;

	public DicoTraceDictionary dictionary;
	public DicoComponent component;
	public DicoGroup group;
	public DicoInstance instance;

	/**
	 * Attaches the dictionary that declares this record's OST component, and its component, group
	 * and instance (the instance whose id is the record's trace id). Records without an OST header,
	 * or ids the dictionaries do not know, keep null.
	 */
	public void addDictionaryInfo(Map<Long, DicoTraceDictionary> dictionaries) {
		if (ostHeader == null || dictionaries == null)
			return;
		dictionary = dictionaries.get(ostHeader.comp_id);
		if (dictionary == null)
			return;
		component = dictionary.getComponents().get(ostHeader.comp_id);
		if (component == null)
			return;
		group = component.getGroups().get(ostHeader.grp_id);
		if (group == null)
			return;
		for (DicoTrace trace : group.getTraces()) {
			instance = trace.getInstances().get(ostHeader.trc_id);
			if (instance != null)
				return;
		}
	}
}
