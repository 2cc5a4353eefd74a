/*
 * Lets the user export the details viewer's content as a CSV file. run asks for a file name and
 * separator through a dialog on the UI thread, then hands the writing to a DetailsSaveToFileJob so
 * the UI stays responsive. A listener attached before scheduling turns the job's final status into
 * an error, cancellation or success message, each shown through the workbench display.
 */
package com.st.trace.viewer.core.actions;

import com.st.trace.text.TextActivator;
import com.st.trace.viewer.core.dialogs.DetailsSaveToFileDialog;
import com.st.trace.viewer.core.views.details.TraceDetailsViewer;

import java.io.File;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Action to save the details view content to a file 
 */
public class DetailsSaveToFileAction extends Action
{
    public static final String ID = "com.st.trace.viewer.core.actions.DetailsSaveToFileAction";
	
	private final TraceDetailsViewer viewer;
	
    /**
     * Constructor.
     * @param viewer
     */
    public DetailsSaveToFileAction(TraceDetailsViewer viewer) {
		super("Save as CSV file...");
        setId(ID);
        setImageDescriptor(TextActivator.getImageDescriptor("icons/saveas.gif"));
		this.viewer = viewer;
    }

    public void run() {
        Display display = PlatformUI.getWorkbench().getDisplay();
        if (display != null && !display.isDisposed())
        {
            Shell shell = display.getActiveShell();
            // Get the save file name
            DetailsSaveToFileDialog dialog = new DetailsSaveToFileDialog(shell, viewer.getDialogSettings());
            // Closing the dialog without OK schedules nothing.
            if (dialog.open() == Window.OK) {
                // Save it
                final String path = dialog.getSaveFile();
                String csvSeparator = dialog.getCsvSeparator();
                // Start saving job
                Job fileJob = new DetailsSaveToFileJob(new File(path), csvSeparator, viewer);
                // The listener is added before schedule so it cannot miss the done notification of
                // a job that finishes quickly.
                fileJob.addJobChangeListener(new ResultJobChangeListener(path));
                // Marking the job as user-initiated lets the platform show its progress to the
                // user.
                fileJob.setUser(true);
                fileJob.schedule();
            }
        }
    }
    
    /**
     * Keeps the target path so the final message can name the file.
     */
    private class ResultJobChangeListener extends JobChangeAdapter {
        private String path;
        
        public ResultJobChangeListener(String path) {
            this.path = path;
        }
        
        /**
         * done can run off the UI thread, which is why each branch goes through the display with
         * syncExec before opening a dialog. A null result shows no message at all.
         */
        public void done(IJobChangeEvent event) {
            final IStatus status = event.getResult();
            if (status != null) {
                Display display = null;
                switch(status.getSeverity()) {
                // An ERROR result comes from Activator.logCaughtException in the job, so the
                // status message begins with Caught exception: followed by the exception's
                // message.
                case IStatus.ERROR:
                    display = PlatformUI.getWorkbench().getDisplay();
                    if (display != null && !display.isDisposed()) display.syncExec(   
                        new Runnable() {
                            public void run() {
                                MessageDialog.openError(null, "Failure", "Failed to save as \"" + path + "\".\n\n" + status.getMessage());
                            }
                        }   
                    );  
                    break;
                // The job also returns CANCEL_STATUS when the viewer input is neither a search
                // input nor a structured selection, so this message appears in that case as well.
                case IStatus.CANCEL:
                    display = PlatformUI.getWorkbench().getDisplay();
                    if (display != null && !display.isDisposed()) display.syncExec(   
                        new Runnable() {
                            public void run() {
                                MessageDialog.openInformation(null, "Cancelled", "Operation has been cancelled by the user.");
                            }
                        }   
                    );  
                    break;
                // Every other severity, such as OK, WARNING or INFO, is reported as success.
                default:
                    display = PlatformUI.getWorkbench().getDisplay();
                    if (display != null && !display.isDisposed()) display.syncExec(   
                        new Runnable() {
                            public void run() {
                                MessageDialog.openInformation(null, "Success", "Successfully saved as \"" + path + "\".");
                            }
                        }   
                    );  
                    break;
                }
            }                   
            super.done(event);
        }
    }    
}
