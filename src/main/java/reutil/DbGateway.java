/*
 * Static gateway that keeps per-company database connectors, detail caches and SQL log writers in
 * shared registries, and runs SQL on the connection bound to an Account. Lookups match the
 * account's phone against a connector's name, a cache's dbName or a log's empId, and getConnection
 * picks the connection at position score-1 inside that connector. Writes go through executeUpdate,
 * which runs the statement, copies UPDATE/INSERT values into the account's cache and appends the
 * SQL to its log. The InTransaction wrappers and registerCache call a begin step, then
 * releaseConnection or commitTransaction; on any exception they go through cancelOperation, which
 * rolls back, cancels the log transaction, releases and wraps the error.
 */
package reutil;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class DbGateway
{
	/**
	 * connections and connectionFlags run in parallel: the Boolean at index i says whether the
	 * connector at index i is acquired and released around each operation, so every add or remove
	 * must touch both vectors at the same index.
	 */
	private static Vector connections = new Vector();
	private static Vector connectionFlags = new Vector();
	private static Vector caches = new Vector();
	private static Vector logs = new Vector();
	/**
	 * updateCount grows once per executeUpdate that reaches the cache and log steps;
	 * operationCount grows on each beginExclusiveOperation, beginOperation and
	 * beginSharedOperation.
	 */
	public static long updateCount = 0, operationCount = 0;
	/**
	 * While true, beginExclusiveOperation, and beginOperation without allowUpdating, refuse with
	 * AppException; beginSharedOperation ignores it.
	 */
	public static boolean updating = false;

	public static void printStatistics()
	{
		System.out.println(connections.size() + " conexiones." + "(" + connectionFlags.size() + ")");
		System.out.println(caches.size() + " cachés.");
		System.out.println(logs.size() + " logs.");
	}

	/**
	 * Matches the name case-sensitively, unlike hasConnection, and returns null when no connector
	 * has that name.
	 */
	public static BigDecimal getConnectionUsage(String name)
	{
		ConectorBD c;

		for(int i=0; i<connections.size(); i++)
		{
			c = (ConectorBD)connections.get(i);
			if(c.name.equals(name))
				return c.usagePercent();
		}
		return null;
	}

	public static void registerCache(Account emp)
		throws AppException, SQLException
	{
		// The cache is loaded under a shared operation and only added to caches after loading
		// succeeds; on failure cancelOperation releases the connection and nothing is registered.
		DetailCache w = new DetailCache();

		try {
			beginSharedOperation(emp);
			w.initialize(emp);
			releaseConnection(emp);
		} catch(Exception e)
		{
			throw cancelOperation(emp, e);
		}
		caches.add(w);
	}

	public static void openLog(Account emp)
		throws Exception
	{
		// An existing writer for the phone is reopened instead of replaced, so repeated calls do
		// not add a second writer for the same company.
		LogWriter w = findLog(emp);

		if(w != null)
		{
			w.open();
			return;
		}
		w = new LogWriter();
		w.init(emp);
		logs.add(w);
	}

	public static DetailCache findCache(Account emp)
	{
		DetailCache w;

		for(int i=0; i<caches.size(); i++)
		{
			w = (DetailCache)caches.get(i);
			// Matches case-insensitively and returns the first cache found.
			if(w.dbName.equalsIgnoreCase(emp.phone))
				return w;
		}
		return null;
	}

	public static LogWriter findLog(Account emp)
	{
		LogWriter w;

		for(int i=0; i<logs.size(); i++)
		{
			w = (LogWriter)logs.get(i);
			if(w.empId.equalsIgnoreCase(emp.phone))
				return w;
		}
		return null;
	}

	static void updateCache(Account emp, int table, int id, Vector values)
		throws SQLException
	{
		// Needs a registered cache: findCache returns null otherwise and this call throws
		// NullPointerException, which executeUpdate catches and prints.
		findCache(emp).addRecords(emp, table, id, values);
	}

	public static void flushLogs()
	{
		LogWriter w;

		for(int i=0; i<logs.size(); i++)
		{
			w = (LogWriter)logs.get(i);
			// A failing writer is reported and skipped so the remaining logs are still flushed.
			try {
				w.flushNow();
			}
			catch(Exception e)
			{
				System.out.println("No se pudo actualizar log: " + w.empId);
				continue;
			}
		}
	}

	public static void markBackupInLog(Account emp, String file)
	{
		LogWriter w = null;

		for(int i=0; i<logs.size(); i++)
		{
			w = (LogWriter)logs.get(i);
			// Unlike findLog this match is case-sensitive and keeps scanning, so every writer with
			// this exact phone gets the named log; the first failure ends the loop.
			if(w.empId.equals(emp.phone))
			{
				try {
					w.createNamedLog(file);
				}
				catch(Exception e)
				{
					System.out.println("No se pudo marcar respaldo en log de empresa " + emp.phone);
					return;
				}
			}
		}
	}

	public static void applySqlToCache(Account emp, String sql)
		throws Exception
	{
		TableDef w;
		String uSql;
		Vector pairs;
		CodeLabel nv;
		int id, pos, pos2;

		// Only two shapes reach the cache: UPDATE of a known table ending in ID=<integer>, and
		// INSERT INTO a known table whose column list includes ID; any other statement returns
		// without change.
		if(sql.toUpperCase().startsWith("UPDATE"))
		{
			uSql = sql.toUpperCase();
			for(int i=0; i<TableDef.tables.size(); i++)
			{
				w = (TableDef)TableDef.tables.get(i);
				if(uSql.startsWith("UPDATE " + w.tableName + " "))
				{
					// The id comes after the last "ID=" and must run to the end: "UPDATE CLIENT
					// SET NAME='Ana' WHERE ID=42" yields 42, while "... WHERE ID=42 AND X=1" fails
					// parseInt and returns.
					pos = uSql.lastIndexOf("ID=");
					// sin Id no se puede actualizar caché
					if(pos == -1)
					{
						System.out.println("nota: act.cacheado sin usar ID");
						return;
					}
					pos += 3;
					try {
						id = Integer.parseInt(uSql.substring(pos));
					}
					// si no termina en entero implica que no usa Id
					catch(Exception e)
					{
						return;
					}
					pairs = new Vector();
					for(int j=0; j<w.columns.size(); j++)
					{
						// Only quoted assignments "COL='...'" are found; the position comes from
						// the upper-cased text but the value is cut from the original sql so its
						// case is kept, e.g. NAME='Ana' gives code columnCode("NAME") and label
						// "Ana".
						pos = uSql.indexOf((String)w.columns.get(j) + "='");
						if(pos == -1)
							continue;
						pos += ((String)w.columns.get(j)).length() + 2;
						nv = new CodeLabel();
						nv.code = TableDef.columnCode((String)w.columns.get(j));
						pos2 = uSql.indexOf("'", pos);
						nv.label = sql.substring(pos, pos2);
						pairs.add(nv);
					}
					if(pairs.size() > 0)
					{
						updateCache(emp, w.tableId, id, pairs);
					}
					return;
				}
			}
			return;
		}
		if(sql.toUpperCase().startsWith("INSERT"))
		{
			uSql = sql.toUpperCase();
			for(int i=0; i<TableDef.tables.size(); i++)
			{
				w = (TableDef)TableDef.tables.get(i);
				if(uSql.startsWith("INSERT INTO " + w.tableName + " ") ||
					uSql.startsWith("INSERT INTO " + w.tableName + "("))
				{
					// Column names are read from the upper-cased text so they compare with "ID"
					// and the table's columns; values come from the original sql so strings keep
					// their case.
					Vector cols = parseColumnNames(uSql);
					Vector vals = parseInsertValues(sql);
					Vector indexes;
					String col;
					id = -1;
					// índices de las columnas cacheadas del insert
					indexes = new Vector();
					for(int j=0; j<cols.size(); j++)
					{
						col = (String)cols.get(j);
						if(Util.containsIgnoreCase(col, w.columns))
							indexes.add(new Integer(j));
						// For "INSERT INTO T (ID, NAME) VALUES (7, 'Ana')", cols is [ID, NAME] and
						// vals is [7, Ana], so id becomes 7 and NAME's index is kept if NAME is
						// cached.
						if(col.equals("ID"))
							id = Integer.parseInt((String)vals.get(j));
					}
					// Without an ID column or any cached column there is nothing to key or store,
					// so the cache is left as is.
					if(id == -1 || indexes.size() == 0)
					{
						return;
					}
					pairs = new Vector();
					for(int j=0; j<indexes.size(); j++)
					{
						pos = ((Integer)indexes.get(j)).intValue();
						nv = new CodeLabel();
						nv.code = TableDef.columnCode((String)cols.get(pos));
						nv.label = (String)vals.get(pos);
						pairs.add(nv);
					}
					updateCache(emp, w.tableId, id, pairs);
					System.out.println("agregado al caché: id=" + id);
				}
			}
			return;
		}
	}

	public static Vector parseColumnNames(String sql)
	{
		// Takes the text between the first "(" and the first ")" as the column list, split on
		// commas and trimmed: "INSERT INTO T (Id, Name) VALUES ..." gives [ID, NAME].
		String[] all = sql.substring(sql.indexOf("(")+1, sql.indexOf(")")).toUpperCase().split(",");
		Vector res;

		res = new Vector();
		for(String col: all)
			res.add(col.trim());
		return res;
	}

	public static Vector parseInsertValues(String sql)
	{
		// The value list spans from the second "(" to the last ")": for "INSERT INTO T (ID, NAME)
		// VALUES (7, 'Ana')" it is "7, 'Ana'".
		String vals =
		sql.substring(sql.indexOf("(", sql.indexOf("(")+1)+1, sql.lastIndexOf(")")).trim();
		Vector res = new Vector();
		int pos1;

		// Quoted values are cut between quotes, spaces are skipped and bare values run to the next
		// comma; after each value i jumps to the next comma and the loop's i++ steps past it. For
		// "7, 'Ana'": i=0 gives "7" and i=1; i=2 is a space; i=3 gives "Ana", no comma follows, i
		// becomes -1 and [7, Ana] is returned.
		for(int i=0; i<vals.length(); i++)
		{
			if(vals.charAt(i) == '\'')
			{
				pos1 = vals.indexOf("\'", i+1);
				res.add(vals.substring(i+1, pos1));
				i = vals.indexOf(",", pos1);
			} else if(vals.charAt(i) == ' ')
			{}
			else
			{
				pos1 = vals.indexOf(",", i+1);
				if(pos1 == -1)
					pos1 = vals.length();
				res.add(vals.substring(i, pos1).trim());
				i = vals.indexOf(",", pos1);
			}
			if(i==-1)
				return res;
		}
		return res;
	}

	public static void registerConnection(ConectorBD c, boolean flag)
	{
		connections.add(c);
		connectionFlags.add(new Boolean(flag));
	}

	public static void registerConnectionUpdating(ConectorBD c, boolean flag, boolean closing)
	{
		// Sets the updating flag from closing, then registers exactly as registerConnection does.
		updating = closing;
		connections.add(c);
		connectionFlags.add(new Boolean(flag));
	}

	public static boolean hasConnection(String name)
	{
		ConectorBD c;

		for(int i=0; i<connections.size(); i++)
		{
			c = (ConectorBD)connections.get(i);
			if(c.name.equalsIgnoreCase(name))
				return true;
		}
		return false;
	}

	public static void removeConnection(String name)
	{
		ConectorBD c;

		for(int i=0; i<connections.size(); i++)
		{
			c = (ConectorBD)connections.get(i);
			// Closes and removes only the first case-insensitive match, at the same index in both
			// vectors to keep them aligned.
			if(c.name.equalsIgnoreCase(name))
			{
				c.close();
				connections.remove(i);
				connectionFlags.remove(i);
				return;
			}
		}
	}

	public static void closeAllConnections()
	{
		for(int i=0; i<connections.size(); i++)
			((ConectorBD)connections.get(i)).close();
		connections.clear();
		connectionFlags.clear();
	}

	public static Statement newStatement(Account emp)
		throws SQLException
	{
		// Scroll-insensitive, read-only statement on the account's bound connection; the caller
		// must close it.
		return getConnection(emp).createStatement(
			ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	}

	public static Connection getConnection(Account emp)
	{
		ConectorBD w;

		for(int i=0; i<connections.size(); i++)
		{
			w = (ConectorBD)connections.get(i);
			// The connector is matched by exact phone, then the connection is taken by 1-based
			// score, so score 1 picks element 0; with no matching connector a stack trace is
			// printed and null returned, and callers then fail on createStatement.
			if(w.name.equals(emp.phone))
				return (Connection)w.connections.get(emp.score-1);
		}
		new Exception().printStackTrace();
		return null;
	}

	public static boolean execute(Account emp, String sql)
		throws SQLException
	{
		Connection con = getConnection(emp);
		Statement st = con.createStatement(
			ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		boolean b = st.execute(sql);
		st.close();
		return b;
	}

	public static boolean executeCommand(Account emp, String sql)
		throws SQLException
	{
		Connection con = getConnection(emp);
		Statement st = con.createStatement(
			ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		boolean b = st.execute(sql);
		st.close();
		return b;
	}

	public static Report queryRowSetInTransaction(Account acc, String sql)
		throws AppException, SQLException
	{
		Report rs;

		try {
			beginSharedOperation(acc);
			rs = queryRowSet(acc, sql);
			releaseConnection(acc);
		} catch(Exception e)
		{
			throw cancelOperation(acc, e);
		}
		return rs;
	}

	public static int updateInTransaction(Account acc, String sql)
		throws AppException, SQLException
	{
		int r;

		try {
			// Exclusive, so it is refused while the updating flag is set.
			beginExclusiveOperation(acc);
			r = executeUpdate(acc, sql);
			releaseConnection(acc);
		} catch(Exception e)
		{
			throw cancelOperation(acc, e);
		}
		return r;
	}

	public static void executePairInTransaction(Account acc, String sql1, String sql2)
		throws AppException, SQLException
	{
		try {
			// Both statements share one database transaction; a failure in either rolls back both
			// through cancelOperation.
			beginTransaction(acc);
			DbGateway.executeUpdate(acc, sql1);
			DbGateway.executeUpdate(acc, sql2);
			commitTransaction(acc);
		} catch(Exception e)
		{
			throw cancelOperation(acc, e);
		}
	}

	public static void executeBatch(Account acc, Vector sqls)
		throws AppException, SQLException
	{
		try {
			// Same bracket for any number of statements; an empty vector still begins and commits.
			beginTransaction(acc);
			for(int i=0; i<sqls.size(); i++)
				DbGateway.executeUpdate(acc, (String)sqls.get(i));
			commitTransaction(acc);
		} catch(Exception e)
		{
			throw cancelOperation(acc, e);
		}
	}

	public static int executeUpdate(Account emp, String sql)
		throws SQLException
	{
		Connection con;
		Statement st;
		int t;

		// A single trailing semicolon is dropped before the statement is run and logged.
		if(sql.endsWith(";"))
			sql = sql.substring(0, sql.length()-1);
		if(sql.toUpperCase().startsWith("UPDATE"))
		{
			char c;
			boolean literal=false;

			// fuera de literales, "--" se reemplaza por "+"
			for(int i=0; i<sql.length()-1; i++)
			{
				// The loop bound re-reads sql.length() because each replacement shortens the
				// string by one; a quote toggles literal mode, so "SET Saldo=Saldo--5" becomes
				// "Saldo+5" while '--' inside a quoted value stays.
				c = sql.charAt(i);
				if(c=='\'')
				{
					literal=literal?false:true;
				} else if(!literal)
				{
					if(c=='-')
						if(sql.charAt(i+1)=='-')
							sql=sql.substring(0, i) + "+" + sql.substring(i+2);
				}
			}
		}
		con = getConnection(emp);
		st = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		// Deletes on NotifEmail are not printed, and when they affect no rows the cache, log and
		// updateCount steps are skipped.
		if(!sql.startsWith("DELETE FROM NotifEmail"))
			System.out.println(sql);
		t = st.executeUpdate(sql);
		st.close();
		if(t==0 && sql.startsWith("DELETE FROM NotifEmail"))
			return t;
		// Cache and log failures are printed and swallowed, so the row count is still returned
		// once the statement itself has succeeded.
		try {
			applySqlToCache(emp, sql);
		}
		catch(Exception e)
		{
			System.out.println("Error al actualizar caché:");
			e.printStackTrace();
		}
		try {
			logSql(emp, sql);
		}
		catch(Exception e)
		{
			System.out.println("Error al actualizar log SQL:");
			e.printStackTrace();
		}
		updateCount++;
		return t;
	}

	private static void logSql(Account acc, String sql)
		throws Exception
	{
		// An account without a registered writer only gets a printed notice; its SQL is not
		// logged.
		LogWriter w = findLog(acc);

		if(w == null)
		{
			System.out.println("no tiene log: " + acc.phone);
			return;
		}
		w.log(acc, sql);
	}

	public static Object queryScalar(Account acc, String sql)
		throws SQLException
	{
		Connection con = getConnection(acc);
		Statement st = con.createStatement(
			ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		ResultSet rs = st.executeQuery(sql);
		Object o;

		// Yields the first column of the first row, or null when the query returns no rows.
		if(!rs.next())
		{
			st.close();
			return null;
		}
		o = rs.getObject(1);
		st.close();
		return o;
	}

	public static SimpleDate queryDate(Account acc, String sql)
		throws SQLException
	{
		Connection con = getConnection(acc);
		Statement st = con.createStatement(
			ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		SimpleDate m;
		ResultSet rs;

		rs = st.executeQuery(sql);
		if(!rs.next())
		{
			st.close();
			return null;
		}
		// The first column is read as an int and decoded by SimpleDate.fromPacked; no rows gives
		// null.
		m = SimpleDate.fromPacked(rs.getInt(1));
		st.close();
		return m;
	}

	public static SimpleDate queryDateInTransaction(Account acc, String sql)
		throws AppException, SQLException
	{
		SimpleDate m;

		try {
			beginSharedOperation(acc);
			m = queryDate(acc, sql);
			releaseConnection(acc);
		} catch(Exception e)
		{
			throw cancelOperation(acc, e);
		}
		return m;
	}

	public static CellValue queryTime(Account acc, String sql)
		throws SQLException
	{
		Connection con = getConnection(acc);
		Statement st = con.createStatement(
			ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		CellValue m;
		ResultSet rs;

		rs = st.executeQuery(sql);
		if(!rs.next())
		{
			st.close();
			return null;
		}
		// The first column is read as an int and turned into a CellValue; no rows gives null.
		m = CellValue.fromInt(rs.getInt(1));
		st.close();
		return m;
	}


	public static String queryString(Account acc, String sql)
		throws SQLException
	{
		Object o = queryScalar(acc, sql);

		if(o == null)
			return null;
		// Converts the scalar with its toString form; null stays null.
		return o + "";
	}

	public static String queryStringInTransaction(Account acc, String sql)
		throws AppException, SQLException
	{
		String s;

		try {
			beginSharedOperation(acc);
			s = queryString(acc, sql);
			releaseConnection(acc);
		} catch(Exception e)
		{
			throw cancelOperation(acc, e);
		}
		return s;
	}

	public static IdLabel queryIdName(Account acc, String sql)
		throws SQLException
	{
		Statement st = newStatement(acc);
		ResultSet rs;
		IdLabel idn;

		rs = st.executeQuery(sql);
		if(!rs.next())
		{
			st.close();
			return null;
		}
		// The first column is the id as a long and the second the label.
		idn = new IdLabel(rs.getLong(1), rs.getString(2));
		st.close();
		return idn;
	}

	public static Vector queryTable(Account acc, String sql)
		throws SQLException
	{
		Statement st = getConnection(acc).createStatement(
			ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		ResultSet rs = st.executeQuery(sql);
		Vector v = Util.resultSetToVectors(rs);

		st.close();
		return v;
	}

	public static int nextId(Account acc, String table)
		throws SQLException
	{
		int n = 1;
		Statement st = getConnection(acc).createStatement(
			ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		// MAX over an empty table is SQL NULL, which getInt reads as 0, so the first id is 1.
		ResultSet rs = st.executeQuery("SELECT MAX(Id) FROM " + table);

		if(rs.next())
			n = rs.getInt(1) + 1;
		st.close();
		return n;
	}

	public static int nextValue(Account acc, String table, String col)
		throws SQLException
	{
		int n = 1;
		Statement st = getConnection(acc).createStatement(
			ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		ResultSet rs = st.executeQuery("SELECT MAX(" + col + ") FROM " + table);

		if(rs.next())
			n = rs.getInt(1) + 1;
		st.close();
		return n;
	}

	public static int nextValueWhere(Account acc, String table, String col, String sql)
		throws SQLException
	{
		int n = 1;
		Statement st = getConnection(acc).createStatement(
			ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		// sql is appended after the table name as a filter, e.g. "WHERE Tipo=3" gives the next
		// value within those rows.
		ResultSet rs = st.executeQuery("SELECT MAX(" + col + ") FROM " + table + " " + sql);

		if(rs.next())
			n = rs.getInt(1) + 1;
		st.close();
		return n;
	}

	
	public static void clearUpdating()
	{
		updating = false;
	}
	
	public static void beginExclusiveOperation(Account acc)
		throws AppException
	{
		// Marks the account as not shared (enabled false) before binding; shared operations set it
		// true instead.
		if(updating)
			throw new reutil.AppException("El Servidor se encuentra actualizando datos, por favor " +
				"intente nuevamente en unos instantes.");
		operationCount++;
		acc.enabled = false;
		bindConnection(acc);
	}

	public static void beginOperation(Account acc, boolean allowUpdating)
		throws AppException
	{
		if(updating && !allowUpdating)
			throw new reutil.AppException("El Servidor se encuentra actualizando datos, por favor " +
				"intente nuevamente en unos instantes.");
		operationCount++;
		acc.enabled = false;
		bindConnection(acc);
		// Once the connection is bound, the updating flag is cleared, so later exclusive
		// operations are no longer refused.
		updating = false;
	}

	public static void beginSharedOperation(Account acc)
		throws AppException
	{
		operationCount++;
		useSharedConnection(acc);
	}

	public static void useSharedConnection(Account acc)
		throws AppException
	{
		acc.enabled = true;
		bindConnection(acc);
	}

	public static void bindConnection(Account acc)
		throws AppException
	{
		ConectorBD c;

		// Fields are sanitized before the phone is used for the exact-name search; the connector
		// is acquired only when its flag is true, and an unknown phone raises AppException.
		acc.sanitizeFields();
		for(int i=0; i<connections.size(); i++)
		{
			c = (ConectorBD)connections.get(i);
			if(c.name.equals(acc.phone))
			{
				if(((Boolean)connectionFlags.get(i)).booleanValue())
					c.acquire(acc);
				return;
			}
		}
		throw new AppException("El Servidor no se encuentra prestando servicio a su " +
			"empresa (" + acc.phone + ")");
	}

	public static void beginTransaction(Account acc)
		throws AppException
	{
		acc.enabled = false;
		// May throw while updating, before autocommit is touched; a failure to turn autocommit off
		// is ignored, and a missing log or log failure is only printed.
		beginExclusiveOperation(acc);
		try {
			getConnection(acc).setAutoCommit(false);
		} catch(SQLException e) {}
		try {
			findLog(acc).beginTransaction(acc);
		}
		catch(Exception e)
		{
			System.out.println("error en getLog.iniTrans");
			e.printStackTrace();
		}
	}

	public static void commitTransaction(Account acc)
		throws SQLException
	{
		// A failed commit throws before autocommit is restored and before release, leaving cleanup
		// to the caller's catch, which calls cancelOperation.
		getConnection(acc).commit();
		try {
			getConnection(acc).setAutoCommit(true);
		} catch(SQLException e) {}
		try {
			findLog(acc).commitTransaction(acc);
		}
		catch(Exception e)
		{
			System.out.println("error en getLog.finTrans");
			e.printStackTrace();
		}
		releaseConnection(acc);
	}

	public static void releaseConnection(Account acc)
	{
		ConectorBD c;

		for(int i=0; i<connections.size(); i++)
		{
			c = (ConectorBD)connections.get(i);
			if(c.name.equals(acc.phone))
			{
				if(((Boolean)connectionFlags.get(i)).booleanValue())
					c.release(acc);
				return;
			}
		}
	}

	public static AppException cancelOperation(Account acc, Exception e)
	{
		Connection con;

		// The connection is looked up only when score is positive, since getConnection indexes by
		// score-1; release and wrapping happen in every case so callers can simply throw the
		// result.
		if(acc.score>0)
		{
			con = getConnection(acc);
			if(con != null)
			{
				// Cancela cualquier transacción en curso
				try {
					con.rollback();
				}
				catch(Exception e2)
				{
					System.out.println("error en cancelarOp(ID,e).rollback");
					e2.printStackTrace();
				}
				try {
					con.setAutoCommit(true);
				}
				catch(Exception e2) {}
			} else
				new Exception().printStackTrace();
			try {
				findLog(acc).rollbackTransaction(acc);
			}
			catch(Exception e2)
			{
				// Log errors are printed only when a connection was found.
				if(con != null)
				{
					System.out.println("error en getLog.cancelarTrans");
					e2.printStackTrace();
				}
			}
		}
		releaseConnection(acc);
		return AppException.wrap(e);
	}

	/**
	 * Same rollback, autocommit and log steps as cancelOperation, for use where no exception needs
	 * wrapping.
	 */
	public static void rollbackTransaction(Account acc)
	{
		if(acc.score>0)
		{
			try {
				getConnection(acc).rollback();
			}
			catch(Exception e)
			{
				System.out.println("error en cancelarOp(ID).rollback");
				e.printStackTrace();
			}
			try {
				getConnection(acc).setAutoCommit(true);
			}
			catch(Exception e2) {}
			try {
				findLog(acc).rollbackTransaction(acc);
			}
			catch(Exception e2)
			{
				System.out.println("error en getLog.cancelarTrans");
				e2.printStackTrace();
			}
		}
		releaseConnection(acc);
	}

	public static boolean hasRows(Account acc, String sql)
		throws SQLException
	{
		Connection con = getConnection(acc);
		Statement st = con.createStatement(
			ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		boolean b;
		ResultSet rs;

		rs = st.executeQuery(sql);
		// True when the query returns at least one row.
		b = rs.next();
		st.close();
		return b;
	}

	public static boolean hasRowsInTransaction(Account acc, String sql)
		throws AppException
	{
		boolean b;

		try {
			beginSharedOperation(acc);
			b = hasRows(acc, sql);
			releaseConnection(acc);
		} catch(Exception e)
		{
			throw cancelOperation(acc, e);
		}
		return b;
	}

	public static Report queryRowSet(Account acc, String sql)
		throws SQLException
	{
		Report rs = new Report();

		rs.loadQuery(getConnection(acc), sql);
		return rs;
	}

	public static Report queryRowSetForReport(Account acc, String sql, int reportCode)
		throws SQLException
	{
		Report rs = new Report();

		rs.loadDbQueryFiltered(acc, sql, reportCode);
		return rs;
	}

	public static int queryInt(Account acc, String sql)
		throws SQLException
	{
		Statement st = newStatement(acc);
		ResultSet rs = st.executeQuery(sql);
		int n = 0;

		// No rows gives 0, as does a SQL NULL in the first column.
		if(rs.next())
			n = rs.getInt(1);
		st.close();
		return n;
	}

	public static int queryIntInTransaction(Account acc, String sql)
		throws AppException
	{
		int n;

		try {
			beginSharedOperation(acc);
			n = queryInt(acc, sql);
			releaseConnection(acc);
		} catch(Exception e)
		{
			throw cancelOperation(acc, e);
		}
		return n;
	}

	public static Vector queryIntList(Account acc, String sql)
		throws SQLException
	{
		Vector v = new Vector();
		Statement st = newStatement(acc);
		ResultSet rs = st.executeQuery(sql);

		while(rs.next())
			v.add(new Integer(rs.getInt(1)));
		st.close();
		return v;
	}

	public static Vector queryIntPair(Account acc, String sql)
		throws SQLException
	{
		Statement st = newStatement(acc);
		ResultSet rs = st.executeQuery(sql);
		Vector v = new Vector();

		// Holds two Integers from the first row, or is empty when there are no rows.
		if(rs.next())
		{
			v.add(new Integer(rs.getInt(1)));
			v.add(new Integer(rs.getInt(2)));
		}
		st.close();
		return v;
	}

	public static long queryLong(Account acc, String sql)
		throws SQLException
	{
		Statement st = newStatement(acc);
		ResultSet rs = st.executeQuery(sql);
		long n = 0;

		// No rows gives 0.
		if(rs.next())
			n = rs.getLong(1);
		st.close();
		return n;
	}

	public static BigDecimal queryDecimal(Account acc, String sql)
		throws SQLException
	{
		BigDecimal net;
		Connection con = getConnection(acc);
		Statement st = con.createStatement(
			ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		ResultSet rs = st.executeQuery(sql);

		// No rows gives null.
		if(!rs.next())
		{
			st.close();
			return null;
		}
		net = rs.getBigDecimal(1);
		st.close();
		return net;
	}

	public static boolean dropForeignKey(Account acc, String table, String table2,
		String column, String column2)
		throws SQLException
	{
		Connection con = getConnection(acc);
		Statement st = con.createStatement(
			ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		// Finds a foreign key by both table and column names, upper-cased to match the catalog;
		// the first match is dropped and the method calls itself until the lookup finds no row, so
		// a normal return is always false.
		ResultSet rs = st.executeQuery("SELECT FK_NAME FROM INFORMATION_SCHEMA." +
			"CROSS_REFERENCES WHERE PKTABLE_NAME='" + table.toUpperCase() + "' " +
			"AND PKCOLUMN_NAME='" + column.toUpperCase() + "' " +
			"AND FKTABLE_NAME='" + table2.toUpperCase() + "' " +
			"AND FKCOLUMN_NAME='" + column2.toUpperCase() + "'");
		String key;

		if(!rs.next())
		{
			st.close();
			return false;
		}
		key = rs.getString("FK_NAME");
		st.close();
		DbGateway.execute(acc, "ALTER TABLE " + table2.toUpperCase() + " DROP " +
			"CONSTRAINT " + key);
		// por si hay más
		return dropForeignKey(acc, table, table2, column, column2);
	}

	public static boolean dropAllForeignKeys(Account acc, String table)
		throws SQLException
	{
		Connection con = getConnection(acc);
		Statement st = con.createStatement(
			ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		// Matches keys where the table is either the referenced or the referencing side, and drops
		// each on its referencing table, one per recursive call until none remain.
		ResultSet rs = st.executeQuery("SELECT FKTABLE_NAME, FK_NAME FROM " +
			"INFORMATION_SCHEMA.CROSS_REFERENCES WHERE PKTABLE_NAME='" +
			table.toUpperCase() + "' OR FKTABLE_NAME='" + table.toUpperCase() + "'");
		String key, table2;

		if(!rs.next())
		{
			st.close();
			return false;
		}
		table2 = rs.getString("FKTABLE_NAME");
		key = rs.getString("FK_NAME");
		st.close();
		DbGateway.execute(acc, "ALTER TABLE " + table2.toUpperCase() + " DROP " +
			"CONSTRAINT " + key);
		// por si hay más
		return dropAllForeignKeys(acc, table);
	}
}
