/*
 * Shows trace data items in a table, taken either from a structured selection (only the SocketData
 * items in it are kept) or from the current page of a SearchInput. The column list is built once
 * and held in fields. Three flags (hexadecimal display, relative timestamps, link to the TraceView
 * selection) are saved to and restored from the viewer settings, and each one is pushed to the
 * fields or to the selection service when it changes. The content provider also recomputes the
 * base for relative timestamps each time elements are fetched. Double-clicking reveals the item in
 * the TraceView, and changing the page of a search result loads that page in a background job
 * before refreshing the table.
 */
package com.st.trace.viewer.core.views.details;

import com.st.dataviewers.abstractviewers.ISTDataViewersField;
import com.st.dataviewers.abstractviewers.STDataViewersHideShowManager;
import com.st.dataviewers.listeners.STDisposeListener;
import com.st.trace.ostdecoder.data.SocketData;
import com.st.trace.pagedtable.AbstractPageTableViewer;
import com.st.trace.viewer.core.Activator;
import com.st.trace.viewer.core.fixes.FixedSTDataViewersHideShowManager;
import com.st.trace.viewer.core.search.SearchInput;
import com.st.trace.viewer.core.views.details.fields.AbstractTraceMixedField;
import com.st.trace.viewer.core.views.details.fields.BTRCategoryField;
import com.st.trace.viewer.core.views.details.fields.BTRComponentHandleField;
import com.st.trace.viewer.core.views.details.fields.BTRContextField;
import com.st.trace.viewer.core.views.details.fields.BTRCoreIdField;
import com.st.trace.viewer.core.views.details.fields.BTRParam1Field;
import com.st.trace.viewer.core.views.details.fields.BTRParam2Field;
import com.st.trace.viewer.core.views.details.fields.BTRParam3Field;
import com.st.trace.viewer.core.views.details.fields.BTRParam4Field;
import com.st.trace.viewer.core.views.details.fields.BTRParentHandleField;
import com.st.trace.viewer.core.views.details.fields.BTRSubCategoryField;
import com.st.trace.viewer.core.views.details.fields.MTTCommandField;
import com.st.trace.viewer.core.views.details.fields.MTTCommandNameField;
import com.st.trace.viewer.core.views.details.fields.MTTCompIDField;
import com.st.trace.viewer.core.views.details.fields.MTTCompNameField;
import com.st.trace.viewer.core.views.details.fields.MTTContextField;
import com.st.trace.viewer.core.views.details.fields.MTTHintField;
import com.st.trace.viewer.core.views.details.fields.MTTLevelField;
import com.st.trace.viewer.core.views.details.fields.MTTTargetField;
import com.st.trace.viewer.core.views.details.fields.MTTTargetNameField;
import com.st.trace.viewer.core.views.details.fields.MTTTraceIDField;
import com.st.trace.viewer.core.views.details.fields.OSTCompIDField;
import com.st.trace.viewer.core.views.details.fields.OSTCompNameField;
import com.st.trace.viewer.core.views.details.fields.OSTCompPrefixField;
import com.st.trace.viewer.core.views.details.fields.OSTCompSuffixField;
import com.st.trace.viewer.core.views.details.fields.OSTGroupIDField;
import com.st.trace.viewer.core.views.details.fields.OSTGroupNameField;
import com.st.trace.viewer.core.views.details.fields.OSTGroupPrefixField;
import com.st.trace.viewer.core.views.details.fields.OSTGroupSuffixField;
import com.st.trace.viewer.core.views.details.fields.OSTTraceIDField;
import com.st.trace.viewer.core.views.details.fields.OSTTraceNameField;
import com.st.trace.viewer.core.views.details.fields.PayloadField;
import com.st.trace.viewer.core.views.details.fields.STPChannelIDField;
import com.st.trace.viewer.core.views.details.fields.STPElapsedTimeField;
import com.st.trace.viewer.core.views.details.fields.STPMasterIDField;
import com.st.trace.viewer.core.views.details.fields.TimestampField;
import com.st.trace.viewer.core.views.ost.TraceView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * {@link AbstractPageTableViewer} specialization specific for {@link TraceDetailsView}.
 * 
 */
public class TraceDetailsViewer extends AbstractPageTableViewer {

	/**
	 * Keys under which saveState writes the three flags and from which restoreState reads them
	 * back.
	 */
	private final static String KEY_DISPLAY_HEXA = "DisplayHexa";
	private final static String KEY_RELATIVE_TIMESTAMPS = "RelativeTimestamps";
	private final static String KEY_LINKED = "LinkedWithTraceViewer";

	/**
	 * Used by restoreState when a key is absent from the settings, so with no saved state the
	 * viewer starts linked, showing absolute timestamps in non-hexadecimal form.
	 */
	private final static boolean DEFAULT_DISPLAY_HEXA_VALUE = false;
	private final static boolean DEFAULT_RELATIVE_TIMESTAMPS_VALUE = false;
	private final static boolean DEFAULT_LINKED_VALUE = true;

	/**
	 * Listener supplied by the creating view; updateLink adds or removes it for TraceView
	 * post-selections, and the dispose listener always removes it.
	 */
	private final ISelectionListener postSelectionListener;

	/**
	 * Built lazily by getAllFields; updateHexaFields loops over it without a null check, so
	 * getAllFields must have run before the hexadecimal flag is applied.
	 */
	private ISTDataViewersField[] fields;
	/**
	 * Same instance as the first entry of fields, kept separately so that updateSTPTimestampField
	 * can change its base timestamp.
	 */
	private TimestampField stpTimestampField;
	private boolean displayHexa;
	private boolean relativeTs;
	private boolean linked;
	/**
	 * Reference item for relative timestamps: the earliest item of a selection, or the first item
	 * of a search page; null when the input has none.
	 */
	private SocketData firstData;

	/**
	 * Builds a new {@link TraceDetailsViewer}.
	 * 
	 * @param parent
	 *            Parent composite of the view.
	 * @param postSelectionListener
	 *            Listener to post-selection via the {@link TraceView}.
	 */
	public TraceDetailsViewer(Composite parent, ISelectionListener postSelectionListener) {
		super(parent, false);
		this.postSelectionListener = postSelectionListener;
		// The listener is assigned before init so that it is already set if updateLink runs during
		// initialization. SWT.VIRTUAL makes the table create rows only as they are shown.
		this.init(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.VIRTUAL);
	}

	@Override
	protected DisposeListener createDisposeListener() {
		// Runs the inherited dispose handling first, then unregisters the post-selection listener
		// whether or not the viewer was linked.
		return new STDisposeListener(this) {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				// First run the parent dispose listener:
				super.widgetDisposed(e);
				// Remove a post-selection listener from the trace viewer:
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService()
						.removePostSelectionListener(TraceView.ID,
								TraceDetailsViewer.this.postSelectionListener);
			}
		};
	}

	@Override
	protected STDataViewersHideShowManager buildHideShowManager() {
		// Use a specialization:
		return new FixedSTDataViewersHideShowManager(this);
	}

	@Override
	protected TableViewer createViewer(Composite parent, int style) {
		// Get the normal viewer:
		final TableViewer viewer = (TableViewer) super.createViewer(parent, style);
		// Add a listener for double-click:
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				// Check if the selection is OK:
				final ISelection selection = viewer.getSelection();
				// Only a non-empty structured selection is handled, because only its first element
				// can be revealed in the TraceView.
				if (selection.isEmpty() == false && selection instanceof IStructuredSelection) {
					// Run in the UI thread:
					Display display = PlatformUI.getWorkbench().getDisplay();
					if (display != null && display.isDisposed() == false) {
						// The double-click arrives on the UI thread, so syncExec runs the block at
						// once and blocks until the view has been shown.
						display.syncExec(new Runnable() {
							@Override
							public void run() {
								// Get the active page:
								IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
										.getActivePage();
								// Show the trace viewer and get it (if possible):
								try {
									// showView opens or brings up the TraceView. The cast assumes
									// that TraceView.ID opens a TraceView, and a PartInitException
									// is logged rather than reported to the user.
									TraceView view = (TraceView) page.showView(TraceView.ID);
									// Select the first element:
									view.getViewer().selectAndRevealObject(((IStructuredSelection) selection).getFirstElement(),
											true, false);
								} catch (PartInitException e) {
									Activator.getDefault().logCaughtException(e);
								}

							}
						});
					}
				}
			}
		});
		return viewer;
	}

	@Override
	protected IContentProvider createContentProvider() {
		return new IStructuredContentProvider() {
			@Override
			public Object[] getElements(Object inputElement) {
				// Local variable that shadows the field; the field is only updated through
				// setFirstData.
				SocketData firstData = null;

				// Items that are not SocketData are dropped, and the returned items keep the
				// selection order. The earliest one is found with a strict less-than, so ties keep
				// the first seen: timestamps 50, 20, 20 pick the second item.
				if (inputElement instanceof IStructuredSelection) {
					IStructuredSelection selection = (IStructuredSelection) inputElement;
					List<Object> objects = new ArrayList<Object>();
					for (Iterator<?> iterator = selection.iterator(); iterator.hasNext();) {
						Object obj = iterator.next();
						if (obj instanceof SocketData) {
							SocketData data = (SocketData) obj;
							if (firstData == null || data.timestamp < firstData.timestamp) {
								firstData = data;
							}
							objects.add(data);
						}
					}
					// Keep the earliest data as base for relative timestamps:
					TraceDetailsViewer.this.setFirstData(firstData);
					return objects.toArray();
				} else if (inputElement instanceof SearchInput) {
					SearchInput input = (SearchInput) inputElement;
					Object[] elements = input.getCurrentPageResult().toArray();
					if (elements.length > 0) {
						// Keep the first element as base for relative timestamps:
						TraceDetailsViewer.this.setFirstData((SocketData) elements[0]);
					} else {
						TraceDetailsViewer.this.setFirstData(null);
					}
					return elements;
				} else {
					// Any other input, such as the view's placeholder object, gives an empty
					// table, and passing the still-null local clears the base timestamp.
					TraceDetailsViewer.this.setFirstData(firstData);
					return new Object[0];
				}
			}

			@Override
			public void dispose() {
			}

			@Override
			public void inputChanged(org.eclipse.jface.viewers.Viewer viewer, Object oldInput, Object newInput) {
				// The page control mirrors the search's page count and current page; for any other
				// input it is reset.
				if (newInput instanceof SearchInput) {
					SearchInput si = (SearchInput) newInput;
					getPageCanvas().setValues(si.getPagesCount(), si.getPage());
				} else {
					getPageCanvas().reset();
				}
			}
		};
	}

	@Override
	public ISTDataViewersField[] getAllFields() {
		// Created on the first call and then reused, so every caller and updateHexaFields see the
		// same field instances.
		if (fields == null) {
			stpTimestampField = new TimestampField(true, 122);
			fields = new ISTDataViewersField[] { stpTimestampField, //
					new STPElapsedTimeField(true, 122), //
					new STPMasterIDField(false, 80), //
					new STPChannelIDField(false, 80), //
					new OSTCompIDField(false, 80), //
					new OSTCompNameField(false, 100), //
					new OSTCompPrefixField(false, 100), //
					new OSTCompSuffixField(false, 100), //
					new OSTGroupIDField(false, 80), //
					new OSTGroupNameField(false, 100), //
					new OSTGroupPrefixField(false, 100), //
					new OSTGroupSuffixField(false, 100), //
					new OSTTraceIDField(false, 80), //
					new OSTTraceNameField(false, 100), //
					new BTRCoreIdField(false, 80), //
					new BTRCategoryField(false, 80), //
					new BTRSubCategoryField(false, 80), //
					new BTRContextField(false, 80), //
					new BTRParentHandleField(false, 80), //
					new BTRComponentHandleField(false, 80), //
					new BTRParam1Field(false, 80), //
					new BTRParam2Field(false, 80), //
					new BTRParam3Field(false, 80), //
					new BTRParam4Field(false, 80), //
					new MTTTargetField(false, 100), //
					new MTTTargetNameField(false, 100), //
					new MTTCommandField(false, 80), //
					new MTTCommandNameField(false, 100), //
					new MTTCompIDField(false, 80), //
					new MTTCompNameField(false, 100), //
					new MTTTraceIDField(false, 80), //
					new MTTContextField(false, 80), //
					new MTTLevelField(false, 80), //
					new MTTHintField(false, 100), //
					new PayloadField(true, 545) //
			};
		}
		return fields;
	}

	@Override
	public void saveState() {
		// The three flags are written after the inherited state, under this viewer's own keys.
		super.saveState();

		// Save dialog settings:
		IDialogSettings settings = getViewerSettings();
		if (settings != null) {
			settings.put(KEY_DISPLAY_HEXA, displayHexa);
			settings.put(KEY_RELATIVE_TIMESTAMPS, relativeTs);
			settings.put(KEY_LINKED, linked);
		}
	}

	@Override
	protected void restoreState() {
		// Restore dialog settings:
		IDialogSettings settings = getViewerSettings();
		// When no settings section is available nothing is restored, and the flags keep their Java
		// defaults (all false). Each flag is read with a fallback to its default and then applied
		// at once through its update method.
		if (settings != null) {
			// Displays values in hexadecimal?
			if (settings.get(KEY_DISPLAY_HEXA) == null) {
				displayHexa = DEFAULT_DISPLAY_HEXA_VALUE;
			} else {
				displayHexa = settings.getBoolean(KEY_DISPLAY_HEXA);
			}
			updateHexaFields();

			// Displays relative timestamps?
			if (settings.get(KEY_RELATIVE_TIMESTAMPS) == null) {
				relativeTs = DEFAULT_RELATIVE_TIMESTAMPS_VALUE;
			} else {
				relativeTs = settings.getBoolean(KEY_RELATIVE_TIMESTAMPS);
			}
			updateSTPTimestampField();

			// Are we linked with trace viewer selection?
			if (settings.get(KEY_LINKED) == null) {
				linked = DEFAULT_LINKED_VALUE;
			} else {
				linked = settings.getBoolean(KEY_LINKED);
			}
			updateLink();
		}
	}

	/**
	 * Sets the "hexa" status of the fields.
	 * 
	 * @param hexa
	 *            True to display values in hexadecimal, false otherwise.
	 */
	public void setDisplayHexa(boolean hexa) {
		this.displayHexa = hexa;
		updateHexaFields();
		// The refresh is needed because changing the field format does not redraw the rows already
		// displayed.
		getViewer().refresh();
	}

	/**
	 * Sets whether the timestamps are displayed relative to the first data.
	 * 
	 * @param rel
	 *            True to display relative timestamps, false otherwise.
	 */
	public void setRelativeTs(boolean rel) {
		this.relativeTs = rel;
		updateSTPTimestampField();
		// The refresh redraws the existing rows against the new base timestamp.
		getViewer().refresh();
	}

	/**
	 * Sets the linked status of the view to the trace viewer selection.
	 * 
	 * @param linked
	 *            True if linked, false otherwise.
	 */
	public void setLinked(boolean linked) {
		this.linked = linked;
		// No refresh here: only the selection listener registration changes, not the displayed
		// content.
		updateLink();
	}

	/**
	 * Updates the state of the mixed fields.
	 */
	private void updateHexaFields() {
		for (ISTDataViewersField field : fields) {
			// Only mixed-format fields receive the flag; the other fields keep their format.
			if (field instanceof AbstractTraceMixedField)
				((AbstractTraceMixedField) field).setHexa(displayHexa);
		}
	}

	/**
	 * Sets the "first" timestamp data.
	 * 
	 * @param firstData
	 * 
	 *            The firstData to set.
	 */
	private void setFirstData(SocketData firstData) {
		this.firstData = firstData;
		// Called from getElements, so the base timestamp follows every content fetch, including
		// the first one after an input change.
		updateSTPTimestampField();
	}

	/**
	 * Updates the base timestamp of the {@link TimestampField}.
	 */
	private void updateSTPTimestampField() {
		// With relative mode off, or no reference item, the base is 0. Otherwise it is the
		// reference timestamp, e.g. 1000 when the earliest selected item has timestamp 1000.
		if (relativeTs && firstData != null) {
			stpTimestampField.setBaseTimestamp(firstData.timestamp);
		} else {
			stpTimestampField.setBaseTimestamp(0);
		}
	}

	/**
	 * Updates the status of the post-selection listener (which is removed when the
	 * view is disposed).
	 */
	private void updateLink() {
		// Update post selection listener:
		Display display = PlatformUI.getWorkbench().getDisplay();
		if (display != null && display.isDisposed() == false) {
			// Performs the add or remove on the display thread and waits for it; if there is no
			// display or it is disposed, the registration is left unchanged.
			display.syncExec(new Runnable() {
				@Override
				public void run() {
					if (linked) {
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService()
								.addPostSelectionListener(TraceView.ID,
										TraceDetailsViewer.this.postSelectionListener);
					} else {
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService()
								.removePostSelectionListener(TraceView.ID,
										TraceDetailsViewer.this.postSelectionListener);
					}
				}
			});
		}
	}

	/**
	 * Gets the dialog settings section of this viewer, creating it if needed.
	 * 
	 * @return The dialog settings.
	 */
	public IDialogSettings getDialogSettings() {
		// Section named after this class's canonical name, created on first use so that callers
		// always receive a non-null section.
		IDialogSettings settings = Activator.getDefault().getDialogSettings()
				.getSection(getClass().getCanonicalName());
		if (settings == null) {
			settings = Activator.getDefault().getDialogSettings().addNewSection(getClass().getCanonicalName());
		}
		return settings;
	}

	/**
	 * Gets the displayHexa value.
	 * 
	 * @return The displayHexa value.
	 */
	public boolean isDisplayHexa() {
		return displayHexa;
	}

	/**
	 * Gets the relativeTs value.
	 * 
	 * @return The relativeTs value.
	 */
	public boolean isRelativeTs() {
		return relativeTs;
	}

	/**
	 * Gets the linked value.
	 * 
	 * @return The linked value.
	 */
	public boolean isLinked() {
		return linked;
	}

	@Override
	public void pageChanged(int oldPageIndex, final int newPageIndex, int oldPageCount, int newPageCount) {
		super.pageChanged(oldPageIndex, newPageIndex, oldPageCount, newPageCount);

		// Only search input is paged; for any other input a page change only does the inherited
		// work.
		final Object input = getInput();
		if (input instanceof SearchInput) {

			final SearchInput si = (SearchInput) input;

			// The job title shows a 1-based number, so page index 0 is labelled "Loading page
			// 1...".
			Job job = new Job("Loading page " + (newPageIndex + 1) + "...") {
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					// Loads the page on the job thread, passing the job's monitor, so the UI does
					// not block while it loads.
					si.setPage(newPageIndex, monitor);

					// Refresh the table:
					Display display = PlatformUI.getWorkbench().getDisplay();
					if (display != null && display.isDisposed() == false) {
						// The refresh is posted to the UI thread without waiting, and the job
						// reports OK without waiting for the refresh to run.
						display.asyncExec(new Runnable() {
							@Override
							public void run() {
								TableViewer tableViewer = getViewer();
								// The job can finish after the view has closed, so a disposed
								// table is not refreshed.
								if (tableViewer.getControl().isDisposed() == false) {
									getViewer().refresh();
								}
							}
						});

					}

					return Status.OK_STATUS;
				}
			};
			job.schedule();
		}
	}
}
