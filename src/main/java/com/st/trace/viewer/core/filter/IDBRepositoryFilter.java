/*
 * Contract for a repository filter: a query condition, a per-object match test and a description.
 */
package com.st.trace.viewer.core.filter;

public interface IDBRepositoryFilter {

	public String getFilterCondition();

	public boolean isFiltered(Object object);
	
	public String getDescription();
}
