/*
 * Imports GPX waypoints as summits into the Berge table of the SQLite file BergePos.db, and
 * reports the outcome to the "Setup Page" through GPX_Service_Fin with a success flag and error
 * text. _service_start dispatches on _dowhat: "Download" calls _get_data_from_db, and "Parse"
 * parses the file named by _parsfile_pfad and _parsfile_datei. _startdownload fetches _gpx_target
 * over HTTP, saves it as a temp file and hands that file to the same parser. The parser queues one
 * INSERT OR REPLACE per waypoint in a batch on the shared _sql_g_in connection and records each
 * name's locator in _starter._liste_gma, which it then writes to gma_locator.txt. While this runs,
 * _timer_dl ticks every second and pushes the shared _gpx_prog_txt into the progress dialog.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.SQL;

import b4j.example.cssutils;
import b4j.example.dateutils;

public class gpx_service {
    public static gpx_service mostCurrent = new gpx_service();
    public static BA ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.gpx_service", null);
    static {
        // Registers this class's subs with ba so that events and delayed calls can reach them by
        // name.
        ba.loadHtSubs(gpx_service.class);
        // Runs only when ba's class name ends with ShellBA; in that case SHELL and CREATE are
        // raised by hand.
        if (ba.getClass().getName().endsWith("ShellBA")) {
            ba.raiseEvent2(null, true, "SHELL", false);
            ba.raiseEvent2(null, true, "CREATE", true, "b4j.udxlog_win.gpx_service", ba);
        }
    }
public static Class<?> getObject() {
		return gpx_service.class;
	}

public static Common __c = null;
/**
 * Created in _process_globals and initialized in _service_create; _starttimer and _endtimer switch
 * it on and off, and each tick runs _timer_dl_tick.
 */
public static Timer _timer_dl = null;
public static String _parsfile_pfad = "";
public static String _parsfile_datei = "";
public static String _dowhat = "";
/**
 * Total number of waypoints queued in the current parse; it is also used in the log line for a bad
 * elevation.
 */
public static long _gpx_count = 0L;
/**
 * Waypoints queued since the last progress text; it is reset to 0 each time it reaches 10.
 */
public static long _gpx_count_tmp = 0L;
/**
 * One connection shared by the parse steps: it is opened or created before parsing and closed
 * after the batch and the locator file are written.
 */
public static SQL _sql_g_in = null;
public static String _query_gpx = "";
/**
 * URL for _startdownload; _gpx_target_neu is used only by _get_data_from_db.
 */
public static String _gpx_target = "";
public static String _gpx_target_neu = "";
/**
 * Progress text read by _timer_dl_tick; an empty string there shows "Download File".
 */
public static String _gpx_prog_txt = "";
public static String _msg_txt_old = "";
public static cssutils _cssutils = null;
public static dateutils _dateutils = null;
public static main _main = null;
public static servicemodul _servicemodul = null;
public static dbutils _dbutils = null;
public static service_zusatz_info _service_zusatz_info = null;
public static karte _karte = null;
public static get_gma_refs _get_gma_refs = null;
public static comaputilities _comaputilities = null;
public static dxcc_modul _dxcc_modul = null;
public static eqsl_upload _eqsl_upload = null;
public static gpx_modul _gpx_modul = null;
public static loc_service _loc_service = null;
public static logcheck _logcheck = null;
public static merge_service _merge_service = null;
public static setup _setup = null;
public static starter _starter = null;
public static b4xcollections _b4xcollections = null;
public static b4xpages _b4xpages = null;
public static httputils2service _httputils2service = null;
public static xuiviewsutils _xuiviewsutils = null;
public static String  _endtimer() throws Exception{
_timer_dl.setEnabled(__c.False);
return "";
}
public static String  _get_data_from_db() throws Exception{
__c.LogImpl("1112066561","Get Data from DB",0);
// Shows the localized connect text in the progress dialog before the reference data is loaded.
_servicemodul._progdiagalt_change(_main._loc._localize("txt_connect_DB"),_main._setuppage._root);
_get_gma_refs._getdatendb(_gpx_target_neu);
return "";
}
public static void  _parsegpxfile(String _gpx_pfad,String _gpx_file) throws Exception{
// parent is passed as null; parent.x expressions compile to static field access, so they work
// without an instance. The call returns to the caller at the first wait inside the sub.
ResumableSub_ParseGPXFile rsub = new ResumableSub_ParseGPXFile(null,_gpx_pfad,_gpx_file);
rsub.resume(ba, null);
}
public static class ResumableSub_ParseGPXFile extends BA.ResumableSub {
public ResumableSub_ParseGPXFile(b4j.udxlog_win.gpx_service parent,String _gpx_pfad,String _gpx_file) {
this.parent = parent;
this._gpx_pfad = _gpx_pfad;
this._gpx_file = _gpx_file;
}
b4j.udxlog_win.gpx_service parent;
String _gpx_pfad;
String _gpx_file;
String _tmperr = "";
long _varmesstime = 0L;
xml2map _xm = null;
boolean _fehler = false;
Map _parseddata = null;
String _lon = "";
String _lat = "";
String _name = "";
String _cmt = "";
String _ele = "";
Map _gpx = null;
List _wpt = null;
Map _colwpt = null;
Map _attributes = null;
Regex.MatcherWrapper _matcher1 = null;
String _loc = "";
Map _loc_m = null;
long _varmesstimediff = 0L;
long _varmessende = 0L;
Object _senderfilter = null;
boolean _success = false;
BA.IterableList waypointGroup;
int waypointIndex;
int waypointCount;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
            while (true) {
                switch (state) {
            case -1:
return;

case 0:
this.state = 1;
__c.LogImpl("1112132097","GPX Service ParseGPXFile",0);
_tmperr = "";
parent._servicemodul._progdiagalt_change(parent._main._loc._localize("txt_GPX_Verarbeite"),parent._main._setuppage._root);
if (true) break;

case 1:
this.state = 12;
// A missing BergePos.db is created together with the Berge table; an existing file is only opened,
// and only if the connection is not already open.
if (__c.File.Exists(parent._starter._pfad_service,"BergePos.db")==__c.False) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 12;
__c.LogImpl("1112132105","Datei wird angelegt (BergePos.db)",0);
parent._sql_g_in.InitializeSQLite(parent._starter._pfad_service,"BergePos.db",__c.True);
parent._query_gpx = "CREATE TABLE Berge (id INTEGER PRIMARY KEY, Berg TEXT, Lat TEXT, Lon TEXT, Cmt TEXT, Loc Text, Ele Text)";
parent._sql_g_in.ExecNonQuery(parent._query_gpx);
 if (true) break;

case 5:
this.state = 6;
__c.LogImpl("1112132110","Datei wird geöffnet",0);
 if (true) break;

case 6:
this.state = 11;
if (parent._sql_g_in.IsInitialized()==__c.False) { 
this.state = 8;
}if (true) break;

case 8:
this.state = 11;
parent._sql_g_in.InitializeSQLite(parent._starter._pfad_service,"BergePos.db",__c.True);
 if (true) break;

case 11:
this.state = 12;
;
 if (true) break;

case 12:
this.state = 13;
// Counters and the start time are reset for every run because they are static and outlive earlier
// runs.
parent._gpx_count = (long) (0);
parent._gpx_count_tmp = (long) (0);
_varmesstime = __c.DateTime.getNow();
__c.LogImpl("1112132118","StartTime: "+BA.NumberToString(_varmesstime),0);
_xm = new xml2map();
_xm._initialize(ba);
_fehler = __c.False;
if (true) break;

case 13:
this.state = 18;
// Sets catchState to 17, so any exception while parsing jumps to the error step instead of leaving
// resume.
this.catchState = 17;
this.state = 15;
if (true) break;

case 15:
this.state = 18;
this.catchState = 17;
_parseddata = new Map();
_parseddata = _xm._parse2(__c.File.OpenInput(_gpx_pfad,_gpx_file));
_fehler = __c.False;
 if (true) break;

case 17:
this.state = 18;
this.catchState = 0;
// A parse failure keeps the exception text in _tmperr, which step 60 sends to the Setup Page with
// a false flag.
_fehler = __c.True;
__c.LogImpl("1112132130","Fehler bei Parsing",0);
_tmperr = BA.ObjectToString(__c.LastException(ba));
__c.LogImpl("1112132132",_tmperr,0);
 if (true) break;

case 18:
this.state = 61;
this.catchState = 0;
if (_fehler==__c.False) { 
this.state = 20;
}else {
this.state = 60;
}if (true) break;

case 20:
this.state = 21;
__c.LogImpl("1112132136","Parsen Finish",0);
_lon = "";
_lat = "";
_name = "";
_cmt = "";
_ele = "";
_gpx = new Map();
// The XML root element "gpx" becomes a map whose "wpt" entry holds the waypoints.
_gpx = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) _parseddata.Get((Object)("gpx")));
_wpt = new List();
// a single waypoint comes as a Map, several as a List of Maps
if (_gpx.Get((Object)("wpt")) instanceof java.util.List) { 
_wpt = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List) _gpx.Get((Object)("wpt")));
 }else {
_wpt.Initialize();
_wpt.Add(_gpx.Get((Object)("wpt")));
 };
 if (true) break;

case 21:
// loop over all waypoints
this.state = 52;
_colwpt = new Map();
// The loop runs across states 62, 23 and 63; waypointIndex and waypointCount live in fields so the
// loop survives the state jumps.
waypointGroup = _wpt;
waypointIndex = 0;
waypointCount = waypointGroup.getSize();
this.state = 62;
if (true) break;

case 23:
this.state = 24;
_attributes = new Map();
// lat and lon are XML attributes, so they come from the "Attributes" map; name, cmt and ele are
// child elements.
_attributes = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) _colwpt.Get((Object)("Attributes")));
_lon = BA.ObjectToString(_attributes.Get((Object)("lon")));
_lat = BA.ObjectToString(_attributes.Get((Object)("lat")));
_name = BA.ObjectToString(_colwpt.Get((Object)("name")));
_cmt = BA.ObjectToString(_colwpt.Get((Object)("cmt")));
_ele = BA.ObjectToString(_colwpt.Get((Object)("ele")));
_matcher1 = new Regex.MatcherWrapper();
_loc = "";
// the last locator found in the comment wins
_matcher1 = __c.Regex.Matcher("[A-Z]{2}\\d{2}[A-Z]{2}",_cmt);
 if (true) break;

case 24:
this.state = 27;
if (_matcher1.Find()) { 
this.state = 26;
}if (true) break;

case 26:
this.state = 24;
_loc = _matcher1.getMatch();
 if (true) break;

case 27:
this.state = 30;
if ((_loc).equals("")) { 
this.state = 29;
}if (true) break;

case 29:
// no locator in the comment, compute it from the position
this.state = 30;
_loc_m = new Map();
_loc_m.Initialize();
// The "norm" entry of the returned map is used as the locator.
_loc_m = parent._loc_service._latlon2loc(Double.parseDouble(_lat),Double.parseDouble(_lon));
_loc = BA.ObjectToString(_loc_m.Get((Object)("norm")));
 if (true) break;

case 30:
this.state = 35;
if (_loc.equals("")==__c.False) { 
this.state = 32;
}if (true) break;

case 32:
this.state = 35;
// Keyed by name, so a later waypoint with the same name replaces the earlier locator.
parent._starter._liste_gma.Put((Object)(_name),(Object)(_loc));
 if (true) break;

case 35:
this.state = 36;
;
 if (true) break;

case 36:
this.state = 47;
// Elevation check with its own catch: a non-numeric ele such as "" throws in parseDouble and goes
// to step 46.
this.catchState = 46;
this.state = 38;
if (true) break;

case 38:
this.state = 39;
this.catchState = 46;
if (true) break;

case 39:
this.state = 44;
// Elevations up to 1.0 are stored as empty; for example "0" becomes "" while "1234.5" is kept.
if (Double.parseDouble(_ele) <= 1.0) { 
this.state = 41;
}if (true) break;

case 41:
this.state = 44;
_ele = "";
 if (true) break;

case 44:
this.state = 47;
;
 if (true) break;

case 46:
this.state = 47;
this.catchState = 0;
// Logs the record with the locator removed from the comment, matching the text that is stored.
__c.LogImpl("1112132176","Fehler Höhe bei Datensatz #"+BA.NumberToString(parent._gpx_count),0);
__c.LogImpl("1112132177",_name+", "+_lat+", "+_lon+", "+_cmt.replace(_loc,"")+", "+_loc,0);
_ele = "";
 if (true) break;

case 47:
this.state = 48;
this.catchState = 0;
// The subquery finds the id of a row whose upper-cased name matches, so a re-import replaces that
// row; a new name gets a NULL id, and SQLite then assigns a new INTEGER PRIMARY KEY. The locator
// is removed from the comment before storing, so "Peak AB12CD" is stored as "Peak ".
parent._query_gpx = "INSERT OR REPLACE INTO Berge (id, Berg, Lat, Lon, Cmt, Loc, Ele) VALUES ((SELECT id FROM Berge WHERE UPPER(Berg)=?),?,?,?,?,?,?)";
parent._sql_g_in.AddNonQueryToBatch(parent._query_gpx,__c.ArrayToList(new Object[]{(Object)(_name.toUpperCase()),(Object)(_name),(Object)(_lat),(Object)(_lon),(Object)(_cmt.replace(_loc,"")),(Object)(_loc),(Object)(_ele)}));
parent._gpx_count += 1L;
parent._gpx_count_tmp += 1L;
 if (true) break;

case 48:
this.state = 51;
// After every 10 waypoints the text becomes "Lade Summit # 10", "# 20" and so on; the timer shows
// it on its next tick.
if (parent._gpx_count_tmp>=10L) { 
this.state = 50;
}if (true) break;

case 50:
this.state = 51;
parent._gpx_prog_txt = "Lade Summit # "+BA.NumberToString(parent._gpx_count);
parent._gpx_count_tmp = 0L;
__c.LogImpl("1112132190",parent._gpx_prog_txt,0);
 if (true) break;

case 51:
this.state = 63;
;
 if (true) break;

case 52:
this.state = 53;
// Time spent parsing and queueing, in milliseconds, before the batch runs.
_varmesstimediff = (long) (__c.DateTime.getNow()-_varmesstime);
_varmessende = __c.DateTime.getNow();
__c.LogImpl("1112132201","EndTime: "+BA.NumberToString(_varmessende),0);
__c.LogImpl("1112132202","DiffTime: "+BA.NumberToString(_varmesstimediff),0);
parent._gpx_prog_txt = parent._main._loc._localizeparams("txt_GPX_Save",__c.ArrayToList(new String[]{BA.NumberToString(parent._gpx_count),parent._main._loc._localize("txt_GPX_Save_Summits")}));
// The batch runs asynchronously; the wait is filtered on the returned sender, and result[0] in
// step 64 carries the success flag.
_senderfilter = parent._sql_g_in.ExecNonQueryBatch(ba,"SQL");
__c.WaitFor("sql_nonquerycomplete", ba, this, _senderfilter);
this.state = 64;
return;

case 53:
this.state = 58;
this.catchState = 57;
this.state = 55;
if (true) break;

case 55:
this.state = 58;
this.catchState = 57;
// The full _liste_gma map, including entries from earlier runs, is written out; a failure is only
// logged and does not stop the run.
__c.File.WriteMap(parent._starter._liste_gma_pos,"gma_locator.txt",parent._starter._liste_gma);
 if (true) break;

case 57:
this.state = 58;
this.catchState = 0;
__c.LogImpl("1112132215","Save GMA_Locator.txt fehlgeschlagen",0);
__c.LogImpl("1112132216",parent._servicemodul._http_err_check(__c.LastException(ba).getMessage(),"GPX_Save_GMA_Locator"),0);
 if (true) break;

case 58:
this.state = 61;
this.catchState = 0;
// The short sleep yields before step 65 closes the database and reports success.
__c.Sleep(ba,this,(int) (100));
this.state = 65;
return;

case 60:
this.state = 61;
__c.CallSubNew3(ba,parent._b4xpages._getpage("Setup Page"),"GPX_Service_Fin",(Object)(__c.False),(Object)(_tmperr));
if (true) break;

case 61:
this.state = -1;
;
if (true) break;

case 62:
this.state = 52;
// The current waypoint is wrapped as a Map before step 23; when the index reaches the count,
// control goes to step 52 to run the batch.
if (waypointIndex < waypointCount) {
this.state = 23;
_colwpt = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) waypointGroup.Get(waypointIndex));
}if (true) break;

case 63:
this.state = 62;
waypointIndex++;
if (true) break;

case 64:
this.state = 53;
_success = (Boolean) result[0];
;
__c.LogImpl("1112132209","NonQuery: "+BA.ObjectToString(_success),0);
 if (true) break;

case 65:
this.state = 61;
;
parent._sql_g_in.Close();
// "-" is shown instead of an empty text, because an empty text would make the timer show "Download
// File".
parent._gpx_prog_txt = "-";
_varmesstimediff = (long) (__c.DateTime.getNow()-_varmesstime);
_varmessende = __c.DateTime.getNow();
__c.LogImpl("1112132227","EndTime_2: "+BA.NumberToString(_varmessende),0);
__c.LogImpl("1112132228","DiffTime_2: "+BA.NumberToString(_varmesstimediff),0);
// The true flag is reported after the batch whatever value _success had; that value is only
// logged.
__c.CallSubNew3(ba,parent._b4xpages._getpage("Setup Page"),"GPX_Service_Fin",(Object)(__c.True),(Object)(""));
 if (true) break;

default:
if (true) break;
                }
            }
        } catch (Exception e) {
            // With catchState 0 there is no active handler, so the exception propagates. Otherwise
            // control resumes at the catch state, and the exception is stored so that
            // LastException returns it.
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
 * Empty handler named after the event that step 368 waits for; the result reaches the waiting sub
 * through WaitFor.
 */
public static void  _sql_nonquerycomplete(boolean _success) throws Exception{
}
public static String  _process_globals() throws Exception{
// _sql_g_in starts uninitialized; the parse steps open it when needed.
_timer_dl = new Timer();
_parsfile_pfad = "";
_parsfile_datei = "";
_dowhat = "";
_gpx_count = 0L;
_gpx_count_tmp = 0L;
_sql_g_in = new SQL();
_query_gpx = "";
_gpx_target = "";
_gpx_target_neu = "";
_gpx_prog_txt = "";
_msg_txt_old = "";
return "";
}
public static String  _service_create() throws Exception{
// Ticks every 1000 ms; the event prefix timer_dl routes each tick to _timer_dl_tick.
_timer_dl.Initialize(ba,"timer_dl",(long) (1000));
return "";
}
public static String  _service_start() throws Exception{
__c.LogImpl("1111738881","GPX Service Start",0);
// "Download" maps to 0 and "Parse" to 1; any other value does nothing.
switch (BA.switchObjectToInt(_dowhat,"Download","Parse")) {
case 0:
_get_data_from_db();
 break;
case 1:
_servicemodul._progdiagalt("Parse File",_main._setuppage._root);
_parsegpxfile(_parsfile_pfad,_parsfile_datei);
 break;
default:
 break;
}
;
return "";
}
public static void  _startdownload() throws Exception{
ResumableSub_StartDownload rsub = new ResumableSub_StartDownload(null);
rsub.resume(ba, null);
}
public static class ResumableSub_StartDownload extends BA.ResumableSub {
public ResumableSub_StartDownload(b4j.udxlog_win.gpx_service parent) {
this.parent = parent;
}
b4j.udxlog_win.gpx_service parent;
httpjob _h_dl_gpx = null;
File.InputStreamWrapper _instr = null;
File.OutputStreamWrapper _out = null;
String _sreturn = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
__c.LogImpl("1112001025","GPX Service StartDL",0);
__c.LogImpl("1112001026",parent._gpx_target,0);
parent._gpx_prog_txt = "Download File";
// The delayed call enables the timer after this message has been handled, not right away.
__c.CallSubDelayed(ba,getObject(),"StartTimer");
parent._servicemodul._progdiagalt_change("Download File",parent._main._setuppage._root);
_h_dl_gpx = new httpjob();
// The httpjob is created with this module as the event target, and the wait is filtered on this
// job object.
_h_dl_gpx._initialize(ba,"",getObject());
_h_dl_gpx._download(parent._gpx_target);
__c.WaitFor("jobdone", ba, this, (Object)(_h_dl_gpx));
this.state = 10;
return;
case 10:
this.state = 1;
_h_dl_gpx = (httpjob) result[0];
;
 if (true) break;

case 1:
this.state = 4;
// After a failed first attempt the same job object is released, re-initialized and reused for the
// second request.
if (_h_dl_gpx._success==__c.False) { 
this.state = 3;
}if (true) break;

case 3:
// retry, falling back from https to http
this.state = 4;
_h_dl_gpx._release();
_h_dl_gpx._initialize(ba,"",getObject());
_h_dl_gpx._download(parent._gpx_target.replace("https","http"));
__c.WaitFor("jobdone", ba, this, (Object)(_h_dl_gpx));
this.state = 11;
return;
case 11:
this.state = 4;
_h_dl_gpx = (httpjob) result[0];
;
 if (true) break;

case 4:
this.state = 9;
if (_h_dl_gpx._success) { 
this.state = 6;
}else {
this.state = 8;
}if (true) break;

case 6:
this.state = 9;
__c.LogImpl("1112001053","DL Success!",0);
_instr = new File.InputStreamWrapper();
_instr = _h_dl_gpx._getinputstream();
_out = new File.OutputStreamWrapper();
// Append is false, so each download overwrites the previous DownloadGPXFile.gpx in the temp
// folder.
_out = __c.File.OpenOutput(__c.File.getDirTemp(),"DownloadGPXFile.gpx",__c.False);
__c.File.Copy2((java.io.InputStream)(_instr.getObject()),(java.io.OutputStream)(_out.getObject()));
_out.Close();
_h_dl_gpx._release();
// Sleep(0) yields once before parsing, so pending events are handled first.
__c.Sleep(ba,this,(int) (0));
this.state = 12;
return;
case 12:
this.state = 9;
;
__c.LogImpl("1112001059","Stream/Copy Fin",0);
// The timer stays enabled, so the dialog goes on to show parse progress from _gpx_prog_txt.
_parsegpxfile(__c.File.getDirTemp(),"DownloadGPXFile.gpx");
 if (true) break;

case 8:
this.state = 9;
_sreturn = _h_dl_gpx._errormessage;
__c.LogImpl("1112001064","GPX Service Error: "+_sreturn,0);
_h_dl_gpx._release();
// On failure the timer is stopped and the HTTP error text is passed to the Setup Page.
_endtimer();
__c.CallSubNew3(ba,_b4xpages._getpage("Setup Page"),"GPX_Service_Fin",(Object)(__c.False),(Object)(_sreturn));
 if (true) break;

case 9:
this.state = -1;
;
if (true) break;

default:
if (true) break;
            }
        }
    }
}
public static void  _jobdone(httpjob _job) throws Exception{
}
public static String  _starttimer() throws Exception{
_timer_dl.setEnabled(__c.True);
return "";
}
public static String  _timer_dl_tick() throws Exception{
String _msg_txt = "";
try { _msg_txt = "";
// An empty progress text falls back to "Download File".
if (_gpx_prog_txt.length()<1) { 
_msg_txt = "Download File";
 }else {
_msg_txt = _gpx_prog_txt;
 };
 } 
       catch (Exception e11) {
			ba.setLastException(e11);
__c.LogImpl("1111804429",BA.ObjectToString(__c.LastException(ba)),0);
 };
// The dialog is updated only when the text changes; "Lade Summit # 10" is sent once, not on every
// tick until "# 20".
if ((_msg_txt).equals(_msg_txt_old) == false) { 
_servicemodul._progdiagalt_change(_msg_txt,_main._setuppage._root);
_msg_txt_old = _msg_txt;
 };
return "";
}
}
