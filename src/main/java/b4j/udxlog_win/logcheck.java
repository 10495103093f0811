/*
 * Checks one or more SQLite log files for questionable rows and steps through each finding in the
 * log view page. _logcheck_start asks whether to check the current log or to pick files, collects
 * [folder, file] pairs in a map and hands the map to runLogCheck. runLogCheck sets _mypfad and
 * _myfile for one file at a time, runs CheckLog and waits for that file's result code. CheckLog
 * opens the file in _sql_check and builds its row lists; for each listed row it sets _varfilter in
 * _starter, has the page build its table and waits for a dups_weiter event that says go on or
 * cancel. The result codes are sorted into _l_noerr, _l_err and _l_suc, which _logcheck_start
 * turns into one summary message. The three resumable subs pass control only through Wait For
 * events and CallSubDelayed2, and they share the static positions, the result lists and the
 * connection.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.FxBA;

public class logcheck {
public static logcheck mostCurrent = new logcheck();
/**
 * The module's runtime context; every Sleep, Wait For, CallSubDelayed2 and raised event in this
 * file goes through it.
 */
public static BA ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.logcheck", null);
public static anywheresoftware.b4a.keywords.Common __c = null;
public static anywheresoftware.b4j.objects.JFX _fx = null;
public static anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
/**
 * One connection shared by CheckLog and _count_cl. CheckLog opens it on _mypfad and _myfile and
 * closes it before it reports a result, and _logcheck_start closes it before a run.
 */
public static anywheresoftware.b4j.objects.SQL _sql_check = null;
/**
 * Folder and file name of the database that CheckLog works on. runLogCheck sets both before each
 * CheckLog call, and the same pair forms the "folder; file" entries of the result lists.
 */
public static String _mypfad = "";
public static String _myfile = "";
/**
 * The result lists hold "folder; file" strings: _l_noerr gets code 0, _l_err gets code 1, and
 * _l_suc gets codes 2 and 4. They are reset at the start of each run and read back when the
 * summary is built.
 */
public static anywheresoftware.b4a.objects.collections.List _l_noerr = null;
public static anywheresoftware.b4a.objects.collections.List _l_err = null;
public static anywheresoftware.b4a.objects.collections.List _l_suc = null;
/**
 * True while a run is going. runLogCheck checks a file only while it is set, and _logcheck_start
 * clears it at the end.
 */
public static boolean _varchecklogrun = false;
/**
 * Row position inside the current CheckLog stage. Each row loop starts from it, and a stage that
 * needs a fresh start sets it to 0. runLogCheck also resets it after every file that was not
 * cancelled.
 */
public static int _poslogcheck = 0;
/**
 * The map of selected files passed to runLogCheck. Only the order of its values matters, because
 * files are read by position and not by key.
 */
public static anywheresoftware.b4a.objects.collections.Map _listelogcheck = null;
/**
 * Position of the current file in the selection; runLogCheck starts its loop from it and stores
 * each index it reaches.
 */
public static int _poslogcheckfile = 0;
public static b4j.example.cssutils _cssutils = null;
public static b4j.example.dateutils _dateutils = null;
public static b4j.udxlog_win.main _main = null;
public static b4j.udxlog_win.servicemodul _servicemodul = null;
public static b4j.udxlog_win.dbutils _dbutils = null;
public static b4j.udxlog_win.service_zusatz_info _service_zusatz_info = null;
public static b4j.udxlog_win.karte _karte = null;
public static b4j.udxlog_win.get_gma_refs _get_gma_refs = null;
public static b4j.udxlog_win.comaputilities _comaputilities = null;
public static b4j.udxlog_win.dxcc_modul _dxcc_modul = null;
public static b4j.udxlog_win.eqsl_upload _eqsl_upload = null;
public static b4j.udxlog_win.gpx_modul _gpx_modul = null;
public static b4j.udxlog_win.gpx_service _gpx_service = null;
public static b4j.udxlog_win.loc_service _loc_service = null;
public static b4j.udxlog_win.merge_service _merge_service = null;
public static b4j.udxlog_win.setup _setup = null;
public static b4j.udxlog_win.starter _starter = null;
public static b4j.udxlog_win.b4xcollections _b4xcollections = null;
public static b4j.udxlog_win.b4xpages _b4xpages = null;
public static b4j.udxlog_win.httputils2service _httputils2service = null;
public static b4j.udxlog_win.xuiviewsutils _xuiviewsutils = null;

static {
// Registers this class's subs with the runtime. Under a shell context the SHELL and CREATE events
// are also raised for the module.
ba.loadHtSubs(logcheck.class);
if (ba.getClass().getName().endsWith("ShellBA")) {
ba.raiseEvent2(null, true, "SHELL", false);
ba.raiseEvent2(null, true, "CREATE", true, "b4j.udxlog_win.logcheck", ba);
}
}

/**
 * Returns the class itself, which is the target of every CallSubDelayed2 call in this file.
 */
public static Class<?> getObject() {
return logcheck.class;
}

/**
 * Starts CheckLog and runs it up to its first Sleep or Wait For, then returns a wrapper of the sub
 * that is still running. The file's result does not come back through this wrapper; it comes from
 * the CheckLog_Fin call made at the end.
 */
public static Common.ResumableSubWrapper  _checklog() throws Exception{
ResumableSub_CheckLog rsub = new ResumableSub_CheckLog(null);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Locals of CheckLog are kept as fields so they survive each Sleep and Wait For. parent is passed
 * as null, and through it the code reaches only static members, which Java resolves without an
 * instance.
 */
public static class ResumableSub_CheckLog extends BA.ResumableSub {
public ResumableSub_CheckLog(b4j.udxlog_win.logcheck parent) {
this.parent = parent;
}
b4j.udxlog_win.logcheck parent;
/**
 * Each row of _listedups, _listefehlt and _listetief is a String array in select order: 0 Datum, 1
 * Zeit, 2 Call, 5 Band, 6 Mode, 7 vomBerg, 8 zumBerg. The filters below read these indices.
 */
anywheresoftware.b4a.objects.collections.List _listedups = null;
anywheresoftware.b4a.objects.collections.List _listefehlt = null;
anywheresoftware.b4a.objects.collections.List _listetief = null;
anywheresoftware.b4a.objects.collections.List _listerefgruppen = null;
anywheresoftware.b4a.objects.collections.List _listetmp = null;
/**
 * Set when the file fails to open, when the duplicate query fails or when a stage loop throws. It
 * gates the stages that follow, and where it is tested it raises the kept result to at least 1.
 */
boolean _varerr = false;
// the result kept for the end of the check: 1 error, 3 cancel (the larger one wins); 0 none
int _finresult = 0;
boolean _tiefepruefung = false;
/**
 * Rows with at least one reference: 0 and 1 are the trimmed vomBerg and zumBerg, 2 is ID, then
 * Datum, Call, Band and Mode.
 */
anywheresoftware.b4a.objects.collections.List _listerefs = null;
int _a = 0;
String[] _str = null;
anywheresoftware.b4a.objects.collections.Map _vonmap = null;
anywheresoftware.b4a.objects.collections.Map _zummap = null;
String _vongma = "";
String _zumgma = "";
int _d = 0;
String[] _varstr = null;
boolean _tbl_res = false;
boolean _success = false;
String _vberg = "";
String _zberg = "";
int _z = 0;
/**
 * Bounds of the for loops, kept as fields so each loop can go on after a Wait For inside its body.
 */
int step55;
int limit55;
int step98;
int limit98;
int step134;
int limit134;
int step138;
int limit138;
int step174;
int limit174;
int step178;
int limit178;
int step210;
int limit210;
int step215;
int limit215;
int step221;
int limit221;

/**
 * Runs CheckLog as a state machine. Each case is one step, a break moves on to the state set in
 * that case, and a Sleep or Wait For stores the state to resume at and returns. An exception jumps
 * to catchState when it is non-zero, which is how the Try blocks work.
 */
@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            // Finished: ends this sub's wrapper with no return value, for anything waiting on it.
            case -1:
parent.__c.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
parent.__c.LogImpl("1114294785","CheckLog: " +parent._mypfad+ "; " +parent._myfile,0);
_listedups = new anywheresoftware.b4a.objects.collections.List();
_listefehlt = new anywheresoftware.b4a.objects.collections.List();
_listetief = new anywheresoftware.b4a.objects.collections.List();
_listerefgruppen = new anywheresoftware.b4a.objects.collections.List();
_listetmp = new anywheresoftware.b4a.objects.collections.List();
_varerr = false;
if (true) break;

case 1:
//try
this.state = 6;
this.catchState = 5;
this.state = 3;
continue;
case 3:
this.state = 6;
this.catchState = 5;
parent.__c.LogImpl("1114294797","Init...",0);
// Opens the file without creating it, so a missing file throws here and control goes to state 5.
parent._sql_check.InitializeSQLite(parent._mypfad,parent._myfile,parent.__c.False);
parent.__c.LogImpl("1114294799","...erfolgt",0);
 if (true) break;

case 5:
this.state = 6;
this.catchState = 0;
// With _varerr set, every query stage is skipped and the lists stay empty.
parent.__c.LogImpl("1114294801",BA.ObjectToString(parent.__c.LastException(ba)),0);
_varerr = true;
 if (true) break;

case 6:
this.state = 7;
this.catchState = 0;
// This state is reached after a failed open as well, so every list can be sized below even when no
// query ran.
_listefehlt.Initialize();
_listedups.Initialize();
_listetief.Initialize();
_listerefgruppen.Initialize();
_listetmp.Initialize();
 if (true) break;

case 7:
//if
this.state = 61;
// Without an open database, all queries are skipped and control goes straight to the counts.
if (_varerr==parent.__c.False) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
 if (true) break;

case 10:
//try
this.state = 15;
this.catchState = 14;
this.state = 12;
continue;
case 12:
this.state = 15;
this.catchState = 14;
parent.__c.LogImpl("1114294813","F\u00fclle Liste Dups",0);
// Each group of rows that share Datum, Call, Band, Mode, vomBerg and zumBerg and occur more than
// once gives one row in the list. In SQLite the other columns of that row come from one of the
// group's rows.
_listedups.Initialize2(parent._dbutils._executememorytable(parent._sql_check,"Select Datum, Zeit, Call, Send, Recive, Band, Mode, vomBerg, zumBerg, Kommentar FROM Log GROUP BY Datum, Call, Band, Mode, vomBerg, zumBerg HAVING COUNT(*) > 1",(String[])(parent.__c.Null),0));
 if (true) break;

case 14:
this.state = 15;
this.catchState = 0;
// Of the list queries, only a failing duplicate query sets _varerr. The other list queries are
// just logged, and the following queries still run.
parent.__c.LogImpl("1114294816",BA.ObjectToString(parent.__c.LastException(ba)),0);
_varerr = true;
 if (true) break;

case 15:
this.state = 20;
this.catchState = 0;
this.catchState = 19;
this.state = 17;
continue;
case 17:
this.state = 20;
this.catchState = 19;
parent.__c.LogImpl("1114294821","F\u00fclle Liste Fehlt",0);
// Rows with an empty Mode, Band or Call. A NULL in those columns does not equal '' and is not
// listed.
_listefehlt.Initialize2(parent._dbutils._executememorytable(parent._sql_check,"Select Datum, Zeit, Call, Send, Recive, Band, Mode, vomBerg, zumBerg, Kommentar FROM Log WHERE Mode='' OR Band ='' OR Call =''",(String[])(parent.__c.Null),0));
 if (true) break;

case 19:
this.state = 20;
this.catchState = 0;
parent.__c.LogImpl("1114294824",BA.ObjectToString(parent.__c.LastException(ba)),0);
 if (true) break;

case 20:
this.state = 25;
this.catchState = 0;
this.catchState = 24;
this.state = 22;
continue;
case 22:
this.state = 25;
this.catchState = 24;
parent.__c.LogImpl("1114294828","F\u00fclle Liste Tiefenpr\u00fcfung ",0);
// Rows whose vomBerg and zumBerg are equal when case is ignored.
_listetief.Initialize2(parent._dbutils._executememorytable(parent._sql_check,"Select Datum, Zeit, Call, Send, Recive, Band, Mode, vomBerg, zumBerg, Kommentar  FROM Log WHERE LOWER(vomBerg) = LOWER(zumBerg)",(String[])(parent.__c.Null),0));
 if (true) break;

case 24:
this.state = 25;
this.catchState = 0;
parent.__c.LogImpl("1114294831",BA.ObjectToString(parent.__c.LastException(ba)),0);
 if (true) break;

case 25:
this.state = 30;
this.catchState = 0;
this.catchState = 29;
this.state = 27;
continue;
case 27:
this.state = 30;
this.catchState = 29;
parent.__c.LogImpl("1114294835","Erg\u00e4nze Liste Tiefenpr\u00fcfung ",0);
// Rows whose Call starts or ends with a slash are added to _listetief as well.
parent._dbutils._executememorytable_add(parent._sql_check,"Select Datum, Zeit, Call, Send, Recive, Band, Mode, vomBerg, zumBerg, Kommentar FROM Log WHERE Call LIKE '%/' OR Call LIKE '/%'",(String[])(parent.__c.Null),0,_listetief);
 if (true) break;

case 29:
this.state = 30;
this.catchState = 0;
parent.__c.LogImpl("1114294841",BA.ObjectToString(parent.__c.LastException(ba)),0);
 if (true) break;

case 30:
this.state = 31;
this.catchState = 0;
// The flag is set just before it is tested, so once the database is open the reference-group stage
// always runs.
_tiefepruefung = true;
 if (true) break;

case 31:
//if
this.state = 60;
if (_tiefepruefung) { 
this.state = 33;
}if (true) break;

case 33:
this.state = 34;
 if (true) break;

case 34:
//try
this.state = 59;
this.catchState = 58;
this.state = 36;
continue;
case 36:
this.state = 37;
this.catchState = 58;
_listerefs = new anywheresoftware.b4a.objects.collections.List();
// Only rows that have a reference on at least one side are read; both references are trimmed
// first.
_listerefs.Initialize2(parent._dbutils._executememorytable(parent._sql_check,"SELECT trim(vomBerg), trim(zumBerg), ID, Datum, Call, Band, Mode FROM Log WHERE vomBerg <>'' or zumBerg <>''",(String[])(parent.__c.Null),0));
// LogCheck is rebuilt for each file, so groups never mix rows from files checked earlier. The
// Sleep pauses 100 ms between the drop and the create.
parent._sql_check.ExecNonQuery("DROP TABLE IF EXISTS [LogCheck]");
parent.__c.Sleep(ba,this,100);
this.state = 226;
return;
case 226:
this.state = 37;
// One column per reference kind for each side, V_ for vomBerg and Z_ for zumBerg, with ID as the
// primary key, so each Log row is stored at most once.
parent._dbutils._createtable(parent._sql_check,"LogCheck",parent.__c.createMap(new Object[] {(Object)("ID"),(Object)(parent._dbutils._db_integer),(Object)("Datum"),(Object)(parent._dbutils._db_text),(Object)("Call"),(Object)(parent._dbutils._db_text),(Object)("Band"),(Object)(parent._dbutils._db_text),(Object)("Mode"),(Object)(parent._dbutils._db_text),(Object)("V_IOTA"),(Object)(parent._dbutils._db_text),(Object)("V_WCA"),(Object)(parent._dbutils._db_text),(Object)("V_WLOTA"),(Object)(parent._dbutils._db_text),(Object)("V_ILLW"),(Object)(parent._dbutils._db_text),(Object)("V_WWFF"),(Object)(parent._dbutils._db_text),(Object)("V_COTA"),(Object)(parent._dbutils._db_text),(Object)("V_ARLHS"),(Object)(parent._dbutils._db_text),(Object)("V_STPW"),(Object)(parent._dbutils._db_text),(Object)("V_GMA"),(Object)(parent._dbutils._db_text),(Object)("Z_IOTA"),(Object)(parent._dbutils._db_text),(Object)("Z_WCA"),(Object)(parent._dbutils._db_text),(Object)("Z_WLOTA"),(Object)(parent._dbutils._db_text),(Object)("Z_ILLW"),(Object)(parent._dbutils._db_text),(Object)("Z_WWFF"),(Object)(parent._dbutils._db_text),(Object)("Z_COTA"),(Object)(parent._dbutils._db_text),(Object)("Z_ARLHS"),(Object)(parent._dbutils._db_text),(Object)("Z_STPW"),(Object)(parent._dbutils._db_text),(Object)("Z_GMA"),(Object)(parent._dbutils._db_text)}),"ID");
if (true) break;

case 37:
//for
this.state = 56;
step55 = 1;
// For an empty _listerefs the limit is -1 and the body never runs.
limit55 = (int)(_listerefs.getSize()-1);
_a = (int) (0) ;
this.state = 227;
if (true) break;

case 227:
this.state = 56;
// This is the loop test: with step 1 the loop runs while _a <= limit55. State 228 is the
// increment, and state 56 is the exit.
if ((step55 > 0 && _a <= limit55) || (step55 < 0 && _a >= limit55)) this.state = 39;
if (true) break;

case 228:
this.state = 227;
_a = ((int)(0 + _a + step55)) ;
if (true) break;

case 39:
this.state = 40;
_str = (String[])(_listerefs.Get(_a));
_vonmap = new anywheresoftware.b4a.objects.collections.Map();
// The maps returned for the two references are read below by the keys IOTA, WCA, WLOTA, ILLW,
// WWFF, COTA, ARLHS, STPW, SOTA and GMA.
_vonmap = parent._servicemodul._ext_ref_map(_str[(int) (0)]);
_zummap = new anywheresoftware.b4a.objects.collections.Map();
_zummap = parent._servicemodul._ext_ref_map(_str[(int) (1)]);
 if (true) break;

case 40:
//if
this.state = 55;
// Rows whose two maps are both empty are left out of LogCheck.
if (_vonmap.getSize()>0 || _zummap.getSize()>0) { 
this.state = 42;
}if (true) break;

case 42:
this.state = 43;
_vongma = "";
 if (true) break;

case 43:
//if
this.state = 48;
// V_GMA takes the SOTA value when there is one and the GMA value otherwise. For example, a map
// with SOTA S1 and GMA G1 stores S1, a map with only GMA G1 stores G1, and a map with neither
// stores an empty string.
if (_vonmap.ContainsKey((Object)("SOTA"))) { 
this.state = 45;
}
else {
this.state = 47;
}if (true) break;

case 45:
this.state = 48;
_vongma = BA.ObjectToString(_vonmap.Get((Object)("SOTA")));
 if (true) break;

case 47:
this.state = 48;
_vongma = BA.ObjectToString(_vonmap.GetDefault((Object)("GMA"),(Object)("")));
 if (true) break;

case 48:
this.state = 49;
_zumgma = "";
 if (true) break;

case 49:
//if
this.state = 54;
if (_zummap.ContainsKey((Object)("SOTA"))) { 
this.state = 51;
}
else {
this.state = 53;
}if (true) break;

case 51:
this.state = 54;
_zumgma = BA.ObjectToString(_zummap.Get((Object)("SOTA")));
 if (true) break;

case 53:
this.state = 54;
_zumgma = BA.ObjectToString(_zummap.GetDefault((Object)("GMA"),(Object)("")));
 if (true) break;

case 54:
this.state = 55;
// ID, Datum, Call, Band and Mode come from columns 2 to 6 of the ref row. Every kind a map lacks
// is stored as an empty string, so two rows fall into the same group below only when every kind on
// both sides is equal.
parent._sql_check.ExecNonQuery2("Insert INTO LogCheck (ID, Datum, Call, Band, Mode,V_IOTA,V_WCA,V_WLOTA,V_ILLW,V_WWFF,V_COTA,V_ARLHS,V_STPW,V_GMA,Z_IOTA,Z_WCA,Z_WLOTA,Z_ILLW,Z_WWFF,Z_COTA,Z_ARLHS,Z_STPW,Z_GMA)\n"+"	VALUES (?,?,?,?,?\n"+"						,?,?,?,?\n"+"						,?,?,?,?,?\n"+"						,?,?,?,?\n"+"						,?,?,?,?,?)",parent.__c.ArrayToList(new Object[] {parent.__c.SmartStringFormatter("",(Object)(_str[(int) (2)])),parent.__c.SmartStringFormatter("",(Object)(_str[(int) (3)])),parent.__c.SmartStringFormatter("",(Object)(_str[(int) (4)])),parent.__c.SmartStringFormatter("",(Object)(_str[(int) (5)])),parent.__c.SmartStringFormatter("",(Object)(_str[(int) (6)])),parent.__c.SmartStringFormatter("",_vonmap.GetDefault((Object)("IOTA"),(Object)(""))),parent.__c.SmartStringFormatter("",_vonmap.GetDefault((Object)("WCA"),(Object)(""))),parent.__c.SmartStringFormatter("",_vonmap.GetDefault((Object)("WLOTA"),(Object)(""))),parent.__c.SmartStringFormatter("",_vonmap.GetDefault((Object)("ILLW"),(Object)(""))),parent.__c.SmartStringFormatter("",_vonmap.GetDefault((Object)("WWFF"),(Object)(""))),parent.__c.SmartStringFormatter("",_vonmap.GetDefault((Object)("COTA"),(Object)(""))),parent.__c.SmartStringFormatter("",_vonmap.GetDefault((Object)("ARLHS"),(Object)(""))),parent.__c.SmartStringFormatter("",_vonmap.GetDefault((Object)("STPW"),(Object)(""))),parent.__c.SmartStringFormatter("",(Object)(_vongma)),parent.__c.SmartStringFormatter("",_zummap.GetDefault((Object)("IOTA"),(Object)(""))),parent.__c.SmartStringFormatter("",_zummap.GetDefault((Object)("WCA"),(Object)(""))),parent.__c.SmartStringFormatter("",_zummap.GetDefault((Object)("WLOTA"),(Object)(""))),parent.__c.SmartStringFormatter("",_zummap.GetDefault((Object)("ILLW"),(Object)(""))),parent.__c.SmartStringFormatter("",_zummap.GetDefault((Object)("WWFF"),(Object)(""))),parent.__c.SmartStringFormatter("",_zummap.GetDefault((Object)("COTA"),(Object)(""))),parent.__c.SmartStringFormatter("",_zummap.GetDefault((Object)("ARLHS"),(Object)(""))),parent.__c.SmartStringFormatter("",_zummap.GetDefault((Object)("STPW"),(Object)(""))),parent.__c.SmartStringFormatter("",(Object)(_zumgma))}));
 if (true) break;

case 55:
this.state = 228;
if (true) break;

case 56:
this.state = 59;
 if (true) break;

case 58:
this.state = 59;
this.catchState = 0;
// A failure here ends the filling of LogCheck early but is only logged. The group query still runs
// on the rows inserted so far.
parent.__c.LogImpl("1114294891",BA.ObjectToString(parent.__c.LastException(ba)),0);
 if (true) break;

case 59:
this.state = 60;
this.catchState = 0;
// A group is two or more Log rows with the same Datum, Call, Band and Mode and the same reference
// values on both sides, whatever their Zeit. Row layout: 0 Datum, 1 Call, 2 Band, 3 Mode, 4 to 12
// the V_ columns, 13 to 21 the Z_ columns.
_listerefgruppen.Initialize2(parent._dbutils._executememorytable(parent._sql_check,"Select Datum, Call, Band, Mode, V_IOTA,V_WCA,V_WLOTA,V_ILLW,V_WWFF,V_COTA,V_ARLHS,V_STPW,V_GMA,Z_IOTA,Z_WCA,Z_WLOTA,Z_ILLW,Z_WWFF,Z_COTA,Z_ARLHS,Z_STPW,Z_GMA FROM LogCheck GROUP BY  Datum,Call,Band,Mode,V_IOTA,V_WCA,V_WLOTA,V_ILLW,V_WWFF,V_COTA,V_ARLHS,V_STPW,V_GMA,Z_IOTA,Z_WCA,Z_WLOTA,Z_ILLW,Z_WWFF,Z_COTA,Z_ARLHS,Z_STPW,Z_GMA HAVING COUNT(*) > 1",(String[])(parent.__c.Null),0));
 if (true) break;

case 60:
this.state = 61;
parent.__c.LogImpl("1114294898","+-+-++-+-+-++-+-+-+-+",0);
 if (true) break;

case 61:
this.state = 62;
parent.__c.LogImpl("1114294914","Anzahl Dups: " +BA.NumberToString(_listedups.getSize()),0);
parent.__c.LogImpl("1114294915","Anzahl Fehlt Liste: " +BA.NumberToString(_listefehlt.getSize()),0);
parent.__c.LogImpl("1114294916","Anzahl Tiefenpr\u00fcfung: " +BA.NumberToString(_listetief.getSize()),0);
 if (true) break;

case 62:
//if
this.state = 65;
// The early CheckLog_Fin(0) fires when the four lists are all empty, and the check of this file
// ends there, so the result is sent once and the next file gets the database.
if (_listedups.getSize()+_listefehlt.getSize()+_listetief.getSize()+_listerefgruppen.getSize()==0) { 
this.state = 64;
}if (true) break;

case 64:
this.state = 65;
parent.__c.LogImpl("1114294920","Call CheckLogFin 0",0);
// If the file could not be opened, the lists were never filled, so this path sends 0 for that file
// as well.
parent.__c.CallSubDelayed2(ba,logcheck.getObject(),"CheckLog_Fin",(Object)(0));
// The connection is closed here because this path skips the close at state 219.
parent._sql_check.Close();
this.state = -1;
 if (true) break;

case 65:
this.state = 66;
// At least one list has rows here. The log view page is therefore opened and given the current
// folder and file, with its filter switch set on, before the stages below set filters for it.
parent._b4xpages._showpage("Logview Page");
parent._main._page_logview._settodups();
parent._main._page_logview._alterlogfile = parent.__c.True;
parent._main._page_logview._alterphat = parent._mypfad;
parent._main._page_logview._alterfile = parent._myfile;
parent._main._page_logview._switch_filter._setvalue(parent.__c.True);
 if (true) break;

case 66:
//if
this.state = 101;
if (_listedups.getSize()>0) { 
this.state = 68;
}if (true) break;

case 68:
this.state = 69;
 if (true) break;

case 69:
//if
this.state = 96;
// A failed open or a failed duplicate query skips this stage.
if (_varerr==parent.__c.False) { 
this.state = 71;
}if (true) break;

case 71:
this.state = 72;
 if (true) break;

case 72:
//try
this.state = 95;
this.catchState = 94;
this.state = 74;
continue;
case 74:
this.state = 75;
this.catchState = 94;
 if (true) break;

case 75:
//for
this.state = 92;
step98 = 1;
limit98 = (int)(_listedups.getSize()-1);
// This stage starts from _poslogcheck, which is 0 at the start of each file's check. The later
// stages reset it themselves.
_d = parent._poslogcheck ;
this.state = 229;
if (true) break;

case 229:
this.state = 92;
if ((step98 > 0 && _d <= limit98) || (step98 < 0 && _d >= limit98)) this.state = 77;
if (true) break;

case 230:
this.state = 229;
_d = ((int)(0 + _d + step98)) ;
if (true) break;

case 77:
this.state = 78;
// Unlike the missing-field and deep-check stages, the position stored here is the current row, not
// the next one.
parent._poslogcheck = _d;
parent.__c.LogImpl("1114294943","Runde a: " +BA.NumberToString(_d),0);
_varstr = (String[])(_listedups.Get(_d));
// The filter matches Datum exactly and Call, vomBerg and zumBerg with LIKE; Band and Mode are not
// part of it. _sqlliteral doubles single quotes, so A'B stays one literal, but % and _ inside a
// value still act as LIKE wildcards. SQLite's LIKE also ignores ASCII case.
parent._starter._varfilter = "Datum = '"+_sqlliteral(parent.__c.SmartStringFormatter("",(Object)(_varstr[(int) (0)])))+"' AND Call LIKE '"+_sqlliteral(parent.__c.SmartStringFormatter("",(Object)(_varstr[(int) (2)])))+"' AND vomBerg  LIKE '"+_sqlliteral(parent.__c.SmartStringFormatter("",(Object)(_varstr[(int) (7)])))+"' AND ZumBerg LIKE '"+_sqlliteral(parent.__c.SmartStringFormatter("",(Object)(_varstr[(int) (8)])))+"'";
parent._main._page_logview._varsort = "Datum, Zeit";
 if (true) break;

case 78:
//if
this.state = 91;
// _count_cl counts the Log rows that the filter matches. A row whose filter matches nothing, or
// whose count fails, is skipped without a table or a wait.
if (parent._count_cl()>0) { 
this.state = 80;
}if (true) break;

case 80:
this.state = 81;
// Waits until the page's table build ends; its boolean result says whether the table was built.
// The progress dialog is closed after each build.
parent.__c.WaitFor("complete", ba, this, parent._main._page_logview._generate_tbl());
this.state = 231;
return;
case 231:
this.state = 81;
_tbl_res = (Boolean) result[0];
parent._servicemodul._progdiagalt_off();
 if (true) break;

case 81:
//if
this.state = 90;
if (_tbl_res) { 
this.state = 83;
}
else {
this.state = 89;
}if (true) break;

case 83:
this.state = 84;
parent.__c.LogImpl("1114294954","GenTable Sucess: " +BA.ObjectToString(_tbl_res),0);
// Waits for a dups_weiter event that carries a boolean: true goes on to the next row, and false is
// taken as cancel.
parent.__c.WaitFor("dups_weiter", ba, this, null);
this.state = 232;
return;
case 232:
this.state = 84;
_success = (Boolean) result[0];
parent.__c.LogImpl("1114294957","Dups Sucess: " +BA.ObjectToString(_success),0);
if (true) break;

case 84:
//if
this.state = 87;
if (_success==parent.__c.False) { 
this.state = 86;
}if (true) break;

case 86:
this.state = 87;
// On cancel, result 3 is kept and the check ends at once: the remaining rows and lists are not
// visited, and 3 is sent at the end. The other cancels below do the same.
_finresult = (int) (3);
// catchState is cleared before the jump out of the Try, so a failure during the close step is not
// handled by this stage's catch.
this.catchState = 0;
this.state = 219;
if (true) break;

case 87:
this.state = 90;
if (true) break;

case 89:
this.state = 90;
// If the table could not be built, result 1 is kept for the end and the loop continues with the
// next row.
_finresult = (int) (parent.__c.Max(_finresult,1));
 if (true) break;

case 90:
this.state = 91;
 if (true) break;

case 91:
this.state = 230;
 if (true) break;

case 92:
this.state = 95;
 if (true) break;

case 94:
this.state = 95;
this.catchState = 0;
parent.__c.LogImpl("1114294969",BA.ObjectToString(parent.__c.LastException(ba)),0);
// An exception stops this loop; the remaining duplicate rows are not shown.
_varerr = true;
 if (true) break;

case 95:
this.state = 96;
this.catchState = 0;
 if (true) break;

case 96:
this.state = 97;
parent.__c.LogImpl("1114294973","Ende Dups, Error aufgetreten?: " +BA.ObjectToString(_varerr),0);
if (true) break;

case 97:
//if
this.state = 100;
// A failure in the dups loop keeps result 1 for the end, as a failed table does.
if (_varerr) { 
this.state = 99;
}if (true) break;

case 99:
this.state = 100;
_finresult = (int) (parent.__c.Max(_finresult,1));
 if (true) break;

case 100:
this.state = 101;
 if (true) break;

case 101:
this.state = 102;
parent.__c.LogImpl("1114294981","Fehlt...",0);
 if (true) break;

case 102:
//if
this.state = 137;
if (_listefehlt.getSize()>0) { 
this.state = 104;
}if (true) break;

case 104:
this.state = 105;
parent.__c.LogImpl("1114294983","...ja 1",0);
// The error flag is cleared so a failure in the dups stage does not block this stage, and the
// stage starts at its first row.
_varerr = false;
parent._poslogcheck = (int) (0);
 if (true) break;

case 105:
//for
this.state = 136;
step134 = 1;
limit134 = (int)(_listefehlt.getSize()-1);
_a = (int) (0) ;
this.state = 233;
if (true) break;

case 233:
this.state = 136;
if ((step134 > 0 && _a <= limit134) || (step134 < 0 && _a >= limit134)) this.state = 107;
if (true) break;

case 234:
this.state = 233;
_a = ((int)(0 + _a + step134)) ;
if (true) break;

case 107:
this.state = 108;
// The outer loop logs each missing-field row. The inner loop does the interactive work, starting
// from the stored position, which is the next row to show: after the first pass it is past the
// last row, so no row is shown twice.
parent.__c.LogImpl("1114294986",BA.ObjectToString(_listefehlt.Get(_a)),0);
 if (true) break;

case 108:
//if
this.state = 135;
// After an exception in the inner loop, _varerr stays set and the remaining outer rounds only log
// their rows.
if (_varerr==parent.__c.False) { 
this.state = 110;
}if (true) break;

case 110:
this.state = 111;
 if (true) break;

case 111:
//try
this.state = 134;
this.catchState = 133;
this.state = 113;
continue;
case 113:
this.state = 114;
this.catchState = 133;
 if (true) break;

case 114:
//for
this.state = 131;
step138 = 1;
limit138 = (int)(_listefehlt.getSize()-1);
_d = parent._poslogcheck ;
this.state = 235;
if (true) break;

case 235:
this.state = 131;
if ((step138 > 0 && _d <= limit138) || (step138 < 0 && _d >= limit138)) this.state = 116;
if (true) break;

case 236:
this.state = 235;
_d = ((int)(0 + _d + step138)) ;
if (true) break;

case 116:
this.state = 117;
parent._poslogcheck = (int) (_d+1);
parent.__c.LogImpl("1114294992","Runde b: " +BA.NumberToString(_d),0);
_varstr = (String[])(_listefehlt.Get(_d));
// This filter adds the exact Zeit to the filter used for duplicates, so it narrows the view to
// rows equal in Datum, Zeit, Call and both references.
parent._starter._varfilter = "Datum = '"+_sqlliteral(parent.__c.SmartStringFormatter("",(Object)(_varstr[(int) (0)])))+"' AND Zeit = '"+_sqlliteral(parent.__c.SmartStringFormatter("",(Object)(_varstr[(int) (1)])))+"' AND Call LIKE '"+_sqlliteral(parent.__c.SmartStringFormatter("",(Object)(_varstr[(int) (2)])))+"' AND vomBerg  LIKE '"+_sqlliteral(parent.__c.SmartStringFormatter("",(Object)(_varstr[(int) (7)])))+"' AND ZumBerg LIKE '"+_sqlliteral(parent.__c.SmartStringFormatter("",(Object)(_varstr[(int) (8)])))+"'";
parent._main._page_logview._varsort = "Datum, Zeit";
parent.__c.LogImpl("1114294998","aa",0);
 if (true) break;

case 117:
//if
this.state = 130;
if (parent._count_cl()>0) { 
this.state = 119;
}if (true) break;

case 119:
this.state = 120;
parent.__c.LogImpl("1114295000","bb",0);
parent.__c.WaitFor("complete", ba, this, parent._main._page_logview._generate_tbl());
this.state = 237;
return;
case 237:
this.state = 120;
_tbl_res = (Boolean) result[0];
parent._servicemodul._progdiagalt_off();
 if (true) break;

case 120:
//if
this.state = 129;
if (_tbl_res) { 
this.state = 122;
}
else {
this.state = 128;
}if (true) break;

case 122:
this.state = 123;
parent.__c.LogImpl("1114295006","GenTable Sucess: " +BA.ObjectToString(_tbl_res),0);
parent.__c.WaitFor("dups_weiter", ba, this, null);
this.state = 238;
return;
case 238:
this.state = 123;
_success = (Boolean) result[0];
parent.__c.LogImpl("1114295009","Fehlt Sucess: " +BA.ObjectToString(_success),0);
if (true) break;

case 123:
//if
this.state = 126;
if (_success==parent.__c.False) { 
this.state = 125;
}if (true) break;

case 125:
this.state = 126;
_finresult = (int) (3);
this.catchState = 0;
this.state = 219;
if (true) break;

case 126:
this.state = 129;
if (true) break;

case 128:
this.state = 129;
_finresult = (int) (parent.__c.Max(_finresult,1));
 if (true) break;

case 129:
this.state = 130;
 if (true) break;

case 130:
this.state = 236;
 if (true) break;

case 131:
this.state = 134;
 if (true) break;

case 133:
this.state = 134;
this.catchState = 0;
parent.__c.LogImpl("1114295021",BA.ObjectToString(parent.__c.LastException(ba)),0);
// If _listetief is empty, the flag stays set: it skips the reference groups and raises the kept
// result to 1 at the end. If _listetief has rows, the next stage clears it.
_varerr = true;
 if (true) break;

case 134:
this.state = 135;
this.catchState = 0;
 if (true) break;

case 135:
this.state = 234;
if (true) break;

case 136:
this.state = 137;
parent.__c.LogImpl("1114295026","Fin Fehlt",0);
if (true) break;

case 137:
this.state = 138;
parent.__c.LogImpl("1114295031","Tiefenpr\u00fcfung...",0);
 if (true) break;

case 138:
//if
this.state = 173;
if (_listetief.getSize()>0) { 
this.state = 140;
}if (true) break;

case 140:
this.state = 141;
parent.__c.LogImpl("1114295033","...ja 2",0);
// The flag is cleared again so the deep check runs even if the previous stage failed, and it
// starts at its first row, as the stage before.
_varerr = false;
parent._poslogcheck = (int) (0);
 if (true) break;

case 141:
//for
this.state = 172;
step174 = 1;
limit174 = (int)(_listetief.getSize()-1);
_a = (int) (0) ;
this.state = 239;
if (true) break;

case 239:
this.state = 172;
if ((step174 > 0 && _a <= limit174) || (step174 < 0 && _a >= limit174)) this.state = 143;
if (true) break;

case 240:
this.state = 239;
_a = ((int)(0 + _a + step174)) ;
if (true) break;

case 143:
this.state = 144;
parent.__c.LogImpl("1114295036",BA.ObjectToString(_listetief.Get(_a)),0);
 if (true) break;

case 144:
//if
this.state = 171;
// Same pattern as the missing-field stage: the first outer round shows every row, and the later
// rounds only log theirs.
if (_varerr==parent.__c.False) { 
this.state = 146;
}if (true) break;

case 146:
this.state = 147;
 if (true) break;

case 147:
//try
this.state = 170;
this.catchState = 169;
this.state = 149;
continue;
case 149:
this.state = 150;
this.catchState = 169;
 if (true) break;

case 150:
//for
this.state = 167;
step178 = 1;
limit178 = (int)(_listetief.getSize()-1);
_d = parent._poslogcheck ;
this.state = 241;
if (true) break;

case 241:
this.state = 167;
if ((step178 > 0 && _d <= limit178) || (step178 < 0 && _d >= limit178)) this.state = 152;
if (true) break;

case 242:
this.state = 241;
_d = ((int)(0 + _d + step178)) ;
if (true) break;

case 152:
this.state = 153;
parent._poslogcheck = (int) (_d+1);
parent.__c.LogImpl("1114295042","Runde c: " +BA.NumberToString(_d),0);
_varstr = (String[])(_listetief.Get(_d));
// Same filter as in the missing-field stage: Datum, Zeit, Call and both references.
parent._starter._varfilter = "Datum = '"+_sqlliteral(parent.__c.SmartStringFormatter("",(Object)(_varstr[(int) (0)])))+"' AND Zeit = '"+_sqlliteral(parent.__c.SmartStringFormatter("",(Object)(_varstr[(int) (1)])))+"' AND Call LIKE '"+_sqlliteral(parent.__c.SmartStringFormatter("",(Object)(_varstr[(int) (2)])))+"' AND vomBerg  LIKE '"+_sqlliteral(parent.__c.SmartStringFormatter("",(Object)(_varstr[(int) (7)])))+"' AND ZumBerg LIKE '"+_sqlliteral(parent.__c.SmartStringFormatter("",(Object)(_varstr[(int) (8)])))+"'";
parent._main._page_logview._varsort = "Datum, Zeit";
 if (true) break;

case 153:
//if
this.state = 166;
if (parent._count_cl()>0) { 
this.state = 155;
}if (true) break;

case 155:
this.state = 156;
parent.__c.WaitFor("complete", ba, this, parent._main._page_logview._generate_tbl());
this.state = 243;
return;
case 243:
this.state = 156;
_tbl_res = (Boolean) result[0];
parent._servicemodul._progdiagalt_off();
 if (true) break;

case 156:
//if
this.state = 165;
if (_tbl_res) { 
this.state = 158;
}
else {
this.state = 164;
}if (true) break;

case 158:
this.state = 159;
parent.__c.LogImpl("1114295054","GenTable Sucess: " +BA.ObjectToString(_tbl_res),0);
parent.__c.WaitFor("dups_weiter", ba, this, null);
this.state = 244;
return;
case 244:
this.state = 159;
_success = (Boolean) result[0];
parent.__c.LogImpl("1114295057","Fehlt Sucess: " +BA.ObjectToString(_success),0);
if (true) break;

case 159:
//if
this.state = 162;
if (_success==parent.__c.False) { 
this.state = 161;
}if (true) break;

case 161:
this.state = 162;
_finresult = (int) (3);
this.catchState = 0;
this.state = 219;
if (true) break;

case 162:
this.state = 165;
if (true) break;

case 164:
this.state = 165;
_finresult = (int) (parent.__c.Max(_finresult,1));
 if (true) break;

case 165:
this.state = 166;
 if (true) break;

case 166:
this.state = 242;
 if (true) break;

case 167:
this.state = 170;
 if (true) break;

case 169:
this.state = 170;
this.catchState = 0;
parent.__c.LogImpl("1114295069",BA.ObjectToString(parent.__c.LastException(ba)),0);
_varerr = true;
 if (true) break;

case 170:
this.state = 171;
this.catchState = 0;
 if (true) break;

case 171:
this.state = 240;
if (true) break;

case 172:
this.state = 173;
parent.__c.LogImpl("1114295074","Fin Tiefenpr\u00fcfung",0);
 if (true) break;

case 173:
//if
this.state = 215;
// Runs only when there are repeated reference groups and no error is pending. A pending error
// comes from the deep check, or from an earlier stage when the deep check had no rows to clear it.
if (_varerr==parent.__c.False && _listerefgruppen.getSize()>0) { 
this.state = 175;
}if (true) break;

case 175:
this.state = 176;
parent._poslogcheck = (int) (0);
 if (true) break;

case 176:
//try
this.state = 214;
this.catchState = 213;
this.state = 178;
continue;
case 178:
this.state = 179;
this.catchState = 213;
 if (true) break;

case 179:
//for
this.state = 211;
step210 = 1;
limit210 = (int)(_listerefgruppen.getSize()-1);
_d = parent._poslogcheck ;
this.state = 245;
if (true) break;

case 245:
this.state = 211;
if ((step210 > 0 && _d <= limit210) || (step210 < 0 && _d >= limit210)) this.state = 181;
if (true) break;

case 246:
this.state = 245;
_d = ((int)(0 + _d + step210)) ;
if (true) break;

case 181:
this.state = 182;
// As in the duplicate stage, the position stored here is the current row.
parent._poslogcheck = _d;
parent.__c.LogImpl("1114295083","Runde a: " +BA.NumberToString(_d),0);
_varstr = (String[])(_listerefgruppen.Get(_d));
_vberg = "";
_zberg = "";
 if (true) break;

case 182:
//for: first non-empty V_ column (indices 4..12)
this.state = 189;
step215 = 1;
// Columns 4 to 12 are V_IOTA to V_GMA, and the first non-empty one becomes the search term for
// vomBerg. For example, with column 4 empty and column 5 holding R1, _vberg is R1 and the search
// stops there.
limit215 = (int)(12);
_z = (int) (4) ;
this.state = 247;
if (true) break;

case 247:
this.state = 189;
if ((step215 > 0 && _z <= limit215) || (step215 < 0 && _z >= limit215)) this.state = 184;
if (true) break;

case 248:
this.state = 247;
_z = ((int)(0 + _z + step215)) ;
if (true) break;

case 184:
this.state = 185;
 if (true) break;

case 185:
//if
this.state = 188;
if (_varstr[_z].equals("")==parent.__c.False) { 
this.state = 187;
}if (true) break;

case 187:
this.state = 188;
_vberg = _varstr[_z];
// Setting the state past the loop exits it at the first hit.
this.state = 189;
if (true) break;

case 188:
this.state = 248;
 if (true) break;

case 189:
//for: first non-empty Z_ column (indices 13..21)
this.state = 196;
step221 = 1;
limit221 = (int)(21);
// The same search runs over the Z_ columns 13 to 21 to fill _zberg.
_z = (int) (13) ;
this.state = 249;
if (true) break;

case 249:
this.state = 196;
if ((step221 > 0 && _z <= limit221) || (step221 < 0 && _z >= limit221)) this.state = 191;
if (true) break;

case 250:
this.state = 249;
_z = ((int)(0 + _z + step221)) ;
if (true) break;

case 191:
this.state = 192;
 if (true) break;

case 192:
//if
this.state = 195;
if (_varstr[_z].equals("")==parent.__c.False) { 
this.state = 194;
}if (true) break;

case 194:
this.state = 195;
_zberg = _varstr[_z];
this.state = 196;
if (true) break;

case 195:
this.state = 250;
 if (true) break;

case 196:
this.state = 197;
// The picked values are matched as substrings, so a vomBerg that holds R1 among other text matches
// '%R1%'. When no value was found the pattern is '%%', which matches any non-NULL reference.
parent._starter._varfilter = "Datum = '"+_sqlliteral(parent.__c.SmartStringFormatter("",(Object)(_varstr[(int) (0)])))+"' AND Call LIKE '"+_sqlliteral(parent.__c.SmartStringFormatter("",(Object)(_varstr[(int) (1)])))+"' AND vomBerg  LIKE '%"+_sqlliteral(parent.__c.SmartStringFormatter("",(Object)(_vberg)))+"%' AND zumBerg LIKE '%"+_sqlliteral(parent.__c.SmartStringFormatter("",(Object)(_zberg)))+"%'";
parent._main._page_logview._varsort = "Datum, Zeit";
 if (true) break;

case 197:
//if
this.state = 210;
if (parent._count_cl()>0) { 
this.state = 199;
}if (true) break;

case 199:
this.state = 200;
parent.__c.WaitFor("complete", ba, this, parent._main._page_logview._generate_tbl());
this.state = 251;
return;
case 251:
this.state = 200;
_tbl_res = (Boolean) result[0];
parent._servicemodul._progdiagalt_off();
 if (true) break;

case 200:
//if
this.state = 209;
if (_tbl_res) { 
this.state = 202;
}
else {
this.state = 208;
}if (true) break;

case 202:
this.state = 203;
parent.__c.LogImpl("1114295106","GenTable Sucess: " +BA.ObjectToString(_tbl_res),0);
parent.__c.WaitFor("dups_weiter", ba, this, null);
this.state = 252;
return;
case 252:
this.state = 203;
_success = (Boolean) result[0];
parent.__c.LogImpl("1114295109","Dups Sucess: " +BA.ObjectToString(_success),0);
if (true) break;

case 203:
//if
this.state = 206;
if (_success==parent.__c.False) { 
this.state = 205;
}if (true) break;

case 205:
this.state = 206;
// On cancel this stage leaves its loop through state 211 instead of jumping to 219, so the flag
// check below still runs. The kept 3 survives that check because Max keeps the larger value.
_finresult = (int) (3);
this.state = 211;
if (true) break;

case 206:
this.state = 209;
if (true) break;

case 208:
this.state = 209;
_finresult = (int) (parent.__c.Max(_finresult,1));
 if (true) break;

case 209:
this.state = 210;
 if (true) break;

case 210:
this.state = 246;
 if (true) break;

case 211:
this.state = 214;
 if (true) break;

case 213:
this.state = 214;
this.catchState = 0;
parent.__c.LogImpl("1114295121",BA.ObjectToString(parent.__c.LastException(ba)),0);
_varerr = true;
 if (true) break;

case 214:
this.state = 215;
this.catchState = 0;
 if (true) break;

case 215:
this.state = 216;
parent.__c.LogImpl("1114295125","Ende Dups, Error aufgetreten?: " +BA.ObjectToString(_varerr),0);
if (true) break;

case 216:
//if
this.state = 219;
// _varerr here can come from this stage or from the deep check. It can also come from an earlier
// stage when _listetief had no rows to clear it.
if (_varerr) { 
this.state = 218;
}if (true) break;

case 218:
this.state = 219;
_finresult = (int) (parent.__c.Max(_finresult,1));
 if (true) break;

case 219:
this.state = 220;
// Every path that gets this far passes here, including cancels, and pauses 100 ms before the
// connection is closed.
parent.__c.Sleep(ba,this,100);
this.state = 253;
return;
case 253:
this.state = 220;
parent._sql_check.Close();
 if (true) break;

case 220:
//if
this.state = 225;
// Any non-empty category ends with result 4; otherwise the result is 0. A result kept above (1 or
// 3) is sent instead, so the file gets one result, when its check is done.
if (_listetief.getSize()+_listedups.getSize()+_listefehlt.getSize()+_listerefgruppen.getSize()>0) { 
this.state = 222;
}
else {
this.state = 224;
}if (true) break;

case 222:
this.state = 225;
parent.__c.LogImpl("1114295136","Call CheckLogFin 4",0);
parent.__c.CallSubDelayed2(ba,logcheck.getObject(),"CheckLog_Fin",(Object)(_finresult>0 ? _finresult : 4));
 if (true) break;

case 224:
this.state = 225;
parent.__c.LogImpl("1114295139","Call CheckLogFin 0",0);
parent.__c.CallSubDelayed2(ba,logcheck.getObject(),"CheckLog_Fin",(Object)(_finresult>0 ? _finresult : 0));
 if (true) break;

case 225:
this.state = -1;
 if (true) break;

            }
        }
        catch (Exception e) {
            // An exception outside any Try (catchState 0) leaves resume and ends the sub. Inside a
            // Try, the run goes on at the catch state, with LastException set for the log call
            // there.
            if (this.catchState == 0)
                throw e;
            this.state = this.catchState;
            ba.setLastException(e);
        }
    }
}
}
/**
 * Prepares a value for embedding between single quotes by doubling each quote; null becomes the
 * empty string. For example, A'B gives A''B, which SQLite reads back as A'B.
 */
private static String _sqlliteral(String _s) {
return _s == null ? "" : _s.replace("'", "''");
}
/**
 * Empty. The Wait For calls on complete take their boolean from the table build they wait on.
 */
public static void  _complete(boolean _success) throws Exception{
}
/**
 * Empty. The dups_weiter event resumes the Wait For calls in CheckLog, which read its boolean as
 * go on (true) or cancel (false).
 */
public static void  _dups_weiter(boolean _success) throws Exception{
}
/**
 * Counts the Log rows that match _varfilter in _starter. The count comes back as text and is
 * parsed, so "3" gives 3. Any failure, such as a filter that SQLite rejects, is logged and gives
 * 0, and the caller then skips the row.
 */
public static int  _count_cl() throws Exception{
int _i = 0;
try {
_i = (int) (Double.parseDouble(_sql_check.ExecQuerySingleResult("SELECT COUNT (*) FROM log WHERE "+_starter._varfilter)));
 } 
       catch (Exception e) {
			ba.setLastException(e);
__c.LogImpl("1114360326",BA.ObjectToString(__c.LastException(ba)),0);
 }
return _i;
}
/**
 * Entry point of a check run. It starts the resumable sub and returns at its first Wait For; the
 * rest runs as the dialogs are answered.
 */
public static void  _logcheck_start() throws Exception{
ResumableSub_LogCheck_start rsub = new ResumableSub_LogCheck_start(null);
rsub.resume(ba, null);
}
/**
 * Locals are kept as fields so they survive each Wait For.
 */
public static class ResumableSub_LogCheck_start extends BA.ResumableSub {
public ResumableSub_LogCheck_start(b4j.udxlog_win.logcheck parent) {
this.parent = parent;
}
b4j.udxlog_win.logcheck parent;
boolean _success = false;
int _result = 0;
anywheresoftware.b4a.objects.collections.Map _listselect = null;
String _vardatei = "";
anywheresoftware.b4a.objects.collections.List _filelist = null;
String _tmppfad = "";
String _tmpdatei = "";
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb = null;
int _i = 0;
String[] _tmpdaten = null;
int _r = 0;
int step23;
int limit23;
int step50;
int limit50;
int step66;
int limit66;
int step82;
int limit82;

/**
 * The same state machine as in CheckLog, but with no catch handling: any exception leaves resume.
 */
@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_success = false;
// Offers a positive and a negative button; the empty cancel text leaves the cancel button out.
parent._xui.Msgbox2Async(ba,parent._main._loc._localize("txt_LogCheck_F"),parent._main._loc._localize("txt_LogCheck_T"),parent._main._loc._localize("txt_LogCheck_C"),"",parent._main._loc._localize("txt_LogCheck_A"),(javafx.scene.image.Image)(parent.__c.Null));
parent.__c.WaitFor("msgbox_result", ba, this, null);
this.state = 107;
return;
case 107:
this.state = 1;
// The positive response: check the current log file. Any other response opens a multi-file
// picker.
_result = (Integer) result[0];
// The progress dialog stays up during the run. Sleep(0) returns to the message loop once before
// the next step.
parent._servicemodul._progdiagalt("Lade Daten, suche Fehler",parent._b4xpages._mainpage()._root);
parent.__c.Sleep(ba,this,0);
this.state = 108;
return;
case 108:
this.state = 1;
// Closes the shared connection before the selection is made; CheckLog opens it again for each
// file.
parent._sql_check.Close();
// Map of the selected files: each value is a [folder, file] array.
_listselect = new anywheresoftware.b4a.objects.collections.Map();
_listselect.Initialize();
 if (true) break;

case 1:
//if: the positive dialog response
this.state = 22;
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}else {
this.state = 11;
}if (true) break;

case 3:
this.state = 4;
// The current log's name comes from _gendateiname and is looked up in the set-up log folder. The
// file is stored, under key 1, only if it exists there.
_vardatei = parent._servicemodul._gendateiname();
 if (true) break;

case 4:
//if
this.state = 9;
if (parent.__c.File.Exists(parent._main._setuppage._varlogpfad,_vardatei)) { 
this.state = 6;
}else {
this.state = 8;
}if (true) break;

case 6:
this.state = 9;
_success = true;
_listselect.Put((Object)(1),(Object)(new String[]{parent._main._setuppage._varlogpfad,_vardatei}));
 if (true) break;

case 8:
this.state = 9;
// A missing file counts as no selection and leads to the noSel notice.
_success = false;
 if (true) break;

case 9:
this.state = 22;
 if (true) break;

case 11:
this.state = 12;
_filelist = new anywheresoftware.b4a.objects.collections.List();
// A multi-file picker on the log folder for db files. A list that is not initialized is treated as
// no selection.
_filelist = parent._servicemodul._browse_file_multi(parent._main._setuppage._varlogpfad,"db",parent._main._mainform);
 if (true) break;

case 12:
//if
this.state = 21;
if (_filelist.IsInitialized()) { 
this.state = 14;
}else {
this.state = 20;
}if (true) break;

case 14:
this.state = 15;
_tmppfad = "";
_tmpdatei = "";
_sb = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sb.Initialize();
 if (true) break;

case 15:
//for
this.state = 18;
step23 = 1;
limit23 = (int)(_filelist.getSize()-1);
_i = (int) (0) ;
this.state = 109;
if (true) break;

case 109:
this.state = 18;
if ((step23 > 0 && _i <= limit23) || (step23 < 0 && _i >= limit23)) this.state = 17;
if (true) break;

case 110:
this.state = 109;
_i = ((int)(0 + _i + step23)) ;
if (true) break;

case 17:
this.state = 110;
// Each full path is split into folder and name and stored under its index, so the map keeps the
// picker's order.
_tmppfad = parent.__c.File.GetFileParent(BA.ObjectToString(_filelist.Get(_i)));
_tmpdatei = parent.__c.File.GetName(BA.ObjectToString(_filelist.Get(_i)));
parent.__c.LogImpl("1114163749",_tmppfad+ "; " +_tmpdatei,0);
_listselect.Put((Object)(_i),(Object)(new String[]{_tmppfad,_tmpdatei}));
 if (true) break;

case 18:
this.state = 21;
// Success is set even for an initialized but empty list; in that case no file is checked.
_success = true;
 if (true) break;

case 20:
this.state = 21;
_success = false;
 if (true) break;

case 21:
this.state = 22;
 if (true) break;

case 22:
//if
this.state = 106;
if (_success) { 
this.state = 24;
}else {
this.state = 105;
}if (true) break;

case 24:
this.state = 25;
// Run state: the flag that lets runLogCheck check files, empty result lists, and both positions at
// 0.
parent._varchecklogrun = true;
parent._l_noerr.Initialize();
parent._l_err.Initialize();
parent._l_suc.Initialize();
parent._listelogcheck = _listselect;
parent._poslogcheck = (int) (0);
parent._poslogcheckfile = (int) (0);
// runLogCheck runs until its first Wait For. This sub then waits for RunLogCheck_fin, which comes
// once the file loop ends.
parent._runlogcheck(parent._listelogcheck);
parent.__c.WaitFor("runlogcheck_fin", ba, this, null);
this.state = 111;
return;
case 111:
this.state = 25;
// The event carries runLogCheck's cancel flag, so _success is true here when a file was cancelled.
// It only decides whether the cancel note is added to the summary.
_success = (Boolean) result[0];
_sb = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sb.Initialize();
 if (true) break;

case 25:
//if
this.state = 44;
if (parent._l_noerr.getSize()>0) { 
this.state = 27;
}if (true) break;

case 27:
this.state = 28;
_sb.Append(parent._main._loc._localize("txt_dups_noErr")).Append("\n");
_tmppfad = "";
// The entries are sorted so the files of one folder sit together. Each new folder starts with its
// full entry, and further files of that folder are added by name; for example, a; x and a; y give
// a; x, y.
parent._l_noerr.Sort(parent.__c.True);
 if (true) break;

case 28:
//for
this.state = 43;
step50 = 1;
limit50 = (int)(parent._l_noerr.getSize()-1);
_i = (int) (0) ;
this.state = 112;
if (true) break;

case 112:
this.state = 43;
if ((step50 > 0 && _i <= limit50) || (step50 < 0 && _i >= limit50)) this.state = 30;
if (true) break;

case 113:
this.state = 112;
_i = ((int)(0 + _i + step50)) ;
if (true) break;

case 30:
this.state = 31;
_tmpdaten = parent.__c.Regex.Split("; ",BA.ObjectToString(parent._l_noerr.Get(_i)));
 if (true) break;

case 31:
//if
this.state = 42;
// The split gives the folder at index 0 and the file name as the last element.
if (_tmppfad.equals(_tmpdaten[(int) (0)])==parent.__c.False) { 
this.state = 33;
}else {
this.state = 41;
}if (true) break;

case 33:
this.state = 34;
 if (true) break;

case 34:
//if
this.state = 39;
if (_sb.getLength()>0) { 
this.state = 36;
}if (true) break;

case 36:
this.state = 39;
_sb.Append("\n");
 if (true) break;

case 39:
this.state = 42;
_sb.Append(BA.ObjectToString(parent._l_noerr.Get(_i)));
 if (true) break;

case 41:
this.state = 42;
// Same folder as the previous entry, so only a comma and the file name are added.
_sb.Append(", ").Append(_tmpdaten[_tmpdaten.length-1]);
 if (true) break;

case 42:
this.state = 113;
_tmppfad = _tmpdaten[(int) (0)];
 if (true) break;

case 43:
this.state = 44;
 if (true) break;

case 44:
//if
this.state = 69;
if (parent._l_suc.getSize()>0) { 
this.state = 46;
}if (true) break;

case 46:
this.state = 47;
 if (true) break;

case 47:
//if
this.state = 52;
// A blank line separates this block from any text already in the summary.
if (_sb.getLength()>1) { 
this.state = 49;
}if (true) break;

case 49:
this.state = 52;
_sb.Append("\n").Append("\n");
 if (true) break;

case 52:
this.state = 53;
_sb.Append(parent._main._loc._localize("txt_dups_Suc")).Append("\n");
_tmppfad = "";
parent._l_suc.Sort(parent.__c.True);
 if (true) break;

case 53:
//for
this.state = 68;
step66 = 1;
limit66 = (int)(parent._l_suc.getSize()-1);
_i = (int) (0) ;
this.state = 114;
if (true) break;

case 114:
this.state = 68;
if ((step66 > 0 && _i <= limit66) || (step66 < 0 && _i >= limit66)) this.state = 55;
if (true) break;

case 115:
this.state = 114;
_i = ((int)(0 + _i + step66)) ;
if (true) break;

case 55:
this.state = 56;
_tmpdaten = parent.__c.Regex.Split("; ",BA.ObjectToString(parent._l_suc.Get(_i)));
 if (true) break;

case 56:
//if
this.state = 67;
if (_tmppfad.equals(_tmpdaten[(int) (0)])==parent.__c.False) { 
this.state = 58;
}else {
this.state = 66;
}if (true) break;

case 58:
this.state = 59;
 if (true) break;

case 59:
//if
this.state = 64;
// The _i > 0 test keeps the first entry directly under the heading; later folders each start on a
// new line.
if (_sb.getLength()>0 && _i>0) { 
this.state = 61;
}if (true) break;

case 61:
this.state = 64;
_sb.Append("\n");
 if (true) break;

case 64:
this.state = 67;
_sb.Append(BA.ObjectToString(parent._l_suc.Get(_i)));
 if (true) break;

case 66:
this.state = 67;
_sb.Append(", ").Append(_tmpdaten[_tmpdaten.length-1]);
 if (true) break;

case 67:
this.state = 115;
_tmppfad = _tmpdaten[(int) (0)];
 if (true) break;

case 68:
this.state = 69;
 if (true) break;

case 69:
//if
this.state = 94;
if (parent._l_err.getSize()>0) { 
this.state = 71;
}if (true) break;

case 71:
this.state = 72;
 if (true) break;

case 72:
//if
this.state = 77;
if (_sb.getLength()>1) { 
this.state = 74;
}if (true) break;

case 74:
this.state = 77;
_sb.Append("\n").Append("\n");
 if (true) break;

case 77:
this.state = 78;
_sb.Append(parent._main._loc._localize("txt_dups_err")).Append("\n");
_tmppfad = "";
parent._l_err.Sort(parent.__c.True);
 if (true) break;

case 78:
//for
this.state = 93;
step82 = 1;
limit82 = (int)(parent._l_err.getSize()-1);
_i = (int) (0) ;
this.state = 116;
if (true) break;

case 116:
this.state = 93;
if ((step82 > 0 && _i <= limit82) || (step82 < 0 && _i >= limit82)) this.state = 80;
if (true) break;

case 117:
this.state = 116;
_i = ((int)(0 + _i + step82)) ;
if (true) break;

case 80:
this.state = 81;
_tmpdaten = parent.__c.Regex.Split("; ",BA.ObjectToString(parent._l_err.Get(_i)));
 if (true) break;

case 81:
//if
this.state = 92;
if (_tmppfad.equals(_tmpdaten[(int) (0)])==parent.__c.False) { 
this.state = 83;
}else {
this.state = 91;
}if (true) break;

case 83:
this.state = 84;
 if (true) break;

case 84:
//if
this.state = 89;
if (_sb.getLength()>0 && _i>0) { 
this.state = 86;
}if (true) break;

case 86:
this.state = 89;
_sb.Append("\n");
 if (true) break;

case 89:
this.state = 92;
_sb.Append(BA.ObjectToString(parent._l_err.Get(_i)));
 if (true) break;

case 91:
this.state = 92;
_sb.Append(", ").Append(_tmpdaten[_tmpdaten.length-1]);
 if (true) break;

case 92:
this.state = 117;
_tmppfad = _tmpdaten[(int) (0)];
 if (true) break;

case 93:
this.state = 94;
 if (true) break;

case 94:
//if
this.state = 103;
// Only after a cancelled run is the cancel note added at the end.
if (_success) { 
this.state = 96;
}if (true) break;

case 96:
this.state = 97;
 if (true) break;

case 97:
//if
this.state = 102;
if (_sb.getLength()>0) { 
this.state = 99;
}if (true) break;

case 99:
this.state = 102;
_sb.Append("\n").Append("\n");
 if (true) break;

case 102:
this.state = 103;
_sb.Append(parent._main._loc._localize("txt_dups_abb"));
 if (true) break;

case 103:
this.state = 106;
parent._servicemodul._progdiagalt_off();
// The summary is shown once, after all files; the wait holds the final cleanup until the dialog is
// closed.
parent._xui.MsgboxAsync(ba,_sb.ToString(),parent._main._loc._localize("txt_dups_end"));
parent.__c.WaitFor("msgbox_result", ba, this, null);
this.state = 118;
return;
case 118:
this.state = 106;
_r = (Integer) result[0];
 if (true) break;

case 105:
this.state = 106;
parent._servicemodul._progdiagalt_off();
// Shown when no file was chosen or the current log file was not found.
parent._xui.MsgboxAsync(ba,parent._main._loc._localize("txt_dups_noSel"),parent._main._loc._localize("txt_noselect_file"));
parent.__c.WaitFor("msgbox_result", ba, this, null);
this.state = 119;
return;
case 119:
this.state = 106;
_r = (Integer) result[0];
 if (true) break;

case 106:
this.state = -1;
parent.__c.LogImpl("1114163842","Beende Dup Check",0);
// On both the summary path and the no-selection path, the run flag is cleared and the log view
// page is closed.
parent._varchecklogrun = false;
parent._b4xpages._closepage(parent._main._page_logview);
 if (true) break;

            }
        }
    }
}
/**
 * Empty. The Wait For calls in _logcheck_start take the dialog response from this event.
 */
public static void  _msgbox_result(int _result) throws Exception{
}
/**
 * Empty. The Wait For in _logcheck_start takes runLogCheck's cancel flag from this event.
 */
public static void  _runlogcheck_fin(boolean _abbruch) throws Exception{
}
/**
 * Creates the module's objects and gives the run state its starting values. _sql_check is only
 * created here and is opened later by CheckLog.
 */
public static String  _process_globals() throws Exception{
_fx = new anywheresoftware.b4j.objects.JFX();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_sql_check = new anywheresoftware.b4j.objects.SQL();
_mypfad = "";
_myfile = "";
_l_noerr = new anywheresoftware.b4a.objects.collections.List();
_l_err = new anywheresoftware.b4a.objects.collections.List();
_l_suc = new anywheresoftware.b4a.objects.collections.List();
_varchecklogrun = false;
_poslogcheck = (int) (0);
_listelogcheck = new anywheresoftware.b4a.objects.collections.Map();
_poslogcheck = (int) (0);
_poslogcheckfile = (int) (0);
return "";
}
/**
 * Starts the file loop with the given selection and returns its wrapper at the first Wait For. The
 * end is reported by the RunLogCheck_fin call, not through the wrapper.
 */
public static Common.ResumableSubWrapper _runlogcheck(anywheresoftware.b4a.objects.collections.Map _listselect) throws Exception{
ResumableSub_runLogCheck rsub = new ResumableSub_runLogCheck(null, _listselect);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Walks the selected files in order, one CheckLog at a time, and sorts each file's result code
 * into a list.
 */
public static class ResumableSub_runLogCheck extends BA.ResumableSub {
public ResumableSub_runLogCheck(b4j.udxlog_win.logcheck parent,anywheresoftware.b4a.objects.collections.Map _listselect) {
this.parent = parent;
this._listselect = _listselect;
}
b4j.udxlog_win.logcheck parent;
/**
 * The selection map, read by position with GetValueAt.
 */
anywheresoftware.b4a.objects.collections.Map _listselect;
/**
 * Set when a file reports code 3; it ends the loop and is sent with RunLogCheck_fin.
 */
boolean _varabbruch = false;
int _z = 0;
String[] _varstr = null;
int _result = 0;

/**
 * The same state machine as in CheckLog, with no catch handling.
 */
@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
_varabbruch = false;
 if (true) break;

case 1:
//for
this.state = 25;
step2 = 1;
limit2 = (int)(_listselect.getSize()-1);
// The loop starts at _poslogcheckfile and runs by index from there to size-1, whatever the keys
// are. For example, the single file stored under key 1 by the current-log choice is read at index
// 0.
_z = parent._poslogcheckfile ;
this.state = 26;
if (true) break;

case 26:
this.state = 25;
if ((step2 > 0 && _z <= limit2) || (step2 < 0 && _z >= limit2)) this.state = 3;
if (true) break;

case 27:
this.state = 26;
_z = ((int)(0 + _z + step2)) ;
if (true) break;

case 3:
this.state = 4;
parent._poslogcheckfile = _z;
 if (true) break;

case 4:
//if
this.state = 19;
// A file is checked only while _varchecklogrun is set; otherwise the loop moves on without
// checking it.
if (parent._varchecklogrun) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
_varstr = (String[])(_listselect.GetValueAt(_z));
parent._mypfad = _varstr[(int) (0)];
parent._myfile = _varstr[(int) (1)];
// CheckLog is started, and this loop waits for its CheckLog_Fin call, which carries the file's
// result code.
parent._checklog();
parent.__c.WaitFor("checklog_fin", ba, this, null);
this.state = 28;
return;
case 28:
this.state = 7;
_result = (Integer) result[0];
parent.__c.LogImpl("1114229261","result: " +BA.NumberToString(_result),0);
 if (true) break;

case 7:
//select
this.state = 18;
// Code 0 goes to _l_noerr, code 1 to _l_err, codes 2 and 4 to _l_suc, and code 3 sets cancel. A
// code outside 0 to 4 matches no case, and the file lands in no list.
switch (BA.switchObjectToInt(_result,(int) (0),(int) (1),(int) (2),(int) (3),(int) (4))) {
case 0: {
this.state = 9;
break; }
case 1: {
this.state = 11;
break; }
case 2: {
this.state = 13;
break; }
case 3: {
this.state = 15;
break; }
case 4: {
this.state = 17;
break; }
}
if (true) break;

case 9:
this.state = 18;
parent.__c.LogImpl("1114229265","nix gefunden in : "+parent._mypfad+ "; " +parent._myfile,0);
parent._l_noerr.Add((Object)(parent._mypfad+ "; " +parent._myfile));
 if (true) break;

case 11:
this.state = 18;
parent.__c.LogImpl("1114229269","Fehler gefunden bei verarbeiten: "+parent._mypfad+ "; " +parent._myfile,0);
parent._l_err.Add((Object)(parent._mypfad+ "; " +parent._myfile));
 if (true) break;

case 13:
this.state = 18;
parent.__c.LogImpl("1114229273","(ohne Fehler beendet), n\u00e4chste Datei",0);
parent._l_suc.Add((Object)(parent._mypfad+ "; " +parent._myfile));
 if (true) break;

case 15:
this.state = 18;
parent.__c.LogImpl("1114229277","Abbruch gedr\u00fcckt",0);
// A cancelled file is added to no list.
_varabbruch = true;
 if (true) break;

case 17:
this.state = 18;
parent.__c.LogImpl("1114229282","ohne Fehler beendet bzw. korrigiert",0);
parent._l_suc.Add((Object)(parent._mypfad+ "; " +parent._myfile));
 if (true) break;

case 18:
this.state = 19;
 if (true) break;

case 19:
//if
this.state = 24;
if (_varabbruch) { 
this.state = 21;
}if (true) break;

case 21:
// Cancel leaves the loop, so the files after it are not checked.
this.state = 25;
if (true) break;

case 24:
this.state = 27;
// After a file that was not cancelled, the row position is reset so the next file's stages start
// at row 0.
parent._poslogcheck = (int) (0);
 if (true) break;

case 25:
this.state = -1;
// Reports the end once, with the cancel flag, to the Wait For in _logcheck_start.
parent.__c.CallSubDelayed2(ba,logcheck.getObject(),"RunLogCheck_fin",(Object)(_varabbruch));
 if (true) break;

            }
        }
    }
/**
 * Bounds of the file loop, kept as fields so the loop can go on after each file's Wait For.
 */
int step2;
int limit2;
}
/**
 * Empty. CheckLog's CheckLog_Fin calls resume the Wait For in runLogCheck and hand over the file's
 * result code.
 */
public static void  _checklog_fin(int _result) throws Exception{
}
}
