/*
 * Stand-in for the maker's data viewers plug-in (com.st.dataviewers): a column of annotations beside
 * the lines (counted from 0) of an annotated source editor.
 */
package com.st.dataviewers.annotatedsourceeditor;

public interface ISTAnnotationColumn {
	String getAnnotation(int line);

	String getLongDescription(int line);

	String getTitle();

	String getHeaderTooltip();

	String getTooltip(int line);
}
