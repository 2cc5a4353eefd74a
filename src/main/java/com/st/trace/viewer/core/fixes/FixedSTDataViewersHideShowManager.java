package com.st.trace.viewer.core.fixes;

import com.st.dataviewers.abstractviewers.AbstractSTViewer;
import com.st.dataviewers.abstractviewers.STDataViewersHideShowManager;

/**
 * Hide/show columns manager of the trace viewer's data viewers (dictionary tree, details table).
 */
public class FixedSTDataViewersHideShowManager extends STDataViewersHideShowManager {

	/**
	 * Creates the manager of the given viewer's columns.
	 * 
	 * @param stViewer the viewer whose columns are hidden or shown
	 */
	public FixedSTDataViewersHideShowManager(AbstractSTViewer stViewer) {
		super(stViewer);
	}
}
