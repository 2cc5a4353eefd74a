/*
 * Stores decoded trace records (SocketData) in an SQLite file and serves them back, optionally
 * narrowed by a filter. Each record is a row in a raw table keyed by its insertion number. An
 * index table maps filtered positions 0..n-1 to raw lines, and a view joins the two so that reads
 * address records by filtered position. Writes go to prepared statements on one connection,
 * batched per record layout, and nothing reaches the file until commit(). Reads use a second
 * connection and rebuild objects through parseSocketData plus dictionary info. add() and the
 * background filter rebuild serialize on WRITE_LOCK, and size() (the filtered count) bounds every
 * ranged read.
 */
package com.st.trace.viewer.core.data.persistence;

import com.st.db.sqlite.DBManager;
import com.st.trace.ost.dictionary.model.DicoTraceDictionary;
import com.st.trace.ostdecoder.data.MTTHeader;
import com.st.trace.ostdecoder.data.OSTHeader;
import com.st.trace.ostdecoder.data.STPHeader;
import com.st.trace.ostdecoder.data.SocketData;
import com.st.trace.text.IBufferedTextIterator;
import com.st.trace.text.IPersistentRepository;
import com.st.trace.viewer.core.Activator;
import com.st.trace.viewer.core.filter.IDBRepositoryFilter;
import com.st.trace.viewer.core.filter.IDBRepositoryFilterListener;
import com.st.trace.viewer.core.handlers.DataCollectionSourceProvider;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class DBPersistentRepository implements IPersistentRepository {
	/** Version of the DB */
	private static final String DB_VERSION = "2.0";
	/** Base description of the DB */
	private static final String DB_DESCRIPTION = "TraceViewer Database v" + DB_VERSION;

	// Database Labels
	public static final String DB_LBL_LINE = "line";
	/**
	 * Column names. Their order in DB_PARAMETERS_DESC fixes the column order of SocketData_RAW, so
	 * it must match the positional VALUES lists in createStatements() and the DB_IDX_* positions.
	 */
	public static final String DB_LBL_TYPE = "type";
	public static final String DB_LBL_TIMESTAMP = "timestamp";
	public static final String DB_LBL_ELAPSED = "elapsed";
	public static final String DB_LBL_PAYLOAD = "payload";
	public static final String DB_LBL_PARAM_0 = "param_0";
	public static final String DB_LBL_PARAM_1 = "param_1";
	public static final String DB_LBL_PARAM_2 = "param_2";
	public static final String DB_LBL_PARAM_3 = "param_3";
	public static final String DB_LBL_PARAM_4 = "param_4";
	public static final String DB_LBL_PARAM_5 = "param_5";
	public static final String DB_LBL_PARAM_6 = "param_6";
	public static final String DB_LBL_PARAM_7 = "param_7";
	public static final String DB_LBL_PARAM_8 = "param_8";
	public static final String DB_LBL_PARAM_9 = "param_9";
	public static final String DB_LBL_PARAM_10 = "param_10";
	public static final String DB_LBL_PARAM_11 = "param_11";
	public static final String DB_LBL_PARAM_12 = "param_12";

	// Database Data Types
	public static final String DB_DATATYPE_PRIMARY_KEY = "PRIMARY KEY";
	public static final String DB_DATATYPE_INTEGER = "INTEGER";
	public static final String DB_DATATYPE_TEXT = "TEXT";

	// Database Parameters Types
	public static final String DB_TYPE_LINE = DB_DATATYPE_INTEGER; // MASTER PRIMARY KEY
	/**
	 * Params 8 and 9 are TEXT because the MTT layout stores component name and hint there, while
	 * the OST layout sets longs into the same two columns.
	 */
	public static final String DB_TYPE_TYPE = DB_DATATYPE_INTEGER;
	public static final String DB_TYPE_TIMESTAMP = DB_DATATYPE_INTEGER;
	public static final String DB_TYPE_ELAPSED = DB_DATATYPE_INTEGER;
	public static final String DB_TYPE_PAYLOAD = DB_DATATYPE_TEXT;
	public static final String DB_TYPE_PARAM_0 = DB_DATATYPE_INTEGER; // UINT64_T --> s64
	public static final String DB_TYPE_PARAM_1 = DB_DATATYPE_INTEGER; // UINT64_T --> s64
	public static final String DB_TYPE_PARAM_2 = DB_DATATYPE_INTEGER; // UINT64_T --> s64
	public static final String DB_TYPE_PARAM_3 = DB_DATATYPE_INTEGER; // UINT64_T --> s64
	public static final String DB_TYPE_PARAM_4 = DB_DATATYPE_INTEGER; // UINT64_T --> s64
	public static final String DB_TYPE_PARAM_5 = DB_DATATYPE_INTEGER; // UINT64_T --> s64
	public static final String DB_TYPE_PARAM_6 = DB_DATATYPE_INTEGER; // UINT64_T --> s64
	public static final String DB_TYPE_PARAM_7 = DB_DATATYPE_INTEGER; // UINT64_T --> s64
	public static final String DB_TYPE_PARAM_8 = DB_DATATYPE_TEXT;
	public static final String DB_TYPE_PARAM_9 = DB_DATATYPE_TEXT;
	public static final String DB_TYPE_PARAM_10 = DB_DATATYPE_INTEGER;
	public static final String DB_TYPE_PARAM_11 = DB_DATATYPE_INTEGER;
	public static final String DB_TYPE_PARAM_12 = DB_DATATYPE_INTEGER;

	// Database Parameters Description
	public static final String[][] DB_PARAMETERS_DESC = new String[][] {
			{ DB_LBL_LINE, DB_TYPE_LINE }, { DB_LBL_TYPE, DB_TYPE_TYPE }, { DB_LBL_TIMESTAMP, DB_TYPE_TIMESTAMP },
			{ DB_LBL_ELAPSED, DB_TYPE_ELAPSED }, { DB_LBL_PAYLOAD, DB_TYPE_PAYLOAD },
			{ DB_LBL_PARAM_0, DB_TYPE_PARAM_0 }, { DB_LBL_PARAM_1, DB_TYPE_PARAM_1 }, { DB_LBL_PARAM_2, DB_TYPE_PARAM_2 },
			{ DB_LBL_PARAM_3, DB_TYPE_PARAM_3 }, { DB_LBL_PARAM_4, DB_TYPE_PARAM_4 }, { DB_LBL_PARAM_5, DB_TYPE_PARAM_5 },
			{ DB_LBL_PARAM_6, DB_TYPE_PARAM_6 }, { DB_LBL_PARAM_7, DB_TYPE_PARAM_7 }, { DB_LBL_PARAM_8, DB_TYPE_PARAM_8 },
			{ DB_LBL_PARAM_9, DB_TYPE_PARAM_9 }, { DB_LBL_PARAM_10, DB_TYPE_PARAM_10 },
			{ DB_LBL_PARAM_11, DB_TYPE_PARAM_11 }, { DB_LBL_PARAM_12, DB_TYPE_PARAM_12 } };

	// Database Parameters Index
	public static final int DB_IDX_LINE = 1;
	/**
	 * 1-based JDBC column positions, equal to the row of DB_PARAMETERS_DESC plus one. For example,
	 * DB_IDX_PAYLOAD is 5, which is row 4, the payload column.
	 */
	public static final int DB_IDX_TYPE = 2;
	public static final int DB_IDX_TIMESTAMP = 3;
	public static final int DB_IDX_ELAPSED = 4;
	public static final int DB_IDX_PAYLOAD = 5;
	public static final int DB_IDX_PARAM_0 = 6;
	public static final int DB_IDX_PARAM_1 = 7;
	public static final int DB_IDX_PARAM_2 = 8;
	public static final int DB_IDX_PARAM_3 = 9;
	public static final int DB_IDX_PARAM_4 = 10;
	public static final int DB_IDX_PARAM_5 = 11;
	public static final int DB_IDX_PARAM_6 = 12;
	public static final int DB_IDX_PARAM_7 = 13;
	public static final int DB_IDX_PARAM_8 = 14;
	public static final int DB_IDX_PARAM_9 = 15;
	public static final int DB_IDX_PARAM_10 = 16;
	public static final int DB_IDX_PARAM_11 = 17;
	public static final int DB_IDX_PARAM_12 = 18;

	/**
	 * Columns are shared between record layouts: STP master and channel are params 0-1 in every
	 * layout, OST uses params 2-12 and MTT params 2-9. What a param column means therefore depends
	 * on the row's type value.
	 */
	public static final int DB_IDX_STP_MASTER = DB_IDX_PARAM_0;
	public static final int DB_IDX_STP_CHANNEL = DB_IDX_PARAM_1;

	public static final int DB_IDX_OST_COMPID = DB_IDX_PARAM_2;
	public static final int DB_IDX_OST_GRPID = DB_IDX_PARAM_3;
	public static final int DB_IDX_OST_TRCID = DB_IDX_PARAM_4;
	public static final int DB_IDX_OST_BTRCTXID = DB_IDX_PARAM_5;
	public static final int DB_IDX_OST_BTRCOREID = DB_IDX_PARAM_6;
	public static final int DB_IDX_OST_BTRPARENTHANDLE = DB_IDX_PARAM_7;
	public static final int DB_IDX_OST_BTRCOMPONENTHANDLE = DB_IDX_PARAM_8;
	public static final int DB_IDX_OST_BTRPARAM1 = DB_IDX_PARAM_9;
	public static final int DB_IDX_OST_BTRPARAM2 = DB_IDX_PARAM_10;
	public static final int DB_IDX_OST_BTRPARAM3 = DB_IDX_PARAM_11;
	public static final int DB_IDX_OST_BTRPARAM4 = DB_IDX_PARAM_12;

	public static final int DB_IDX_MTT_DEV_MASTER = DB_IDX_PARAM_0;
	public static final int DB_IDX_MTT_DEV_CHANNEL = DB_IDX_PARAM_1;
	public static final int DB_IDX_MTT_TARGET = DB_IDX_PARAM_2;
	public static final int DB_IDX_MTT_COMMAND = DB_IDX_PARAM_3;
	public static final int DB_IDX_MTT_COMPID = DB_IDX_PARAM_4;
	public static final int DB_IDX_MTT_TRCID = DB_IDX_PARAM_5;
	public static final int DB_IDX_MTT_CTX = DB_IDX_PARAM_6;
	public static final int DB_IDX_MTT_LEVEL = DB_IDX_PARAM_7;
	public static final int DB_IDX_MTT_COMPNAME = DB_IDX_PARAM_8;
	public static final int DB_IDX_MTT_HINT = DB_IDX_PARAM_9;

	/**
	 * Get the name of the parameter given the index defined with an index starting from 1
	 *
	 * @param parameterDbIndex
	 *            defined with an index starting from one
	 * @return name of the parameter
	 */
	public static String getName(int parameterDbIndex) {
		// Subtracts one to turn the 1-based position into an array row, e.g.
		// getName(DB_IDX_PAYLOAD) = getName(5) reads row 4, "payload". Positions outside 1..18
		// throw ArrayIndexOutOfBoundsException.
		return DB_PARAMETERS_DESC[parameterDbIndex - 1][0];
	}

	/**
	 * Get the type of the parameter given the index defined with an index starting from 1
	 *
	 * @param parameterDbIndex
	 *            defined with an index starting from one
	 * @return dataType of the parameter
	 */
	public static String getType(int parameterDbIndex) {
		// Same mapping as getName but reads the type half, e.g. getType(DB_IDX_PARAM_8) =
		// getType(14) reads row 13, TEXT.
		return DB_PARAMETERS_DESC[parameterDbIndex - 1][1];
	}

	/**
	 * Parsing method to instantiate a SocketData object from database information
	 *
	 * @param set
	 *            ResultSet from the query
	 * @return SocketData
	 * @throws SQLException
	 */
	public static SocketData parseSocketData(ResultSet set) throws SQLException {
		// The set must sit on a row whose columns follow DB_PARAMETERS_DESC order. SELECT * on the
		// SocketData view gives that order, and its line column is the filtered position, not the
		// raw line.
		SocketData data = new SocketData();
		data.line = set.getInt(DB_IDX_LINE);
		data.type = set.getInt(DB_IDX_TYPE);
		data.timestamp = set.getLong(DB_IDX_TIMESTAMP);
		data.elapsed = set.getLong(DB_IDX_ELAPSED);
		data.payload = set.getString(DB_IDX_PAYLOAD);
		// The layout is picked by type exactly as in add(): 11 and 12 carry STP plus OST headers,
		// 14 carries STP plus MTT, and any other type carries only STP. Changing one switch
		// without the other misreads the shared columns.
		switch (data.type) {
		case 11:
		case 12:
			data.stpHeader = new STPHeader();
			data.stpHeader.master_id = set.getLong(DB_IDX_STP_MASTER);
			data.stpHeader.channel_id = set.getLong(DB_IDX_STP_CHANNEL);
			data.ostHeader = new OSTHeader();
			data.ostHeader.comp_id = set.getLong(DB_IDX_OST_COMPID);
			data.ostHeader.grp_id = set.getLong(DB_IDX_OST_GRPID);
			data.ostHeader.trc_id = set.getLong(DB_IDX_OST_TRCID);
			data.ostHeader.btr_ctx_id = set.getLong(DB_IDX_OST_BTRCTXID);
			data.ostHeader.btr_core_id = set.getLong(DB_IDX_OST_BTRCOREID);
			data.ostHeader.btr_parent_handle = set.getLong(DB_IDX_OST_BTRPARENTHANDLE);
			data.ostHeader.btr_component_handle = set.getLong(DB_IDX_OST_BTRCOMPONENTHANDLE);
			data.ostHeader.btr_param_1 = set.getLong(DB_IDX_OST_BTRPARAM1);
			data.ostHeader.btr_param_2 = set.getLong(DB_IDX_OST_BTRPARAM2);
			data.ostHeader.btr_param_3 = set.getLong(DB_IDX_OST_BTRPARAM3);
			data.ostHeader.btr_param_4 = set.getLong(DB_IDX_OST_BTRPARAM4);
			break;
		case 14:
			data.stpHeader = new STPHeader();
			data.stpHeader.master_id = set.getLong(DB_IDX_MTT_DEV_MASTER);
			data.stpHeader.channel_id = set.getLong(DB_IDX_MTT_DEV_CHANNEL);
			data.mttHeader = new MTTHeader();
			data.mttHeader.target = set.getLong(DB_IDX_MTT_TARGET);
			data.mttHeader.command = set.getLong(DB_IDX_MTT_COMMAND);
			data.mttHeader.component_id = set.getLong(DB_IDX_MTT_COMPID);
			data.mttHeader.trace_id = set.getLong(DB_IDX_MTT_TRCID);
			data.mttHeader.context = set.getLong(DB_IDX_MTT_CTX);
			data.mttHeader.level = set.getLong(DB_IDX_MTT_LEVEL);
			data.mttHeader.component_name = set.getString(DB_IDX_MTT_COMPNAME);
			data.mttHeader.hint = set.getString(DB_IDX_MTT_HINT);
			break;
		default:
			data.stpHeader = new STPHeader();
			data.stpHeader.master_id = set.getLong(DB_IDX_STP_MASTER);
			data.stpHeader.channel_id = set.getLong(DB_IDX_STP_CHANNEL);
			break;
		}
		return data;
	}

	/**
	 * Held by add() and by the filter rebuild job, so count, filteredCount and the batched index
	 * statement are not changed by both at once.
	 */
	private final Object WRITE_LOCK = new Object();

	/**
	 * Both connections open the same path. writeConnection owns every prepared statement and the
	 * manual transaction; readConnection runs all queries and is what getConnection() returns.
	 */
	private Connection writeConnection;
	private Connection readConnection;

	/**
	 * Each flag tells whether its statement has pending batch entries. commit() executes a batch
	 * only when its flag is set, then clears the flag.
	 */
	private boolean indexesClearBatched;
	private PreparedStatement indexesClearPreparedStmt;

	private boolean indexesBatched;
	private PreparedStatement indexesPreparedStmt;

	private boolean mttParamsBatched;
	private PreparedStatement mttParamsPreparedStmt;

	private boolean ostParamsBatched;
	private PreparedStatement ostParamsPreparedStmt;

	private boolean othersBatched;
	private PreparedStatement othersPreparedStmt;

	/**
	 * count is the next raw line number and grows on every accepted SocketData. filteredCount is
	 * the next filtered position, equal to the number of index rows, and is what size() returns.
	 */
	private int count;
	private int filteredCount;

	private String path;

	/**
	 * Insertion-ordered map handed to SocketData.addDictionaryInfo for every record read back.
	 * setDictionaries merges into it and clear() empties it.
	 */
	private final Map<Long, DicoTraceDictionary> dictionaries;

	private IDBRepositoryFilter filter;

	/**
	 * Set semantics: registering the same listener twice keeps one entry.
	 */
	private final Set<IDBRepositoryFilterListener> listeners;

	/**
	 * Ends in initDB(), so a file already at path is deleted and the repository always starts
	 * empty.
	 */
	public DBPersistentRepository(String path) throws SQLException {
		this.path = path;
		this.dictionaries = new LinkedHashMap<Long, DicoTraceDictionary>();
		this.listeners = new HashSet<IDBRepositoryFilterListener>();
		initDB();
	}

	private void initDB() throws SQLException {
		File file = new File(path);
		if (file.isFile()) {
			file.delete();
		}

		indexesClearBatched = false;
		indexesBatched = false;
		othersBatched = false;
		ostParamsBatched = false;
		mttParamsBatched = false;
		count = 0;
		filteredCount = 0;

		// Two separate connections from DBManager, one for writing and one for reading.
		writeConnection = DBManager.getInstance().getConnection(path);
		readConnection = DBManager.getInstance().getConnection(path);

		configureDB();
		createTables();
		createStatements();
	}

	private void configureDB() throws SQLException {
		Statement statement = writeConnection.createStatement();
		// Disable Auto-Commit
		statement.execute("PRAGMA AUTO_COMMIT=OFF;");
		// Disable auto-vacuum
		statement.execute("PRAGMA AUTO_VACUUM=NONE;");

		// DISABLE SYNC
		statement.execute("PRAGMA SYNCHRONOUS=OFF;");
		statement.execute("PRAGMA default_synchronous=OFF;");
		// Temporary out in memory
		statement.execute("PRAGMA TEMP_STORE=2;");
		// Select a large cache
		statement.execute("PRAGMA CACHE_SIZE=10000;");
		statement.execute("PRAGMA default_cache_size=10000;");

		// DISABLE COUNT CHANGES
		statement.execute("PRAGMA COUNT_CHANGES=0;");
		statement.execute("PRAGMA EMPTY_RESULT_CALLBACKS=0;");
		// Disable journaling, file format and LIKE settings
		statement.execute("PRAGMA JOURNAL_MODE=OFF;");
		statement.execute("PRAGMA legacy_file_format=0;");
		statement.execute("PRAGMA case_sensitive_like=false;");

		statement.close();
		writeConnection.setAutoCommit(false);
	}

	private void createTables() throws SQLException {
		Statement statement = writeConnection.createStatement();

		// Create table Session
		String createTableSessionStmt = "CREATE TABLE IF NOT EXISTS Session"
				+ "( timestamp INTEGER PRIMARY KEY, version TEXT,  description TEXT );";
		statement.execute(createTableSessionStmt);

		// Insert this session in the table
		String insertSessionStmt = "INSERT INTO Session VALUES (" + System.currentTimeMillis() + ", " + DB_VERSION
				+ ", " + "\'" + DB_DESCRIPTION + "\'" + " " + ");";
		// Adds one Session row per initDB call, keyed by the current time in milliseconds.
		statement.execute(insertSessionStmt);

		// Create Data table
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("CREATE TABLE IF NOT EXISTS SocketData_RAW" + "(");
		// Builds "CREATE TABLE ... ( line INTEGER PRIMARY KEY, type INTEGER, ..., param_12 INTEGER
		// );". Only the first column gets PRIMARY KEY, and no comma follows the last column.
		for (int ix = 0; ix < DB_PARAMETERS_DESC.length; ++ix) {
			final String[] paramDesc = DB_PARAMETERS_DESC[ix];
			sBuilder.append(" ").append(paramDesc[0]).append(" ").append(paramDesc[1]);
			if (ix == 0) {
				sBuilder.append(" ").append(DB_DATATYPE_PRIMARY_KEY);
			}
			if (ix < DB_PARAMETERS_DESC.length - 1) {
				sBuilder.append(",");
			}
		}
		sBuilder.append(" );");
		String createDataTableStmt = sBuilder.toString();
		statement.execute(createDataTableStmt);

		String createIndexTableStmt = "CREATE TABLE IF NOT EXISTS SocketData_INDEXES"
				+ "( line INTEGER PRIMARY KEY, ref_line INTEGER);";
		// Each row maps a filtered position (line) to a raw row (ref_line). Positions run
		// 0..filteredCount-1.
		statement.execute(createIndexTableStmt);

		sBuilder = new StringBuilder();
		sBuilder.append("CREATE VIEW IF NOT EXISTS SocketData AS SELECT i.line AS line");
		for (int ix = 1; ix < DB_PARAMETERS_DESC.length; ++ix) {
			final String[] paramDesc = DB_PARAMETERS_DESC[ix];
			sBuilder.append(", r.").append(paramDesc[0]).append(" AS ").append(paramDesc[0]);
		}
		sBuilder.append(" FROM SocketData_INDEXES i, SocketData_RAW r WHERE i.ref_line = r.line;");
		String createViewStmt = sBuilder.toString();
		statement.execute(createViewStmt);

		statement.close();
	}

	/**
	 * Each INSERT lists all 18 columns positionally. The MTT one binds 15 values and writes -1 to
	 * params 10-12. The OST one binds all 18. The other one binds 7 and writes -1 to params 2-7,
	 * NULL to params 8-9 and -1 to params 10-12.
	 */
	private void createStatements() throws SQLException {
		indexesClearBatched = false;
		// Drops stale positions after a rebuild. For example, 10 old index rows rebuilt to 4 leave
		// positions 4-9, which this deletes.
		String indexClearStmt = "DELETE FROM SocketData_INDEXES WHERE line >= ?;";
		indexesClearPreparedStmt = writeConnection.prepareStatement(indexClearStmt);

		indexesBatched = false;
		// REPLACE overwrites the row already at a position, so a rebuild can rewrite positions
		// 0..n-1 in place.
		String indexTableStmt = "REPLACE INTO SocketData_INDEXES VALUES ( ?,  ?);";
		indexesPreparedStmt = writeConnection.prepareStatement(indexTableStmt);

		mttParamsBatched = false;
		String mttInsertDataTableStmt = "INSERT INTO SocketData_RAW VALUES ( ?,  ?,  ?,  ?,  ?,"
				+ "  ?,  ?,  ?,  ?," + "  ?,  ?,  ?,  ?,"
				+ "    ?,    ?, -1, -1, -1 );";
		mttParamsPreparedStmt = writeConnection.prepareStatement(mttInsertDataTableStmt);

		ostParamsBatched = false;
		String ostInsertDataTableStmt = "INSERT INTO SocketData_RAW VALUES ( ?,  ?,  ?,  ?,  ?,  "
				+ ""
				+ "?,  ?,  ?,  ?,  ?,  "
				+ ""
				+ "?,  ?,  ?,"
				+ "    ?,    ?,  "
				+ ""
				+ "?,  ?,  ? );";
		ostParamsPreparedStmt = writeConnection.prepareStatement(ostInsertDataTableStmt);

		othersBatched = false;
		String otherInsertDataTableStmt = "INSERT INTO SocketData_RAW VALUES ( ?,  ?,  ?,  ?,  ?,  "
				+ "?,  ?, -1, -1, -1, -1, -1, "
				+ "-1, NULL, NULL, -1, -1, -1 );";
		othersPreparedStmt = writeConnection.prepareStatement(otherInsertDataTableStmt);
	}

	@Override
	public void clear() {
		// The flags are reset before close(), so close()'s commit() skips any pending batches and
		// only commits the connection. initDB() then deletes the file anyway. The filter and the
		// listeners are kept. Either failure is logged, and initDB() still runs after a failed
		// close.
		indexesClearBatched = false;
		indexesBatched = false;
		othersBatched = false;
		ostParamsBatched = false;
		mttParamsBatched = false;
		count = 0;
		filteredCount = 0;
		dictionaries.clear();
		try {
			close();
		} catch (SQLException e) {
			Activator.getDefault().logCaughtException(e);
		}
		try {
			initDB();
		} catch (SQLException e) {
			Activator.getDefault().logCaughtException(e);
		}
	}

	@Override
	public Integer getLineOfObject(Object object) {
		Integer result = null;
		if (object.getClass() == SocketData.class) {
			SocketData data = (SocketData) object;
			if (data.line >= 0) {
				result = data.line;
			}
		}
		return result;
	}

	@Override
	public Object getObjectAtLine(int line) {
		Object result = null;
		if (line >= 0 && line < this.size()) {
			try {
				Statement stmt = readConnection.createStatement();
				String query = "SELECT * FROM SocketData WHERE line=" + line + ";";
				ResultSet set = stmt.executeQuery(query);
				if (set.next()) {
					final SocketData data = parseSocketData(set);
					data.addDictionaryInfo(dictionaries);
					result = data;
				}
				set.close();
				stmt.close();
			} catch (SQLException e) {
				Activator.getDefault().logCaughtException(e);
			}
		}
		return result;
	}

	@Override
	public Collection<Object> getObjects() {
		List<Object> result = new LinkedList<Object>();
		try {
			Statement stmt = readConnection.createStatement();
			String query = "SELECT * FROM SocketData;";
			ResultSet set = stmt.executeQuery(query);
			while (set.next()) {
				final SocketData data = parseSocketData(set);
				data.addDictionaryInfo(dictionaries);
				result.add(data);
			}
			set.close();
			stmt.close();
		} catch (SQLException e) {
			Activator.getDefault().logCaughtException(e);
		}
		return result;
	}

	@Override
	public Collection<Object> getObjects(int fromLine, int toLine) {
		List<Object> result = new LinkedList<Object>();
		if (fromLine <= toLine && fromLine < this.size() && toLine >= 0) {
			try {
				Statement stmt = readConnection.createStatement();
				String query = "SELECT * FROM SocketData WHERE line BETWEEN " + fromLine + " AND " + toLine + ";";
				ResultSet set = stmt.executeQuery(query);
				while (set.next()) {
					final SocketData data = parseSocketData(set);
					data.addDictionaryInfo(dictionaries);
					result.add(data);
				}
				set.close();
				stmt.close();
			} catch (SQLException e) {
				Activator.getDefault().logCaughtException(e);
			}
		}
		return result;
	}

	@Override
	public IBufferedTextIterator getObjectsIterator() {
		try {
			Statement stmt = readConnection.createStatement();
			String query = "SELECT * FROM SocketData;";
			ResultSet set = stmt.executeQuery(query);
			return new ResultSetIterator(set, this.size(), dictionaries);
		} catch (SQLException e) {
			Activator.getDefault().logCaughtException(e);
			return null;
		}
	}

	@Override
	public IBufferedTextIterator getObjectsIterator(int fromLine, int toLine) {
		// Same range check as getObjects(int, int). An empty or out-of-range request returns null
		// instead of an iterator.
		if (fromLine <= toLine && fromLine < this.size() && toLine >= 0) {
			try {
				Statement stmt = readConnection.createStatement();
				String query = "SELECT * FROM SocketData WHERE line BETWEEN " + fromLine + " AND " + toLine + ";";
				ResultSet set = stmt.executeQuery(query);
				// Example: lines 3 to 7 give a size of 5, or of 3 when line 5 is the last.
				return new ResultSetIterator(set, Math.min(toLine, this.size() - 1) - fromLine + 1, dictionaries);
			} catch (SQLException e) {
				Activator.getDefault().logCaughtException(e);
				return null;
			}
		}
		return null;
	}

	@Override
	public IBufferedTextIterator getObjectsIterator(String whereQuery) {
		try {
			Statement stmt = readConnection.createStatement();
			String query = "SELECT * FROM SocketData " + whereQuery + ";";
			ResultSet set = stmt.executeQuery(query);
			return new ResultSetIterator(set, this.size(), dictionaries);
		} catch (SQLException e) {
			Activator.getDefault().logCaughtException(e);
			return null;
		}
	}

	/**
	 * Compares by reference, so passing the same filter object again does nothing even if its
	 * condition changed. null removes filtering and rebuilds with every raw line.
	 */
	public void setFilter(IDBRepositoryFilter filter) {
		if (this.filter != filter) {
			this.filter = filter;
			updateForNewFilter();
		}
	}

	private void updateForNewFilter() {
		// Rebuilds the index table for the new filter in a background job holding WRITE_LOCK, so
		// add() blocks until it ends. Rows still batched are committed first, so that the rebuild
		// query sees them. Positions are rewritten from 0 with REPLACE, then positions at or past
		// the new count are deleted, then everything is committed.
		Job job = new Job("Updating filters...") {

			@Override
			protected IStatus run(final IProgressMonitor monitor) {
				synchronized (WRITE_LOCK) {
					// Flags a search as running for the whole rebuild and resets it before the job
					// returns.
					DataCollectionSourceProvider dcProvider = DataCollectionSourceProvider.getInstance();
					dcProvider.setSearching(true);
					try {
						commit();
						filteredCount = 0;
						Statement r_stmt = readConnection.createStatement();
						StringBuilder r_query = new StringBuilder("SELECT line FROM SocketData_RAW ");
						// The filter's condition text follows the table name directly, e.g. "WHERE
						// type=11". With no filter, every raw line is selected.
						if (filter != null) {
							r_query.append(filter.getFilterCondition());
						}
						r_query.append(";");
						ResultSet r_set = r_stmt.executeQuery(r_query.toString());
						// On cancel the loop stops early and the delete and final commit are
						// skipped. filteredCount then counts only the positions written, and those
						// index rows stay batched until a later commit().
						while (r_set.next() && !monitor.isCanceled()) {
							indexesPreparedStmt.setInt(1, filteredCount++);
							indexesPreparedStmt.setInt(2, r_set.getInt(1));
							indexesPreparedStmt.addBatch();
							indexesBatched = true;
						}
						r_set.close();
						r_stmt.close();
						if (!monitor.isCanceled()) {
							indexesClearPreparedStmt.setInt(1, filteredCount);
							indexesClearPreparedStmt.addBatch();
							indexesClearBatched = true;
							commit();
						}
					} catch (SQLException e) {
						Activator.getDefault().logCaughtException(e);
					}
					// Runs even after an SQLException or a cancel, so listeners always hear that
					// the rebuild ended.
					notifyFilterChanged();
					dcProvider.setSearching(false);
					return Status.OK_STATUS;
				}
			}
		};
		// Marks the job as user-initiated, so Eclipse shows its progress to the user.
		job.setUser(true);
		job.schedule();
	}

	private void notifyFilterChanged() {
		// Called on the rebuild job's thread, not the caller of setFilter.
		for (IDBRepositoryFilterListener listener : listeners) {
			listener.filterChanged();
		}
	}

	/**
	 * Only batches rows; nothing is visible to reads until commit(). Every SocketData consumes a
	 * raw line number, even when the filter rejects it or an SQLException is logged. Returns true
	 * only when an index row was added. A non-SocketData object returns false and consumes no
	 * number.
	 */
	public boolean add(Object object) {
		synchronized (WRITE_LOCK) {
			boolean retVal = false;
			if (object.getClass() == SocketData.class) {
				SocketData data = (SocketData) object;
				data.line = count++;
				try {
					// stpHeader must be set for every type, ostHeader for 11 and 12, and mttHeader
					// for 14. The bindings follow the same column positions parseSocketData reads.
					switch (data.type) {
					case 11:
					case 12:
						ostParamsPreparedStmt.setInt(DB_IDX_LINE, data.line);
						ostParamsPreparedStmt.setInt(DB_IDX_TYPE, data.type);
						ostParamsPreparedStmt.setLong(DB_IDX_TIMESTAMP, data.timestamp);
						ostParamsPreparedStmt.setLong(DB_IDX_ELAPSED, data.elapsed);
						ostParamsPreparedStmt.setString(DB_IDX_PAYLOAD, data.payload);
						ostParamsPreparedStmt.setLong(DB_IDX_STP_MASTER, data.stpHeader.master_id);
						ostParamsPreparedStmt.setLong(DB_IDX_STP_CHANNEL, data.stpHeader.channel_id);
						ostParamsPreparedStmt.setLong(DB_IDX_OST_COMPID, data.ostHeader.comp_id);
						ostParamsPreparedStmt.setLong(DB_IDX_OST_GRPID, data.ostHeader.grp_id);
						ostParamsPreparedStmt.setLong(DB_IDX_OST_TRCID, data.ostHeader.trc_id);
						ostParamsPreparedStmt.setLong(DB_IDX_OST_BTRCTXID, data.ostHeader.btr_ctx_id);
						ostParamsPreparedStmt.setLong(DB_IDX_OST_BTRCOREID, data.ostHeader.btr_core_id);
						ostParamsPreparedStmt.setLong(DB_IDX_OST_BTRPARENTHANDLE, data.ostHeader.btr_parent_handle);
						ostParamsPreparedStmt.setLong(DB_IDX_OST_BTRCOMPONENTHANDLE,
								data.ostHeader.btr_component_handle);
						ostParamsPreparedStmt.setLong(DB_IDX_OST_BTRPARAM1, data.ostHeader.btr_param_1);
						ostParamsPreparedStmt.setLong(DB_IDX_OST_BTRPARAM2, data.ostHeader.btr_param_2);
						ostParamsPreparedStmt.setLong(DB_IDX_OST_BTRPARAM3, data.ostHeader.btr_param_3);
						ostParamsPreparedStmt.setLong(DB_IDX_OST_BTRPARAM4, data.ostHeader.btr_param_4);
						ostParamsPreparedStmt.addBatch();
						ostParamsBatched = true;
						break;
					case 14:
						mttParamsPreparedStmt.setInt(DB_IDX_LINE, data.line);
						mttParamsPreparedStmt.setInt(DB_IDX_TYPE, data.type);
						mttParamsPreparedStmt.setLong(DB_IDX_TIMESTAMP, data.timestamp);
						mttParamsPreparedStmt.setLong(DB_IDX_ELAPSED, data.elapsed);
						mttParamsPreparedStmt.setString(DB_IDX_PAYLOAD, data.payload);
						mttParamsPreparedStmt.setLong(DB_IDX_MTT_DEV_MASTER, data.stpHeader.master_id);
						mttParamsPreparedStmt.setLong(DB_IDX_MTT_DEV_CHANNEL, data.stpHeader.channel_id);
						mttParamsPreparedStmt.setLong(DB_IDX_MTT_TARGET, data.mttHeader.target);
						mttParamsPreparedStmt.setLong(DB_IDX_MTT_COMMAND, data.mttHeader.command);
						mttParamsPreparedStmt.setLong(DB_IDX_MTT_COMPID, data.mttHeader.component_id);
						mttParamsPreparedStmt.setLong(DB_IDX_MTT_TRCID, data.mttHeader.trace_id);
						mttParamsPreparedStmt.setLong(DB_IDX_MTT_CTX, data.mttHeader.context);
						mttParamsPreparedStmt.setLong(DB_IDX_MTT_LEVEL, data.mttHeader.level);
						mttParamsPreparedStmt.setString(DB_IDX_MTT_COMPNAME, data.mttHeader.component_name);
						mttParamsPreparedStmt.setString(DB_IDX_MTT_HINT, data.mttHeader.hint);
						mttParamsPreparedStmt.addBatch();
						mttParamsBatched = true;
						break;
					default:
						othersPreparedStmt.setInt(DB_IDX_LINE, data.line);
						othersPreparedStmt.setInt(DB_IDX_TYPE, data.type);
						othersPreparedStmt.setLong(DB_IDX_TIMESTAMP, data.timestamp);
						othersPreparedStmt.setLong(DB_IDX_ELAPSED, data.elapsed);
						othersPreparedStmt.setString(DB_IDX_PAYLOAD, data.payload);
						othersPreparedStmt.setLong(DB_IDX_STP_MASTER, data.stpHeader.master_id);
						othersPreparedStmt.setLong(DB_IDX_STP_CHANNEL, data.stpHeader.channel_id);
						othersPreparedStmt.addBatch();
						othersBatched = true;
						break;
					}

					if (filter == null || filter.isFiltered(object)) {
						indexesPreparedStmt.setInt(1, filteredCount++);
						indexesPreparedStmt.setInt(2, data.line);
						indexesPreparedStmt.addBatch();
						indexesBatched = true;
						retVal = true;
					}
				} catch (SQLException e) {
					Activator.getDefault().logCaughtException(e);
				}
			}
			return retVal;
		}
	}

	@Override
	public int size() {
		return filteredCount;
	}

	/**
	 * Commit all changes to the database
	 */
	@Override
	public void commit() {
		// Each batch runs in its own try, so a failure in one is logged and the remaining batches
		// and the connection commit still run. All five execute inside the same transaction closed
		// by writeConnection.commit().
		try {
			if (indexesBatched) {
				indexesPreparedStmt.executeBatch();
				indexesPreparedStmt.clearBatch();
				indexesBatched = false;
			}
		} catch (SQLException e) {
			Activator.getDefault().logCaughtException(e);
		}
		try {
			if (indexesClearBatched) {
				indexesClearPreparedStmt.executeBatch();
				indexesClearPreparedStmt.clearBatch();
				indexesClearBatched = false;
			}
		} catch (SQLException e) {
			Activator.getDefault().logCaughtException(e);
		}
		try {
			if (mttParamsBatched) {
				mttParamsPreparedStmt.executeBatch();
				mttParamsPreparedStmt.clearBatch();
				mttParamsBatched = false;
			}
		} catch (SQLException e) {
			Activator.getDefault().logCaughtException(e);
		}
		try {
			if (ostParamsBatched) {
				ostParamsPreparedStmt.executeBatch();
				ostParamsPreparedStmt.clearBatch();
				ostParamsBatched = false;
			}
		} catch (SQLException e) {
			Activator.getDefault().logCaughtException(e);
		}
		try {
			if (othersBatched) {
				othersPreparedStmt.executeBatch();
				othersPreparedStmt.clearBatch();
				othersBatched = false;
			}
		} catch (SQLException e) {
			Activator.getDefault().logCaughtException(e);
		}
		try {
			writeConnection.commit();
		} catch (SQLException e) {
			Activator.getDefault().logCaughtException(e);
		}
	}

	@Override
	public void close() throws SQLException {
		// Flushes pending batches and commits before closing both connections.
		commit();
		writeConnection.close();
		readConnection.close();
	}

	/**
	 * clear() replaces this connection, so a reference kept across clear() points to a closed one.
	 */
	public Connection getConnection() {
		return readConnection;
	}

	public void setDictionaries(Map<Long, DicoTraceDictionary> dictionaries) {
		// Merges into the existing map; an incoming entry replaces one with the same key.
		this.dictionaries.putAll(dictionaries);
	}

	public Map<Long, DicoTraceDictionary> getDictionaries() {
		// Returns the live map, so a caller's changes affect later reads.
		return dictionaries;
	}

	public boolean addFilterListener(IDBRepositoryFilterListener listener) {
		// Returns false when the listener was already registered.
		return listeners.add(listener);
	}

	public boolean removeFilterListener(IDBRepositoryFilterListener listener) {
		return listeners.remove(listener);
	}
}
