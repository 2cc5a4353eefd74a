/*
 * Turns the choices in a FilterDialog into a filter. It gives a query condition that is built once
 * and then cached, a test of whether one record matches, and a description taken from the dialog.
 */
package com.st.trace.viewer.core.filter;

import com.st.trace.ostdecoder.data.SocketData;
import com.st.trace.viewer.core.dialogs.FilterDialog;
import com.st.trace.viewer.core.search.SearchUtils;

public class DBRepositoryFilter implements IDBRepositoryFilter {
	
	private String condition;
	private final FilterDialog dialog;
	
	public DBRepositoryFilter(FilterDialog dialog) {
		this.dialog = dialog;
		this.condition = null;
	}
	
	@Override
	public String getFilterCondition() {
		// The condition is built on the first call only. Later calls return the cached string, so
		// changes made to the dialog afterwards are not picked up.
		if (condition == null)
			condition = SearchUtils.buildWhereQuery(dialog).toString();
		
		return condition;
	}

	@Override
	public boolean isFiltered(Object object) {
		return SearchUtils.isMatching(dialog, (SocketData) object);
	}
	
	@Override
	public String getDescription(){
		return dialog.getMessages();
	}
}
