/*
 * Callback, taking no arguments, called when a repository filter changes.
 */
package com.st.trace.viewer.core.filter;

public interface IDBRepositoryFilterListener {

	public void filterChanged();
}
