/*
 * Tests DBConnection on a table t that is recreated before each test, covering generated keys,
 * update counts, commit visibility through a second connection, a refused login surfacing as
 * IllegalStateException, and preparing a statement after close.
 */
package br.com.bellador.componentes.conn;

import static org.junit.Assert.assertEquals;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DBConnectionTest {

	private DBConnection db;

	@Before
	public void setUp() throws SQLException {
		// Recreating t gives each test an empty table whose ids start again at 1.
		db = new DBConnection(1);
		db.prepareSTM("DROP TABLE IF EXISTS t").execute();
		db.prepareSTM("CREATE TABLE t(id INT AUTO_INCREMENT, n INT)").execute();
	}

	@After
	public void tearDown() throws SQLException {
		db.closeConn();
	}

	private int insert() throws SQLException {
		return db.executeInsert(db.prepareSTMInsert("INSERT INTO t DEFAULT VALUES", "id"));
	}

	/**
	 * Uses its own connection, so it counts only the rows db has committed.
	 */
	private int countSeenByAnother() throws SQLException {
		DBConnection other = new DBConnection(1);
		ResultSet rs = other.executeSelect(other.prepareSTM("SELECT COUNT(*) FROM t"));
		rs.next();
		int n = rs.getInt(1);
		other.closeConn();
		return n;
	}

	@Test
	public void insertReturnsKeyThenUpdateAndSelect() throws SQLException {
		assertEquals(1, insert());
		assertEquals(2, insert());
		PreparedStatement upd = db.prepareSTM("UPDATE t SET n = ?");
		upd.setInt(1, 5);
		assertEquals(2, db.executeInsertUpdate(upd));
		ResultSet rs = db.executeSelect(db.prepareSTM("SELECT SUM(n) FROM t"));
		rs.next();
		// Both rows now hold 5, so the sum is 10.
		assertEquals(10, rs.getInt(1));
	}

	@Test
	public void zeroForQueryAndForNoKeyRow() throws SQLException {
		assertEquals(0, db.executeInsertUpdate(db.prepareSTM("SELECT * FROM t")));
		// Copying an empty table inserts nothing, so no key comes back and the result is 0.
		assertEquals(0, db.executeInsert(db.prepareSTMInsert("INSERT INTO t SELECT * FROM t", "id")));
	}

	@Test
	public void onlyCommitPersists() throws SQLException {
		insert();
		assertEquals(0, countSeenByAnother());
		db.commitConn();
		assertEquals(1, countSeenByAnother());
		insert();
		// The rollback drops the second insert, so the later commit leaves the count at 1.
		db.rollbacktConn();
		db.commitConn();
		assertEquals(1, countSeenByAnother());
	}

	@Test(expected = IllegalStateException.class)
	public void refusedLoginThrows() throws SQLException {
		// Changing the password makes the new login fail, and the finally block restores it so
		// later tests can connect.
		db.prepareSTM("ALTER USER SA SET PASSWORD 'x'").execute();
		try {
			new DBConnection(1);
		} finally {
			db.prepareSTM("ALTER USER SA SET PASSWORD ''").execute();
		}
	}

	@Test(expected = SQLException.class)
	public void prepareAfterCloseFails() throws SQLException {
		db.closeConn();
		db.prepareSTM("SELECT * FROM t");
	}

}
