/*
 * Uploads two lists of ADIF record lines, a home list and a portable list, to the eQSL ImportADIF
 * web form and sends a summary to the main module. The start routine resets the shared counters,
 * uploads the home list and, only if that succeeded, the portable list. Each list is written to
 * one temp file in blocks of up to 200 records, each block headed by the ADIF header lines, and
 * each block is posted as multipart form data. The HTML reply is scanned for added records,
 * duplicates and a login mismatch. Steps pass results through delayed sub calls caught by Wait
 * For, and all credentials, counters and lists are static state the caller fills before starting.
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
import anywheresoftware.b4j.objects.JFX;

import b4j.example.cssutils;
import b4j.example.dateutils;

public class eqsl_upload {
public static eqsl_upload mostCurrent = new eqsl_upload();
/**
 * Module context through which the delayed sub calls and Wait For events of this module are
 * routed.
 */
public static BA ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.eqsl_upload", null);
public static Common __c;
public static JFX _fx;
/**
 * The first credential pair is used for the home list and the second for the portable list.
 */
public static String _eqsl_pw_1;
public static String _eqsl_user_1;
public static String _eqsl_pw_2;
public static String _eqsl_user_2;
/**
 * Counters are shared by all three resumable subs and are reset only by the start routine and by
 * _process_globals, so their values accumulate across both lists and every block.
 */
public static int _successcounter;
public static int _dupcounter;
public static int _countqsos;
public static int _countmengeupload;
public static int _countuploaded;
/**
 * Lines written at the top of every block file; the caller must fill it before the upload starts.
 */
public static List _adif_header;
public static List _liste_home;
public static List _liste_port;
public static cssutils _cssutils;
public static dateutils _dateutils;
public static main _main;
public static servicemodul _servicemodul;
public static dbutils _dbutils;
public static service_zusatz_info _service_zusatz_info;
public static karte _karte;
public static get_gma_refs _get_gma_refs;
public static comaputilities _comaputilities;
public static dxcc_modul _dxcc_modul;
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
ba.loadHtSubs(eqsl_upload.class);
if (ba.getClass().getName().endsWith("ShellBA")) {
ba.raiseEvent2(null, true, "SHELL", false);
ba.raiseEvent2(null, true, "CREATE", true, "b4j.udxlog_win.eqsl_upload", ba);
}
__c = null;
_fx = null;
_eqsl_pw_1 = "";
_eqsl_user_1 = "";
_eqsl_pw_2 = "";
_eqsl_user_2 = "";
_successcounter = 0;
_dupcounter = 0;
_countqsos = 0;
_countmengeupload = 0;
_countuploaded = 0;
_adif_header = null;
_liste_home = null;
_liste_port = null;
_cssutils = null;
_dateutils = null;
_main = null;
_servicemodul = null;
_dbutils = null;
_service_zusatz_info = null;
_karte = null;
_get_gma_refs = null;
_comaputilities = null;
_dxcc_modul = null;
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

public static Class<?> getObject() {
return eqsl_upload.class;
}

/**
 * Runs the whole upload as a resumable sub; the caller returns at the first Wait For and the rest
 * continues as events arrive.
 */
public static void  _eqsl_service_start() throws Exception{
ResumableSub_eQSL_Service_Start rsub = new ResumableSub_eQSL_Service_Start(null);
rsub.resume(ba, null);
}
public static class ResumableSub_eQSL_Service_Start extends BA.ResumableSub {
public ResumableSub_eQSL_Service_Start(b4j.udxlog_win.eqsl_upload parent) {
this.parent = parent;
}
b4j.udxlog_win.eqsl_upload parent;
boolean _erfolg = false;
StringBuilderWrapper _txtret = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
//C
state = 1;
anywheresoftware.b4a.keywords.Common.LogImpl("1107872257","Start Sevice eQSL",0);
parent._successcounter = (int) (0);
parent._dupcounter = (int) (0);
parent._countqsos = (int) (0);
parent._countuploaded = (int) (0);
// Total of both lists, used as the denominator in the progress text, for example 450 home plus 50
// portable gives "/500".
parent._countmengeupload = (int) (parent._liste_home.getSize()+parent._liste_port.getSize());
if (true) break;

case 1:
//if
state = 6;
// An empty second user name falls back to the home user name, and an empty second password falls
// back to the home password, so both fields are filled in before the portable upload.
if ((parent._eqsl_user_2).equals("")) { 
state = 3;
}if (true) break;

case 3:
//C
state = 6;
// without a second account the home account is used for the portable list
parent._eqsl_user_2 = parent._eqsl_user_1;
if (true) break;

case 6:
//C
state = 7;
;
if (true) break;

case 7:
//if
state = 12;
if ((parent._eqsl_pw_2).equals("")) { 
state = 9;
}if (true) break;

case 9:
//C
state = 12;
parent._eqsl_pw_2 = parent._eqsl_pw_1;
if (true) break;

case 12:
//C
state = 13;
;
// Upload_Liste is started by a delayed call, and its result comes back as the upload_liste_fin
// event, whose first argument is the success flag.
anywheresoftware.b4a.keywords.Common.CallSubDelayed3(ba,parent.getObject(),"Upload_Liste",(Object)(parent._liste_home),(Object)("Home"));
anywheresoftware.b4a.keywords.Common.WaitFor("upload_liste_fin", ba, this, null);
this.state = 21;
return;
case 21:
//C
this.state = 13;
_erfolg = (Boolean) result[0];
;
anywheresoftware.b4a.keywords.Common.LogImpl("1107872278"," Upload Home erfolgt: "+BA.ObjectToString(_erfolg),0);
if (true) break;

case 13:
//if
state = 16;
// The portable list is uploaded only when the home list succeeded, so a login failure on the home
// account stops both uploads.
if (_erfolg) { 
state = 15;
}if (true) break;

case 15:
//C
state = 16;
anywheresoftware.b4a.keywords.Common.CallSubDelayed3(ba,parent.getObject(),"Upload_Liste",(Object)(parent._liste_port),(Object)("Port"));
anywheresoftware.b4a.keywords.Common.WaitFor("upload_liste_fin", ba, this, null);
this.state = 22;
return;
case 22:
//C
this.state = 16;
_erfolg = (Boolean) result[0];
;
anywheresoftware.b4a.keywords.Common.LogImpl("1107872282"," Upload Port erfolgt: "+BA.ObjectToString(_erfolg),0);
if (true) break;

case 16:
//C
state = 17;
;
_txtret = new StringBuilderWrapper();
_txtret.Initialize();
// "Verarbeitet" adds duplicates to added records and compares the sum with the size of both lists,
// for example 150 added and 30 duplicates out of 200 gives "180 von 200".
_txtret.Append(anywheresoftware.b4a.keywords.Common.CRLF+"<BR>"+"Add Success: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent._successcounter))+anywheresoftware.b4a.keywords.Common.CRLF+"<BR>"+"Dups: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent._dupcounter))+anywheresoftware.b4a.keywords.Common.CRLF+"<BR>"+"Verarbeitet: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent._dupcounter+parent._successcounter))+" von "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent._liste_home.getSize()+parent._liste_port.getSize()))+"\t"+anywheresoftware.b4a.keywords.Common.CRLF);
if (true) break;

case 17:
//if
state = 20;
// The localized credential error text is appended whenever the last list result is False, which
// also happens after an HTTP failure.
if (!_erfolg) { 
state = 19;
}if (true) break;

case 19:
//C
state = 20;
_txtret.Append(anywheresoftware.b4a.keywords.Common.CRLF);
_txtret.Append("<BR>");
_txtret.Append(anywheresoftware.b4a.keywords.Common.CRLF);
_txtret.Append("<BR>");
_txtret.Append(parent.mostCurrent._main._loc._localize("txt_UserPass_err"));
if (true) break;

case 20:
//C
state = -1;
;
// The summary goes to main's UploadToeQSL_Fin, and then the progress dialog is switched off.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,(Object)(parent.mostCurrent._main.getObject()),"UploadToeQSL_Fin",(Object)(_txtret.ToString()));
anywheresoftware.b4a.keywords.Common.LogImpl("1107872299","eQSL Upload Beendet",0);
parent.mostCurrent._servicemodul._progdiagalt_off();
if (true) break;

            }
        }
    }
}
/**
 * Target of the event that Upload_Liste raises; the value goes to the sub waiting on it, so the
 * body stays empty.
 */
public static void  _upload_liste_fin(boolean _suc) throws Exception{
}
/**
 * Returns False only when a reply line contains the eQSL user and password mismatch text; added
 * and duplicate counts go into the shared counters. If the reply has no BODY tag, indexing
 * _body[1] throws, the exception is logged and True is returned.
 */
public static boolean  _parsehtml(String _sresult) throws Exception{
String[] _body = null;
String[] _antwort = null;
String[] _aritem = null;
boolean _suc = false;
anywheresoftware.b4a.keywords.Common.LogImpl("1108068865","ParseHTML",0);
anywheresoftware.b4a.keywords.Common.LogImpl("1108068866",_sresult,0);
_suc = anywheresoftware.b4a.keywords.Common.True;
try {
// only the part after the BODY tag is evaluated, line by line
_body = Regex.Split2("BODY>",Regex.CASE_INSENSITIVE,_sresult);
// every "br>" or "BR>" ends a line
_antwort = Regex.Split2("br>",Regex.CASE_INSENSITIVE,_body[1]);
// Each line containing "bad record: duplicate" adds one to the duplicate count.
final int limit1 = _antwort.length-1;
for (int _i = 0; _i <= limit1; _i++) {
if (_antwort[_i].toLowerCase().contains("bad record: duplicate")) {
_dupcounter = (int) (_dupcounter+1);
}
if (_antwort[_i].toLowerCase().contains("records add")) {
// A line such as "Result: 12 out of 12 records added" is split at "out of", and then "result:" is
// removed from the left part and it is trimmed to "12", which is added to the success count.
_aritem = Regex.Split2("out of",Regex.CASE_INSENSITIVE,_antwort[_i]);
_successcounter = (int) (_successcounter+Double.parseDouble(_aritem[0].toLowerCase().replace("result:","").trim()));
}
if (_antwort[_i].toLowerCase().contains("no match on eqsl_user/eqsl_pswd")) {
_suc = anywheresoftware.b4a.keywords.Common.False;
}
}
} catch (Exception e) {
ba.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("1108068885","Fehler bei ParseHTML",0);
anywheresoftware.b4a.keywords.Common.LogImpl("1108068886",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
}
anywheresoftware.b4a.keywords.Common.LogImpl("1108068889",BA.ObjectToString(_suc),0);
return _suc;
}
/**
 * Sets the module's globals to their starting values: empty credentials, zero counters and new
 * empty lists.
 */
public static String  _process_globals() throws Exception{
_fx = new JFX();
_eqsl_pw_1 = "";
_eqsl_user_1 = "";
_eqsl_pw_2 = "";
_eqsl_user_2 = "";
_successcounter = (int) (0);
_dupcounter = (int) (0);
_countqsos = (int) (0);
_countmengeupload = (int) (0);
_countuploaded = (int) (0);
_adif_header = new List();
_liste_home = new List();
_liste_port = new List();
return "";
}
/**
 * Starts the per-list upload; the callers in this module ignore the returned wrapper and wait for
 * the upload_liste_fin event instead.
 */
public static anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _upload_liste(List _adif_liste_ul,String _homeport) throws Exception{
ResumableSub_Upload_Liste rsub = new ResumableSub_Upload_Liste(null,_adif_liste_ul,_homeport);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_Upload_Liste extends BA.ResumableSub {
public ResumableSub_Upload_Liste(b4j.udxlog_win.eqsl_upload parent,List _adif_liste_ul,String _homeport) {
this.parent = parent;
this._adif_liste_ul = _adif_liste_ul;
this._homeport = _homeport;
}
b4j.udxlog_win.eqsl_upload parent;
List _adif_liste_ul;
String _homeport;
/**
 * One writer is reused for every block file; it is closed before each upload and opened again for
 * the next block.
 */
File.TextWriterWrapper _tw = null;
/**
 * Set to 1 once a block upload fails; it then keeps the last block from being uploaded.
 */
byte _abbruch = 0;
int _maxqsos = 0;
int _z = 0;
String _txt_v = "";
String _txt = "";
boolean _suc = false;
int step9;
int limit9;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this, null);
return;

case 0:
//C
this.state = 1;
anywheresoftware.b4a.keywords.Common.LogImpl("1107937793","Upload_Liste: "+_homeport+", "+BA.NumberToString(_adif_liste_ul.getSize()),0);
_tw = new File.TextWriterWrapper();
_abbruch = (byte) 0;
// the list is uploaded in blocks of maxqsos + 1 QSOs
_maxqsos = (int) (199);
if (true) break;

case 1:
//if
this.state = 34;
// An empty list skips all file work and reports True, so an empty portable list does not count as
// a failure.
if (_adif_liste_ul.getSize()>0) { 
this.state = 3;
}else {
this.state = 33;
}if (true) break;

case 3:
//C
this.state = 4;
File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirTemp(),"UDXLog_eQSL_Upload_tmp.adi");
// Opening without append starts the temp file empty, and every block file begins with the header
// lines.
_tw.Initialize(anywheresoftware.b4a.keywords.Common.File.OpenOutput(anywheresoftware.b4a.keywords.Common.File.getDirTemp(),"UDXLog_eQSL_Upload_tmp.adi",anywheresoftware.b4a.keywords.Common.False).getObject());
_tw.WriteList(parent.mostCurrent._adif_header);
parent._countqsos = (int) (0);
if (true) break;

case 4:
//for
this.state = 21;
step9 = 1;
// The loop runs over every record index from 0 to size-1, and state 36 is the increment step.
limit9 = (int) (_adif_liste_ul.getSize()-1);
_z = (int) (0) ;
this.state = 35;
if (true) break;

case 35:
//C
this.state = 21;
if (step9 > 0 && _z <= limit9 || step9 < 0 && _z >= limit9) this.state = 6;
if (true) break;

case 36:
//C
this.state = 35;
_z = _z + step9 ;
if (true) break;

case 6:
//C
this.state = 7;
_tw.WriteLine(BA.ObjectToString(_adif_liste_ul.Get(_z)));
// _countqsos counts records in the current block, while _countuploaded counts across all blocks
// and both lists.
parent._countqsos = (int) (parent._countqsos+1);
parent._countuploaded = (int) (parent._countuploaded+1);
if (true) break;

case 7:
//if
this.state = 20;
// The block is sent after the 200th record, because the counter must exceed 199.
if (parent._countqsos>_maxqsos) { 
this.state = 9;
}if (true) break;

case 9:
//C
this.state = 10;
// The file is closed first so that all written lines are on disk before the multipart upload reads
// it.
_tw.Close();
// Index of the block's first record in the progress text, for example 400 uploaded minus 200 in
// the block gives "QSO 200 - 400/500".
_txt_v = BA.NumberToString(parent._countuploaded-parent._countqsos);
_txt = parent.mostCurrent._main._loc._localize("txt_UpFile_eQSL")+anywheresoftware.b4a.keywords.Common.CRLF+"QSO "+_txt_v+" - "+BA.NumberToString(parent._countuploaded)+"/"+BA.NumberToString(parent._countmengeupload);
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,(Object)(parent.mostCurrent._main.getObject()),"ProgDiagAlt_Change",(Object)(_txt));
if (true) break;

case 10:
//if
this.state = 15;
if ((_homeport).equals("Home")) { 
this.state = 12;
}else {
this.state = 14;
}if (true) break;

case 12:
//C
this.state = 15;
anywheresoftware.b4a.keywords.Common.LogImpl("1107937821","4-Upload Home",0);
// The upload is not awaited through its wrapper; its result arrives as the UploadFile_Fin event,
// which is raised by a delayed call and so lands after the Wait For below is registered.
_uploadfile(parent._eqsl_user_1,parent._eqsl_pw_1);
 if (true) break;

case 14:
//C
this.state = 15;
anywheresoftware.b4a.keywords.Common.LogImpl("1107937824","5-Upload Port",0);
_uploadfile(parent._eqsl_user_2,parent._eqsl_pw_2);
 if (true) break;

case 15:
//C
this.state = 16;
;
anywheresoftware.b4a.keywords.Common.WaitFor("uploadfile_fin", ba, this, null);
this.state = 37;
return;
case 37:
//C
this.state = 16;
_suc = (Boolean) result[0];
;
if (true) break;

case 16:
//if
this.state = 19;
if (_suc==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 18;
}if (true) break;

case 18:
//C
this.state = 19;
// a failed block stops the upload of the rest of the list
_abbruch = (byte) (1);
// Jumping to state 21 leaves the loop. The writer is still closed there, and the final upload is
// skipped because _suc is False and _abbruch is 1.
this.state = 21;
if (true) break;

case 19:
//C
this.state = 20;
;
// A fresh block file starts with the header again, and the block counter is reset while the total
// counter keeps going.
_tw.Initialize(anywheresoftware.b4a.keywords.Common.File.OpenOutput(anywheresoftware.b4a.keywords.Common.File.getDirTemp(),"UDXLog_eQSL_Upload_tmp.adi",anywheresoftware.b4a.keywords.Common.False).getObject());
_tw.WriteList(parent.mostCurrent._adif_header);
parent._countqsos = (int) (0);
 if (true) break;

case 20:
//C
this.state = 36;
;
 if (true) break;

case 21:
//C
this.state = 22;
;
// After a normal loop end this closes the last, partly filled block so it can be uploaded.
_tw.Close();
if (true) break;

case 22:
//if
this.state = 31;
// _suc still holds the result of the last block upload, or its initial False when no full block
// was sent; _abbruch is 0 when no block failed, so a list shorter than 200 records still gets its
// single upload here.
if (_suc || _abbruch==0) { 
this.state = 24;
}if (true) break;

case 24:
//C
this.state = 25;
_txt_v = BA.NumberToString(parent._countuploaded-parent._countqsos);
_txt = parent.mostCurrent._main._loc._localize("txt_UpFile_eQSL")+anywheresoftware.b4a.keywords.Common.CRLF+"QSO "+_txt_v+" - "+BA.NumberToString(parent._countuploaded)+"/"+BA.NumberToString(parent._countmengeupload);
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,(Object)(parent.mostCurrent._main.getObject()),"ProgDiagAlt_Change",(Object)(_txt));
if (true) break;

case 25:
//if
this.state = 30;
if ((_homeport).equals("Home")) { 
this.state = 27;
}else {
this.state = 29;
}if (true) break;

case 27:
//C
this.state = 30;
anywheresoftware.b4a.keywords.Common.LogImpl("1107937849","6-Upload Home",0);
_uploadfile(parent._eqsl_user_1,parent._eqsl_pw_1);
 if (true) break;

case 29:
//C
this.state = 30;
anywheresoftware.b4a.keywords.Common.LogImpl("1107937852","7-Upload Port",0);
_uploadfile(parent._eqsl_user_2,parent._eqsl_pw_2);
 if (true) break;

case 30:
//C
this.state = 31;
;
anywheresoftware.b4a.keywords.Common.WaitFor("uploadfile_fin", ba, this, null);
this.state = 38;
return;
case 38:
//C
this.state = 31;
_suc = (Boolean) result[0];
;
 if (true) break;

case 31:
//C
this.state = 34;
;
 if (true) break;

case 33:
//C
this.state = 34;
_suc = anywheresoftware.b4a.keywords.Common.True;
 if (true) break;

case 34:
//C
this.state = -1;
;
anywheresoftware.b4a.keywords.Common.LogImpl("1107937861","Upload Liste Suc: "+BA.ObjectToString(_suc),0);
// The list result is returned to the start routine as the Upload_liste_Fin event.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,parent.getObject(),"Upload_liste_Fin",(Object)(_suc));
if (true) break;

            }
        }
    }
}
/**
 * Target of the event that UploadFile raises; Upload_Liste's Wait For receives the flag, so the
 * body stays empty.
 */
public static void  _uploadfile_fin(boolean _suc) throws Exception{
}
/**
 * Posts the current temp file with the given account and reports success as the UploadFile_Fin
 * event.
 */
public static anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _uploadfile(String _user,String _pw) throws Exception{
ResumableSub_UploadFile rsub = new ResumableSub_UploadFile(null,_user,_pw);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_UploadFile extends BA.ResumableSub {
public ResumableSub_UploadFile(b4j.udxlog_win.eqsl_upload parent,String _user,String _pw) {
this.parent = parent;
this._user = _user;
this._pw = _pw;
}
b4j.udxlog_win.eqsl_upload parent;
String _user;
String _pw;
httpjob _h_eqsl = null;
Map _nv = null;
boolean _sucret = false;
httpjob._multipartfiledata _fd = null;
String _sresult = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this, null);
return;

case 0:
//C
this.state = 1;
_h_eqsl = new httpjob();
_fd = new httpjob._multipartfiledata();
_sucret = anywheresoftware.b4a.keywords.Common.False;
anywheresoftware.b4a.keywords.Common.LogImpl("1108003329","Upload eQSL File",0);
_fd.Initialize();
_fd.Dir /*String*/  = anywheresoftware.b4a.keywords.Common.File.getDirTemp();
_fd.FileName /*String*/  = "UDXLog_eQSL_Upload_tmp.adi";
// The file goes in the multipart part named "Filename"; the map below supplies the remaining form
// fields, including the account name and password.
_fd.KeyName /*String*/  = "Filename";
_fd.ContentType /*String*/  = "application/octet-stream";
_nv = new Map();
_nv.Initialize();
_nv.Put((Object)("EQSL_USER"),(Object)(_user));
_nv.Put((Object)("EQSL_PSWD"),(Object)(_pw));
_nv.Put((Object)("FILE"),(Object)("UDXLog_eQSL_Upload_tmp.adi"));
_nv.Put((Object)("SUBMIT"),(Object)("Upload It"));
// With this module as target, the job's completion is raised as this module's jobdone event, and
// the Wait For below only accepts it from this job.
_h_eqsl._initialize(ba,"",eqsl_upload.getObject());
_h_eqsl._postmultipart("https://www.eQSL.cc/qslcard/ImportADIF.cfm",_nv,anywheresoftware.b4a.keywords.Common.ArrayToList((new Object[] {(Object)(_fd)})));
// two minutes
_h_eqsl._getrequest().setTimeout(2*60*1000);
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", ba, this, _h_eqsl);
this.state = 7;
return;
case 7:
//C
this.state = 1;
_h_eqsl = (httpjob) result[0];
;
if (true) break;

case 1:
//if
this.state = 6;
// An HTTP failure logs the job's error message and reports False without parsing anything.
if (_h_eqsl._success /*boolean*/ ) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
//C
this.state = 6;
_sresult = _h_eqsl._getstring /*String*/ ();
_sucret = _parsehtml(_sresult);
 if (true) break;

case 5:
//C
this.state = 6;
_sucret = anywheresoftware.b4a.keywords.Common.False;
anywheresoftware.b4a.keywords.Common.LogImpl("1108003358",_h_eqsl._errormessage /*String*/ ,0);
 if (true) break;

case 6:
//C
this.state = -1;
;
anywheresoftware.b4a.keywords.Common.LogImpl("1108003361","Upload File Fin: "+BA.ObjectToString(_sucret),0);
// The job is released on both paths before the result is passed on.
_h_eqsl._release();
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,parent.getObject(),"UploadFile_Fin",(Object)(_sucret));
if (true) break;

            }
        }
    }
}
/**
 * Target of the job's completion event; the waiting UploadFile sub receives the job, so the body
 * stays empty.
 */
public static void  _jobdone(httpjob _h_eqsl) throws Exception{
}
}
