/*
 * Stand-in for the maker's data viewers plug-in (com.st.dataviewers): the keys of the standard actions
 * in the actions map of an AbstractSTDataView.
 */
package com.st.dataviewers.actions;

public class ActionsConstants {
	public static final String HIDESHOWACTION = "com.st.dataviewers.actions.HideShowColumnsAction";
	public static final String EXPANDALLACTION = "com.st.dataviewers.actions.ExpandAllAction";
	public static final String COLLAPSEALLACTION = "com.st.dataviewers.actions.CollapseAllAction";
	public static final String SORTACTION = "com.st.dataviewers.actions.SortAction";
	public static final String EXPORTCSVACTION = "com.st.dataviewers.actions.ExportToCSVAction";
}
