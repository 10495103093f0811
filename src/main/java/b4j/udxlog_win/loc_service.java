/*
 * Converts between latitude/longitude and Maidenhead grid locators, checks locator text, and finds
 * a target position by name for the main page's distance display. A name is looked up first in the
 * local SQLite mountain table, then in the in-memory GMA list, and finally the text itself is
 * tried as a locator. The resumable setLocStatus ties these together: it reads the from and to
 * positions from labels and setup fields, may fetch a missing reference and search again, then
 * computes distance and bearing and passes them to the map and elevation-profile pages.
 * Coordinates travel in maps keyed "lat"/"lon" or, from the locator decoder, "b" (latitude) and
 * "l" (longitude).
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.SQL;

import b4j.example.cssutils;
import b4j.example.dateutils;

public class loc_service {
public static loc_service mostCurrent = new loc_service();
/**
 * Module context shared by all static subs here; exceptions are stored on it so LastException(ba)
 * can read them back in the catch blocks.
 */
public static BA ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.loc_service", null);
static {
    // Registers this class's subs by name on the shared context before any of them are raised as
    // events.
    ba.loadHtSubs(loc_service.class);
     // inside the debug shell the module announces itself
     if (ba.getClass().getName().endsWith("ShellBA")) {
         ba.raiseEvent2(null, true, "SHELL", false);
         ba.raiseEvent2(null, true, "CREATE", true, "b4j.udxlog_win.loc_service", ba);
         }
}
public static Common __c = null;
public static JFX _fx = null;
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
public static gpx_service _gpx_service = null;
public static logcheck _logcheck = null;
public static merge_service _merge_service = null;
public static setup _setup = null;
public static starter _starter = null;
public static b4xcollections _b4xcollections = null;
public static b4xpages _b4xpages = null;
public static httputils2service _httputils2service = null;
public static xuiviewsutils _xuiviewsutils = null;
public static Class<?> getObject() {
		return loc_service.class;
	}
/**
 * The whole upper-cased text must be six characters: two field letters A–R, two digits, two
 * subsquare letters A–X. For example "jn58tc" passes, while "JN58" and "JN58TC12" fail. Any
 * exception is logged and returns False.
 */
public static boolean  _chkloc(String _loc) throws Exception{
try {
// Empty input returns False before the regex runs.
if ((_loc).equals("")) { 
return anywheresoftware.b4a.keywords.Common.False;};
return anywheresoftware.b4a.keywords.Common.Regex.IsMatch("[A-R]{2}[0-9]{2}[A-X]{2}",_loc.toUpperCase());
 } 
       catch (Exception e) {
			ba.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("1113377289","Error bei ChkLoc",0);
anywheresoftware.b4a.keywords.Common.LogImpl("1113377290",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
return anywheresoftware.b4a.keywords.Common.False;
 }
}
/**
 * Takes two maps with "lat"/"lon" in degrees, given as numbers or numeric text, and returns a map
 * with "E" (km, one decimal, formatted text) and "R" (bearing in whole degrees, text). It also
 * writes both values into the main page's distance label. The map comes back empty if either input
 * is uninitialised or the maths throws.
 */
public static anywheresoftware.b4a.objects.collections.Map  _getdist(anywheresoftware.b4a.objects.collections.Map _mvon,anywheresoftware.b4a.objects.collections.Map _mzum) throws Exception{
anywheresoftware.b4a.objects.collections.Map _mretdist = null;
double _lat_a_rad = 0;
double _lat_b_rad = 0;
double _lon_a_rad = 0;
double _lon_b_rad = 0;
double _centralangle = 0;
double _km_tmp = 0;
double _bei_tmp = 0;
double _bei_tmpr = 0;
double _wgs84_a = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("1113246209","getDist",0);
_mretdist = new anywheresoftware.b4a.objects.collections.Map();
_mretdist.Initialize();
// The label is cleared first, so a skipped or failed calculation leaves it blank instead of
// showing the previous result.
_b4xpages._mainpage()._lbl_dist.setText("");
if (_mvon.IsInitialized() && _mzum.IsInitialized()) { 
try {
_lat_a_rad = 0;
_lat_b_rad = 0;
_lon_a_rad = 0;
_lon_b_rad = 0;
_centralangle = 0;
_km_tmp = 0;
_bei_tmp = 0;
_bei_tmpr = 0;
// WGS84 equatorial radius in km; multiplying it by the central angle in radians gives the arc
// length.
_wgs84_a = 6378.137;
// central angle between both points (great circle)
_centralangle = anywheresoftware.b4a.keywords.Common.ACos(anywheresoftware.b4a.keywords.Common.SinD(BA.ObjectToNumber(_mvon.Get((Object)("lat"))))*anywheresoftware.b4a.keywords.Common.SinD(BA.ObjectToNumber(_mzum.Get((Object)("lat"))))+anywheresoftware.b4a.keywords.Common.CosD(BA.ObjectToNumber(_mvon.Get((Object)("lat"))))*anywheresoftware.b4a.keywords.Common.CosD(BA.ObjectToNumber(_mzum.Get((Object)("lat"))))*anywheresoftware.b4a.keywords.Common.CosD(BA.ObjectToNumber(_mvon.Get((Object)("lon")))-BA.ObjectToNumber(_mzum.Get((Object)("lon")))));
_km_tmp = _centralangle*_wgs84_a;
// Example from (0,0) to (0,90): the central angle is acos(0 + 1·1·cos(-90°)) = π/2, so the
// distance is 1.5708 × 6378.137 ≈ 10018.8 and "E" is "10,018.8".
_mretdist.Put((Object)("E"),(Object)(anywheresoftware.b4a.keywords.Common.NumberFormat(_km_tmp,(int) (1),(int) (1))));
// bearing in radians, mirrored when the target lies to the west; the ACos argument is kept within
// [-1, 1], as rounding pushes it just past due north or south
if (anywheresoftware.b4a.keywords.Common.SinD(BA.ObjectToNumber(_mzum.Get((Object)("lon")))-BA.ObjectToNumber(_mvon.Get((Object)("lon"))))>=0) { 
// The initial course comes from cos(course) = (sin latB − sin latA·cos c)/(sin c·cos latA), with c
// in radians and the latitudes in degrees. For the example above this is (0−0)/(1·1) = 0, so acos
// gives π/2.
_bei_tmp = anywheresoftware.b4a.keywords.Common.ACos(anywheresoftware.b4a.keywords.Common.Max(-1,anywheresoftware.b4a.keywords.Common.Min(1,(anywheresoftware.b4a.keywords.Common.SinD(BA.ObjectToNumber(_mzum.Get((Object)("lat"))))-anywheresoftware.b4a.keywords.Common.SinD(BA.ObjectToNumber(_mvon.Get((Object)("lat"))))*anywheresoftware.b4a.keywords.Common.Cos(_centralangle))/(anywheresoftware.b4a.keywords.Common.Sin(_centralangle)*anywheresoftware.b4a.keywords.Common.CosD(BA.ObjectToNumber(_mvon.Get((Object)("lat"))))))));
 }else {
// A westward target takes the reflex angle 2π − acos, so the bearing covers the full 0–360°
// circle.
_bei_tmp = 2*anywheresoftware.b4a.keywords.Common.cPI-anywheresoftware.b4a.keywords.Common.ACos(anywheresoftware.b4a.keywords.Common.Max(-1,anywheresoftware.b4a.keywords.Common.Min(1,(anywheresoftware.b4a.keywords.Common.SinD(BA.ObjectToNumber(_mzum.Get((Object)("lat"))))-anywheresoftware.b4a.keywords.Common.SinD(BA.ObjectToNumber(_mvon.Get((Object)("lat"))))*anywheresoftware.b4a.keywords.Common.Cos(_centralangle))/(anywheresoftware.b4a.keywords.Common.Sin(_centralangle)*anywheresoftware.b4a.keywords.Common.CosD(BA.ObjectToNumber(_mvon.Get((Object)("lat"))))))));
 };
// Converts radians to degrees; the constant is 180/π, so π/2 becomes 90.
_bei_tmp = _bei_tmp*57.295779513082320876798154814105*10/10;
_mretdist.Put((Object)("R"),(Object)(anywheresoftware.b4a.keywords.Common.NumberFormat(_bei_tmp,(int) (1),(int) (0))));
// Label text for the example reads "10,018.8km, 90°".
_b4xpages._mainpage()._lbl_dist.setText(""+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",anywheresoftware.b4a.keywords.Common.NumberFormat(_km_tmp,(int) (1),(int) (1)))+"km, "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",anywheresoftware.b4a.keywords.Common.NumberFormat(_bei_tmp,(int) (1),(int) (0)))+"°");
 } 
       catch (Exception e) {
			ba.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("1113246243",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 };
 };
return _mretdist;
}
/**
 * Distance in km between the centres of two locators. With _aufrunden set, the result is
 * _servicemodul._abrunden of the distance plus one. Otherwise the distance is formatted with no
 * decimals, the grouping commas are removed and the text is parsed back, so 1234.4 gives "1,234"
 * and then 1234. A locator shorter than six characters decodes to 0,0, and an exception leaves the
 * distance at 0.
 */
public static double  _getdistloc(String _locvon,String _loczum,boolean _aufrunden) throws Exception{
anywheresoftware.b4a.objects.collections.Map _mvon = null;
anywheresoftware.b4a.objects.collections.Map _mzum = null;
double _km_tmp = 0;
double _centralangle = 0;
double _lat_b_rad = 0;
double _lon_a_rad = 0;
double _lon_b_rad = 0;
double _wgs84_a = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("1113180673","getDistLoc",0);
_mvon = new anywheresoftware.b4a.objects.collections.Map();
_mzum = new anywheresoftware.b4a.objects.collections.Map();
_km_tmp = 0;
try {
_mvon.Initialize();
// The decoder returns latitude under "b" and longitude under "l", not "lat"/"lon" as _getdist
// expects.
_mvon = _loc2latlon(_locvon);
_mzum.Initialize();
_mzum = _loc2latlon(_loczum);
if (_mvon.IsInitialized() && _mzum.IsInitialized()) { 
_centralangle = 0;
_lat_b_rad = 0;
_lon_a_rad = 0;
_lon_b_rad = 0;
_centralangle = 0;
_wgs84_a = 6378.137;
// The spherical law of cosines gives the central angle in radians.
_centralangle = anywheresoftware.b4a.keywords.Common.ACos(anywheresoftware.b4a.keywords.Common.SinD(BA.ObjectToNumber(_mvon.Get((Object)("b"))))*anywheresoftware.b4a.keywords.Common.SinD(BA.ObjectToNumber(_mzum.Get((Object)("b"))))+anywheresoftware.b4a.keywords.Common.CosD(BA.ObjectToNumber(_mvon.Get((Object)("b"))))*anywheresoftware.b4a.keywords.Common.CosD(BA.ObjectToNumber(_mzum.Get((Object)("b"))))*anywheresoftware.b4a.keywords.Common.CosD(BA.ObjectToNumber(_mvon.Get((Object)("l")))-BA.ObjectToNumber(_mzum.Get((Object)("l")))));
_km_tmp = (_centralangle)*_wgs84_a;
 };
 } 
       catch (Exception e) {
			ba.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("1113180704","getDistLoc Error",0);
anywheresoftware.b4a.keywords.Common.LogImpl("1113180705",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 };
if (_aufrunden) { 
return (double) (_servicemodul._abrunden(_km_tmp)+1);
 }else {
return (double)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat(_km_tmp,(int) (1),(int) (0)).replace(",","")));
 }
}
/**
 * Encodes a position as a locator by peeling off one grid level at a time. Each step takes the
 * integer part of the scaled value as a character and keeps only the fraction for the next level.
 * Returns "norm" (six characters) and "fine" (ten characters, starting with the same six).
 */
public static anywheresoftware.b4a.objects.collections.Map  _latlon2loc(double _latd,double _lond) throws Exception{
double _lon360 = 0;
double _lat180 = 0;
double _xr = 0;
double _xa = 0;
double _xb = 0;
double _xc = 0;
anywheresoftware.b4a.objects.collections.Map _retmap = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _mqth = null;
_lon360 = 0;
_lat180 = 0;
_xr = 0;
_xa = 0;
_xb = 0;
_xc = 0;
_retmap = new anywheresoftware.b4a.objects.collections.Map();
_retmap.Initialize();
_mqth = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_mqth.Initialize();
// Shifting into 0–360 and 0–180 makes every grid index non-negative, so the (int) casts truncate
// downwards.
_lon360 = _lond+180;
_lat180 = _latd+90;
// Fields are 20° by 10°; the tiny addend keeps a value lying exactly on a boundary from slipping
// into the lower cell through rounding error.
_xr = _lon360/(double)20+0.0000001;
_xa = _lat180/(double)10+0.0000001;
// Example for lat 48.1, lon 11.6: 191.6/20 = 9.58 gives 'J' and 138.1/10 = 13.81 gives 'N'.
_mqth.Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (65+_xr)))).Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (65+_xa))));
_xr = _xr-anywheresoftware.b4a.keywords.Common.Floor(_xr);
_xa = _xa-anywheresoftware.b4a.keywords.Common.Floor(_xa);
_xb = _xr*10;
_xc = _xa*10;
// Continuing the example, the fractions 0.58 and 0.81 times 10 give 5.8 and 8.1, so the digits are
// '5' and '8'.
_mqth.Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (48+_xb)))).Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (48+_xc))));
_xb = _xb-anywheresoftware.b4a.keywords.Common.Floor(_xb);
_xc = _xc-anywheresoftware.b4a.keywords.Common.Floor(_xc);
_xr = _xb*24;
_xa = _xc*24;
// Remaining fractions 0.8 and 0.1 times 24 give 19.2 and 2.4, so the letters are 'T' and 'C', and
// "norm" becomes "JN58TC".
_mqth.Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (65+_xr)))).Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (65+_xa))));
_retmap.Put((Object)("norm"),(Object)(_mqth.ToString()));
// extended locator: two more digit and letter pairs
_xr = _xr-anywheresoftware.b4a.keywords.Common.Floor(_xr);
_xa = _xa-anywheresoftware.b4a.keywords.Common.Floor(_xa);
_xb = _xr*10;
_xc = _xa*10;
// The builder is not reset, so the extended pairs are appended after the six characters already
// stored as "norm".
_mqth.Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (48+_xb)))).Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (48+_xc))));
_xr = _xb-anywheresoftware.b4a.keywords.Common.Floor(_xb);
_xa = _xc-anywheresoftware.b4a.keywords.Common.Floor(_xc);
_mqth.Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (65+(_xr*24))))).Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (65+(_xa*24)))));
_retmap.Put((Object)("fine"),(Object)(_mqth.ToString()));
return _retmap;
}
/**
 * Decodes the first six characters of a locator to the centre of its subsquare. Each position is
 * matched against every allowed character, and a character that matches none leaves that part of
 * the coordinate unchanged. Text shorter than six characters yields 0,0, and anything past the
 * sixth character is ignored.
 */
public static anywheresoftware.b4a.objects.collections.Map  _loc2latlon(String _locator) throws Exception{
double _olat = 0;
double _olon = 0;
double _ola = 0;
double _olo = 0;
double _posa = 0;
double _posb = 0;
int _c = 0;
double _outlat = 0;
double _outlon = 0;
anywheresoftware.b4a.objects.collections.Map _retmapl2s_ = null;
anywheresoftware.b4a.objects.collections.Map _retmapl2s = null;
String[] _obuchst = null;
_outlat = 0;
_outlon = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("1113311745","Loc2LatLon von: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_locator)+"",0);
_retmapl2s = new anywheresoftware.b4a.objects.collections.Map();
// Returning early here guarantees that indices 0 to 5 exist in the character array used below.
if (_locator.length()<6) { 
_retmapl2s.Initialize();
_retmapl2s.Put((Object)("l"),(Object)(0));
_retmapl2s.Put((Object)("b"),(Object)(0));
 }else {
_olat = 0;
_olon = 0;
_ola = 0;
_olo = 0;
_posa = 0;
_posb = 0;
_obuchst = new String[_locator.length()];
java.util.Arrays.fill(_obuchst,"");
{
final int step = 1;
final int limit = (int) (_locator.length()-1);
// Splits the upper-cased locator into one-character strings, so lower-case input decodes the same
// way.
for (_c = (int) (0) ; (step > 0 && _c <= limit) || (step < 0 && _c >= limit); _c = ((int)(0 + _c + step)) ) {
_obuchst[_c] = _locator.toUpperCase().substring(_c,(int) (_c+1));
 }
};
// field: 20 degrees longitude, 10 degrees latitude
{
final int step = 1;
final int limit = (int) (17);
for (_c = (int) (0) ; (step > 0 && _c <= limit) || (step < 0 && _c >= limit); _c = ((int)(0 + _c + step)) ) {
if ((_obuchst[(int) (0)]).equals(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (65+_c))))) { 
// Example "JN58TC": 'J' is index 9, so the longitude starts at -180 + 180 = 0; 'N' is index 13, so
// the latitude starts at -90 + 130 = 40.
_olo = -180+(_c*20);};
 }
};
{
final int step = 1;
final int limit = (int) (17);
for (_c = (int) (0) ; (step > 0 && _c <= limit) || (step < 0 && _c >= limit); _c = ((int)(0 + _c + step)) ) {
if ((_obuchst[(int) (1)]).equals(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (65+_c))))) { 
_ola = -90+(_c*10);};
 }
};
// square: 2 degrees longitude, 1 degree latitude
{
final int step = 1;
final int limit = (int) (9);
for (_c = (int) (0) ; (step > 0 && _c <= limit) || (step < 0 && _c >= limit); _c = ((int)(0 + _c + step)) ) {
if ((_obuchst[(int) (2)]).equals(BA.NumberToString(_c))) { 
// Digit '5' adds 10° of longitude, giving 10; digit '8' below adds 8° of latitude, giving 48.
_olo = (double) (_olo+(_c*2));};
 }
};
{
final int step = 1;
final int limit = (int) (9);
for (_c = (int) (0) ; (step > 0 && _c <= limit) || (step < 0 && _c >= limit); _c = ((int)(0 + _c + step)) ) {
if ((_obuchst[(int) (3)]).equals(BA.NumberToString(_c))) { 
_ola = (double) (_ola+(_c));};
 }
};
// subsquare, taking its centre
{
final int step = 1;
final int limit = (int) (23);
for (_c = (int) (0) ; (step > 0 && _c <= limit) || (step < 0 && _c >= limit); _c = ((int)(0 + _c + step)) ) {
if ((_obuchst[(int) (4)]).equals(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (65+_c))))) { 
// Subsquares are 1/12° wide; adding half a width centres the point. For 'T' (19) this adds 19/12 +
// 1/24 = 1.625, giving longitude 11.625.
_olo=_olo+((_c/(double)12)+((((double)1/(double)12)/(double)2)));};
 }
};
{
final int step = 1;
final int limit = (int) (23);
for (_c = (int) (0) ; (step > 0 && _c <= limit) || (step < 0 && _c >= limit); _c = ((int)(0 + _c + step)) ) {
if ((_obuchst[(int) (5)]).equals(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (65+_c))))) { 
// Subsquares are 1/24° tall; for 'C' (2) this adds 2/24 + 1/48 ≈ 0.104, giving latitude ≈ 48.104.
_ola=_ola+((_c/(double)24)+((((double)1/(double)24)/(double)2)));};
 }
};
_retmapl2s.Initialize();
_retmapl2s.Put((Object)("l"),(Object)(_olo));
_retmapl2s.Put((Object)("b"),(Object)(_ola));
 };
return _retmapl2s;
}
public static String  _process_globals() throws Exception{
// Creates the JavaFX helper object held in _fx.
_fx = new anywheresoftware.b4j.objects.JFX();
return "";
}
/**
 * Resolves search text to a position. The returned map always holds "FoundInDB". "loc", "lat" and
 * "lon" are present only if a source matched, and "cmt" and "ele" only for a database hit. Several
 * terms can be given separated by ";".
 */
public static anywheresoftware.b4a.objects.collections.Map  _searchloc(String _locsuchwort) throws Exception{
anywheresoftware.b4a.objects.collections.Map _mp = null;
String[] _suchwort_array = null;
int _i = 0;
String _daten = "";
String _whr_tmp = "";
SQL _bergepossqli = null;
anywheresoftware.b4a.objects.collections.Map _m_suche = null;
String _sql_count = "";
anywheresoftware.b4a.objects.collections.List _sql_args = null;
int _j = 0;
String _suchwort_erweitert = "";
String _ref_res = "";
anywheresoftware.b4a.objects.collections.Map _m_pos = null;
anywheresoftware.b4a.keywords.Common.LogImpl("1113049601","Searchloc",0);
_mp = new anywheresoftware.b4a.objects.collections.Map();
_suchwort_array = anywheresoftware.b4a.keywords.Common.Regex.Split(";",_locsuchwort);
_mp.Initialize();
_mp.Put((Object)("FoundInDB"),(Object)(anywheresoftware.b4a.keywords.Common.False));
// Without the database file the search goes straight to the GMA list and the locator check.
if (anywheresoftware.b4a.keywords.Common.File.Exists(_starter._pfad_service,"BergePos.db")) { 
_daten = "";
_whr_tmp = "";
_bergepossqli = new SQL();
_bergepossqli.InitializeSQLite(_starter._pfad_service,"BergePos.db",anywheresoftware.b4a.keywords.Common.False);
_m_suche = new anywheresoftware.b4a.objects.collections.Map();
for (_i = 0; _i <= _suchwort_array.length-1; _i++) {
anywheresoftware.b4a.keywords.Common.LogImpl("1113049619","Suche: "+BA.NumberToString(_i)+":"+_suchwort_array[_i].trim()+"-",0);
// Only terms for which _servicemodul._chk_ref returns non-empty text are looked up in the table.
if ((_servicemodul._chk_ref(_suchwort_array[_i].trim())).equals("") == false) {
// only take the entry if all matches share one position
_sql_count = "SELECT COUNT(*) FROM (Select 1 FROM Berge WHERE Berg LIKE ? COLLATE NOCASE GROUP BY Lat, Lon) As Gruppen";
_sql_args = new anywheresoftware.b4a.objects.collections.List();
_sql_args.Initialize();
_sql_args.Add((Object)("%"+_suchwort_array[_i].trim()+"%"));
anywheresoftware.b4a.keywords.Common.LogImpl("1113049623",_sql_count,0);
// Counts the distinct Lat/Lon groups among names that contain the term, ignoring case. A term
// matching several mountains at different positions gives a count above 1 and is skipped, as is a
// term with no match.
if ((int)(Double.parseDouble(_bergepossqli.ExecQuerySingleResult2(_sql_count,_sql_args))) == 1) {
_m_suche = _dbutils._executemap_nolog(_bergepossqli,"SELECT * FROM Berge WHERE Berg LIKE ? COLLATE NOCASE GROUP by Lat, Lon",new String[] {"%"+_suchwort_array[_i].trim()+"%"});
if (_m_suche.IsInitialized()) { 
anywheresoftware.b4a.keywords.Common.LogImpl("1113049632","Referenz gefunden in der BergePos.db",0);
_mp.Put((Object)("loc"),_m_suche.Get((Object)("loc")));
_mp.Put((Object)("lat"),_m_suche.Get((Object)("lat")));
_mp.Put((Object)("lon"),_m_suche.Get((Object)("lon")));
_mp.Put((Object)("cmt"),_m_suche.Get((Object)("cmt")));
_mp.Put((Object)("ele"),_m_suche.Get((Object)("ele")));
_mp.Put((Object)("FoundInDB"),(Object)(anywheresoftware.b4a.keywords.Common.True));
// The first term that resolves wins; the remaining terms are not searched.
break;
 };
 };
 };
 };
// Closed inside the existence check, so it runs only when the database was opened.
_bergepossqli.Close();
 };
if ((_mp.GetDefault((Object)("loc"),(Object)(""))).equals("")) { 
anywheresoftware.b4a.keywords.Common.LogImpl("1113049647","mp loc leer",0);
{
final int step = 1;
final int limit = (int) (_starter._liste_berge.getSize()-1);
for (_j = (int) (0) ; (step > 0 && _j <= limit) || (step < 0 && _j >= limit); _j = ((int)(0 + _j + step)) ) {
if (BA.ObjectToString(_starter._liste_berge.Get(_j)).toLowerCase().contains(_locsuchwort.toLowerCase()) && _locsuchwort.toLowerCase().equals(BA.ObjectToString(_starter._liste_berge.Get(_j)).toLowerCase())==false) { 
_suchwort_erweitert = _locsuchwort+";"+BA.ObjectToString(_starter._liste_berge.Get(_j));
break;
 };
 }
};
{
final int step = 1;
final int limit = (int) (_suchwort_array.length-1);
for (_i = (int) (0) ; (step > 0 && _i <= limit) || (step < 0 && _i >= limit); _i = ((int)(0 + _i + step)) ) {
// The GMA list is looked up with the trimmed term, as the database search does.
if (_starter._liste_gma.ContainsKey((Object)(_suchwort_array[_i].trim()))) { 
anywheresoftware.b4a.keywords.Common.LogImpl("1113049663","Locator aus GMA Liste, Lat/Lon Berechnet",0);
_ref_res = "";
_ref_res = BA.ObjectToString(_starter._liste_gma.Get((Object)(_suchwort_array[_i].trim())));
_m_pos = new anywheresoftware.b4a.objects.collections.Map();
// GMA list values are locators; the position is the centre of the locator's subsquare, and
// "FoundInDB" stays False for this source.
_m_pos = _loc2latlon(_ref_res);
_mp.Put((Object)("loc"),(Object)(_ref_res));
_mp.Put((Object)("lat"),_m_pos.Get((Object)("b")));
_mp.Put((Object)("lon"),_m_pos.Get((Object)("l")));
break;
 };
 }
};
 };
if ((_mp.GetDefault((Object)("loc"),(Object)(""))).equals("")) { 
anywheresoftware.b4a.keywords.Common.LogImpl("1113049676",_locsuchwort,0);
// As a last resort the whole, untrimmed search text is checked as a six-character locator and
// stored exactly as typed.
if (_chkloc(_locsuchwort)) { 
_m_pos = new anywheresoftware.b4a.objects.collections.Map();
_m_pos = _loc2latlon(_locsuchwort);
_mp.Put((Object)("loc"),(Object)(_locsuchwort));
_mp.Put((Object)("lat"),_m_pos.Get((Object)("b")));
_mp.Put((Object)("lon"),_m_pos.Get((Object)("l")));
 };
 };
return _mp;
}
public static void  _setlocstatus() throws Exception{
// Runs the resumable at once; control returns to the caller when it reaches its Wait For or
// finishes.
ResumableSub_setLocStatus rsub = new ResumableSub_setLocStatus(null);
rsub.resume(ba, null);
}
/**
 * State machine for setLocStatus. Each case runs one step and sets the next state. Locals are kept
 * as fields so they survive the pause at the Wait For, and catchState selects where an exception
 * jumps.
 */
public static class ResumableSub_setLocStatus extends BA.ResumableSub {
public ResumableSub_setLocStatus(b4j.udxlog_win.loc_service parent) {
this.parent = parent;
}
b4j.udxlog_win.loc_service parent;
String _loczum = "";
anywheresoftware.b4a.objects.collections.Map _m_v = null;
anywheresoftware.b4a.objects.collections.Map _m_z = null;
anywheresoftware.b4a.objects.collections.Map _loc = null;
anywheresoftware.b4a.objects.collections.Map _m = null;
String _tmpref = "";
boolean _r = false;
anywheresoftware.b4a.objects.collections.Map _maposm = null;
double _tmpdbl = 0;
b4xset _pages = null;
anywheresoftware.b4a.objects.collections.List _pageslist = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
anywheresoftware.b4a.keywords.Common.LogImpl("1113115137","SetLocStatus",0);
_loczum = "";
_m_v = new anywheresoftware.b4a.objects.collections.Map();
_m_v.Initialize();
_m_z = new anywheresoftware.b4a.objects.collections.Map();
_m_z.Initialize();
_loc = new anywheresoftware.b4a.objects.collections.Map();
_loc.Initialize();
_m = new anywheresoftware.b4a.objects.collections.Map();
anywheresoftware.b4a.keywords.Common.LogImpl("1113115150","=>Pos Von",0);
break;

case 1:
this.state = 10;
// Only text longer than five characters in the from label is treated as a search term; otherwise
// the home position comes from the setup fields.
if (parent._b4xpages._mainpage()._lbl_vomberg.getText().equals("") == false && parent._b4xpages._mainpage()._lbl_vomberg.getText().length()>5) { 
this.state = 3;
}else {
this.state = 5;
}
break;

case 3:
this.state = 10;
anywheresoftware.b4a.keywords.Common.LogImpl("1113115152","von Pos aus GMA Locator Liste",0);
// If this search finds nothing, _m_v has no "lat", and the distance work further down is skipped.
_m_v = _searchloc(parent._b4xpages._mainpage()._lbl_vomberg.getText());
break;

case 5:
this.state = 6;
anywheresoftware.b4a.keywords.Common.LogImpl("1113115156","von Pos aus Setup",0);
break;

case 6:
this.state = 9;
// Both setup boxes must be filled; their text is stored as-is and parsed later wherever
// ObjectToNumber reads it.
if ((parent._main._setuppage._box_setup_lat.getText().equals("") == false) && (parent._main._setuppage._box_setup_lon.getText().equals("") == false)) { 
this.state = 8;
}
break;

case 8:
this.state = 9;
_m_v.Put((Object)("lat"),(Object)(parent._main._setuppage._box_setup_lat.getText()));
_m_v.Put((Object)("lon"),(Object)(parent._main._setuppage._box_setup_lon.getText()));
break;

case 9:
this.state = 10;
break;

case 10:
this.state = 11;
anywheresoftware.b4a.keywords.Common.LogImpl("1113115168","=>Pos Zum",0);
break;

case 11:
this.state = 22;
// The target label takes priority over the locator field, which needs at least six characters;
// with neither, the target stays empty.
if (parent._b4xpages._mainpage()._lbl_zumberg.getText().equals("") == false && parent._b4xpages._mainpage()._lbl_zumberg.getText().length()>5) { 
this.state = 13;
}else {
if (parent._b4xpages._mainpage()._lbl_locator_in.getText().length()>=6) { 
this.state = 21;
}}
break;

case 13:
this.state = 14;
_m_z = _searchloc(parent._b4xpages._mainpage()._lbl_zumberg.getText());
// The locator found for the target, which must pass _chkloc later for anything to be drawn.
_loczum = BA.ObjectToString(_m_z.Get((Object)("loc")));
break;

case 14:
this.state = 19;
// Only a database hit sets "cmt", so this branch just logs that source.
if (_m_z.ContainsKey((Object)("cmt"))) { 
this.state = 16;
}
break;

case 16:
this.state = 19;
anywheresoftware.b4a.keywords.Common.LogImpl("1113115174",", nach Pos mit Lat/Lon aus BergePos.db",0);
break;

case 19:
this.state = 22;
break;

case 21:
this.state = 22;
anywheresoftware.b4a.keywords.Common.LogImpl("1113115177",", nach Pos aus Locator Feld",0);
_loczum = parent._b4xpages._mainpage()._lbl_locator_in.getText();
// The decoder's "b"/"l" keys are copied to "lat"/"lon" so _getdist can read them.
_m = _loc2latlon(_loczum);
_m_z.Put((Object)("lat"),_m.Get((Object)("b")));
_m_z.Put((Object)("lon"),_m.Get((Object)("l")));
break;

case 22:
this.state = 23;
anywheresoftware.b4a.keywords.Common.LogImpl("1113115185","locZum:"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_loczum)+"-",0);
anywheresoftware.b4a.keywords.Common.LogImpl("1113115186","m_z: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_m_z.getObject())+"",0);
break;

case 23:
this.state = 26;
// Requires the same label condition as the name search, so the fetch happens when that search did
// not come from the database: a GMA-list match, a locator fallback or no match at all.
if ((_m_z.GetDefault((Object)("FoundInDB"),(Object)(anywheresoftware.b4a.keywords.Common.False))).equals((Object)(anywheresoftware.b4a.keywords.Common.False)) && parent._b4xpages._mainpage()._lbl_zumberg.getText().equals("") == false && parent._b4xpages._mainpage()._lbl_zumberg.getText().length()>5) { 
this.state = 25;
}
break;

case 25:
this.state = 26;
anywheresoftware.b4a.keywords.Common.LogImpl("1113115189","bis jetzt nix gefunden, Abfrage bei GMA und Write in DB",0);
_tmpref = parent._servicemodul._ext_gma_ref(parent._b4xpages._mainpage()._lbl_zumberg.getText());
anywheresoftware.b4a.keywords.Common.LogImpl("1113115191","1: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",parent._b4xpages._mainpage()._lbl_zumberg.getText())+",\n2: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_tmpref)+"",0);
// fetch the reference from GMA, store it and search again once done
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._get_gma_refs._singlereftodb(_tmpref));
// Execution continues in state 61 once the "complete" event arrives, with its values in result.
this.state = 61;
return;
case 61:
this.state = 26;
_r = (Boolean) result[0];
// Searches again, so that a reference just written to the database can now be found there.
_m_z = _searchloc(parent._b4xpages._mainpage()._lbl_zumberg.getText());
_loczum = BA.ObjectToString(_m_z.Get((Object)("loc")));
anywheresoftware.b4a.keywords.Common.LogImpl("1113115196","Locator gefunden: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_loczum)+"",0);
break;

case 26:
this.state = 27;
anywheresoftware.b4a.keywords.Common.LogImpl("1113115198","-----------------------------",0);
parent._b4xpages._mainpage()._lbl_dist.setText("");
break;

case 27:
this.state = 60;
// A target that is missing or fails the locator pattern clears both the map and the profile.
if (_loczum.equals("") == false && parent._chkloc(_loczum)) { 
this.state = 29;
}else {
this.state = 59;
}
break;

case 29:
this.state = 30;
break;

case 30:
this.state = 57;
// From here to state 54, any exception jumps to state 56, which logs it instead of stopping the
// sub.
this.catchState = 56;
this.state = 32;
break;

case 32:
this.state = 33;
this.catchState = 56;
break;

case 33:
this.state = 54;
// A from-latitude that is missing, or exactly 0, skips distance, map and profile alike.
if (0!=BA.ObjectToNumber(_m_v.GetDefault((Object)("lat"),(Object)(0)))) { 
this.state = 35;
}
break;

case 35:
this.state = 36;
_m = new anywheresoftware.b4a.objects.collections.Map();
_m.Initialize();
_m = _getdist(_m_v,_m_z);
break;

case 36:
this.state = 53;
if (parent._b4xpages._mainpage()._view_karte.getChecked()) { 
this.state = 38;
}
break;

case 38:
this.state = 39;
_maposm = new anywheresoftware.b4a.objects.collections.Map();
_maposm.Initialize();
_tmpdbl = 0;
_tmpdbl = BA.ObjectToNumber(_m_v.Get((Object)("lat")));
_maposm.Put((Object)("LatVon"),(Object)(_tmpdbl));
_tmpdbl = BA.ObjectToNumber(_m_v.Get((Object)("lon")));
_maposm.Put((Object)("LonVon"),(Object)(_tmpdbl));
_tmpdbl = BA.ObjectToNumber(_m_z.Get((Object)("lat")));
_maposm.Put((Object)("LatZum"),(Object)(_tmpdbl));
_tmpdbl = BA.ObjectToNumber(_m_z.Get((Object)("lon")));
_maposm.Put((Object)("LonZum"),(Object)(_tmpdbl));
// Line label, for example "Home nach <target>, 10,018.8km", using the formatted "E" value.
_maposm.Put((Object)("NameLine"),(Object)(("Home nach "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",parent._b4xpages._mainpage()._lbl_zumberg.getText())+", "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_m.Get((Object)("E")))+"km")));
_maposm.Put((Object)("NameVon"),(Object)("Ich"));
_maposm.Put((Object)("NameZum"),(Object)(parent._servicemodul._ext_gma_ref(parent._b4xpages._mainpage()._lbl_zumberg.getText())));
_maposm.Put((Object)("Entfernung"),_m.Get((Object)("E")));
_maposm.Put((Object)("Band"),(Object)(parent._servicemodul._qrg_band_to_band()));
// Passes both endpoints, names, distance and band to the map page, which draws the line.
parent._main._page_osm_karte._zeichne_karte_line(_maposm);
break;

case 39:
this.state = 52;
if (parent._b4xpages._mainpage()._view_profil.getChecked()) { 
this.state = 41;
}
break;

case 41:
this.state = 42;
anywheresoftware.b4a.keywords.Common.LogImpl("1113115240","Zeichne Höhenprofil",0);
parent._main._page_streckenprofil._vlatd = BA.ObjectToNumber(_m_v.Get((Object)("lat")));
parent._main._page_streckenprofil._vlond = BA.ObjectToNumber(_m_v.Get((Object)("lon")));
parent._main._page_streckenprofil._zlatd = BA.ObjectToNumber(_m_z.Get((Object)("lat")));
parent._main._page_streckenprofil._zlond = BA.ObjectToNumber(_m_z.Get((Object)("lon")));
// "E" is formatted with grouping ("1,234.5"), so the commas are dropped before it is read as a number.
parent._main._page_streckenprofil._strecke = BA.ObjectToNumber(BA.ObjectToString(_m.Get((Object)("E"))).replace(",",""));
// "R" is at most 360 and has no decimals, so unlike "E" it parses without removing commas.
parent._main._page_streckenprofil._winkel = (int) (BA.ObjectToNumber(_m.Get((Object)("R"))));
_pages = new b4xset();
_pages = parent._b4xpages._getmanager()._mstackofpageids;
_pageslist = new anywheresoftware.b4a.objects.collections.List();
_pageslist.Initialize2(_pages._aslist());
break;

case 42:
this.state = 47;
// The profile page is shown only when it is not already on the stack of opened page ids.
if (_pageslist.IndexOf((Object)("streckenprofil"))<0) { 
this.state = 44;
}
break;

case 44:
this.state = 47;
parent._b4xpages._showpage("StreckenProfil");
break;

case 47:
this.state = 48;
break;

case 48:
this.state = 51;
// Drawing is skipped while a draw is loading: the chart shows its loading text until that draw ends.
if (parent._main._page_streckenprofil._lbl_chart.getText().equals("Lade Daten....") == false) { 
this.state = 50;
}
break;

case 50:
this.state = 51;
anywheresoftware.b4a.keywords.Common.LogImpl("1113115260","Zeichne",0);
parent._main._page_streckenprofil._zeichneprofil();
break;

case 51:
this.state = 52;
break;

case 52:
this.state = 53;
break;

case 53:
this.state = 54;
break;

case 54:
this.state = 57;
break;

case 56:
this.state = 57;
this.catchState = 0;
// Logs the exception stored by the catch below; afterwards execution continues at state 57.
anywheresoftware.b4a.keywords.Common.LogImpl("1113115267",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
break;

case 57:
this.state = 60;
// Resets catchState so that exceptions after the try region are rethrown.
this.catchState = 0;
break;

case 59:
this.state = 60;
// Both pages are cleared when there is no valid target locator.
parent._main._page_osm_karte._loesche_karte();
parent._main._page_streckenprofil._loescheprofil();
break;

case 60:
// State -1 makes the next pass through the loop return.
this.state = -1;
break;

default:
break;
            }
        }
        catch (Exception e) {
            // With no active handler the exception propagates; otherwise it is stored for
            // LastException and the machine jumps to the handler state.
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
 * Empty handler for a "complete" event carrying a success flag; setLocStatus gets its own
 * "complete" value through Wait For instead.
 */
public static void  _complete(boolean _success) throws Exception{
}
}
