/*
 * A SearchDialog titled "Filter..." that keeps its saved dialog state in its own section of the
 * plugin's dialog settings, keyed by this class name, so it never shares a section with dialogs
 * stored under other keys.
 */
package com.st.trace.viewer.core.dialogs;

import com.st.trace.viewer.core.Activator;
import com.st.trace.viewer.core.data.persistence.DBPersistentRepository;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for filtering search results
 * 
 */
public class FilterDialog extends SearchDialog {

	/**
	 * Constructor
	 */
	public FilterDialog(final Shell parentShell, final DBPersistentRepository repo) {
		super(parentShell, repo);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets
	 * .Shell)
	 */
	@Override
	protected void configureShell(final Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Filter..."); //$NON-NLS-1$
	}
	
	@Override
	protected IDialogSettings getDialogBoundsSettings() {
		// The plugin-wide settings are used, and the section is created on first use, so a
		// non-null section is always returned.
		IDialogSettings parentSettings = Activator.getDefault().getDialogSettings();
		IDialogSettings ret = parentSettings.getSection(this.getClass().getName());
		if (ret == null) {
			ret = parentSettings.addNewSection(this.getClass().getName());
		}
		return ret;
	}

}
