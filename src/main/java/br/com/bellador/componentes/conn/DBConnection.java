/*
 * Holds one JDBC connection with auto-commit off: callers prepare statements through it, run
 * queries, updates or inserts, then commit or roll back and close the same connection.
 */
package br.com.bellador.componentes.conn;

import br.com.bellador.componentes.util.PropertiesLoader;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DBConnection {

	private Connection conn = null;

	public DBConnection(int IdBD) {
		try {
			PropertiesLoader props = new PropertiesLoader();
			// Keys get the id appended, so IdBD 2 reads DB_DRIVER_CLASS2, DB_URL2, DB_USERNAME2
			// and DB_PASSWORD2.
			Class.forName(props.prop.getProperty("DB_DRIVER_CLASS" + String.valueOf(IdBD)));
			conn = DriverManager.getConnection(props.prop.getProperty("DB_URL" + String.valueOf(IdBD)),
					props.prop.getProperty("DB_USERNAME" + String.valueOf(IdBD)),
					props.prop.getProperty("DB_PASSWORD" + String.valueOf(IdBD)));
			// With auto-commit off, no change persists until commitConn runs.
			conn.setAutoCommit(false);
		} catch (ClassNotFoundException | SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	public ResultSet executeSelect(PreparedStatement pstm1) throws SQLException {
		return pstm1.executeQuery();
	}

	public PreparedStatement prepareSTM(String SQL) throws SQLException {
		return conn.prepareStatement(SQL);
	}

	/**
	 * Naming the auto-increment column lets executeInsert read its generated value.
	 */
	public PreparedStatement prepareSTMInsert(String SQL, String NomeColAutoInc) throws SQLException {
		return conn.prepareStatement(SQL, new String[] { NomeColAutoInc });
	}

	public int executeInsertUpdate(PreparedStatement pstm1) throws SQLException {
			// execute() returns false when the result is an update count
			if (!pstm1.execute()) {
				// Returns the count of affected rows; a statement that yields a result set returns
				// 0.
				return pstm1.getUpdateCount();
			}
		return 0;
	}
	
	public int executeInsert(PreparedStatement pstm1) throws SQLException {
		pstm1.executeUpdate();
		ResultSet rs = pstm1.getGeneratedKeys();
		// The first generated key is returned as an int, or 0 when the driver reports none.
		return rs.next() ? rs.getInt(1) : 0;
	}

	public void closeConn() throws SQLException {
		try {
			this.conn.close();
		} catch (SQLException e) {
			// Close errors are printed rather than rethrown.
			e.printStackTrace();
		}
	}

	public void commitConn() throws SQLException {
		this.conn.commit();
	}

	public void rollbacktConn() throws SQLException {
		this.conn.rollback();
	}

}
