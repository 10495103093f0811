/*
 * Draws a route elevation profile on a B4XPages page and caches each fetched profile in a local
 * SQLite file. The route comes from the shared fields _vlatd/_vlond (first point), _zlatd/_zlond
 * (last point), _strecke (length in km) and _winkel (bearing). _zeichneprofil first looks for a
 * cached row keyed by the four coordinates. Otherwise it starts _api_elevationapi and waits for
 * the API_Elevation_Fin event that the request raises with its point list. It then stores that
 * list compressed, orders the points by bearing, and fills _xchart1 with a measured line and a
 * straight reference line. Chart touches move the main map to the touched point through
 * _resultlist.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Page class: the start/end fields must be set before _zeichneprofil runs. _resultlist must keep
 * the chart's point order, because _xchart1_cursortouch indexes it with the chart position.
 */
public class streckenprofil extends B4AClass.ImplB4AClass implements BA.SubDelegator{
/**
 * Static, so the name-to-method table is built once per class and shared by every instance's BA.
 */
public static HashMap<String, Method> htSubs;

 /**
  * Builds the FxBA only when this instance has none, so repeated calls keep the existing one.
  * Class globals are then run either by reflection in shell mode or through raiseEvent2, so fields
  * are reset before the page uses them.
  */
 private void innerInitialize(BA ba) throws Exception{
        if (this.ba == null) {
            this.ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.streckenprofil", this);
            if (htSubs == null) {
                this.ba.loadHtSubs(this.getClass());
                htSubs = this.ba.htSubs;
            }
            this.ba.htSubs = htSubs;
        }
        // In shell mode the globals sub is looked up by name and invoked directly; otherwise it is
        // raised as the class_globals event.
        if (BA.isShellModeRuntimeCheck(this.ba)) {
            java.lang.reflect.Method m;
            m = this.getClass().getMethod("_class_globals", b4j.udxlog_win.streckenprofil.class);
            m.invoke(this, new Object[] {null});
        } else {
            this.ba.raiseEvent2(null, true, "class_globals", false);
        }

}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((anywheresoftware.b4a.objects.B4XViewWrapper) args[0]);
return BA.SubDelegator.SubNotFound;
}
public b4j.example.cssutils _cssutils = null;
public b4j.example.dateutils _dateutils = null;
public b4j.udxlog_win.main _main = null;
public b4j.udxlog_win.servicemodul _servicemodul = null;
public b4j.udxlog_win.dbutils _dbutils = null;
public b4j.udxlog_win.service_zusatz_info _service_zusatz_info = null;
public b4j.udxlog_win.karte _karte = null;
public b4j.udxlog_win.get_gma_refs _get_gma_refs = null;
public b4j.udxlog_win.comaputilities _comaputilities = null;
public b4j.udxlog_win.dxcc_modul _dxcc_modul = null;
public b4j.udxlog_win.eqsl_upload _eqsl_upload = null;
public b4j.udxlog_win.gpx_modul _gpx_modul = null;
public b4j.udxlog_win.gpx_service _gpx_service = null;
public b4j.udxlog_win.loc_service _loc_service = null;
public b4j.udxlog_win.logcheck _logcheck = null;
public b4j.udxlog_win.merge_service _merge_service = null;
public b4j.udxlog_win.setup _setup = null;
public b4j.udxlog_win.starter _starter = null;
public b4j.udxlog_win.b4xcollections _b4xcollections = null;
public b4j.udxlog_win.b4xpages _b4xpages = null;
public b4j.udxlog_win.httputils2service _httputils2service = null;
public b4j.udxlog_win.xuiviewsutils _xuiviewsutils = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _root = null;
public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
public anywheresoftware.b4j.objects.JFX _fx = null;
public anywheresoftware.b4j.objects.Form _form = null;
/**
 * Start point of the route, passed as the first coordinate pair to the request and used as the
 * cache key together with the end point.
 */
public double _vlond = 0;
public double _vlatd = 0;
public double _zlond = 0;
public double _zlatd = 0;
/**
 * Route length in km: OpenElevation samples it every 125 m, and ZeichneProfil spreads it over the
 * chart labels.
 */
public double _strecke = 0;
/**
 * Bearing in degrees; values of 180 and above reverse the point order and swap the axis names.
 */
public int _winkel = 0;
public b4j.udxlog_win.xchart _xchart1 = null;
public anywheresoftware.b4j.objects.LabelWrapper _lbl_chart = null;
/**
 * Points in chart order, each a map with elevation, latitude and longitude.
 */
public anywheresoftware.b4a.objects.collections.List _resultlist = null;
/**
 * Raw point list written by the request subs and handed on through API_Elevation_Fin.
 */
public anywheresoftware.b4a.objects.collections.List _resultlist_org = null;
/**
 * Opened and closed inside each ZeichneProfil run on Elevation.db in the starter's service folder.
 */
public anywheresoftware.b4j.objects.SQL _sql_elev = null;
/**
 * Starts the resumable sub and runs it up to its first Wait For, then returns its wrapper. The
 * real result comes later through the API_Elevation_Fin call, not through this return value.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _api_elevationapi(double _latvon,double _latzum,double _lonvon,double _lonzum) throws Exception{
ResumableSub_API_elevationapi rsub = new ResumableSub_API_elevationapi(this,_latvon,_latzum,_lonvon,_lonzum);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
/**
 * Holds the sub's parameters and locals as fields so they survive between resume calls.
 */
public static class ResumableSub_API_elevationapi extends BA.ResumableSub {
public ResumableSub_API_elevationapi(b4j.udxlog_win.streckenprofil parent,double _latvon,double _latzum,double _lonvon,double _lonzum) {
this.parent = parent;
this._latvon = _latvon;
this._latzum = _latzum;
this._lonvon = _lonvon;
this._lonzum = _lonzum;
}
b4j.udxlog_win.streckenprofil parent;
double _latvon;
double _latzum;
double _lonvon;
double _lonzum;
anywheresoftware.b4a.objects.collections.List _locations = null;
b4j.udxlog_win.httpjob _getelev = null;
String _dls = "";
anywheresoftware.b4j.objects.collections.JSONParser _parser = null;
anywheresoftware.b4a.objects.collections.Map _jroot = null;
anywheresoftware.b4a.objects.collections.List _geopoints = null;
anywheresoftware.b4a.objects.collections.Map _colgeopoints = null;
/**
 * Iterator state for the geoPoints loop, kept in fields because the loop is spread over several
 * states.
 */
BA.IterableList group19;
int index19;
int groupLen19;

/**
 * Each call runs states until a Wait For returns or state -1 completes the sub; on resume, result
 * carries the awaited event's arguments.
 */
@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
anywheresoftware.b4a.keywords.Common.LogImpl("129884417","API_elevationapi",0);
_locations = new anywheresoftware.b4a.objects.collections.List();
_locations.Initialize();
// Emptied up front so a failed request reports an empty list to the waiter instead of old points.
parent._resultlist_org.Initialize();
parent._resultlist_org.Clear();
anywheresoftware.b4a.keywords.Common.LogImpl("129884427","Rufe Daten ab",0);
_getelev = new b4j.udxlog_win.httpjob();
// line request between start and end point
_dls = "https://api.elevationapi.com/api/Elevation/line/"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_latvon))+","+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_lonvon))+"/"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_latzum))+","+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_lonzum))+"?dataSet=SRTM_GL3&reduceResolution=0";
anywheresoftware.b4a.keywords.Common.LogImpl("129884430",_dls,0);
// The job's events go to the page object (parent), while the Wait For below binds to this job as
// the sender.
_getelev._initialize(ba,"GetElev",parent);
_getelev._download(_dls);
// Suspends here; the job finishing resumes at state 11 with the job in result[0].
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", ba, this, _getelev);
this.state = 11;
return;

case 11:
this.state = 1;
_getelev = (b4j.udxlog_win.httpjob) result[0];
if (true) break;

case 1:
this.state = 10;
// Both outcomes end in state 10, so the release and the API_Elevation_Fin call happen whether the
// request worked or not.
if (_getelev._success) { 
this.state = 3;
}else {
this.state = 9;
}if (true) break;

case 3:
this.state = 4;
anywheresoftware.b4a.keywords.Common.LogImpl("129884437","Sucess",0);
_parser = new anywheresoftware.b4j.objects.collections.JSONParser();
// The response is a JSON object whose geoPoints entry is the list of sampled points.
_parser.Initialize(_getelev._getstring());
_jroot = new anywheresoftware.b4a.objects.collections.Map();
_jroot = _parser.NextObject();
_geopoints = new anywheresoftware.b4a.objects.collections.List();
_geopoints = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_jroot.Get((Object)("geoPoints"))));
if (true) break;

case 4:
this.state = 7;
_colgeopoints = new anywheresoftware.b4a.objects.collections.Map();
group19 = _geopoints;
index19 = 0;
groupLen19 = group19.getSize();
this.state = 12;
if (true) break;

// Loops over geoPoints: state 12 tests the index, 6 copies the point, 13 advances.
case 12:
this.state = 7;
if (index19 < groupLen19) {
this.state = 6;
_colgeopoints = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(group19.Get(index19)));}
if (true) break;

case 6:
this.state = 13;
// Only elevation, latitude and longitude are kept per point, the keys ZeichneProfil and the cursor
// handler read.
parent._resultlist_org.Add(anywheresoftware.b4a.keywords.Common.createMap(new Object[] {(Object)("elevation"),_colgeopoints.Get((Object)("elevation")),(Object)("latitude"),_colgeopoints.Get((Object)("latitude")),(Object)("longitude"),_colgeopoints.Get((Object)("longitude"))}).getObject());
if (true) break;

case 13:
this.state = 12;
index19++;
if (true) break;

case 7:
this.state = 10;
if (true) break;

case 9:
this.state = 10;
anywheresoftware.b4a.keywords.Common.LogImpl("129884449","Error",0);
anywheresoftware.b4a.keywords.Common.LogImpl("129884450",_getelev._errormessage,0);
// Shows the failure on the info label; the error text itself only goes to the log.
parent._lbl_chart.setText("Fehler beim anfordern der Daten");
if (true) break;

// Common exit: frees the job and passes _resultlist_org (possibly empty) to API_Elevation_Fin,
// which ZeichneProfil is waiting for.
case 10:
this.state = -1;
_getelev._release();
anywheresoftware.b4a.keywords.Common.LogImpl("129884456","Fin",0);
anywheresoftware.b4a.keywords.Common.LogImpl("129884457",BA.NumberToString(parent._resultlist_org.getSize()),0);
anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,parent,"API_Elevation_Fin",parent._resultlist_org);
if (true) break;

            }
        }
    }
}
/**
 * Empty body; the finished job is taken by the Wait For in the request subs, which resume with it.
 */
public void  _jobdone(b4j.udxlog_win.httpjob _job) throws Exception{
}
/**
 * Alternative request that posts sampled points to the open-elevation lookup service; it reports
 * through API_Elevation_Fin in the same way.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _api_openelevation(double _latvon,double _latzum,double _lonvon,double _lonzum) throws Exception{
ResumableSub_API_OpenElevation rsub = new ResumableSub_API_OpenElevation(this,_latvon,_latzum,_lonvon,_lonzum);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_API_OpenElevation extends BA.ResumableSub {
public ResumableSub_API_OpenElevation(b4j.udxlog_win.streckenprofil parent,double _latvon,double _latzum,double _lonvon,double _lonzum) {
this.parent = parent;
this._latvon = _latvon;
this._latzum = _latzum;
this._lonvon = _lonvon;
this._lonzum = _lonzum;
}
b4j.udxlog_win.streckenprofil parent;
double _latvon;
double _latzum;
double _lonvon;
double _lonzum;
anywheresoftware.b4a.objects.collections.List _locations = null;
int _interval = 0;
double _interval_lat = 0;
double _interval_lon = 0;
anywheresoftware.b4a.objects.collections.List _lat_list = null;
anywheresoftware.b4a.objects.collections.List _lon_list = null;
double _lat0 = 0;
double _lon0 = 0;
double _lat_punkt = 0;
double _lon_punkt = 0;
int _i = 0;
anywheresoftware.b4j.objects.collections.JSONParser.JSONGenerator _jsongenerator = null;
anywheresoftware.b4a.objects.collections.Map _m = null;
b4j.udxlog_win.httpjob _getelev = null;
anywheresoftware.b4j.objects.collections.JSONParser _parser = null;
anywheresoftware.b4a.objects.collections.Map _jroot = null;
int step21;
int limit21;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
anywheresoftware.b4a.keywords.Common.LogImpl("129818881","API_OpenElevation",0);
_locations = new anywheresoftware.b4a.objects.collections.List();
_locations.Initialize();
parent._resultlist_org.Initialize();
_interval = 0;
_interval_lat = 0;
_interval_lon = 0;
// one sample point about every 125 m, at most 900
_interval = (int) (anywheresoftware.b4a.keywords.Common.Min(900,parent._strecke*1000/(double)125));
// Per-step coordinate increments. For example, a 10 km route gives 10000/125 = 80 steps, so each
// step is one eightieth of the latitude and longitude difference; a 200 km route would give 1600
// and is capped at 900.
_interval_lat = (parent._zlatd-parent._vlatd)/(double)_interval;
_interval_lon = (parent._zlond-parent._vlond)/(double)_interval;
anywheresoftware.b4a.keywords.Common.LogImpl("129818901","Intervall: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_interval))+"",0);
_lat_list = new anywheresoftware.b4a.objects.collections.List();
_lon_list = new anywheresoftware.b4a.objects.collections.List();
_lat_list.Initialize();
_lon_list.Initialize();
_lat_list.Add((Object)(parent._vlatd));
_lon_list.Add((Object)(parent._vlond));
_lat0 = parent._vlatd;
_lon0 = parent._vlond;
// The start point is added first; the loop then adds _interval more points, the last landing at
// the end point apart from rounding.
_locations.Add(anywheresoftware.b4a.keywords.Common.createMap(new Object[] {(Object)("latitude"),(Object)(_lat0),(Object)("longitude"),(Object)(_lon0)}).getObject());
_lat_punkt = 0;
_lon_punkt = 0;
if (true) break;

case 1:
this.state = 4;
step21 = 1;
limit21 = _interval;
_i = 1;
this.state = 11;
if (true) break;

case 11:
this.state = 4;
// Counts _i from 1 to _interval; with _interval 0 the body never runs and only the start point is
// sent.
if ((step21 > 0 && _i <= limit21) || (step21 < 0 && _i >= limit21)) this.state = 3;
if (true) break;

case 3:
this.state = 12;
// Each point is built from the previous one, so rounding errors add up along the route instead of
// each point being computed from the start.
_lat_punkt = _lat0+_interval_lat;
_lon_punkt = _lon0+_interval_lon;
_lon0 = _lon_punkt;
_lat0 = _lat_punkt;
_locations.Add(anywheresoftware.b4a.keywords.Common.createMap(new Object[] {(Object)("latitude"),(Object)(_lat_punkt),(Object)("longitude"),(Object)(_lon_punkt)}).getObject());
if (true) break;

case 12:
this.state = 11;
_i = ((int)(0 + _i + step21)) ;
if (true) break;

case 4:
this.state = 5;
_jsongenerator = new anywheresoftware.b4j.objects.collections.JSONParser.JSONGenerator();
_m = new anywheresoftware.b4a.objects.collections.Map();
_m.Initialize();
// Request body shape: an object with a locations array of latitude/longitude maps.
_m.Put((Object)("locations"),(Object)(_locations.getObject()));
_jsongenerator.Initialize(_m);
anywheresoftware.b4a.keywords.Common.LogImpl("129818934","Rufe Daten ab",0);
_getelev = new b4j.udxlog_win.httpjob();
_getelev._initialize(ba,"GetElev",parent);
_getelev._poststring("https://api.open-elevation.com/api/v1/lookup",_jsongenerator.ToString());
// GetRequest returns the request created by the post call, so the content type can only be set
// after it.
_getelev._getrequest().SetContentType("application/json");
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", ba, this, _getelev);
this.state = 13;
return;

case 13:
this.state = 5;
_getelev = (b4j.udxlog_win.httpjob) result[0];
if (true) break;

case 5:
this.state = 10;
if (_getelev._success) { 
this.state = 7;
}else {
this.state = 9;
}if (true) break;

case 7:
this.state = 10;
anywheresoftware.b4a.keywords.Common.LogImpl("129818944","Sucess",0);
_parser = new anywheresoftware.b4j.objects.collections.JSONParser();
_parser.Initialize(_getelev._getstring());
_jroot = new anywheresoftware.b4a.objects.collections.Map();
_jroot = _parser.NextObject();
// Replaces the list with the response's results array, so on success the points carry the
// service's own keys.
parent._resultlist_org = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_jroot.Get((Object)("results"))));
if (true) break;

case 9:
this.state = 10;
anywheresoftware.b4a.keywords.Common.LogImpl("129818953","Error",0);
anywheresoftware.b4a.keywords.Common.LogImpl("129818954",_getelev._errormessage,0);
parent._lbl_chart.setText("Fehler beim anfordern der Daten");
if (true) break;

case 10:
this.state = -1;
_getelev._release();
anywheresoftware.b4a.keywords.Common.LogImpl("129818960","Größe: "+BA.NumberToString(parent._resultlist_org.getSize()),0);
// Same exit as the other request: hands the list, empty on failure, to API_Elevation_Fin.
anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,parent,"API_Elevation_Fin",parent._resultlist_org);
if (true) break;

            }
        }
    }
}
/**
 * Always lets the page close after saving its window geometry.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _b4xpage_closerequest() throws Exception{
ResumableSub_B4XPage_CloseRequest rsub = new ResumableSub_B4XPage_CloseRequest(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_B4XPage_CloseRequest extends BA.ResumableSub {
public ResumableSub_B4XPage_CloseRequest(b4j.udxlog_win.streckenprofil parent) {
this.parent = parent;
}
b4j.udxlog_win.streckenprofil parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = -1;
anywheresoftware.b4a.keywords.Common.LogImpl("130146561","Page: "+parent._b4xpages._getpageid(parent)+" CloseRequest",0);
// remember the window geometry before closing
parent._starter._formtomap_save(parent._b4xpages._getnativeparent(parent),parent._b4xpages._getpageid(parent));
// Returning True tells B4XPages the page may close.
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,(Object)(anywheresoftware.b4a.keywords.Common.True));
return;

            }
        }
    }
}
/**
 * Loads the layout, sets the window title and icon, and shows the info label while the chart stays
 * hidden until a profile is drawn.
 */
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("129687809","Create Strecken Profil",0);
_root = _root1;
_root.LoadLayout("LinkPfad",ba);
_b4xpages._settitle(this,"Höhenprofil");
_form = _b4xpages._getnativeparent(this);
// The icon comes from logo.png in the assets folder.
_form.setIcon((javafx.scene.image.Image)(_fx.LoadImage(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"logo.png").getObject()));
_lbl_chart.setVisible(anywheresoftware.b4a.keywords.Common.True);
_lbl_chart.setText("Streckenprofil"+anywheresoftware.b4a.keywords.Common.CRLF+"(Daten werden bereitgestellt von elevationapi.com,"+anywheresoftware.b4a.keywords.Common.CRLF+"siehe auch Handbuch)");
_xchart1._setvisible(anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Saves the window geometry keyed by page id whenever the page disappears.
 */
public String  _b4xpage_disappear() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("130081025","Page: "+_b4xpages._getpageid(this)+" Disappear",0);
_starter._formtomap_save(_b4xpages._getnativeparent(this),_b4xpages._getpageid(this));
return "";
}
/**
 * Saves the geometry on every resize, so the last size is stored even without a clean close.
 */
public String  _b4xpage_resize(int _width,int _height) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("130212097","=>Resize"+_b4xpages._getpageid(this)+": "+BA.NumberToString(_width)+", "+BA.NumberToString(_height),0);
_starter._formtomap_save(_b4xpages._getnativeparent(this),_b4xpages._getpageid(this));
return "";
}
/**
 * Resets every field to a fresh object or zero; run from innerInitialize before the page is used.
 */
public String  _class_globals() throws Exception{
_root = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_fx = new anywheresoftware.b4j.objects.JFX();
_form = new anywheresoftware.b4j.objects.Form();
_vlond = 0;
_vlatd = 0;
_zlond = 0;
_zlatd = 0;
_strecke = 0;
_winkel = 0;
_xchart1 = new b4j.udxlog_win.xchart();
_lbl_chart = new anywheresoftware.b4j.objects.LabelWrapper();
_resultlist = new anywheresoftware.b4a.objects.collections.List();
_resultlist_org = new anywheresoftware.b4a.objects.collections.List();
_sql_elev = new anywheresoftware.b4j.objects.SQL();
return "";
}
/**
 * Returns this instance so callers can chain on the initialized object.
 */
public Object  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
anywheresoftware.b4a.keywords.Common.LogImpl("129622273","Init Strecken Profil",0);
return this;
}
/**
 * Clears and redraws the chart empty, hides it and restores the info text shown after page
 * creation.
 */
public String  _loescheprofil() throws Exception{
_xchart1._cleardata();
_xchart1._drawchart();
_xchart1._setvisible(anywheresoftware.b4a.keywords.Common.False);
_lbl_chart.setVisible(anywheresoftware.b4a.keywords.Common.True);
_lbl_chart.setText("Streckenprofil"+anywheresoftware.b4a.keywords.Common.CRLF+"(Daten werden bereitgestellt von elevationapi.com,"+anywheresoftware.b4a.keywords.Common.CRLF+"siehe auch Handbuch)");
return "";
}
/**
 * Handles chart cursor events; only type 2 is acted on, with _value used as the point index.
 */
public String  _xchart1_cursortouch(int _typ,int _value) throws Exception{
anywheresoftware.b4a.objects.collections.Map _m = null;
b4j.udxlog_win.comaputilities._tmaplatlng _latlng = null;
_m = new anywheresoftware.b4a.objects.collections.Map();
_latlng = new b4j.udxlog_win.comaputilities._tmaplatlng();
// move the map to the touched profile point
if (_typ==2) { 
// Index _value works because the chart points were added in _resultlist order.
_m.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_resultlist.Get(_value)));
_latlng.fLat = BA.ObjectToNumber(_m.Get((Object)("latitude")));
_latlng.fLng = BA.ObjectToNumber(_m.Get((Object)("longitude")));
// Moves the map on the main page's OSM view to the point, passing the name PointX.
_main._page_osm_karte._fcvmap._moveto(_latlng,"PointX");
 };
return "";
}
/**
 * Fire-and-forget: nothing waits for this sub, and its state -1 simply returns.
 */
public void  _zeichneprofil() throws Exception{
ResumableSub_ZeichneProfil rsub = new ResumableSub_ZeichneProfil(this);
rsub.resume(ba, null);
}
/**
 * Every local lives in a field so it survives the Wait For on API_Elevation_Fin.
 */
public static class ResumableSub_ZeichneProfil extends BA.ResumableSub {
public ResumableSub_ZeichneProfil(b4j.udxlog_win.streckenprofil parent) {
this.parent = parent;
}
b4j.udxlog_win.streckenprofil parent;
int _interval = 0;
int step6;
int limit6;
anywheresoftware.b4a.randomaccessfile.CompressedStreams _compress = null;
anywheresoftware.b4a.objects.collections.List _loclist = null;
String _q = "";
int _id = 0;
anywheresoftware.b4j.objects.SQL.ResultSetWrapper _c = null;
byte[] _b = null;
anywheresoftware.b4j.objects.collections.JSONParser _jsonparser = null;
anywheresoftware.b4a.objects.collections.List _reslist = null;
anywheresoftware.b4j.objects.collections.JSONParser.JSONGenerator _jsongenerator = null;
byte[] _compressed = null;
anywheresoftware.b4a.objects.collections.Map _m = null;
int _i = 0;
int _minh = 0;
int _maxh = 0;
double _streckepunkt = 0;
double _p = 0;
int _temp_z_org = 0;
int _temp_s_org = 0;
int _temp_z = 0;
int _temp_s = 0;
double _h_stufe = 0;
double _h = 0;
anywheresoftware.b4a.objects.collections.List _l = null;
anywheresoftware.b4a.objects.collections.Map _colresults = null;
BA.IterableList group33;
int index33;
int groupLen33;
int _elevation = 0;

/**
 * Exceptions thrown in a state jump to catchState and are stored as the last exception; with
 * catchState 0 they are rethrown.
 */
@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {

        switch (state) {
            case -1:
                return;

            case 0:
state = 1;
anywheresoftware.b4a.keywords.Common.LogImpl("129753345","vLat: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent._vlatd))+""+anywheresoftware.b4a.keywords.Common.CRLF+"vLon: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent._vlond))+""+anywheresoftware.b4a.keywords.Common.CRLF+"zLat: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent._zlatd))+""+anywheresoftware.b4a.keywords.Common.CRLF+"zLon: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent._zlond))+""+anywheresoftware.b4a.keywords.Common.CRLF+"Strekenlänge: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent._strecke))+""+anywheresoftware.b4a.keywords.Common.CRLF+"Winkel: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent._winkel))+"",0);
_interval = 0;
_compress = new anywheresoftware.b4a.randomaccessfile.CompressedStreams();
_loclist = new anywheresoftware.b4a.objects.collections.List();
_loclist.Initialize();
_loclist.Clear();
parent._lbl_chart.setVisible(anywheresoftware.b4a.keywords.Common.True);
parent._lbl_chart.setText("Lade Daten....");
parent._xchart1._setvisible(anywheresoftware.b4a.keywords.Common.False);
if (true) break;

case 1:
state = 29;
// The database file's existence decides between reading the cache (state 3) and creating the table
// (state 28).
if (anywheresoftware.b4a.keywords.Common.File.Exists(parent._starter._pfad_service,"Elevation.db")) { 
state = 3;
}else {
state = 28;
}if (true) break;

case 3:
state = 4;
if (true) break;

case 4:
state = 26;
// Any failure in the cache lookup goes to state 25, which logs it and leaves _loclist empty.
this.catchState = 25;
this.state = 6;
if (true) break;

case 6:
this.state = 7;
this.catchState = 25;
// look for a cached profile of this route
parent._sql_elev.InitializeSQLite(parent._starter._pfad_service,"Elevation.db",anywheresoftware.b4a.keywords.Common.False);
// Coordinates are compared as text, so a hit needs the same formatting as the values stored on
// insert.
_q = "SELECT id FROM Elevation WHERE (LatVon = '"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent._vlatd))+"' AND LatZum ='"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent._zlatd))+"' AND LonVon = '"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent._vlond))+"' AND LonZum ='"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent._zlond))+"')";
anywheresoftware.b4a.keywords.Common.LogImpl("129753367",_q,0);
// A missing row makes this parse throw, which lands in state 25; _loclist then stays empty, so
// state 29 falls back to the web request.
_id = (int)(Double.parseDouble(parent._sql_elev.ExecQuerySingleResult(_q)));
anywheresoftware.b4a.keywords.Common.LogImpl("129753369","ID: "+BA.NumberToString(_id),0);
if (true) break;

case 7:
this.state = 23;
// Ids start at 1 with AUTOINCREMENT, so zero or less is treated as no cached profile.
if (_id>0) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
if (true) break;

case 10:
this.state = 19;
// Blob reading has its own handler, state 18, so a bad row is logged and the cursor is still
// closed in state 19.
this.catchState = 18;
this.state = 12;
if (true) break;

case 12:
this.state = 13;
this.catchState = 18;
_c = new anywheresoftware.b4j.objects.SQL.ResultSetWrapper();
// Reads only the first row for the id; a missing row leaves _loclist empty.
_c = parent._sql_elev.ExecQuery("SELECT Daten FROM Elevation WHERE id = '"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_id))+"'");
if (true) break;

case 13:
this.state = 16;
if (_c.NextRow()) {
this.state = 15;
}
if (true) break;

case 15:
this.state = 16;
// stored profile is zlib compressed JSON
_b = _compress.DecompressBytes(_c.GetBlob("Daten"),"zlib");
_jsonparser = new anywheresoftware.b4j.objects.collections.JSONParser();
// The decompressed bytes are UTF-8 JSON holding an array of point maps.
_jsonparser.Initialize(anywheresoftware.b4a.keywords.Common.BytesToString(_b,(int) (0),_b.length,"UTF-8"));
_loclist = new anywheresoftware.b4a.objects.collections.List();
_loclist = _jsonparser.NextArray();
 if (true) break;

case 16:
this.state = 19;
 if (true) break;

case 18:
this.state = 19;
this.catchState = 25;
// Logs the message and continues to the cursor close; catchState goes back to 25 for the rest of
// the block.
anywheresoftware.b4a.keywords.Common.LogImpl("129753383",anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage(),0);
 if (true) break;

case 19:
this.state = 22;
this.catchState = 25;
// The cursor may not exist if ExecQuery threw, so Close is only called on an initialized one.
if (_c.IsInitialized()) { 
this.state = 21;
}
 if (true) break;

case 21:
this.state = 22;
_c.Close();
 if (true) break;

case 22:
this.state = 23;
 if (true) break;

case 23:
this.state = 26;
 if (true) break;

case 25:
this.state = 26;
this.catchState = 0;
// Outer handler; catchState is reset to 0 so later exceptions are no longer caught.
anywheresoftware.b4a.keywords.Common.LogImpl("129753391",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 if (true) break;

case 26:
this.state = 29;
this.catchState = 0;
 if (true) break;

case 28:
this.state = 29;
// Creates the file with true, then the table, so the insert after a fetch has somewhere to go.
parent._sql_elev.InitializeSQLite(parent._starter._pfad_service,"Elevation.db",anywheresoftware.b4a.keywords.Common.True);
parent._sql_elev.ExecNonQuery("CREATE TABLE IF NOT EXISTS Elevation(id INTEGER PRIMARY KEY AUTOINCREMENT, LatVon TEXT, LatZum TEXT, LonVon TEXT, LonZum TEXT, Daten BLOB)");
 if (true) break;

case 29:
this.state = 38;
// An empty list means neither the cache nor the blob supplied points.
if (_loclist.getSize()<1) { 
this.state = 31;
}else {
this.state = 37;
}if (true) break;

case 31:
this.state = 32;
// nothing cached: fetch from the web service and wait for its result
parent._api_elevationapi(parent._vlatd,parent._zlatd,parent._vlond,parent._zlond);
// A null sender lets any API_Elevation_Fin call resume this sub; result[0] is the point list.
anywheresoftware.b4a.keywords.Common.WaitFor("api_elevation_fin", ba, this, null);
this.state = 70;
return;

case 70:
this.state = 32;
// On a failed request this list is empty, and state 38 then routes to the error log.
_reslist = (anywheresoftware.b4a.objects.collections.List) result[0];
 if (true) break;

case 32:
this.state = 35;
// Only non-empty results are cached, so a failed fetch is retried next time.
if (_reslist.getSize()>0) { 
this.state = 34;
}if (true) break;

case 34:
this.state = 35;
anywheresoftware.b4a.keywords.Common.LogImpl("129753405",BA.ObjectToString(_reslist),0);
_jsongenerator = new anywheresoftware.b4j.objects.collections.JSONParser.JSONGenerator();
_jsongenerator.Initialize2(_reslist);
_compressed = new byte[(int) (0)];
// Same format the cache read expects: JSON text as UTF-8, then zlib.
_compressed = _compress.CompressBytes(_jsongenerator.ToString().getBytes("UTF8"),"zlib");
// INSERT OR REPLACE keyed only on the autoincrement id, so each fetch adds a new row.
parent._sql_elev.ExecNonQuery2("INSERT OR REPLACE INTO Elevation(LatVon, LatZum, LonVon, LonZum, Daten) VALUES (?,?,?,?,?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(parent._vlatd),(Object)(parent._zlatd),(Object)(parent._vlond),(Object)(parent._zlond),(Object)(_compressed)}));
 if (true) break;

case 35:
this.state = 38;
 if (true) break;

case 37:
this.state = 38;
_reslist = new anywheresoftware.b4a.objects.collections.List();
// Cached points are used as the result directly, with no request.
_reslist.Initialize2(_loclist);
 if (true) break;

case 38:
this.state = 69;
if (_reslist.getSize()>0) { 
this.state = 40;
}else {
this.state = 68;
}if (true) break;

case 40:
this.state = 41;
// Number of gaps between points: five points give an _interval of 4.
_interval = (int) (_reslist.getSize()-1);
parent._resultlist.Initialize();
parent._resultlist.Clear();
if (true) break;

case 41:
this.state = 50;
// bearings of 180 and more use the points in reverse order
if (parent._winkel<180) { 
this.state = 43;
}else {
this.state = 45;
}if (true) break;

case 43:
this.state = 50;
// Bearings below 180 keep the response order, first point at the left of the chart.
parent._resultlist.Initialize2(_reslist);
 if (true) break;

case 45:
this.state = 46;
if (true) break;

case 46:
this.state = 49;
step6 = -1;
limit6 = (int) (0);
// Walks from the last index down to 0, adding the points in reverse order.
_i = (int) (_reslist.getSize()-1) ;
this.state = 71;
if (true) break;

case 71:
this.state = 49;
if ((step6 > 0 && _i <= limit6) || (step6 < 0 && _i >= limit6)) this.state = 48;
if (true) break;

case 48:
this.state = 72;
parent._resultlist.Add(_reslist.Get(_i));
 if (true) break;

case 72:
this.state = 71;
_i = ((int)(0 + _i + step6)) ;
if (true) break;

case 49:
this.state = 50;
if (true) break;

case 50:
this.state = 51;
_minh = 0;
_maxh = 0;
_minh = (int) (500000);
// The label distance starts at the full length and falls by one gap per point, so a 12 km route
// with 5 points labels 12, 9, 6, 3 and 0 km.
_streckepunkt = parent._strecke/(double)_interval;
_p = parent._strecke;
_m = new anywheresoftware.b4a.objects.collections.Map();
_m.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(parent._resultlist.Get((int) (0))));
// Elevations of the first and last charted points, after any reversal.
_temp_z_org = (int) (BA.ObjectToNumber(_m.Get((Object)("elevation"))));
_m.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(parent._resultlist.Get((int) (parent._resultlist.getSize()-1))));
_temp_s_org = (int) (BA.ObjectToNumber(_m.Get((Object)("elevation"))));
_temp_z = 0;
_temp_s = 0;
if (true) break;

case 51:
this.state = 56;
if (parent._winkel<180) { 
this.state = 53;
}else {
this.state = 55;
}if (true) break;

case 53:
this.state = 56;
// straight line between the end point elevations
_temp_z = _temp_z_org;
_temp_s = _temp_s_org;
// Step of the straight line, for example first 200 m, last 100 m, _interval 4 gives -25: 200, 175,
// 150, 125, 100.
_h_stufe = (_temp_s-_temp_z)/(double)_interval;
_h = _temp_z;
 if (true) break;

case 55:
this.state = 56;
_temp_z = _temp_s_org;
_temp_s = _temp_z_org;
// Swapping both ends and the subtraction gives the same start and step as the other branch.
_h_stufe = (_temp_z-_temp_s)/(double)_interval;
_h = _temp_s;
 if (true) break;

case 56:
this.state = 57;
_l = new anywheresoftware.b4a.objects.collections.List();
_l.Initialize();
parent._xchart1._cleardata();
// Two lines per point: the measured elevation, then the straight line.
parent._xchart1._addline("Höhe",parent._xui.Color_DarkGray);
parent._xchart1._addline("Direkt",parent._xui.Color_Red);
if (true) break;

case 57:
this.state = 60;
_colresults = new anywheresoftware.b4a.objects.collections.Map();
group33 = parent._resultlist;
index33 = 0;
groupLen33 = group33.getSize();
this.state = 73;
if (true) break;

case 73:
this.state = 60;
if (index33 < groupLen33) {
this.state = 59;
_colresults = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(group33.Get(index33)));}
if (true) break;

case 59:
this.state = 74;
_elevation = (int) (BA.ObjectToNumber(_colresults.Get((Object)("elevation"))));
// _minh starts at 500000 so the first elevation replaces it; _maxh starts at 0, so it never drops
// below 0.
_minh = (int) (anywheresoftware.b4a.keywords.Common.Min(_minh,_elevation));
_maxh = (int) (anywheresoftware.b4a.keywords.Common.Max(_maxh,_elevation));
// The straight line lies between the first and last elevations, both inside the min/max range, so
// both lines share the scale set below.
parent._xchart1._addbarmultiplepoint(""+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(anywheresoftware.b4a.keywords.Common.NumberFormat(_p,(int) (1),(int) (1))))+"km",new double[]{(double)(_elevation),_h});
_p = _p-_streckepunkt;
_h = _h+_h_stufe;
_l.Add((Object)(_elevation));
 if (true) break;

case 74:
this.state = 73;
index33++;
if (true) break;

case 60:
this.state = 61;
parent._xchart1._setautomaticscale(anywheresoftware.b4a.keywords.Common.False);
// Both lines get the range min-5 to max+5, floored at 0; for 312 to 845 m that is 307 to 850.
parent._xchart1._setyscalenminvalue((int) (0),anywheresoftware.b4a.keywords.Common.Max(0,(int) ((_minh-5))));
parent._xchart1._setyscalenminvalue((int) (1),anywheresoftware.b4a.keywords.Common.Max(0,(int) ((_minh-5))));
parent._xchart1._setyscalenmaxvalue((int) (0),_maxh+5);
parent._xchart1._setyscalenmaxvalue((int) (1),_maxh+5);
parent._xchart1._setscalevalues("1!5!10");
parent._xchart1._setdifferentscales(anywheresoftware.b4a.keywords.Common.True);
if (true) break;

case 61:
this.state = 66;
// Bearings of 180 and more, reversed above, get the swapped axis names.
if (parent._winkel>=180) { 
// Bearings of 180 and above put the QTH label on the first axis because the points were reversed.
this.state = 63;
}else {
this.state = 65;
}if (true) break;

case 63:
this.state = 66;
parent._xchart1._setyaxisname("zum QTH");
parent._xchart1._setyaxisname2("Eigener Standort");
if (true) break;

case 65:
this.state = 66;
parent._xchart1._setyaxisname2("zum QTH");
parent._xchart1._setyaxisname("Eigener Standort");
 if (true) break;

case 66:
this.state = 69;
// The x scale is off, so the km labels passed with each point carry the distance.
parent._xchart1._setdrawxscale(anywheresoftware.b4a.keywords.Common.False);
parent._xchart1._setxaxisname("");
parent._xchart1._settitle("");
parent._xchart1._drawchart();
parent._xchart1._setvisible(anywheresoftware.b4a.keywords.Common.True);
parent._lbl_chart.setVisible(anywheresoftware.b4a.keywords.Common.False);
parent._lbl_chart.setText("");
 if (true) break;

case 68:
this.state = 69;
// Reached when neither the cache nor the request gave points; the last exception may come from the
// earlier lookup.
anywheresoftware.b4a.keywords.Common.LogImpl("129753528","Error Zeichne Profil",0);
anywheresoftware.b4a.keywords.Common.LogImpl("129753529",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 if (true) break;

case 69:
this.state = -1;
// Reached on every path, so the database opened in state 6 or 28 is closed each run.
parent._sql_elev.Close();
if (true) break;

            }
        } catch (Exception e) {
            // Only exceptions inside an active try block are caught; others leave the sub.
            if (this.catchState == 0)
                throw e;
            this.state = this.catchState;
            ba.setLastException(e);
        }
    }
}
}
/**
 * Empty body; the list passed through API_Elevation_Fin is received by the Wait For in
 * ZeichneProfil.
 */
public void  _api_elevation_fin(anywheresoftware.b4a.objects.collections.List _result) throws Exception{
}
}
