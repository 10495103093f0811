/*
 * Runs a map page built on a cvmap view. When the page is created, it loads the layout, routes
 * scroll gestures from the form's root pane to a handler, fills a meters-per-pixel zoom table and
 * builds a comaputilities map at latitude 51, longitude 13, taking its display flags from the OSM
 * setup store. The cvmap then calls the _fcvmap_* handlers: single clicks open preference dialogs,
 * double-clicks recentre and zoom, scrolling steps the zoom, and a click on one shape shows its
 * data. _zeichne_karte_line replaces the map with a line between two points and sets a flag;
 * _loesche_karte uses that flag to restore the default map. Fields are allocated in
 * _class_globals, which _initialize runs before any page event uses them, and hiding, resizing or
 * closing the page stores the window geometry through starter.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.SQL;
import anywheresoftware.b4j.objects.collections.JSONParser;

import b4j.example.cssutils;
import b4j.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Implements SubDelegator so subs can be dispatched by name through callSub, while the static
 * htSubs table holds the reflected subs for every instance.
 */
public class osm_karte extends B4AClass.ImplB4AClass implements BA.SubDelegator {
	/**
	 * Filled by the first instance to initialise and then handed to each later FxBA, so the sub
	 * table is loaded only once per class.
	 */
	public static HashMap<String, Method> htSubs;

	/**
	 * The FxBA is created only when ba is still null, so calling this again keeps the same ba. It
	 * then runs _class_globals, by reflection in shell mode or through the class_globals event
	 * otherwise; this must come before any handler uses the fields that method allocates.
	 */
	private void innerInitialize(BA _ba) throws Exception {
		if (this.ba == null) {
			this.ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.osm_karte", this);
			if (htSubs == null) {
				this.ba.loadHtSubs(getClass());
				htSubs = this.ba.htSubs;
			}
			this.ba.htSubs = htSubs;
		}
		if (BA.isShellModeRuntimeCheck(this.ba)) {
			getClass().getMethod("_class_globals", osm_karte.class).invoke(this, new Object[]{null});
		} else {
			this.ba.raiseEvent2(null, true, "class_globals", false);
		}
	}

	public Common __c = null;
	public B4XViewWrapper _root = null;
	public B4XViewWrapper.XUI _fxui = null;
	public JFX _fx = null;
	public Form _form = null;
	public cvmap _fcvmap = null;
	public comaputilities._tmap _fmap = null;
	public b4xdialog _fdlg = null;
	public preferencesdialog _fprefdlg = null;
	/**
	 * Set to true whenever a drawing or double-click changes the default map. _loesche_karte
	 * rebuilds the map only while it is true, then clears it.
	 */
	public boolean _varwaszumloeschen = false;
	public comaputilities._tmaplatlng _varcentervalue = null;
	/**
	 * Twenty entries indexed by zoom level 0 to 19, allocated in _class_globals and filled in
	 * _b4xpage_created. _getzoomlevel_dist compares meters per pixel against them.
	 */
	public double[] _varzoomlevel = null;
	/**
	 * Double-click detection: _fcvmap_mapclicked sets the 500 ms timer, the running flag and the
	 * first click's coordinates together. The tick or a matching second click clears them.
	 */
	public Timer _kartetimerdouble = null;
	public boolean _kartetimerrun = false;
	public double _kartetemplat = 0.0;
	public double _kartetemplon = 0.0;
	/**
	 * References to the program's other modules, used below, e.g. comaputilities builds map and
	 * shape records and starter stores the window geometry.
	 */
	public cssutils _cssutils = null;
	public dateutils _dateutils = null;
	public main _main = null;
	public servicemodul _servicemodul = null;
	public dbutils _dbutils = null;
	public service_zusatz_info _service_zusatz_info = null;
	public karte _karte = null;
	public get_gma_refs _get_gma_refs = null;
	public comaputilities _comaputilities = null;
	public dxcc_modul _dxcc_modul = null;
	public eqsl_upload _eqsl_upload = null;
	public gpx_modul _gpx_modul = null;
	public gpx_service _gpx_service = null;
	public loc_service _loc_service = null;
	public logcheck _logcheck = null;
	public merge_service _merge_service = null;
	public setup _setup = null;
	public starter _starter = null;
	public b4xcollections _b4xcollections = null;
	public b4xpages _b4xpages = null;
	public httputils2service _httputils2service = null;
	public xuiviewsutils _xuiviewsutils = null;

	/**
	 * Called by B4XPages when the page is created. _class_globals must already have run, because
	 * this method writes into _varzoomlevel and initialises the dialogs allocated there.
	 */
	public String _b4xpage_created(B4XViewWrapper Root1) throws Exception {
		Common.LogImpl("119202049","OSM Page Create...",0);

		_root = Root1;

		_root.LoadLayout("OSMKarte", this.ba);

		_b4xpages._settitle(this,"Karte, Kartendaten von OpenStreetMaps");

		Common.LogImpl("119202057","Init OSM #2",0);

		_form = _b4xpages._getnativeparent(this);
		_form.setIcon(_fx.LoadImage(File.getDirAssets(), "logo.png").getObject());
		_form.setTitle("Karte, Kartendaten von OpenStreetMaps");

		// Scrollen innerhalb Karte
		JavaObject jo = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _form.getRootPane().getObject());

		// Wraps the root pane and registers a JavaFX EventHandler proxy with the event prefix
		// scroll, so each scroll gesture on the form is routed to _scroll_event.
		Object scrollEvent = jo.CreateEventFromUI(ba, "javafx.event.EventHandler", "scroll", Common.Null);
		jo.RunMethod("setOnScroll", new Object[] { scrollEvent });

		Common.LogImpl("119202073","Init OSM #3",0);

		// Initialisieren der Zoom-Level Parameter
		_varzoomlevel[0] = 156412;
		// Each entry is half the one before, so one zoom level up halves the meters a pixel
		// covers. The loop in _getzoomlevel_dist relies on the values strictly decreasing.
		_varzoomlevel[1] = 78206;
		_varzoomlevel[2] = 39103;
		_varzoomlevel[3] = 19551;
		_varzoomlevel[4] = 9776;
		_varzoomlevel[5] = 4888;
		_varzoomlevel[6] = 2444;
		_varzoomlevel[7] = 1222;
		_varzoomlevel[8] = 610.984;
		_varzoomlevel[9] = 305.492;
		_varzoomlevel[10] = 152.746;
		_varzoomlevel[11] = 76.373;
		_varzoomlevel[12] = 38.187;
		_varzoomlevel[13] = 19.093;
		_varzoomlevel[14] = 9.547;
		_varzoomlevel[15] = 4.773;
		_varzoomlevel[16] = 2.387;
		_varzoomlevel[17] = 1.193;
		_varzoomlevel[18] = 0.596;
		_varzoomlevel[19] = 0.298;

		// Both dialogs attach to the root view. The lat/lng and menu handlers share the
		// preferences dialog and clear and reload it from their own JSON file each time.
		_fprefdlg._initialize(ba, _root, "Map",500,500);
		_fdlg._initialize(ba, _root);

		List l1 = new List();
		l1.Initialize();
		// Start centre at latitude 51, longitude 13. _varcentervalue is later replaced by a
		// double-click position or by the midpoint of a drawn line.
		_varcentervalue = _comaputilities._initlatlng(51.0,13.0);

		// The flag arguments follow the parameter order of comaputilities._initmap. _loesche_karte
		// and _zeichne_karte_line pass the same sequence and differ only in zoom and shapes, so
		// keep all three calls in step when changing one.
		_fmap = _comaputilities._initmap(_varcentervalue,
				8,
				0.0,
				false,
				true,
				false,
				false,
				false,
				false,
				true,
				true,
				false,
				true,
				l1,
				true,
				false,
				_comaputilities._initgps(_comaputilities._initlatlng(0.0,0.0),0)
		);
		// The compass display is switched off here and again after every later map rebuild.
		_fmap.fShowCompass = false;

		Common.LogImpl("119202113","Init OSM #4",0);

		// Flags are stored as integers 0/1 and converted with _bintobool. Missing keys fall back
		// to the defaults shown, so only the zoom display is on by default. The keys must match
		// those the menu dialog saves.
		_fmap.fShowGrid = _servicemodul._bintobool((int) BA.ObjectToNumber(_main._setuppage._kvs._osm_key.GetDefault("ShowGrid", 0)));
		_fmap.fShowCenter = _servicemodul._bintobool((int) BA.ObjectToNumber(_main._setuppage._kvs._osm_key.GetDefault("ShowCenter", 0)));
		_fmap.fShowCenterLatLng = _servicemodul._bintobool((int) BA.ObjectToNumber(_main._setuppage._kvs._osm_key.GetDefault("fShowCenterLatLng", 0)));
		_fmap.fShowZoom = _servicemodul._bintobool((int) BA.ObjectToNumber(_main._setuppage._kvs._osm_key.GetDefault("fShowZoom", 1)));
		_fmap.fShowScale = _servicemodul._bintobool((int) BA.ObjectToNumber(_main._setuppage._kvs._osm_key.GetDefault("fShowScale", 0)));


		// The offline mode is one byte under OfflineMode_Multi and defaults to 4. The menu dialog
		// saves the user's chosen digit under the same key.
		_fcvmap._setofflinemode_multi((byte) BA.ObjectToNumber(_main._setuppage._kvs._osm_key.GetDefault("OfflineMode_Multi", 0x04)));

		Common.LogImpl("119202122","fin #4",0);

		Common.LogImpl("119202124","......finisch",0);

		return "";
	}

	/**
	 * Each resize stores the native form's position and size under this page's id, the same call
	 * made on disappear and close.
	 */
	public String _b4xpage_resize(int Width, int Height) throws Exception {
		Common.LogImpl("120381697","=> Resize OSM Karte: " + BA.NumberToString(Width) + ", " + BA.NumberToString(Height), 0);
		_starter._formtomap_save(_b4xpages._getnativeparent(this), _b4xpages._getpageid(this));
		return "";
	}


	public String _b4xpage_disappear() throws Exception {
		Common.LogImpl("120250625","Page: " + _b4xpages._getpageid(this) + " Disappear",0);
		_starter._formtomap_save(_b4xpages._getnativeparent(this), _b4xpages._getpageid(this));  // Sichern, Position und Ausdehnung speichern
		return "";
	}

	/**
	 * B4XPages expects a resumable result here. The sub completes at once with true, so this code
	 * never blocks closing.
	 */
	public Common.ResumableSubWrapper _b4xpage_closerequest() throws Exception {
		ResumableSub_B4XPage_CloseRequest rsSub = new ResumableSub_B4XPage_CloseRequest(this);
		rsSub.resume(ba, null);
		return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsSub);
	}

	public static class ResumableSub_B4XPage_CloseRequest extends BA.ResumableSub {
		osm_karte parent;

		public ResumableSub_B4XPage_CloseRequest(osm_karte parent) {
			this.parent = parent;
		}

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			// State 0 saves the window geometry and returns true. State -1 is reached only if the
			// sub is resumed again, and then returns null.
			while (true) {
				switch (state) {
					case -1: {
						Common.ReturnFromResumableSub(this, null);
						return;
					}

					case 0: {
						state = -1;
						Common.LogImpl("120316161","Page: " + parent._b4xpages._getpageid(parent) + " CloseRequest",0);
						parent._starter._formtomap_save(parent._b4xpages._getnativeparent(parent), parent._b4xpages._getpageid(parent));  // Sichern, Position und Ausdehnung speichern
						Common.ReturnFromResumableSub(this, true);
						return;
					}

					default:
						continue;
				}
			}
		}
	}

	/**
	 * Allocates every instance field. _varzoomlevel gets exactly 20 slots, matching zoom levels 0
	 * to 19, which is also the zoom cap used on double-click.
	 */
	public String _class_globals() throws Exception {
		_root = new B4XViewWrapper();
		_fxui = new B4XViewWrapper.XUI();
		_fx = new JFX();
		_form = new Form();
		_fcvmap = new cvmap();
		_fmap = new comaputilities._tmap();
		_fdlg = new b4xdialog();
		_fprefdlg = new preferencesdialog();
		_varwaszumloeschen = false;
		_varcentervalue = new comaputilities._tmaplatlng();
		_varzoomlevel = new double[20];
		_kartetimerdouble = new Timer();
		_kartetimerrun = false;
		_kartetemplat = 0.0;
		_kartetemplon = 0.0;
		return "";
	}

	/**
	 * Centre changes need no reaction; the event is accepted and ignored.
	 */
	public String _fcvmap_centerlatlngchanged(comaputilities._tmaplatlng aLatLng) throws Exception {
		return "";
	}

	/**
	 * Dialog Center-LatLng
	 */
	public void _fcvmap_centerlatlngclicked(comaputilities._tmaplatlng aLatLng) throws Exception {
		// The coroutine runs synchronously up to its WaitFor and continues when the dialog raises
		// complete.
		ResumableSub_fcvMap_CenterlatlngClicked subObj = new ResumableSub_fcvMap_CenterlatlngClicked(this, aLatLng);
		subObj.resume(ba, null);
	}

	/**
	 * States: 0 builds and shows the dialog, 5 receives the response, 1 applies it, -1 ends.
	 */
	public static class ResumableSub_fcvMap_CenterlatlngClicked extends BA.ResumableSub {
		public ResumableSub_fcvMap_CenterlatlngClicked(osm_karte parent, comaputilities._tmaplatlng aLatLng) {
			this.parent = parent;
			this.aLatLng = aLatLng;
		}
		osm_karte parent;
		comaputilities._tmaplatlng aLatLng;
		Map d;
		int response;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {

			while (true) {
				switch (state) {
					case -1:
						return;
					case 0:
						this.state = 1;
						// The shared dialog is cleared and reloaded from latlng.json on every use,
						// because the menu handler fills it with a different layout.
						parent._fprefdlg._clear();
						parent._fprefdlg._loadfromjson(File.ReadString(File.getDirAssets(), "latlng.json"));
						parent._fprefdlg._settitle("goto Lat/Lng");
						// Fills the fields with the clicked position. State 1 reads the edited lat
						// and lng back from this same map d.
						d = Common.createMap(new Object[] {"lat", aLatLng.fLat, "lng", aLatLng.fLng});
						Common.WaitFor("complete", ba, this, parent._fprefdlg._showdialog(d, "OK", "CANCEL"));
						this.state = 5;
						return;
					case 5:
						this.state = 1;
						// result[0] is the dialog response delivered with the complete event.
						this.response = (Integer) result[0];
						continue;
					case 1:
						this.state = -1;
						// Only a positive response moves the centre and redraws. Cancel leaves the
						// map unchanged.
						if (this.response == B4XViewWrapper.XUI.DialogResponse_Positive) {
							parent._fcvmap._setcenterlatlng(parent._comaputilities._initlatlng(BA.ObjectToNumber(d.Get("lat")),
									BA.ObjectToNumber(d.Get("lng"))));
							Common.LogImpl("119988488", "Draw #4", 0);
							parent._fcvmap._draw();
						}
						continue;
					default:
						continue;
				}
			}
		}
	}

	/**
	 * Named like the event used in the WaitFor calls; it has no body.
	 */
	public void _complete(int lResult) throws Exception {}

	/**
	 * Darstellung des Kompass-Drehwinkels auf Null zurückgesetzt
	 */
	public String _fcvmap_compassclicked(double angle) throws Exception {
		// Whatever angle is passed, the shown compass direction is reset to 0.
		_fcvmap._setcompassdirection(0.0);
		return "";
	}

	/**
	 * Aenderung der Kompassrichtung, nicht in Verwendung
	 */
	public String _fcvmap_compassdirectionchanged(double directionchanged) throws Exception {
		return "";
	}

	/**
	 * CLICK auf Map funktioniert.
	 * Doppelclick auf das Objekt zentriert in der Karte und Vergroeszerung des Zoom-Levels
	 */
	public String _fcvmap_mapclicked(comaputilities._tmaplatlng aLatLng) throws Exception {
		Common.LogImpl("120119553","Map Click..\n"
								+ Common.SmartStringFormatter("", aLatLng.fLat) + "\n"
								+ Common.SmartStringFormatter("", aLatLng.fLng) + "\n"
								+ Common.SmartStringFormatter("", _kartetimerrun) + "\n"
						,0);


		// Timer fuer Doppelclick bei Map
		if (_kartetimerrun == false) {

			// First click: store its coordinates and open a 500 ms window. If no matching second
			// click arrives, _kartetimerdouble_tick clears the flag and the click stays single.
			_kartetemplat = aLatLng.fLat;
			_kartetemplon = aLatLng.fLng;
			_kartetimerdouble.Initialize(ba, "KarteTimerDouble", 500);
			_kartetimerdouble.setEnabled(true);
			_kartetimerrun = true;   // Nur bei Flag = True wird GEZOOMT !!!!

		} else {
			Common.LogImpl("120119566","Timer o.k..... \n"
					                   + Common.SmartStringFormatter("", Common.Abs(_kartetemplat - aLatLng.fLat)) + "\n"
					                   + Common.SmartStringFormatter("", Common.Abs(_kartetemplon - aLatLng.fLng)) + ""
							,0);
			// A second click counts as a double-click only when both coordinate differences are
			// under 5, e.g. 51.20/13.40 then 51.21/13.41 passes. A farther click changes nothing,
			// and the timer and first point stay.
			if ( (Common.Abs(_kartetemplat - aLatLng.fLat) < 5)
				 && (Common.Abs(_kartetemplon - aLatLng.fLng) < 5)) {
				Common.LogImpl("120119571", "Doppelklick",0);
				_kartetimerrun = false;
				_kartetimerdouble.setEnabled(false);

				_varcentervalue = _comaputilities._initlatlng(aLatLng.fLat, aLatLng.fLng);
				_fmap.fShowCompass = false;
				// E.g. zoom 12 becomes 13, while 19 stays 19, the last index of _varzoomlevel.
				_fcvmap._setzoomlevel((int) Common.Min(_fcvmap._getzoomlevel() + 1, 19)); // Zoom-Level begrenzen
				_fcvmap._setcenterlatlng(_varcentervalue);
				// Marks the map as changed so that a later _loesche_karte resets it.
				_varwaszumloeschen = true;
				Common.LogImpl("120119585","Draw #6",0);
				_fcvmap._draw();
			}
		}
		return "";
	}

	/**
	 * MENU wurde ausgewaehlt --> Dialog
	 */
	public void _fcvmap_menuclicked() throws Exception {
		// Runs the settings coroutine, which continues in state 2 after the dialog completes.
		new ResumableSub_fcvMap_MenuClicked(this).resume(ba, null);
	}

	public static class ResumableSub_fcvMap_MenuClicked extends BA.ResumableSub {
		public ResumableSub_fcvMap_MenuClicked(osm_karte parent) {
			this.parent = parent;
		}
		osm_karte parent;
		Map d;
		int response;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {

			while (true) {
				switch (state) {
					case -1:
						return;
					case 0: {
						this.state = 1;
						// The current offline mode byte picks which OnlineOffline option is
						// preselected: the option whose text begins with that number, e.g. mode 4
						// matches an option starting with "4". With no match the field starts
						// empty.
						byte tmpofflinemode = parent._fcvmap._getofflinemode_multi();
						String tmpofflinemode_string = "";

						//  READ JSON Config-File
						JSONParser parser = new JSONParser();
						// menu_neu.json is parsed here only to find the option strings of the
						// Items entry keyed OnlineOffline. The same file is loaded again below as
						// the dialog layout.
						parser.Initialize(File.ReadString(File.getDirAssets(), "menu_neu.json"));
						Map jroot = parser.NextObject();
						List items = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List) jroot.Get("Items"));
						int itemCount = items.getSize();
						for (int i = 0; i < itemCount; i++) {
							Map colitems = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) items.Get(i));
							String key = BA.ObjectToString(colitems.Get("key"));
							if (key.equals("OnlineOffline")) {
								List options = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List) colitems.Get("options"));
								int optionCount = options.getSize();
								for (int j = 0; j < optionCount; j++) {
									String coloptions = BA.ObjectToString(options.Get(j));
									// Option des aktuellen Offline-Modus vorauswaehlen
									if (coloptions.startsWith(BA.NumberToString(tmpofflinemode))) {
										tmpofflinemode_string = coloptions;
									}
									Common.LogImpl("119791890", "ColOptions:" + coloptions,0);
								}
							}
						}

						parent._fprefdlg._clear();
						parent._fprefdlg._loadfromjson(File.ReadString(File.getDirAssets(), "menu_neu.json"));
						parent._fprefdlg._settitle("Settings");

						// The keys must match the item keys in menu_neu.json. State 1 reads the
						// edited values back from this map d.
						d = Common.createMap(new Object[] {"offlineMode", parent._fcvmap._getofflinemode(),
												"showGrid", parent._fcvmap._getshowgrid(),
												"showCenter", parent._fcvmap._getshowcenter(),
												"showCenterLatLng", parent._fcvmap._getshowcenterlatlng(),
												"showZoom", parent._fcvmap._getshowzoom(),
												"showScale", parent._fcvmap._getshowscale(),
												"OnlineOffline", tmpofflinemode_string,
												"ClearOffline", false,
												"T_Server", parent._main._ftilteserver
								});
						Common.WaitFor("complete", ba, this, parent._fprefdlg._showdialog(d, "OK", "CANCEL"));
						this.state = 2;
						return;
					}
					case 2:
						this.state = 1;
						this.response = (Integer) result[0];
						continue;
					case 1:
						this.state = -1;
						if (this.response == B4XViewWrapper.XUI.DialogResponse_Positive) {
							// On OK every setting goes to the cvmap, and the tile server goes to
							// main. Cancel changes nothing.
							parent._fcvmap._setofflinemode(BA.ObjectToBoolean(d.Get("offlineMode")));
							parent._fcvmap._setshowgrid(BA.ObjectToBoolean(d.Get("showGrid")));
							parent._fcvmap._setshowcenter(BA.ObjectToBoolean(d.Get("showCenter")));
							parent._fcvmap._setshowcenterlatlng(BA.ObjectToBoolean(d.Get("showCenterLatLng")));
							parent._fcvmap._setshowzoom(BA.ObjectToBoolean(d.Get("showZoom")));
							parent._fcvmap._setshowscale(BA.ObjectToBoolean(d.Get("showScale")));
							parent._main._ftilteserver = BA.ObjectToString(d.Get("T_Server"));
							String s = BA.ObjectToString(d.GetDefault("OnlineOffline", ""));

							// erste Ziffer der Auswahl ist der Offline-Modus
							byte b = (byte) Double.parseDouble(s.substring(0, 1));
							parent._fcvmap._setofflinemode_multi(b);

							Common.LogImpl("119791923", "Show Center: " + BA.ObjectToString(Boolean.valueOf(parent._fcvmap._getshowcenter())), 0);
							// The centre flag is also copied into _fmap; the other flags are set
							// only on the cvmap.
							parent._fmap.fShowCenter = parent._fcvmap._getshowcenter();

							// Saves the flags as 1/0 under the keys _b4xpage_created reads, plus
							// the chosen digit under OfflineMode_Multi, into the OSM setup
							// section.
							Map m = new Map();
							m.Initialize();
							m.Put("ShowGrid", parent._fcvmap._getshowgrid() ? 1 : 0);
							m.Put("ShowCenter", parent._fcvmap._getshowcenter() ? 1 : 0);
							m.Put("fShowCenterLatLng", parent._fcvmap._getshowcenterlatlng() ? 1 : 0);
							m.Put("fShowZoom", parent._fcvmap._getshowzoom() ? 1 : 0);
							m.Put("fShowScale", parent._fcvmap._getshowscale() ? 1 : 0);
							m.Put("OfflineMode_Multi", b);
							parent._main._setuppage._kvs._savesetupmap("OSM", m);

							// The offline store is emptied only after the settings are saved, and
							// only when ClearOffline came back true.
							if (BA.ObjectToBoolean(d.GetDefault("ClearOffline", false))) {
								parent._fcvmap._emptydb();
							}
						}
						continue;
					default:
						continue;
				}
			}
		}
	}

	/**
	 * Runs once the cvmap is ready: it hands over the map record built in _b4xpage_created,
	 * reapplies the stored ShowCenter flag and draws the first frame.
	 */
	public String _fcvmap_ready() throws Exception {
		_fcvmap._setmap(_fmap);
		_fmap.fShowCompass = false;
		_fcvmap._setshowcenter(_servicemodul._bintobool((int) BA.ObjectToNumber(_main._setuppage._kvs._osm_key.GetDefault("ShowCenter", 0))));
		Common.LogImpl("119529738","Draw #3",0);
		this._fcvmap._draw();
		return "";
	}

	/**
	 * Angeklickt wurde die Darstellung des Zoom-Durchmesser-Anzeigebalken
	 */
	public String _fcvmap_scaleclicked(double widthpixel) throws Exception {
		// Only logs half the given pixel width as meters; the map does not change.
		Common.LogImpl("119922945","128px = \t" + BA.NumberToString(widthpixel / 2.0) + " meters",0);
		return "";
	}

	/**
	 * Shapes anklicken
	 */
	public String _fcvmap_shapesclicked(comaputilities._tmaplatlng _maplatlng, List shapes) throws Exception {
		int i;
		// The types of all clicked shapes are joined without a separator, so the switch matches
		// only a single shape. One line gives "line", but a line and an image give "lineimage" and
		// fall to default with no message.
		String shape_types = "";
		String shape_data = "";

		// get Type and Data
		for (i = 0;i<= shapes.getSize() - 1;i++) {
			Object shape = shapes.Get(i);
			// Each shape's data ends with a newline, and all of it goes into the message box.
			shape_data = shape_data + Common.SmartStringFormatter("", Common.CallSubNew(ba, shape , "getShape_Data")) + "" + Common.SmartStringFormatter("","\n") + "";
			shape_types = shape_types + BA.ObjectToString(Common.CallSubNew(ba, shape , "getShape_Type"));
		}
		Common.LogImpl("120054027","-+-+-+-+-+-+-+-+-",0);
		Common.LogImpl("120054028","" + shape_data + "",0);
		Common.LogImpl("120054029","" + shape_types + "",0);
		Common.LogImpl("120054030","-+-+-+-+-+-+-+-+-",0);
		// if only one single shape selected
		switch ("" + shape_types + "") {
			// A single line shows its data titled Info; a single image shows it titled Berg.
			case "line": {
				_fxui.MsgboxAsync(ba, "" + shape_data + "", "Info");
				break;
			}
			case "image": {
				_fxui.MsgboxAsync(ba, "" + shape_data + "", "Berg");
				break;
			}
			default:
				break;
		}
		return "";
	}

/**
 * Neuer ZoomLevel
 */
public String _fcvmap_zoomlevelchanged(int newzoom) throws Exception {
	return "";
}

/**
 * Ermittelt anhand der uebergebenen Entfernung in Kilometern den als "OSM-Zoom" bezeichneten
 * Zoom-Level
*/
public byte _getzoomlevel_dist(double distance,int angle) throws Exception {
	Common.LogImpl("119464193","getZoomLevel",B4XViewWrapper.XUI.Color_Blue);

	int i;
	byte zoomy;
	byte zoomx;
	double cwymeter;
	double cwxmeter;

	// Converts the distance in km to meters per pixel separately for form height and width, e.g.
	// 100 km on a 500 x 800 form gives 200 and 125.
	cwymeter = distance * 1000 / _form.getHeight();
	cwxmeter = distance * 1000 / _form.getWidth();
	zoomy = 0;
	zoomx = 0;
	// The loop keeps the highest index whose table value is still larger. For 200 that is 9
	// (305.492 > 200 > 152.746); for 125 it is 10. A value at or above the first entry leaves 0,
	// and a distance of 0 gives 19.
	for (i = 0;i <= 19;i++) {
		if (cwymeter < _varzoomlevel[i])
			zoomy = (byte) i;
		if (cwxmeter < _varzoomlevel[i])
			zoomx = (byte) i;
	}

	// The smaller level wins, 9 in the example, so the distance fits in both directions.
	return (byte) Common.Min(zoomy ,zoomx);
}

public Object _initialize(BA _ba) throws Exception {
	// The BA and all fields are set up before the instance is returned.
	innerInitialize(_ba);
	Common.LogImpl("119136513","Init OSM #1",0);
	return this;
}
public String  _kartetimerdouble_tick() throws Exception {
Common.LogImpl("120185089","KarteTimerDouble_Tick",0);
// Fires 500 ms after a first click with no matching second click. Clearing the flag makes the next
// click open a new window.
_kartetimerrun = false;
_kartetimerdouble.setEnabled(false);
return "";
}
public String  _loesche_karte() throws Exception {
 // Restores the default map at latitude 51, longitude 13 with no shapes, but only after a drawing
 // or double-click has set the flag; otherwise nothing happens.
 if (_varwaszumloeschen==true) { 
Common.LogImpl("119398658","Lösche Karte",0);
List _shapes = new List();
_shapes.Initialize();
_fmap.Initialize();
// Same arguments as in _b4xpage_created except zoom 9 instead of 8. The new record replaces _fmap
// and is passed to the cvmap before drawing.
_fmap =_comaputilities._initmap(_comaputilities._initlatlng(51.0,13.0), 9, 0.0, false, true, false, false, false, false, true, true, false, true, _shapes, true, false, _comaputilities._initgps(_comaputilities._initlatlng(0.0,0.0),(int) (0)));
_fcvmap._setmap(_fmap);
_fcvmap._setshowcenter(_servicemodul._bintobool((int) (BA.ObjectToNumber(_main._setuppage._kvs._osm_key.GetDefault((Object)("ShowCenter"),(Object)(0))))));
_fmap.fShowCompass = false;
Common.LogImpl("119398673","Draw #2",0);
_fcvmap._draw();
_varwaszumloeschen = false;
 };
return "";
}
public Object  _scroll_event(String _methodname,Object[] _args) throws Exception {
// _args[0] is the JavaFX ScrollEvent delivered through the proxy set up in _b4xpage_created.
JavaObject _fv = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _args[(int) (0)]);
Common.LogImpl("119267586","Scroll Event: "+Common.SmartStringFormatter("",_fv.RunMethod("getDeltaY",(Object[])(Common.Null)))+"",0);
// A negative deltaY zooms out one level; zero or positive zooms in one level. The map is redrawn
// each time.
if ((double)(BA.ObjectToNumber(_fv.RunMethod("getDeltaY",(Object[])(Common.Null))))<0) { 
_fcvmap._setzoomlevel((int) (_fcvmap._getzoomlevel()-1));
_fcvmap._draw();
 }else {
_fcvmap._setzoomlevel((int) (_fcvmap._getzoomlevel()+1));
_fcvmap._draw();
 };
// The EventHandler method has no result, so null is returned.
return Common.Null;
}
/**
 * Draws a red line between the Von and Zum points of _locrec with pins at both ends and fits zoom
 * and centre to them. LatVon, LonVon, LatZum and LonZum must be numeric; NameZum, NameVon,
 * NameLine and Band are optional and have defaults.
 */
public String  _zeichne_karte_line(Map _locrec) throws Exception {
Common.LogImpl("119333121","Zeichne_Karte_Linie",0);
Common.LogImpl("119333122",BA.ObjectToString(_locrec),0);

// Entfernung (km) ueber den Grosskreis
double _sinproduct = Common.SinD(BA.ObjectToNumber(_locrec.Get("LatVon")))*Common.SinD(BA.ObjectToNumber(_locrec.Get("LatZum")));
double _cosproduct = Common.CosD(BA.ObjectToNumber(_locrec.Get("LatVon")))*Common.CosD(BA.ObjectToNumber(_locrec.Get("LatZum")));
// Spherical law of cosines: the central angle in radians is acos(sin lat1 sin lat2 + cos lat1 cos
// lat2 cos dLon). E.g. two equator points 1 degree of longitude apart give about 0.017453 rad.
double _dcentralangle = Common.ACos(_sinproduct+_cosproduct*Common.CosD(BA.ObjectToNumber(_locrec.Get("LonVon"))-BA.ObjectToNumber(_locrec.Get("LonZum"))));
// Multiplied by the Earth's equatorial radius in km, so the example above gives about 111.3 km.
double _dapproxdist = 6378.137*_dcentralangle;

// Azimut
double _dazi;
// acos yields 0 to pi. The branch on the sign uses it directly or takes 2 pi minus it, so the
// bearing can cover the whole circle.
if (Common.Sin(BA.ObjectToNumber(_locrec.Get("LonZum"))-BA.ObjectToNumber(_locrec.Get("LonVon"))) >= 0) { 
_dazi = Common.ACos((Common.SinD(BA.ObjectToNumber(_locrec.Get("LatZum")))-Common.SinD(BA.ObjectToNumber(_locrec.Get("LatVon")))*Common.Cos(_dcentralangle))/(Common.Sin(_dcentralangle)*Common.CosD(BA.ObjectToNumber(_locrec.Get("LatVon")))));
}else {
_dazi = 2*Common.cPI-Common.ACos((Common.SinD(BA.ObjectToNumber(_locrec.Get("LatZum")))-Common.SinD(BA.ObjectToNumber(_locrec.Get("LatVon")))*Common.Cos(_dcentralangle))/(Common.Sin(_dcentralangle)*Common.CosD(BA.ObjectToNumber(_locrec.Get("LatVon")))));
};
double _dazideg = _dazi*(180/Common.cPI)*10/10;
double _dangle;
// Folds the bearing into 0 to 90 by removing whole quarter turns, e.g. 200 degrees becomes 20.
if (_dazideg<=90) { 
Common.LogImpl("119333146","<=90",0);
_dangle = _dazideg;
 }else if(_dazideg<=180) { 
_dangle = _dazideg-90;
 }else if(_dazideg<=270) { 
_dangle = _dazideg-180;
 }else {
_dangle = _dazideg-270;
 };
// The folded angle is formatted with no decimals, commas are stripped, and it is parsed to an int;
// then it is passed with the distance.
byte _zoom = _getzoomlevel_dist(_dapproxdist,(int)(Double.parseDouble(Common.NumberFormat(_dangle,(int) (1),(int) (0)).replace(",",""))));
Common.LogImpl("119333163","xxxxx",0);
Common.LogImpl("119333179",BA.ObjectToString(_locrec.GetDefault((Object)("Band"),(Object)("2m"))),0);
Common.LogImpl("119333181","XXXXXX",0);
// Default Zum icon and label, replaced only as far as the statistics lookup below gets.
String _siconzum = "pin_multi.png";
StringBuilderWrapper _sbicon = new StringBuilderWrapper();
_sbicon.Initialize();
String _snamezum = BA.ObjectToString(_locrec.GetDefault((Object)("NameZum"),(Object)("Ziel")));
try {
// The lookup runs only when Statistik.db exists in starter's map folder and the record names a Zum
// point other than the default Ziel.
if (File.Exists(_starter._pfad_karten,"Statistik.db") && !_locrec.GetDefault((Object)("NameZum"),(Object)("Ziel")).equals("Ziel")) { 
SQL _fmysql = new SQL();
_fmysql.InitializeSQLite(_starter._pfad_karten,"Statistik.db",false);
Map _mtime1 = _dbutils._executemap(_fmysql,"SELECT * FROM TimeStamp WHERE ID = 1",(String[])(Common.Null));
Common.LogImpl("119333194",BA.ObjectToString(_mtime1),0);
Map _mtime2 = _dbutils._executemap(_fmysql,"SELECT * FROM TimeStamp WHERE ID = 2",(String[])(Common.Null));
Common.LogImpl("119333197",BA.ObjectToString(_mtime2),0);
// Uses the StatistikZum row whose Berg contains NameZum. The label then lists the date and time
// from TimeStamp row 1 and each band's two values.
Map _mstmp = _dbutils._executemap(_fmysql,"SELECT * FROM StatistikZum WHERE Berg LIKE ?",new String[] {"%"+BA.ObjectToString(_locrec.GetDefault((Object)("NameZum"),(Object)("Ziel")))+"%"});
_fmysql.Close();
Common.LogImpl("119333200",BA.ObjectToString(_mstmp),0);
_snamezum = ""+Common.SmartStringFormatter("",_mstmp.Get("berg"))+", Statistikwerte von: "+Common.SmartStringFormatter("",_mtime1.Get("datum"))+", "+Common.SmartStringFormatter("",_mtime1.Get("zeit"))+"\n2m  : "+Common.SmartStringFormatter("",_mstmp.Get("m2"))+", "+Common.SmartStringFormatter("",_mstmp.Get("m2_calls"))+"  \n70cm: "+Common.SmartStringFormatter("",_mstmp.Get("cm70"))+", "+Common.SmartStringFormatter("",_mstmp.Get("cm70_calls"))+"\n23cm: "+Common.SmartStringFormatter("",_mstmp.Get("cm23"))+", "+Common.SmartStringFormatter("",_mstmp.Get("cm23_calls"))+"\n13cm: "+Common.SmartStringFormatter("",_mstmp.Get("cm13"))+", "+Common.SmartStringFormatter("",_mstmp.Get("cm13_calls"))+"";
// The icon name is pin_ plus one colour letter per band of the selected pair, e.g. Band 70cm with
// m2 "X" and cm70 "-" gives pin_g_b.png. A Band other than the four known ones keeps
// pin_multi.png.
_sbicon.Append("pin_");
int _i = 0;
// 2m and 70cm both select bands 1 and 2 (m2, cm70); 23cm and 13cm select bands 3 and 4 (cm23,
// cm13).
switch (BA.switchObjectToInt(_locrec.GetDefault((Object)("Band"),(Object)("2m")),"2m","70cm","23cm","13cm")) {
case 0: 
case 1: {
Common.LogImpl("119333212","2/70",0);
_i = (int) (1);
 break; }
case 2: 
case 3: {
Common.LogImpl("119333215","23/13",0);
_i = (int) (3);
 break; }
default:
 break;
}
;
if (_i>0) { 
final int limit32 = (int) (_i+1);
for (int _band = _i;_band <= limit32 ;_band++ ) {
String _sbandname = "";
switch (_band) {
case 1: {
_sbandname = BA.ObjectToString(_mstmp.Get((Object)("m2")));
 break; }
case 2: {
// The underscore goes in before the second band of each pair, so it separates the two colour
// letters.
_sbicon.Append("_");
_sbandname = BA.ObjectToString(_mstmp.Get((Object)("cm70")));
 break; }
case 3: {
_sbandname = BA.ObjectToString(_mstmp.Get((Object)("cm23")));
 break; }
case 4: {
_sbicon.Append("_");
_sbandname = BA.ObjectToString(_mstmp.Get((Object)("cm13")));
 break; }
default:
 break;
}
;
// Farbe des Icons je Band: "-" blau, "X" gruen, "5" rot, sonst gelb
switch (BA.switchObjectToInt(_sbandname,"-","X","5")) {
case 0: {
_sbicon.Append("b");
 break; }
case 1: {
_sbicon.Append("g");
 break; }
case 2: {
_sbicon.Append("r");
 break; }
default: {
_sbicon.Append("y");
 break; }
}
;
 }
_sbicon.Append(".png");
_siconzum = _sbicon.ToString();
 };
 };
 } 
       catch (Exception e348) {
			// A failure anywhere in the lookup is only logged. Drawing continues with whatever
			// label and icon were set by then.
			ba.setLastException(e348);
Common.LogImpl("119333253",BA.ObjectToString(Common.LastException(ba)),0);
 };
// Shapes: a red 2 dip line from Von to Zum labelled NameLine, two pins at Von (orange labelled
// PointX, pink labelled NameVon), and the chosen pin at Zum with the statistics label.
List _l1 = new List();
_l1.Initialize();
_l1.Add(_comaputilities._instanceshapeline(_fcvmap,_comaputilities._initshapeline(_comaputilities._initlatlng(BA.ObjectToNumber(_locrec.Get((Object)("LatVon"))),BA.ObjectToNumber(_locrec.Get((Object)("LonVon")))),_comaputilities._initlatlng(BA.ObjectToNumber(_locrec.Get((Object)("LatZum"))),BA.ObjectToNumber(_locrec.Get((Object)("LonZum")))),B4XViewWrapper.XUI.Color_Red,Common.DipToCurrent((int) (2)),_locrec.GetDefault((Object)("NameLine"),(Object)("")))));
_l1.Add(_comaputilities._instanceshapeimage(_fcvmap,_comaputilities._initshapeimage(_comaputilities._initlatlng(BA.ObjectToNumber(_locrec.Get((Object)("LatVon"))),BA.ObjectToNumber(_locrec.Get((Object)("LonVon")))),_fxui.LoadBitmapResize(File.getDirAssets(),"pin-orange-dot.png",Common.DipToCurrent((int) (30)),Common.DipToCurrent((int) (40)),true),0.0,"PointX")));
_l1.Add(_comaputilities._instanceshapeimage(_fcvmap,_comaputilities._initshapeimage(_comaputilities._initlatlng(BA.ObjectToNumber(_locrec.Get((Object)("LatVon"))),BA.ObjectToNumber(_locrec.Get((Object)("LonVon")))),_fxui.LoadBitmapResize(File.getDirAssets(),"pin-pink-dot.png",Common.DipToCurrent((int) (30)),Common.DipToCurrent((int) (40)),true),0.0,_locrec.GetDefault((Object)("NameVon"),(Object)("Home")))));
_l1.Add(_comaputilities._instanceshapeimage(_fcvmap,_comaputilities._initshapeimage(_comaputilities._initlatlng(BA.ObjectToNumber(_locrec.Get((Object)("LatZum"))),BA.ObjectToNumber(_locrec.Get((Object)("LonZum")))),_fxui.LoadBitmapResize(File.getDirAssets(),_siconzum,Common.DipToCurrent((int) (30)),Common.DipToCurrent((int) (40)),true),0.0,_snamezum)));
_fmap.Initialize();
// Tile numbers of both points at the chosen zoom. Only the y results' fOffset is tested below.
comaputilities._tmaptilenumberoffset _vony = _fcvmap._lattotiley(BA.ObjectToNumber(_locrec.Get((Object)("LatVon"))),_zoom);
comaputilities._tmaptilenumberoffset _vonx = _fcvmap._lngtotilex(BA.ObjectToNumber(_locrec.Get((Object)("LonVon"))),_zoom);
comaputilities._tmaptilenumberoffset _zumy = _fcvmap._lattotiley(BA.ObjectToNumber(_locrec.Get((Object)("LatZum"))),_zoom);
comaputilities._tmaptilenumberoffset _zumx = _fcvmap._lngtotilex(BA.ObjectToNumber(_locrec.Get((Object)("LonZum"))),_zoom);
Common.LogImpl("119333273","vY: "+Common.SmartStringFormatter("",_vony)+"\nvX: "+Common.SmartStringFormatter("",_vonx)+"\nzY: "+Common.SmartStringFormatter("",_zumy)+"\nzX: "+Common.SmartStringFormatter("",_zumx)+"",0);
// Punkt zu nah am Kachelrand: eine Zoomstufe weniger
if (_vony.fOffset < 50.0 || _zumy.fOffset < 50.0) {
Common.LogImpl("119333279","--->> Zoom -1 wegen Offset",0);
// Zoom drops by one at most once. The recomputed tile values only go to the log.
_zoom--;
_vony = _fcvmap._lattotiley(BA.ObjectToNumber(_locrec.Get((Object)("LatVon"))),_zoom);
_vonx = _fcvmap._lngtotilex(BA.ObjectToNumber(_locrec.Get((Object)("LonVon"))),_zoom);
_zumy = _fcvmap._lattotiley(BA.ObjectToNumber(_locrec.Get((Object)("LatZum"))),_zoom);
_zumx = _fcvmap._lngtotilex(BA.ObjectToNumber(_locrec.Get((Object)("LonZum"))),_zoom);
Common.LogImpl("119333286","vY: "+Common.SmartStringFormatter("",_vony)+"\nvX: "+Common.SmartStringFormatter("",_vonx)+"\nzY: "+Common.SmartStringFormatter("",_zumy)+"\nzX: "+Common.SmartStringFormatter("",_zumx)+"",0);
 };
// Kartenmitte zwischen beiden Punkten
_varcentervalue = _comaputilities._initlatlng((BA.ObjectToNumber(_locrec.Get((Object)("LatVon")))+BA.ObjectToNumber(_locrec.Get((Object)("LatZum"))))/2.0,(BA.ObjectToNumber(_locrec.Get((Object)("LonVon")))+BA.ObjectToNumber(_locrec.Get((Object)("LonZum"))))/2.0);
// Same flags as the default map, but with the fitted zoom and the four shapes. The record replaces
// _fmap before it goes to the cvmap.
_fmap =_comaputilities._initmap(_varcentervalue,_zoom,0.0,false,true,false,false,false,false,true,true,false,true,_l1,true,false,_comaputilities._initgps(_comaputilities._initlatlng(0.0,0.0),0));
_fcvmap._setmap(_fmap);
_fcvmap._setshowcenter(_servicemodul._bintobool((int) (BA.ObjectToNumber(_main._setuppage._kvs._osm_key.GetDefault((Object)("ShowCenter"),(Object)(0))))));
_fmap.fShowCompass = false;
// Marks the map for reset by _loesche_karte.
_varwaszumloeschen = true;
Common.LogImpl("119333309","Draw #1",0);
_fcvmap._draw();
return "";
}

	@Override
	public Object callSub(String s, Object o, Object[] os) throws Exception {
		// The sender is stored first. Only B4XPAGE_CREATED is called directly here; any other name
		// returns SubNotFound.
		BA.senderHolder.set(o);
		if (BA.fastSubCompare(s, "B4XPAGE_CREATED")) {
			return _b4xpage_created((B4XViewWrapper) os[0]);
		}
		return BA.SubDelegator.SubNotFound;
	}
}
