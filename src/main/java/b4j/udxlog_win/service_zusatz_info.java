/*
 * Keeps three small SQLite key/value stores, selected by the strings "QSL", "Locator" and "Name",
 * each holding a table Infos (id, key, value) in the folder starter._pfad_service, and mirrors
 * each store into a map held by starter. Most operations first call _initialize to pick the file
 * and open the one shared connection _sql_n, work on it, then close it. Deletes and saves refresh
 * the matching starter map through _updatenamen and _readmapnamen, which reopen and close the
 * connection themselves. Lookup, save and import run as resumable subs that wait 100 ms before
 * closing; lookup and import then report to main and the setup page. _process_globals must run
 * before anything else, because it creates _sql_n and sets the three file names.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.SQL;

import b4j.example.cssutils;
import b4j.example.dateutils;

public class service_zusatz_info
{
    public static service_zusatz_info mostCurrent = new service_zusatz_info();

    /**
     * Context the resumable subs run against: Sleep resumes through it, and setLastException
     * stores failures here so that Common.LastException(ba) can read them back.
     */
    public static BA ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.service_zusatz_info", null);

    static {
        // Registers this class's subs with ba; the two events are raised only when ba is a
        // shell-type context.
        ba.loadHtSubs(service_zusatz_info.class);
        if (ba.getClass().getName().endsWith("ShellBA")) {
            ba.raiseEvent2(null, true, "SHELL", false);
            ba.raiseEvent2(null, true, "CREATE", true, "b4j.udxlog_win.service_zusatz_info", ba);
        }
    }

    public static Class<?> getObject() {
        return service_zusatz_info.class;
    }

    public static Common __c = null;

    /**
     * One connection for all three stores, so only the store last chosen by _initialize is open. A
     * resumable sub that is still waiting to close it shares it with any call made in the
     * meantime.
     */
    public static SQL _sql_n = null;
    public static String _fold = "";
    /**
     * Name der jeweiligen Datenbank
     */
    public static String _dateiqsl = "";
    public static String _dateiloc = "";
    public static String _dateiname = "";
    /**
     * File currently chosen by _initialize or _deletedb. If _was matches none of the three names,
     * it keeps its previous value.
     */
    public static String _dateiinternal = "";
    public static String _ruecksprung = "";
    public static cssutils _cssutils = null;
    public static dateutils _dateutils = null;
    public static main _main = null;
    public static servicemodul _servicemodul = null;
    public static dbutils _dbutils = null;
    public static karte _karte = null;
    public static get_gma_refs _get_gma_refs = null;
    public static comaputilities _comaputilities = null;
    public static dxcc_modul _dxcc_modul = null;
    public static eqsl_upload _eqsl_upload = null;
    public static gpx_modul _gpx_modul = null;
    public static gpx_service _gpx_service = null;
    public static loc_service _loc_service = null;
    public static logcheck _logcheck = null;
    public static merge_service _merge_service = null;
    public static setup _setup = null;
    public static starter _starter = null;
    public static b4xcollections _b4xcollections = null;
    public static b4xpages _b4xpages = null;
    public static httputils2service _httputils2service = null;
    public static xuiviewsutils _xuiviewsutils = null;

    /**
     * Every row whose key equals _name ignoring case is removed, so keys that differ only in case
     * all go together. _updatenamen then reloads the starter map and leaves _sql_n closed.
     */
    public static String _deletecall(String _was, String _name) throws Exception {
        _initialize(_was);
        _sql_n.ExecNonQuery2("DELETE FROM Infos WHERE UPPER(key)=?", Common.ArrayToList(new String[]{_name.toUpperCase()}));
        _updatenamen(_was);
        return "";
    }

    /**
     * Picks the file without opening it and removes the whole database file. The next _initialize
     * call for that store creates a fresh, empty file.
     */
    public static String _deletedb(String _was) throws Exception {
        Common.LogImpl("117760257", "deletDB", 0);
        switch (BA.switchObjectToInt(_was, "QSL", "Locator", "Name")) {
            case 0: {
                _dateiinternal = _dateiqsl;
                break;
            }
            case 1: {
                _dateiinternal = _dateiloc;
                break;
            }
            case 2: {
                _dateiinternal = _dateiname;
                break;
            }
        }
        // The map chosen on the next line is found by comparing file names. A selection that
        // matches neither the QSL file nor the Locator file falls through to callname.
        File.Delete(_fold, _dateiinternal);
        // the in-memory map of the store deleted is cleared
        (_dateiinternal.equals(_dateiqsl) ? starter._callqsl : _dateiinternal.equals(_dateiloc) ? starter._callloc : starter._callname).Clear();
        return "";
    }

    /**
     * Writes a two-line header, then one "KEY:value" line per row, with the key upper-cased.
     * Returns true only if every row was written; otherwise the failure is logged and false is
     * returned. The file is opened without append, so an existing file is overwritten.
     */
    public static boolean _export(String _was, String _dir, String _fname) throws Exception {
        File.TextWriterWrapper _tw = null;
        SQL.ResultSetWrapper _rs1 = null;
        int _i = 0;
        boolean _ok;
        Common.LogImpl("117694721", "Namen Service Export", 0);
        _initialize(_was);
        try {
            _tw = new File.TextWriterWrapper();
            _tw.Initialize(File.OpenOutput(_dir, _fname, false).getObject());
            _tw.WriteLine("#Java Property File Format");
            _tw.WriteLine("#Call:Name");
            _rs1 = new SQL.ResultSetWrapper();
            // There is no ORDER BY, so lines come out in whatever order SQLite returns the rows.
            _rs1 = _sql_n.ExecQuery("SELECT key, value FROM Infos");
            while (_rs1.NextRow()) {
                _tw.WriteLine(_rs1.GetString2(0).toUpperCase() + ":" + _rs1.GetString2(1));
            }
            _ok = true;
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("117694738", BA.ObjectToString(Common.LastException(ba)), 0);
            _ok = false;
        }
        // These closes run outside the try. If OpenOutput or the query threw, _rs1 or _tw may
        // still be null or not initialized at this point, and only what was opened is closed.
        if (_rs1 != null && _rs1.IsInitialized()) _rs1.Close();
        if (_tw != null && _tw.IsInitialized()) _tw.Close();
        // Runs on success and on failure alike, so _sql_n is never left open by an export.
        _sql_n.Close();
        return _ok;
    }

    /**
     * Runs synchronously until the Sleep in state 6, then returns. The result reaches main later
     * through get_Z_Info_Fin.
     */
    public static void _get_z_info(String _was, String _call) throws Exception {
        ResumableSub_get_Z_Info rsub = new ResumableSub_get_Z_Info(null, _was, _call);
        rsub.resume(ba, null);
    }

    /**
     * States: 0 opens the store, 1 enters the try, 3 runs the lookup, 5 is the catch, 6 sleeps, 7
     * closes and calls back. catchState holds the state to jump to when an exception occurs.
     */
    public static class ResumableSub_get_Z_Info extends BA.ResumableSub {

        public ResumableSub_get_Z_Info(service_zusatz_info parent, String _was, String _call) {
            this.parent = parent;
            this._was = _was;
            this._call = _call;
        }

        service_zusatz_info parent;
        String _was;
        String _call;

        String _xinfo = "";
        String _callext = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            // An exception raised while catchState is 5 sends the loop to state 5. Outside the
            // try, catchState is 0 and the exception leaves resume, for example from _initialize
            // in state 0.
            while (true) {
                try {
                    switch (state) {
                        case -1:
                            return;
                        case 0:
                            this.state = 1;
                            Common.LogImpl("117367041", "get Z_Info:  " + _was + ", " + _call, 0);
                            _initialize(_was);
                            _xinfo = "";
                            break;
                        case 1:
                            // try block
                            this.state = 6;
                            this.catchState = 5;
                            this.state = 3;
                            break;
                        case 3:
                            this.state = 6;
                            this.catchState = 5;
                            // The key searched for is the value returned by servicemodul._getcall,
                            // not _call itself.
                            _callext = servicemodul._getcall(_call);
                            Common.LogImpl("117367049", _call + "->" + _callext, 0);
                            // falls kein Eintrag vorhanden ist, wird "-" geliefert
                            _xinfo = _sql_n.ExecQuerySingleResult2("SELECT COALESCE((SELECT value FROM Infos WHERE UPPER(key)= ?), '-') AS ergebnis",
                                    Common.ArrayToList(new String[]{_callext.toUpperCase()}));
                            // If the query throws, _xinfo stays "" instead of "-". The receiver
                            // can therefore tell a failure apart from a missing entry.
                            Common.LogImpl("117367051", "Rückgabe tmpLoc: " + _xinfo, 0);
                            break;
                        case 5:
                            // catch block
                            this.state = 6;
                            this.catchState = 0;
                            Common.LogImpl("117367053", "Get Info Error: " + BA.ObjectToString(Common.LastException(ba)), 0);
                            break;
                        case 6:
                            this.state = -1;
                            this.catchState = 0;
                            // Sleep schedules a later resume. Setting state 7 afterwards makes
                            // that resumed call continue at state 7.
                            Common.Sleep(ba, this, 100);
                            this.state = 7;
                            return;
                        case 7:
                            this.state = -1;
                            _sql_n.Close();
                            // Passes "-" when no row matched, the stored value on success, and ""
                            // after an exception.
                            Common.CallSubNew2(ba, main.getObject(), "get_Z_Info_Fin", _xinfo);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    if (this.catchState == 0) {
                        throw e;
                    }
                    this.state = this.catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    /**
     * Result arrives later through Z_Info_Service_Import_Fin on the setup page, carrying the
     * counts of correct and wrong entries.
     */
    public static void _import(String _was, String _dir, String _fname) throws Exception {
        ResumableSub_import rsub = new ResumableSub_import(null, _was, _dir, _fname);
        rsub.resume(ba, null);
    }

    /**
     * States 1, 22 and 23 form the loop over the map entries; 3 to 13 are the try/catch for each
     * entry; 14 to 20 reload the starter map; 21 sleeps; 24 closes and reports.
     */
    public static class ResumableSub_import extends BA.ResumableSub {

        public ResumableSub_import(service_zusatz_info parent, String _was, String _dir, String _fname) {
            this.parent = parent;
            this._was = _was;
            this._dir = _dir;
            this._fname = _fname;
        }

        service_zusatz_info parent;
        String _was;
        String _dir;
        String _fname;

        Map _tmp = null;
        int _correct = 0;
        int _wrong = 0;
        String _xinfo = "";
        int _k = 0;
        String _xcall = "";
        int _step;
        int _limit;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    switch (state) {
                        case -1:
                            return;
                        case 0:
                            this.state = 1;
                            Common.LogImpl("117498113", "Import Z_Info", 0);
                            _tmp = new Map();
                            _correct = 0;
                            _wrong = 0;
                            _initialize(_was);
                            // Runs while catchState is 0, so an unreadable file ends the sub with
                            // an exception and no report is sent.
                            _tmp = File.ReadMap(_dir, _fname);
                            _xinfo = "";
                            break;
                        case 1:
                            // for k = 0 to tmp.Size - 1
                            this.state = 14;
                            _step = 1;
                            // An empty map gives a limit of -1, so the body never runs and both
                            // counts stay 0.
                            _limit = _tmp.getSize() - 1;
                            _k = 0;
                            this.state = 22;
                            break;
                        case 3:
                            this.state = 4;
                            break;
                        case 4:
                            this.state = 13;
                            this.catchState = 12;
                            this.state = 6;
                            break;
                        case 6:
                            this.state = 7;
                            this.catchState = 12;
                            _xinfo = BA.ObjectToString(_tmp.GetValueAt(_k));
                            _xcall = servicemodul._getcall(BA.ObjectToString(_tmp.GetKeyAt(_k)));
                            break;
                        case 7:
                            this.state = 10;
                            // A blank call or info skips the insert but still goes on to state 10,
                            // so it counts as correct.
                            if (!_xcall.trim().equals("") && !_xinfo.trim().equals("")) {
                                this.state = 9;
                            }
                            break;
                        case 9:
                            this.state = 10;
                            // The subquery finds the id of an existing row whose key matches
                            // ignoring case. If _xcall trims to "dl1abc" and row 7 holds "DL1ABC",
                            // row 7 is replaced with key "dl1abc". With no match the id is NULL
                            // and SQLite assigns a new one. Keys keep their trimmed original case
                            // here.
                            _sql_n.ExecNonQuery2("INSERT OR REPLACE INTO Infos (id, key, value) VALUES ((SELECT id FROM Infos WHERE UPPER(key)=?),?,?)",
                                    Common.ArrayToList(new String[]{_xcall.trim().toUpperCase(), _xcall.trim(), _xinfo.trim()}));
                            break;
                        case 10:
                            this.state = 13;
                            _correct = (int) (_correct + 1);
                            Common.LogImpl("117498130", "erfolgreich: " + BA.NumberToString(_correct) + ": -" + _xcall.trim() + "-; -" + _xinfo.trim() + "-", 0);
                            break;
                        case 12:
                            // catch block
                            this.state = 13;
                            this.catchState = 0;
                            Common.LogImpl("117498132", "Import Error: " + BA.ObjectToString(Common.LastException(ba)), 0);
                            _wrong = (int) (_wrong + 1);
                            // Only an exception counts as wrong. _xcall or _xinfo may still hold
                            // the values from the previous entry if the failure came before they
                            // were assigned.
                            Common.LogImpl("117498134", BA.NumberToString(_wrong) + ": -" + _xcall.trim() + "-; -" + _xinfo.trim() + "-", 0);
                            break;
                        case 13:
                            this.state = 23;
                            this.catchState = 0;
                            break;
                        case 14:
                            this.state = 21;
                            // The map is reloaded once, after all entries. An unmatched _was
                            // reloads nothing.
                            switch (BA.switchObjectToInt(_was, "QSL", "Locator", "Name")) {
                                case 0:
                                    this.state = 16;
                                    break;
                                case 1:
                                    this.state = 18;
                                    break;
                                case 2:
                                    this.state = 20;
                                    break;
                            }
                            break;
                        case 16:
                            this.state = 21;
                            starter._callqsl.Clear();
                            // _readmapnamen closes and reopens the connection and closes it again,
                            // so it is already closed when state 24 runs.
                            starter._callqsl = _readmapnamen("QSL");
                            break;
                        case 18:
                            this.state = 21;
                            starter._callloc.Clear();
                            starter._callloc = _readmapnamen("Locator");
                            break;
                        case 20:
                            this.state = 21;
                            starter._callname.Clear();
                            starter._callname = _readmapnamen("Name");
                            break;
                        case 21:
                            this.state = -1;
                            Common.Sleep(ba, this, 100);
                            this.state = 24;
                            return;
                        case 22:
                            // loop condition
                            this.state = 14;
                            // Covers both step signs; with step 1 and limit 2 the body runs for k
                            // = 0, 1 and 2.
                            if (_step > 0 && _k <= _limit || _step < 0 && _k >= _limit) {
                                this.state = 3;
                            }
                            break;
                        case 23:
                            this.state = 22;
                            _k = (int) (0 + _k + _step);
                            break;
                        case 24:
                            this.state = -1;
                            _sql_n.Close();
                            Common.CallSubDelayed3(ba, main._setuppage, "Z_Info_Service_Import_Fin", _correct, _wrong);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    if (this.catchState == 0) {
                        throw e;
                    }
                    this.state = this.catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    /**
     * Sets the folder and selects the file for _was, then opens _sql_n on it. A missing file is
     * created together with the Infos table.
     */
    public static String _initialize(String _was) throws Exception {
        Common.LogImpl("117235969", "Init Service Z_Info: " + _was, 0);
        _fold = starter._pfad_service;
        switch (BA.switchObjectToInt(_was, "QSL", "Locator", "Name")) {
            case 0: {
                _dateiinternal = _dateiqsl;
                break;
            }
            case 1: {
                _dateiinternal = _dateiloc;
                break;
            }
            case 2: {
                _dateiinternal = _dateiname;
                break;
            }
        }
        // Only a missing file gets the table. An existing file is opened as it is.
        if (!File.Exists(_fold, _dateiinternal)) {
            Common.LogImpl("117235980", _dateiinternal + " wird angelegt", 0);
            _sql_n.InitializeSQLite(_fold, _dateiinternal, true);
            _sql_n.ExecNonQuery("CREATE TABLE IF NOT EXISTS Infos (id INTEGER PRIMARY KEY, key TEXT, value TEXT)");
        } else {
            Common.LogImpl("117235984", "Open File: " + _dateiinternal, 0);
            _sql_n.InitializeSQLite(_fold, _dateiinternal, false);
        }
        return "";
    }

    /**
     * Must run before any other method: _sql_n is created only here and is reinitialised on every
     * _initialize.
     */
    public static String _process_globals() throws Exception {
        _sql_n = new SQL();
        _fold = "";
        _dateiqsl = "QSL_Info.db";
        _dateiloc = "CallLoc.db";
        _dateiname = "CallName.db";
        _dateiinternal = "";
        _ruecksprung = "";
        return "";
    }

    /**
     * Returns all rows as an upper-case key mapped to its value, and closes _sql_n: the caller's
     * open connection first, then its own. If the query fails, whatever rows were read so far are
     * returned, with no error passed on.
     */
    public static Map _readmapnamen(String _was) throws Exception {
        Map _returnmap;
        SQL.ResultSetWrapper _rs = null;
        Common.LogImpl("117629185", "ReadMap:" + _was, 0);
        _returnmap = new Map();
        _returnmap.Initialize();
        _returnmap.Clear();
        // Closes whatever the caller left open before _initialize reinitialises the shared
        // connection.
        _sql_n.Close();
        _initialize(_was);
        try {
            _rs = new SQL.ResultSetWrapper();
            _rs = _sql_n.ExecQuery("SELECT key, value FROM Infos ORDER BY key ASC");
            while (_rs.NextRow()) {
                // Keys that differ only in case collapse into one entry, and the row read later
                // wins.
                _returnmap.Put(_rs.GetString2(0).toUpperCase(), _rs.GetString2(1));
            }
            _rs.Close();
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("117629199", "readMapNamen Error: " + BA.ObjectToString(Common.LastException(ba)), 0);
        }
        _sql_n.Close();
        return _returnmap;
    }

    /**
     * Runs synchronously until the Sleep in state 10. Nothing is reported back.
     */
    public static void _save_z_info(String _was, String _call, String _info) throws Exception {
        ResumableSub_save_Z_Info rsub = new ResumableSub_save_Z_Info(null, _was, _call, _info);
        rsub.resume(ba, null);
    }

    /**
     * States: 0 opens the store, 1 enters the try, 3 maps the call, 4 checks for empty values, 6
     * writes, 9 is the catch, 10 sleeps, 11 closes.
     */
    public static class ResumableSub_save_Z_Info extends BA.ResumableSub {

        public ResumableSub_save_Z_Info(service_zusatz_info parent, String _was, String _call, String _info) {
            this.parent = parent;
            this._was = _was;
            this._call = _call;
            this._info = _info;
        }

        service_zusatz_info parent;
        String _was;
        String _call;
        String _info;

        String _callext = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    switch (state) {
                        case -1:
                            return;
                        case 0:
                            this.state = 1;
                            Common.LogImpl("117301505", "save Z_Info:  " + _was + ", " + _call + ", " + _info, 0);
                            _initialize(_was);
                            break;
                        case 1:
                            // try block
                            this.state = 10;
                            this.catchState = 9;
                            this.state = 3;
                            break;
                        case 3:
                            this.state = 4;
                            this.catchState = 9;
                            _callext = servicemodul._getcall(_call);
                            Common.LogImpl("117301511", _call + "->" + _callext, 0);
                            break;
                        case 4:
                            this.state = 7;
                            // An empty call or info saves nothing and does not delete an existing
                            // entry. Blank but non-empty text is still stored.
                            if (!_callext.equals("") && !_info.equals("")) {
                                this.state = 6;
                            }
                            break;
                        case 6:
                            this.state = 7;
                            // Unlike import, the key is stored upper-cased. The info is stored
                            // untrimmed.
                            _sql_n.ExecNonQuery2("INSERT OR REPLACE INTO Infos (id, key, value) VALUES ((SELECT id FROM Infos WHERE UPPER(key)=?),?,?)",
                                    Common.ArrayToList(new String[]{_callext.toUpperCase(), _callext.toUpperCase(), _info}));
                            // Leaves _sql_n closed; state 11 closes it again.
                            _updatenamen(_was);
                            break;
                        case 7:
                            this.state = 10;
                            break;
                        case 9:
                            // catch block
                            this.state = 10;
                            this.catchState = 0;
                            Common.LogImpl("117301517", "Save Error: " + BA.ObjectToString(Common.LastException(ba)), 0);
                            break;
                        case 10:
                            this.state = -1;
                            this.catchState = 0;
                            Common.Sleep(ba, this, 100);
                            this.state = 11;
                            return;
                        case 11:
                            this.state = -1;
                            _sql_n.Close();
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    if (this.catchState == 0) {
                        throw e;
                    }
                    this.state = this.catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    /**
     * Clear empties the old map object before it is replaced, so any other holder of the old
     * reference sees it empty. An unmatched _was changes nothing.
     */
    public static String _updatenamen(String _was) throws Exception {
        switch (BA.switchObjectToInt(_was, "QSL", "Locator", "Name")) {
            case 0: {
                starter._callqsl.Clear();
                starter._callqsl = _readmapnamen("QSL");
                break;
            }
            case 1: {
                starter._callloc.Clear();
                starter._callloc = _readmapnamen("Locator");
                break;
            }
            case 2: {
                starter._callname.Clear();
                starter._callname = _readmapnamen("Name");
                break;
            }
        }
        return "";
    }
}
