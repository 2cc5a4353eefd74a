package com.st.trace.viewer.core.data.persistence;

import com.st.trace.ost.dictionary.model.DicoTraceDictionary;
import com.st.trace.ostdecoder.data.SocketData;
import com.st.trace.text.IBufferedTextIterator;
import com.st.trace.viewer.core.Activator;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Iterator used for loading trace
 *
 */
public class ResultSetIterator implements IBufferedTextIterator {

	private ResultSet set;
	private boolean hasNext;

	private int length;

	private final Map<Long, DicoTraceDictionary> dictionaries = new HashMap<Long, DicoTraceDictionary>();

	/**
	 * Constructor
	 */
	public ResultSetIterator(ResultSet set, int length, Map<Long, DicoTraceDictionary> inDictionaries) {
		this.dictionaries.putAll(inDictionaries);
		this.length = length;
		this.set = set;
		this.hasNext = false;
		if (set != null) {
			try {
				// The cursor is moved to the first row here, so hasNext() is true only when that
				// row exists. A null set or a failing move leaves the iterator empty, and a set
				// without rows is closed at once.
				this.hasNext = set.next();
			} catch (SQLException e) {
				Activator.getDefault().logCaughtException(e);
			}
			try {
				if (!this.hasNext)
					set.close();
			} catch (SQLException e) {
				Activator.getDefault().logCaughtException(e);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.st.trace.text.IBufferedTextIterator#hasNext()
	 */
	public boolean hasNext() {
		return hasNext;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.st.trace.text.IBufferedTextIterator#next()
	 */
	public Object next() {
		SocketData next = null;
		if (this.hasNext) {
			try {
				// If parsing throws, next stays null and that null is returned, but the cursor
				// still moves on below.
				next = DBPersistentRepository.parseSocketData(set);
				next.addDictionaryInfo(dictionaries);
			} catch (SQLException e) {
				Activator.getDefault().logCaughtException(e);
			}

			hasNext = false;
			try {
				hasNext = set.next();
				if (!hasNext) {
					// The result set is closed once the last row has been read through next().
					set.close();
				}
			} catch (SQLException e) {
				Activator.getDefault().logCaughtException(e);
			}
		}
		// Returns null once the rows are used up.
		return next;
	}

	public void remove() {
	}

	public int length() {
		return this.length;
	}

}
