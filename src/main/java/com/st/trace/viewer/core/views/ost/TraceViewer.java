/*
 * Live text viewer for the trace view, whose lines are stored in a DBPersistentRepository backed
 * by a temporary file in the plug-in storage. Lines are labeled and styled by TraceLabelProvider,
 * a double-click reveals the selected record and opens its source, and a ruler beside the text
 * shows each line's timestamp. The viewer registers itself as filter listener of its repository;
 * filters set through setFilter go to the repository, and when a filter change leaves live refresh
 * impossible the viewer switches to static mode.
 */
package com.st.trace.viewer.core.views.ost;

import com.st.trace.ostdecoder.data.SocketData;
import com.st.trace.text.LiveBufferedTextViewer;
import com.st.trace.text.TextBufferCanvas;
import com.st.trace.viewer.core.Activator;
import com.st.trace.viewer.core.data.format.ITimeFormat;
import com.st.trace.viewer.core.data.persistence.DBPersistentRepository;
import com.st.trace.viewer.core.filter.IDBRepositoryFilter;
import com.st.trace.viewer.core.filter.IDBRepositoryFilterListener;
import com.st.trace.viewer.core.link2source.TraceLink2SourceSupport;
import com.st.trace.viewer.core.preferences.TraceViewerPreferences;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * A Live Buffered Text Viewer.
 */
public class TraceViewer extends LiveBufferedTextViewer implements IDBRepositoryFilterListener {

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            Parent Composite to place controls in.
	 * @param style
	 *            SWT style.
	 */
	public TraceViewer(Composite parent, int style) {
		super(parent, style);

		// Listen for filter changes
		getRepository().addFilterListener(this);

		// Assign the custom label provider.
		getTextViewer().setLabelProvider(new TraceLabelProvider());

		// A double-click first selects and reveals the first selected object, then passes the
		// whole selection to the link-to-source support.
		getTextViewer().getText().addMouseListener(new MouseListener() {
			public void mouseUp(MouseEvent e) {}
			public void mouseDown(MouseEvent e) {}
			public void mouseDoubleClick(MouseEvent e) {
				ISelection selection= getTextViewer().getSelection();
				if(selection instanceof IStructuredSelection){
					IStructuredSelection ssel = (IStructuredSelection) selection;
					getTextViewer().selectAndRevealObject(ssel.getFirstElement(), false, true);
					// If defined open source.
					TraceLink2SourceSupport.openSourceFile(ssel);
				}
			}
		});
	}
	
	/**
	 * Dispose of the repository when the viewer gets disposed.
	 */
	@Override
	protected void dispose() {
        // Unregisters from the repository before closing it; any exception is logged rather than
        // thrown, so disposal finishes even if closing fails.
        try {
        	getRepository().removeFilterListener(this);
        	getRepository().close();
        } catch (Exception e) {
			Activator.getDefault().logCaughtException(e);
        }
	}

	@Override
	protected DBPersistentRepository createRepository() {
		try {
			// On any failure creating the file or the repository, the error is logged and null is
			// returned.
			return new DBPersistentRepository(
					Activator.getDefault().getStorage().createNewFile("temp.ostdb").getPath());
		} catch (Exception e) {
			Activator.getDefault().logCaughtException(e);
			return null;
		}
	}
	
	@Override
	public DBPersistentRepository getRepository() {
		return (DBPersistentRepository) super.getRepository();
	}
	
	@Override
	public IDialogSettings getDialogSettings() {
		IDialogSettings settings = Activator.getDefault().getDialogSettings().getSection(getClass().getCanonicalName());
		if (settings == null) {
			settings = Activator.getDefault().getDialogSettings().addNewSection(getClass().getCanonicalName());
		}
		return settings;
	}
	
	@Override
	protected TextBufferCanvas createTextBufferCanvas(Composite parent, int style) {
		TextBufferCanvas canvas = new TextBufferCanvas(parent, style) {
			@Override
			protected String getRulerString(int pixel) {
				// Maps the pixel to a line and, for a SocketData record, formats its timestamp
				// with the ruler time format, which is separate from the format used in the line
				// text; any other line gets an empty ruler entry.
				Object obj = getRepository().getObjectAtLine(
						canvasPixelToLine(pixel));
				if (obj instanceof SocketData) {
					ITimeFormat timeFormat = TraceViewerPreferences
							.getInstance().getRulerTimeFormat();
					return timeFormat.format(((SocketData)obj).timestamp);
				}
				return "";
			}
		};
		// The ruler fills vertically without taking extra width, with a 100 pixel width hint.
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1);
		layoutData.widthHint = 100;
		canvas.setLayoutData(layoutData);
		
		return canvas;
	}
		
	
	/**
	 * Accessor to change the filters.
	 * 
	 * @param filter
	 *            The filter.
	 */
	public void setFilter(IDBRepositoryFilter filter) {
		getRepository().setFilter(filter);
	}

	/*
	 * Called when the repository filter changes.
	 */
	public void filterChanged() {
		// Switch to static mode when live refresh is not possible.
		if (canLiveRefresh() == false) {
			activateStaticMode();
		}
	}
}
