package com.st.trace.viewer.core.link2source;

import com.st.dataviewers.annotatedsourceeditor.ISTAnnotationColumn;
import com.st.trace.ost.dictionary.model.DicoFile;

/**
 * Annotation shown number of time a line has been hit
 */
public class HitsAnnotationColumn implements ISTAnnotationColumn {
	
	private DicoFile file;
	
	/**
	 * Default constructor
	 * 
	 * @param file the C source file
	 */
	public HitsAnnotationColumn(DicoFile file) {
		this.file = file;
	}

	/* (non-Javadoc)
	 * @see com.st.dataviewers.annotatedsourceeditor.ISTAnnotationColumn#getAnnotation(int)
	 */
	@Override
	public String getAnnotation(int line) {
		// Editor lines are zero based while the dictionary counts from one. A null count marks a
		// line that cannot be traced and gives an empty annotation.
		Long hits = file.getHits(line + 1);
		return (hits == null) ? "" : (hits + "");
	}

	/* (non-Javadoc)
	 * @see com.st.dataviewers.annotatedsourceeditor.ISTAnnotationColumn#getLongDescription(int)
	 */
	@Override
	public String getLongDescription(int line) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.st.dataviewers.annotatedsourceeditor.ISTAnnotationColumn#getTitle()
	 */
	@Override
	public String getTitle() {
		return "Hits";
	}

	/* (non-Javadoc)
	 * @see com.st.dataviewers.annotatedsourceeditor.ISTAnnotationColumn#getHeaderTooltip()
	 */
	@Override
	public String getHeaderTooltip() {
		return "Number of time this line has been hit.";
	}

	/* (non-Javadoc)
	 * @see com.st.dataviewers.annotatedsourceeditor.ISTAnnotationColumn#getTooltip(int)
	 */
	@Override
	public String getTooltip(int line) {
		String annotation = getAnnotation(line);
		if (annotation.isEmpty()) {
			return " Non traceable line. ";
		} else {
			// A non-empty annotation always comes from a hit count in getAnnotation, so it always
			// parses as a number.
			long hits = Long.parseLong(annotation);
			if (hits == 0) {
				return " Line never hit. ";
			} else if (hits == 1) {
				return " Line hit once. ";
			} else {
				return " Line hit "+hits+" times. ";
			}
		}
	}

}
