package com.st.trace.viewer.core.link2source;

import com.st.dataviewers.annotatedsourceeditor.AbstractSTAnnotatedSourceEditorInput;
import com.st.dataviewers.annotatedsourceeditor.ISTAnnotationColumn;
import com.st.trace.ost.dictionary.model.DicoFile;

import java.util.ArrayList;

import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Input of the STTraceViewer C source editor.
 */
public class TraceAnnotatedCSourceEditorInput extends AbstractSTAnnotatedSourceEditorInput {

	private final DicoFile file;
	private final ArrayList<ISTAnnotationColumn> columns = new ArrayList<ISTAnnotationColumn>();
	
	/** Light red for not hit line */
	public static final Color LIGHT_RED = new Color(PlatformUI.getWorkbench().getDisplay(), new RGB(10f, .9f, 1f));
	
	/** Caching 256 colors for blue thumbnails */
	private static final Color[] blueColors = new Color[256];

	/**
	 * Default constructor
	 * 
	 * @param fileStore the file store.
	 * @param file the C file.
	 */	
	public TraceAnnotatedCSourceEditorInput(IFileStore fileStore, DicoFile file) {
		super(fileStore);
		this.file = file;
		columns.add(new HitsAnnotationColumn(file));
	}

	/* (non-Javadoc)
	 * @see com.st.dataviewers.annotatedsourceeditor.AbstractSTAnnotatedSourceEditorInput#getColor(int)
	 */
	public Color getColor(int line) {
		// Lines are zero based in SWT
		final int index = line + 1;
		final Display display = PlatformUI.getWorkbench().getDisplay();
		Long hits = file.getHits(index);
		if (hits != null) {
			if (hits == 0) {
				// Zero hits use the light red built from hue 10, saturation .9 and brightness 1,
				// through SWT's RGB(hue, saturation, brightness) constructor.
				return LIGHT_RED;
			} else {
				// Scales hits to 0..255 against the file's maximum, in long arithmetic. The index
				// stays in range only while hits does not exceed getMaxHits(). Example: 5 of 20
				// hits gives 255*5/20 = 63.
				int colorIndex = (int) (255 * hits / file.getMaxHits());
				if (blueColors[colorIndex] == null) {
					float factor = (float) colorIndex / 255;
					// Each color is created once per index and then reused. Hue 200, with
					// saturation running from .07 to 1.0: index 63 gives about .30, and index 255
					// gives 1.0.
					blueColors[colorIndex] = new Color(display, new RGB(200f, .07f + .93f * factor, .9f));
				}
				return blueColors[colorIndex];
			}
		} else {
			// Lines without a hit count stay white.
			return display.getSystemColor(SWT.COLOR_WHITE);
		}
	}

	/* (non-Javadoc)
	 * @see com.st.dataviewers.annotatedsourceeditor.AbstractSTAnnotatedSourceEditorInput#getColumns()
	 */
	@Override
	public ArrayList<ISTAnnotationColumn> getColumns() {
		return columns;
	}

	/**
	 * Obtain the related C file.
	 * 
	 * @return the c file.
	 */
	public DicoFile getFile() {
		return file;
	}

	/* (non-Javadoc)
	 * @see com.st.dataviewers.annotatedsourceeditor.AbstractSTAnnotatedSourceEditorInput#annotationsEquals(java.lang.Object)
	 */
	@Override
	public boolean annotationsEquals(Object otherInput) {
		return otherInput instanceof TraceAnnotatedCSourceEditorInput
				&& file.equals(((TraceAnnotatedCSourceEditorInput) otherInput).getFile());
	}

}
