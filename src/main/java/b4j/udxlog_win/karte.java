package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.FxBA;

import java.util.Arrays;

public class karte {
public static karte mostCurrent = new karte();
public static BA ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.karte", null);
    public static Common __c;
public static anywheresoftware.b4j.objects.JFX _fx = null;
public static String _target = "";
public static String _ordner = "";
public static int _berge_wrk = 0;
public static int _berge_akt = 0;
public static anywheresoftware.b4a.keywords.StringBuilderWrapper _txt_out_wrk = null;
public static anywheresoftware.b4a.keywords.StringBuilderWrapper _txt_out_akt = null;
public static anywheresoftware.b4a.objects.collections.Map _listedatein = null;
public static anywheresoftware.b4a.objects.streams.File.TextWriterWrapper _writer = null;
public static anywheresoftware.b4j.objects.SQL _sql_k = null;
public static anywheresoftware.b4a.objects.collections.List _l_vomberg = null;
public static anywheresoftware.b4a.objects.collections.List _l_zumberg = null;
public static anywheresoftware.b4a.objects.collections.List _l_loc_vomberg = null;
public static anywheresoftware.b4a.objects.collections.List _l_loc_zumberg = null;
public static anywheresoftware.b4j.objects.SQL.ResultSetWrapper _cur = null;
public static String _filter = "";
public static String _nameadd = "";
public static boolean _chklatlon = false;
public static anywheresoftware.b4a.objects.collections.Map _sumexport = null;
public static anywheresoftware.b4a.objects.collections.List _expfiles = null;
public static b4j.example.cssutils _cssutils = null;
public static b4j.example.dateutils _dateutils = null;
public static b4j.udxlog_win.main _main = null;
public static b4j.udxlog_win.servicemodul _servicemodul = null;
public static b4j.udxlog_win.dbutils _dbutils = null;
public static b4j.udxlog_win.service_zusatz_info _service_zusatz_info = null;
public static b4j.udxlog_win.get_gma_refs _get_gma_refs = null;
public static b4j.udxlog_win.comaputilities _comaputilities = null;
public static b4j.udxlog_win.dxcc_modul _dxcc_modul = null;
public static b4j.udxlog_win.eqsl_upload _eqsl_upload = null;
public static b4j.udxlog_win.gpx_modul _gpx_modul = null;
public static b4j.udxlog_win.gpx_service _gpx_service = null;
public static b4j.udxlog_win.loc_service _loc_service = null;
public static b4j.udxlog_win.logcheck _logcheck = null;
public static b4j.udxlog_win.merge_service _merge_service = null;
public static b4j.udxlog_win.setup _setup = null;
public static b4j.udxlog_win.starter _starter = null;
public static b4j.udxlog_win.b4xcollections _b4xcollections = null;
public static b4j.udxlog_win.b4xpages _b4xpages = null;
public static b4j.udxlog_win.httputils2service _httputils2service = null;
public static b4j.udxlog_win.xuiviewsutils _xuiviewsutils = null;

public static Class<?> getObject() {
		return karte.class;
	}
	static {
		ba.loadHtSubs(karte.class);
       if (ba.getClass().getName().endsWith("ShellBA")) {
            ba.raiseEvent2(null, true, "SHELL", false);
            ba.raiseEvent2(null, true, "CREATE", true, "b4j.udxlog_win.karte", ba);
        }
	}
/**
 * This escapes a value for use inside a double-quoted JavaScript string literal. The caller
 * supplies the surrounding quotes.
 */
private static String _jsstring(String _s) {
// The extra 16 chars are headroom for a few escapes. The builder still grows past this if needed.
StringBuilder _out = new StringBuilder(_s.length() + 16);
for (int _i = 0; _i < _s.length(); _i++) {
char _ch = _s.charAt(_i);
// The backslash is escaped first, so the backslashes added for the other characters are not
// doubled again.
if (_ch == '\\') {
_out.append("\\\\");
} else if (_ch == '"') {
_out.append("\\\"");
} else if (_ch < 0x20 || _ch == '\'' || _ch == '<' || _ch == '>' || _ch == '&' || _ch == '\u2028' || _ch == '\u2029') {
_out.append(String.format("\\u%04x", (int) _ch));
} else {
_out.append(_ch);
}
}
return _out.toString();
}
private static String _jsvalue(String _s) {
// A null database value becomes the JS literal null and not the text "null".
if (_s == null) return "null";
// The test runs on the trimmed text, but the quoted fallback escapes the untrimmed original, so
// surrounding blanks stay visible in strings.
String _t = _s.trim();
// Only a plain decimal or exponent literal such as "47.25", "-8" or "1e3" passes through unquoted.
// Anything else, including an empty string, becomes a quoted JS string, so a missing coordinate
// yields "" rather than a syntax error.
if (_t.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?")) return _t;
return "\"" + _jsstring(_s) + "\"";
}
/**
 * This attaches the summit position database as db2 and fills Lat and Lon of the rows of both temp
 * tables that have no position yet (locator rows have theirs from loc2latlon). It runs twice, once
 * before and once after refliste_2_db, so references fetched in between also get coordinates.
 */
public static String  _copy_posdaten(anywheresoftware.b4j.objects.SQL _tmpdb) throws Exception{
 //BA.debugLineNum = 632;BA.debugLine="Private Sub copy_PosDaten(tmpDB As SQL)";
 //BA.debugLineNum = 634;BA.debugLine="Log(\"copy_PosDaten\")";
__c.LogImpl("128508161","copy_PosDaten",0);
 //BA.debugLineNum = 637;BA.debugLine="Try";
try { //BA.debugLineNum = 638;BA.debugLine="If File.Exists(starter.pfad_service,\"BergePos.db";
// If the service folder has no BergePos.db, the bundled BergePos_sx.db is copied from the assets
// and attached instead. Otherwise the existing file is used.
if (__c.Not(__c.File.Exists(_starter._pfad_service,"BergePos.db"))) { 
 //BA.debugLineNum = 639;BA.debugLine="Log(\"Copy BergePos SX\")";
__c.LogImpl("128508164","Copy BergePos SX",0);
 //BA.debugLineNum = 640;BA.debugLine="File.Copy(File.DirAssets,\"BergePos_sx.db\",starte";
__c.File.Copy(__c.File.getDirAssets(),"BergePos_sx.db",_starter._pfad_service,"BergePos_sx.db");
 //BA.debugLineNum = 641;BA.debugLine="tmpDB.ExecNonQuery(\"ATTACH DATABASE '\" & File.Co";
_tmpdb.ExecNonQuery2("ATTACH DATABASE ? AS db2",__c.ArrayToList(new Object[]{(Object)(__c.File.Combine(_starter._pfad_service,"BergePos_sx.db"))}));
 }else {
 //BA.debugLineNum = 645;BA.debugLine="Log(\"BergePos Existiert\")";
__c.LogImpl("128508168","BergePos Existiert",0);
 //BA.debugLineNum = 646;BA.debugLine="tmpDB.ExecNonQuery(\"ATTACH DATABASE '\" & File.Co";
_tmpdb.ExecNonQuery2("ATTACH DATABASE ? AS db2",__c.ArrayToList(new Object[]{(Object)(__c.File.Combine(_starter._pfad_service,"BergePos.db"))}));
 };
 } 
       catch (Exception e11) {
			// A failed ATTACH is only logged. The UPDATEs below then refer to db2 and throw to the
			// caller.
			ba.setLastException(e11); //BA.debugLineNum = 651;BA.debugLine="Log(\"Error Datenbank ATTACH\")";
__c.LogImpl("128508172","Error Datenbank ATTACH",0);
 };
 //BA.debugLineNum = 657;BA.debugLine="Log(\"Übertrage vom Berg\")";
__c.LogImpl("128508177","\u00dcbertrage vom Berg",0);
 //BA.debugLineNum = 659;BA.debugLine="Dim updateVomBerg As String";
String _updatevomberg = "";
 //BA.debugLineNum = 660;BA.debugLine="updateVomBerg = $\"UPDATE vomBergTable";
_updatevomberg = ("UPDATE vomBergTable\n"+"\t\tSET \n"+"\t\tLat = (SELECT Lat \n"+"\t\t\t\tFROM db2.Berge\n"+"\t\t\t\tWHERE INSTR(Berg, vomBerg) > 0 \n"+"\t\t\t\tORDER BY ID DESC \n"+"\t\t\t\tLIMIT 1),\n"+"\t\tLon = (SELECT Lon \n"+"\t\t\t\tFROM db2.Berge \n"+"\t\t\t\tWHERE INSTR(Berg, vomBerg) > 0 \n"+"\t\t\t\tORDER BY ID DESC \n"+"\t\t\t\tLIMIT 1)\n"+"\t\tWHERE (Lat Is Null Or Lat = '') AND (Lon IS NULL OR Lon = '')");
 //BA.debugLineNum = 669;BA.debugLine="Log(updateVomBerg)";
__c.LogImpl("128508190",_updatevomberg,0);
 //BA.debugLineNum = 671;BA.debugLine="tmpDB.ExecNonQuery(updateVomBerg)";
_tmpdb.ExecNonQuery(_updatevomberg);
 //BA.debugLineNum = 674;BA.debugLine="Log(\"Übertrage zum Berg\")";
__c.LogImpl("128508194","\u00dcbertrage zum Berg",0);
 //BA.debugLineNum = 676;BA.debugLine="Dim updateZumBerg As String";
String _updatezumberg = "";
 //BA.debugLineNum = 677;BA.debugLine="updateZumBerg = $\"UPDATE zumBergTable";
_updatezumberg = ("UPDATE zumBergTable\n"+"\t\tSET \n"+"\t\tLat = (SELECT Lat \n"+"\t\t\t\tFROM db2.Berge\n"+"\t\t\t\tWHERE INSTR(Berg, zumBerg) > 0 \n"+"\t\t\t\tORDER BY ID DESC \n"+"\t\t\t\tLIMIT 1),\n"+"\t\tLon = (SELECT Lon \n"+"\t\t\t\tFROM db2.Berge \n"+"\t\t\t\tWHERE INSTR(Berg, zumBerg) > 0 \n"+"\t\t\t\tORDER BY ID DESC \n"+"\t\t\t\tLIMIT 1)\n"+"\t\tWHERE (Lat Is Null Or Lat = '') AND (Lon IS NULL OR Lon = '')");
 //BA.debugLineNum = 686;BA.debugLine="Log(updateZumBerg)";
__c.LogImpl("128508207",_updatezumberg,0);
 //BA.debugLineNum = 688;BA.debugLine="tmpDB.ExecNonQuery(updateZumBerg)";
_tmpdb.ExecNonQuery(_updatezumberg);
 //BA.debugLineNum = 689;BA.debugLine="tmpDB.ExecNonQuery(\"DETACH DATABASE 'db2'\")";
_tmpdb.ExecNonQuery("DETACH DATABASE 'db2'");
 //BA.debugLineNum = 691;BA.debugLine="Log(\"Fin copy_PosDaten\")";
__c.LogImpl("128508212","Fin copy_PosDaten",0);
 //BA.debugLineNum = 692;BA.debugLine="Return \"\"";
if (true) return "";
 //BA.debugLineNum = 693;BA.debugLine="End Sub";
return "";
}
/**
 * This collects rows from every log database in listedatein for the column named by tf ("vomBerg"
 * or "zumBerg"). It returns a map with key "Liste" (reference rows) and key "Locator" (locator
 * rows). Each row is String[3] holding {ref or locator, Kommentar, Band}.
 */
public static anywheresoftware.b4a.objects.collections.Map  _getdaten(String _tf) throws Exception{
String[] _t_liste = null;
anywheresoftware.b4a.objects.collections.List _t_liste_ref = null;
anywheresoftware.b4a.objects.collections.List _t_liste_loc = null;
anywheresoftware.b4a.objects.collections.Map _m = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _query = null;
int _z = 0;
String[] _logdatei = null;
String _t_ref = "";
String _t_loc = "";
 //BA.debugLineNum = 226;BA.debugLine="Private Sub GetDaten(tf As String) As Map";
 //BA.debugLineNum = 232;BA.debugLine="Log(\"GetDaten\")";
__c.LogImpl("128573697","GetDaten",0);
 //BA.debugLineNum = 234;BA.debugLine="Dim query As StringBuilder";
_query = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
 //BA.debugLineNum = 235;BA.debugLine="query.Initialize";
_query.Initialize();
 //BA.debugLineNum = 237;BA.debugLine="Dim t_Liste_Ref As List: t_Liste_Ref.Initialize";
_t_liste_ref = new anywheresoftware.b4a.objects.collections.List();
_t_liste_ref.Initialize();
 //BA.debugLineNum = 238;BA.debugLine="Dim t_Liste_loc As List: t_Liste_loc.Initialize";
_t_liste_loc = new anywheresoftware.b4a.objects.collections.List();
_t_liste_loc.Initialize();
 //BA.debugLineNum = 240;BA.debugLine="Dim m As Map: m.Initialize";
_m = new anywheresoftware.b4a.objects.collections.Map();
_m.Initialize();
 //BA.debugLineNum = 241;BA.debugLine="query.Append(\"SELECT \" & tf & \", Kommentar, Band";
_query.Append("SELECT "+_tf+", Kommentar, Band FROM log WHERE ("+_tf+"<>'' OR (Kommentar Is NOT Null AND UPPER(Kommentar) LIKE '%GRIDSQUARE:6>%'))");
 //BA.debugLineNum = 244;BA.debugLine="If filter <> \"\" Then";
if ((_filter).equals("") == false) { 
 //BA.debugLineNum = 245;BA.debugLine="query.Append(\" AND \" & filter & \" \")";
_query.Append(" AND "+_filter+" ");
 };
 //BA.debugLineNum = 247;BA.debugLine="query.Append(\" GROUP BY \" & tf & \", Kommentar, Ba";
_query.Append(" GROUP BY "+_tf+", Kommentar, Band");
 //BA.debugLineNum = 249;BA.debugLine="Log(\"Query: \" & query.ToString)";
__c.LogImpl("128573711","Query: "+_query.ToString(),0);
 //BA.debugLineNum = 251;BA.debugLine="For z = 0 To listedatein.Size - 1";
{
final int step29 = 1;
final int limit29 = (int) (_listedatein.getSize()-1);
_z = (int) (0) ;
// listedatein values must be String[] with folder at [0] and file name at [1]. sql_k is reopened
// and closed for each file.
for (;_z <= limit29 ;_z = _z + step29 ) {
 //BA.debugLineNum = 252;BA.debugLine="Dim logdatei() As String = listedatein.GetValueAt(";
_logdatei = (String[])(_listedatein.GetValueAt(_z));
 //BA.debugLineNum = 253;BA.debugLine="Log(\"Get Daten From: \"&logdatei(0)&\", \"&logdatei(1))";
__c.LogImpl("128573715","Get Daten From: "+_logdatei[(int) (0)]+", "+_logdatei[(int) (1)],0);
 //BA.debugLineNum = 255;BA.debugLine="sql_k.InitializeSQLite(logdatei(0),logdatei(1),False";
_sql_k.InitializeSQLite(_logdatei[(int) (0)],_logdatei[(int) (1)],__c.False);
 //BA.debugLineNum = 257;BA.debugLine="cur = sql_k.ExecQuery(query.ToString)";
_cur = _sql_k.ExecQuery(_query.ToString());
 //BA.debugLineNum = 258;BA.debugLine="Do While cur.NextRow";
while (_cur.NextRow()) {
 //BA.debugLineNum = 259;BA.debugLine="Dim t_Liste(3) As String : t_Liste = Array As S";
_t_liste = new String[3];
// Slot 0 stays "" until a reference or a locator is found. A row with neither is dropped.
Arrays.fill(_t_liste,"");
 //BA.debugLineNum = 266;BA.debugLine="t_Liste(1) = cur.GetString2(1)";
_t_liste[(int) (1)] = _cur.GetString2((int) (1));
 //BA.debugLineNum = 267;BA.debugLine="t_Liste(2) = cur.GetString2(2)";
_t_liste[(int) (2)] = _cur.GetString2((int) (2));
 //BA.debugLineNum = 261;BA.debugLine="Dim t_ref As String : t_ref = servicemodul.ext_";
_t_ref = "";
// A row only goes to the locator path when no reference can be extracted from the tf column.
_t_ref = _servicemodul._ext_ref_f_karte(_cur.GetString2((int) (0)));
 //BA.debugLineNum = 263;BA.debugLine="If t_ref <> \"\" Then";
if ((_t_ref).equals("") == false) { 
 //BA.debugLineNum = 265;BA.debugLine="t_Liste(0) = t_ref.ToUpperCase";
_t_liste[(int) (0)] = _t_ref.toUpperCase();
 //BA.debugLineNum = 269;BA.debugLine="Log(\"Add Ref: \"& t_Liste(0) & \",\" &t_Liste.ToS";
__c.LogImpl("128573728","Add Ref: "+_t_liste[(int) (0)]+","+BA.ObjectToString(_t_liste),0);
 //BA.debugLineNum = 271;BA.debugLine="t_Liste_Ref.Add(t_Liste)";
_t_liste_ref.Add((Object)(_t_liste));
 }else {
 //BA.debugLineNum = 274;BA.debugLine="Log(\"Bei \"&cur.GetString2(0)&\" keine Referenz e";
__c.LogImpl("128573731","Bei "+__c.SmartStringFormatter("",(Object)(_cur.GetString2((int) (0))))+" keine Referenz extrahieren k\u00f6nnen",0);
 //BA.debugLineNum = 280;BA.debugLine="Dim t_loc As String : t_loc = \"\"";
_t_loc = "";
_t_loc = "";
 //BA.debugLineNum = 282;BA.debugLine="If tf.Equals(\"vomBerg\") Then";
if (_tf.equals("vomBerg")) { 
 //BA.debugLineNum = 283;BA.debugLine="t_loc = servicemodul.getmylocator(t_Liste(1))";
_t_loc = _servicemodul._getmylocator(_t_liste[(int) (1)]);
 //BA.debugLineNum = 284;BA.debugLine="Log(\"Add Locator, von, \"&  t_Liste(1) & \", \" &t";
__c.LogImpl("128573735","Add Locator, von, "+__c.SmartStringFormatter("",(Object)(_t_liste[(int) (1)]))+", "+__c.SmartStringFormatter("",(Object)(_t_loc))+"",0);
 }else if(_tf.equals("zumBerg")) { 
 //BA.debugLineNum = 287;BA.debugLine="t_loc = servicemodul.getlocator(cur.GetString2(";
_t_loc = _servicemodul._getlocator(_cur.GetString2((int) (1)));
 //BA.debugLineNum = 288;BA.debugLine="Log(\"Add Locator, zum, \"&  t_Liste(1) & \", \" &t";
__c.LogImpl("128573738","Add Locator, zum, "+__c.SmartStringFormatter("",(Object)(_t_liste[(int) (1)]))+", "+__c.SmartStringFormatter("",(Object)(_t_loc))+"",0);
 };
 //BA.debugLineNum = 291;BA.debugLine="If t_loc <> \"\" Then";
if ((_t_loc).equals("") == false) { 
 //BA.debugLineNum = 293;BA.debugLine="t_Liste(0) = t_loc";
_t_liste[(int) (0)] = _t_loc;
 //BA.debugLineNum = 297;BA.debugLine="t_Liste_loc.Add(t_Liste)";
_t_liste_loc.Add((Object)(_t_liste));
 };
 };
 }
;
 //BA.debugLineNum = 302;BA.debugLine="cur.Close";
_cur.Close();
 //BA.debugLineNum = 304;BA.debugLine="sql_k.Close";
_sql_k.Close();
 }
};
 //BA.debugLineNum = 308;BA.debugLine="m.Put(\"Liste\", t_Liste_Ref)";
_m.Put((Object)("Liste"),(Object)(_t_liste_ref.getObject()));
 //BA.debugLineNum = 309;BA.debugLine="m.Put(\"Locator\", t_Liste_loc)";
_m.Put((Object)("Locator"),(Object)(_t_liste_loc.getObject()));
 //BA.debugLineNum = 311;BA.debugLine="Log(\"Size: \" & t_Liste_Ref.Size & \", \" & t_Liste_";
__c.LogImpl("128573754","Size: "+__c.SmartStringFormatter("",(Object)(_t_liste_ref.getSize()))+", "+__c.SmartStringFormatter("",(Object)(_t_liste_loc.getSize()))+", "+__c.SmartStringFormatter("",(Object)(_m.getSize()))+"",0);
 //BA.debugLineNum = 313;BA.debugLine="Return m";
if (true) return _m;
 //BA.debugLineNum = 315;BA.debugLine="End Sub";
return null;
}
/**
 * This returns one String[3] {"lat, lon", lat, lon} per distinct comment that holds both mylat and
 * mylon. Comments missing either field are skipped.
 */
public static anywheresoftware.b4a.objects.collections.List  _getposfromfile() throws Exception{
int _z = 0;
String[] _logdatei = null;
anywheresoftware.b4a.objects.collections.List _output = null;
anywheresoftware.b4a.objects.collections.Map _mcomment = null;
 //BA.debugLineNum = 202;BA.debugLine="Private Sub GetPosFromFile() As List";
 //BA.debugLineNum = 203;BA.debugLine="Log(\"GetPosFromFile\")";
__c.LogImpl("128639233","GetPosFromFile",0);
 //BA.debugLineNum = 204;BA.debugLine="Dim output As List : output.Initialize";
_output = new anywheresoftware.b4a.objects.collections.List();
_output.Initialize();
 //BA.debugLineNum = 205;BA.debugLine="Dim mcomment As Map";
_mcomment = new anywheresoftware.b4a.objects.collections.Map();
 //BA.debugLineNum = 207;BA.debugLine="For z = 0 To listedatein.Size - 1";
{
final int step3 = 1;
final int limit3 = (int) (_listedatein.getSize()-1);
_z = (int) (0) ;
for (;_z <= limit3 ;_z = _z + step3 ) {
 //BA.debugLineNum = 208;BA.debugLine="Dim logdatei() As String = listedatein.GetValueAt";
_logdatei = (String[])(_listedatein.GetValueAt(_z));
 //BA.debugLineNum = 210;BA.debugLine="sql_k.InitializeSQLite(logdatei(0),logdatei(1),Fal";
_sql_k.InitializeSQLite(_logdatei[(int) (0)],_logdatei[(int) (1)],__c.False);
 //BA.debugLineNum = 212;BA.debugLine="cur = sql_k.ExecQuery(\"SELECT Kommentar FROM lo";
_cur = _sql_k.ExecQuery("SELECT Kommentar FROM log WHERE LOWER(Kommentar) LIKE '%<mylat:%' GROUP BY Kommentar");
 //BA.debugLineNum = 213;BA.debugLine="Do While cur.NextRow";
while (_cur.NextRow()) {
 //BA.debugLineNum = 214;BA.debugLine="mcomment.Initialize";
_mcomment.Initialize();
 //BA.debugLineNum = 215;BA.debugLine="mcomment = servicemodul.TrennADIF(cur.GetString2";
_mcomment = _servicemodul._trennadif(_cur.GetString2((int) (0)));
 //BA.debugLineNum = 217;BA.debugLine="If mcomment.ContainsKey(\"mylat\") And mcomment.Co";
if (_mcomment.ContainsKey((Object)("mylat")) && _mcomment.ContainsKey((Object)("mylon"))) { 
 //BA.debugLineNum = 218;BA.debugLine="output.Add(Array As String(mcomment.Get(\"mylat\")";
_output.Add((Object)(new String[]{""+__c.SmartStringFormatter("",_mcomment.Get((Object)("mylat")))+", "+__c.SmartStringFormatter("",_mcomment.Get((Object)("mylon")))+"",BA.ObjectToString(_mcomment.Get((Object)("mylat"))),BA.ObjectToString(_mcomment.Get((Object)("mylon")))}));
 };
 }
;
 //BA.debugLineNum = 221;BA.debugLine="cur.Close";
_cur.Close();
 //BA.debugLineNum = 222;BA.debugLine="sql_k.Close";
_sql_k.Close();
 }
};
 //BA.debugLineNum = 224;BA.debugLine="Return output";
if (true) return _output;
 //BA.debugLineNum = 225;BA.debugLine="End Sub";
return null;
}
/**
 * This resets all module state. It runs before Service_Start, which relies on these objects
 * existing.
 */
public static String  _process_globals() throws Exception{
 //BA.debugLineNum = 18;BA.debugLine="Sub Process_Globals";
_fx = new anywheresoftware.b4j.objects.JFX();
_target = "";
_ordner = "";
_berge_wrk = (int) (0);
_berge_akt = (int) (0);
 //BA.debugLineNum = 31;BA.debugLine="Dim txt_out_wrk As StringBuilder : txt_out_wrk.In";
_txt_out_wrk = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_txt_out_akt = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_listedatein = new anywheresoftware.b4a.objects.collections.Map();
 //BA.debugLineNum = 32;BA.debugLine="Dim writer As TextWriter";
_writer = new anywheresoftware.b4a.objects.streams.File.TextWriterWrapper();
 //BA.debugLineNum = 33;BA.debugLine="Dim sql_k As SQL";
_sql_k = new anywheresoftware.b4j.objects.SQL();
 //BA.debugLineNum = 34;BA.debugLine="Dim l_vomBerg, l_zumBerg As List";
_l_vomberg = new anywheresoftware.b4a.objects.collections.List();
_l_zumberg = new anywheresoftware.b4a.objects.collections.List();
 //BA.debugLineNum = 35;BA.debugLine="Dim l_loc_vomBerg, l_loc_zumBerg As List";
_l_loc_vomberg = new anywheresoftware.b4a.objects.collections.List();
_l_loc_zumberg = new anywheresoftware.b4a.objects.collections.List();
 //BA.debugLineNum = 37;BA.debugLine="Dim cur As ResultSet";
_cur = new anywheresoftware.b4j.objects.SQL.ResultSetWrapper();
 //BA.debugLineNum = 39;BA.debugLine="Dim filter As String";
_filter = "";
 //BA.debugLineNum = 40;BA.debugLine="Dim nameadd As String";
_nameadd = "";
 //BA.debugLineNum = 41;BA.debugLine="Dim chkLatLon As Boolean";
_chklatlon = false;
 //BA.debugLineNum = 43;BA.debugLine="Dim sumexport As Map";
_sumexport = new anywheresoftware.b4a.objects.collections.Map();
 //BA.debugLineNum = 44;BA.debugLine="Dim expfiles As List";
_expfiles = new anywheresoftware.b4a.objects.collections.List();
 //BA.debugLineNum = 46;BA.debugLine="End Sub";
return "";
}
/**
 * This is the entry point. It builds the two HTML maps (activated and worked summits) from the
 * logs and finally calls ExportKarte_Fin on the Export Page with the batch result.
 */
public static void  _service_start() throws Exception{
ResumableSub_Service_Start rsub = new ResumableSub_Service_Start(null);
rsub.resume(ba, null);
}
/**
 * This is a resumable state machine. state selects the next block, and a return inside a case
 * suspends at a Wait For until resume is called again with result.
 */
public static class ResumableSub_Service_Start extends BA.ResumableSub {
public ResumableSub_Service_Start(b4j.udxlog_win.karte parent) {
this.parent = parent;
}
b4j.udxlog_win.karte parent;
anywheresoftware.b4a.objects.collections.Map _datemap = null;
anywheresoftware.b4a.objects.collections.Map _m_vomberg = null;
anywheresoftware.b4a.objects.collections.Map _m_zumberg = null;
String[] _daten = null;
int _z = 0;
anywheresoftware.b4a.objects.collections.Map _m = null;
Object _senderfilter = null;
boolean _success = false;
String _sql_k_query = "";
anywheresoftware.b4a.objects.collections.List _missinglist = null;
anywheresoftware.b4a.objects.collections.List _baenderliste = null;
int _b = 0;
String _band = "";
anywheresoftware.b4a.objects.streams.File.TextReaderWrapper _tr = null;
anywheresoftware.b4a.objects.streams.File.TextWriterWrapper _tw = null;
String _textzumersetzen = "";
boolean _ersetzungerfolgt = false;
String _zeile = "";
int step30;
int limit30;
int step36;
int limit36;
int step43;
int limit43;
int step49;
int limit49;
int step96;
int limit96;
int step139;
int limit139;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
return;

case 0:
//C
this.state = 1;
 //BA.debugLineNum = 54;BA.debugLine="Log(\"========================================\")";
__c.LogImpl("128442625","========================================",0);
 //BA.debugLineNum = 55;BA.debugLine="Log(\"Start Service Karte\")";
__c.LogImpl("128442626","Start Service Karte",0);
 //BA.debugLineNum = 58;BA.debugLine="Dim datemap As Map : datemap.Initialize";
_datemap = new anywheresoftware.b4a.objects.collections.Map();
_datemap.Initialize();
 //BA.debugLineNum = 59;BA.debugLine="datemap = servicemodul.datum_ymd(\", \")";
_datemap = parent._servicemodul._datum_ymd(", ");
 //BA.debugLineNum = 61;BA.debugLine="sumexport.Initialize";
parent._sumexport.Initialize();
 //BA.debugLineNum = 62;BA.debugLine="expfiles.Initialize";
parent._expfiles.Initialize();
 //BA.debugLineNum = 64;BA.debugLine="Dim m_vomBerg As Map : m_vomBerg.Initialize";
_m_vomberg = new anywheresoftware.b4a.objects.collections.Map();
_m_vomberg.Initialize();
 //BA.debugLineNum = 65;BA.debugLine="Dim m_zumBerg As Map : m_zumBerg.Initialize";
_m_zumberg = new anywheresoftware.b4a.objects.collections.Map();
_m_zumberg.Initialize();
 //BA.debugLineNum = 67;BA.debugLine="Log(\"Step 1\")";
__c.LogImpl("128442640","Step 1",0);
 //BA.debugLineNum = 68;BA.debugLine="m_vomBerg = GetDaten(\"vomBerg\")";
_m_vomberg = _getdaten("vomBerg");
 //BA.debugLineNum = 69;BA.debugLine="Log(\"Step 2\")";
__c.LogImpl("128442643","Step 2",0);
 //BA.debugLineNum = 70;BA.debugLine="m_zumBerg = GetDaten(\"zumBerg\")";
_m_zumberg = _getdaten("zumBerg");
 //BA.debugLineNum = 73;BA.debugLine="l_vomBerg.Initialize";
parent._l_vomberg.Initialize();
 //BA.debugLineNum = 74;BA.debugLine="l_loc_vomBerg.Initialize";
parent._l_loc_vomberg.Initialize();
 //BA.debugLineNum = 75;BA.debugLine="l_vomBerg = m_vomBerg.Get(\"Liste\")";
parent._l_vomberg = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_m_vomberg.Get((Object)("Liste"))));
 //BA.debugLineNum = 76;BA.debugLine="l_loc_vomBerg = m_vomBerg.Get(\"Locator\")";
parent._l_loc_vomberg = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_m_vomberg.Get((Object)("Locator"))));
 //BA.debugLineNum = 78;BA.debugLine="l_zumBerg.Initialize";
parent._l_zumberg.Initialize();
 //BA.debugLineNum = 79;BA.debugLine="l_loc_zumBerg.Initialize";
parent._l_loc_zumberg.Initialize();
 //BA.debugLineNum = 80;BA.debugLine="l_zumBerg = m_zumBerg.Get(\"Liste\")";
parent._l_zumberg = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_m_zumberg.Get((Object)("Liste"))));
 //BA.debugLineNum = 81;BA.debugLine="l_loc_zumBerg = m_zumBerg.Get(\"Locator\")";
parent._l_loc_zumberg = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_m_zumberg.Get((Object)("Locator"))));
 //BA.debugLineNum = 85;BA.debugLine="Log(\"Ordner Temp: \" & File.DirTemp)";
__c.LogImpl("128442659","Ordner Temp: "+__c.SmartStringFormatter("",(Object)(__c.File.getDirTemp()))+"",0);
 //BA.debugLineNum = 88;BA.debugLine="File.Delete(File.DirTemp, \"KartenDB.db\")";
__c.File.Delete(__c.File.getDirTemp(),"KartenDB.db");
 //BA.debugLineNum = 89;BA.debugLine="sql_k.InitializeSQLite(File.DirTemp, \"KartenDB.d";
parent._sql_k.InitializeSQLite(__c.File.getDirTemp(),"KartenDB.db",__c.True);
 //BA.debugLineNum = 91;BA.debugLine="sql_k.ExecNonQuery(\"CREATE TABLE vomBergTable (i";
parent._sql_k.ExecNonQuery("CREATE TABLE vomBergTable (id INTEGER PRIMARY KEY AUTOINCREMENT, vomBerg TEXT, lat TEXT, lon TEXT, Band TEXT)");
 //BA.debugLineNum = 92;BA.debugLine="sql_k.ExecNonQuery(\"CREATE TABLE zumBergTable (i";
parent._sql_k.ExecNonQuery("CREATE TABLE zumBergTable (id INTEGER PRIMARY KEY AUTOINCREMENT, zumBerg TEXT, lat TEXT, lon TEXT, Band TEXT)");
 //BA.debugLineNum = 100;BA.debugLine="Dim daten() As String";
_daten = new String[0];
java.util.Arrays.fill(_daten,"");
 //BA.debugLineNum = 103;BA.debugLine="Log(\"vomBerg, Referenzen\")";
__c.LogImpl("128442667","vomBerg, Referenzen",0);
 //BA.debugLineNum = 104;BA.debugLine="For z = 0 To l_vomBerg.Size-1";
if (true) break;

case 1:
//for
this.state = 4;
step30 = 1;
limit30 = (int) (parent._l_vomberg.getSize()-1);
_z = (int) (0) ;
this.state = 87;
if (true) break;

case 87:
//C
this.state = 4;
// This is the loop test for a For with a step of 1. An empty list (limit -1) skips the body
// entirely.
if ((step30 > 0 && _z <= limit30) || (step30 < 0 && _z >= limit30)) this.state = 3;
if (true) break;

case 88:
//C
this.state = 87;
_z = ((int)(0 + _z + step30)) ;
if (true) break;

case 3:
//C
this.state = 88;
 //BA.debugLineNum = 106;BA.debugLine="daten = l_vomBerg.Get(z)";
_daten = (String[])(parent._l_vomberg.Get(_z));
 //BA.debugLineNum = 107;BA.debugLine="Log(\"\" & z & \": \" & daten(0))";
__c.LogImpl("128442670",""+__c.SmartStringFormatter("",(Object)(_z))+": "+__c.SmartStringFormatter("",(Object)(_daten[(int) (0)]))+"",0);
 //BA.debugLineNum = 108;BA.debugLine="sql_k.AddNonQueryToBatch(\"INSERT INTO vomBergTab";
parent._sql_k.AddNonQueryToBatch("INSERT INTO vomBergTable (vomBerg, lat, lon, Band) VALUES (?,?,?,?)",__c.ArrayToList(new Object[]{(Object)(_daten[(int) (0)]),(Object)(""),(Object)(""),(Object)(_daten[(int) (2)])}));
 if (true) break;

case 4:
//C
this.state = 5;
 //BA.debugLineNum = 113;BA.debugLine="Log(\"vomBerg, Locator\")";
__c.LogImpl("128442673","vomBerg, Locator",0);
 //BA.debugLineNum = 114;BA.debugLine="For z = 0 To l_loc_vomBerg.Size-1";
if (true) break;

case 5:
//for
this.state = 8;
step36 = 1;
limit36 = (int) (parent._l_loc_vomberg.getSize()-1);
_z = (int) (0) ;
this.state = 89;
if (true) break;

case 89:
//C
this.state = 8;
if ((step36 > 0 && _z <= limit36) || (step36 < 0 && _z >= limit36)) this.state = 7;
if (true) break;

case 90:
//C
this.state = 89;
_z = ((int)(0 + _z + step36)) ;
if (true) break;

case 7:
//C
this.state = 90;
 //BA.debugLineNum = 115;BA.debugLine="daten = l_loc_vomBerg.Get(z)";
_daten = (String[])(parent._l_loc_vomberg.Get(_z));
 //BA.debugLineNum = 116;BA.debugLine="Log(\"\" & z & \": \" & daten(0))";
__c.LogImpl("128442676",""+__c.SmartStringFormatter("",(Object)(_z))+": "+__c.SmartStringFormatter("",(Object)(_daten[(int) (0)]))+"",0);
 //BA.debugLineNum = 117;BA.debugLine="Dim m As Map";
_m = new anywheresoftware.b4a.objects.collections.Map();
 //BA.debugLineNum = 118;BA.debugLine="m = loc_service.loc2latlon(daten(0))";
_m = parent._loc_service._loc2latlon(_daten[(int) (0)]);
 //BA.debugLineNum = 119;BA.debugLine="sql_k.AddNonQueryToBatch(\"INSERT INTO vomBergTab";
parent._sql_k.AddNonQueryToBatch("INSERT INTO vomBergTable (vomBerg, lat, lon, Band) VALUES (?,?,?,?)",__c.ArrayToList(new Object[]{(Object)(_daten[(int) (0)]),_m.Get((Object)("b")),_m.Get((Object)("l")),(Object)(_daten[(int) (2)])}));
 if (true) break;

case 8:
//C
this.state = 9;
 //BA.debugLineNum = 124;BA.debugLine="Log(\"zumBerg, Referenzen\")";
__c.LogImpl("128442681","zumBerg, Referenzen",0);
 //BA.debugLineNum = 126;BA.debugLine="For z = 0 To l_zumBerg.Size-1";
if (true) break;

case 9:
//for
this.state = 12;
step43 = 1;
limit43 = (int) (parent._l_zumberg.getSize()-1);
_z = (int) (0) ;
this.state = 91;
if (true) break;

case 91:
//C
this.state = 12;
if ((step43 > 0 && _z <= limit43) || (step43 < 0 && _z >= limit43)) this.state = 11;
if (true) break;

case 92:
//C
this.state = 91;
_z = ((int)(0 + _z + step43)) ;
if (true) break;

case 11:
//C
this.state = 92;
 //BA.debugLineNum = 128;BA.debugLine="daten = l_zumBerg.Get(z)";
_daten = (String[])(parent._l_zumberg.Get(_z));
 //BA.debugLineNum = 129;BA.debugLine="Log(\"\" & z & \": \" & daten(0))";
__c.LogImpl("128442684",""+__c.SmartStringFormatter("",(Object)(_z))+": "+__c.SmartStringFormatter("",(Object)(_daten[(int) (0)]))+"",0);
 //BA.debugLineNum = 131;BA.debugLine="sql_k.AddNonQueryToBatch(\"INSERT INTO zumBergTab";
parent._sql_k.AddNonQueryToBatch("INSERT INTO zumBergTable (zumBerg, lat, lon, Band) VALUES (?,?,?,?)",__c.ArrayToList(new Object[]{(Object)(_daten[(int) (0)]),(Object)(""),(Object)(""),(Object)(_daten[(int) (2)])}));
 if (true) break;

case 12:
//C
this.state = 13;
 //BA.debugLineNum = 136;BA.debugLine="Log(\"zumBerg, Locator\")";
__c.LogImpl("128442687","zumBerg, Locator",0);
 //BA.debugLineNum = 137;BA.debugLine="For z = 0 To l_loc_zumBerg.Size-1";
if (true) break;

case 13:
//for
this.state = 16;
step49 = 1;
limit49 = (int) (parent._l_loc_zumberg.getSize()-1);
_z = (int) (0) ;
this.state = 93;
if (true) break;

case 93:
//C
this.state = 16;
if ((step49 > 0 && _z <= limit49) || (step49 < 0 && _z >= limit49)) this.state = 15;
if (true) break;

case 94:
//C
this.state = 93;
_z = ((int)(0 + _z + step49)) ;
if (true) break;

case 15:
//C
this.state = 94;
 //BA.debugLineNum = 138;BA.debugLine="daten = l_loc_zumBerg.Get(z)";
_daten = (String[])(parent._l_loc_zumberg.Get(_z));
 //BA.debugLineNum = 139;BA.debugLine="Log(\"\" & z & \": \" & daten(0))";
__c.LogImpl("128442690",""+__c.SmartStringFormatter("",(Object)(_z))+": "+__c.SmartStringFormatter("",(Object)(_daten[(int) (0)]))+"",0);
 //BA.debugLineNum = 140;BA.debugLine="Dim m As Map";
_m = new anywheresoftware.b4a.objects.collections.Map();
 //BA.debugLineNum = 141;BA.debugLine="m = loc_service.loc2latlon(daten(0))";
_m = parent._loc_service._loc2latlon(_daten[(int) (0)]);
 //BA.debugLineNum = 143;BA.debugLine="sql_k.AddNonQueryToBatch(\"INSERT INTO zumBergTab";
parent._sql_k.AddNonQueryToBatch("INSERT INTO zumBergTable (zumBerg, lat, lon, Band) VALUES (?,?,?,?)",__c.ArrayToList(new Object[]{(Object)(_daten[(int) (0)]),_m.Get((Object)("b")),_m.Get((Object)("l")),(Object)(_daten[(int) (2)])}));
 if (true) break;

case 16:
//C
this.state = 17;
 //BA.debugLineNum = 150;BA.debugLine="Dim SenderFilter As Object = sql_k.ExecNonQueryB";
_senderfilter = parent._sql_k.ExecNonQueryBatch(ba,"SQL_K");
 //BA.debugLineNum = 151;BA.debugLine="Wait For (SenderFilter) sql_k_NonQueryComplete(Su";
__c.WaitFor("sql_k_nonquerycomplete", ba, this, _senderfilter);
this.state = 95;
return;
case 95:
//C
this.state = 17;
_success = (Boolean) result[0];
;
 //BA.debugLineNum = 152;BA.debugLine="Log(\"NonQuery: \" & Success)";
__c.LogImpl("128442699","NonQuery: "+BA.ObjectToString(_success),0);
 if (true) break;

case 17:
//if
this.state = 86;
if (_success) { 
this.state = 19;
}else {
this.state = 85;
}if (true) break;

case 19:
//C
this.state = 20;
 //BA.debugLineNum = 155;BA.debugLine="Dim sql_k_query As String : sql_k_query = \"\"";
_sql_k_query = "";
 //BA.debugLineNum = 157;BA.debugLine="copy_PosDaten(sql_k)";
_copy_posdaten(parent._sql_k);
 //BA.debugLineNum = 160;BA.debugLine="Log(\"Abfrage Einträge ohne Lat/Lon\")";
__c.LogImpl("128442705","Abfrage Eintr\u00e4ge ohne Lat/Lon",0);
 //BA.debugLineNum = 161;BA.debugLine="Log(\"Fehlt bei:\")";
__c.LogImpl("128442706","Fehlt bei:",0);
 //BA.debugLineNum = 162;BA.debugLine="sql_k_query = $\"SELECT Name";
_sql_k_query = ("SELECT Name\n"+"\tFROM (\n"+"\t    Select vomBerg As Name\n"+"\t    FROM vomBergTable\n"+"\t    WHERE (Lat Is Null Or Lat = '') AND (Lon IS NULL OR Lon = '')\n"+"\tUNION ALL\n"+"\t    Select zumBerg As Name\n"+"\t    FROM zumBergTable\n"+"\t    WHERE (Lat Is Null Or Lat = '') AND (Lon IS NULL OR Lon = '')\n"+"\t)\n"+"\tGROUP BY Name");
 //BA.debugLineNum = 170;BA.debugLine="Dim missingList As List : missingList.Initialize";
_missinglist = new anywheresoftware.b4a.objects.collections.List();
_missinglist.Initialize();
 //BA.debugLineNum = 172;BA.debugLine="cur = sql_k.ExecQuery(sql_k_query)";
parent._cur = parent._sql_k.ExecQuery(_sql_k_query);
 //BA.debugLineNum = 173;BA.debugLine="Do While cur.NextRow";
if (true) break;

case 20:
//do while
this.state = 23;
if (parent._cur.NextRow()) { 
this.state = 22;
}if (true) break;

case 22:
//C
this.state = 20;
 //BA.debugLineNum = 174;BA.debugLine="missingList.Add(cur.GetString2(0))";
_missinglist.Add((Object)(parent._cur.GetString2((int) (0))));
 //BA.debugLineNum = 175;BA.debugLine="Log(cur.GetString2(0))";
__c.LogImpl("128442723",parent._cur.GetString2((int) (0)),0);
 if (true) break;

case 23:
//C
this.state = 24;
 //BA.debugLineNum = 178;BA.debugLine="Log(\"Ende Fehlt bei\")";
__c.LogImpl("128442725","Ende Fehlt bei",0);
parent._cur.Close();
 if (true) break;

case 24:
//if
this.state = 27;
// Positions are fetched only when references are missing.
if (_missinglist.getSize()>0) { 
this.state = 26;
}if (true) break;

case 26:
//C
this.state = 27;
 //BA.debugLineNum = 179;BA.debugLine="Log(\"Hohle Daten und lasse in DB Schreiben\")";
__c.LogImpl("128442729","Hohle Daten und lasse in DB Schreiben",0);
 //BA.debugLineNum = 180;BA.debugLine="get_gma_refs.refliste_2_db(karte, missingList)";
parent._get_gma_refs._refliste_2_db(karte.getObject(),_missinglist);
 //BA.debugLineNum = 181;BA.debugLine="Log(\"Warte auf Finish\")";
__c.LogImpl("128442731","Warte auf Finish",0);
 //BA.debugLineNum = 182;BA.debugLine="Wait For refliste_2_db_fin(Success As Boolea";
__c.WaitFor("refliste_2_db_fin", ba, this, null);
this.state = 96;
return;
case 96:
//C
this.state = 27;
_success = (Boolean) result[0];
;
 //BA.debugLineNum = 183;BA.debugLine="Log(\"Done\")";
__c.LogImpl("128442733","Done",0);
 //BA.debugLineNum = 184;BA.debugLine="copy_PosDaten(sql_k)";
_copy_posdaten(parent._sql_k);
 if (true) break;

case 27:
//C
this.state = 28;
 //BA.debugLineNum = 188;BA.debugLine="Log(\"Abfrage Bänder\")";
__c.LogImpl("128442738","Abfrage B\u00e4nder",0);
 //BA.debugLineNum = 189;BA.debugLine="sql_k_query = $\"SELECT DISTINCT Band FROM vomBer";
_sql_k_query = ("SELECT DISTINCT Band FROM vomBergTable WHERE Band LIKE '%m%'\n"+"\tUNION\n"+"\tSelect DISTINCT Band FROM zumBergTable WHERE Band LIKE '%m%'");
 //BA.debugLineNum = 193;BA.debugLine="Dim baenderliste As List : baenderliste.Initializ";
_baenderliste = new anywheresoftware.b4a.objects.collections.List();
_baenderliste.Initialize();
 //BA.debugLineNum = 195;BA.debugLine="cur = sql_k.ExecQuery(sql_k_query)";
parent._cur = parent._sql_k.ExecQuery(_sql_k_query);
 //BA.debugLineNum = 196;BA.debugLine="Do While cur.NextRow";
if (true) break;

case 28:
//do while
this.state = 31;
if (parent._cur.NextRow()) { 
this.state = 30;
}if (true) break;

case 30:
//C
this.state = 28;
 //BA.debugLineNum = 197;BA.debugLine="baenderliste.Add(cur.GetString2(0))";
_baenderliste.Add((Object)(parent._cur.GetString2((int) (0))));
 if (true) break;

case 31:
//C
this.state = 32;
parent._cur.Close();
 //BA.debugLineNum = 198;BA.debugLine="txt_out_akt.Initialize : txt_out_wrk.Initialize";
parent._txt_out_akt.Initialize();
parent._txt_out_wrk.Initialize();
 //BA.debugLineNum = 202;BA.debugLine="Log(\"vom Berg....\")";
__c.LogImpl("128442755","vom Berg....",0);
 //BA.debugLineNum = 204;BA.debugLine="#Region AKTIVIERTE";
 //BA.debugLineNum = 205;BA.debugLine="Log(\"Schreibe Aktivierte\")";
__c.LogImpl("128442756","Schreibe Aktivierte",0);
 //BA.debugLineNum = 207;BA.debugLine="berge_akt = sql_k.ExecQuerySingleResult(\"SELECT";
parent._berge_akt = (int)(Double.parseDouble(parent._sql_k.ExecQuerySingleResult("SELECT COUNT(DISTINCT vomBerg) FROM vomBergTable WHERE vomBerg <> '';")));
 //BA.debugLineNum = 208;BA.debugLine="Log(\"Count Akt: \" & berge_akt)";
__c.LogImpl("128442759","Count Akt: "+__c.SmartStringFormatter("",(Object)(parent._berge_akt))+"",0);
 if (true) break;

case 32:
//if
this.state = 57;
if (parent._berge_akt>0) { 
this.state = 34;
}if (true) break;

case 34:
//C
this.state = 35;
 //BA.debugLineNum = 211;BA.debugLine="txt_out_akt.Append(\"  const bandData = {\")";
parent._txt_out_akt.Append("  const bandData = {");
 if (true) break;

case 35:
//for
this.state = 42;
step96 = 1;
limit96 = (int) (_baenderliste.getSize()-1);
_b = (int) (0) ;
this.state = 97;
if (true) break;

case 97:
//C
this.state = 42;
if ((step96 > 0 && _b <= limit96) || (step96 < 0 && _b >= limit96)) this.state = 37;
if (true) break;

case 98:
//C
this.state = 97;
_b = ((int)(0 + _b + step96)) ;
if (true) break;

case 37:
//C
this.state = 38;
 //BA.debugLineNum = 214;BA.debugLine="Dim band As String = baenderliste.Get(b)";
_band = BA.ObjectToString(_baenderliste.Get(_b));
 //BA.debugLineNum = 215;BA.debugLine="txt_out_akt.Append($\"\"${band}\": [\"$)";
parent._txt_out_akt.Append("\""+_jsstring(__c.SmartStringFormatter("",(Object)(_band)))+"\": [");
 //BA.debugLineNum = 216;BA.debugLine="cur = sql_k.ExecQuery(\"SELECT vomBerg, lat, lon,";
parent._cur = parent._sql_k.ExecQuery2("SELECT vomBerg, lat, lon, Band FROM vomBergTable WHERE Band LIKE ? GROUP BY vomBerg",__c.ArrayToList(new Object[]{(Object)(_band)}));
 //BA.debugLineNum = 217;BA.debugLine="Do While cur.NextRow";
if (true) break;

case 38:
//do while
this.state = 41;
if (parent._cur.NextRow()) { 
this.state = 40;
}if (true) break;

case 40:
//C
this.state = 38;
 //BA.debugLineNum = 218;BA.debugLine="txt_out_akt.Append($\"{lat: ${cur.GetString2(1)}";
parent._txt_out_akt.Append("{lat: "+_jsvalue(parent._cur.GetString2((int) (1)))+", lon:"+_jsvalue(parent._cur.GetString2((int) (2)))+" , BergName:\""+_jsstring(__c.SmartStringFormatter("",(Object)(parent._cur.GetString2((int) (0)))))+"\"},");
 if (true) break;

case 41:
//C
this.state = 98;
 //BA.debugLineNum = 219;BA.debugLine="cur.Close";
parent._cur.Close();
 //BA.debugLineNum = 220;BA.debugLine="txt_out_akt.Append($\"],\"$).Append(CRLF)";
parent._txt_out_akt.Append("],").Append(__c.CRLF);
 if (true) break;

case 42:
//C
this.state = 43;
 //BA.debugLineNum = 222;BA.debugLine="txt_out_akt.Append($\"  };\"$)";
parent._txt_out_akt.Append("  };");
 //BA.debugLineNum = 225;BA.debugLine="Log(\"Schreibe nach: \" & ordner)";
__c.LogImpl("128442785","Schreibe nach: "+__c.SmartStringFormatter("",(Object)(parent._ordner))+"",0);
 //BA.debugLineNum = 226;BA.debugLine="Dim tr As TextReader";
_tr = new anywheresoftware.b4a.objects.streams.File.TextReaderWrapper();
 //BA.debugLineNum = 227;BA.debugLine="Dim tw As TextWriter";
_tw = new anywheresoftware.b4a.objects.streams.File.TextWriterWrapper();
 //BA.debugLineNum = 229;BA.debugLine="Dim textZumErsetzen As String  : textZumErsetzen";
_textzumersetzen = "const bandData = {};";
 //BA.debugLineNum = 230;BA.debugLine="Dim ersetzungErfolgt As Boolean : ersetzungErfolg";
_ersetzungerfolgt = __c.False;
 //BA.debugLineNum = 233;BA.debugLine="Try";
if (true) break;
case 43:
//try
this.state = 56;
this.catchState = 55;
this.state = 45;
if (true) break;

case 45:
//C
this.state = 46;
this.catchState = 55;
 //BA.debugLineNum = 235;BA.debugLine="tr.Initialize(File.OpenInput(File.DirAssets,\"Map";
_tr.Initialize(__c.File.OpenInput(__c.File.getDirAssets(),"MapRAW.html").getObject());
 //BA.debugLineNum = 237;BA.debugLine="tw.Initialize(File.OpenOutput(ordner,\"Summits_Ac";
_tw.Initialize(__c.File.OpenOutput(parent._ordner,"Summits_Activated_"+__c.SmartStringFormatter("",(Object)(parent._nameadd))+".htm",__c.False).getObject());
 //BA.debugLineNum = 238;BA.debugLine="Zeile = \"\" : Zeile = tr.ReadLine 'Liest die erste";
_zeile = "";
_zeile = _tr.ReadLine();
 //BA.debugLineNum = 240;BA.debugLine="Do While Zeile <> Null";
if (true) break;

case 46:
//do while
this.state = 53;
if (_zeile!= null) { 
this.state = 48;
}if (true) break;

case 48:
//C
this.state = 49;
 //BA.debugLineNum = 241;BA.debugLine="If ersetzungErfolgt = False And Zeile.Contains(textZumErsetzen) Then";
if (true) break;

case 49:
//if
this.state = 52;
// Only the first line containing the placeholder is replaced. Later copies are written unchanged.
if (__c.Not(_ersetzungerfolgt) && _zeile.contains(_textzumersetzen)) { 
this.state = 51;
}if (true) break;

case 51:
//C
this.state = 52;
 //BA.debugLineNum = 242;BA.debugLine="    				    Zeile = zeile.Replace(textZumersetze";
_zeile = _zeile.replace(_textzumersetzen,parent._txt_out_akt.ToString());
 //BA.debugLineNum = 243;BA.debugLine="    				    ersetzungErfolgt = True";
_ersetzungerfolgt = __c.True;
 if (true) break;

case 52:
//C
this.state = 46;
 //BA.debugLineNum = 245;BA.debugLine="		        tw.WriteLine(Zeile)";
_tw.WriteLine(_zeile);
 //BA.debugLineNum = 246;BA.debugLine="			    Zeile = tr.ReadLine 'Holt die nächste Zeile";
_zeile = _tr.ReadLine();
 if (true) break;

case 53:
//C
this.state = 56;
;
// the file is listed once it is written in full
 //BA.debugLineNum = 259;BA.debugLine="expfiles.Add($\"Summits_Activated_${nameadd}.htm\"";
parent._expfiles.Add((Object)("Summits_Activated_"+__c.SmartStringFormatter("",(Object)(parent._nameadd))+".htm"));
 if (true) break;

// Any read or write error is logged and fails the export: the file is not listed, and what was
// opened is closed below.
case 55:
//C
this.state = 56;
this.catchState = 0;
_success = __c.False;
 //BA.debugLineNum = 250;BA.debugLine="	Log(LastException.Message)";
__c.LogImpl("128442817",__c.LastException(ba).getMessage(),0);
 if (true) break;

case 56:
//C
this.state = 57;
this.catchState = 0;
;
 //BA.debugLineNum = 253;BA.debugLine="tr.Close";
_tr.Close();
 //BA.debugLineNum = 254;BA.debugLine="tw.Close";
if (_tw.IsInitialized()) _tw.Close();
 //BA.debugLineNum = 258;BA.debugLine="Log(\"-------------------------------------------";
__c.LogImpl("128442824","-------------------------------------------------",0);
 //BA.debugLineNum = 261;BA.debugLine="#End Region";
 if (true) break;

case 57:
//C
this.state = 58;
 //BA.debugLineNum = 263;BA.debugLine="sumexport.Put(\"Akt\", berge_akt)";
parent._sumexport.Put((Object)("Akt"),(Object)(parent._berge_akt));
 //BA.debugLineNum = 265;BA.debugLine="#Region GEARBEITETESUMMITS";
 //BA.debugLineNum = 267;BA.debugLine="Log(\"Schreibe Gearbeitete\")";
__c.LogImpl("128442832","Schreibe Gearbeitete",0);
 //BA.debugLineNum = 269;BA.debugLine="berge_wrk = sql_k.ExecQuerySingleResult(\"SELECT";
parent._berge_wrk = (int)(Double.parseDouble(parent._sql_k.ExecQuerySingleResult("SELECT COUNT(DISTINCT zumBerg) FROM zumBergTable WHERE zumBerg <> '';")));
 //BA.debugLineNum = 270;BA.debugLine="Log(\"Count Work: \" & berge_wrk)";
__c.LogImpl("128442835","Count Work: "+__c.SmartStringFormatter("",(Object)(parent._berge_wrk))+"",0);
 if (true) break;

case 58:
//if
this.state = 83;
if (parent._berge_wrk>0) { 
this.state = 60;
}if (true) break;

case 60:
//C
this.state = 61;
 //BA.debugLineNum = 273;BA.debugLine="txt_out_wrk.Append(\"  const bandData = {\")";
parent._txt_out_wrk.Append("  const bandData = {");
 if (true) break;

case 61:
//for
this.state = 68;
step139 = 1;
limit139 = (int) (_baenderliste.getSize()-1);
_b = (int) (0) ;
this.state = 99;
if (true) break;

case 99:
//C
this.state = 68;
if ((step139 > 0 && _b <= limit139) || (step139 < 0 && _b >= limit139)) this.state = 63;
if (true) break;

case 100:
//C
this.state = 99;
_b = ((int)(0 + _b + step139)) ;
if (true) break;

case 63:
//C
this.state = 64;
 //BA.debugLineNum = 276;BA.debugLine="Dim band As String = baenderliste.Get(b)";
_band = BA.ObjectToString(_baenderliste.Get(_b));
 //BA.debugLineNum = 277;BA.debugLine="txt_out_wrk.Append($\"\"${band}\": [\"$)";
parent._txt_out_wrk.Append("\""+_jsstring(__c.SmartStringFormatter("",(Object)(_band)))+"\": [");
 //BA.debugLineNum = 278;BA.debugLine="cur = sql_k.ExecQuery(\"SELECT zumBerg, lat, lon,";
parent._cur = parent._sql_k.ExecQuery2("SELECT zumBerg, lat, lon, Band FROM zumBergTable WHERE Band LIKE ? GROUP BY zumBerg",__c.ArrayToList(new Object[]{(Object)(_band)}));
 //BA.debugLineNum = 279;BA.debugLine="Do While cur.NextRow";
if (true) break;

case 64:
//do while
this.state = 67;
if (parent._cur.NextRow()) { 
this.state = 66;
}if (true) break;

case 66:
//C
this.state = 64;
 //BA.debugLineNum = 280;BA.debugLine="txt_out_wrk.Append($\"{lat: ${cur.GetString2(1)}";
parent._txt_out_wrk.Append("{lat: "+_jsvalue(parent._cur.GetString2((int) (1)))+", lon:"+_jsvalue(parent._cur.GetString2((int) (2)))+" , BergName:\""+_jsstring(__c.SmartStringFormatter("",(Object)(parent._cur.GetString2((int) (0)))))+"\"},");
 if (true) break;

case 67:
//C
this.state = 100;
 //BA.debugLineNum = 281;BA.debugLine="cur.Close";
parent._cur.Close();
 //BA.debugLineNum = 282;BA.debugLine="txt_out_wrk.Append($\"],\"$).Append(CRLF)";
parent._txt_out_wrk.Append("],").Append(__c.CRLF);
 if (true) break;

case 68:
//C
this.state = 69;
 //BA.debugLineNum = 284;BA.debugLine="txt_out_wrk.Append($\"  };\"$)";
parent._txt_out_wrk.Append("  };");
 //BA.debugLineNum = 286;BA.debugLine="ersetzungErfolgt = False";
_ersetzungerfolgt = __c.False;
 //BA.debugLineNum = 288;BA.debugLine="Try";
if (true) break;

case 69:
//try
this.state = 82;
this.catchState = 81;
this.state = 71;
if (true) break;

case 71:
//C
this.state = 72;
this.catchState = 81;
 //BA.debugLineNum = 290;BA.debugLine="tr.Initialize(File.OpenInput(File.DirAssets,\"Ma";
_tr.Initialize(__c.File.OpenInput(__c.File.getDirAssets(),"MapRAW.html").getObject());
 //BA.debugLineNum = 292;BA.debugLine="tw.Initialize(File.OpenOutput(ordner,\"Summits_";
_tw.Initialize(__c.File.OpenOutput(parent._ordner,"Summits_Worked_"+__c.SmartStringFormatter("",(Object)(parent._nameadd))+".htm",__c.False).getObject());
 //BA.debugLineNum = 293;BA.debugLine="Zeile = \"\" : Zeile = tr.ReadLine 'Liest die ers";
_zeile = "";
_zeile = _tr.ReadLine();
 //BA.debugLineNum = 295;BA.debugLine="Do While Zeile <> Null";
if (true) break;

case 72:
//do while
this.state = 79;
if (_zeile!= null) { 
this.state = 74;
}if (true) break;

case 74:
//C
this.state = 75;
 //BA.debugLineNum = 297;BA.debugLine="If ersetzungErfolgt = False And Zeile.Contains(textZumErsetzen) Then";
if (true) break;

case 75:
//if
this.state = 78;
if (__c.Not(_ersetzungerfolgt) && _zeile.contains(_textzumersetzen)) { 
this.state = 77;
}if (true) break;

case 77:
//C
this.state = 78;
 //BA.debugLineNum = 298;BA.debugLine="	   			    Zeile = zeile.Replace(textZumErsetzen,";
_zeile = _zeile.replace(_textzumersetzen,parent._txt_out_wrk.ToString());
 //BA.debugLineNum = 299;BA.debugLine="			    ersetzungErfolgt = True";
_ersetzungerfolgt = __c.True;
 if (true) break;

case 78:
//C
this.state = 72;
 //BA.debugLineNum = 301;BA.debugLine="	        tw.WriteLine(Zeile)";
_tw.WriteLine(_zeile);
 //BA.debugLineNum = 302;BA.debugLine="			    Zeile = tr.ReadLine 'Holt die nächste Zeile";
_zeile = _tr.ReadLine();
 if (true) break;

case 79:
//C
this.state = 82;
;
 //BA.debugLineNum = 311;BA.debugLine="expfiles.Add($\"Summits_Worked_${nameadd}.htm\"$)";
parent._expfiles.Add((Object)("Summits_Worked_"+__c.SmartStringFormatter("",(Object)(parent._nameadd))+".htm"));
 if (true) break;

case 81:
//C
this.state = 82;
this.catchState = 0;
_success = __c.False;
 //BA.debugLineNum = 306;BA.debugLine="	Log(LastException.Message)";
__c.LogImpl("128442904",__c.LastException(ba).getMessage(),0);
 if (true) break;

case 82:
//C
this.state = 83;
this.catchState = 0;
;
 //BA.debugLineNum = 308;BA.debugLine="tr.Close";
_tr.Close();
 //BA.debugLineNum = 309;BA.debugLine="tw.Close";
if (_tw.IsInitialized()) _tw.Close();
 //BA.debugLineNum = 314;BA.debugLine="#End Region";
 if (true) break;

case 83:
//C
this.state = 86;
 //BA.debugLineNum = 317;BA.debugLine="sumexport.Put(\"Wrk\", berge_wrk)";
parent._sumexport.Put((Object)("Wrk"),(Object)(parent._berge_wrk));
 //BA.debugLineNum = 320;BA.debugLine="Log(\"Karte, Sucess True\")";
__c.LogImpl("128442920","Karte, Sucess True",0);
 if (true) break;

case 85:
//C
this.state = 86;
 //BA.debugLineNum = 323;BA.debugLine="Log(\"Karte, Sucess False\")";
__c.LogImpl("128442922","Karte, Sucess False",0);
 if (true) break;

case 86:
//C
this.state = -1;
;
 //BA.debugLineNum = 327;BA.debugLine="sql_k.Close";
parent._sql_k.Close();
 //BA.debugLineNum = 329;BA.debugLine="CallSubNew2(b4xpages, b4xpages.GetPage(\"Export P";
__c.CallSubNew2(ba,parent._b4xpages._getpage("Export Page"),"ExportKarte_Fin",(Object)(_success));
 //BA.debugLineNum = 331;BA.debugLine="End Sub";
if (true) break;

default:
if (true) break;
}
        }
        catch (Exception e0) {
            // inside a Try block the error moves on to its Catch state
            if (this.catchState == 0)
                throw e0;
            else {
                this.state = this.catchState;
                ba.setLastException(e0);
            }
        }
}
}
}
/**
 * This is the empty event stub so the Wait For target name exists. The value arrives through
 * resume.
 */
public static void  _sql_k_nonquerycomplete(boolean _success) throws Exception{
}
public static void  _refliste_2_db_fin(boolean _success) throws Exception{
}
/**
 * This builds OpenLayers marker code for each entry. daten rows are {title, lat, lon[,
 * description]}. Point takes lon then lat.
 */
public static String  _writemain(anywheresoftware.b4a.objects.collections.List _daten,String _style) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb = null;
String[] _cl = null;
int _i = 0;
String _ts = "";
String _iconstyle = "";
 //BA.debugLineNum = 345;BA.debugLine="Private Sub WriteMain (daten As List, style As Str";
 //BA.debugLineNum = 347;BA.debugLine="Dim ts As String = \"\"";
_ts = "";
 //BA.debugLineNum = 349;BA.debugLine="Log(\"WriteMain\")";
__c.LogImpl("128704769","WriteMain",0);
 //BA.debugLineNum = 351;BA.debugLine="Dim iconStyle As String = \"\"";
_iconstyle = "";
 //BA.debugLineNum = 353;BA.debugLine="Select style";
switch (BA.switchObjectToInt(_style,"gruen","rot","gelb","blau")) {
case 0: {
 //BA.debugLineNum = 355;BA.debugLine="iconStyle = 0";
_iconstyle = BA.NumberToString(0);
 break; }
case 1: {
 //BA.debugLineNum = 357;BA.debugLine="iconStyle = 1";
_iconstyle = BA.NumberToString(1);
 break; }
case 2: {
 //BA.debugLineNum = 359;BA.debugLine="iconStyle = 2";
_iconstyle = BA.NumberToString(2);
 break; }
case 3: {
 //BA.debugLineNum = 361;BA.debugLine="iconStyle = 3";
_iconstyle = BA.NumberToString(3);
 break; }
default: {
 //BA.debugLineNum = 363;BA.debugLine="iconStyle = 4";
_iconstyle = BA.NumberToString(4);
 break; }
}
;
 //BA.debugLineNum = 367;BA.debugLine="Dim sb As StringBuilder: sb.Initialize";
_sb = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sb.Initialize();
 //BA.debugLineNum = 369;BA.debugLine="For i = 0 To daten.Size-1";
{
final int step9 = 1;
final int limit9 = (int) (_daten.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit9 ;_i = _i + step9 ) {
 //BA.debugLineNum = 370;BA.debugLine="Dim cl() As String : cl = daten.Get(i) 'Call, Lat";
_cl = (String[])(_daten.Get(_i));
 //BA.debugLineNum = 372;BA.debugLine="Dim ts As String = \"\"";
_ts = "";
 //BA.debugLineNum = 373;BA.debugLine="If cl.Length >= 4 Then";
if (_cl.length>=4) { 
 //BA.debugLineNum = 374;BA.debugLine="ts = cl(3)";
_ts = _cl[(int) (3)];
 };
 //BA.debugLineNum = 377;BA.debugLine="sb.Append($\"    var TestPoint1 = new OpenLaye";
_sb.Append("    var TestPoint1 = new OpenLayers.Geometry.Point("+_jsvalue(_cl[(int) (2)])+", "+_jsvalue(_cl[(int) (1)])+").transform(PROJECTION_4326, PROJECTION_MERC);\n"+"    var TestPoint1_Attributes = {title: \""+_jsstring(__c.SmartStringFormatter("",(Object)(_cl[(int) (0)])))+"\", description: \""+_jsstring(__c.SmartStringFormatter("",(Object)(_ts)))+"\"};\n"+"\tvar TestPoint1_Feature = new OpenLayers.Feature.Vector(TestPoint1, TestPoint1_Attributes,icon"+__c.SmartStringFormatter("",(Object)(_iconstyle))+");\n"+"    VectorLayer.addFeatures(TestPoint1_Feature);").Append(__c.CRLF);
 //BA.debugLineNum = 378;BA.debugLine="sb.Append(CRLF)";
_sb.Append(__c.CRLF);
 }
};
 //BA.debugLineNum = 381;BA.debugLine="Return sb.ToString";
if (true) return _sb.ToString();
 //BA.debugLineNum = 383;BA.debugLine="End Sub";
return "";
}
}
