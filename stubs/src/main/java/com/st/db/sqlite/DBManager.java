/*
 * Stand-in for the maker's SQLite helper plug-in (com.st.db.sqlite): opens JDBC connections to
 * SQLite files through org.xerial:sqlite-jdbc. The driver's own class is used, as
 * java.sql.DriverManager does not see the driver bundle inside OSGi.
 */
package com.st.db.sqlite;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import org.sqlite.JDBC;

public class DBManager {

	private static final DBManager instance = new DBManager();

	public static DBManager getInstance() {
		return instance;
	}

	/** A new connection to the SQLite file at path, created when missing. */
	public Connection getConnection(String path) throws SQLException {
		return new JDBC().connect(JDBC.PREFIX + path, new Properties());
	}
}
