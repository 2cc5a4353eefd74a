/*
 * Stand-in for the maker's text viewer plug-in (com.st.trace.text): a buffered text viewer fed live.
 * Elements added are stored in the repository; while a run is on (start to end) and not paused, the
 * text follows the last lines of the repository, brought in by a UI timer. While paused, elements
 * are still stored but the text does not move.
 */
package com.st.trace.text;

import java.util.Collection;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public abstract class LiveBufferedTextViewer extends BufferedTextViewer {

	/** Milliseconds between two live refreshes. */
	private static final int REFRESH_DELAY = 100;

	/** Held while the repository is written, and while the timer compares and reads it. */
	private final ReentrantLock lock = new ReentrantLock();
	/**
	 * The lines the repository holds by the viewer's count: its size when last read plus the lines
	 * added since. When the size differs, the repository changed its lines (a new filter), and the
	 * lines shown are read again.
	 */
	private int known;
	private volatile boolean live;
	private volatile boolean paused;
	private boolean ticking;
	private final Display display;

	public LiveBufferedTextViewer(Composite parent, int style) {
		super(parent, style);
		display = parent.getDisplay();
	}

	/** Stores the elements in the repository (any thread). */
	public void addAll(Collection<Object> objects) {
		lock.lock();
		try {
			for (Object object : objects)
				if (getRepository().add(object))
					known++;
			getRepository().commit();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void reset() {
		lock.lock();
		try {
			super.reset();
			known = 0;
		} finally {
			lock.unlock();
		}
	}

	/** Starts a run: the text follows the repository until end() (any thread). */
	public void start() {
		live = true;
		asyncExec(() -> {
			if (!ticking) {
				ticking = true;
				tick();
			}
		});
	}

	/** Ends the run, bringing the last lines in unless paused (any thread). */
	public void end() {
		live = false;
		asyncExec(() -> refresh(false));
	}

	/** Stops moving the text; elements added are still stored (any thread). */
	public void pause() {
		paused = true;
	}

	/** Brings the text up to date and lets it follow the repository again (any thread). */
	public void resume() {
		paused = false;
		asyncExec(() -> refresh(false));
	}

	/** Whether the live refresh keeps the text up to date by itself: a run is on and not paused. */
	public boolean canLiveRefresh() {
		return live && !paused;
	}

	/** Reads the last lines of the repository again now, paused or not (any thread). */
	public void activateStaticMode() {
		asyncExec(() -> refresh(true));
	}

	private void asyncExec(Runnable runnable) {
		if (!display.isDisposed())
			display.asyncExec(runnable);
	}

	private void tick() {
		if (getTextViewer().getText().isDisposed() || !live) {
			ticking = false;
			return;
		}
		refresh(false);
		display.timerExec(REFRESH_DELAY, this::tick);
	}

	/**
	 * Brings the last lines of the repository into the text (UI thread): all of them again when
	 * reload is set or the repository changed its lines, else those added since, unless paused.
	 * When the repository is being written, tries again later.
	 */
	private void refresh(boolean reload) {
		if (getTextViewer().getText().isDisposed() || (paused && !reload))
			return;
		if (!lock.tryLock()) {
			display.timerExec(REFRESH_DELAY, () -> refresh(reload));
			return;
		}
		try {
			int size = getRepository().size();
			boolean changed;
			if (reload || size != known) {
				known = size;
				load(size);
				changed = true;
			} else {
				changed = loadUpTo(size);
			}
			if (changed)
				getTextViewer().showEnd();
		} finally {
			lock.unlock();
		}
	}
}
