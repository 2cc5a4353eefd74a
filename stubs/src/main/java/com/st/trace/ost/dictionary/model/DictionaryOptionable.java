/*
 * Stand-in for the maker's OST dictionary plug-in (com.st.trace.ost.dictionary): a dictionary node that carries
 * options.
 */
package com.st.trace.ost.dictionary.model;

public interface DictionaryOptionable {
	DicoOptions getOptions();
}
