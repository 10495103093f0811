/*
 * Holds the program's shared state in static fields and fills it during startup. _process_globals
 * creates the collections, connections and fixed texts, and _modemaps_init builds the mode lookup
 * tables. _start_genlisten then loads prefix, reference, mountain, call and locator lists from
 * bundled assets or external files, and calls _callliste by name; _callliste maintains a SQLite
 * database of calls and picks the active call list. _formtomap_save and _formtomap_save2 write
 * window geometry through the shared _windowposm map to WindowPos.udx, and _setformfrommap applies
 * values from a map of that layout to a form and pulls the form back onto a screen. The static
 * initializer leaves the collection fields null, so _process_globals has to run before any method
 * that uses them.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.SQL;

import b4j.example.cssutils;
import b4j.example.dateutils;

import java.util.Arrays;

import javafx.stage.Screen;

/**
 * Declares no instance members, so every caller works on the one set of static fields below.
 */
public class starter extends Object {
    public static starter mostCurrent = new starter();
    /**
     * Runtime context for this module, built from the package and class name. The static block
     * registers this class's subs on it for calls by name. The catch blocks record their exception
     * on it with setLastException.
     */
    public static BA ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.starter", null);
    public static Common __c;
    public static JFX _fx;
    public static bctoast _toast;
    /**
     * Window geometry keyed as target_left, _top, _width, _height and _iconified, with spaces in
     * the target replaced by underscores. Each save writes the whole map to WindowPos.udx in
     * _pfad_service.
     */
    public static Map _windowposm;
    public static Map _windowposd;
    /**
     * SQL that creates the log table: an autoincrement id followed by 14 text columns whose names
     * reappear in _colname.
     */
    public static String _tablegenquery;
    public static List _varprefixlist;
    /**
     * The seven _varrefprefix lists hold reference prefixes, sorted by the group tag after the
     * colon in gma_references.txt. A built-in backup set fills them when that file cannot be read.
     */
    public static List _varrefprefix_1;
    public static List _varrefprefix_2;
    public static List _varrefprefix_3;
    public static List _varrefprefix_2_a;
    public static List _varrefprefix_2_b;
    public static List _varrefprefix_3_a;
    public static List _varrefprefix_3_b;
    public static Map _liste_gma;
    /**
     * Directory that _start_genlisten checks first for gma_locator.txt; the bundled asset is read
     * when the file is not there.
     */
    public static String _liste_gma_pos;
    public static List _liste_gma_ar;
    public static String _liste_gma_ar_trenner;
    public static Map _sota_assoz;
    public static List _liste_berge;
    public static List _liste_calls;
    /**
     * Version label taken from the first line of the mountain list. It is a single space when that
     * line has no '#', and unchanged when the list is empty.
     */
    public static String _vers_bergliste;
    public static List _varcotadllist;
    public static List _variotalist;
    public static List _variotalist_2;
    public static List _vartplist;
    public static Map _varcountryassoz;
    public static Map _callname;
    public static Map _callloc;
    public static Map _callqsl;
    public static String _varfilter;
    public static String _varfilterold;
    public static SQL _sql_t;
    public static String _sql_t_datei;
    public static String _pfad_syslog;
    public static String _pfad_service;
    public static String _pfad_karten;
    public static boolean _progdialogspin_run;
    public static boolean _progdialogalt_run;
    public static boolean _progdialogbar_run;
    public static String _vardatumtrenn;
    public static byte _vardatumposd;
    public static byte _vardatumposm;
    public static byte _vardatumposy;
    /**
     * Eleven column aliases, filled in order from the localized log header; slots without a header
     * part stay empty strings.
     */
    public static String[] _colnamealias;
    public static String[] _colname;
    /**
     * Character transliteration table built at the end of _start_genlisten; every key is a single
     * character.
     */
    public static Map _mreplace;
    /**
     * Three fixed text parts of an OpenLayers map page, which are meant to be joined with script
     * inserted between them.
     */
    public static String _karte_html_grund;
    public static String _karte_html_ende_1;
    public static String _karte_html_ende_2;
    /**
     * Connection to calls.db. _callliste opens it and closes it before returning normally, so it
     * is not held open between runs.
     */
    public static SQL _sql_calls;
    /**
     * Mode lookup tables filled by _modemaps_init; _data_edi and _data_cbr are only created here,
     * not filled.
     */
    public static Map _mode_map;
    public static Map _mode_cbr;
    public static Map _mode_edi;
    public static Map _data_edi;
    public static Map _data_cbr;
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
    public static eqsl_upload _eqsl_upload;
    public static gpx_modul _gpx_modul;
    public static gpx_service _gpx_service;
    public static loc_service _loc_service;
    public static logcheck _logcheck;
    public static merge_service _merge_service;
    public static setup _setup;
    public static b4xcollections _b4xcollections;
    public static b4xpages _b4xpages;
    public static httputils2service _httputils2service;
    public static xuiviewsutils _xuiviewsutils;

    static {
        // Registers this class's subs with the runtime, which lets _start_genlisten run _callliste
        // through the name CallListe.
        ba.loadHtSubs(starter.class);
        // The SHELL and CREATE events are raised only when the context is a ShellBA; a plain FxBA
        // skips them.
        if (ba.getClass().getName().endsWith("ShellBA")) {
            ba.raiseEvent2(null, true, "SHELL", false);
            ba.raiseEvent2(null, true, "CREATE", true, "b4j.udxlog_win.starter", ba);
        }
        // Each field starts as null, empty, false or zero. The objects are created only in
        // _process_globals, so calling another method first would dereference null.
        __c = null;
        _fx = null;
        _toast = null;
        _windowposm = null;
        _windowposd = null;
        _tablegenquery = "";
        _varprefixlist = null;
        _varrefprefix_1 = null;
        _varrefprefix_2 = null;
        _varrefprefix_3 = null;
        _varrefprefix_2_a = null;
        _varrefprefix_2_b = null;
        _varrefprefix_3_a = null;
        _varrefprefix_3_b = null;
        _liste_gma = null;
        _liste_gma_pos = "";
        _liste_gma_ar = null;
        _liste_gma_ar_trenner = "";
        _sota_assoz = null;
        _liste_berge = null;
        _liste_calls = null;
        _vers_bergliste = "";
        _varcotadllist = null;
        _variotalist = null;
        _variotalist_2 = null;
        _vartplist = null;
        _varcountryassoz = null;
        _callname = null;
        _callloc = null;
        _callqsl = null;
        _varfilter = "";
        _varfilterold = "";
        _sql_t = null;
        _sql_t_datei = "";
        _pfad_syslog = "";
        _pfad_service = "";
        _pfad_karten = "";
        _progdialogspin_run = false;
        _progdialogalt_run = false;
        _progdialogbar_run = false;
        _vardatumtrenn = "";
        _vardatumposd = 0;
        _vardatumposm = 0;
        _vardatumposy = 0;
        _colnamealias = null;
        _colname = null;
        _mreplace = null;
        _karte_html_grund = "";
        _karte_html_ende_1 = "";
        _karte_html_ende_2 = "";
        _sql_calls = null;
        _mode_map = null;
        _mode_cbr = null;
        _mode_edi = null;
        _data_edi = null;
        _data_cbr = null;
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
        _eqsl_upload = null;
        _gpx_modul = null;
        _gpx_service = null;
        _loc_service = null;
        _logcheck = null;
        _merge_service = null;
        _setup = null;
        _b4xcollections = null;
        _b4xpages = null;
        _httputils2service = null;
        _xuiviewsutils = null;
    }

    /**
     * Returns the class itself, which CallSubNew uses as the target when a sub is called by name.
     */
    public static Class<?> getObject() {
        return starter.class;
    }

    /**
     * Maintains calls.db in _pfad_service, then fills _liste_calls from one of three sources
     * chosen by the setting Setup_Pos_CallListe. An existing database is trimmed first. A missing
     * one is created and seeded from the bundled callliste.txt.
     */
    public static String _callliste() throws Exception {
        Common.LogImpl("1119209985", "=== Lade Call Liste ===", 0);
        // The presence of the database file decides the branch: an existing file gets
        // housekeeping, a missing one is created and seeded.
        if (File.Exists(_pfad_service, "calls.db")) {
            Common.LogImpl("1119209988", "=C== Existiert, Counter begrenzen und alte L\u00f6schen", 0);
            // Opened with create set to false because the file is known to exist.
            _sql_calls.InitializeSQLite(_pfad_service, "calls.db", false);
            // Caps each counter above 10 at 10; rows already at 10 or below are untouched.
            _sql_calls.ExecNonQuery("UPDATE Calls SET Counter = 10 WHERE Counter > 10");
            // Ticks are milliseconds, so the cutoff below is now minus 380 × 86,400,000 = now
            // minus 32,832,000,000. Rows whose LastHeard is older than that and whose DontDelete
            // is not 1 are removed.
            long now = DateTime.getNow();
            // remove calls not heard for 380 days unless they are marked to be kept
            _sql_calls.ExecNonQuery("DELETE FROM Calls WHERE LastHeard < "
                    + Common.SmartStringFormatter("", Long.valueOf(now - DateTime.TicksPerDay * 380L))
                    + " AND DontDelete <> 1");
        } else {
            Common.LogImpl("1119209993", "=C== Wird angelegt", 0);
            // Opened with create set to true so the file is made.
            _sql_calls.InitializeSQLite(_pfad_service, "calls.db", true);
            // Call is the primary key, so each call has at most one row. LastHeard holds ticks,
            // Counter a count, and DontDelete set to 1 exempts a row from the age purge.
            _sql_calls.ExecNonQuery("CREATE TABLE IF NOT EXISTS Calls (Call TEXT PRIMARY KEY,LastHeard INTEGER, Counter INTEGER, DontDelete INTEGER)");
            List assetCalls = File.ReadList(File.getDirAssets(), "callliste.txt");
            long now = DateTime.getNow();
            Common.LogImpl("1119209999", BA.NumberToString(now), 0);
            // Each non-blank line is trimmed and becomes a row with LastHeard now, Counter 5 and
            // DontDelete 0. INSERT OR REPLACE folds duplicate lines into one row. Because Counter
            // starts at 5, every seeded call already passes the Auto filter Counter >= 5.
            int last = assetCalls.getSize() - 1;
            for (int n = 0; n <= last; n++) {
                String call = BA.ObjectToString(assetCalls.Get(n));
                if (call.trim().length() > 0) {
                    _sql_calls.ExecNonQuery2("INSERT OR REPLACE INTO Calls VALUES (?, ?, 5, 0)",
                            Common.ArrayToList(new Object[]{call.trim(), Long.valueOf(now)}));
                }
            }
        }
        // Empties _liste_calls; each branch below either adds to it or replaces it with a freshly
        // read list.
        _liste_calls.Initialize();
        try {
            // switchObjectToInt gives 0 for Extern, 1 for Auto and -1 for anything else. That
            // includes the default Intern used when the key is missing, which lands in the default
            // branch. This dereferences main's setup page and its key store, so they must exist
            // before this runs.
            switch (BA.switchObjectToInt(main._setuppage._kvs._setupkey.GetDefault("Setup_Pos_CallListe", "Intern"),
                    "Extern", "Auto")) {
                case 0:
                    Common.LogImpl("1119210017", "=C== Lade exteren Call Liste", 0);
                    // If the external file cannot be read, the catch below loads the bundled list.
                    _liste_calls = File.ReadList(main._setuppage._varlogpfad + main._systrenner + "Listen", "callliste.txt");
                    break;
                case 1:
                    Common.LogImpl("1119210020", "=C== Auto Liste laden....", 0);
                    // Auto keeps only calls with Counter at least 5. For example, a row with
                    // Counter 4 is left out, while one capped at 10 is included.
                    SQL.ResultSetWrapper rows = _sql_calls.ExecQuery("SELECT Call FROM Calls WHERE Counter >=5");
                    while (rows.NextRow()) {
                        _liste_calls.Add(rows.GetString2(0));
                    }
                    Common.LogImpl("1119210027", "=C== Anzahl: " + BA.NumberToString(_liste_calls.getSize()), 0);
                    break;
                default:
                    Common.LogImpl("1119210029", "=C== Lade Interne Call Liste", 0);
                    _liste_calls = File.ReadList(File.getDirAssets(), "callliste.txt");
                    break;
            }
        } catch (Exception e) {
            // Any exception in the switch, whether from the Extern read or the Auto query, ends in
            // the bundled list. An exception from this fallback read is not caught and leaves the
            // method before Close.
            ba.setLastException(e);
            Common.LogImpl("1119210033",
                    "Fehler beim Einlesen der Call Liste_Berge, File.Exists erkennt es nicht, daher SOTA_assoz", 0);
            // fall back to the bundled list when the external or the automatic list failed
            Common.LogImpl("1119210035", "Lade Interne Call Liste", 0);
            _liste_calls = File.ReadList(File.getDirAssets(), "callliste.txt");
        }
        // Reached on both the normal path and the handled-exception path, so the connection opened
        // above is released before returning.
        _sql_calls.Close();
        return "";
    }

    /**
     * Records a form's geometry under target in _windowposm and writes the whole map to
     * WindowPos.udx. The iconified state is read by reflection from the form's JavaFX stage. When
     * the window is iconified only the flag is updated, so the last saved left, top, width and
     * height stay in the map for a later restore.
     */
    public static String _formtomap_save(Form form, String target) throws Exception {
        Common.LogImpl("1119013378", "Write Window Pos nach: " + _pfad_service, 0);
        Common.LogImpl("1119013379", "Target: : " + target, 0);
        boolean iconified = BA.ObjectToBoolean(((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), form))
                .GetFieldJO("stage").RunMethod("isIconified", (Object[]) Common.Null));
        // Example: target 'Setup page' gives the key 'Setup_page_iconified', and the four geometry
        // keys use the same prefix. _setformfrommap takes its key without this replacement, so
        // callers there must pass the underscored form.
        _windowposm.Put(target.replace(" ", "_") + "_iconified", iconified);
        if (!iconified) {
            _windowposm.Put(target.replace(" ", "_") + "_left", form.getWindowLeft());
            _windowposm.Put(target.replace(" ", "_") + "_top", form.getWindowTop());
            _windowposm.Put(target.replace(" ", "_") + "_width", form.getWindowWidth());
            _windowposm.Put(target.replace(" ", "_") + "_height", form.getWindowHeight());
        }
        Common.LogImpl("1119013397", BA.ObjectToString(_windowposm), 0);
        // WriteMap rewrites the file with every entry of the map, so entries for other windows
        // stay in the file as long as they are in the map.
        File.WriteMap(_pfad_service, "WindowPos.udx", _windowposm);
        return "";
    }

    /**
     * Stores the same keys as _formtomap_save from explicit numbers instead of a Form, with
     * iconified always false. The parameters run left, top, height, width, while the keys are
     * written as left, top, width, height, so callers must pass height before width.
     */
    public static String _formtomap_save2(double left, double top, double height, double width, String target) throws Exception {
        Common.LogImpl("1119078914", "Write Window Pos 2 nach: " + _pfad_service, 0);
        _windowposm.Put(target.replace(" ", "_") + "_iconified", false);
        _windowposm.Put(target.replace(" ", "_") + "_left", left);
        _windowposm.Put(target.replace(" ", "_") + "_top", top);
        _windowposm.Put(target.replace(" ", "_") + "_width", width);
        _windowposm.Put(target.replace(" ", "_") + "_height", height);
        Common.LogImpl("1119078928", BA.ObjectToString(_windowposm), 0);
        File.WriteMap(_pfad_service, "WindowPos.udx", _windowposm);
        return "";
    }

    /**
     * Wraps the form in a JavaObject to reach its JavaFX stage field, then switches that stage to
     * full-screen mode rather than a maximized window.
     */
    public static String _maximizeform(Form form) throws Exception {
        JavaObject formObject = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), form);
        ((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), formObject.GetField("stage")))
                .RunMethod("setFullScreen", new Object[]{true});
        return "";
    }

    /**
     * Fills three lookup tables keyed by mode name. _mode_map puts AM, FM and SSB in group 1 and
     * CW, RTTY and SSTV in group 2. _mode_cbr gives a two-letter code per mode, with AM and SSB
     * both mapping to PH. _mode_edi gives a number per mode and is the only table with ATV. Each
     * Initialize starts its map empty, so running this again rebuilds the tables rather than
     * adding to them.
     */
    public static String _modemaps_init() throws Exception {
        _mode_map.Initialize();
        _mode_map.Put("AM", 1);
        _mode_map.Put("FM", 1);
        _mode_map.Put("SSB", 1);
        _mode_map.Put("CW", 2);
        _mode_map.Put("RTTY", 2);
        _mode_map.Put("SSTV", 2);
        _mode_cbr.Initialize();
        _mode_cbr.Put("AM", "PH");
        _mode_cbr.Put("FM", "FM");
        _mode_cbr.Put("SSB", "PH");
        _mode_cbr.Put("CW", "CW");
        _mode_cbr.Put("RTTY", "RY");
        _mode_cbr.Put("SSTV", "DG");
        _mode_edi.Initialize();
        _mode_edi.Put("SSB", 1);
        _mode_edi.Put("CW", 2);
        _mode_edi.Put("AM", 5);
        _mode_edi.Put("FM", 6);
        _mode_edi.Put("RTTY", 7);
        _mode_edi.Put("SSTV", 8);
        _mode_edi.Put("ATV", 9);
        return "";
    }

    /**
     * Creates every collection, connection and fixed text that the other methods fill or read;
     * until it has run, those fields are null.
     */
    public static String _process_globals() throws Exception {
        _fx = new JFX();
        _toast = new bctoast();
        _windowposm = new Map();
        _windowposd = new Map();
        _tablegenquery = "CREATE TABLE log (id INTEGER PRIMARY KEY AUTOINCREMENT, Datum TEXT, Zeit TEXT, Call TEXT, Send TEXT, Recive TEXT,Band TEXT, Mode TEXT, vomBerg TEXT, zumBerg TEXT, Kommentar TEXT,GMA_Upload TEXT, QSL_SND TEXT, QSL_SND_Date TEXT, QSL_RCV TEXT)";
        _varprefixlist = new List();
        _varrefprefix_1 = new List();
        _varrefprefix_2 = new List();
        _varrefprefix_3 = new List();
        _varrefprefix_2_a = new List();
        _varrefprefix_2_b = new List();
        _varrefprefix_3_a = new List();
        _varrefprefix_3_b = new List();
        _liste_gma = new Map();
        _liste_gma_pos = "";
        _liste_gma_ar = new List();
        _liste_gma_ar_trenner = "";
        _sota_assoz = new Map();
        _liste_berge = new List();
        _liste_calls = new List();
        _vers_bergliste = "";
        _varcotadllist = new List();
        _variotalist = new List();
        _variotalist_2 = new List();
        _vartplist = new List();
        _varcountryassoz = new Map();
        _callname = new Map();
        _callloc = new Map();
        _callqsl = new Map();
        _varfilter = "";
        _varfilterold = "";
        _sql_t = new SQL();
        _sql_t_datei = "";
        _pfad_syslog = "";
        _pfad_service = "";
        _pfad_karten = "";
        _progdialogspin_run = false;
        _progdialogalt_run = false;
        _progdialogbar_run = false;
        _vardatumtrenn = "";
        _vardatumposd = 0;
        _vardatumposm = 0;
        _vardatumposy = 0;
        // Eleven alias slots, filled later from the localized header in _start_genlisten.
        _colnamealias = new String[11];
        Arrays.fill(_colnamealias, "");
        // Fifteen slots, and index 10 gets no name and stays empty. For i up to 9, _colname[i]
        // names the (i+1)th column after id: Datum is 0 and Kommentar is 9. For i from 11 to 14,
        // _colname[i] names the i-th column: GMA_Upload is 11 and QSL_RCV is 14.
        _colname = new String[15];
        Arrays.fill(_colname, "");
        _colname[0] = "Datum";
        _colname[1] = "Zeit";
        _colname[2] = "Call";
        _colname[3] = "Send";
        _colname[4] = "Recive";
        _colname[5] = "Band";
        _colname[6] = "Mode";
        _colname[7] = "vomBerg";
        _colname[8] = "zumBerg";
        _colname[9] = "Kommentar";
        _colname[11] = "GMA_Upload";
        _colname[12] = "QSL_SND";
        _colname[13] = "QSL_SND_Date";
        _colname[14] = "QSL_RCV";
        _mreplace = new Map();
        // Opening part of the map page. It loads OpenLayers, opens init(), builds the map with an
        // OSM base layer and a vector layer named Berge, and defines sixteen pin styles and five
        // icon styles. init() is left open, so script appended here runs inside it and can use
        // VectorLayer and those styles.
        _karte_html_grund = "\n<!DOCTYPE html>\n<html>\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n<title>Erstellt mit UDXLog</title>\n\n<script Type=\"text/javascript\"\n   src=\"https://maps-host.example/OpenLayers/OpenLayers.js\"></script>\n\n<script Type=\"text/javascript\">\n  PROJECTION_4326 = new OpenLayers.Projection(\"EPSG:4326\");\n  PROJECTION_MERC = new OpenLayers.Projection(\"EPSG:900913\");\n\n  function init() {\n     map = new OpenLayers.Map(\"map\", {\n      controls : [ new OpenLayers.Control.PanZoomBar(),\n        new OpenLayers.Control.Navigation(),\n        new OpenLayers.Control.LayerSwitcher(),\n        new OpenLayers.Control.MousePosition(),\n        new OpenLayers.Control.Attribution()],\n      maxExtent : new OpenLayers.Bounds(-20037508.34, -20037508.34, 20037508.34, 20037508.34),\n      numZoomLevels : 18,\n      maxResolution : 156543,\n      units : 'm',\n      projection : PROJECTION_MERC,\n      displayProjection : PROJECTION_4326\n    });\n\n    // OSM Layer\n    var osmLayer = new OpenLayers.Layer.OSM(\"OpenStreetMap\");\n    map.addLayer(osmLayer);\n\n    \n    // Vector Layer\n    var VectorLayer = new OpenLayers.Layer.Vector(\"Berge\");\n    map.addLayer(VectorLayer);\n\n\tvar b_b = {externalGraphic: 'https://www.cqgma.org/pins/b_b.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n\tvar y_b = {externalGraphic: 'https://www.cqgma.org/pins/y_b.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n\tvar r_b = {externalGraphic: 'https://www.cqgma.org/pins/r_b.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n\tvar g_b = {externalGraphic: 'https://www.cqgma.org/pins/g_b.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n\tvar b_y = {externalGraphic: 'https://www.cqgma.org/pins/b_y.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n\tvar y_y = {externalGraphic: 'https://www.cqgma.org/pins/y_y.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n\tvar r_y = {externalGraphic: 'https://www.cqgma.org/pins/r_y.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n\tvar g_y = {externalGraphic: 'https://www.cqgma.org/pins/g_y.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n\tvar b_r = {externalGraphic: 'https://www.cqgma.org/pins/b_r.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n\tvar y_r = {externalGraphic: 'https://www.cqgma.org/pins/y_r.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n\tvar r_r = {externalGraphic: 'https://www.cqgma.org/pins/r_r.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n\tvar g_r = {externalGraphic: 'https://www.cqgma.org/pins/g_r.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n\tvar b_g = {externalGraphic: 'https://www.cqgma.org/pins/b_g.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n\tvar y_g = {externalGraphic: 'https://www.cqgma.org/pins/y_g.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n\tvar r_g = {externalGraphic: 'https://www.cqgma.org/pins/r_g.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n\tvar g_g = {externalGraphic: 'https://www.cqgma.org/pins/g_g.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n\n\tvar icon0 = {externalGraphic: 'http://maps.google.com/mapfiles/ms/icons/green-dot.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n\tvar icon1 = {externalGraphic: 'http://maps.google.com/mapfiles/ms/icons/red-dot.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n\tvar icon2 = {externalGraphic: 'http://maps.google.com/mapfiles/ms/icons/yellow-dot.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n\tvar icon3 = {externalGraphic: 'http://maps.google.com/mapfiles/ms/icons/blue-dot.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n\tvar icon4 = {externalGraphic: 'http://maps.google.com/mapfiles/ms/icons/purple-dot.png', graphicHeight: 37, graphicWidth: 32, graphicYOffset: -35, graphicXOffset: -16 };\n\n";
        // Continues init() by adding a select control on VectorLayer. It binds feature select and
        // unselect to onFeatureSelect and onFeatureUnselect, which are defined in
        // _karte_html_ende_2.
        _karte_html_ende_1 = "\n\t\t\n    // Interaction; not needed for initial display.\n    selectControl = new OpenLayers.Control.SelectFeature(VectorLayer);\n    map.addControl(selectControl);\n    selectControl.activate();\n\n    VectorLayer.events.on({\n\t'featureselected' : onFeatureSelect,\n\t'featureunselected' : onFeatureUnselect\n    });\n";
        // Closes init() and defines the popup handlers and the page body. It reads a variable
        // center, transforms it from EPSG:4326 to the map projection and centers at zoom 8, so
        // script placed before this part must define center. The three parts form one init() only
        // when joined in the order grund, ende_1, ende_2.
        _karte_html_ende_2 = "\n    var centerAsMerc = center.transform(PROJECTION_4326, PROJECTION_MERC);\n    map.setCenter(centerAsMerc, 8);\n  }\n\n  // code of: http://docs.openlayers.org/library/overlays.html#displaying-popups\n\n  function onPopupClose(evt) {\n\t// 'this' is the popup.\n    selectControl.unselect(this.feature);\n  }\n\n  function onFeatureSelect(evt) {\n    feature = evt.feature;\n    popup = new OpenLayers.Popup.FramedCloud(\"featurePopup\",\n      feature.geometry.getBounds().getCenterLonLat(),\n        new OpenLayers.Size(5, 5), \"<br>\"\n          + feature.attributes.title + \"<br>\"\n          + feature.attributes.description, null, true,\n        onPopupClose);\n    feature.popup = popup;\n    popup.feature = feature;\n    map.addPopup(popup);\n  }\n\n  function onFeatureUnselect(evt) {\n    feature = evt.feature;\n    if (feature.popup) {\n      popup.feature = null;\n      map.removePopup(feature.popup);\n      feature.popup.destroy();\n      feature.popup = null;\n    }\n  }\n</script>\n\n<style type=\"text/css\">\nhtml,body,#map {\n  width: 100%;\n  height: 100%;\n  margin: 0;\n}\n</style>\n\n</head>\n<body onload=\"init()\">\n  <div id=\"map\"></div>\n</body>\n</html>\n";
        _sql_calls = new SQL();
        _mode_map = new Map();
        _mode_cbr = new Map();
        _mode_edi = new Map();
        _data_edi = new Map();
        _data_cbr = new Map();
        return "";
    }

    /**
     * Applies the geometry stored under key in map to form, then keeps the window visible. A left
     * or top that lies in no screen's range is reset to 0, and a height or width above a screen's
     * maximum Y or X is shrunk. Any exception inside the block is logged and stops the adjustment,
     * and the form keeps whatever was applied before it.
     */
    public static String _setformfrommap(Map map, Form form, String key) throws Exception {
        boolean leftOnScreen = false;
        boolean topOnScreen = false;
        Common.LogImpl("1118947844",
                "+++++++++++++++++++++++++++++++++++++++\nSetFrom Map: " + Common.SmartStringFormatter("", key) + "\n"
                + Common.SmartStringFormatter("", map.getObject()) + "", 0);
        try {
            // Reads key plus _left, _top, _width and _height with no space replacement; these
            // match what _formtomap_save wrote only when key already uses underscores.
            form.setWindowLeft(BA.ObjectToNumber(map.Get(key + "_left")));
            form.setWindowTop(BA.ObjectToNumber(map.Get(key + "_top")));
            form.setWindowWidth(BA.ObjectToNumber(map.Get(key + "_width")));
            form.setWindowHeight(BA.ObjectToNumber(map.Get(key + "_height")));
            BA.IterableList screens = JFX.getScreens();
            int size = screens.getSize();
            // Tests each screen separately. Left or top counts as visible if it falls within any
            // one screen's range, bounds included.
            for (int n = 0; n < size; n++) {
                JFX.ScreenWrapper screen = (JFX.ScreenWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.ScreenWrapper(),
                        (Screen) screens.Get(n));
                if (form.getWindowLeft() >= screen.getMinX() && form.getWindowLeft() <= screen.getMaxX()) {
                    leftOnScreen = true;
                    Common.LogImpl("1118947865", "Left", 0);
                    Common.LogImpl("1118947866",
                            "Screen min " + Common.SmartStringFormatter("", Double.valueOf(screen.getMinX())) + ", "
                            + Common.SmartStringFormatter("", Double.valueOf(screen.getMaxX())) + "", 0);
                }
                if (form.getWindowTop() >= screen.getMinY() && form.getWindowTop() <= screen.getMaxY()) {
                    topOnScreen = true;
                    Common.LogImpl("1118947871", "Top", 0);
                    Common.LogImpl("1118947872",
                            "Screen min " + Common.SmartStringFormatter("", Double.valueOf(screen.getMinY())) + ", "
                            + Common.SmartStringFormatter("", Double.valueOf(screen.getMaxY())) + "", 0);
                }
                // shrink windows that are larger than the screen
                if (form.getWindowHeight() > screen.getMaxY()) {
                    // Compared with the screen's maximum Y, not its height. Example: one screen
                    // spanning Y 0 to 1080 and a saved height of 1200 gives 1030. With several
                    // screens, each one in turn can shrink the window again.
                    form.setWindowHeight(screen.getMaxY() - 50.0);
                    Common.LogImpl("1118947877", "Hight", 0);
                }
                if (form.getWindowWidth() > screen.getMaxX()) {
                    // Same rule for width with a margin of 20: on a screen ending at X 1920, a
                    // saved width of 2000 becomes 1900.
                    form.setWindowWidth(screen.getMaxX() - 20.0);
                    Common.LogImpl("1118947882", "Width", 0);
                }
            }
            // move windows back onto the screen when their position lies outside every screen
            if (Common.Not(leftOnScreen)) {
                // Example: a saved left of 2500 with a single screen spanning X 0 to 1920 matches
                // no screen and becomes 0. Top is checked on its own, so the window can be moved
                // on one axis only.
                form.setWindowLeft(0.0);
                Common.LogImpl("1118947887", "Left 1", 0);
            }
            if (Common.Not(topOnScreen)) {
                form.setWindowTop(0.0);
                Common.LogImpl("1118947891", "Top 1", 0);
            }
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("1118947894", "Fehler beim einlesen von " + key, 0);
            Common.LogImpl("1118947895", BA.ObjectToString(Common.LastException(ba)), 0);
        }
        // Extra log of the applied height for the setup_page key only; it does not change the
        // form.
        if (key.equals("setup_page")) {
            Common.LogImpl("1118947900", "Info: " + BA.NumberToString(form.getWindowHeight()), 0);
        }
        Common.LogImpl("1118947903", "-------------------------------------------------------", 0);
        return "";
    }

    /**
     * Loads the lookup data used elsewhere in a fixed order: prefix lists, association maps, the
     * name, locator and QSL maps, and the reference prefixes. Then come the mountain list, the
     * call list via _callliste, the locator map, the column aliases and the transliteration table.
     * Most reads fall back to an empty map or a built-in list on failure. The mountain list read
     * has no catch, so an error there ends the method before the later steps. It reads main's
     * setup page and localization, which must already exist.
     */
    public static String _start_genlisten() throws Exception {
        // Initialize starts each fixed list empty before the literals are added, so a second run
        // does not duplicate entries.
        _varprefixlist.Initialize();
        _varprefixlist.AddAll(Common.ArrayToList(new String[]{"da", "db", "dc", "dd", "de", "df", "dg", "dh", "dj",
                "dk", "dl", "dm", "dn", "do", "dq", "dr", "ok", "ol", "om", "sp", "sq", "sn", "so", "hf", "hg", "oe",
                "hb", "pa", "pe", "pg", "pi", "pf", "ph", "pc", "oz", "sm", "sk", "sa", "se", "sc", "si", "sg", "sj",
                "sf"}));
        _varcotadllist.Initialize();
        _varcotadllist.AddAll(Common.ArrayToList(new String[]{"BBN", "BLB", "BOB", "BRB", "FBN", "HBN", "HHB", "KAB",
                "MVB", "NBN", "NRB", "NSB", "OBB", "RBN", "RPB", "SAB", "SAR", "SAX", "SHB", "SWB", "THB", "WBB", "WNB",
                "WSB"}));
        // Initialize2 sets the list to exactly the given codes, whatever it held before.
        _vartplist.Initialize2(Common.ArrayToList(new String[]{"TPBM", "TPDO", "TPKA", "TPLI", "TPSA", "TPSX", "TPTH",
                "TPUS"}));
        _variotalist.Initialize();
        _variotalist.AddAll(Common.ArrayToList(new String[]{"EU", "AS", "AF", "NA", "SA", "OC", "AN"}));
        // After this line _variotalist holds the seven continent codes once; _variotalist_2 holds
        // the same codes, each followed by a hyphen.
        _variotalist.Initialize2(Common.ArrayToList(new String[]{"EU", "AS", "AF", "NA", "SA", "OC", "AN"}));
        _variotalist_2.Initialize2(Common.ArrayToList(new String[]{"EU-", "AS-", "AF-", "NA-", "SA-", "OC-", "AN-"}));
        // Initialized empty first, so if reading countryassoz.txt throws, the map has no entries
        // but can still be used.
        _varcountryassoz.Initialize();
        try {
            Common.LogImpl("1118882326", "Lese ContryAssoz File", 0);
            _varcountryassoz = File.ReadMap(File.getDirAssets(), "countryassoz.txt");
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("1118882329", "ContryAssoz File exestiert nicht", 0);
        }
        // Same fallback as above: a failed read of assoz_sota.txt leaves an empty map.
        _sota_assoz.Initialize();
        try {
            _sota_assoz = File.ReadMap(File.getDirAssets(), "assoz_sota.txt");
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("1118882339", "File assoz_SOTA existiert nicht", 0);
        }
        _callname.Initialize();
        // Each of the three maps is replaced by whatever service_zusatz_info._readmapnamen returns
        // for the given field name.
        _callname = service_zusatz_info._readmapnamen("Name");
        _callloc.Initialize();
        _callloc = service_zusatz_info._readmapnamen("Locator");
        _callqsl.Initialize();
        _callqsl = service_zusatz_info._readmapnamen("QSL");
        _varrefprefix_1.Initialize();
        _varrefprefix_2.Initialize();
        _varrefprefix_3.Initialize();
        _varrefprefix_2_a.Initialize();
        _varrefprefix_2_b.Initialize();
        _varrefprefix_3_a.Initialize();
        _varrefprefix_3_b.Initialize();
        try {
            Common.LogImpl("1118882365", "Referenzliste wird geladen, File: gma_references.txt", 0);
            List referenceLines = File.ReadList(File.getDirAssets(), "gma_references.txt");
            int last = referenceLines.getSize() - 1;
            for (int n = 0; n <= last; n++) {
                // each line is "prefix:group"
                String[] prefixArray = Regex.Split(":", BA.ObjectToString(referenceLines.Get(n)));
                // Example: the line 'DL:2' splits into 'DL' and '2' and adds DL to
                // _varrefprefix_2. A line without a colon, or with a group other than 1, 2, 3,
                // 2_a, 2_b, 3_a or 3_b, adds nothing. Fields after the second are ignored.
                if (prefixArray.length > 1) {
                    switch (BA.switchObjectToInt(prefixArray[1], "1", "2", "3", "2_a", "2_b", "3_a", "3_b")) {
                        case 0:
                            _varrefprefix_1.Add(prefixArray[0]);
                            break;
                        case 1:
                            _varrefprefix_2.Add(prefixArray[0]);
                            break;
                        case 2:
                            _varrefprefix_3.Add(prefixArray[0]);
                            break;
                        case 3:
                            _varrefprefix_2_a.Add(prefixArray[0]);
                            break;
                        case 4:
                            _varrefprefix_2_b.Add(prefixArray[0]);
                            break;
                        case 5:
                            _varrefprefix_3_a.Add(prefixArray[0]);
                            break;
                        case 6:
                            _varrefprefix_3_b.Add(prefixArray[0]);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // The backup entries are appended to whatever the groups already hold when the
            // exception occurs, so prefixes read before a mid-file failure are kept alongside
            // them.
            ba.setLastException(e);
            Common.LogImpl("1118882382",
                    "Achtung, Referenzliste konnte nicht geladen werden!!!, Backup wird eingespielt", 0);
            _varrefprefix_1.AddAll(Common.ArrayToList(new String[]{"F", "W", "I", "M", "G"}));
            _varrefprefix_2.AddAll(Common.ArrayToList(new String[]{"6K", "9A", "9H", "9V", "CT", "CU", "DA", "DL", "DM",
                    "EC", "EI", "ES", "FA", "FC", "FK", "FR", "GD", "GI", "GM", "GW", "HA", "HB", "HG", "HL", "IT",
                    "JA", "JW", "LA", "LB", "LX", "LZ", "MM", "MW", "OD", "OE", "OF", "OH", "OK", "OL", "OM", "ON",
                    "OV", "OX", "OY", "OZ", "PA", "PB", "SA", "SM", "SO", "SP", "SV", "TF", "TK", "UT", "XG", "YO",
                    "YP", "YU", "ZS", "ZT"}));
            _varrefprefix_2_a.AddAll(Common.ArrayToList(new String[]{"E2", "E5", "E7", "K1", "K6", "R1", "R2", "R3",
                    "R4", "R5", "R6", "R7", "R8", "S5", "V5", "W1", "W2", "W3", "W6", "W9", "Z3"}));
            _varrefprefix_2_b.AddAll(Common.ArrayToList(new String[]{"6K", "9A", "9H", "9V"}));
            _varrefprefix_3.AddAll(Common.ArrayToList(new String[]{"KLA", "KLF", "KLS"}));
            _varrefprefix_3_a.AddAll(Common.ArrayToList(new String[]{"AX2", "AX3", "AX4", "CT3", "EA1", "EA2", "EA3",
                    "EA4", "EA5", "EA6", "EA7", "EA8", "EC1", "EC2", "EC3", "EC4", "EC6", "EC7", "EC8", "EC9", "HB0",
                    "HB9", "IS0", "JA5", "JA6", "JA8", "KH6", "KP4", "OM0", "OE0", "OF0", "S50", "PJ2", "PJ4", "PJ5",
                    "PJ6", "PJ7", "VA7", "VE1", "VE2", "VE6", "VE7", "VE9", "VK1", "VK2", "VK3", "VK4", "VK5", "VK6",
                    "VK7", "VK8", "VK9", "VP8", "ZL1", "ZL3", "ZL7", "ZL8", "ZL9"}));
            _varrefprefix_3_b.AddAll(Common.ArrayToList(new String[]{"K0M", "K4T", "K5N", "K5T", "K4C", "R9U", "W4A",
                    "W4C", "W4G", "W4K", "W4T", "W4V", "W5A", "W5M", "W5N", "W5O", "W5T", "W0C", "W0D", "W0M", "W0N",
                    "W7A", "W7I", "W7M", "W7N", "W7O", "W7U", "W7W", "W7Y", "W8M", "W8O", "W8V"}));
        }
        _liste_berge.Initialize();
        // The source follows the setup page's external-lists radio button. External lists are read
        // from the Listen folder under the log path, joined with main's path separator.
        if (main._setuppage._rb_listen_extern.getSelected()) {
            Common.LogImpl("1118882405", "Lade externe Berg Liste", 0);
            _liste_berge = File.ReadList(main._setuppage._varlogpfad + main._systrenner + "Listen", "bergliste.txt");
        } else {
            Common.LogImpl("1118882408", "Lade interne Berg Liste", 0);
            _liste_berge = File.ReadList(File.getDirAssets(), "bergliste.txt");
        }
        if (_liste_berge.getSize() > 0) {
            // a first line containing "#" holds the list version
            String firstLine = BA.ObjectToString(_liste_berge.Get(0));
            // Example: a first line of '# 3.1' gives 'Bergliste, Vers. 3.1', since substring(2)
            // drops the first two characters whatever they are. That line is then removed so only
            // mountain entries remain. A first line shorter than two characters that contains '#'
            // makes substring throw.
            if (firstLine.contains("#")) {
                _vers_bergliste = "Bergliste, Vers. " + firstLine.substring(2);
                _liste_berge.RemoveAt(0);
            } else {
                _vers_bergliste = " ";
            }
        }
        // Runs _callliste through the name registered in the static block; it reopens and closes
        // calls.db and sets _liste_calls.
        Common.CallSubNew(ba, getObject(), "CallListe");
        _liste_gma.Initialize();
        try {
            // The importers write the list to _liste_gma_pos; the bundled list is the first start's.
            if (File.Exists(_liste_gma_pos, "gma_locator.txt")) {
                _liste_gma = File.ReadMap(_liste_gma_pos, "gma_locator.txt");
            } else {
                _liste_gma = File.ReadMap(File.getDirAssets(), "gma_locator.txt");
            }
        } catch (Exception e) {
            // On failure _liste_gma stays the empty map from Initialize.
            ba.setLastException(e);
            Common.LogImpl("1118882439", "Err mit Liste gma_locator", 0);
        }
        // The localized header is split on semicolons into the column aliases, in order. More than
        // 11 parts would write past the end of _colnamealias and throw; fewer parts leave the
        // remaining aliases empty.
        String[] item = Regex.Split(";", main._loc._localize("txt_LogHead"));
        int last = item.length - 1;
        for (int n = 0; n <= last; n++) {
            _colnamealias[n] = item[n];
        }
        servicemodul._datumformatservice();
        _mreplace.Initialize();
        // Maps each accented Latin letter to a plain ASCII spelling, with German umlauts and sharp
        // s spelled out as two letters, for example Ä to AE, ü to ue and ß to ss. Looked up one
        // character at a time, 'Müller' would become 'Mueller'. createMap replaces the map just
        // initialized.
        _mreplace = Common.createMap(new Object[]{"\u00c0", "A", "\u00c1", "A", "\u00c2", "A", "\u00c3", "A", "\u00c4",
                "AE", "\u00c5", "A", "\u0100", "A", "\u0102", "A", "\u0104", "A", "\u01cd", "A", "\u01fa", "A",
                "\u00c6", "AE", "\u01fc", "AE", "\u00c7", "C", "\u0106", "C", "\u0108", "C", "\u010a", "C", "\u010c",
                "C", "\u00d0", "D", "\u010e", "D", "\u0110", "D", "\u00c8", "E", "\u00c9", "E", "\u00ca", "E", "\u00cb",
                "E", "\u0112", "E", "\u0114", "E", "\u0116", "E", "\u0118", "E", "\u011a", "E", "\u011c", "G", "\u0120",
                "G", "\u0122", "G", "\u011e", "G", "\u0124", "H", "\u0126", "H", "\u00cc", "I", "\u00cd", "I", "\u00ce",
                "I", "\u00cf", "I", "\u0128", "I", "\u012a", "I", "\u012c", "I", "\u012e", "I", "\u0130", "I", "\u01cf",
                "I", "\u0132", "J", "\u0134", "J", "\u0136", "K", "\u0139", "L", "\u013b", "L", "\u013d", "L", "\u013f",
                "L", "\u0141", "L", "\u0143", "N", "\u0145", "N", "\u0147", "N", "\u00d1", "N", "\u00d2", "O", "\u00d3",
                "O", "\u00d4", "O", "\u00d5", "O", "\u00d6", "OE", "\u00d8", "O", "\u014c", "O", "\u014e", "O",
                "\u0150", "O", "\u01a0", "O", "\u01d1", "O", "\u01fe", "O", "\u0154", "R", "\u0156", "R", "\u0158", "R",
                "\u015a", "S", "\u015c", "S", "\u015e", "S", "\u0160", "S", "\u0162", "T", "\u0164", "T", "\u0166", "T",
                "\u0168", "U", "\u016a", "U", "\u016c", "U", "\u016e", "U", "\u0170", "U", "\u0172", "U", "\u00d9", "U",
                "\u00da", "U", "\u00db", "U", "\u00dc", "UE", "\u01af", "U", "\u01d3", "U", "\u01d5", "U", "\u01d7",
                "U", "\u01d9", "U", "\u01db", "U", "\u00df", "ss", "\u0174", "W", "\u00dd", "Y", "\u0176", "Y",
                "\u0178", "Y", "\u0179", "Z", "\u017b", "Z", "\u017d", "Z", "\u00e0", "a", "\u00e1", "a", "\u00e2", "a",
                "\u00e3", "a", "\u00e4", "ae", "\u00e5", "a", "\u0101", "a", "\u0103", "a", "\u0105", "a", "\u01ce",
                "a", "\u01fb", "a", "\u00e6", "ae", "\u0153", "oe", "\u01fd", "ae", "\u0107", "c", "\u0109", "c",
                "\u010b", "c", "\u010d", "c", "\u00e7", "c", "\u010f", "d", "\u0111", "d", "\u00e8", "e", "\u00e9", "e",
                "\u00ea", "e", "\u00eb", "e", "\u0113", "e", "\u0115", "e", "\u0117", "e", "\u0119", "e", "\u011b", "e",
                "\u017f", "f", "\u0192", "f", "\u011d", "g", "\u011f", "g", "\u0121", "g", "\u0123", "g", "\u0125", "h",
                "\u0127", "h", "\u00ec", "i", "\u00ed", "i", "\u00ee", "i", "\u00ef", "i", "\u0131", "i", "\u012f", "i",
                "\u012d", "i", "\u012b", "i", "\u0129", "i", "\u01d0", "i", "\u0133", "j", "\u0135", "j", "\u0137", "k",
                "\u0140", "l", "\u013e", "l", "\u013c", "l", "\u013a", "l", "\u0142", "l", "\u00f1", "n", "\u0148", "n",
                "\u0146", "n", "\u0144", "n", "\u0149", "n", "\u00f2", "o", "\u00f3", "o", "\u00f4", "o", "\u00f5", "o",
                "\u00f6", "oe", "\u00f8", "o", "\u01ff", "o", "\u014d", "o", "\u014f", "o", "\u0151", "o", "\u01a1",
                "o", "\u01d2", "o", "\u0155", "r", "\u0157", "r", "\u0159", "r", "\u015b", "s", "\u015d", "s", "\u015f",
                "s", "\u0161", "s", "\u0163", "t", "\u0165", "t", "\u0167", "t", "\u00f9", "u", "\u00fa", "u", "\u00fb",
                "u", "\u00fc", "ue", "\u016b", "u", "\u0169", "u", "\u016d", "u", "\u016f", "u", "\u0171", "u",
                "\u0173", "u", "\u01dc", "u", "\u01da", "u", "\u01d8", "u", "\u01d6", "u", "\u01d4", "u", "\u01b0", "u",
                "\u0175", "w", "\u0177", "y", "\u00fd", "y", "\u00ff", "y", "\u017a", "z", "\u017c", "z", "\u017e", "z",
                "\u0152", "OE"});
        // printable ASCII characters map to themselves
        for (int n = 32; n <= 126; n++) {
            // Adds identity entries from space (32) through tilde (126), so ordinary ASCII
            // characters also have a key. None of these codes overlaps the accented keys above,
            // which all lie at 0xC0 or higher.
            String character = BA.ObjectToString(Common.Chr(n));
            _mreplace.Put(character, character);
        }
        Common.LogImpl("1118882485", "Ende starter", 0);
        return "";
    }
}
