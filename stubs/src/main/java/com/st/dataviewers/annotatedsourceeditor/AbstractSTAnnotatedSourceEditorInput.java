/*
 * Stand-in for the maker's data viewers plug-in (com.st.dataviewers): the input of an annotated
 * source editor, a file with annotation columns and a background colour per line (counted from 0).
 */
package com.st.dataviewers.annotatedsourceeditor;

import java.util.ArrayList;

import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.ide.FileStoreEditorInput;

public abstract class AbstractSTAnnotatedSourceEditorInput extends FileStoreEditorInput {

	public AbstractSTAnnotatedSourceEditorInput(IFileStore fileStore) {
		super(fileStore);
	}

	public abstract Color getColor(int line);

	public abstract ArrayList<ISTAnnotationColumn> getColumns();

	public abstract boolean annotationsEquals(Object otherInput);
}
