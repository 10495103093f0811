/*
 * Fetches reference records (position, name, locator, height and related reference ids) from a
 * remote reference service over HTTP and stores them in the SQLite file BergePos.db, table Berge,
 * or hands them back to callers. Each public entry point builds a resumable sub, runs it until it
 * waits on an httpjob through WaitFor, then parses the JSON array reply and joins each element's
 * ids into one " ;"-separated Berg text. Rows are written with INSERT OR REPLACE keyed on that
 * text. Every routine that uses the database goes through the one static SQL object _sql_g_in,
 * which _process_globals must create first; these routines open or create the file themselves and
 * close it on their success paths. Bulk updates drive a progress spinner from shared counters and
 * report to the "Setup Page", while RefInfo_Abfragen, SingleRefToDB and GetSingleRef chain into
 * one another and return a Map or a boolean to whoever waits on them.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.SQL;
import anywheresoftware.b4j.objects.collections.JSONParser;

import b4j.example.cssutils;
import b4j.example.dateutils;

/**
 * Everything here is static. The nested ResumableSub classes carry the state of each call, and
 * each wrapper method builds one, runs it with resume(ba, null) until its first wait, and returns
 * a ResumableSubWrapper that callers can wait on with "complete".
 */
public class get_gma_refs {
    public static get_gma_refs mostCurrent = new get_gma_refs();
    /**
     * BA bound to this class. Every wrapper resumes its state machine with it, and the httpjobs
     * created inside are initialized with it, so their events come back to this module.
     */
    public static BA ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.get_gma_refs", null);
    public static Common __c;
    /**
     * Rows written in the current bulk update. It is reset at the start of each run, and it feeds
     * both the spinner percent and the final count shown in the dialog text.
     */
    public static long _gpx_count;
    /**
     * Rows written since the last spinner update. The percent is recomputed only once this reaches
     * 20, and the counter returns to 0 only when a higher percent is actually sent.
     */
    public static long _gpx_count_tmp;
    /**
     * Last percent value pushed to the spinner. A byte is enough because rows written never exceed
     * the array size, so the value stays between 0 and 100.
     */
    public static byte _gpx_procount;
    /**
     * Set to null here and replaced with a new SQL object by _process_globals. Any routine that
     * calls IsInitialized or InitializeSQLite on it needs that to have run first. Routines open it
     * on demand and close it when they finish, so a routine that waits while another one closes it
     * has to reopen it.
     */
    public static SQL _sql_g_in;
    /**
     * Holds the last SQL text built by any routine. Each use assigns it again right before
     * executing, so it carries nothing from one call to the next.
     */
    public static String _query_gpx;
    /**
     * Localized progress text for the spinner and dialog. It is set to "-" when a bulk update
     * completes successfully.
     */
    public static String _gpx_prog_txt;
    /**
     * References to the program's other modules. The static block leaves them null, and the code
     * here calls those modules through their classes (servicemodul, main, starter, b4xpages,
     * dbutils) rather than through these fields.
     */
    public static cssutils _cssutils;
    public static dateutils _dateutils;
    public static main _main;
    public static servicemodul _servicemodul;
    public static dbutils _dbutils;
    public static service_zusatz_info _service_zusatz_info;
    public static karte _karte;
    public static comaputilities _comaputilities;
    public static dxcc_modul _dxcc_modul;
    public static eqsl_upload _eqsl_upload;
    public static gpx_modul _gpx_modul;
    public static gpx_service _gpx_service;
    public static loc_service _loc_service;
    public static logcheck _logcheck;
    public static merge_service _merge_service;
    public static setup _setup;
    public static starter _starter;
    public static b4xcollections _b4xcollections;
    public static b4xpages _b4xpages;
    public static httputils2service _httputils2service;
    public static xuiviewsutils _xuiviewsutils;

    static {
        // Loads this class's subs into the BA's lookup table so they can be found by name when
        // events or CallSub-style calls target this module.
        ba.loadHtSubs(get_gma_refs.class);
        // Only a BA whose class name ends in ShellBA raises the SHELL and CREATE events here; with
        // any other BA the module starts without these events.
        if (ba.getClass().getName().endsWith("ShellBA")) {
            ba.raiseEvent2(null, true, "SHELL", false);
            ba.raiseEvent2(null, true, "CREATE", true, "b4j.udxlog_win.get_gma_refs", ba);
        }
        // Every static starts at its default. _sql_g_in stays null until _process_globals gives it
        // a real SQL object.
        __c = null;
        _gpx_count = 0L;
        _gpx_count_tmp = 0L;
        _gpx_procount = 0;
        _sql_g_in = null;
        _query_gpx = "";
        _gpx_prog_txt = "";
        _cssutils = null;
        _dateutils = null;
        _main = null;
        _servicemodul = null;
        _dbutils = null;
        _service_zusatz_info = null;
        _karte = null;
        _comaputilities = null;
        _dxcc_modul = null;
        _eqsl_upload = null;
        _gpx_modul = null;
        _gpx_service = null;
        _loc_service = null;
        _logcheck = null;
        _merge_service = null;
        _setup = null;
        _starter = null;
        _b4xcollections = null;
        _b4xpages = null;
        _httputils2service = null;
        _xuiviewsutils = null;
    }

    /**
     * Returns the class object itself. Each httpjob here is initialized with it as the event
     * target, so the jobdone event is raised in this module, where WaitFor picks it up.
     */
    public static Class<?> getObject() {
        return get_gma_refs.class;
    }

    // Logs reference ids that occur more than once in the Berge table
    public static String _cleandb() throws Exception {
        Common.LogImpl("129491201", "Clean DB", 0);
        // A missing file is created together with the Berge table. The query below then runs on an
        // empty table and logs nothing.
        if (!File.Exists(starter._pfad_service, "BergePos.db")) {
            Common.LogImpl("129491204", "Datei wird angelegt (BergePos.db)", 0);
            _sql_g_in.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
            _query_gpx = "CREATE TABLE Berge (id INTEGER PRIMARY KEY, Berg TEXT, Lat TEXT, Lon TEXT, Cmt TEXT, Loc Text, Ele Text)";
            _sql_g_in.ExecNonQuery(_query_gpx);
        } else {
            Common.LogImpl("129491209", "Datei wird ge\u00f6ffnet", 0);
            // If another routine left the shared connection open, it is reused; otherwise the
            // existing file is opened.
            if (!_sql_g_in.IsInitialized()) {
                _sql_g_in.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
            }
        }
        // Berg_ID is the trimmed text before the first ';'. For example, "AB-001 ;XY-0002" gives
        // "AB-001". Rows without any ';' are excluded by the WHERE clause, so a reference stored
        // alone is never counted, and HAVING keeps only ids that lead two or more rows.
        SQL.ResultSetWrapper resultSet = _sql_g_in.ExecQuery("Select\n    TRIM(SUBSTR(Berg, 1, INSTR(Berg, ';') - 1)) AS Berg_ID,\n    COUNT(*) As Anzahl\nFROM \n    Berge\nWHERE \n    Berg LIKE '%;%'\nGROUP BY \n    Berg_ID\nHAVING \n    COUNT(*) > 1;");
        List duplicates = new List();
        duplicates.Initialize();
        while (resultSet.NextRow()) {
            duplicates.Add(resultSet.GetString("Berg_ID"));
        }
        // Each id is logged as zero-based position and id, for example "0: AB-001". With no
        // duplicates, last is -1 and the loop writes nothing.
        int last = duplicates.getSize() - 1;
        for (int i = 0; i <= last; i++) {
            Common.LogImpl("129491233",
                    "" + Common.SmartStringFormatter("", Integer.valueOf(i)) + ": "
                    + Common.SmartStringFormatter("", duplicates.Get(i)) + "", 0);
        }
        // The connection is closed even if another routine had opened it before this call. Any
        // routine still relying on it must initialize it again.
        _sql_g_in.Close();
        return "";
    }

    /**
     * Starts loading a list of ids from the remote table named by _tabelle. The list is not
     * returned through the wrapper; it is delivered to GetDatenDB_AR_List_Fin on the Setup Page.
     */
    public static Common.ResumableSubWrapper _cota_lh_get_ar(String _tabelle) throws Exception {
        ResumableSub_COTA_LH_Get_AR rsub = new ResumableSub_COTA_LH_Get_AR(null, _tabelle);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * State 0 starts the download and suspends, 17 stores the finished job, 1 branches on its
     * success, 3 splits the reply, 4 to 19 filter the parts in a loop, and 13 or 15 release the
     * job and call the Setup Page, after which 16 and -1 end the sub.
     */
    public static class ResumableSub_COTA_LH_Get_AR extends BA.ResumableSub {
        get_gma_refs parent;
        String _tabelle;

        public ResumableSub_COTA_LH_Get_AR(get_gma_refs parent, String _tabelle) {
            this.parent = parent;
            this._tabelle = _tabelle;
        }

        /**
         * These fields hold the loop position and results across state changes, because the loop
         * is spread over several switch cases instead of a Java for statement.
         */
        List _ar_list = null;
        httpjob _getrefsinfo = null;
        String _tempstring = "";
        String[] _tmparry = null;
        int _i = 0;
        int step;
        int limit;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        Common.LogImpl("129163521", "COTA_LH_Get_AR", 0);
                        _ar_list = new List();
                        _ar_list.Initialize();
                        // Shows the loading dialog on the setup page's root view before the
                        // request starts.
                        servicemodul._progdiagalt_change(main._loc._localize("txt_Load_from_DB"), main._setuppage._root);
                        _getrefsinfo = new httpjob();
                        // WaitFor below matches on the job object as sender, so the empty job name
                        // does not matter for resuming.
                        _getrefsinfo._initialize(ba, "", get_gma_refs.getObject());
                        _getrefsinfo._download("https://www.cqgma.org/refsvc/Get_COTA_LH_AR.php?Tabelle="
                                + Common.SmartStringFormatter("", _tabelle) + "");
                        // Suspends here. When this job raises jobdone, resume is called again with
                        // the job in result[0], and execution continues at state 17.
                        Common.WaitFor("jobdone", ba, this, _getrefsinfo);
                        state = 17;
                        return;
                    case 1:
                        state = 16;
                        // Only the transport outcome is tested. Unlike the other routines, the
                        // body is not checked for its length or for the word "failed".
                        if (_getrefsinfo._success) {
                            state = 3;
                            continue;
                        }
                        state = 15;
                        continue;
                    case 3:
                        state = 4;
                        _tempstring = _getrefsinfo._getstring();
                        Common.LogImpl("129163539", "Rückmeldung: " + Common.SmartStringFormatter("", _tempstring) + "", 0);
                        Common.LogImpl("129163540", BA.NumberToString(_tempstring.length()), 0);
                        _ar_list = new List();
                        _ar_list.Initialize();
                        // Parts are separated by the literal "<br>". For example, "A<br> <br>B"
                        // gives "A", " " and "B", and the blank " " is dropped in state 7.
                        _tmparry = Regex.Split("<br>", _tempstring);
                        Common.LogImpl("129163545", BA.NumberToString(_tmparry.length), 0);
                        continue;
                    case 4:
                        state = 13;
                        step = 1;
                        // The loop runs _i from 0 to the last array index with step 1. State 18 is
                        // its condition, 19 its increment, and 13 follows once it ends.
                        limit = _tmparry.length - 1;
                        _i = 0;
                        state = 18;
                        continue;
                    case 6:
                        state = 7;
                        continue;
                    case 7:
                        state = 12;
                        // Blank and whitespace-only parts are skipped; kept parts are stored
                        // trimmed, so "  A " enters the list as "A".
                        if (!_tmparry[_i].trim().equals("")) {
                            state = 9;
                        }
                        continue;
                    case 9:
                        state = 12;
                        _ar_list.Add(_tmparry[_i].trim());
                        continue;
                    case 12:
                        state = 19;
                        continue;
                    case 13:
                        state = 16;
                        _getrefsinfo._release();
                        // Passes the filled list with true to GetDatenDB_AR_List_Fin on the page
                        // object. CallSubNew3 calls it directly, so the page handles the list
                        // before this state machine reaches its end.
                        Common.CallSubNew3(ba, b4xpages._getpage("Setup Page"), "GetDatenDB_AR_List_Fin", true, _ar_list);
                        continue;
                    case 15:
                        state = 16;
                        _getrefsinfo._release();
                        // After a failed download the page still receives a list, the empty one
                        // created in state 0, together with false.
                        Common.CallSubNew3(ba, b4xpages._getpage("Setup Page"), "GetDatenDB_AR_List_Fin", false, _ar_list);
                        continue;
                    case 16:
                        state = -1;
                        continue;
                    case 17:
                        state = 1;
                        _getrefsinfo = (httpjob) result[0];
                        continue;
                    case 18:
                        state = 13;
                        // General for-loop test. With step fixed at 1, only the first half
                        // applies, and the loop ends once _i passes limit.
                        if (step > 0 && _i <= limit || step < 0 && _i >= limit) {
                            state = 6;
                        }
                        continue;
                    case 19:
                        state = 18;
                        _i = 0 + _i + step;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Empty handler for the jobdone event. The resumable subs receive finished jobs through
     * WaitFor, so nothing needs to happen here.
     */
    public static void _jobdone(httpjob _job) throws Exception {}

    /**
     * Starts a bulk update of the tv_cota records for one dxcc value. Completion is reported to
     * GPX_Service_Fin on the Setup Page, not through the returned wrapper, which completes with
     * null.
     */
    public static Common.ResumableSubWrapper _cota_update(String _dxcc) throws Exception {
        ResumableSub_COTA_Update rsub = new ResumableSub_COTA_Update(null, _dxcc);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * States 0 to 11 open or create BergePos.db, 12 downloads, 13 to 18 check and parse the reply
     * and start the spinner, 19 to 75 write one row per array element, 76 to 82 update the text
     * and write gma_locator.txt, and 95 closes and reports success. States 84 and 87 report
     * failure.
     */
    public static class ResumableSub_COTA_Update extends BA.ResumableSub {
        get_gma_refs parent;
        String _dxcc;

        public ResumableSub_COTA_Update(get_gma_refs parent, String _dxcc) {
            this.parent = parent;
            this._dxcc = _dxcc;
        }

        /**
         * _tmperr is never changed after state 0, so both failure callbacks pass an empty error
         * text.
         */
        String _tmperr = "";
        httpjob _getrefsinfo = null;
        String _tempstring = "";
        JSONParser _parser = null;
        List _jroot = null;
        int _varcountresult = 0;
        Map _coljroot = null;
        String _ref = "";
        String _latitude = "";
        String _ref_name = "";
        String _locator = "";
        String _cota2 = "";
        String _longitude = "";
        String _cota1 = "";
        StringBuilderWrapper _sb = null;
        String _name = "";
        /**
         * The computed percent is at most 100, so the byte cast in state 70 keeps its value.
         */
        byte _prozent = 0;
        /**
         * Hold the for-each position over the JSON array while the sub is suspended between rows.
         */
        BA.IterableList group;
        int index;
        int groupLen;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                // The outer try turns an exception into a jump to the handler state stored in
                // catchState. When catchState is 0, the exception propagates out of resume to the
                // caller.
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                Common.ReturnFromResumableSub(this, null);
                                return;
                            case 0:
                                state = 1;
                                Common.LogImpl("129360129", "GetDatenDB_COTA", 0);
                                _tmperr = "";
                                servicemodul._progdiagalt(main._loc._localize("txt_Load_from_DB"), main._setuppage._root);
                                continue;
                            case 1:
                                state = 12;
                                // The file is prepared before the request, so a new file with an
                                // empty Berge table exists even if the download later fails.
                                if (!File.Exists(starter._pfad_service, "BergePos.db")) {
                                    state = 3;
                                    continue;
                                }
                                state = 5;
                                continue;
                            case 3:
                                state = 12;
                                Common.LogImpl("129360137", "Datei wird angelegt (BergePos.db)", 0);
                                // The Berge table is created only for a new file. An existing file
                                // is opened as it is, and the INSERTs below rely on it already
                                // having that table.
                                _sql_g_in.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
                                _query_gpx = "CREATE TABLE Berge (id INTEGER PRIMARY KEY, Berg TEXT, Lat TEXT, Lon TEXT, Cmt TEXT, Loc Text, Ele Text)";
                                _sql_g_in.ExecNonQuery(_query_gpx);
                                continue;
                            case 5:
                                state = 6;
                                Common.LogImpl("129360142", "Datei wird geöffnet", 0);
                                continue;
                            case 6:
                                state = 11;
                                // A run that ended through state 84 or 87 leaves the connection
                                // open. The next run finds it initialized here and reuses it
                                // instead of opening it again.
                                if (!_sql_g_in.IsInitialized()) {
                                    state = 8;
                                }
                                continue;
                            case 8:
                                state = 11;
                                _sql_g_in.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
                                continue;
                            case 11:
                                state = 12;
                                continue;
                            case 12:
                                state = 13;
                                // The counters are reset per run, and so is _gpx_procount, the last
                                // percent sent to the spinner.
                                _gpx_count = 0L;
                                _gpx_count_tmp = 0L;
                                _gpx_procount = 0;
                                Common.LogImpl("129360149",
                                        "Sub COTA, Rufe php auf:\nhttps://www.cqgma.org/refsvc/Get_COTA_LH.php?Tabelle=tv_cota&dxcc="
                                        + Common.SmartStringFormatter("", _dxcc) + "", 0);
                                _getrefsinfo = new httpjob();
                                _getrefsinfo._initialize(ba, "", get_gma_refs.getObject());
                                // The dxcc value is sent as a query parameter; the table name is
                                // fixed in the request.
                                _getrefsinfo._download("https://www.cqgma.org/refsvc/Get_COTA_LH.php?Tabelle=tv_cota&dxcc="
                                        + Common.SmartStringFormatter("", _dxcc) + "");
                                // Suspends until the job's jobdone arrives. Resume continues at
                                // state 89, which stores the job before the success test in state
                                // 13.
                                Common.WaitFor("jobdone", ba, this, _getrefsinfo);
                                state = 89;
                                return;
                            case 13:
                                state = 88;
                                if (_getrefsinfo._success) {
                                    state = 15;
                                    continue;
                                }
                                state = 87;
                                continue;
                            case 15:
                                state = 16;
                                _tempstring = _getrefsinfo._getstring();
                                Common.LogImpl("129360161", "Rückmeldung: " + Common.SmartStringFormatter("", _tempstring) + "", 0);
                                continue;
                            case 16:
                                state = 85;
                                // A body of 20 characters or fewer, or one containing "failed",
                                // counts as an error reply and goes to state 84. Any other body
                                // must be a JSON array; otherwise NextArray throws while
                                // catchState is 0, and the exception leaves the sub.
                                if (_tempstring.length() > 20 && !_tempstring.contains("failed")) {
                                    state = 18;
                                    continue;
                                }
                                state = 84;
                                continue;
                            case 18:
                                {
                                    state = 19;
                                    Common.LogImpl("129360164", "Query: sugcess 3", 0);
                                    _parser = new JSONParser();
                                    _parser.Initialize(_tempstring);
                                    _jroot = new List();
                                    // The top level must be an array of objects. Its size,
                                    // _varcountresult, is the 100 % mark for the spinner.
                                    _jroot = _parser.NextArray();
                                    _varcountresult = _jroot.getSize();
                                    Common.LogImpl("129360172", "StarteSpinner", 0);
                                    _gpx_prog_txt = main._loc._localizeparams("txt_GPX_Save", Common.ArrayToList(
                                            new String[]{BA.NumberToString(_varcountresult), main._loc._localize("txt_GPX_Save_COTA")}));
                                    // Starts the spinner at 0 with a text naming the element
                                    // count. The Sleep(0) then lets the UI show it before the
                                    // writes begin, and resume continues at state 90.
                                    servicemodul._progdiagspin(_gpx_prog_txt, 0L, main._setuppage._root);
                                    Common.LogImpl("129360175", "gestartet 3", 0);
                                    Common.LogImpl("129360176", _gpx_prog_txt, 0);
                                    Common.Sleep(ba, this, 0);
                                    state = 90;
                                    return;
                                }
                            case 19:
                                state = 76;
                                _coljroot = new Map();
                                // The loop walks the parsed array directly. State 91 wraps each
                                // element as a Map before state 21 reads its fields.
                                group = _jroot;
                                index = 0;
                                groupLen = group.getSize();
                                state = 91;
                                continue;
                            case 21:
                                state = 22;
                                // Each field is read as text. The "" and "null" tests below keep
                                // missing or null values out of the name.
                                _ref = BA.ObjectToString(_coljroot.Get("ref"));
                                _latitude = BA.ObjectToString(_coljroot.Get("latitude"));
                                _ref_name = BA.ObjectToString(_coljroot.Get("name"));
                                _locator = BA.ObjectToString(_coljroot.Get("locator"));
                                _cota2 = BA.ObjectToString(_coljroot.Get("cota2"));
                                _longitude = BA.ObjectToString(_coljroot.Get("longitude"));
                                _cota1 = BA.ObjectToString(_coljroot.Get("cota1"));
                                // A new builder for each element. Its text becomes both the Berg
                                // key and the stored name of the row.
                                _sb = new StringBuilderWrapper();
                                _sb.Initialize();
                                continue;
                            case 22:
                                state = 37;
                                // ref, cota1 and cota2 each sit in their own try region. An
                                // exception there is logged in state 36, 51 or 66 together with
                                // the text built so far, and the element goes on with the next
                                // field.
                                catchState = 36;
                                state = 24;
                                continue;
                            case 24:
                                state = 25;
                                catchState = 36;
                                continue;
                            case 25:
                                state = 34;
                                // ref is appended only if it is non-empty, is not "null" in any
                                // letter case, and is not already a substring of the text; since
                                // it comes first, it normally goes in with no separator.
                                if (!_ref.equals("") && !_ref.toLowerCase().equals("null") && !_sb.ToString().contains(_ref)) {
                                    state = 27;
                                }
                                continue;
                            case 27:
                                state = 28;
                                continue;
                            case 28:
                                state = 33;
                                // The separator " ;" is written only when text already precedes
                                // the value. For example, ref "AB-1", cota1 "CD-2" and cota2
                                // "EF-3" give "AB-1 ;CD-2 ;EF-3".
                                if (_sb.getLength() > 0) {
                                    state = 30;
                                }
                                continue;
                            case 30:
                                state = 33;
                                _sb.Append(" ;");
                                continue;
                            case 33:
                                state = 34;
                                _sb.Append(_ref);
                                continue;
                            case 34:
                                state = 37;
                                continue;
                            case 36:
                                state = 37;
                                catchState = 0;
                                Common.LogImpl("129360199", "Error bei ref, " + _sb.ToString() + ", "
                                        + Common.LastException(ba).getMessage(), 0);
                                continue;
                            case 37:
                                state = 52;
                                catchState = 0;
                                catchState = 51;
                                state = 39;
                                continue;
                            case 39:
                                state = 40;
                                catchState = 51;
                                continue;
                            case 40:
                                state = 49;
                                // This is a substring test, so a cota1 equal to ref, or contained
                                // anywhere in the text so far, is left out and the same id is not
                                // listed twice.
                                if (!_cota1.equals("") && !_cota1.toLowerCase().equals("null") && !_sb.ToString().contains(_cota1)) {
                                    state = 42;
                                }
                                continue;
                            case 42:
                                state = 43;
                                continue;
                            case 43:
                                state = 48;
                                if (_sb.getLength() > 0) {
                                    state = 45;
                                }
                                continue;
                            case 45:
                                state = 48;
                                _sb.Append(" ;");
                                continue;
                            case 48:
                                state = 49;
                                _sb.Append(_cota1);
                                continue;
                            case 49:
                                state = 52;
                                continue;
                            case 51:
                                state = 52;
                                catchState = 0;
                                Common.LogImpl("129360208", "Error bei cota1, " + _sb.ToString() + ", "
                                        + Common.LastException(ba).getMessage(), 0);
                                continue;
                            case 52:
                                state = 67;
                                catchState = 0;
                                catchState = 66;
                                state = 54;
                                continue;
                            case 54:
                                state = 55;
                                catchState = 66;
                                continue;
                            case 55:
                                state = 64;
                                if (!_cota2.equals("") && !_cota2.toLowerCase().equals("null") && !_sb.ToString().contains(_cota2)) {
                                    state = 57;
                                }
                                continue;
                            case 57:
                                state = 58;
                                continue;
                            case 58:
                                state = 63;
                                if (_sb.getLength() > 0) {
                                    state = 60;
                                }
                                continue;
                            case 60:
                                state = 63;
                                _sb.Append(" ;");
                                continue;
                            case 63:
                                state = 64;
                                _sb.Append(_cota2);
                                continue;
                            case 64:
                                state = 67;
                                continue;
                            case 66:
                                state = 67;
                                catchState = 0;
                                Common.LogImpl("129360217", "Error bei cota2, " + _sb.ToString() + ", "
                                        + Common.LastException(ba).getMessage(), 0);
                                continue;
                            case 67:
                                state = 68;
                                catchState = 0;
                                _name = _sb.ToString();
                                // The scalar subquery finds the id of a row whose uppercased Berg
                                // equals the uppercased name, and REPLACE then overwrites that
                                // row. With no match it yields NULL, SQLite assigns the INTEGER
                                // PRIMARY KEY a new rowid, and the row is added.
                                _query_gpx = "INSERT OR REPLACE INTO Berge (id, Berg, Lat, Lon, Cmt, Loc, Ele) VALUES ((SELECT id FROM Berge WHERE UPPER(Berg)=?),?,?,?,?,?,?)";
                                // Values in order: match key, Berg name, Lat, Lon, Cmt from the
                                // element's name field, Loc, and an empty Ele, since these records
                                // carry no height.
                                _sql_g_in.ExecNonQuery2(_query_gpx, Common.ArrayToList(new Object[]{_name.toUpperCase(), _name,
                                        _latitude, _longitude, _ref_name, _locator, ""}));
                                // Sleep(0) after every row yields to the message loop so the
                                // dialog stays responsive. Resume goes to state 93, which counts
                                // the row.
                                Common.Sleep(ba, this, 0);
                                state = 93;
                                return;
                            case 68:
                                state = 75;
                                // The percent is recomputed only after at least 20 rows have been
                                // written since the last spinner update.
                                if (_gpx_count_tmp >= 20L) {
                                    state = 70;
                                }
                                continue;
                            case 70:
                                state = 71;
                                // Rows written times 100, divided by the array size and rounded to
                                // a whole number: 40 of 150 rows gives 26.67, stored as 27. An
                                // empty array never enters the loop, so the division never sees a
                                // zero size.
                                _prozent = (byte) Common.Round2((double) (_gpx_count * 100L) / _varcountresult, 0);
                                continue;
                            case 71:
                                state = 74;
                                // Only a rise is sent. If the percent has not grown,
                                // _gpx_count_tmp is not reset, and the check repeats on every
                                // following row until it does.
                                if (_prozent > _gpx_procount) {
                                    state = 73;
                                }
                                continue;
                            case 73:
                                state = 74;
                                servicemodul._progdiagspin_value(_prozent, main._setuppage._root);
                                _gpx_procount = _prozent;
                                _gpx_count_tmp = 0L;
                                // Yields once more so the spinner can repaint. Resume goes through
                                // state 94 to the next element.
                                Common.Sleep(ba, this, 0);
                                state = 94;
                                return;
                            case 74:
                                state = 75;
                                continue;
                            case 75:
                                state = 92;
                                continue;
                            case 76:
                                {
                                    state = 77;
                                    // Replaces the dialog text with the number of rows actually
                                    // written.
                                    _gpx_prog_txt = main._loc._localizeparams("txt_GPX_Save", Common.ArrayToList(
                                            new String[]{BA.NumberToString(_gpx_count), main._loc._localize("txt_GPX_Save_COTA")}));
                                    servicemodul._progdiagalt_change(_gpx_prog_txt, main._setuppage._root);
                                    continue;
                                }
                            case 77:
                                state = 82;
                                catchState = 81;
                                state = 79;
                                continue;
                            case 79:
                                state = 82;
                                catchState = 81;
                                // Saves starter._liste_gma to gma_locator.txt in
                                // starter._liste_gma_pos. This routine does not change that map;
                                // it only writes it out. A write failure is logged in state 81,
                                // and the run still ends with a success report.
                                File.WriteMap(starter._liste_gma_pos, "gma_locator.txt", starter._liste_gma);
                                continue;
                            case 81:
                                state = 82;
                                catchState = 0;
                                Common.LogImpl("129360253", "Save GMA_Locator.txt fehlgeschlagen", 0);
                                continue;
                            case 82:
                                state = 85;
                                catchState = 0;
                                // Waits 100 ms. State 95 then closes the connection, resets the
                                // progress text, releases the job and reports true.
                                Common.Sleep(ba, this, 100);
                                state = 95;
                                return;
                            case 84:
                                state = 85;
                                _getrefsinfo._release();
                                // Error reply: the job is released, and the page gets false with
                                // the empty _tmperr, while the database connection stays open.
                                Common.CallSubNew3(ba, b4xpages._getpage("Setup Page"), "GPX_Service_Fin", false, _tmperr);
                                continue;
                            case 85:
                                state = 88;
                                continue;
                            case 87:
                                state = 88;
                                _getrefsinfo._release();
                                Common.CallSubNew3(ba, b4xpages._getpage("Setup Page"), "GPX_Service_Fin", false, _tmperr);
                                continue;
                            case 88:
                                state = -1;
                                continue;
                            case 89:
                                state = 13;
                                // Resumed from WaitFor: result[0] is the finished job.
                                _getrefsinfo = (httpjob) result[0];
                                continue;
                            case 90:
                                state = 19;
                                continue;
                            case 91:
                                state = 76;
                                if (index < groupLen) {
                                    state = 21;
                                    // Each element must be a JSON object. A non-object element
                                    // makes this cast throw while catchState is 0, and the
                                    // exception leaves the sub.
                                    _coljroot = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) group.Get(index));
                                }
                                continue;
                            case 92:
                                state = 91;
                                index++;
                                continue;
                            case 93:
                                state = 68;
                                // The row is counted only after the insert returned and the yield
                                // ended.
                                _gpx_count += 1L;
                                _gpx_count_tmp += 1L;
                                continue;
                            case 94:
                                state = 74;
                                continue;
                            case 95:
                                state = 85;
                                _sql_g_in.Close();
                                _gpx_prog_txt = "-";
                                _getrefsinfo._release();
                                Common.CallSubNew3(ba, b4xpages._getpage("Setup Page"), "GPX_Service_Fin", true, "");
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    // catchState 0 means no handler region is active where the exception was
                    // thrown.
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    // The exception is stored so the handler state can read it through
                    // LastException.
                    ba.setLastException(e);
                }
            }
        }
    }

    /**
     * Starts a bulk update of the records returned for the value _referenz, which is sent as the
     * Ref parameter. Completion goes to GPX_Service_Fin on the Setup Page.
     */
    public static Common.ResumableSubWrapper _getdatendb(String _referenz) throws Exception {
        ResumableSub_GetDatenDB rsub = new ResumableSub_GetDatenDB(null, _referenz);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Same layout as COTA_Update, with these differences: the load dialog closes and the spinner
     * starts after parsing (states 18, 108, 109), and the name begins with ref and may add up to
     * seven more ids. Rows are matched with LIKE, and the height is written to Ele. There are no
     * per-field try regions.
     */
    public static class ResumableSub_GetDatenDB extends BA.ResumableSub {
        get_gma_refs parent;
        String _referenz;

        public ResumableSub_GetDatenDB(get_gma_refs parent, String _referenz) {
            this.parent = parent;
            this._referenz = _referenz;
        }

        String _tmperr = "";
        httpjob _getrefsinfo = null;
        String _tempstring = "";
        JSONParser _parser = null;
        List _jroot = null;
        int _varcountresult = 0;
        Map _coljroot = null;
        String _gca = "";
        String _ref = "";
        String _wca = "";
        String _wlota = "";
        String _height = "";
        String _longitude = "";
        String _iota = "";
        String _ref_name = "";
        String _locator = "";
        String _latitude = "";
        String _gna = "";
        String _wff = "";
        String _cota = "";
        StringBuilderWrapper _sb = null;
        String _name = "";
        byte _prozent = 0;
        BA.IterableList group;
        int index;
        int groupLen;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                Common.ReturnFromResumableSub(this, null);
                                return;
                            case 0:
                                state = 1;
                                Common.LogImpl("129229057", "GetDatenDB: " + Common.SmartStringFormatter("", _referenz) + "", 0);
                                _tmperr = "";
                                servicemodul._progdiagalt_change(main._loc._localize("txt_Load_from_DB"), main._setuppage._root);
                                continue;
                            case 1:
                                state = 12;
                                if (!File.Exists(starter._pfad_service, "BergePos.db")) {
                                    state = 3;
                                    continue;
                                }
                                state = 5;
                                continue;
                            case 3:
                                state = 12;
                                Common.LogImpl("129229067", "Datei wird angelegt (BergePos.db)", 0);
                                _sql_g_in.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
                                _query_gpx = "CREATE TABLE Berge (id INTEGER PRIMARY KEY, Berg TEXT, Lat TEXT, Lon TEXT, Cmt TEXT, Loc Text, Ele Text)";
                                _sql_g_in.ExecNonQuery(_query_gpx);
                                continue;
                            case 5:
                                state = 6;
                                Common.LogImpl("129229072", "Datei wird geöffnet", 0);
                                continue;
                            case 6:
                                state = 11;
                                if (!_sql_g_in.IsInitialized()) {
                                    state = 8;
                                }
                                continue;
                            case 8:
                                state = 11;
                                _sql_g_in.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
                                continue;
                            case 11:
                                state = 12;
                                continue;
                            case 12:
                                state = 13;
                                _gpx_count = 0L;
                                _gpx_count_tmp = 0L;
                                _gpx_procount = 0;
                                Common.LogImpl("129229080",
                                        "Sub GetDatenDB, Rufe Get_Sumits.php auf:\nhttps://www.cqgma.org/refsvc/Get_Sumits.php?Ref="
                                        + Common.SmartStringFormatter("", _referenz) + "", 0);
                                _getrefsinfo = new httpjob();
                                _getrefsinfo._initialize(ba, "", get_gma_refs.getObject());
                                _getrefsinfo._download("https://www.cqgma.org/refsvc/Get_Sumits.php?Ref="
                                        + Common.SmartStringFormatter("", _referenz) + "");
                                Common.LogImpl("129229090", "Wait....", 0);
                                Common.WaitFor("jobdone", ba, this, _getrefsinfo);
                                state = 107;
                                return;
                            case 13:
                                state = 106;
                                if (_getrefsinfo._success) {
                                    state = 15;
                                    continue;
                                }
                                state = 105;
                                continue;
                            case 15:
                                state = 16;
                                Common.LogImpl("129229094", "und success", 0);
                                _tempstring = _getrefsinfo._getstring();
                                Common.LogImpl("129229096", "Rückmeldung: " + Common.SmartStringFormatter("", _tempstring) + "", 0);
                                continue;
                            case 16:
                                state = 103;
                                // Same error rule as the other updates: a reply of 20 characters
                                // or fewer, or any containing "failed", goes to state 102.
                                if (_tempstring.length() > 20 && !_tempstring.contains("failed")) {
                                    state = 18;
                                    continue;
                                }
                                state = 102;
                                continue;
                            case 18:
                                state = 19;
                                Common.LogImpl("129229099", "Query: sugcess 3", 0);
                                _parser = new JSONParser();
                                _parser.Initialize(_tempstring);
                                _jroot = new List();
                                _jroot = _parser.NextArray();
                                _varcountresult = _jroot.getSize();
                                // The load dialog is turned off before the spinner is opened in
                                // state 108, and the Sleep(0) between them gives the UI a turn.
                                servicemodul._progdiagalt_off();
                                Common.Sleep(ba, this, 0);
                                state = 108;
                                return;
                            case 19:
                                state = 94;
                                _coljroot = new Map();
                                group = _jroot;
                                index = 0;
                                groupLen = group.getSize();
                                state = 110;
                                continue;
                            case 21:
                                state = 22;
                                _gca = BA.ObjectToString(_coljroot.Get("gca"));
                                _ref = BA.ObjectToString(_coljroot.Get("ref"));
                                _wca = BA.ObjectToString(_coljroot.Get("wca"));
                                _wlota = BA.ObjectToString(_coljroot.Get("wlota"));
                                _height = BA.ObjectToString(_coljroot.Get("height"));
                                _longitude = BA.ObjectToString(_coljroot.Get("longitude"));
                                _iota = BA.ObjectToString(_coljroot.Get("iota"));
                                _ref_name = BA.ObjectToString(_coljroot.Get("name"));
                                _locator = BA.ObjectToString(_coljroot.Get("locator"));
                                _latitude = BA.ObjectToString(_coljroot.Get("latitude"));
                                _gna = BA.ObjectToString(_coljroot.Get("gna"));
                                _wff = BA.ObjectToString(_coljroot.Get("wff"));
                                _cota = BA.ObjectToString(_coljroot.Get("cota"));
                                _sb = new StringBuilderWrapper();
                                _sb.Initialize();
                                // ref is appended without any check, so it always starts the name,
                                // even when it is empty.
                                _sb.Append(_ref);
                                continue;
                            case 22:
                                state = 31;
                                // Each further id is added only if it is non-empty, is not exactly
                                // "null" (the test is case-sensitive here), and is not already a
                                // substring of the text so far.
                                if (!_wff.equals("") && !_wff.equals("null") && !_sb.ToString().contains(_wff)) {
                                    state = 24;
                                }
                                continue;
                            case 24:
                                state = 25;
                                continue;
                            case 25:
                                state = 30;
                                // The builder is empty at this point only when ref was empty, and
                                // then no leading separator is written.
                                if (_sb.getLength() > 0) {
                                    state = 27;
                                }
                                continue;
                            case 27:
                                state = 30;
                                _sb.Append(" ;");
                                continue;
                            case 30:
                                state = 31;
                                _sb.Append(_wff);
                                continue;
                            case 31:
                                state = 40;
                                if (!_gna.equals("") && !_gna.equals("null") && !_sb.ToString().contains(_gna)) {
                                    state = 33;
                                }
                                continue;
                            case 33:
                                state = 34;
                                continue;
                            case 34:
                                state = 39;
                                if (_sb.getLength() > 0) {
                                    state = 36;
                                }
                                continue;
                            case 36:
                                state = 39;
                                _sb.Append(" ;");
                                continue;
                            case 39:
                                state = 40;
                                _sb.Append(_gna);
                                continue;
                            case 40:
                                state = 49;
                                if (!_cota.equals("") && !_cota.equals("null") && !_sb.ToString().contains(_cota)) {
                                    state = 42;
                                }
                                continue;
                            case 42:
                                state = 43;
                                continue;
                            case 43:
                                state = 48;
                                if (_sb.getLength() > 0) {
                                    state = 45;
                                }
                                continue;
                            case 45:
                                state = 48;
                                _sb.Append(" ;");
                                continue;
                            case 48:
                                state = 49;
                                _sb.Append(_cota);
                                continue;
                            case 49:
                                state = 58;
                                if (!_wca.equals("") && !_wca.equals("null") && !_sb.ToString().contains(_wca)) {
                                    state = 51;
                                }
                                continue;
                            case 51:
                                state = 52;
                                continue;
                            case 52:
                                state = 57;
                                if (_sb.getLength() > 0) {
                                    state = 54;
                                }
                                continue;
                            case 54:
                                state = 57;
                                _sb.Append(" ;");
                                continue;
                            case 57:
                                state = 58;
                                _sb.Append(_wca);
                                continue;
                            case 58:
                                state = 67;
                                if (!_gca.equals("") && !_gca.equals("null") && !_sb.ToString().contains(_gca)) {
                                    state = 60;
                                }
                                continue;
                            case 60:
                                state = 61;
                                continue;
                            case 61:
                                state = 66;
                                if (_sb.getLength() > 0) {
                                    state = 63;
                                }
                                continue;
                            case 63:
                                state = 66;
                                _sb.Append(" ;");
                                continue;
                            case 66:
                                state = 67;
                                _sb.Append(_gca);
                                continue;
                            case 67:
                                state = 76;
                                if (!_wlota.equals("") && !_wlota.equals("null") && !_sb.ToString().contains(_wlota)) {
                                    state = 69;
                                }
                                continue;
                            case 69:
                                state = 70;
                                continue;
                            case 70:
                                state = 75;
                                if (_sb.getLength() > 0) {
                                    state = 72;
                                }
                                continue;
                            case 72:
                                state = 75;
                                _sb.Append(" ;");
                                continue;
                            case 75:
                                state = 76;
                                _sb.Append(_wlota);
                                continue;
                            case 76:
                                state = 85;
                                if (!_iota.equals("") && !_iota.equals("null") && !_sb.ToString().contains(_iota)) {
                                    state = 78;
                                }
                                continue;
                            case 78:
                                state = 79;
                                continue;
                            case 79:
                                state = 84;
                                if (_sb.getLength() > 0) {
                                    state = 81;
                                }
                                continue;
                            case 81:
                                state = 84;
                                _sb.Append(" ;");
                                continue;
                            case 84:
                                state = 85;
                                _sb.Append(_iota);
                                continue;
                            case 85:
                                state = 86;
                                _name = _sb.ToString();
                                // The existing row is matched by substring: the first row whose
                                // uppercased Berg contains the uppercased ref is replaced, so ref
                                // "AB-001" matches the row "AB-001 ;XY-0002". With no match, a new
                                // row is added.
                                _query_gpx = "INSERT OR REPLACE INTO Berge (id, Berg, Lat, Lon, Cmt, Loc, Ele) VALUES ((SELECT id FROM Berge WHERE UPPER(Berg) LIKE ?),?,?,?,?,?,?)";
                                Common.LogImpl("129229229", "GetDatenDB Query: " + _query_gpx, 0);
                                // The LIKE pattern wraps the uppercased ref in %. Ele receives the
                                // element's height field.
                                _sql_g_in.ExecNonQuery2(_query_gpx, Common.ArrayToList(new Object[]{"%" + _ref.toUpperCase() + "%",
                                        _name, _latitude, _longitude, _ref_name, _locator, _height}));
                                Common.Sleep(ba, this, 0);
                                state = 112;
                                return;
                            case 86:
                                state = 93;
                                // Same throttle as the other updates: the percent is checked only
                                // after at least 20 rows since the last value sent.
                                if (_gpx_count_tmp >= 20L) {
                                    state = 88;
                                }
                                continue;
                            case 88:
                                state = 89;
                                // Example: 90 of 280 rows gives 32.14, rounded to 32. It is sent
                                // only if it is higher than the last percent.
                                _prozent = (byte) Common.Round2((double) (_gpx_count * 100L) / _varcountresult, 0);
                                continue;
                            case 89:
                                state = 92;
                                if (_prozent > _gpx_procount) {
                                    state = 91;
                                }
                                continue;
                            case 91:
                                state = 92;
                                servicemodul._progdiagspin_value(_prozent, main._setuppage._root);
                                _gpx_procount = _prozent;
                                _gpx_count_tmp = 0L;
                                // Lets the spinner repaint after an update. Resume goes through
                                // state 113 to the next element.
                                Common.Sleep(ba, this, 0);
                                state = 113;
                                return;
                            case 92:
                                state = 93;
                                continue;
                            case 93:
                                state = 111;
                                continue;
                            case 94:
                                {
                                    state = 95;
                                    _gpx_prog_txt = main._loc._localizeparams("txt_GPX_Save", Common.ArrayToList(
                                            new String[]{BA.NumberToString(_gpx_count), main._loc._localize("txt_GPX_Save_Summits")}));
                                    servicemodul._progdiagalt_change(_gpx_prog_txt, main._setuppage._root);
                                    continue;
                                }
                            case 95:
                                state = 100;
                                catchState = 99;
                                state = 97;
                                continue;
                            case 97:
                                state = 100;
                                catchState = 99;
                                // Written after every completed loop. A failure is logged in state
                                // 99, and the run still reports success through state 114.
                                File.WriteMap(starter._liste_gma_pos, "gma_locator.txt", starter._liste_gma);
                                continue;
                            case 99:
                                state = 100;
                                catchState = 0;
                                Common.LogImpl("129229259", "Save GMA_Locator.txt fehlgeschlagen", 0);
                                continue;
                            case 100:
                                state = 103;
                                catchState = 0;
                                Common.Sleep(ba, this, 100);
                                state = 114;
                                return;
                            case 102:
                                state = 103;
                                // On this path the connection opened at the start is not closed,
                                // and the next run reuses it.
                                _getrefsinfo._release();
                                Common.CallSubNew3(ba, b4xpages._getpage("Setup Page"), "GPX_Service_Fin", false, _tmperr);
                                continue;
                            case 103:
                                state = 106;
                                continue;
                            case 105:
                                state = 106;
                                Common.LogImpl("129229274", "mist, Fehler", 0);
                                _getrefsinfo._release();
                                Common.CallSubNew3(ba, b4xpages._getpage("Setup Page"), "GPX_Service_Fin", false, _tmperr);
                                continue;
                            case 106:
                                state = -1;
                                continue;
                            case 107:
                                state = 13;
                                _getrefsinfo = (httpjob) result[0];
                                Common.LogImpl("129229092", "Fin...", 0);
                                continue;
                            case 108:
                                {
                                    state = 19;
                                    Common.LogImpl("129229109", "StarteSpinner", 0);
                                    _gpx_prog_txt = main._loc._localizeparams("txt_GPX_Save", Common.ArrayToList(
                                            new String[]{BA.NumberToString(_varcountresult), main._loc._localize("txt_GPX_Save_Summits")}));
                                    // The spinner text names the element count from the parsed
                                    // array, not the rows written so far.
                                    servicemodul._progdiagspin(_gpx_prog_txt, 0L, main._setuppage._root);
                                    Common.LogImpl("129229112", "gestartet 3", 0);
                                    Common.LogImpl("129229113", _gpx_prog_txt, 0);
                                    Common.Sleep(ba, this, 0);
                                    state = 109;
                                    return;
                                }
                            case 109:
                                state = 19;
                                continue;
                            case 110:
                                state = 94;
                                if (index < groupLen) {
                                    state = 21;
                                    _coljroot = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) group.Get(index));
                                }
                                continue;
                            case 111:
                                state = 110;
                                index++;
                                continue;
                            case 112:
                                state = 86;
                                _gpx_count += 1L;
                                _gpx_count_tmp += 1L;
                                continue;
                            case 113:
                                state = 92;
                                continue;
                            case 114:
                                state = 103;
                                // Success path: closes the connection, resets the progress text,
                                // releases the job and reports true with an empty message.
                                _sql_g_in.Close();
                                _gpx_prog_txt = "-";
                                _getrefsinfo._release();
                                Common.CallSubNew3(ba, b4xpages._getpage("Setup Page"), "GPX_Service_Fin", true, "");
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    /**
     * Fetches one reference and completes with a Map. Callers wait for "complete" and read its
     * Success key, which is present only when the result was built in full.
     */
    public static Common.ResumableSubWrapper _getsingleref(String _reference) throws Exception {
        ResumableSub_GetSingleRef rsub = new ResumableSub_GetSingleRef(null, _reference);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * State 0 downloads and suspends, 49 stores the job, 1 to 9 check and parse, 10 to 12 copy
     * fields from the array, 13 to 43 build the reference text and fill the map, and 48 releases
     * the job and returns the map on every handled path.
     */
    public static class ResumableSub_GetSingleRef extends BA.ResumableSub {
        get_gma_refs parent;
        String _reference;

        public ResumableSub_GetSingleRef(get_gma_refs parent, String _reference) {
            this.parent = parent;
            this._reference = _reference;
        }

        /**
         * The map is initialized at once, so callers can use GetDefault on it even when nothing
         * was put in.
         */
        Map _retmap = null;
        httpjob _getrefinfo = null;
        String _tempstring = "";
        JSONParser _parser = null;
        List _jroot = null;
        Map _coljroot = null;
        String _lat = "";
        String _lon = "";
        String _ele = "";
        String _ref = "";
        String _wca = "";
        String _wff = "";
        String _wlota = "";
        String _iota = "";
        String _cota = "";
        String _ref_name = "";
        String _locator = "";
        StringBuilderWrapper _sb = null;
        BA.IterableList group;
        int index;
        int groupLen;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                Common.ReturnFromResumableSub(this, null);
                                return;
                            case 0:
                                state = 1;
                                Common.LogImpl("128966913", "GetSingleRef für " + _reference, 0);
                                _retmap = new Map();
                                _retmap.Initialize();
                                _getrefinfo = new httpjob();
                                _getrefinfo._initialize(ba, "", get_gma_refs.getObject());
                                // Asks the same service path as GetDatenDB, with a single
                                // reference as the Ref parameter.
                                _getrefinfo._download("http://www.cqgma.org/refsvc/Get_Sumits.php?Ref="
                                        + Common.SmartStringFormatter("", _reference) + "");
                                Common.WaitFor("jobdone", ba, this, _getrefinfo);
                                state = 49;
                                return;
                            case 1:
                                state = 48;
                                if (_getrefinfo._success) {
                                    state = 3;
                                }
                                continue;
                            case 3:
                                state = 4;
                                _tempstring = _getrefinfo._getstring();
                                Common.LogImpl("128966927", "Rückmeldung: " + Common.SmartStringFormatter("", _tempstring) + "", 0);
                                continue;
                            case 4:
                                state = 47;
                                // Too short, or containing "failed": the map stays without Success
                                // and is returned as it is.
                                if (_tempstring.length() > 20 && !_tempstring.contains("failed")) {
                                    state = 6;
                                }
                                continue;
                            case 6:
                                state = 7;
                                continue;
                            case 7:
                                state = 46;
                                // Parsing, copying and building run under handler 45. Any
                                // exception there is logged, and the map is returned without
                                // Success.
                                catchState = 45;
                                state = 9;
                                continue;
                            case 9:
                                state = 10;
                                catchState = 45;
                                _parser = new JSONParser();
                                _parser.Initialize(_tempstring);
                                _jroot = new List();
                                _jroot = _parser.NextArray();
                                continue;
                            case 10:
                                state = 13;
                                _coljroot = new Map();
                                // The loop only copies fields, and building starts after it ends.
                                // When the array holds several objects, only the last one's values
                                // are used; an empty array leaves every field as an empty string
                                // and still reaches the map with Success true.
                                group = _jroot;
                                index = 0;
                                groupLen = group.getSize();
                                state = 50;
                                continue;
                            case 12:
                                state = 51;
                                _lat = BA.ObjectToString(_coljroot.Get("latitude"));
                                _lon = BA.ObjectToString(_coljroot.Get("longitude"));
                                _ele = BA.ObjectToString(_coljroot.Get("height"));
                                _ref = BA.ObjectToString(_coljroot.Get("ref"));
                                _wca = BA.ObjectToString(_coljroot.Get("wca"));
                                _wff = BA.ObjectToString(_coljroot.Get("wff"));
                                _wlota = BA.ObjectToString(_coljroot.Get("wlota"));
                                _iota = BA.ObjectToString(_coljroot.Get("iota"));
                                _cota = BA.ObjectToString(_coljroot.Get("cota"));
                                _ref_name = BA.ObjectToString(_coljroot.Get("name"));
                                _locator = BA.ObjectToString(_coljroot.Get("locator"));
                                continue;
                            case 13:
                                state = 14;
                                _sb = new StringBuilderWrapper();
                                _sb.Initialize();
                                // ref starts the text unconditionally. The other ids follow in the
                                // order wff, cota, wca, wlota, iota.
                                _sb.Append(_ref);
                                continue;
                            case 14:
                                state = 19;
                                // Values are appended whenever they are non-empty and not "null"
                                // (a field the server sends as null). There are no duplicate
                                // checks here.
                                if (!_wff.equals("") && !_wff.equals("null")) {
                                    state = 16;
                                }
                                continue;
                            case 16:
                                state = 19;
                                _sb.Append(" ;").Append(_wff);
                                continue;
                            case 19:
                                state = 20;
                                continue;
                            case 20:
                                state = 25;
                                if (!_cota.equals("") && !_cota.equals("null")) {
                                    state = 22;
                                }
                                continue;
                            case 22:
                                state = 25;
                                _sb.Append(" ;").Append(_cota);
                                continue;
                            case 25:
                                state = 26;
                                continue;
                            case 26:
                                state = 31;
                                if (!_wca.equals("") && !_wca.equals("null")) {
                                    state = 28;
                                }
                                continue;
                            case 28:
                                state = 31;
                                _sb.Append(" ;").Append(_wca);
                                continue;
                            case 31:
                                state = 32;
                                continue;
                            case 32:
                                state = 37;
                                if (!_wlota.equals("") && !_wlota.equals("null")) {
                                    state = 34;
                                }
                                continue;
                            case 34:
                                state = 37;
                                _sb.Append(" ;").Append(_wlota);
                                continue;
                            case 37:
                                state = 38;
                                continue;
                            case 38:
                                state = 43;
                                if (!_iota.equals("") && !_iota.equals("null")) {
                                    state = 40;
                                }
                                continue;
                            case 40:
                                state = 43;
                                _sb.Append(" ;").Append(_iota);
                                continue;
                            case 43:
                                state = 46;
                                Common.LogImpl("128966975", "4", 0);
                                // Referenzen holds the joined text, for example "AB-001 ;XY-0002".
                                // The other keys hold the raw field texts, and Success true is put
                                // last, marking a complete result.
                                _retmap.Put("Referenzen", _sb.ToString());
                                _retmap.Put("lat", _lat);
                                _retmap.Put("lon", _lon);
                                _retmap.Put("Ref_Name", _ref_name);
                                _retmap.Put("locator", _locator);
                                _retmap.Put("ele", _ele);
                                _retmap.Put("Success", true);
                                continue;
                            case 45:
                                state = 46;
                                catchState = 0;
                                Common.LogImpl("128966985", "Feler bei GetSingleRef", 0);
                                Common.LogImpl("128966986", BA.ObjectToString(Common.LastException(ba)), 0);
                                continue;
                            case 46:
                                state = 47;
                                catchState = 0;
                                continue;
                            case 47:
                                state = 48;
                                continue;
                            case 48:
                                state = -1;
                                _getrefinfo._release();
                                // Every handled outcome reaches this return. The waiter tells them
                                // apart by the Success key.
                                Common.ReturnFromResumableSub(this, _retmap);
                                return;
                            case 49:
                                state = 1;
                                _getrefinfo = (httpjob) result[0];
                                continue;
                            case 50:
                                state = 13;
                                if (index < groupLen) {
                                    state = 12;
                                    _coljroot = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) group.Get(index));
                                }
                                continue;
                            case 51:
                                state = 50;
                                index++;
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    /**
     * Starts a bulk update of the lh table records for one dxcc value. It follows the same flow
     * and callbacks as COTA_Update.
     */
    public static Common.ResumableSubWrapper _lh_update(String _dxcc) throws Exception {
        ResumableSub_LH_Update rsub = new ResumableSub_LH_Update(null, _dxcc);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Follows COTA_Update's states, but builds the name only from wlota, arlhs and illw, with no
     * ref field and no per-field try regions.
     */
    public static class ResumableSub_LH_Update extends BA.ResumableSub {
        get_gma_refs parent;
        String _dxcc;

        public ResumableSub_LH_Update(get_gma_refs parent, String _dxcc) {
            this.parent = parent;
            this._dxcc = _dxcc;
        }

        String _tmperr = "";
        httpjob _getrefsinfo = null;
        String _tempstring = "";
        JSONParser _parser = null;
        List _jroot = null;
        int _varcountresult = 0;
        Map _coljroot = null;
        String _latitude = "";
        String _longitude = "";
        String _wlota = "";
        String _ref_name = "";
        String _arlhs = "";
        String _locator = "";
        String _illw = "";
        StringBuilderWrapper _sb = null;
        String _name = "";
        byte _prozent = 0;
        BA.IterableList group;
        int index;
        int groupLen;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                Common.ReturnFromResumableSub(this, null);
                                return;
                            case 0:
                                state = 1;
                                Common.LogImpl("129294593", "GetDatenDB LH", 0);
                                _tmperr = "";
                                servicemodul._progdiagalt(main._loc._localize("txt_Load_from_DB"), main._setuppage._root);
                                continue;
                            case 1:
                                state = 12;
                                if (!File.Exists(starter._pfad_service, "BergePos.db")) {
                                    state = 3;
                                    continue;
                                }
                                state = 5;
                                continue;
                            case 3:
                                state = 12;
                                Common.LogImpl("129294601", "Datei wird angelegt (BergePos.db)", 0);
                                _sql_g_in.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
                                _query_gpx = "CREATE TABLE Berge (id INTEGER PRIMARY KEY, Berg TEXT, Lat TEXT, Lon TEXT, Cmt TEXT, Loc Text, Ele Text)";
                                _sql_g_in.ExecNonQuery(_query_gpx);
                                continue;
                            case 5:
                                state = 6;
                                Common.LogImpl("129294606", "Datei wird geöffnet", 0);
                                continue;
                            case 6:
                                state = 11;
                                if (!_sql_g_in.IsInitialized()) {
                                    state = 8;
                                }
                                continue;
                            case 8:
                                state = 11;
                                _sql_g_in.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
                                continue;
                            case 11:
                                state = 12;
                                continue;
                            case 12:
                                state = 13;
                                // Counters restart at 0 for this run, and the spinner percent is
                                // computed from them.
                                _gpx_count = 0L;
                                _gpx_count_tmp = 0L;
                                _gpx_procount = 0;
                                Common.LogImpl("129294614",
                                        "Sub LH_Update, Rufe php auf:\nhttps://www.cqgma.org/refsvc/Get_COTA_LH.php?Tabelle=lh&dxcc="
                                        + Common.SmartStringFormatter("", _dxcc) + "", 0);
                                _getrefsinfo = new httpjob();
                                _getrefsinfo._initialize(ba, "", get_gma_refs.getObject());
                                _getrefsinfo._download("https://www.cqgma.org/refsvc/Get_COTA_LH.php?Tabelle=lh&dxcc="
                                        + Common.SmartStringFormatter("", _dxcc) + "");
                                Common.WaitFor("jobdone", ba, this, _getrefsinfo);
                                state = 71;
                                return;
                            case 13:
                                state = 70;
                                if (_getrefsinfo._success) {
                                    state = 15;
                                    continue;
                                }
                                state = 69;
                                continue;
                            case 15:
                                state = 16;
                                _tempstring = _getrefsinfo._getstring();
                                Common.LogImpl("129294626", "Rückmeldung: " + Common.SmartStringFormatter("", _tempstring) + "", 0);
                                continue;
                            case 16:
                                state = 67;
                                if (_tempstring.length() > 20 && !_tempstring.contains("failed")) {
                                    state = 18;
                                    continue;
                                }
                                state = 66;
                                continue;
                            case 18:
                                {
                                    state = 19;
                                    Common.LogImpl("129294629", "Query: sugcess 3", 0);
                                    _parser = new JSONParser();
                                    _parser.Initialize(_tempstring);
                                    _jroot = new List();
                                    _jroot = _parser.NextArray();
                                    _varcountresult = _jroot.getSize();
                                    Common.LogImpl("129294637", "StarteSpinner", 0);
                                    _gpx_prog_txt = main._loc._localizeparams("txt_GPX_Save", Common.ArrayToList(
                                            new String[]{BA.NumberToString(_varcountresult), main._loc._localize("txt_GPX_Save_LH")}));
                                    servicemodul._progdiagspin(_gpx_prog_txt, 0L, main._setuppage._root);
                                    Common.LogImpl("129294640", "gestartet 3", 0);
                                    Common.LogImpl("129294641", _gpx_prog_txt, 0);
                                    Common.Sleep(ba, this, 0);
                                    state = 72;
                                    return;
                                }
                            case 19:
                                state = 58;
                                _coljroot = new Map();
                                group = _jroot;
                                index = 0;
                                groupLen = group.getSize();
                                state = 73;
                                continue;
                            case 21:
                                state = 22;
                                _latitude = BA.ObjectToString(_coljroot.Get("latitude"));
                                _longitude = BA.ObjectToString(_coljroot.Get("longitude"));
                                _wlota = BA.ObjectToString(_coljroot.Get("wlota"));
                                _ref_name = BA.ObjectToString(_coljroot.Get("name"));
                                _arlhs = BA.ObjectToString(_coljroot.Get("arlhs"));
                                _locator = BA.ObjectToString(_coljroot.Get("locator"));
                                _illw = BA.ObjectToString(_coljroot.Get("illw"));
                                // The builder starts empty, so the first id that qualifies is
                                // written without a separator.
                                _sb = new StringBuilderWrapper();
                                _sb.Initialize();
                                continue;
                            case 22:
                                state = 31;
                                // The "null" test is case-sensitive here, unlike in COTA_Update
                                // and MILLS_Update, which lower-case the value first.
                                if (!_wlota.equals("") && !_wlota.equals("null") && !_sb.ToString().contains(_wlota)) {
                                    state = 24;
                                }
                                continue;
                            case 24:
                                state = 25;
                                continue;
                            case 25:
                                state = 30;
                                if (_sb.getLength() > 0) {
                                    state = 27;
                                }
                                continue;
                            case 27:
                                state = 30;
                                _sb.Append(" ;");
                                continue;
                            case 30:
                                state = 31;
                                _sb.Append(_wlota);
                                continue;
                            case 31:
                                state = 40;
                                if (!_arlhs.equals("") && !_arlhs.equals("null") && !_sb.ToString().contains(_arlhs)) {
                                    state = 33;
                                }
                                continue;
                            case 33:
                                state = 34;
                                continue;
                            case 34:
                                state = 39;
                                if (_sb.getLength() > 0) {
                                    state = 36;
                                }
                                continue;
                            case 36:
                                state = 39;
                                _sb.Append(" ;");
                                continue;
                            case 39:
                                state = 40;
                                _sb.Append(_arlhs);
                                continue;
                            case 40:
                                state = 49;
                                if (!_illw.equals("") && !_illw.equals("null") && !_sb.ToString().contains(_illw)) {
                                    state = 42;
                                }
                                continue;
                            case 42:
                                state = 43;
                                continue;
                            case 43:
                                state = 48;
                                if (_sb.getLength() > 0) {
                                    state = 45;
                                }
                                continue;
                            case 45:
                                state = 48;
                                _sb.Append(" ;");
                                continue;
                            case 48:
                                state = 49;
                                _sb.Append(_illw);
                                continue;
                            case 49:
                                state = 50;
                                // If none of the three ids qualifies, the name is empty. Each such
                                // element then replaces the same single row whose Berg is the
                                // empty string.
                                _name = _sb.ToString();
                                _query_gpx = "INSERT OR REPLACE INTO Berge (id, Berg, Lat, Lon, Cmt, Loc, Ele) VALUES ((SELECT id FROM Berge WHERE UPPER(Berg)=?),?,?,?,?,?,?)";
                                _sql_g_in.ExecNonQuery2(_query_gpx, Common.ArrayToList(new Object[]{_name.toUpperCase(), _name,
                                        _latitude, _longitude, _ref_name, _locator, ""}));
                                Common.Sleep(ba, this, 0);
                                state = 75;
                                return;
                            case 50:
                                state = 57;
                                if (_gpx_count_tmp >= 20L) {
                                    state = 52;
                                }
                                continue;
                            case 52:
                                state = 53;
                                // Same percent rule as elsewhere: rows written times 100 over the
                                // array size, rounded to a whole number.
                                _prozent = (byte) Common.Round2((double) (_gpx_count * 100L) / _varcountresult, 0);
                                continue;
                            case 53:
                                state = 56;
                                if (_prozent > _gpx_procount) {
                                    state = 55;
                                }
                                continue;
                            case 55:
                                state = 56;
                                servicemodul._progdiagspin_value(_prozent, main._setuppage._root);
                                _gpx_procount = _prozent;
                                _gpx_count_tmp = 0L;
                                Common.Sleep(ba, this, 0);
                                state = 76;
                                return;
                            case 56:
                                state = 57;
                                continue;
                            case 57:
                                state = 74;
                                continue;
                            case 58:
                                {
                                    state = 59;
                                    _gpx_prog_txt = main._loc._localizeparams("txt_GPX_Save", Common.ArrayToList(
                                            new String[]{BA.NumberToString(_gpx_count), main._loc._localize("txt_GPX_Save_LH")}));
                                    servicemodul._progdiagalt_change(_gpx_prog_txt, main._setuppage._root);
                                    continue;
                                }
                            case 59:
                                state = 64;
                                catchState = 63;
                                state = 61;
                                continue;
                            case 61:
                                state = 64;
                                catchState = 63;
                                // The same locator map is written out as in the other bulk
                                // updates; a failure is only logged in state 63.
                                File.WriteMap(starter._liste_gma_pos, "gma_locator.txt", starter._liste_gma);
                                continue;
                            case 63:
                                state = 64;
                                catchState = 0;
                                Common.LogImpl("129294706", "Save GMA_Locator.txt fehlgeschlagen", 0);
                                continue;
                            case 64:
                                state = 67;
                                catchState = 0;
                                Common.Sleep(ba, this, 100);
                                state = 77;
                                return;
                            case 66:
                                state = 67;
                                _getrefsinfo._release();
                                Common.CallSubNew3(ba, b4xpages._getpage("Setup Page"), "GPX_Service_Fin", false, _tmperr);
                                continue;
                            case 67:
                                state = 70;
                                continue;
                            case 69:
                                state = 70;
                                _getrefsinfo._release();
                                Common.CallSubNew3(ba, b4xpages._getpage("Setup Page"), "GPX_Service_Fin", false, _tmperr);
                                continue;
                            case 70:
                                state = -1;
                                continue;
                            case 71:
                                state = 13;
                                _getrefsinfo = (httpjob) result[0];
                                continue;
                            case 72:
                                state = 19;
                                continue;
                            case 73:
                                state = 58;
                                if (index < groupLen) {
                                    state = 21;
                                    _coljroot = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) group.Get(index));
                                }
                                continue;
                            case 74:
                                state = 73;
                                index++;
                                continue;
                            case 75:
                                state = 50;
                                _gpx_count += 1L;
                                _gpx_count_tmp += 1L;
                                continue;
                            case 76:
                                state = 56;
                                continue;
                            case 77:
                                state = 67;
                                _sql_g_in.Close();
                                _gpx_prog_txt = "-";
                                _getrefsinfo._release();
                                // Reports true to the page after the connection is closed and the
                                // job released.
                                Common.CallSubNew3(ba, b4xpages._getpage("Setup Page"), "GPX_Service_Fin", true, "");
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    /**
     * Starts a bulk update for one dxcc value, which may also carry a region part after the
     * separator held in starter._liste_gma_ar_trenner.
     */
    public static Common.ResumableSubWrapper _mills_update(String _dxcc) throws Exception {
        ResumableSub_MILLS_Update rsub = new ResumableSub_MILLS_Update(null, _dxcc);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Like COTA_Update, but state 12 splits the dxcc value and states 13 to 17 choose the request
     * form. The name is built from ref, wff and iota inside try regions, and the success report in
     * state 95 comes without writing gma_locator.txt.
     */
    public static class ResumableSub_MILLS_Update extends BA.ResumableSub {
        get_gma_refs parent;
        String _dxcc;

        public ResumableSub_MILLS_Update(get_gma_refs parent, String _dxcc) {
            this.parent = parent;
            this._dxcc = _dxcc;
        }

        String _tmperr = "";
        String[] _tmpstr = null;
        httpjob _getrefsinfo = null;
        String _tempstring = "";
        JSONParser _parser = null;
        List _jroot = null;
        int _varcountresult = 0;
        Map _coljroot = null;
        String _iota = "";
        String _latitude = "";
        String _ref = "";
        String _wff = "";
        String _ref_name = "";
        String _locator = "";
        String _longitude = "";
        StringBuilderWrapper _sb = null;
        String _name = "";
        byte _prozent = 0;
        BA.IterableList group;
        int index;
        int groupLen;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                Common.ReturnFromResumableSub(this, null);
                                return;
                            case 0:
                                state = 1;
                                Common.LogImpl("129425665", "GetDatenDB_MILLS", 0);
                                _tmperr = "";
                                servicemodul._progdiagalt(main._loc._localize("txt_Load_from_DB"), main._setuppage._root);
                                continue;
                            case 1:
                                state = 12;
                                if (!File.Exists(starter._pfad_service, "BergePos.db")) {
                                    state = 3;
                                    continue;
                                }
                                state = 5;
                                continue;
                            case 3:
                                state = 12;
                                Common.LogImpl("129425673", "Datei wird angelegt (BergePos.db)", 0);
                                _sql_g_in.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
                                _query_gpx = "CREATE TABLE Berge (id INTEGER PRIMARY KEY, Berg TEXT, Lat TEXT, Lon TEXT, Cmt TEXT, Loc Text, Ele Text)";
                                _sql_g_in.ExecNonQuery(_query_gpx);
                                continue;
                            case 5:
                                state = 6;
                                Common.LogImpl("129425678", "Datei wird geöffnet", 0);
                                continue;
                            case 6:
                                state = 11;
                                if (!_sql_g_in.IsInitialized()) {
                                    state = 8;
                                }
                                continue;
                            case 8:
                                state = 11;
                                _sql_g_in.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
                                continue;
                            case 11:
                                state = 12;
                                continue;
                            case 12:
                                state = 13;
                                _gpx_count = 0L;
                                _gpx_count_tmp = 0L;
                                _gpx_procount = 0;
                                // Regex.Split treats the separator from starter as a regular
                                // expression. With a separator such as "-", "AB-CD" gives
                                // ["AB","CD"], and a value without it gives a one-element array.
                                _tmpstr = Regex.Split(starter._liste_gma_ar_trenner, _dxcc);
                                Common.LogImpl("129425688", BA.NumberToString(_tmpstr.length), 0);
                                _getrefsinfo = new httpjob();
                                _getrefsinfo._initialize(ba, "", get_gma_refs.getObject());
                                Common.LogImpl("129425693", "Sub MILLS Update, Rufe php auf", 0);
                                continue;
                            case 13:
                                // a region suffix after the separator is sent as its own parameter
                                state = 18;
                                if (_tmpstr.length > 1) {
                                    state = 15;
                                    continue;
                                }
                                state = 17;
                                continue;
                            case 15:
                                state = 18;
                                // Only the first two parts are used; any parts after a second
                                // separator are not sent.
                                _getrefsinfo._download("https://www.cqgma.org/refsvc/Get_MILLS.php?dxcc="
                                        + Common.SmartStringFormatter("", _tmpstr[0]) + "&regio="
                                        + Common.SmartStringFormatter("", _tmpstr[1]) + "");
                                continue;
                            case 17:
                                state = 18;
                                // Without a separator, the whole value is sent as dxcc.
                                _getrefsinfo._download("https://www.cqgma.org/refsvc/Get_MILLS.php?dxcc="
                                        + Common.SmartStringFormatter("", _dxcc) + "");
                                continue;
                            case 18:
                                state = 19;
                                // The download was started in state 15 or 17. This waits for it
                                // and resumes at state 89.
                                Common.WaitFor("jobdone", ba, this, _getrefsinfo);
                                state = 89;
                                return;
                            case 19:
                                state = 88;
                                if (_getrefsinfo._success) {
                                    state = 21;
                                    continue;
                                }
                                state = 87;
                                continue;
                            case 21:
                                state = 22;
                                _tempstring = _getrefsinfo._getstring();
                                Common.LogImpl("129425706", "Rückmeldung: " + Common.SmartStringFormatter("", _tempstring) + "", 0);
                                continue;
                            case 22:
                                state = 85;
                                if (_tempstring.length() > 20 && !_tempstring.contains("failed")) {
                                    state = 24;
                                    continue;
                                }
                                state = 84;
                                continue;
                            case 24:
                                {
                                    state = 25;
                                    Common.LogImpl("129425709", "Query: sugcess 3", 0);
                                    _parser = new JSONParser();
                                    _parser.Initialize(_tempstring);
                                    _jroot = new List();
                                    _jroot = _parser.NextArray();
                                    _varcountresult = _jroot.getSize();
                                    Common.LogImpl("129425716", "StarteSpinner", 0);
                                    _gpx_prog_txt = main._loc._localizeparams("txt_GPX_Save", Common.ArrayToList(
                                            new String[]{BA.NumberToString(_varcountresult), main._loc._localize("txt_GPX_Save_MILLS")}));
                                    servicemodul._progdiagspin(_gpx_prog_txt, 0L, main._setuppage._root);
                                    Common.LogImpl("129425719", "gestartet 3", 0);
                                    Common.LogImpl("129425720", _gpx_prog_txt, 0);
                                    Common.Sleep(ba, this, 0);
                                    state = 90;
                                    return;
                                }
                            case 25:
                                state = 82;
                                _coljroot = new Map();
                                group = _jroot;
                                index = 0;
                                groupLen = group.getSize();
                                state = 91;
                                continue;
                            case 27:
                                state = 28;
                                _iota = BA.ObjectToString(_coljroot.Get("iota"));
                                _latitude = BA.ObjectToString(_coljroot.Get("latitude"));
                                _ref = BA.ObjectToString(_coljroot.Get("ref"));
                                _wff = BA.ObjectToString(_coljroot.Get("wff"));
                                _ref_name = BA.ObjectToString(_coljroot.Get("name"));
                                _locator = BA.ObjectToString(_coljroot.Get("locator"));
                                _longitude = BA.ObjectToString(_coljroot.Get("longitude"));
                                _sb = new StringBuilderWrapper();
                                _sb.Initialize();
                                continue;
                            case 28:
                                state = 43;
                                // ref, wff and iota each run under their own handler (42, 57, 72),
                                // so a failure in one still lets the row be written with what was
                                // built so far.
                                catchState = 42;
                                state = 30;
                                continue;
                            case 30:
                                state = 31;
                                catchState = 42;
                                continue;
                            case 31:
                                state = 40;
                                // All three ids use a lower-cased "null" test and the substring
                                // check. Since the builder starts empty, ref enters with no
                                // separator.
                                if (!_ref.equals("") && !_ref.toLowerCase().equals("null") && !_sb.ToString().contains(_ref)) {
                                    state = 33;
                                }
                                continue;
                            case 33:
                                state = 34;
                                continue;
                            case 34:
                                state = 39;
                                if (_sb.getLength() > 0) {
                                    state = 36;
                                }
                                continue;
                            case 36:
                                state = 39;
                                _sb.Append(" ;");
                                continue;
                            case 39:
                                state = 40;
                                _sb.Append(_ref);
                                continue;
                            case 40:
                                state = 43;
                                continue;
                            case 42:
                                state = 43;
                                catchState = 0;
                                Common.LogImpl("129425759", "Error bei ref, " + _sb.ToString() + ", "
                                        + Common.LastException(ba).getMessage(), 0);
                                continue;
                            case 43:
                                state = 58;
                                catchState = 0;
                                catchState = 57;
                                state = 45;
                                continue;
                            case 45:
                                state = 46;
                                catchState = 57;
                                continue;
                            case 46:
                                state = 55;
                                if (!_wff.equals("") && !_wff.toLowerCase().equals("null") && !_sb.ToString().contains(_wff)) {
                                    state = 48;
                                }
                                continue;
                            case 48:
                                state = 49;
                                continue;
                            case 49:
                                state = 54;
                                if (_sb.getLength() > 0) {
                                    state = 51;
                                }
                                continue;
                            case 51:
                                state = 54;
                                _sb.Append(" ;");
                                continue;
                            case 54:
                                state = 55;
                                _sb.Append(_wff);
                                continue;
                            case 55:
                                state = 58;
                                continue;
                            case 57:
                                state = 58;
                                catchState = 0;
                                Common.LogImpl("129425769", "Error bei wff, " + _sb.ToString() + ", "
                                        + Common.LastException(ba).getMessage(), 0);
                                continue;
                            case 58:
                                state = 73;
                                catchState = 0;
                                catchState = 72;
                                state = 60;
                                continue;
                            case 60:
                                state = 61;
                                catchState = 72;
                                continue;
                            case 61:
                                state = 70;
                                if (!_iota.equals("") && !_iota.toLowerCase().equals("null") && !_sb.ToString().contains(_iota)) {
                                    state = 63;
                                }
                                continue;
                            case 63:
                                state = 64;
                                continue;
                            case 64:
                                state = 69;
                                if (_sb.getLength() > 0) {
                                    state = 66;
                                }
                                continue;
                            case 66:
                                state = 69;
                                _sb.Append(" ;");
                                continue;
                            case 69:
                                state = 70;
                                _sb.Append(_iota);
                                continue;
                            case 70:
                                state = 73;
                                continue;
                            case 72:
                                state = 73;
                                catchState = 0;
                                Common.LogImpl("129425778", "Error bei iota, " + _sb.ToString() + ", "
                                        + Common.LastException(ba).getMessage(), 0);
                                continue;
                            case 73:
                                state = 74;
                                catchState = 0;
                                _name = _sb.ToString();
                                _query_gpx = "INSERT OR REPLACE INTO Berge (id, Berg, Lat, Lon, Cmt, Loc, Ele) VALUES ((SELECT id FROM Berge WHERE UPPER(Berg)=?),?,?,?,?,?,?)";
                                // Ele is left empty for these records, as in COTA_Update and
                                // LH_Update.
                                _sql_g_in.ExecNonQuery2(_query_gpx, Common.ArrayToList(new Object[]{_name.toUpperCase(), _name,
                                        _latitude, _longitude, _ref_name, _locator, ""}));
                                Common.Sleep(ba, this, 0);
                                state = 93;
                                return;
                            case 74:
                                state = 81;
                                if (_gpx_count_tmp >= 20L) {
                                    state = 76;
                                }
                                continue;
                            case 76:
                                state = 77;
                                _prozent = (byte) Common.Round2((double) (_gpx_count * 100L) / _varcountresult, 0);
                                continue;
                            case 77:
                                state = 80;
                                if (_prozent > _gpx_procount) {
                                    state = 79;
                                }
                                continue;
                            case 79:
                                state = 80;
                                servicemodul._progdiagspin_value(_prozent, main._setuppage._root);
                                _gpx_procount = _prozent;
                                _gpx_count_tmp = 0L;
                                Common.Sleep(ba, this, 0);
                                state = 94;
                                return;
                            case 80:
                                state = 81;
                                continue;
                            case 81:
                                state = 92;
                                continue;
                            case 82:
                                state = 85;
                                // A 100 ms pause before state 95 closes the connection, releases
                                // the job and reports true.
                                Common.Sleep(ba, this, 100);
                                state = 95;
                                return;
                            case 84:
                                state = 85;
                                _getrefsinfo._release();
                                Common.CallSubNew3(ba, b4xpages._getpage("Setup Page"), "GPX_Service_Fin", false, _tmperr);
                                continue;
                            case 85:
                                state = 88;
                                continue;
                            case 87:
                                state = 88;
                                _getrefsinfo._release();
                                Common.CallSubNew3(ba, b4xpages._getpage("Setup Page"), "GPX_Service_Fin", false, _tmperr);
                                continue;
                            case 88:
                                state = -1;
                                continue;
                            case 89:
                                state = 19;
                                _getrefsinfo = (httpjob) result[0];
                                continue;
                            case 90:
                                state = 25;
                                continue;
                            case 91:
                                state = 82;
                                if (index < groupLen) {
                                    state = 27;
                                    _coljroot = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) group.Get(index));
                                }
                                continue;
                            case 92:
                                state = 91;
                                index++;
                                continue;
                            case 93:
                                state = 74;
                                _gpx_count += 1L;
                                _gpx_count_tmp += 1L;
                                continue;
                            case 94:
                                state = 80;
                                continue;
                            case 95:
                                state = 85;
                                _sql_g_in.Close();
                                _gpx_prog_txt = "-";
                                _getrefsinfo._release();
                                Common.CallSubNew3(ba, b4xpages._getpage("Setup Page"), "GPX_Service_Fin", true, "");
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    /**
     * Creates the shared SQL object and resets the counters and texts. It must run before any
     * routine here that uses the database, since they all call methods on _sql_g_in; the file
     * itself is only opened later by InitializeSQLite.
     */
    public static String _process_globals() throws Exception {
        _gpx_count = 0L;
        _gpx_count_tmp = 0L;
        _gpx_procount = 0;
        _sql_g_in = new SQL();
        _query_gpx = "";
        _gpx_prog_txt = "";
        return "";
    }

    /**
     * Looks up one reference in BergePos.db, fetching and storing it first if no row is found, and
     * completes with the matching row as a Map.
     */
    public static Common.ResumableSubWrapper _refinfo_abfragen(String _referenzen) throws Exception {
        ResumableSub_RefInfo_Abfragen rsub = new ResumableSub_RefInfo_Abfragen(null, _referenzen);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * States 0 to 11 open the database, 12 looks up an id, 13 to 24 decide whether a row exists,
     * 27 and 31 fetch and store a missing one, 29 reads the height for the log, and 30 reads the
     * row, closes and returns.
     */
    public static class ResumableSub_RefInfo_Abfragen extends BA.ResumableSub {
        get_gma_refs parent;
        String _referenzen;

        public ResumableSub_RefInfo_Abfragen(get_gma_refs parent, String _referenzen) {
            this.parent = parent;
            this._referenzen = _referenzen;
        }

        /**
         * Replaced by the query result in state 30 before it is returned.
         */
        Map _mapreturn = null;
        String _tmpref = "";
        String _id = "";
        boolean _vorhanden = false;
        boolean _r = false;
        String _ele = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                Common.ReturnFromResumableSub(this, null);
                                return;
                            case 0:
                                state = 1;
                                Common.LogImpl("129097985", "RefInfo Abfragen", 0);
                                _mapreturn = new Map();
                                continue;
                            case 1:
                                state = 12;
                                if (!File.Exists(starter._pfad_service, "BergePos.db")) {
                                    state = 3;
                                    continue;
                                }
                                state = 5;
                                continue;
                            case 3:
                                state = 12;
                                Common.LogImpl("129097989", "Datei wird angelegt (BergePos.db)", 0);
                                _sql_g_in.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
                                _query_gpx = "CREATE TABLE Berge (id INTEGER PRIMARY KEY, Berg TEXT, Lat TEXT, Lon TEXT, Cmt TEXT, Loc Text, Ele Text)";
                                _sql_g_in.ExecNonQuery(_query_gpx);
                                continue;
                            case 5:
                                state = 6;
                                Common.LogImpl("129097994", "Datei wird geöffnet", 0);
                                continue;
                            case 6:
                                state = 11;
                                if (!_sql_g_in.IsInitialized()) {
                                    state = 8;
                                }
                                continue;
                            case 8:
                                state = 11;
                                _sql_g_in.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
                                continue;
                            case 11:
                                state = 12;
                                continue;
                            case 12:
                                state = 13;
                                // The search text comes from servicemodul._ext_gma_ref applied to
                                // the input. The same text is used for every query below and for
                                // the fetch in state 27.
                                _tmpref = servicemodul._ext_gma_ref(_referenzen);
                                // Substring search: LIKE "%XY-0002%" finds a combined entry such
                                // as "AB-001 ;XY-0002". When no row matches, the result is null or
                                // empty.
                                _id = _sql_g_in.ExecQuerySingleResult2("SELECT ID FROM Berge WHERE Berg LIKE ?",
                                        Common.ArrayToList(new Object[]{"%" + _tmpref + "%"}));
                                Common.LogImpl("129098000", "ID: " + Common.SmartStringFormatter("", _id) + "", 0);
                                _vorhanden = false;
                                continue;
                            case 13:
                                state = 24;
                                // The existence test runs under handler 23, which only logs.
                                // _vorhanden then stays false and the reference is fetched.
                                catchState = 23;
                                state = 15;
                                continue;
                            case 15:
                                state = 16;
                                catchState = 23;
                                continue;
                            case 16:
                                state = 21;
                                // Both null and "" count as not found.
                                if (_id != null && !_id.equals("")) {
                                    state = 18;
                                }
                                continue;
                            case 18:
                                state = 21;
                                _vorhanden = true;
                                continue;
                            case 21:
                                state = 24;
                                continue;
                            case 23:
                                state = 24;
                                catchState = 0;
                                Common.LogImpl("129098007", BA.ObjectToString(Common.LastException(ba)), 0);
                                continue;
                            case 24:
                                state = 25;
                                catchState = 0;
                                Common.LogImpl("129098010", "vorhanden??" + BA.ObjectToString(Boolean.valueOf(_vorhanden)), 0);
                                continue;
                            case 25:
                                state = 30;
                                if (Common.Not(_vorhanden)) {
                                    state = 27;
                                    continue;
                                }
                                state = 29;
                                continue;
                            case 27:
                                // not yet stored locally: fetch from the server first
                                state = 30;
                                // SingleRefToDB closes the shared connection when it stores a row;
                                // case 31 reopens it for the query in case 30.
                                Common.WaitFor("complete", ba, this, get_gma_refs._singlereftodb(_tmpref));
                                state = 31;
                                return;
                            case 29:
                                state = 30;
                                // The height is read only for the log, because state 30 reads the
                                // full row anyway.
                                _ele = _sql_g_in.ExecQuerySingleResult2("SELECT ele FROM Berge WHERE Berg LIKE ?",
                                        Common.ArrayToList(new Object[]{"%" + _tmpref + "%"}));
                                Common.LogImpl("129098017", "Ele: " + Common.SmartStringFormatter("", _ele) + "", 0);
                                continue;
                            case 30:
                                state = -1;
                                // The row query uses the same LIKE pattern. The connection is
                                // closed right after, so the caller gets the map but no open
                                // database.
                                _mapreturn = dbutils._executemap(_sql_g_in,
                                        "SELECT * FROM Berge WHERE Berg  LIKE ?",
                                        new String[]{"%" + _tmpref + "%"});
                                _sql_g_in.Close();
                                Common.ReturnFromResumableSub(this, _mapreturn);
                                return;
                            case 31:
                                state = 30;
                                // Result of SingleRefToDB: true when a row was stored, false when
                                // GetSingleRef reported no success.
                                _r = (Boolean) result[0];
                                _vorhanden = _r;
                                if (!_sql_g_in.IsInitialized()) {
                                    _sql_g_in.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
                                }
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    /**
     * Empty handler for the complete event. Waiters receive the value through WaitFor.
     */
    public static void _complete(boolean _result) throws Exception {}

    /**
     * Fetches several references in one request and stores each returned record. The outcome goes
     * to RefListe_2_db_Fin on _target, not to the returned wrapper.
     */
    public static Common.ResumableSubWrapper _refliste_2_db(Object _target, List _referenzen) throws Exception {
        ResumableSub_RefListe_2_db rsub = new ResumableSub_RefListe_2_db(null, _target, _referenzen);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * States 1 to 9 join the references with commas, 10 downloads, 11 to 31 check the reply, open
     * the database and parse, 32 to 76 insert one row per element, 65 marks success, 68 closes the
     * connection, and 70 releases the job and notifies _target.
     */
    public static class ResumableSub_RefListe_2_db extends BA.ResumableSub {
        get_gma_refs parent;
        Object _target;
        List _referenzen;

        public ResumableSub_RefListe_2_db(get_gma_refs parent, Object _target, List _referenzen) {
            this.parent = parent;
            this._target = _target;
            this._referenzen = _referenzen;
        }

        Map _retmap = null;
        /**
         * Becomes true only after every element has been written without an exception.
         */
        boolean _erfolg = false;
        StringBuilderWrapper _sb = null;
        int _i = 0;
        httpjob _getrefinfo = null;
        String _tempstring = "";
        JSONParser _parser = null;
        List _jroot = null;
        Map _coljroot = null;
        String _lat = "";
        String _lon = "";
        String _ele = "";
        String _ref = "";
        String _wca = "";
        String _wwff = "";
        String _wlota = "";
        String _iota = "";
        String _cota = "";
        String _ref_name = "";
        String _locator = "";
        StringBuilderWrapper _sb_name = null;
        int step;
        int limit;
        BA.IterableList group;
        int index;
        int groupLen;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                Common.ReturnFromResumableSub(this, null);
                                return;
                            case 0:
                                state = 1;
                                Common.LogImpl("128901377", "RefListe_2_db", 0);
                                _retmap = new Map();
                                _retmap.Initialize();
                                _erfolg = false;
                                _sb = new StringBuilderWrapper();
                                _sb.Initialize();
                                continue;
                            case 1:
                                state = 10;
                                step = 1;
                                // The loop covers indices 0 to size minus 1. An empty list gives
                                // limit -1, so nothing is joined and the request carries an empty
                                // Ref.
                                limit = _referenzen.getSize() - 1;
                                _i = 0;
                                state = 71;
                                continue;
                            case 3:
                                state = 4;
                                continue;
                            case 4:
                                state = 9;
                                // A comma goes before every item except the first, so
                                // ["A","B","C"] becomes "A,B,C".
                                if (_i > 0) {
                                    state = 6;
                                }
                                continue;
                            case 6:
                                state = 9;
                                _sb.Append(",");
                                continue;
                            case 9:
                                state = 72;
                                _sb.Append(BA.ObjectToString(_referenzen.Get(_i)));
                                continue;
                            case 10:
                                state = 11;
                                _getrefinfo = new httpjob();
                                _getrefinfo._initialize(ba, "", get_gma_refs.getObject());
                                // The joined list is sent as one Ref parameter to the list variant
                                // of the service.
                                _getrefinfo._download("http://www.cqgma.org/refsvc/Get_Sumits_List.php?Ref="
                                        + Common.SmartStringFormatter("", _sb.ToString()) + "");
                                Common.WaitFor("jobdone", ba, this, _getrefinfo);
                                state = 73;
                                return;
                            case 11:
                                state = 70;
                                if (_getrefinfo._success) {
                                    state = 13;
                                }
                                continue;
                            case 13:
                                state = 14;
                                _tempstring = _getrefinfo._getstring();
                                Common.LogImpl("128901400", "Rückmeldung: " + Common.SmartStringFormatter("", _tempstring) + "", 0);
                                continue;
                            case 14:
                                state = 69;
                                // An error reply or failed download skips the database entirely,
                                // and state 70 then reports false.
                                if (_tempstring.length() > 20 && !_tempstring.contains("failed")) {
                                    state = 16;
                                }
                                continue;
                            case 16:
                                state = 17;
                                continue;
                            case 17:
                                state = 68;
                                // Opening the database, parsing and all inserts share handler 67.
                                // The first exception stops the whole batch and is logged, and
                                // state 68 still closes the connection.
                                catchState = 67;
                                state = 19;
                                continue;
                            case 19:
                                state = 20;
                                catchState = 67;
                                continue;
                            case 20:
                                state = 31;
                                if (!File.Exists(starter._pfad_service, "BergePos.db")) {
                                    state = 22;
                                    continue;
                                }
                                state = 24;
                                continue;
                            case 22:
                                state = 31;
                                Common.LogImpl("128901406", "Datei wird angelegt (BergePos.db)", 0);
                                _sql_g_in.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
                                _query_gpx = "CREATE TABLE Berge (id INTEGER PRIMARY KEY, Berg TEXT, Lat TEXT, Lon TEXT, Cmt TEXT, Loc Text, Ele Text)";
                                _sql_g_in.ExecNonQuery(_query_gpx);
                                continue;
                            case 24:
                                state = 25;
                                Common.LogImpl("128901411", "Datei wird geöffnet", 0);
                                continue;
                            case 25:
                                state = 30;
                                if (!_sql_g_in.IsInitialized()) {
                                    state = 27;
                                }
                                continue;
                            case 27:
                                state = 30;
                                _sql_g_in.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
                                continue;
                            case 30:
                                state = 31;
                                continue;
                            case 31:
                                state = 32;
                                _parser = new JSONParser();
                                _parser.Initialize(_tempstring);
                                _jroot = new List();
                                _jroot = _parser.NextArray();
                                continue;
                            case 32:
                                state = 65;
                                _coljroot = new Map();
                                group = _jroot;
                                index = 0;
                                groupLen = group.getSize();
                                state = 74;
                                continue;
                            case 34:
                                state = 35;
                                _lat = BA.ObjectToString(_coljroot.Get("latitude"));
                                _lon = BA.ObjectToString(_coljroot.Get("longitude"));
                                _ele = BA.ObjectToString(_coljroot.Get("height"));
                                _ref = BA.ObjectToString(_coljroot.Get("ref"));
                                _wca = BA.ObjectToString(_coljroot.Get("wca"));
                                _wwff = BA.ObjectToString(_coljroot.Get("wff"));
                                _wlota = BA.ObjectToString(_coljroot.Get("wlota"));
                                _iota = BA.ObjectToString(_coljroot.Get("iota"));
                                _cota = BA.ObjectToString(_coljroot.Get("cota"));
                                _ref_name = BA.ObjectToString(_coljroot.Get("name"));
                                _locator = BA.ObjectToString(_coljroot.Get("locator"));
                                _sb_name = new StringBuilderWrapper();
                                _sb_name.Initialize();
                                _sb_name.Append(_ref);
                                continue;
                            case 35:
                                state = 40;
                                // As in GetSingleRef, ids are appended with a leading " ;"
                                // whenever they are non-empty and not "null", with no substring
                                // check.
                                if (!_wwff.equals("") && !_wwff.equals("null")) {
                                    state = 37;
                                }
                                continue;
                            case 37:
                                state = 40;
                                _sb_name.Append(" ;").Append(_wwff);
                                continue;
                            case 40:
                                state = 41;
                                continue;
                            case 41:
                                state = 46;
                                if (!_cota.equals("") && !_cota.equals("null")) {
                                    state = 43;
                                }
                                continue;
                            case 43:
                                state = 46;
                                _sb_name.Append(" ;").Append(_cota);
                                continue;
                            case 46:
                                state = 47;
                                continue;
                            case 47:
                                state = 52;
                                if (!_wca.equals("") && !_wca.equals("null")) {
                                    state = 49;
                                }
                                continue;
                            case 49:
                                state = 52;
                                _sb_name.Append(" ;").Append(_wca);
                                continue;
                            case 52:
                                state = 53;
                                continue;
                            case 53:
                                state = 58;
                                if (!_wlota.equals("") && !_wlota.equals("null")) {
                                    state = 55;
                                }
                                continue;
                            case 55:
                                state = 58;
                                _sb_name.Append(" ;").Append(_wlota);
                                continue;
                            case 58:
                                state = 59;
                                continue;
                            case 59:
                                state = 64;
                                if (!_iota.equals("") && !_iota.equals("null")) {
                                    state = 61;
                                }
                                continue;
                            case 61:
                                state = 64;
                                _sb_name.Append(" ;").Append(_iota);
                                continue;
                            case 64:
                                state = 75;
                                // Rows are matched by LIKE on the uppercased ref, as in
                                // GetDatenDB, and Ele gets the element's height.
                                _query_gpx = "INSERT OR REPLACE INTO Berge (id, Berg, Lat, Lon, Cmt, Loc, Ele) VALUES ((SELECT id FROM Berge WHERE UPPER(Berg) LIKE ?),?,?,?,?,?,?)";
                                _sql_g_in.ExecNonQuery2(_query_gpx, Common.ArrayToList(new Object[]{"%" + _ref.toUpperCase() + "%",
                                        _sb_name.ToString(), _lat, _lon, _ref_name, _locator, _ele}));
                                // Waits 100 ms after each row, so a batch of 50 elements takes at
                                // least 5 seconds.
                                Common.Sleep(ba, this, 100);
                                state = 76;
                                return;
                            case 65:
                                state = 68;
                                _erfolg = true;
                                continue;
                            case 67:
                                state = 68;
                                catchState = 0;
                                Common.LogImpl("128901467", "Feler bei RefListe_2_db", 0);
                                Common.LogImpl("128901468", BA.ObjectToString(Common.LastException(ba)), 0);
                                continue;
                            case 68:
                                state = 69;
                                catchState = 0;
                                _sql_g_in.Close();
                                continue;
                            case 69:
                                state = 70;
                                continue;
                            case 70:
                                state = -1;
                                _getrefinfo._release();
                                // CallSubDelayed2 queues the call, so RefListe_2_db_Fin on _target
                                // runs after the current code returns and receives true or false.
                                Common.CallSubDelayed2(ba, _target, "RefListe_2_db_Fin", _erfolg);
                                continue;
                            case 71:
                                state = 10;
                                if (step > 0 && _i <= limit || step < 0 && _i >= limit) {
                                    state = 3;
                                }
                                continue;
                            case 72:
                                state = 71;
                                _i = 0 + _i + step;
                                continue;
                            case 73:
                                state = 11;
                                _getrefinfo = (httpjob) result[0];
                                continue;
                            case 74:
                                state = 65;
                                if (index < groupLen) {
                                    state = 34;
                                    _coljroot = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) group.Get(index));
                                }
                                continue;
                            case 75:
                                state = 74;
                                index++;
                                continue;
                            case 76:
                                state = 75;
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    /**
     * Only logs. The statics are set up by _process_globals, not here.
     */
    public static String _service_create() throws Exception {
        Common.LogImpl("128835841", "create Service Get_GMA_Refs", 0);
        return "";
    }

    /**
     * Fetches one reference through GetSingleRef and stores it. Completes with true when a row was
     * written and false otherwise.
     */
    public static Common.ResumableSubWrapper _singlereftodb(String _reference) throws Exception {
        ResumableSub_SingleRefToDB rsub = new ResumableSub_SingleRefToDB(null, _reference);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * State 0 waits for GetSingleRef, 19 stores its map, 1 branches on Success, 4 to 14 open or
     * create the database, 15 writes the row, 20 closes and returns true, and 17 returns false.
     */
    public static class ResumableSub_SingleRefToDB extends BA.ResumableSub {
        get_gma_refs parent;
        String _reference;

        public ResumableSub_SingleRefToDB(get_gma_refs parent, String _reference) {
            this.parent = parent;
            this._reference = _reference;
        }

        Map _retm = null;
        String _varsuchref = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        Common.LogImpl("129032449", "SingleRefToDB für: " + _reference, 0);
                        Common.WaitFor("complete", ba, this, get_gma_refs._getsingleref(_reference));
                        state = 19;
                        return;
                    case 1:
                        state = 18;
                        // GetDefault covers a map without Success, which is what GetSingleRef
                        // returns after any failure.
                        if (BA.ObjectToBoolean(_retm.GetDefault("Success", false))) {
                            state = 3;
                            continue;
                        }
                        state = 17;
                        continue;
                    case 3:
                        state = 4;
                        continue;
                    case 4:
                        state = 15;
                        // The database is opened only after a successful fetch, so a failed lookup
                        // leaves the connection as it was.
                        if (!File.Exists(starter._pfad_service, "BergePos.db")) {
                            state = 6;
                            continue;
                        }
                        state = 8;
                        continue;
                    case 6:
                        state = 15;
                        Common.LogImpl("129032458", "Datei wird angelegt (BergePos.db)", 0);
                        _sql_g_in.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
                        _query_gpx = "CREATE TABLE Berge (id INTEGER PRIMARY KEY, Berg TEXT, Lat TEXT, Lon TEXT, Cmt TEXT, Loc Text, Ele Text)";
                        _sql_g_in.ExecNonQuery(_query_gpx);
                        continue;
                    case 8:
                        state = 9;
                        Common.LogImpl("129032463", "Datei wird geöffnet", 0);
                        continue;
                    case 9:
                        state = 14;
                        if (!_sql_g_in.IsInitialized()) {
                            state = 11;
                        }
                        continue;
                    case 11:
                        state = 14;
                        _sql_g_in.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
                        continue;
                    case 14:
                        state = 15;
                        continue;
                    case 15:
                        state = 18;
                        _varsuchref = BA.ObjectToString(_retm.Get("Referenzen"));
                        // Rows are keyed by exact, case-insensitive equality of the joined text. A
                        // row is replaced only if its Berg holds the same ids in the same order;
                        // otherwise a new row is added.
                        _query_gpx = "INSERT OR REPLACE INTO Berge (id, Berg, Lat, Lon, Cmt, Loc, Ele) VALUES ((SELECT id FROM Berge WHERE UPPER(Berg)=?),?,?,?,?,?,?)";
                        _sql_g_in.ExecNonQuery2(_query_gpx, Common.ArrayToList(new Object[]{_varsuchref.toUpperCase(),
                                _retm.Get("Referenzen"), _retm.Get("lat"), _retm.Get("lon"), _retm.Get("Ref_Name"),
                                _retm.Get("locator"), _retm.Get("ele")}));
                        Common.Sleep(ba, this, 100);
                        state = 20;
                        return;
                    case 17:
                        state = 18;
                        // Returns false without touching the database.
                        Common.ReturnFromResumableSub(this, false);
                        return;
                    case 18:
                        state = -1;
                        continue;
                    case 19:
                        state = 1;
                        // result[0] is the Map that GetSingleRef completed with.
                        _retm = (Map) result[0];
                        continue;
                    case 20:
                        state = 18;
                        // Closes the shared connection before returning true, so a waiter that
                        // still needs the database must reopen it.
                        _sql_g_in.Close();
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    default:
                        continue;
                }
            }
        }
    }
}
