// Stand-in for the B4X DBUtils library compiled into the program (static module): type names, rows as a
// Map or as a memory table, and table creation.
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.SQL;

public class dbutils {
    public static BA ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.dbutils", null);

    static {
        ba.loadHtSubs(dbutils.class);
    }

    public static String _db_integer = "INTEGER", _db_text = "TEXT";

    public static Class<?> getObject() {
        return dbutils.class;
    }

    public static String _process_globals() {
        _db_integer = "INTEGER";
        _db_text = "TEXT";
        return "";
    }

    private static SQL.ResultSetWrapper query(SQL sql, String query, String[] args) throws Exception {
        return args == null ? sql.ExecQuery(query) : sql.ExecQuery2(query, Common.ArrayToList(args));
    }

    /** The first row as a Map (lower-cased column names to text); an uninitialized Map when no row. */
    public static Map _executemap(SQL sql, String query, String[] args) throws Exception {
        // The library's ExecuteMap also logs the query before running it; this stub logs only when
        // no row is found.
        Map m = _executemap_nolog(sql, query, args);
        if (!m.IsInitialized())
            Common.LogImpl("0", "No records found.", 0);
        return m;
    }

    public static Map _executemap_nolog(SQL sql, String query, String[] args) throws Exception {
        Map m = new Map();
        SQL.ResultSetWrapper rs = query(sql, query, args);
        try {
            if (rs.NextRow()) {
                m.Initialize();
                for (int i = 0; i < rs.getColumnCount(); i++)
                    m.Put(rs.GetColumnName(i).toLowerCase(), rs.GetString2(i));
            }
        } finally {
            rs.Close();
        }
        return m;
    }

    /** The rows as a List of String[]; limit 0 = all rows. */
    public static List _executememorytable(SQL sql, String query, String[] args, int limit) throws Exception {
        List l = new List();
        l.Initialize();
        _executememorytable_add(sql, query, args, limit, l);
        return l;
    }

    /** Appends the rows (String[]) to target; limit 0 = all rows. */
    public static String _executememorytable_add(SQL sql, String query, String[] args, int limit, List target)
            throws Exception {
        SQL.ResultSetWrapper rs = query(sql, query, args);
        try {
            int cols = rs.getColumnCount();
            for (int n = 0; (limit <= 0 || n < limit) && rs.NextRow(); n++) {
                String[] row = new String[cols];
                for (int i = 0; i < cols; i++)
                    row[i] = rs.GetString2(i);
                target.Add(row);
            }
        } finally {
            rs.Close();
        }
        return "";
    }

    /** CREATE TABLE with the given fields and types (keys in order); primaryKey may be "". */
    public static String _createtable(SQL sql, String tableName, Map fieldsAndTypes, String primaryKey)
            throws Exception {
        StringBuilder sb = new StringBuilder("CREATE TABLE [" + tableName + "] (");
        for (int i = 0; i < fieldsAndTypes.getSize(); i++) {
            String field = BA.ObjectToString(fieldsAndTypes.GetKeyAt(i));
            sb.append(i > 0 ? ", " : "").append('[').append(field).append("] ")
                    .append(BA.ObjectToString(fieldsAndTypes.GetValueAt(i)));
            if (field.equals(primaryKey))
                sb.append(" PRIMARY KEY");
        }
        sql.ExecNonQuery(sb.append(')').toString());
        return "";
    }
}
