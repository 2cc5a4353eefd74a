/*
 * Splits the SocketData rows that match a SQL where clause into pages of SEARCH_PAGE_SIZE rows and
 * loads one page at a time through the repository's object iterator. The first page request makes
 * initPagesIdx scan the matching line numbers once, recording each page's first line and its
 * exclusive end line. setPage then turns those bounds into a line-range condition added to the
 * clause. One list holds the current page and is cleared and refilled on every page change;
 * cancelling the monitor resets state so the next call redoes the work.
 */
package com.st.trace.viewer.core.search;

import com.st.trace.text.IBufferedTextIterator;
import com.st.trace.viewer.core.Activator;
import com.st.trace.viewer.core.data.persistence.DBPersistentRepository;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class SearchInput {

    public static final int SEARCH_PAGE_SIZE = 10000;

    private final DBPersistentRepository repository;
    private final String whereQuery;

    /**
     * Both maps are keyed by zero-based page number and filled only by initPagesIdx; the end map
     * holds the exclusive upper line bound.
     */
    private final Map<Integer, Integer> pagesIdxStart;
    private final Map<Integer, Integer> pagesIdxEnd;

    private final Collection<Object> pageResult;
    /**
     * -1 means no page is loaded, so any requested page triggers a load.
     */
    private int page = -1;

    private int size = 0;

    public SearchInput(String whereQuery, DBPersistentRepository db) {
        this.whereQuery = whereQuery;
        this.pagesIdxStart = new LinkedHashMap<>();
        this.pagesIdxEnd = new LinkedHashMap<>();
        this.repository = db;
        this.pageResult = new LinkedList<>();
    }

    public Collection<Object> setPage(int page, IProgressMonitor monitor) {
        // Asking again for the loaded page returns the held list without querying.
        if (this.page!=page) {
            this.page = page;
            this.pageResult.clear();

            // An empty index means a first call or a cancelled scan; building it also sets size to
            // the matching row count.
            if(pagesIdxStart.isEmpty()) {
                this.size = initPagesIdx(monitor);
            }

            monitor.beginTask("Loading page "+(page+1)+"/"+this.pagesIdxStart.size()+"...", IProgressMonitor.UNKNOWN);
            Integer indexStart = pagesIdxStart.get(page);
            if(indexStart!=null) {
                String myWhereQuery = whereQuery;
                if(myWhereQuery.isEmpty()) {
                    myWhereQuery = "WHERE";
                } else {
                    myWhereQuery += " AND";
                }

                // For a page with start 10500 and end 21000, this yields "... line >= 10500 AND
                // line < 21000".
                myWhereQuery += " line >= "+indexStart;
                final Integer indexEnd = pagesIdxEnd.get(page);
                if(indexEnd!=null) {
                    myWhereQuery += " AND line < "+indexEnd;
                } else {
                    // Without an end bound, LIMIT caps the page at SEARCH_PAGE_SIZE rows instead.
                    myWhereQuery += " LIMIT "+SEARCH_PAGE_SIZE;
                    final IStatus status = new Status(IStatus.WARNING, Activator.PLUGIN_ID, "Page end index not found for page " + page);
                    Activator.getDefault().getLog().log(status);
                }

                IBufferedTextIterator it = this.repository.getObjectsIterator(myWhereQuery);
                while (it.hasNext() && !monitor.isCanceled()) {
                    this.pageResult.add(it.next());
                }
            }
            if (monitor.isCanceled()) {
                // A cancelled load is done again by the next call
                this.page = -1;
            }
        }
        return pageResult;
    }

    private int initPagesIdx(IProgressMonitor monitor) {
        monitor.beginTask("Computing pages indexes...", IProgressMonitor.UNKNOWN);
        Connection connection = repository.getConnection();
        try (Statement stmt = connection.createStatement()) {
            ResultSet set = stmt.executeQuery("SELECT line FROM SocketData "+whereQuery);
            int count = 0;
            int page = 0;
            int line=0;
            while (set.next() && !monitor.isCanceled()) {
                line = set.getInt(1);
                // With a page size of 10000, rows 0, 10000 and 20000 open pages 0, 1 and 2, and
                // the line of row 10000 becomes the end bound of page 0.
                if(count%SEARCH_PAGE_SIZE == 0) {
                    //New page
                    if(page>0) {
                        //Previous page
                        pagesIdxEnd.put(page-1, line);
                    }
                    pagesIdxStart.put(page, line);
                    page++;
                }
                count++;
            }
            // The last page ends one past the last line seen, so the strict "<" still includes
            // that line.
            if(page>0) {
                //Last page
                pagesIdxEnd.put(page-1, (line+1));
            }
            if (monitor.isCanceled()) {
                // A partial index is dropped, so that the next call computes it again
                pagesIdxStart.clear();
                pagesIdxEnd.clear();
                count = 0;
            }
            set.close();
            return count;
        } catch (SQLException e) {
            // On SQL failure the size is reported as 0.
            Activator.getDefault().logCaughtException(e);
            return 0;
        }
    }

    /**
     * This is the live list, which the next page change clears.
     */
    public Collection<Object> getCurrentPageResult() {
        return this.pageResult;
    }

    public int getPagesCount() {
        return this.pagesIdxStart.size();
    }

    public int getPage() {
        return this.page;
    }

    public int size() {
        return size;
    }
}
