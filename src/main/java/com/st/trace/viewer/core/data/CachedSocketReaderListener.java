package com.st.trace.viewer.core.data;

import com.st.trace.ost.dictionary.model.DicoFile;
import com.st.trace.ost.dictionary.model.DicoLocations;
import com.st.trace.ost.dictionary.model.DicoTraceDictionary;
import com.st.trace.ostdecoder.connection.ISocketReaderListener;
import com.st.trace.ostdecoder.data.SocketData;
import com.st.trace.ostdecoder.data.SocketError;
import com.st.trace.viewer.core.views.ost.TraceView;

import java.util.LinkedList;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * This class is the socket reader listener used in the application.
 * It uses a cache to present the data in an efficient way.
 */
public class CachedSocketReaderListener implements ISocketReaderListener {	

	/**
	 * Milliseconds between transfer rate computations. This is also the delay before the first
	 * computation after start.
	 */
	private static final int DEFAULT_RATE_DELAY = 500;

	/**
	 * Default refresh delay (time between to UI refresh)
	 */
	private final static long DEFAULT_REFRESH_DELAY = 40;
	
	/**
	 * Trace view that will receive the data
	 */
	private final TraceView traceView;

	private final Map<Long,DicoTraceDictionary> dictionaries;

	/**
	 * Current transfer rate
	 */
	private long currentRate;
	
	/**
	 * Delay used to compute the transfer rate
	 */
	private long rateDelay;
	
	/**
	 * Implements a FIFO of data to be displayed
	 */
	private final LinkedList<Object> cache;
	
	/**
	 * Boolean that indicates if the socket is still receiving data
	 */
	private boolean terminated;
	
	/**
	 * Delay before a new refresh of the UI
	 */
	private long refreshDelay;
	
	/**
	 * Job used to handle automatic refresh on the UI
	 */
	private final Job flushJob;
	
	/**
	 * Job used to handle the transfer rate update.
	 */
	private final Job transferRateJob;

	/**
	 * Progress monitor used to indicate progress to the user.
	 */
	private IProgressMonitor monitor;
	
	/**
	 * Progress name
	 */
	private String taskName;

	/**
	 * Total amount of work
	 */
	private int totalWork;
	
	/**
	 * Current work
	 */
	private int currentWork;
	
	/**
	 * Previously spent work
	 */
	private int previousWork;
	
	/**
	 * Previous rate time
	 */
	private long previousRateTime;
	
	/**
	 * Previous rate work
	 */
	private int previousRateWork;

	/**
	 * Constructor
	 * @param traceView Trace view that will receive the data
	 * @param dictionaries List of dictionaries
	 */
	public CachedSocketReaderListener(TraceView traceView, Map<Long,DicoTraceDictionary> dictionaries) {
		this.traceView = traceView;
		// Progress is indeterminate unless setTotalWork runs before start.
		this.totalWork = IProgressMonitor.UNKNOWN;
		this.taskName = "Processing data...";
		this.dictionaries = dictionaries;
		this.refreshDelay = DEFAULT_REFRESH_DELAY;
		this.rateDelay = DEFAULT_RATE_DELAY;
		cache = new LinkedList<Object>();
		// Placeholder so monitor calls need no null check until setMonitor supplies a real
		// monitor.
		monitor = new NullProgressMonitor();
		flushJob = new Job("Displaying cached data"){
			@Override
			public IStatus run(IProgressMonitor monitor) {
				flush();
				return Status.OK_STATUS;
			}
		};
		// System jobs are hidden from the progress view, so both periodic refreshes run silently.
		flushJob.setSystem(true);
		transferRateJob = new Job("Update transfer rate") {

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				updateTransferRate();
				return Status.OK_STATUS;
			}
		};
		transferRateJob.setSystem(true);
		resetState();
	}

	/**
	 * Resets the internal state flags
	 */
	private void resetState() {
		terminated = false;
		currentWork = 0;
		previousWork = 0;
		currentRate = 0;
		previousRateTime = System.currentTimeMillis();
		previousRateWork = 0;
	}

	@Override
	public void start() {
		resetState();
		// taskName and totalWork are read here, so their setters only take effect if called before
		// start.
		monitor.beginTask(taskName, totalWork);
		traceView.start(this);
		transferRateJob.schedule(rateDelay);
	}

	@Override
	public void end() {
		// Taken under the cache lock so a running flush completes with the old flag. The final
		// flush below then sees terminated and ends the view.
		synchronized (cache) {
			terminated = true;
			flushJob.cancel();
			transferRateJob.cancel();
		}
		delayedFlush();
	}

	@Override
	public void error(SocketError error) {
		synchronized (cache) {
			cache.add(error);
		}
		delayedFlush();
	}

	@Override
	public void raiseProgress(long totalSize) {
		synchronized (cache) {
			currentWork = (int)totalSize;
		}
		delayedFlush();
	}

	@Override
	public void raiseData(SocketData data) {
		// Hits are counted on the reader's thread before queuing. A missing locations table or
		// file entry just skips the count.
		data.addDictionaryInfo(dictionaries);
		
		// Compute the hits in the dictionary
		if (data.instance != null) {
			DicoLocations locations = data.dictionary.getLocations();
			if (locations != null) {
				DicoFile file = locations.getFiles().get(data.instance.getLoc_ref());
				if (file != null) {
					file.addHit(data.instance.getLine());
				}
			}
		}
		
		synchronized (cache) {
			cache.add(data);
		}
		// Data is only queued here. The view receives it in batches when the flush job runs.
		delayedFlush();
	}

	/**
	 * Process the cached data, refresh the UI and updates the progress indicator.
	 */
	private void flush() {
		synchronized (cache) {
			// The view is handed the live cache list, which is cleared right after, so it must
			// copy whatever it keeps.
			traceView.addAll(this,cache);
			if (terminated) {
				traceView.end(this);
				monitor.done();
			} else {
				// The monitor takes increments: currentWork 3000 after 1000 reports worked(2000).
				// Progress only moves forward.
				if (currentWork > previousWork) {
					int workSpent = currentWork - previousWork;
					monitor.worked(workSpent);
					previousWork = currentWork;
					updateMonitorSubTask(currentWork,currentRate);
				}
			}
			cache.clear();
		}
	}
	
	/**
	 * Updates the transfer rate and reschedules itself.
	 */
	private void updateTransferRate() {
		if (monitor != null) {
			long currentTime = System.currentTimeMillis();
			long timeSpent = currentTime - previousRateTime;
			int workSpent = currentWork - previousRateWork;

			if (timeSpent > 0) {
				// Bytes per millisecond, roughly kilobytes per second: 51200 bytes over 500 ms
				// gives 102. Integer division shows rates under 1 byte/ms as 0.
				currentRate = workSpent / timeSpent;
			} else {
				currentRate = 0;
			}
			previousRateTime = currentTime;
			previousRateWork = currentWork;
						
			updateMonitorSubTask(currentWork,currentRate);
		}
		// Reschedules itself until end, which cancels it under the same lock, stops the cycle.
		synchronized (cache) {
			if (!terminated) {
				transferRateJob.schedule(rateDelay);
			}
		}
	}

	/**
	 * Method used to update the progress monitor message.
	 * @param worked Currently spent work.
	 * @param rate Current transfer rate.
	 */
	private void updateMonitorSubTask(int worked, long rate) {
		StringBuilder subTaskName = new StringBuilder();
		subTaskName.append(worked).append(" bytes");
		subTaskName.append(" [").append(rate).append(" Kb/s ]");
		monitor.subTask(subTaskName.toString());
	}
	
	/**
	 * Starts a delayed UI refresh.
	 */
	private void delayedFlush() {
		flushJob.schedule(refreshDelay);
	}

	public long getRefreshDelay() {
		return refreshDelay;
	}

	/**
	 * Setters return this so they can be chained before start.
	 */
	public CachedSocketReaderListener setRefreshDelay(long refreshDelay) {
		this.refreshDelay = refreshDelay;
		return this;
	}

	public CachedSocketReaderListener setTotalWork(int totalWork) {
		this.totalWork = totalWork;
		return this;
	}

	public CachedSocketReaderListener setTaskName(String taskName) {
		this.taskName = taskName;
		return this;
	}

	public CachedSocketReaderListener setMonitor(IProgressMonitor monitor) {
		this.monitor = monitor;
		return this;
	}	
}
