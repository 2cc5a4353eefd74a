/*
 * Background job that writes the details viewer's rows to a file as CSV. run picks a writer by the
 * type of the viewer input. A structured selection is written row by row; a paged search result
 * gets a header line and then every page in turn. Both writers first call collectViewerFields on
 * the UI thread to get the shown columns in screen order, and pass each cell through csvValue.
 * Errors are logged and returned as an ERROR status, cancellation returns CANCEL_STATUS, and the
 * PrintStream is closed on every path.
 */
package com.st.trace.viewer.core.actions;

import com.st.dataviewers.abstractviewers.ISTDataViewersField;
import com.st.trace.viewer.core.Activator;
import com.st.trace.viewer.core.search.SearchInput;
import com.st.trace.viewer.core.views.details.TraceDetailsViewer;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Job which runs the save-to-file operation
 *
 */
public class DetailsSaveToFileJob extends Job
{
	private final File file;
	private String csvSeparator;
    private final TraceDetailsViewer viewer;

    /**
     * Default constructor
     * @param file File into which to write. It will be overwritten if it already exist.
     * @param csvSeparator this separator will be used to print the file into CSV style
     * @param viewer the viewer which holds the data
     */
    public DetailsSaveToFileJob(File file, String csvSeparator, final TraceDetailsViewer viewer) {
        super("Saving to file...");
        this.file = file;
        this.csvSeparator = csvSeparator;
        this.viewer = viewer;
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
     */
    protected IStatus run(IProgressMonitor monitor) {
        Object input = viewer.getInput();
        if (input instanceof SearchInput)
            return saveOSTSearchResult((SearchInput)input, monitor);
        if (input instanceof IStructuredSelection)
            return saveOSTSelection((IStructuredSelection)input, monitor);
        // Any other input type writes nothing and reports cancellation.
        return Status.CANCEL_STATUS;
    }

    private IStatus saveOSTSelection(IStructuredSelection selection, IProgressMonitor monitor) {
        PrintStream ps = null;
        try {
            List<ISTDataViewersField> exportedFields = new LinkedList<ISTDataViewersField>();
            collectViewerFields(exportedFields);
            ps = new PrintStream(file);
            // Progress is counted in selected items; unlike the search writer, this one prints no
            // header line.
            monitor.beginTask("Save to file", selection.size());
            // Progress is reported in chunks of about one percent. Example: 250 items give step 2,
            // so worked(2) follows every second row. Fewer than 100 items give 0, which is raised
            // to 1 so the modulo below never divides by zero.
            int step = selection.size()/100;
            if (step == 0) step = 1;
            int count = 0;
            for (Object object : selection.toArray())
            {
                boolean printSeparator = false;
                for (ISTDataViewersField field : exportedFields) {
                    // Cancellation is checked before each cell, so a cancelled run leaves a partly
                    // written file, which the finally block still closes.
                    if (monitor.isCanceled()) return Status.CANCEL_STATUS;
                    if (printSeparator) {
                        ps.print(csvSeparator + csvValue(field.getValue(object)));
                    } else {
                        ps.print(csvValue(field.getValue(object)));
                        printSeparator = true;
                    }
                }
                ps.println();
                count++;
                if (count%step == 0)
                    monitor.worked(step);
            }
            // PrintStream keeps write errors to itself until asked
            if (ps.checkError()) throw new IOException("Could not write " + file);
        }
        catch (Exception e) {
            // Logging returns an ERROR status carrying the exception, and that status becomes the
            // job result shown by the save action's listener.
            return Activator.getDefault().logCaughtException(e);
        }
        finally {
            if (ps != null)
                ps.close();
        }
        return Status.OK_STATUS;
    }
    
    private IStatus saveOSTSearchResult(SearchInput si, IProgressMonitor monitor) {
        PrintStream ps = null;
        // The page shown before saving is remembered so the finally block can return the search
        // input to it after the export has walked every page.
        int currentPageIndex = -1;
        if (si != null)
            currentPageIndex = si.getPage();
        try {
            List<ISTDataViewersField> exportedFields = new LinkedList<ISTDataViewersField>();
            collectViewerFields(exportedFields);
            ps = new PrintStream(file);
            // Print column headers
            boolean printSeparator = false;
            // Column headers are printed as they are, without csvValue quoting.
            for (ISTDataViewersField field : exportedFields) {
                if (printSeparator)
                    ps.print(csvSeparator + field.getColumnHeaderText());
                else {
                    ps.print(field.getColumnHeaderText());
                    printSeparator = true;
                }
            }
            ps.println();
            // Print table data
            if (si != null)
            {
                int pagesCount = si.getPagesCount();
                monitor.beginTask("Save to file", pagesCount);
                for (int i =0; i<pagesCount; i++) {
                    monitor.subTask("Saving page " + (i+1) + "/" + pagesCount);
                    // Loading each page with a NullProgressMonitor keeps page-loading progress out
                    // of the job's own monitor, which counts one unit per page.
                    si.setPage(i, new NullProgressMonitor());
                    for (Object object : si.getCurrentPageResult())
                    {
                        printSeparator = false;
                        for (ISTDataViewersField field : exportedFields) {
                            if (monitor.isCanceled()) return Status.CANCEL_STATUS;
                            if (printSeparator) {
                                ps.print(csvSeparator + csvValue(field.getValue(object)));
                            } else {
                                ps.print(csvValue(field.getValue(object)));
                                printSeparator = true;
                            }
                        }
                        ps.println();
                    }
                    monitor.worked(1);
                }
            }
            if (ps.checkError()) throw new IOException("Could not write " + file);
            return Status.OK_STATUS;
        }
        catch (Exception e) {
            return Activator.getDefault().logCaughtException(e);
        }
        finally {
            if (ps != null)
                ps.close();
            // This restore also runs after an error or cancellation, and it is skipped when the
            // page is unchanged so no needless reload happens.
            if (si != null && si.getPage() != currentPageIndex)
                si.setPage(currentPageIndex, monitor);
        }
    }
 
    /**
     * A value holding the separator, a quote or a line break is quoted, its quotes doubled.
     */
    private String csvValue(String value) {
        // Example: with the separator ; the value a;b"c becomes "a;b""c" including the outer
        // quotes. A null value comes back unchanged, and PrintStream prints it as the text null.
        if (value != null && (value.contains(csvSeparator) || value.contains("\"") || value.contains("\n")
                || value.contains("\r")))
            return "\"" + value.replace("\"", "\"\"") + "\"";
        return value;
    }

    private void collectViewerFields(final List<ISTDataViewersField> exportedFields) {
        // HACK: We are accessing viewer states, and need to run synch within the thread to avoid being possibly off synch with the viewer
        Display display = PlatformUI.getWorkbench().getDisplay();
        // SWT widgets may only be used on the UI thread and this job runs on a worker thread, so
        // the columns are read inside syncExec, which waits until the list is filled. Without a
        // live display the list stays empty and each row is written as an empty line.
        if (display != null && !display.isDisposed()) display.syncExec(   
            new Runnable() {   
                public void run() {  
                    int[] order = viewer.getColumnOrder();
                    int[] states = viewer.getHideShowManager().getColumnsState();
                    ISTDataViewersField[] fields = viewer.getAllFields();
                    // order maps a screen position to a field index, and states is indexed by
                    // field index. Example: order {2,0,1} with states {1,1,0} skips fields[2],
                    // then exports fields[0] and fields[1].
                    for (int i = 0; i<fields.length; i++) {
                        int index = order[i];
                        // state 1 marks a shown column
                        boolean shown = states[index] == 1;
                        if (shown)
                            exportedFields.add(fields[index]);
                    }
                }
            }   
        );  
    }
}
