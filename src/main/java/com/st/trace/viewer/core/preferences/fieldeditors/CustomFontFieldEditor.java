package com.st.trace.viewer.core.preferences.fieldeditors;

import org.eclipse.jface.preference.FontFieldEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * Font field editor with a preview, laid out in a group of its own.
 */
public class CustomFontFieldEditor extends FontFieldEditor
{
	/**
	 * Creates a font field editor with a preview.
	 *
	 * @param name the name of the preference this field editor works on
	 * @param labelText the label text of the field editor
	 * @param previewText the text shown in the preview
	 * @param parent the group holding the field editor's controls
	 */
	public CustomFontFieldEditor(String name, String labelText, String previewText, Composite parent)
	{
		super(name, labelText, previewText, parent);
	}

	/**
	 * Lays the editor out on two columns, the label and the font name above the preview and the
	 * change button. The page sizes its grid to its widest editor, so its groups, which span two
	 * columns, then take the page's full width, and the color editors keep their buttons beside
	 * their labels.
	 */
	@Override
	public int getNumberOfControls()
	{
		return 2;
	}
}
