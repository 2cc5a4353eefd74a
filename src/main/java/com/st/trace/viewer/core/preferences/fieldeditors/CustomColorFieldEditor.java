package com.st.trace.viewer.core.preferences.fieldeditors;

import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * Color field editor laid out in a group of its own.
 */
public class CustomColorFieldEditor extends ColorFieldEditor
{
	/**
	 * Creates a color field editor.
	 *
	 * @param name the name of the preference this field editor works on
	 * @param labelText the label text of the field editor
	 * @param parent the group holding the field editor's controls
	 */
	public CustomColorFieldEditor(String name, String labelText, Composite parent)
	{
		super(name, labelText, parent);
	}
}
