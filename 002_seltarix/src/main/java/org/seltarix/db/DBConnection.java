package org.seltarix.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The Class DBConnection.
 */
public class DBConnection {

	/** The url. */
	private String url;

	/** The error. */
	public String error;

	/**
	 * Instantiates a new dB connection.
	 *
	 * @param u the u
	 */
	public DBConnection( String u ) {
		url = u;
	}

	/**
	 * Gets the connection.
	 *
	 * @return the connection
	 */
	public Connection getConnection() {
		try {
			// Loading the DB2 driver class registers it with DriverManager before the connection
			// is requested.
			Class.forName( "com.ibm.db2.jcc.DB2Driver" );
			return DriverManager.getConnection( url, "DB_USER", "DB_PASSWORD" );
		}
		catch( ClassNotFoundException ce ) {
			error = ce.toString();
			return null;
		}
		catch( SQLException se ) {
			error = se.toString();
			return null;
		}
	}

	/**
	 * Gets the connection.
	 *
	 * @param url the url
	 * @param user the user
	 * @param pass the pass
	 * @return the connection
	 */
	public Connection getConnection( String url, String user, String pass ) {
		try {
			Class.forName( "com.ibm.db2.jcc.DB2Driver" );
			Connection con;
			con = DriverManager.getConnection( url, user, pass );

			if( con != null )
				System.out.println( "Connected to database: " + url );
			return con;

		}
		catch( SQLException e ) {
			e.printStackTrace();
			System.err.println( "SQLState: " + e.getSQLState() );
			System.err.println( "SQLErr: " + e.getErrorCode() );
			return null;
		}
		catch( Exception e ) {
			e.printStackTrace();
			return null;
		}
	}
}
