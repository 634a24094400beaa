/*
 * Reports whether a table has exported or primary keys by querying the JDBC metadata of the
 * account's connection with the table name uppercased. Either check returns true as soon as the
 * result set yields a first row.
 */
package reutil;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

public class KeyChecks {

	public static boolean hasExportedKeys(Account acc, String tablename)
			throws SQLException {
		DatabaseMetaData dmd = DbGateway.getConnection(acc).getMetaData();
		ResultSet rs = dmd.getExportedKeys("%", "%", tablename.toUpperCase());

		boolean result = rs.next();
		rs.close();
		return result;
	}

	public static boolean hasPrimaryKeys(Account acc, String tablename)
			throws SQLException {
		DatabaseMetaData dmd = DbGateway.getConnection(acc).getMetaData();
		ResultSet rs = dmd.getPrimaryKeys("%", "%", tablename.toUpperCase());

		boolean result = rs.next();
		rs.close();
		return result;
	}
}
