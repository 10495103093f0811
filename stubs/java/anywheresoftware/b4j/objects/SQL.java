// Stand-in for the B4J SQL library: a SQLite connection (org.xerial sqlite-jdbc) with queries, a batch
// raising <EventName>_NonQueryComplete(success), and the ResultSetWrapper cursor (0-based columns).
package anywheresoftware.b4j.objects;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import javafx.application.Platform;

public class SQL extends AbsObjectWrapper<Connection> {
    private final ArrayList<Object[]> batch = new ArrayList<>();

    public void InitializeSQLite(String dir, String fileName, boolean createIfNeeded) throws Exception {
        Class.forName("org.sqlite.JDBC"); // registers the driver also where the service lookup does not see it
        java.io.File f = new java.io.File(dir, fileName);
        if (!createIfNeeded && !f.exists())
            throw new SQLException("SQLite file not found: " + f);
        setObject(DriverManager.getConnection("jdbc:sqlite:" + f.getPath()));
    }

    public void Close() throws SQLException {
        if (getObject() != null)
            getObject().close();
        setObject(null);
    }

    private PreparedStatement prepare(String sql, List args) throws SQLException {
        PreparedStatement ps = getObject().prepareStatement(sql);
        if (args != null && args.getObject() != null) {
            int i = 1;
            for (Object a : args.getObject()) {
                if (a == null || a instanceof byte[] || a instanceof Number || a instanceof String)
                    ps.setObject(i++, a);
                else
                    ps.setString(i++, BA.ObjectToString(a));
            }
        }
        return ps;
    }

    public void ExecNonQuery(String sql) throws SQLException {
        try (Statement s = getObject().createStatement()) {
            s.executeUpdate(sql);
        }
    }

    public void ExecNonQuery2(String sql, List args) throws SQLException {
        try (PreparedStatement ps = prepare(sql, args)) {
            ps.executeUpdate();
        }
    }

    public ResultSetWrapper ExecQuery(String sql) throws SQLException {
        return ExecQuery2(sql, null);
    }

    public ResultSetWrapper ExecQuery2(String sql, List args) throws SQLException {
        PreparedStatement ps = prepare(sql, args);
        ps.closeOnCompletion();
        ResultSetWrapper r = new ResultSetWrapper();
        r.setObject(ps.executeQuery());
        return r;
    }

    public String ExecQuerySingleResult(String sql) throws SQLException {
        return ExecQuerySingleResult2(sql, null);
    }

    /** The first column of the first row, or null when there is no row. */
    public String ExecQuerySingleResult2(String sql, List args) throws SQLException {
        try (PreparedStatement ps = prepare(sql, args); ResultSet rs = ps.executeQuery()) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    public void AddNonQueryToBatch(String sql, List args) {
        List copy = null;
        if (args != null && args.getObject() != null) {
            copy = new List();
            copy.setObject(new ArrayList<>(args.getObject()));
        }
        batch.add(new Object[] {sql, copy});
    }

    /**
     * Runs the batch in one transaction; <eventName>_NonQueryComplete(success) is raised later on the FX
     * thread with the returned object as sender.
     */
    public Object ExecNonQueryBatch(BA ba, String eventName) {
        Object sender = new Object();
        ArrayList<Object[]> items = new ArrayList<>(batch);
        batch.clear();
        boolean ok;
        Connection c = getObject();
        // The statements run here on the calling thread, so this call blocks until the transaction
        // has committed or rolled back, and only the NonQueryComplete event is put off with
        // Platform.runLater. B4J's jSQL library runs ExecNonQueryBatch asynchronously instead.
        try {
            c.setAutoCommit(false);
            try {
                for (Object[] item : items)
                    try (PreparedStatement ps = prepare((String) item[0], (List) item[1])) {
                        ps.executeUpdate();
                    }
                c.commit();
                ok = true;
            } catch (SQLException e) {
                c.rollback();
                ba.setLastException(e);
                BA.Log("ExecNonQueryBatch: " + e);
                ok = false;
            } finally {
                c.setAutoCommit(true);
            }
        } catch (SQLException e) {
            ba.setLastException(e);
            ok = false;
        }
        boolean success = ok;
        Platform.runLater(() -> ba.raiseEvent(sender, eventName + "_nonquerycomplete", success));
        return sender;
    }

    public static class ResultSetWrapper extends AbsObjectWrapper<ResultSet> {
        public boolean NextRow() throws SQLException {
            return getObject().next();
        }

        public String GetString(String column) throws SQLException {
            return getObject().getString(column);
        }

        public String GetString2(int index) throws SQLException {
            return getObject().getString(index + 1);
        }

        public byte[] GetBlob(String column) throws SQLException {
            return getObject().getBytes(column);
        }

        public byte[] GetBlob2(int index) throws SQLException {
            return getObject().getBytes(index + 1);
        }

        public int getColumnCount() throws SQLException {
            return getObject().getMetaData().getColumnCount();
        }

        public String GetColumnName(int index) throws SQLException {
            return getObject().getMetaData().getColumnName(index + 1);
        }

        public void Close() throws SQLException {
            getObject().close();
        }
    }
}
