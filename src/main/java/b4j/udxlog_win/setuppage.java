// The program's own setup page (page "Setup Page"): log folder and file name, home position, list source,
// eQSL accounts (kept in kvs), and the starts of the reference-data jobs (summits, COTA, lighthouses, mills,
// GPX, duplicate report) and of the call information files.
package b4j.udxlog_win;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

/**
 * Created by main with addpageandcreate, so _b4xpage_created runs at start even if the page is
 * never shown. The combo-box fields are null here and are only used after LoadLayout in
 * _b4xpage_created has run.
 */
public class setuppage extends B4AClass.ImplB4AClass {
    public B4XViewWrapper _root = new B4XViewWrapper();
    /**
     * Holds the stored settings; _setupkey is the map the page reads back with GetDefault, and
     * _savesetupmap writes it.
     */
    public kvs _kvs = new kvs();
    /** The folder of the log files. */
    public String _varlogpfad = "";
    public ButtonWrapper _btn_logpfad = new ButtonWrapper();
    public TextInputControlWrapper.TextFieldWrapper _lbl_dateinamein = new TextInputControlWrapper.TextFieldWrapper();
    public TextInputControlWrapper.TextFieldWrapper _box_setup_lat = new TextInputControlWrapper.TextFieldWrapper();
    public TextInputControlWrapper.TextFieldWrapper _box_setup_lon = new TextInputControlWrapper.TextFieldWrapper();
    public ButtonWrapper.RadioButtonWrapper _rb_listen_extern = new ButtonWrapper.RadioButtonWrapper();
    /** Save mode: 0 yearly, 1 monthly, 2 weekly, 3 daily, 4 the user's file name. */
    public b4xcombobox _spinnersavemode = null;
    public b4xcombobox _spn_dateiformat = null;
    /** Source of the call list: Intern, Extern, Auto (starter._callliste). */
    public b4xcombobox _cmb_callliste = null;
    public TextInputControlWrapper.TextFieldWrapper _txt_eqsl_user_1 = new TextInputControlWrapper.TextFieldWrapper();
    public TextInputControlWrapper.TextFieldWrapper _txt_eqsl_pw_1 = new TextInputControlWrapper.TextFieldWrapper();
    public TextInputControlWrapper.TextFieldWrapper _txt_eqsl_user_2 = new TextInputControlWrapper.TextFieldWrapper();
    public TextInputControlWrapper.TextFieldWrapper _txt_eqsl_pw_2 = new TextInputControlWrapper.TextFieldWrapper();
    /** Reference or prefix (summit import) or the address of a GPX file. */
    public TextInputControlWrapper.TextFieldWrapper _txt_gpx_target = new TextInputControlWrapper.TextFieldWrapper();
    public TextInputControlWrapper.TextFieldWrapper _txt_dxcc = new TextInputControlWrapper.TextFieldWrapper();
    /** The areas (DXCC and region) of the mills import. */
    public b4xcombobox _cmb_areas = null;
    /** The call information store: QSL, Locator, Name. */
    public b4xcombobox _cmb_zinfo = null;
    public TextInputControlWrapper.TextFieldWrapper _txt_zinfo_call = new TextInputControlWrapper.TextFieldWrapper();
    /** The result of the last job. */
    public LabelWrapper _lbl_setup_info = new LabelWrapper();
    /** The reference-data job now running (shown with its result). */
    public String _laufend = "";

    /**
     * Gives the page its own FxBA tied to this instance and loads its subs, which lets CallSubNew2
     * reach callbacks such as GPX_Parse by name. kvs must be set up before the log folder can be
     * read from it.
     */
    public Object _initialize(BA _ba) throws Exception {
        ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.setuppage", this);
        ba.loadHtSubs(getClass());
        _kvs._initialize(ba);
        // With no stored folder, the log folder falls back to the program's data folder, the same
        // root main builds Service, SysLog and Karten under.
        _varlogpfad = String.valueOf(_kvs._setupkey.GetDefault("Setup_LogPfad", File.DirData("UDXLog_Win")));
        return this;
    }

    public String _b4xpage_created(B4XViewWrapper _root1) throws Exception {
        _root = _root1;
        _root.LoadLayout("SetupPage", ba);
        b4xpages._settitle(this, "Einstellungen");
        _btn_logpfad.setText(_varlogpfad);
        _spinnersavemode._setitems(Common.ArrayToList(new Object[]{"jährlich", "monatlich", "wöchentlich", "täglich",
                "eigener Name"}));
        // With no stored mode, 1 (monthly) is chosen. The mode is stored as an index, so it is
        // converted back to a number.
        _spinnersavemode._setselectedindex((int) BA.ObjectToNumber(_kvs._setupkey.GetDefault("Setup_SaveMode", 1)));
        // Called directly so the format list matches the restored mode before the stored format is
        // searched for on the next line; if the order were swapped, the search would run over the
        // wrong list and the list would then be reset to its first entry.
        _spinnersavemode_selectedindexchanged(_spinnersavemode._getselectedindex(), null);
        // A stored format not found in the list, such as an empty value on the first run, falls
        // back to the first entry through Math.max.
        _spn_dateiformat._setselectedindex(Math.max(0,
                _spn_dateiformat._indexof(String.valueOf(_kvs._setupkey.GetDefault("Setup_DateiFormat", "")))));
        _lbl_dateinamein.setText(String.valueOf(_kvs._setupkey.GetDefault("Setup_DateiName", "")));
        _box_setup_lat.setText(String.valueOf(_kvs._setupkey.GetDefault("Setup_Lat", "")));
        _box_setup_lon.setText(String.valueOf(_kvs._setupkey.GetDefault("Setup_Lon", "")));
        // Only "Extern" selects the radio button; any other stored value counts as Intern.
        _rb_listen_extern.setSelected(_kvs._setupkey.GetDefault("Setup_Listen", "Intern").equals("Extern"));
        _cmb_callliste._setitems(Common.ArrayToList(new Object[]{"Intern", "Extern", "Auto"}));
        // As with the file format, a stored list source not found in the items falls back to the
        // first one, Intern.
        _cmb_callliste._setselectedindex(Math.max(0,
                _cmb_callliste._indexof(String.valueOf(_kvs._setupkey.GetDefault("Setup_Pos_CallListe", "Intern")))));
        _txt_eqsl_user_1.setText(String.valueOf(_kvs._setupkey.GetDefault("Setup_eQSL_User_1", "")));
        _txt_eqsl_pw_1.setText(String.valueOf(_kvs._setupkey.GetDefault("Setup_eQSL_PW_1", "")));
        _txt_eqsl_user_2.setText(String.valueOf(_kvs._setupkey.GetDefault("Setup_eQSL_User_2", "")));
        _txt_eqsl_pw_2.setText(String.valueOf(_kvs._setupkey.GetDefault("Setup_eQSL_PW_2", "")));
        // No stored choice is restored for the call information store.
        _cmb_zinfo._setitems(Common.ArrayToList(new Object[]{"QSL", "Locator", "Name"}));
        return "";
    }

    /** The file-name formats that servicemodul._gendateiname2 knows for the save mode. */
    public String _spinnersavemode_selectedindexchanged(int _index, Object _value) throws Exception {
        // Each row lists the formats for one save mode. For example, index 2 (weekly) gives
        // UDXLog_yyyy_ww and UDXLog_ww_yyyy.
        String[][] _formate = {{"UDXLog_yyyy"}, {"UDXLog_yyyy_mm", "UDXLog_mm_yyyy"},
                {"UDXLog_yyyy_ww", "UDXLog_ww_yyyy"}, {"UDXLog_yyyy_mm_dd", "UDXLog_dd_mm_yyyy"}, {"UDXLog_Name"}};
        // The index is clamped to 0..4, so -1 (nothing selected) shows the yearly list.
        _spn_dateiformat._setitems(Common.ArrayToList(_formate[Math.max(0, Math.min(4, _index))]));
        // Each change of mode selects the first format; at page creation the stored format is
        // chosen again only after this runs.
        _spn_dateiformat._setselectedindex(0);
        return "";
    }

    public String _b4xpage_resize(int _width, int _height) throws Exception {
        // Stores the page's window position in starter under its page id each time the page is
        // resized; the same is done when it disappears.
        starter._formtomap_save(b4xpages._getnativeparent(this), b4xpages._getpageid(this));
        return "";
    }

    public String _b4xpage_disappear() throws Exception {
        starter._formtomap_save(b4xpages._getnativeparent(this), b4xpages._getpageid(this));
        return "";
    }

    // ---- settings ----

    public String _btn_logpfad_click() throws Exception {
        // The chosen folder goes through _setlogpfad, which ignores an empty result.
        _setlogpfad(servicemodul._browse_dir("", _varlogpfad, b4xpages._getnativeparent(this)));
        return "";
    }

    /** The chosen log folder ("" = the chooser was cancelled). */
    public String _setlogpfad(String _pfad) throws Exception {
        // Cancelling keeps both the old folder and the button text.
        if (_pfad.equals(""))
            return "";
        _varlogpfad = _pfad;
        _btn_logpfad.setText(_varlogpfad);
        return "";
    }

    /** Stores the settings in kvs and shows the log file they give. */
    public String _btn_setup_save_click() throws Exception {
        // The keys must match those read in _b4xpage_created; a renamed key would no longer be
        // restored.
        Map _m = new Map();
        _m.Initialize();
        _m.Put("Setup_LogPfad", _varlogpfad);
        // Stored as an index, which _b4xpage_created turns back into a number.
        _m.Put("Setup_SaveMode", _spinnersavemode._getselectedindex());
        _m.Put("Setup_DateiFormat", _spn_dateiformat._getselecteditem());
        _m.Put("Setup_DateiName", _lbl_dateinamein.getText());
        _m.Put("Setup_Lat", _box_setup_lat.getText());
        _m.Put("Setup_Lon", _box_setup_lon.getText());
        _m.Put("Setup_Listen", _rb_listen_extern.getSelected() ? "Extern" : "Intern");
        _m.Put("Setup_Pos_CallListe", _cmb_callliste._getselecteditem());
        _m.Put("Setup_eQSL_User_1", _txt_eqsl_user_1.getText());
        _m.Put("Setup_eQSL_PW_1", _txt_eqsl_pw_1.getText());
        _m.Put("Setup_eQSL_User_2", _txt_eqsl_user_2.getText());
        _m.Put("Setup_eQSL_PW_2", _txt_eqsl_pw_2.getText());
        _kvs._savesetupmap("Setup", _m);
        // Shows the file name from servicemodul._gendateiname joined to the chosen log folder.
        _lbl_setup_info.setText("Gespeichert. Log-Datei: " + File.Combine(_varlogpfad, servicemodul._gendateiname()));
        return "";
    }

    // ---- reference data ----

    public String _btn_refs_download_click() throws Exception {
        // _laufend is set before the job starts so that _gpx_service_fin can label its result.
        _laufend = "Referenzen";
        servicemodul._progdiagalt(main._loc._localize("txt_connect_DB"), _root);
        // The job's target and mode are written to gpx_service's fields before _service_start is
        // called. The reference text is trimmed and upper-cased, while a GPX address is only
        // trimmed.
        gpx_service._gpx_target_neu = _txt_gpx_target.getText().trim().toUpperCase();
        gpx_service._dowhat = "Download";
        gpx_service._service_start();
        return "";
    }

    public String _btn_cota_click() throws Exception {
        _laufend = "COTA";
        // The COTA and lighthouse updates take the trimmed, upper-cased DXCC field; no progress
        // dialog is opened here.
        get_gma_refs._cota_update(_txt_dxcc.getText().trim().toUpperCase());
        return "";
    }

    public String _btn_lh_click() throws Exception {
        _laufend = "Leuchttürme";
        get_gma_refs._lh_update(_txt_dxcc.getText().trim().toUpperCase());
        return "";
    }

    /** Loads the areas of the mills list into the choice. */
    public String _btn_areas_click() throws Exception {
        servicemodul._progdiagalt(main._loc._localize("txt_Load_from_DB"), _root);
        // The result arrives in _getdatendb_ar_list_fin, which closes the dialog and fills the
        // area choice.
        get_gma_refs._cota_lh_get_ar("tv_mills");
        return "";
    }

    public String _btn_mills_click() throws Exception {
        _laufend = "Mühlen";
        // Uses the chosen area; the list is empty until the areas have been loaded.
        get_gma_refs._mills_update(_cmb_areas._getselecteditem());
        return "";
    }

    public String _btn_gpx_url_click() throws Exception {
        _laufend = "GPX";
        servicemodul._progdiagalt("Download File", _root);
        gpx_service._gpx_target = _txt_gpx_target.getText().trim();
        gpx_service._startdownload();
        return "";
    }

    public String _btn_gpx_file_click() throws Exception {
        // "GPX_Parse" is the sub called back with the chosen path, found by name among the subs
        // loaded in _initialize.
        _datei_waehlen("gpx", false, "GPX_Parse");
        return "";
    }

    /** Parses the chosen GPX file ("" = the chooser was cancelled). */
    public String _gpx_parse(String _pfad) throws Exception {
        if (_pfad.equals(""))
            return "";
        _laufend = "GPX";
        // The path is split into folder and file name for the service.
        gpx_service._parsfile_pfad = File.GetFileParent(_pfad);
        gpx_service._parsfile_datei = File.GetName(_pfad);
        gpx_service._dowhat = "Parse";
        gpx_service._service_start();
        return "";
    }

    /** The duplicate report goes to the log. */
    public String _btn_cleandb_click() throws Exception {
        // Only the report is written, so the label shows no count.
        get_gma_refs._cleandb();
        _lbl_setup_info.setText("Doppelte Referenzen geprüft, Bericht im Log.");
        return "";
    }

    /**
     * A single finish handler for the summit, COTA, lighthouse, mills and GPX jobs; both dialog
     * kinds are closed, since either may be open. _laufend picks the label and the counter: "GPX"
     * reads gpx_service._gpx_count, and every other job reads get_gma_refs._gpx_count. For
     * example, a successful COTA job shows "COTA: n gespeichert.", and a failure with an empty
     * text shows "Keine Daten erhalten.".
     */
    public String _gpx_service_fin(boolean _success, String _text) throws Exception {
        servicemodul._progdiagalt_off();
        servicemodul._progdiagspin_off();
        gpx_service._endtimer();
        if (_success)
            _lbl_setup_info.setText(_laufend + ": " + BA.NumberToString(_laufend.equals("GPX") ? gpx_service._gpx_count
                    : get_gma_refs._gpx_count) + " gespeichert.");
        else
            _lbl_setup_info.setText(_laufend + ": Fehler. " + (_text.equals("") ? "Keine Daten erhalten." : _text));
        return "";
    }

    /**
     * On failure the area choice keeps its old items.
     */
    public String _getdatendb_ar_list_fin(boolean _success, List _list) throws Exception {
        servicemodul._progdiagalt_off();
        if (_success) {
            _cmb_areas._setitems(_list);
            _lbl_setup_info.setText("Gebiete: " + BA.NumberToString(_list.getSize()));
        } else
            _lbl_setup_info.setText("Gebiete: Fehler beim Laden.");
        return "";
    }

    // ---- call information files ----

    public String _btn_zinfo_import_click() throws Exception {
        _datei_waehlen("txt", false, "ZInfo_Import");
        return "";
    }

    public String _zinfo_import(String _pfad) throws Exception {
        if (_pfad.equals(""))
            return "";
        // Imports into the store chosen in cmb_zinfo; the counts come back through
        // _z_info_service_import_fin.
        service_zusatz_info._import(_cmb_zinfo._getselecteditem(), File.GetFileParent(_pfad), File.GetName(_pfad));
        return "";
    }

    public String _z_info_service_import_fin(int _correct, int _wrong) throws Exception {
        _lbl_setup_info.setText("Import: " + BA.NumberToString(_correct) + " übernommen, " + BA.NumberToString(_wrong)
                + " fehlerhaft.");
        return "";
    }

    public String _btn_zinfo_export_click() throws Exception {
        _datei_waehlen("txt", true, "ZInfo_Export");
        return "";
    }

    public String _zinfo_export(String _pfad) throws Exception {
        if (_pfad.equals(""))
            return "";
        // _export reports success as a boolean, which picks the message.
        if (service_zusatz_info._export(_cmb_zinfo._getselecteditem(), File.GetFileParent(_pfad), File.GetName(_pfad)))
            _lbl_setup_info.setText("Export: " + _pfad);
        else
            _lbl_setup_info.setText("Export: Fehler.");
        return "";
    }

    public String _btn_zinfo_delcall_click() throws Exception {
        // Deletes the trimmed call from the chosen store; the message is shown without looking at
        // the result.
        service_zusatz_info._deletecall(_cmb_zinfo._getselecteditem(), _txt_zinfo_call.getText().trim());
        _lbl_setup_info.setText(_cmb_zinfo._getselecteditem() + ": " + _txt_zinfo_call.getText().trim() + " gelöscht.");
        return "";
    }

    public String _btn_zinfo_deldb_click() throws Exception {
        // Clears the whole chosen store, not a single call.
        service_zusatz_info._deletedb(_cmb_zinfo._getselecteditem());
        _lbl_setup_info.setText(_cmb_zinfo._getselecteditem() + ": Speicher gelöscht.");
        return "";
    }

    /** Lets the user choose a file, then calls the sub _weiter with its path ("" when cancelled). */
    public void _datei_waehlen(String _ext, boolean _save, String _weiter) throws Exception {
        // State 0 opens the chooser and returns at once, so this method returns before a file is
        // picked; the _weiter sub runs later, when the chooser completes.
        ResumableSub_Datei_Waehlen rsub = new ResumableSub_Datei_Waehlen(this, _ext, _save, _weiter);
        rsub.resume(ba, null);
    }

    public static class ResumableSub_Datei_Waehlen extends BA.ResumableSub {
        setuppage parent;
        String _ext;
        boolean _save;
        String _weiter;

        public ResumableSub_Datei_Waehlen(setuppage parent, String _ext, boolean _save, String _weiter) {
            this.parent = parent;
            this._ext = _ext;
            this._save = _save;
            this._weiter = _weiter;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                // States: 0 opens the chooser and waits, 1 passes the result on and moves to -1,
                // and -1 ends; the continue after state 1 loops back into case -1 and returns.
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        // Waits for the "complete" event of the object _browse_file returns; that
                        // event resumes this sub with the result in result[0].
                        Common.WaitFor("complete", ba, this, servicemodul._browse_file(parent._varlogpfad, _ext, _save,
                                b4xpages._getnativeparent(parent)));
                        return;
                    case 1:
                        state = -1;
                        // The path, or "" when the chooser was cancelled, goes to the sub named in
                        // _weiter; every callback here returns early on "".
                        Common.CallSubNew2(ba, parent, _weiter, BA.ObjectToString(result[0]));
                        continue;
                    default:
                        continue;
                }
            }
        }
    }
}
