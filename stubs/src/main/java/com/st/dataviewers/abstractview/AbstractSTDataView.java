/*
 * Stand-in for the maker's data viewers plug-in (com.st.dataviewers): a view holding an AbstractSTViewer,
 * with a map of actions by id (the standard ones under the ActionsConstants keys: expand all, collapse
 * all, sort, hide/show columns, and the CSV export a view may give) put on its tool bar.
 */
package com.st.dataviewers.abstractview;

import com.st.dataviewers.abstractviewers.AbstractSTViewer;
import com.st.dataviewers.abstractviewers.ISTDataViewersField;
import com.st.dataviewers.abstractviewers.STDataViewersHideShowManager;
import com.st.dataviewers.actions.ActionsConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.ListDialog;
import org.eclipse.ui.dialogs.ListSelectionDialog;
import org.eclipse.ui.part.ViewPart;

public abstract class AbstractSTDataView extends ViewPart {

	/** Names the fields by their column headers in the dialogs. */
	private static final LabelProvider HEADERS = new LabelProvider() {
		@Override
		public String getText(Object element) {
			return ((ISTDataViewersField) element).getColumnHeaderText();
		}
	};

	private AbstractSTViewer stViewer;
	private final Map<String, IAction> actions = new HashMap<String, IAction>();

	@Override
	public void createPartControl(Composite parent) {
		stViewer = createAbstractSTViewer(parent);
		createActions();
		initToolBar(getViewSite().getActionBars().getToolBarManager());
	}

	protected abstract AbstractSTViewer createAbstractSTViewer(Composite parent);

	public AbstractSTViewer getSTViewer() {
		return stViewer;
	}

	public void setInput(Object input) {
		stViewer.setInput(input);
	}

	@Override
	public void setFocus() {
		stViewer.getViewer().getControl().setFocus();
	}

	protected Map<String, IAction> getActions() {
		return actions;
	}

	protected IAction getAction(String id) {
		return actions.get(id);
	}

	/** Puts the standard actions that the create methods give (not null) in the actions map. */
	protected void createActions() {
		String[] ids = { ActionsConstants.EXPANDALLACTION, ActionsConstants.COLLAPSEALLACTION,
				ActionsConstants.SORTACTION, ActionsConstants.HIDESHOWACTION, ActionsConstants.EXPORTCSVACTION };
		IAction[] created = { createExpandAllAction(), createCollapseAllAction(), createSortAction(),
				createHideShowColumnAction(), createExportToCSVAction() };
		for (int i = 0; i < ids.length; i++)
			if (created[i] != null)
				actions.put(ids[i], created[i]);
	}

	/** The hide/show columns action, then what contributeToToolbar adds. */
	protected void initToolBar(IToolBarManager manager) {
		if (getAction(ActionsConstants.HIDESHOWACTION) != null)
			manager.add(getAction(ActionsConstants.HIDESHOWACTION));
		contributeToToolbar(manager);
		manager.update(true);
	}

	/** Adds the expand all, collapse all, sort and export actions of the map. */
	protected void contributeToToolbar(IToolBarManager manager) {
		for (String id : new String[] { ActionsConstants.EXPANDALLACTION, ActionsConstants.COLLAPSEALLACTION,
				ActionsConstants.SORTACTION, ActionsConstants.EXPORTCSVACTION })
			if (getAction(id) != null)
				manager.add(getAction(id));
	}

	/** Expands the whole tree; none for a viewer that is not a tree. */
	protected IAction createExpandAllAction() {
		if (!(stViewer.getViewer() instanceof AbstractTreeViewer))
			return null;
		return new Action("Expand All") {
			@Override
			public void run() {
				((AbstractTreeViewer) stViewer.getViewer()).expandAll();
			}
		};
	}

	/** Collapses the whole tree; none for a viewer that is not a tree. */
	protected IAction createCollapseAllAction() {
		if (!(stViewer.getViewer() instanceof AbstractTreeViewer))
			return null;
		return new Action("Collapse All") {
			@Override
			public void run() {
				((AbstractTreeViewer) stViewer.getViewer()).collapseAll();
			}
		};
	}

	/** Sorts by the column the user picks (picking the sort column again reverses the order). */
	protected IAction createSortAction() {
		return new Action("Sort...") {
			@Override
			public void run() {
				ListDialog dialog = new ListDialog(getSite().getShell());
				dialog.setTitle("Sort");
				dialog.setMessage("Sort by column:");
				dialog.setContentProvider(ArrayContentProvider.getInstance());
				dialog.setLabelProvider(HEADERS);
				dialog.setInput(stViewer.getAllFields());
				if (dialog.open() == Window.OK && dialog.getResult().length > 0)
					stViewer.sortBy(Arrays.asList(stViewer.getAllFields()).indexOf(dialog.getResult()[0]));
			}
		};
	}

	/**
	 * The action exporting the rows to a CSV file; none here (the stand-in has no export of its own),
	 * a view gives its own by overriding.
	 */
	protected IAction createExportToCSVAction() {
		return null;
	}

	/** Shows the columns the user checks and hides the others. */
	protected IAction createHideShowColumnAction() {
		return new Action("Hide/Show Columns...") {
			@Override
			public void run() {
				ISTDataViewersField[] fields = stViewer.getAllFields();
				STDataViewersHideShowManager manager = stViewer.getHideShowManager();
				List<ISTDataViewersField> shown = new ArrayList<ISTDataViewersField>();
				for (int i = 0; i < fields.length; i++)
					if (manager.getColumnsState()[i] == STDataViewersHideShowManager.STATE_SHOWN)
						shown.add(fields[i]);
				ListSelectionDialog dialog = ListSelectionDialog.of(fields)
						.contentProvider(ArrayContentProvider.getInstance()).labelProvider(HEADERS)
						.message("Shown columns:").create(getSite().getShell());
				dialog.setTitle("Hide/Show Columns");
				dialog.setInitialElementSelections(shown);
				if (dialog.open() != Window.OK)
					return;
				List<Object> checked = Arrays.asList(dialog.getResult());
				for (int i = 0; i < fields.length; i++)
					manager.setColumnState(i, checked.contains(fields[i]) ? STDataViewersHideShowManager.STATE_SHOWN
							: STDataViewersHideShowManager.STATE_HIDDEN);
			}
		};
	}
}
