// The program's own log view page (page "Logview Page"): the rows of the open log file.
package b4j.udxlog_win;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.SQL;
import anywheresoftware.b4j.objects.TableViewWrapper;

/**
 * Log view page: it opens a SQLite log file and shows its rows in a table, with a chosen sort
 * order and an optional WHERE filter taken from starter._varfilter. On appearing it opens the
 * current log unless _alterlogfile names another file, which _generate_tbl then opens. The table
 * headers and the SELECT column list both come from starter._colname, skipping empty names, so
 * header positions and row-array positions match. In dups mode, used by the log check, two buttons
 * answer logcheck's Dups_weiter, and leaving the page restores the earlier filter. The eQSL button
 * turns the same filtered, sorted rows into ADIF records for eqsl_upload.
 */
public class logview extends B4AClass.ImplB4AClass {
    public B4XViewWrapper _root = new B4XViewWrapper();
    /** The open log file. */
    public SQL _sql_lv = new SQL();
    /** Folder and file of the log to open. */
    public String _vartoopenphat = "";
    public String _vartoopenfile = "";
    /** ORDER BY list of the shown rows. */
    public String _varsort = "Datum, Zeit";
    public b4xswitch _switch_filter = null;
    /** When set, _alterphat/_alterfile is opened instead of the current log. */
    public boolean _alterlogfile = false;
    public String _alterphat = "";
    public String _alterfile = "";
    /** The shown rows: one String[] per row, the columns of starter._colname (without the empty ones). */
    public TableViewWrapper _tableview1 = null;
    /** The ORDER BY choices. */
    public b4xcombobox _spn_sort = null;
    /** Dups mode (logcheck): go on / cancel of the shown group. */
    public boolean _vardups = false;
    public ButtonWrapper _btn_dups_weiter = null;
    public ButtonWrapper _btn_dups_abbruch = null;

    public Object _initialize(BA _ba) throws Exception {
        ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.logview", this);
        ba.loadHtSubs(getClass());
        return this;
    }

    public String _b4xpage_created(B4XViewWrapper _root1) throws Exception {
        _root = _root1;
        // The layout creates _spn_sort, _tableview1, _switch_filter and the dups buttons, which
        // are null before this call.
        _root.LoadLayout("Logview", ba);
        b4xpages._settitle(this, "Log");
        // Each entry is used directly as the ORDER BY text. The first entry equals the default
        // _varsort.
        _spn_sort._setitems(Common.ArrayToList(new Object[]{"Datum, Zeit", "Datum DESC, Zeit DESC", "Call, Datum, Zeit",
                "Band, Datum, Zeit", "Mode, Datum, Zeit", "vomBerg, Datum, Zeit", "zumBerg, Datum, Zeit"}));
        // the log's columns under their shown names (txt_LogHead), the others under their column name
        List _head = new List();
        _head.Initialize();
        // The alias at the same index is used when it exists and is non-empty, since the alias
        // array may be shorter. For names ["A", "", "B"] and aliases ["X"], the headers are ["X",
        // "B"].
        for (int _i = 0; _i < starter._colname.length; _i++) {
            if (starter._colname[_i].equals(""))
                continue;
            if (_i < starter._colnamealias.length && !starter._colnamealias[_i].equals(""))
                _head.Add(starter._colnamealias[_i]);
            else
                _head.Add(starter._colname[_i]);
        }
        _tableview1.SetColumns(_head);
        return "";
    }

    /** Opens the current log (the log folder, servicemodul._gendateiname) unless the log check shows one of its files. */
    public String _b4xpage_appear() throws Exception {
        if (!_alterlogfile) {
            _vartoopenphat = main._setuppage._varlogpfad;
            // The current log's file name comes from servicemodul._gendateiname. The file is
            // reopened on every appearance.
            _vartoopenfile = servicemodul._gendateiname();
            _sql_open();
        }
        _generate_tbl();
        return "";
    }

    /** Opens the log _vartoopenphat/_vartoopenfile, creating it with starter._tablegenquery when missing. */
    public String _sql_open() throws Exception {
        // Closes the previous file before opening another one.
        if (_sql_lv.IsInitialized())
            _sql_lv.Close();
        // Existence is checked before InitializeSQLite with create true. After that call the file
        // exists, so this order is what lets a new file get its table.
        boolean _neu = !File.Exists(_vartoopenphat, _vartoopenfile);
        _sql_lv.InitializeSQLite(_vartoopenphat, _vartoopenfile, true);
        // Only a newly created file runs the table creation query.
        if (_neu)
            _sql_lv.ExecNonQuery(starter._tablegenquery);
        return "";
    }

    /** Fills the table from the open log (WHERE starter._varfilter when the filter is on); returns true when rows were shown. */
    public Common.ResumableSubWrapper _generate_tbl() throws Exception {
        ResumableSub_Generate_Tbl rsub = new ResumableSub_Generate_Tbl(this);
        // Resumes at once. The wrapper lets a caller wait for the boolean result; the callers in
        // this class ignore it.
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public static class ResumableSub_Generate_Tbl extends BA.ResumableSub {
        logview parent;
        StringBuilderWrapper _sb = null;
        SQL.ResultSetWrapper _rs = null;
        String[] _row = null;
        int _n = 0;
        boolean _ret = false;

        public ResumableSub_Generate_Tbl(logview parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    switch (state) {
                        case -1:
                            Common.ReturnFromResumableSub(this, _ret);
                            return;
                        case 0:
                            state = 1;
                            // catchState 2 sends any exception in this step to state 2 through the
                            // catch below.
                            catchState = 2;
                            // the file the log check names replaces the open log
                            if (parent._alterlogfile && (!parent._sql_lv.IsInitialized()
                                    || !parent._vartoopenphat.equals(parent._alterphat)
                                    || !parent._vartoopenfile.equals(parent._alterfile))) {
                                // The file is reopened only when nothing is open or the path or
                                // the name differs, so repeated appearances keep the same
                                // connection.
                                parent._vartoopenphat = parent._alterphat;
                                parent._vartoopenfile = parent._alterfile;
                                parent._sql_open();
                            } else if (!parent._sql_lv.IsInitialized()) {
                                // With no other file requested and nothing open yet, the current
                                // log is opened.
                                parent._sql_open();
                            }
                            _sb = new StringBuilderWrapper();
                            _sb.Initialize();
                            // Builds the comma-separated column list without empty names: ["A",
                            // "", "B"] gives "A, B".
                            for (int _i = 0; _i < starter._colname.length; _i++) {
                                if (starter._colname[_i].equals(""))
                                    continue;
                                if (_sb.getLength() > 0)
                                    _sb.Append(", ");
                                _sb.Append(starter._colname[_i]);
                            }
                            _sb.Append(" FROM log");
                            // Filters only when the switch is on and the filter is non-empty. The
                            // filter text is an SQL condition placed after WHERE.
                            if (parent._switch_filter._getvalue() && !starter._varfilter.equals(""))
                                _sb.Append(" WHERE " + starter._varfilter);
                            _sb.Append(" ORDER BY " + parent._varsort);
                            Common.LogImpl("1131203073", "SELECT " + _sb.ToString(), 0);
                            // Cleared before the query, so a failed query leaves the table empty
                            // and the result false.
                            parent._tableview1.getItems().Clear();
                            _rs = parent._sql_lv.ExecQuery("SELECT " + _sb.ToString());
                            _n = _rs.getColumnCount();
                            while (_rs.NextRow()) {
                                _row = new String[_n];
                                for (int _i = 0; _i < _n; _i++)
                                    _row[_i] = _rs.GetString2(_i) == null ? "" : _rs.GetString2(_i);
                                parent._tableview1.getItems().Add(_row);
                            }
                            _rs.Close();
                            // True when at least one row is shown.
                            _ret = parent._tableview1.getItems().getSize() > 0;
                            b4xpages._settitle(parent, "Log: " + parent._vartoopenfile);
                            // Goes to state 1, which clears catchState and ends the run in state
                            // -1, returning _ret.
                            continue;
                        case 1:
                            state = -1;
                            catchState = 0;
                            continue;
                        case 2:
                            state = -1;
                            catchState = 0;
                            // Logs the caught exception and returns false.
                            Common.LogImpl("1131203082", BA.ObjectToString(Common.LastException(ba)), 0);
                            _ret = false;
                            continue;
                        default:
                            continue;
                    }
                } catch (Exception e) {
                    // With catchState 0 no handler is active, so the exception is rethrown;
                    // otherwise the run jumps to the handler state.
                    if (catchState == 0)
                        throw e;
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    /** The filter switch: shows the rows with or without starter._varfilter. */
    public String _filter_on_off(boolean _on) throws Exception {
        // Sets the switch to the given value, then rebuilds the table.
        _switch_filter._setvalue(_on);
        _generate_tbl();
        return "";
    }

    public String _switch_filter_valuechanged(boolean _value) throws Exception {
        _filter_on_off(_value);
        return "";
    }

    public String _spn_sort_selectedindexchanged(int _index) throws Exception {
        // The selected text becomes the ORDER BY clause as it stands.
        _varsort = _spn_sort._getselecteditem();
        _generate_tbl();
        return "";
    }

    /** Opens the filter page (tablogfilter) with the choices of the open log. */
    public String _btn_filter_click() throws Exception {
        // Shows the filter page first, then fills it through _logfiltereinstellen.
        b4xpages._showpage("LogFilter");
        main._page_logfilter._logfiltereinstellen();
        return "";
    }

    /** Dups mode: the log check shows its groups here; go on / cancel raise logcheck's Dups_weiter. */
    public String _settodups() throws Exception {
        // Saves the filter only on the first entry into dups mode, so repeated calls keep the
        // filter from before dups mode.
        if (!_vardups)
            starter._varfilterold = starter._varfilter;
        _vardups = true;
        _btn_dups_weiter.setVisible(true);
        _btn_dups_abbruch.setVisible(true);
        return "";
    }

    public String _btn_dups_weiter_click() throws Exception {
        // The calls are delayed. Go on sends true and cancel sends false to logcheck's
        // Dups_weiter.
        Common.CallSubDelayed2(ba, logcheck.getObject(), "Dups_weiter", true);
        return "";
    }

    public String _btn_dups_abbruch_click() throws Exception {
        Common.CallSubDelayed2(ba, logcheck.getObject(), "Dups_weiter", false);
        return "";
    }

    public String _b4xpage_resize(int _width, int _height) throws Exception {
        starter._formtomap_save(b4xpages._getnativeparent(this), b4xpages._getpageid(this));
        return "";
    }

    public String _b4xpage_disappear() throws Exception {
        starter._formtomap_save(b4xpages._getnativeparent(this), b4xpages._getpageid(this));
        // leaving dups mode: the current log and the filter from before come back; a check still waiting is cancelled
        if (_vardups) {
            _vardups = false;
            _btn_dups_weiter.setVisible(false);
            _btn_dups_abbruch.setVisible(false);
            _alterlogfile = false;
            // Restores the filter saved by _settodups and switches the filter off.
            starter._varfilter = starter._varfilterold;
            _switch_filter._setvalue(false);
            Common.CallSubDelayed2(ba, logcheck.getObject(), "Dups_weiter", false);
        }
        return "";
    }

    /** The shown rows as ADIF records to eQSL (home list: rows without from-summit, portable list: the others). */
    public String _btn_eqsl_click() throws Exception {
        // Each eQSL account value falls back to "" when it is missing from the setup map.
        anywheresoftware.b4a.objects.collections.Map _setup = main._setuppage._kvs._setupkey;
        eqsl_upload._eqsl_user_1 = BA.ObjectToString(_setup.GetDefault("Setup_eQSL_User_1", ""));
        eqsl_upload._eqsl_pw_1 = BA.ObjectToString(_setup.GetDefault("Setup_eQSL_PW_1", ""));
        eqsl_upload._eqsl_user_2 = BA.ObjectToString(_setup.GetDefault("Setup_eQSL_User_2", ""));
        eqsl_upload._eqsl_pw_2 = BA.ObjectToString(_setup.GetDefault("Setup_eQSL_PW_2", ""));
        // The header and both lists are reinitialized for each upload, so earlier records are
        // dropped.
        eqsl_upload._adif_header.Initialize();
        eqsl_upload._adif_header.AddAll(Common.ArrayToList(new Object[]{"UDXLog eQSL Upload", "<ADIF_VER:5>3.1.0",
                "<PROGRAMID:6>UDXLog", "<EOH>"}));
        eqsl_upload._liste_home.Initialize();
        eqsl_upload._liste_port.Initialize();
        String _where = "";
        // Uses the same WHERE and ORDER BY as the table, so the upload follows the shown rows.
        if (_switch_filter._getvalue() && !starter._varfilter.equals(""))
            _where = " WHERE " + starter._varfilter;
        SQL.ResultSetWrapper _cur = _sql_lv.ExecQuery("SELECT Call, Datum, Zeit, Band, Mode, Send, vomBerg FROM log"
                + _where + " ORDER BY " + _varsort);
        // ADIF names for query columns 0 to 5. Column 6, vomBerg, only decides which list a record
        // goes to.
        String[] _adif = {"CALL", "QSO_DATE", "TIME_ON", "BAND", "MODE", "RST_SENT"};
        while (_cur.NextRow()) {
            anywheresoftware.b4a.keywords.StringBuilderWrapper _rec = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
            _rec.Initialize();
            for (int _i = 0; _i <= 5; _i++) {
                String _v = _cur.GetString2(_i) == null ? "" : _cur.GetString2(_i).trim();
                // Removes ":" from the time, so "12:34" becomes "1234".
                if (_i == 2)
                    _v = _v.replace(":", "");
                // Empty values are left out. A value is written as its tag with the length; band
                // "20m" gives "<BAND:3>20m ".
                if (!_v.equals(""))
                    _rec.Append("<" + _adif[_i] + ":" + _v.length() + ">" + _v + " ");
            }
            _rec.Append("<EOR>");
            // A null or blank vomBerg goes to the home list, and any other value goes to the
            // portable list.
            if (_cur.GetString2(6) == null || _cur.GetString2(6).trim().equals(""))
                eqsl_upload._liste_home.Add(_rec.ToString());
            else
                eqsl_upload._liste_port.Add(_rec.ToString());
        }
        _cur.Close();
        // Shows a progress dialog with the localized text before the upload service starts.
        servicemodul._progdiagalt(main._loc._localize("txt_UpFile_eQSL"), _root);
        eqsl_upload._eqsl_service_start();
        return "";
    }
}
