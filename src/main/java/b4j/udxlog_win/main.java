// The program's own start module (B4J Main): starts JavaFX, then sets up the modules, paths, strings and pages.
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;

import javafx.application.Application;
import javafx.stage.Stage;

public class main {
    public static main mostCurrent = new main();
    public static BA ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.main", null);

    static {
        // Registers this module's subs so that they can be called by name, as CallSubNew2 does.
        ba.loadHtSubs(main.class);
    }

    public static Class<?> getObject() {
        return main.class;
    }

    public static JFX _fx = null;
    public static Form _mainform = null;
    public static localizator _loc = null;
    public static b4xpagesmanager _pagesmanager = null;
    public static setuppage _setuppage = null;
    public static logview _page_logview = null;
    public static exportpage _page_export = null;
    public static osm_karte _page_osm_karte = null;
    public static streckenprofil _page_streckenprofil = null;
    public static tablogfilter _page_logfilter = null;
    /** Path separator. */
    public static String _systrenner = "";
    /** Program version; "E" marks the English build. */
    public static String _varversion = "";
    /** Tile server name of the map page. */
    public static String _ftilteserver = "";

    /** JavaFX application: its primary stage becomes the main form. */
    public static class App extends Application {
        @Override
        public void start(Stage stage) throws Exception {
            Form f = new Form();
            // The window opens at 800 x 600; a stored main-page position replaces that later in
            // _appstart.
            f.initWithStage(ba, "MainForm", stage, 800, 600);
            _appstart(f, getParameters().getRaw().toArray(new String[0]));
        }
    }

    public static void main(String[] args) {
        Application.launch(App.class, args);
    }

    public static String _process_globals() throws Exception {
        _fx = new JFX();
        _mainform = new Form();
        _loc = new localizator();
        _pagesmanager = new b4xpagesmanager();
        _setuppage = new setuppage();
        _page_logview = new logview();
        _page_export = new exportpage();
        _page_osm_karte = new osm_karte();
        _page_streckenprofil = new streckenprofil();
        _page_logfilter = new tablogfilter();
        _systrenner = java.io.File.separator;
        _varversion = "1.0";
        _ftilteserver = "OpenStreetMap";
        return "";
    }

    public static String _appstart(Form _form1, String[] _args) throws Exception {
        // This resets every field of main to a new object, so it must run before _mainform is set
        // to the stage's form on the next line.
        _process_globals();
        _mainform = _form1;
        // The globals of every module are set up here, before the paths, window map and services
        // below write to them.
        starter._process_globals();
        servicemodul._process_globals();
        setup._process_globals();
        loc_service._process_globals();
        get_gma_refs._process_globals();
        gpx_service._process_globals();
        karte._process_globals();
        logcheck._process_globals();
        eqsl_upload._process_globals();
        service_zusatz_info._process_globals();
        dxcc_modul._process_globals();
        gpx_modul._process_globals();
        merge_service._process_globals();
        dbutils._process_globals();
        b4xpages._process_globals();
        b4xcollections._process_globals();
        xuiviewsutils._process_globals();
        httputils2service._process_globals();
        // folders: <DirData>/Service (settings, databases, window positions), SysLog, Karten
        String _data = File.DirData("UDXLog_Win");
        starter._pfad_service = _data + _systrenner + "Service";
        starter._pfad_syslog = _data + _systrenner + "SysLog";
        starter._pfad_karten = _data + _systrenner + "Karten";
        starter._liste_gma_pos = starter._pfad_service;
        starter._liste_gma_ar_trenner = "-";
        // The folders are made before anything reads WindowPos.udx or a service writes into them.
        File.MakeDir(_data, "Service");
        File.MakeDir(_data, "SysLog");
        File.MakeDir(_data, "Karten");
        // On the first start there is no WindowPos.udx: the map is left empty, so the main form
        // keeps its 800 x 600.
        if (File.Exists(starter._pfad_service, "WindowPos.udx"))
            starter._windowposm = File.ReadMap(starter._pfad_service, "WindowPos.udx");
        else
            starter._windowposm.Initialize();
        // The services are created only after the paths above are set.
        gpx_service._service_create();
        get_gma_refs._service_create();
        // The strings are loaded before any page is added, so that pages and their buttons can
        // localize text.
        _loc._initialize(ba, File.getDirAssets(), "strings.properties");
        // pages: the main page on the main form, the setup, profile and map pages created at once (loc_service
        // clears the profile and draws the map without showing them)
        _pagesmanager._initialize(ba, _mainform);
        _setuppage._initialize(ba);
        b4xpages._addpageandcreate("Setup Page", _setuppage);
        _page_logview._initialize(ba);
        b4xpages._addpage("Logview Page", _page_logview);
        _page_export._initialize(ba);
        b4xpages._addpage("Export Page", _page_export);
        _page_logfilter._initialize(ba);
        b4xpages._addpage("LogFilter", _page_logfilter);
        _page_streckenprofil._initialize(ba);
        b4xpages._addpageandcreate("StreckenProfil", _page_streckenprofil);
        _page_osm_karte._initialize(ba);
        b4xpages._addpageandcreate("OSM Karte", _page_osm_karte);
        starter._start_genlisten();
        _mainform.setTitle("UDXLog " + _varversion);
        _mainform.setIcon(_fx.LoadImage(File.getDirAssets(), "logo.png").getObject());
        // The window-position keys use the page id with spaces turned into underscores, e.g.
        // "Setup Page" gives "Setup_Page_left".
        String _key = b4xpages._getpageid(b4xpages._mainpage()).replace(" ", "_");
        // The form is only moved when a position for the main page is stored; "_left" stands for
        // the whole set.
        if (starter._windowposm.ContainsKey(_key + "_left"))
            starter._setformfrommap(starter._windowposm, _mainform, _key);
        // The main page is shown after the form is placed, so it opens at its stored position.
        b4xpages._showpage("MainPage");
        // The news dialog opens over the main page's root, so it needs the page to be shown first.
        servicemodul._shownews(b4xpages._mainpage()._root);
        return "";
    }

    /** The stored call information asked for by the main page (service_zusatz_info._get_z_info). */
    public static String _get_z_info_fin(String _info) throws Exception {
        // the main page shows it ("-" = no entry)
        anywheresoftware.b4a.keywords.Common.CallSubNew2(ba, b4xpages._mainpage(), "get_Z_Info_Fin", _info);
        return "";
    }

    /** The eQSL upload summary (HTML lines). */
    public static String _uploadtoeqsl_fin(String _text) throws Exception {
        // The dialog opens over _uploadroot, the page the upload was started from.
        servicemodul._msgbox_webview(_text, "eQSL", "o.K.", "", "", "", _uploadroot());
        return "";
    }

    /** Updates the open progress dialog. */
    public static String _progdiagalt_change(String _text) throws Exception {
        servicemodul._progdiagalt_change(_text, _uploadroot());
        return "";
    }

    /** The eQSL upload runs from the log view: its page, or the main page before the log view was shown. */
    public static B4XViewWrapper _uploadroot() throws Exception {
        // The log view is only added, not created, at start, so its root stays uninitialized until
        // that page is first shown.
        return _page_logview._root.IsInitialized() ? _page_logview._root : b4xpages._mainpage()._root;
    }
}
