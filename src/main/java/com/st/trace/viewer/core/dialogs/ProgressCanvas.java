package com.st.trace.viewer.core.dialogs;

import com.st.trace.viewer.core.Activator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Canvas which draws a image (like an icon) and let it "turn" to show activity
 * 
 */
public class ProgressCanvas extends Canvas implements PaintListener, DisposeListener {
	/**
	 * icon for refreshing
	 */
	private final Image refreshImage;
	/**
	 * icon to show everything was ok
	 */
	private final Image okImage;
	/**
	 * icon to show there was an error
	 */
	private final Image errorImage;
	/**
	 * transform used to make the image "turn"
	 */
	private final Transform transform;
	/**
	 * true if the image have to turn and sub icon is dynamically refreshed
	 */
	private volatile boolean activated;

	/**
	 * current rotation angle in degree
	 */
	private int angle = 0;

	/**
	 * current image
	 */
	private Image currentImage;

	/**
	 * constructor
	 * 
	 * @param parent
	 *            parent of this control
	 * @param style
	 *            style to apply
	 */
	public ProgressCanvas(final Composite parent, final int style) {
		// Double buffering avoids flicker from the redraw done every rotation step.
		super(parent, style | SWT.DOUBLE_BUFFERED);

		refreshImage = Activator.getImageDescriptor("icons/test16.gif").createImage();
		okImage = Activator.getImageDescriptor("icons/signed_yes.gif").createImage();
		errorImage = Activator.getImageDescriptor("icons/signed_no.gif").createImage();
		currentImage = null;

		transform = new Transform(getDisplay());

		activated = false;
		// As a system job it stays out of the progress views.
		updateJob.setSystem(true);
		this.addPaintListener(this);
		// Also called when the canvas goes with its parent, which does not call dispose().
		this.addDisposeListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.widgets.Control#computeSize(int, int, boolean)
	 */
	@Override
	public Point computeSize(final int wHint, final int hHint, final boolean changed) {
		// The size is fixed at 16x16 whatever the hints, matching the icons.
		return new Point(16, 16);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events.DisposeEvent)
	 */
	@Override
	public void widgetDisposed(final DisposeEvent e) {
		// Rotation is stopped before the transform and images it uses are disposed.
		deactivate();
		transform.dispose();
		errorImage.dispose();
		okImage.dispose();
		refreshImage.dispose();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.events.PaintListener#paintControl(org.eclipse.swt.events
	 * .PaintEvent)
	 */
	@Override
	public void paintControl(final PaintEvent e) {
		GC gc = e.gc;
		if (activated) {
			// apply actual transform, not while the job rebuilds it
			synchronized (transform) {
				gc.setTransform(transform);
			}
		}
		if (currentImage != null) {
			gc.drawImage(currentImage, 0, 0);
		}
		if (activated) {
			// relaunch a rotate job
			updateJob.schedule(80);
		}
	}

	/**
	 * starts the rotation
	 */
	public void activate() {
		activated = true;
		updateJob.schedule();
	}

	/**
	 * stops the rotation
	 */
	public void deactivate() {
		activated = false;
		updateJob.cancel();
	}
	
	public void setWaiting() {
		currentImage = refreshImage;
		refresh();
		activate();
	}
	
	public void setOK() {
		// Rotation is stopped first so the new icon is painted without the rotate transform.
		deactivate();
		currentImage = okImage;
		refresh();
	}
	
	public void setError() {
		deactivate();
		currentImage = errorImage;
		refresh();
	}
	
	public void setIdle() {
		deactivate();
		currentImage = null;
		refresh();
	}

	/**
	 * Job used to refresh the icon if needed
	 */
	private final Job updateJob = new Job("ProgressCanvas update") { //$NON-NLS-1$
		@Override
		protected IStatus run(final IProgressMonitor monitor) {
			try {
				if (activated) {
					// update angle
					angle += 45;

					// currentImage must not be null while activated. setWaiting() sets it before
					// activate(). A bare activate() throws here, the exception is swallowed, and
					// nothing turns.
					Rectangle b = currentImage.getBounds();
					synchronized (transform) {
						transform.identity();
						// The rotation is about the image center. For a 16x16 icon: move by 8,8,
						// rotate, then move back by -8,-8.
						transform.translate(b.width / 2, b.height / 2);
						transform.rotate(angle);
						transform.translate(-b.width / 2, -b.height / 2);
					}
					// update the image to show the new icon
					refresh();
				}
			} catch (Exception e) {
				// ignore exception
			}
			return Status.OK_STATUS;
		}
	};

	/**
	 * update the content of the Canvas
	 */
	public void refresh() {
		// The job runs off the UI thread, so the redraw is handed to the display thread. The
		// caller waits until it is done.
		getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				try {
					if (!isDisposed()) {
						redraw();
						update();
					}
				} catch (Exception e) {
					// ignore exception
				}
			}
		});

	}
}
