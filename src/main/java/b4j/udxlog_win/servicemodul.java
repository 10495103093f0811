/*
 * Static helper module shared by the program's pages. It classifies and autocompletes reference
 * strings with regular expressions, parses "<name:len>value" tag text, maps frequencies to band
 * names and formats dates from the runtime's date format. It also builds log file names, shows
 * HTML, list and progress dialogs, and stores settings encrypted in an SQLite file.
 * _process_globals must run first, because it creates the choosers, dialogs, labels, colors and
 * SQL object the other members use. _datumformatservice fills the separator and position fields in
 * starter that _datumformatieren and _testdate read. The three progress dialogs record whether
 * they are open in starter's _progdialog*_run flags.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.agraham.reflection.Reflection;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.DirectoryChooserWrapper;
import anywheresoftware.b4j.objects.FileChooserWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.ListViewWrapper;
import anywheresoftware.b4j.objects.ProgressIndicatorWrapper;
import anywheresoftware.b4j.objects.SQL;
import anywheresoftware.b4j.objects.TextInputControlWrapper;
import anywheresoftware.b4j.objects.WebViewWrapper;
import anywheresoftware.b4x.object.B4XEncryption;

import b4j.example.cssutils;
import b4j.example.dateutils;

import java.lang.reflect.Method;
import java.util.Arrays;

import javafx.scene.text.Font;
import javafx.scene.text.TextBoundsType;

public class servicemodul {
    /**
     * Instance kept in a static field; every member shown here is static, so this file reads no
     * state from it.
     */
    public static servicemodul mostCurrent = new servicemodul();
    /**
     * Runtime context of this module. The resumable subs are resumed with it, and WaitFor and
     * Sleep register on it. Each catch block stores its exception here through setLastException,
     * so Common.LastException(ba) can read it afterwards.
     */
    public static BA ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.servicemodul", null);

    static {
        // Registers this class's sub methods with ba. When the runtime class of ba has a name
        // ending in ShellBA, the SHELL and CREATE events are raised at once, with this module's
        // class name and ba.
        ba.loadHtSubs(servicemodul.class);
        if (ba.getClass().getName().endsWith("ShellBA")) {
            ba.raiseEvent2(null, true, "SHELL", false);
            ba.raiseEvent2(null, true, "CREATE", true, "b4j.udxlog_win.servicemodul", ba);
        }
    }

    /**
     * _measuremultilinetextheight wraps the returned class in a JavaObject so it can call the
     * static MeasureMultilineTextHeight by name.
     */
    public static Class<?> getObject() {
        return servicemodul.class;
    }

    public static Common __c = null;
    public static B4XViewWrapper.XUI _xui = null;
    public static JFX _fx = null;
    /**
     * Three-slot buffer created in _process_globals and reused by both date formatting methods.
     * Each call overwrites all three slots and _datumanzeige, so a caller must copy the result
     * before the next call.
     */
    public static String[] _datumanzeiger = null;
    public static String _datumanzeige = "";
    /**
     * Shared choosers. Every browse method calls Initialize on them again before setting the start
     * folder and filter.
     */
    public static FileChooserWrapper _fc = null;
    public static DirectoryChooserWrapper _dc = null;
    /**
     * The labels, progress views, loading indicator and WebView are written only after the layouts
     * "ProgDiagSpin", "ProgDiagAlt", "ProgDiagBar" or "WebView" are loaded. LoadLayout binds
     * designer views to globals of the same name, so these fields refer to the views of the layout
     * loaded most recently.
     */
    public static LabelWrapper _lbl_progdiagspin = null;
    public static circularprogressbar _cpb = null;
    /**
     * Each progress dialog object is created in _process_globals and initialized on its first show
     * only. starter._progdialogspin_run, _progdialogalt_run and _progdialogbar_run record whether
     * each one is open.
     */
    public static b4xdialog _cld_progdiagspin = null;
    public static b4xdialog _cld_progdiagalt = null;
    public static b4xloadingindicator _b4xloadingindicator1 = null;
    public static LabelWrapper _lbl_progdiagalt = null;
    public static WebViewWrapper _webview1 = null;
    /**
     * Dialog colors set in _process_globals: an opaque light gray background, light gray buttons
     * and black text. Every dialog built here copies them.
     */
    public static int _bgc = 0;
    public static int _buttoncolor = 0;
    public static int _textcolor = 0;
    /**
     * Connection object for the settings file UD_UDX.db. _readsetupmapencoded and
     * _writesetupmapencodet each open it and close it again within the same call.
     */
    public static SQL _sql = null;
    /**
     * Service folder path, rebuilt at each settings read or write from the user data folder and
     * main._systrenner.
     */
    public static String _fold = "";
    public static ProgressIndicatorWrapper.ProgressBarWrapper _progbar = null;
    public static LabelWrapper _lbl_progdiagbar = null;
    public static b4xdialog _cld_progdiagbar = null;
    public static cssutils _cssutils = null;
    public static dateutils _dateutils = null;
    public static main _main = null;
    public static dbutils _dbutils = null;
    public static service_zusatz_info _service_zusatz_info = null;
    public static karte _karte = null;
    public static get_gma_refs _get_gma_refs = null;
    public static comaputilities _comaputilities = null;
    public static dxcc_modul _dxcc_modul = null;
    public static eqsl_upload _eqsl_upload = null;
    public static gpx_modul _gpx_modul = null;
    public static gpx_service _gpx_service = null;
    public static loc_service _loc_service = null;
    public static logcheck _logcheck = null;
    public static merge_service _merge_service = null;
    public static setup _setup = null;
    public static starter _starter = null;
    public static b4xcollections _b4xcollections = null;
    public static b4xpages _b4xpages = null;
    public static httputils2service _httputils2service = null;
    public static xuiviewsutils _xuiviewsutils = null;

    /**
     * NumberFormat with no decimals rounds to the nearest whole number, and the code then corrects
     * the case where it rounded up. Commas are stripped so that grouped thousands parse. Traces:
     * 2.3 formats as "2", and 2.3 - 2 = 0.3 is not negative, so the result is 2. 2.7 formats as
     * "3", and 2.7 - 3 = -0.3, so the result is (int)(2.7 - 0.3) = 2. Positive input therefore
     * yields its integer part. Negative input gives -2 for -2.3 and -3 for -2.7.
     */
    public static int _abrunden(double _wert) throws Exception {
        double _tempzah = Double.parseDouble(Common.NumberFormat(_wert, 1, 0).replace(",", ""));
        Common.LogImpl("111468803", "TempZah: " + Common.SmartStringFormatter("", Double.valueOf(_tempzah)) + "", 0);
        // A non-negative difference means the formatting rounded down or not at all, so the
        // formatted value is already the result.
        if (_wert - _tempzah >= 0) {
            return (int) _tempzah;
        }
        // NumberFormat rounded up here. Adding the negative difference a second time moves the
        // value below the rounded number, and the cast then truncates toward zero.
        return (int) (_wert + (_wert - _tempzah));
    }

    /**
     * Only 1 maps to true. Every other value, including 0, negatives and 2, maps to false.
     */
    public static boolean _bintobool(int _bin) throws Exception {
        try {
            switch (_bin) {
                case 1:
                    return true;
                default:
                    return false;
            }
        } catch (Exception e) {
            ba.setLastException(e);
            return false;
        }
    }

    /**
     * Opens the shared directory chooser over _zielform, which must be a Form or the cast throws.
     * The start folder is set only when _initdir exists. The method returns what the chooser's
     * Show returns.
     */
    public static String _browse_dir(String _id, String _initdir, Object _zielform) throws Exception {
        _dc.Initialize();
        if (File.Exists(_initdir, "")) {
            _dc.setInitialDirectory(_initdir);
        }
        return _dc.Show((Form) _zielform);
    }

    /**
     * Starts the file chooser sub and returns its wrapper. A caller gets the chosen path by
     * waiting for "complete" on it. The sub has no Wait For inside, so this first resume call runs
     * it to its end.
     */
    public static Common.ResumableSubWrapper _browse_file(String _initdir, String _extension, boolean _save,
            Object _zielform) throws Exception {
        ResumableSub_Browse_File rsub = new ResumableSub_Browse_File(null, _initdir, _extension, _save, _zielform);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * State machine for _browse_file. States 0 to 6 prepare the shared chooser, state 7 picks a
     * save or open dialog from _save, and state 12 hands back _path, which stays "" unless a
     * dialog sets it.
     */
    public static class ResumableSub_Browse_File extends BA.ResumableSub {
        servicemodul parent;
        String _initdir;
        String _extension;
        boolean _save;
        Object _zielform;
        String _path = "";

        public ResumableSub_Browse_File(servicemodul parent, String _initdir, String _extension, boolean _save,
                Object _zielform) {
            this.parent = parent;
            this._initdir = _initdir;
            this._extension = _extension;
            this._save = _save;
            this._zielform = _zielform;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        _fc.Initialize();
                        continue;
                    // The start folder is the parent of _initdir, so _initdir can name a file
                    // whose folder should open. When _initdir does not exist, the chooser keeps
                    // its default folder.
                    case 1:
                        state = 6;
                        if (File.Exists(_initdir, "")) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 6;
                        _fc.setInitialDirectory(File.GetFileParent(_initdir));
                        continue;
                    // One filter is set: its description is the bare extension and its pattern
                    // adds "*.". For example, "adi" gives the pattern "*.adi". _path is reset
                    // before a dialog may fill it.
                    case 6:
                        state = 7;
                        _fc.SetExtensionFilter(_extension, Common.ArrayToList(
                                new Object[]{"*." + Common.SmartStringFormatter("", _extension) + ""}));
                        _path = "";
                        continue;
                    case 7:
                        state = 12;
                        // _save true shows a save dialog and false an open dialog. The chosen
                        // path, which is "" when the user cancels, is what state 12 returns.
                        if (_save) {
                            state = 9;
                        } else {
                            state = 11;
                        }
                        continue;
                    case 9:
                        state = 12;
                        _path = _fc.ShowSave((Form) _zielform);
                        continue;
                    case 11:
                        state = 12;
                        _path = _fc.ShowOpen((Form) _zielform);
                        continue;
                    case 12:
                        state = -1;
                        Common.ReturnFromResumableSub(this, _path);
                        return;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Same setup as _browse_file, but it runs synchronously and allows multiple selection;
     * _zielform must be a Form. The list initialized here is replaced by the one ShowOpenMultiple
     * returns, and that list is what the caller gets.
     */
    public static List _browse_file_multi(String _initdir, String _extension, Object _zielform) throws Exception {
        List _l = new List();
        _fc.Initialize();
        if (File.Exists(_initdir, "")) {
            _fc.setInitialDirectory(File.GetFileParent(_initdir));
        }
        _fc.SetExtensionFilter(_extension,
                Common.ArrayToList(new Object[]{"*." + Common.SmartStringFormatter("", _extension) + ""}));
        _l.Initialize();
        _l = _fc.ShowOpenMultiple((Form) _zielform);
        return _l;
    }

    /**
     * Suggests the next separator for a reference being typed. _reftoadd is the previous field
     * text, and _varreftest is the new text ending in the space that triggered the check. The
     * length of _varreftest, space included, selects the rule. A hit returns the previous text in
     * upper case plus "/" (prefix complete) or "-" (a number should follow). With no hit, the new
     * text comes back unchanged, so the result is never empty for non-empty _varreftest.
     */
    public static String _check_referenz(String _reftoadd, String _varreftest) throws Exception {
        String _strip = "";
        String _return = "";
        Common.LogImpl("17340033", "check_Referenz", 0);
        Common.LogImpl("17340034", BA.NumberToString(_varreftest.length()), 0);
        // Lengths 2 to 7 map to cases 0 to 5. Any other length, such as a lone space or more than
        // seven characters, leaves _return empty. Example: previous "dl" and new "dl " give length
        // 3, so case 1 tests "DL" against the lists in starter.
        switch (BA.switchObjectToInt(_varreftest.length(), 2, 3, 4, 5, 6, 7)) {
            // Length 2, one typed character plus the space. "/" follows only when the upper-case
            // previous text is in starter._varrefprefix_1.
            case 0: {
                if (starter._varrefprefix_1.IndexOf(_reftoadd.toUpperCase()) >= 0) {
                    _return = _reftoadd.toUpperCase() + "/";
                }
                break;
            }
            // Length 3. A hit in any of the three _varrefprefix_2 lists gives "/". Otherwise a hit
            // in starter._variotalist gives "-", and otherwise nothing is suggested.
            case 1: {
                if (starter._varrefprefix_2.IndexOf(_reftoadd.toUpperCase()) < 0
                        && starter._varrefprefix_2_a.IndexOf(_reftoadd.toUpperCase()) < 0
                        && starter._varrefprefix_2_b.IndexOf(_reftoadd.toUpperCase()) < 0) {
                    if (starter._variotalist.IndexOf(_reftoadd.toUpperCase()) >= 0) {
                        _return = _reftoadd.toUpperCase() + "-";
                    }
                } else {
                    _return = _reftoadd.toUpperCase() + "/";
                }
                break;
            }
            // Length 4. A hit in any of the three _varrefprefix_3 lists gives "/". Otherwise "-"
            // follows when the text is in starter._varcotadllist or ends with "FF".
            case 2: {
                if (starter._varrefprefix_3.IndexOf(_reftoadd.toUpperCase()) < 0
                        && starter._varrefprefix_3_a.IndexOf(_reftoadd.toUpperCase()) < 0
                        && starter._varrefprefix_3_b.IndexOf(_reftoadd.toUpperCase()) < 0) {
                    if (starter._varcotadllist.IndexOf(_reftoadd.toUpperCase()) >= 0) {
                        _return = _reftoadd.toUpperCase() + "-";
                    } else {
                        if (_reftoadd.toUpperCase().endsWith("FF")) {
                            _return = _reftoadd.toUpperCase() + "-";
                        }
                    }
                } else {
                    _return = _reftoadd.toUpperCase() + "/";
                }
                break;
            }
            // Length 5. Each check below can set "-", and a later check only overwrites it with
            // the same value. The count of characters after the first "/" uses indexOf, which is
            // -1 without a slash, so the count then equals the whole length. Example: previous
            // "D/BW" gives 4 - 1 - 1 = 2, so "D/BW-" follows when "D" is in
            // starter._varrefprefix_1.
            case 3: {
                _strip = _reftoadd.substring(0, 1).toUpperCase();
                if (starter._varrefprefix_1.IndexOf(_strip) >= 0
                        && (_reftoadd.length() - _reftoadd.indexOf("/") - 1) == 2) {
                    _return = _reftoadd.toUpperCase() + "-";
                }
                // Text starting with "G" whose slash sits at index 2 or later, followed by exactly
                // three characters beginning with "H", also gets "-".
                if (_reftoadd.toUpperCase().startsWith("G")) {
                    if (_reftoadd.indexOf("/") > 1) {
                        if ((_reftoadd.length() - _reftoadd.indexOf("/") - 1) == 3 && _reftoadd.toUpperCase()
                                .substring(_reftoadd.indexOf("/"), _reftoadd.indexOf("/") + 2).equals("/H")) {
                            _return = _reftoadd.toUpperCase() + "-";
                        }
                    }
                }
                if (_reftoadd.toUpperCase().endsWith("FF")) {
                    _return = _reftoadd.toUpperCase() + "-";
                }
                if (starter._vartplist.IndexOf(_reftoadd.toUpperCase()) >= 0) {
                    _return = _reftoadd.toUpperCase() + "-";
                }
                break;
            }
            // Lengths 6 and 7. Only text with a "/" after its first character qualifies. Example:
            // "G/HAB" has three characters after the slash starting with "H", giving "G/HAB-".
            // "DL/BW" has two characters after the slash, giving "DL/BW-".
            case 4:
            case 5: {
                if (_reftoadd.indexOf("/") > 0) {
                    if (_reftoadd.toUpperCase().startsWith("G")) {
                        if (_reftoadd.indexOf("/") > 0) {
                            if ((_reftoadd.length() - _reftoadd.indexOf("/") - 1) == 3 && _reftoadd.toUpperCase()
                                    .substring(_reftoadd.indexOf("/"), _reftoadd.indexOf("/") + 2).equals("/H")) {
                                _return = _reftoadd.toUpperCase() + "-";
                            }
                        }
                    }
                    if ((_reftoadd.length() - _reftoadd.indexOf("/") - 1) == 2) {
                        _return = _reftoadd.toUpperCase() + "-";
                    }
                }
                break;
            }
            default:
                break;
        }
        // No rule matched. The new text, trailing space included, is returned, so the caller
        // writes it back unchanged.
        if (_return.equals("")) {
            Common.LogImpl("17340111", "varReturn leer, Return = neu", 0);
            return _varreftest;
        }
        Common.LogImpl("17340114", "Return: " + _return, 0);
        return _return;
    }

    /**
     * Classifies a reference by testing regular expressions in a fixed order and returns the label
     * of the first match, or "" when none matches. Regex.IsMatch needs the whole trimmed text to
     * match, so "DL-12345 x" fails every test. Order settles overlaps: "BBN-123" meets the COTA
     * list before the generic three-letter pattern that gives ARLHS. Two letters and four digits
     * give WLOTA, while one L and four digits give ILLW.
     */
    public static String _chk_ref(String _txt) throws Exception {
        String _return;
        // Only the IOTA, COTA and STPW tests and the prefix/area-number test upper-case the text
        // first. The other patterns list both cases in their character classes.
        if (Regex.IsMatch("(EU|AS|AF|NA|SA|OC|AN)-\\d{3}", _txt.trim().toUpperCase())) {
            _return = "IOTA";
        } else if (Regex.IsMatch("[A-Za-z]{2}-\\d{5}", _txt.trim())) {
            _return = "WCA";
        } else if (Regex.IsMatch("\\d{1}[A-Za-z]{1}-\\d{5}", _txt.trim())) {
            _return = "WCA";
        } else if (Regex.IsMatch("\\d{1}[A-Za-z]{1}\\d{1}-\\d{5}", _txt.trim())) {
            _return = "WCA";
        } else if (Regex.IsMatch("[A-Za-z]{1}\\d{1}-\\d{5}", _txt.trim()) && _txt.trim().length() == 8) {
            _return = "WCA";
        } else if (Regex.IsMatch("[A-Za-z]{2}\\d{1}-\\d{5}", _txt.trim())) {
            _return = "WCA";
        } else if (Regex.IsMatch("[A-Za-z]{2}\\d{4}", _txt.trim())) {
            _return = "WLOTA";
        } else if (Regex.IsMatch("(L|l)\\d{4}", _txt.trim())) {
            _return = "ILLW";
        } else if (Regex.IsMatch("(L|l)\\s\\d{4}", _txt.trim())) {
            _return = "ILLW";
        } else if (Regex.IsMatch("[A-Za-z]{2}(FF|ff)-\\d{4}", _txt.trim())) {
            _return = "WWFF";
        } else if (Regex.IsMatch("\\d{1}[A-Za-z]{1}(FF|ff)-\\d{4}", _txt.trim())) {
            _return = "WWFF";
        } else if (Regex.IsMatch("[A-Za-z]{1}(FF|ff)-\\d{4}", _txt.trim())) {
            _return = "WWFF";
        } else if (Regex.IsMatch("\\d{1}[A-Za-z]{1}\\d{1}(FF|ff)-\\d{4}", _txt.trim())) {
            _return = "WWFF";
        } else if (Regex.IsMatch("[A-Za-z]{1}\\d{1}(FF|ff)-\\d{4}", _txt.trim()) && _txt.trim().length() == 8) {
            _return = "WWFF";
        } else if (Regex.IsMatch("[A-Za-z]{2}\\d{1}(FF|ff)-\\d{4}", _txt.trim())) {
            _return = "WWFF";
        } else if (Regex.IsMatch(
                "(BBN|BLB|BOB|BRB|FBN|HBN|HHB|KAB|MVB|NBN|NRB|NSB|OBB|RBN|RPB|SAB|SAR|SAX|SHB|SWB|THB|WBB|WNB|WSB)-\\d{3}",
                _txt.trim().toUpperCase())) {
            _return = "COTA";
        } else if (Regex.IsMatch("[A-Za-z]{3}\\s\\d{3}", _txt.trim())) {
            _return = "ARLHS";
        } else if (Regex.IsMatch("[A-Za-z]{3}-\\d{3}", _txt.trim())) {
            _return = "ARLHS";
        } else if (Regex.IsMatch("TP[A-Za-z]{2}-\\d{3}", _txt.trim().toUpperCase())) {
            _return = "STPW";
        } else if (Regex.IsMatch(
                "([A-Za-z]{1,3}|[A-Za-z]{1,3}\\d{1}|[A-Za-z]{1}\\d{2}|\\d{1}[A-Za-z]{1}\\d{1}|[A-Za-z]{1,2}\\d{1}[A-Za-z]{1}|\\d{1}[A-Za-z]{1})/[A-Za-z]{1,3}-\\d{3,4}",
                _txt.trim().toUpperCase())) {
            // Text of the form prefix/area-number, such as "DL/BW-001", becomes SOTA when the part
            // before the first "/" is a key of starter._sota_assoz, and GMA otherwise. The lookup
            // uses the trimmed text as typed, not upper-cased, although the pattern was tested in
            // upper case. An exception during the lookup is logged and also yields GMA.
            String[] _results = Regex.Split("/", _txt.trim());
            try {
                if (starter._sota_assoz.ContainsKey(_results[0])) {
                    _return = "SOTA";
                } else {
                    _return = "GMA";
                }
            } catch (Exception e) {
                ba.setLastException(e);
                Common.LogImpl("19764910", "chk_Ref Error", 0);
                Common.LogImpl("19764911", BA.ObjectToString(Common.LastException(ba)), 0);
                _return = "GMA";
            }
        } else if (Regex.IsMatch("(X|x)\\d{5}", _txt.trim())) {
            _return = "MOTA";
        } else {
            _return = "";
        }
        Common.LogImpl("19764920",
                "Ref: " + Common.SmartStringFormatter("", _txt) + " -> " + Common.SmartStringFormatter("", _return) + "",
                0);
        return _return;
    }

    /**
     * Reference autocompletion for a text field. It only acts when the last entry ends with a
     * space, is at most 7 characters long, and there is a previous value to complete from. With
     * ";" in the text, only the last segment is completed. The earlier segments of _alt are kept
     * in front. The return value is always empty, and the result is written into _fld.
     */
    public static String _chk_refs(String _txt, String _alt, TextInputControlWrapper.TextFieldWrapper _fld)
            throws Exception {
        // The split below fills these. _txt_input is the last typed segment, _txt_alt is the
        // previous value's last segment, and _txt_vorhanden holds the text that is put back in
        // front of a suggestion.
        String _txt_alt = "";
        String _txt_input = "";
        String _txt_vorhanden = "";
        String _txt_replace = "";
        Common.LogImpl("17274497",
                "Chk_Refs:\n\talt: +" + Common.SmartStringFormatter("", _alt) + "+ "
                + Common.SmartStringFormatter("", Integer.valueOf(_alt.length())) + "\n\tneu: +"
                + Common.SmartStringFormatter("", _txt) + "+ "
                + Common.SmartStringFormatter("", Integer.valueOf(_txt.length())) + "", 0);
        if (_txt.contains(";")) {
            Common.LogImpl("17274504", "neu Contains ;", 0);
            // New text ending in ";" is a finished segment. _txt_vorhanden takes the whole text
            // while _txt_input stays "", so the trailing-space test below fails and the field is
            // not written.
            if (!_txt.endsWith(";")) {
                Common.LogImpl("17274506", "end with ; false", 0);
                // Both texts are split on ";" so that the last typed segment is paired with the
                // previous value's last segment; earlier segments are not checked.
                String[] _o = Regex.Split(";", _txt);
                String[] _p = Regex.Split(";", _alt);
                _txt_input = _o[_o.length - 1];
                _txt_alt = _p[_p.length - 1];
                Common.LogImpl("17274513", "Neu", 0);
                for (int _zz = 0; _zz <= _o.length - 1; _zz++) {
                    Common.LogImpl("17274515",
                            "" + Common.SmartStringFormatter("", Integer.valueOf(_zz)) + ", "
                            + Common.SmartStringFormatter("", _o[_zz]) + "", 0);
                }
                Common.LogImpl("17274518", "alt", 0);
                StringBuilderWrapper _sb = new StringBuilderWrapper();
                _sb.Initialize();
                // Each segment of the previous value except its last is appended with its ";".
                // Example: previous "DL/BW-001;DL" and new "DL/BW-001;DL " give _txt_vorhanden
                // "DL/BW-001;", _txt_alt "DL" and _txt_input "DL ".
                for (int _zz = 0; _zz <= _p.length - 2; _zz++) {
                    _sb.Append(_p[_zz]).Append(";");
                    Common.LogImpl("17274523",
                            "" + Common.SmartStringFormatter("", Integer.valueOf(_zz)) + ", "
                            + Common.SmartStringFormatter("", _p[_zz]) + "", 0);
                }
                _txt_vorhanden = _sb.ToString();
            } else {
                _txt_vorhanden = _txt;
            }
        } else {
            _txt_input = _txt;
            _txt_alt = _alt;
        }
        Common.LogImpl("17274534",
                "Chk_Refs, txt_:\n\talt: +" + Common.SmartStringFormatter("", _txt_alt) + "+ "
                + Common.SmartStringFormatter("", Integer.valueOf(_txt_alt.length())) + "\n\tneu: +"
                + Common.SmartStringFormatter("", _txt_input) + "+ "
                + Common.SmartStringFormatter("", Integer.valueOf(_txt_input.length())) + "\n\tvorhanden: +"
                + Common.SmartStringFormatter("", _txt_vorhanden) + "+ "
                + Common.SmartStringFormatter("", Integer.valueOf(_txt_vorhanden.length())) + "", 0);
        // The limit of 7 is the longest input length _check_referenz has a rule for. _txt_alt must
        // be non-empty because the suggestion is built from it.
        if (_txt_input.endsWith(" ") && _txt_input.length() <= 7 && _txt_alt.length() >= 1) {
            _txt_replace = _check_referenz(_txt_alt, _txt_input);
        }
        // _check_referenz returns the typed segment itself when it has no suggestion, so the field
        // is rewritten in that case too. Earlier segments are put back only when the previous
        // value contains ";". If only the new text contains one, the field receives the last
        // segment's result alone.
        if (!_txt_replace.equals("") && !_txt_replace.equals(" ")) {
            Common.LogImpl("17274582", "txt_replace <>''", 0);
            if (_alt.contains(";")) {
                Common.LogImpl("17274584", "alt contains ;", 0);
                _fld.setText(_txt_vorhanden + _txt_replace);
            } else {
                Common.LogImpl("17274587", "lbl=replace ;", 0);
                _fld.setText(_txt_replace);
            }
        }
        return "";
    }

    /**
     * Uses Find, so the tag may stand anywhere in the text. "<call:5>" matches. "<call:1234>" does
     * not, since at most three length digits may precede ">", and "<call:5:S>" with a type letter
     * does not either.
     */
    public static boolean _chkcommentcontadif(String _pcomment) throws Exception {
        Regex.MatcherWrapper _ma = Regex.Matcher("<[A-Za-z]+:\\d{1,3}>", _pcomment);
        if (_ma.Find()) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when the maps differ and false when they are equal. Each key of _m1 must exist
     * in _m2 with a value equal by equals. Key order is ignored, so {a=1, b=2} and {b=2, a=1} give
     * false.
     */
    public static boolean _comp_map(Map _m1, Map _m2) throws Exception {
        // Different sizes already mean a difference. With equal sizes, finding every key of _m1 in
        // _m2 covers both directions.
        if (_m1.getSize() != _m2.getSize()) {
            return true;
        }
        for (int _z = 0; _z <= _m1.getSize() - 1; _z++) {
            if (!_m2.ContainsKey(_m1.GetKeyAt(_z))) {
                return true;
            }
            if (!_m2.Get(_m1.GetKeyAt(_z)).equals(_m1.GetValueAt(_z))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the clock once and derives every field from that instant, so date and time always
     * belong together. Month, day, hour and minute are padded to two digits without grouping.
     * "Date" is yyyyMMdd, "Time" is HH:mm, and "All" joins both with _trennzeichen.
     */
    public static Map _datum_ymd(String _trennzeichen) throws Exception {
        Map _m = new Map();
        String _s = BA.NumberToString(DateTime.getNow());
        String _y = BA.NumberToString(DateTime.GetYear((long) Double.parseDouble(_s)));
        String _mo = Common.NumberFormat2(DateTime.GetMonth((long) Double.parseDouble(_s)), 2, 0, 0, false);
        String _d = Common.NumberFormat2(DateTime.GetDayOfMonth((long) Double.parseDouble(_s)), 2, 0, 0, false);
        String _hh = Common.NumberFormat2(DateTime.GetHour((long) Double.parseDouble(_s)), 2, 0, 0, false);
        String _mm = Common.NumberFormat2(DateTime.GetMinute((long) Double.parseDouble(_s)), 2, 0, 0, false);
        _m.Initialize();
        _m.Put("Date", _y + _mo + _d);
        _m.Put("Time", _hh + ":" + _mm);
        _m.Put("All", _y + _mo + _d + _trennzeichen + _hh + ":" + _mm);
        return _m;
    }

    /**
     * _datum is yyyyMMdd and is placed by the positions from _datumformatservice. Shorter input
     * throws.
     */
    public static String _datumformatieren(String _datum) throws Exception {
        // Slot indices come from starter._vardatumposy, _vardatumposm and _vardatumposd, which
        // _datumformatservice sets. With y=2, m=1, d=0 and separator ".", yyyyMMdd becomes
        // dd.MM.yyyy. The positions must be a permutation of 0, 1 and 2; otherwise a slot keeps
        // its value from an earlier call.
        _datumanzeiger[starter._vardatumposy] = _datum.substring(0, 4);
        _datumanzeiger[starter._vardatumposm] = _datum.substring(4, 6);
        _datumanzeiger[starter._vardatumposd] = _datum.substring(6);
        _datumanzeige = _datumanzeiger[0] + starter._vardatumtrenn + _datumanzeiger[1] + starter._vardatumtrenn
                + _datumanzeiger[2];
        return _datumanzeige;
    }

    /**
     * Ignores the locale positions: the order is always day, month, year, joined by
     * starter._vardatumtrenn. With separator ".", yyyyMMdd becomes dd.MM.yyyy. Input shorter than
     * six characters throws in substring.
     */
    public static String _datumformatieren_sbw(String _stext) throws Exception {
        _datumanzeiger[2] = _stext.substring(0, 4);
        _datumanzeiger[1] = _stext.substring(4, 6);
        _datumanzeiger[0] = _stext.substring(6);
        _datumanzeige = _datumanzeiger[0] + starter._vardatumtrenn + _datumanzeiger[1] + starter._vardatumtrenn
                + _datumanzeiger[2];
        return _datumanzeige;
    }

    /**
     * Derives the date separator and the day, month and year positions from the runtime's date
     * format and stores them in starter for _datumformatieren and _testdate. It returns "" and
     * must run before those methods. The positions change only when a "." or "/" appears within
     * the first five characters and the part before it has two or four characters.
     */
    public static String _datumformatservice() throws Exception {
        byte _l = 0;
        String _format = DateTime.getDateFormat();
        // the first "." or "/" in the date format is the separator; the length of the part before it tells the order
        for (int _i = 1; _i <= 5; _i++) {
            // _vardatumtrenn is assigned on every pass. When no "." or "/" appears among the first
            // five characters, it ends as the fifth character and _l stays 0, so the positions
            // stay untouched. A format shorter than five characters without an earlier separator
            // throws in substring.
            starter._vardatumtrenn = _format.substring(_i - 1, _i);
            if (starter._vardatumtrenn.equals(".") || starter._vardatumtrenn.equals("/")) {
                // The separator is escaped with a backslash because "." is a regex metacharacter.
                // Example: "dd.MM.yyyy" splits into "dd", "MM" and "yyyy", so _l is 2.
                _l = (byte) Regex.Split("\\" + _format.substring(_i - 1, _i), DateTime.getDateFormat())[0].length();
                break;
            }
        }
        switch (_l) {
            // Two characters first means the year comes last, and the format's first letter
            // decides the rest. "dd.MM.yyyy" gives d=0 and m=1; "MM/dd/yyyy" gives m=0 and d=1.
            case 2: {
                starter._vardatumposy = 2;
                // Any first letter other than d or m leaves the day and month positions unchanged.
                switch (BA.switchObjectToInt(DateTime.getDateFormat().substring(0, 1).toLowerCase(), "d", "m")) {
                    case 0:
                        starter._vardatumposd = 0;
                        starter._vardatumposm = 1;
                        break;
                    case 1:
                        starter._vardatumposd = 1;
                        starter._vardatumposm = 0;
                        break;
                    default:
                        break;
                }
                break;
            }
            // Four characters first means the year leads. Index 5, the first letter after "yyyy"
            // and its separator, decides the rest: "yyyy/MM/dd" gives m=1 and d=2.
            case 4: {
                starter._vardatumposy = 0;
                switch (BA.switchObjectToInt(DateTime.getDateFormat().substring(5, 6).toLowerCase(), "d", "m")) {
                    case 0:
                        starter._vardatumposd = 1;
                        starter._vardatumposm = 2;
                        break;
                    case 1:
                        starter._vardatumposd = 2;
                        starter._vardatumposm = 1;
                        break;
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
        return "";
    }

    /**
     * Fills _lv with the entries of _l that contain _t1, ignoring case. When ten or fewer remain
     * and BergePos.db exists in the service folder, up to 15 rows of its Berge table whose Cmt or
     * Berg contains _t1 are offered too, excluding references already listed. _b chooses between
     * listing those rows as "Berg; Cmt" after a separator line and a single line giving their
     * count.
     */
    public static String _executelistview_1(String _t1, List _l, ListViewWrapper _lv, boolean _b) throws Exception {
        String _str = "";
        SQL _sql_1 = null;
        Common.LogImpl("17405569",
                "Execute List View Main: " + Common.SmartStringFormatter("", _t1) + ", "
                + Common.SmartStringFormatter("", Boolean.valueOf(_b)) + "", 0);
        _lv.getItems().Clear();
        for (int _z = 0; _z <= _l.getSize() - 1; _z++) {
            String _tt = BA.ObjectToString(_l.Get(_z));
            // Matching is by substring, so "bw" keeps every entry containing "BW" in any case.
            if (_tt.toUpperCase().contains(_t1.toUpperCase())) {
                _lv.getItems().Add(_tt);
            }
        }
        // The database lookup runs only for short results of up to ten entries; an empty list also
        // qualifies.
        if (_lv.getItems().getSize() <= 10 && File.Exists(starter._pfad_service, "BergePos.db")) {
            try {
                if (_lv.getItems().getSize() > 0) {
                    // _extract_gma returns "REF1%' AND Berg NOT LIKE '%REF2%'", which completes
                    // the opening fragment. The filter then reads " AND Berg NOT LIKE '%REF1%' AND
                    // Berg NOT LIKE '%REF2%'" and is appended after each LIKE test of the query.
                    _str = " AND Berg NOT LIKE '%" + _extract_gma(_lv.getItems());
                }
                Common.LogImpl("17405589", "Str Filter: " + _str, 0);
                _sql_1 = new SQL();
                _sql_1.InitializeSQLite(starter._pfad_service, "BergePos.db", false);
                String _like = "%" + _t1 + "%";
                // The same "%t1%" pattern is bound to all three placeholders. SQL gives AND
                // priority over OR, so the second branch combines the Berg match with the NOT IN
                // subquery. Rows come back as String arrays of Berg and Cmt.
                String _strn = "SELECT Berg, Cmt\nFROM Berge\nWHERE Cmt LIKE ? " + _str
                        + " \n   Or Berg LIKE ? " + _str
                        + " \n   And (Berg, Cmt) Not IN (\n   Select Berg, Cmt\n   FROM Berge\n   WHERE Cmt LIKE ? "
                        + _str + ")\n   GROUP by Cmt ORDER BY Cmt ASC LIMIT 15";
                List _gmalist = new List();
                _gmalist.Initialize2(dbutils._executememorytable(_sql_1, _strn, new String[]{_like, _like, _like}, 0));
                Common.LogImpl("17405610",
                        "Size von l: " + Common.SmartStringFormatter("", Integer.valueOf(_gmalist.getSize())) + "", 0);
                if (_gmalist.getSize() > 0) {
                    if (_b) {
                        _lv.getItems().Add("---- folgendes sind \"nur\" GMA usw. ----");
                        for (int _zz = 0; _zz <= _gmalist.getSize() - 1; _zz++) {
                            String[] _res = (String[]) _gmalist.Get(_zz);
                            _lv.getItems().Add("" + Common.SmartStringFormatter("", _res[0]) + "; "
                                    + Common.SmartStringFormatter("", _res[1]) + "");
                        }
                    } else {
                        _lv.getItems().Add("-> weitere "
                                + Common.SmartStringFormatter("", Integer.valueOf(_gmalist.getSize())) + " von GMA?");
                    }
                }
            } catch (Exception e) {
                // Any error in the lookup is logged, and the list keeps the entries added so far.
                // The database is closed after the try.
                ba.setLastException(e);
                Common.LogImpl("17405623", BA.ObjectToString(Common.LastException(ba)), 0);
            }
            _sql_1.Close();
        }
        return "";
    }

    /**
     * Returns the first text in _col that matches the prefix/area-number pattern _chk_ref uses for
     * SOTA and GMA, found anywhere in the text, or "" when there is none. Example: "Peak DL/BW-001
     * cw" gives "DL/BW-001".
     */
    public static String _ext_gma_ref(String _col) throws Exception {
        String _tt = "";
        Regex.MatcherWrapper _ma = Regex.Matcher(
                "([A-Za-z]{1,3}|[A-Za-z]{1,3}\\d{1}|[A-Za-z]{1}\\d{2}|\\d{1}[A-Za-z]{1}\\d{1}|[A-Za-z]{1,2}\\d{1}[A-Za-z]{1}|\\d{1}[A-Za-z]{1})/[A-Za-z]{1,3}-\\d{3,4}",
                _col);
        // Find scans from left to right, so the first reference in the text wins.
        while (_ma.Find()) {
            _tt = _ma.getMatch().trim();
            if (!_tt.equals("")) {
                break;
            }
        }
        return _tt;
    }

    /**
     * Returns the first prefix/area-number match found anywhere in _qth, with the same pattern as
     * _ext_gma_ref, or "".
     */
    public static String _ext_locator(String _col, String _qth) throws Exception {
        String _tt = "";
        Regex.MatcherWrapper _ma = Regex.Matcher(
                "([A-Za-z]{1,3}|[A-Za-z]{1,3}\\d{1}|[A-Za-z]{1}\\d{2}|\\d{1}[A-Za-z]{1}\\d{1}|[A-Za-z]{1,2}\\d{1}[A-Za-z]{1}|\\d{1}[A-Za-z]{1})/[A-Za-z]{1,3}-\\d{3,4}",
                _qth);
        while (_ma.Find()) {
            _tt = _ma.getMatch().trim();
            if (!_tt.equals("")) {
                break;
            }
        }
        return _tt;
    }

    /**
     * Returns the first candidate _chk_ref recognizes, or "". Candidates come in order: each ";"
     * segment, whole and trimmed, then each of its space-separated words. Example: "DL/BW-001
     * Peak; DLFF-0123" first tries "DL/BW-001 Peak", which fails the whole-text match, then
     * "DL/BW-001", which is returned. Every test writes a log line through _chk_ref.
     */
    public static String _ext_ref(String _tt) throws Exception {
        String[] _tmp = new String[200];
        Arrays.fill(_tmp, "");
        byte _z = 0;
        String[] _o = Regex.Split(";", _tt);
        for (int _i = 0; _i <= _o.length - 1; _i++) {
            _tmp[_z] = _o[_i].trim();
            _z++;
            String[] _parts = Regex.Split(" ", _o[_i].trim());
            for (int _j = 0; _j <= _parts.length - 1; _j++) {
                _tmp[_z] = _parts[_j].trim();
                _z++;
            }
        }
        String _bb = "";
        for (int _i = 0; _i <= _z - 1; _i++) {
            if (!_chk_ref(_tmp[_i]).equals("")) {
                _bb = _tmp[_i];
                break;
            }
        }
        return _bb;
    }

    /**
     * Same as _ext_ref, except that a prefix/area-number match anywhere in the text is taken
     * first. "Peak DL/BW-001" therefore returns the match directly, without the candidate pass.
     */
    public static String _ext_ref_f_karte(String _tt) throws Exception {
        String _ref = _ext_gma_ref(_tt);
        if (!_ref.equals("")) {
            return _ref;
        }
        String[] _tmp = new String[200];
        Arrays.fill(_tmp, "");
        byte _z = 0;
        String[] _o = Regex.Split(";", _tt);
        for (int _i = 0; _i <= _o.length - 1; _i++) {
            _tmp[_z] = _o[_i].trim();
            _z++;
            String[] _parts = Regex.Split(" ", _o[_i].trim());
            for (int _j = 0; _j <= _parts.length - 1; _j++) {
                _tmp[_z] = _parts[_j].trim();
                _z++;
            }
        }
        String _bb = "";
        for (int _i = 0; _i <= _z - 1; _i++) {
            if (!_chk_ref(_tmp[_i]).equals("")) {
                _bb = _tmp[_i];
                break;
            }
        }
        return _bb;
    }

    /**
     * Builds the same candidate list as _ext_ref but keeps every recognized candidate, keyed by
     * its _chk_ref label. Map.Put replaces, so the last candidate wins for a given label:
     * "DLFF-0123; DLFF-0456" gives WWFF mapped to "DLFF-0456". A segment made of one word is
     * tested twice, with the same result.
     */
    public static Map _ext_ref_map(String _tt) throws Exception {
        String[] _tmp = new String[200];
        Arrays.fill(_tmp, "");
        byte _z = 0;
        String[] _o = Regex.Split(";", _tt);
        Map _bb = new Map();
        _bb.Initialize();
        _bb.Clear();
        for (int _i = 0; _i <= _o.length - 1; _i++) {
            _tmp[_z] = _o[_i].trim();
            _z++;
            String[] _parts = Regex.Split(" ", _o[_i].trim());
            for (int _j = 0; _j <= _parts.length - 1; _j++) {
                _tmp[_z] = _parts[_j].trim();
                _z++;
            }
        }
        // Candidates for which _chk_ref returns "" are skipped.
        for (int _i = 0; _i <= _z - 1; _i++) {
            String _s = _chk_ref(_tmp[_i]);
            if (!_s.equals("")) {
                _bb.Put(_s, _tmp[_i]);
            }
        }
        return _bb;
    }

    /**
     * Builds the NOT LIKE chain for _executelistview_1 from the first reference match in each list
     * entry; entries without a match add nothing. Entries holding "DL/BW-001" and "DL/BW-002" give
     * "DL/BW-001%' AND Berg NOT LIKE '%DL/BW-002%'". An empty result means no entry held a
     * reference.
     */
    public static String _extract_gma(List _l) throws Exception {
        StringBuilderWrapper _sb = new StringBuilderWrapper();
        _sb.Initialize();
        for (int _z = 0; _z <= _l.getSize() - 1; _z++) {
            Regex.MatcherWrapper _ma = Regex.Matcher(
                    "([A-Za-z]{1,3}|[A-Za-z]{1,3}\\d{1}|[A-Za-z]{1}\\d{2}|\\d{1}[A-Za-z]{1}\\d{1}|[A-Za-z]{1,2}\\d{1}[A-Za-z]{1}|\\d{1}[A-Za-z]{1})/[A-Za-z]{1,3}-\\d{3,4}",
                    BA.ObjectToString(_l.Get(_z)));
            while (_ma.Find()) {
                String _tt = _ma.getMatch().trim();
                if (_tt.equals("")) {
                    continue;
                }
                // The joiner goes only between references, and the closing "%'" is added once at
                // the end, so a single reference gives "REF%'".
                if (_sb.getLength() > 0) {
                    _sb.Append("%' AND Berg NOT LIKE '%");
                }
                _sb.Append(_tt);
                break;
            }
        }
        if (_sb.getLength() > 0) {
            _sb.Append("%'");
        }
        return _sb.ToString();
    }

    /**
     * Builds the file name for the current UTC date. The zone offset in hours, times the ticks per
     * hour, is subtracted from now, so reading year, month and day in the local zone yields the
     * UTC values. With an offset of 2, two hours of ticks are taken off.
     */
    public static String _gendateiname() throws Exception {
        return _gendateiname2((long) (DateTime.getNow() - DateTime.TicksPerHour * DateTime.getTimeZoneOffset()));
    }

    /**
     * The save mode index from the setup page selects the scheme: 3 daily, 2 weekly, 1 monthly, 0
     * yearly and 4 custom name; any other index returns "". The format spinner item picks the
     * field order. Daily gives day_month_year only for UDXLog_dd_mm_yyyy, weekly gives year_week
     * only for UDXLog_yyyy_ww, and monthly gives year_month only for UDXLog_yyyy_mm; any other
     * item gives the reverse. Month and day are padded, the week is not.
     */
    public static String _gendateiname2(long _zt) throws Exception {
        String _ret = "";
        String _y = BA.NumberToString(DateTime.GetYear(_zt));
        String _m = Common.NumberFormat2(DateTime.GetMonth(_zt), 2, 0, 0, false);
        String _d = Common.NumberFormat2(DateTime.GetDayOfMonth(_zt), 2, 0, 0, false);
        String _wo = BA.NumberToString(_getweekofyear(_zt));
        // switchObjectToInt returns the position of the index in the list 3, 2, 1, 0, 4, so index
        // 3 runs case 0 and index 0 runs case 3.
        switch (BA.switchObjectToInt(main._setuppage._spinnersavemode._getselectedindex(), 3, 2, 1, 0, 4)) {
            case 0: {
                switch (BA.switchObjectToInt(main._setuppage._spn_dateiformat._getselecteditem(), "UDXLog_dd_mm_yyyy")) {
                    case 0:
                        _ret = "UDXLog_" + _d + "_" + _m + "_" + _y + ".db";
                        break;
                    default:
                        _ret = "UDXLog_" + _y + "_" + _m + "_" + _d + ".db";
                        break;
                }
                break;
            }
            case 1: {
                switch (BA.switchObjectToInt(main._setuppage._spn_dateiformat._getselecteditem(), "UDXLog_yyyy_ww")) {
                    case 0:
                        _ret = "UDXLog_" + _y + "_" + _wo + ".db";
                        break;
                    default:
                        _ret = "UDXLog_" + _wo + "_" + _y + ".db";
                        break;
                }
                break;
            }
            case 2: {
                switch (BA.switchObjectToInt(main._setuppage._spn_dateiformat._getselecteditem(), "UDXLog_yyyy_mm")) {
                    case 0:
                        _ret = "UDXLog_" + _y + "_" + _m + ".db";
                        break;
                    default:
                        _ret = "UDXLog_" + _m + "_" + _y + ".db";
                        break;
                }
                break;
            }
            case 3:
                _ret = "UDXLog_" + _y + ".db";
                break;
            // The custom name comes from the setup label, with ".db" appended unless it already
            // ends in ".db" in any case. An empty label falls back to UDXLog_Logfile.db.
            case 4: {
                if (!main._setuppage._lbl_dateinamein.getText().equals("")) {
                    if (main._setuppage._lbl_dateinamein.getText().toLowerCase().endsWith(".db")) {
                        _ret = main._setuppage._lbl_dateinamein.getText();
                    } else {
                        _ret = main._setuppage._lbl_dateinamein.getText() + ".db";
                    }
                } else {
                    _ret = "UDXLog_Logfile.db";
                }
                break;
            }
            default:
                break;
        }
        return _ret;
    }

    /**
     * Picks the base call out of a slash-separated call. Text starting with "D" and ending in
     * "/T", in any case, is returned whole. Otherwise each segment is tested against two
     * whole-text patterns, letters-digits-letters or digit-letter-digit-letters, and the last
     * matching segment wins; no match gives "". For prefix/CALL/P where only the middle segment
     * has letters after its digits, the middle segment is returned.
     */
    public static String _getcall(String _call) throws Exception {
        String _ret = "";
        String[] _o = Regex.Split("/", _call.trim());
        // The upper- and lower-case copies make both end tests case-insensitive, while the check
        // itself uses the untrimmed text.
        if (_call.toUpperCase().startsWith("D") && _call.toLowerCase().endsWith("/t")) {
            _ret = _call;
        } else {
            for (int _i = 0; _i <= _o.length - 1; _i++) {
                if (Regex.IsMatch("[A-Za-z]{1,2}\\d{1,2}[A-Za-z]{1,4}", _o[_i])
                        || Regex.IsMatch("\\d{1}[A-Za-z]{1}\\d{1}[A-Za-z]{1,4}", _o[_i])) {
                    _ret = _o[_i];
                }
            }
        }
        return _ret;
    }

    /**
     * Calls java.util.Locale.getDefault().getCountry() through reflection. The result is the
     * default locale's country code, which Java returns as "" when the locale has none.
     */
    public static String _getcountry() throws Exception {
        Reflection _refl = new Reflection();
        _refl.Target = _refl.RunStaticMethod("java.util.Locale", "getDefault", (Object[]) Common.Null,
                (String[]) Common.Null);
        String _ret = BA.ObjectToString(_refl.RunMethod("getCountry"));
        _refl = (Reflection) Common.Null;
        return _ret;
    }

    /**
     * Returns the value of the gridsquare tag in "<name:len>value" text, or "" when it is absent.
     * The value runs from after ">" to the next "<", so trailing spaces stay: "<gridsquare:4>AA00
     * <mode:2>CW" gives "AA00 ". Each part after the first "<" must contain ":", or substring
     * throws. Names are compared in lower case, so my_gridsquare does not match.
     */
    public static String _getlocator(String _logentry) throws Exception {
        Map _m = new Map();
        _m.Initialize();
        String[] _ot = Regex.Split("<", _logentry);
        for (int _i = 1; _i <= _ot.length - 1; _i++) {
            String _tt = _ot[_i].substring(0, _ot[_i].indexOf(":")).toLowerCase();
            if (_tt.equals("gridsquare")) {
                _m.Put(_tt, _ot[_i].substring(_ot[_i].indexOf(">") + 1));
            }
        }
        return BA.ObjectToString(_m.GetDefault("gridsquare", ""));
    }

    /**
     * Same parsing as _getlocator, but for the my_gridsquare tag.
     */
    public static String _getmylocator(String _logentry) throws Exception {
        Map _m = new Map();
        _m.Initialize();
        String[] _ot = Regex.Split("<", _logentry);
        for (int _i = 1; _i <= _ot.length - 1; _i++) {
            String _tt = _ot[_i].substring(0, _ot[_i].indexOf(":")).toLowerCase();
            if (_tt.equals("my_gridsquare")) {
                _m.Put(_tt, _ot[_i].substring(_ot[_i].indexOf(">") + 1));
            }
        }
        return BA.ObjectToString(_m.GetDefault("my_gridsquare", ""));
    }

    /**
     * Week number counted from the week that contains 1 January, with weeks starting on Sunday.
     * DayOfWeek is 1 for Sunday, so _tage counts the days of that week before 1 January. With 1
     * January on a Saturday, _tage is 6, and day of year 2 gives floor((6 + 2 - 1) / 7) + 1 = 2.
     * With 1 January on a Sunday, day 8 gives floor(7 / 7) + 1 = 2.
     */
    public static int _getweekofyear(long _zt) throws Exception {
        long _erstertag = dateutils._setdate(DateTime.GetYear(_zt), 1, 1);
        int _tage = DateTime.GetDayOfWeek(_erstertag) - 1;
        return (int) (Common.Floor((_tage + DateTime.GetDayOfYear(_zt) - 1) / 7.0) + 1);
    }

    /**
     * Turns an HTTP error text into a localized message by searching the lower-case text for known
     * fragments in a fixed order: SSL handshake, unresolved host, permission denied, assets
     * folder, then anything else. The request tag "GPX_DL" selects different message keys for the
     * first two. The first match wins, so a text holding several fragments still gets one message.
     */
    public static String _http_err_check(String _errortext, String _reqtag) throws Exception {
        StringBuilderWrapper _sb = new StringBuilderWrapper();
        _sb.Initialize();
        if (_errortext.toLowerCase().contains("sslhandshakeexception")) {
            switch (BA.switchObjectToInt(_reqtag, "GPX_DL")) {
                case 0:
                    _sb.Append("\n").Append(main._loc._localize("txt_err_code_1")).Append("\n");
                    _sb.Append(main._loc._localize("txt_err_code_2"));
                    break;
                default:
                    _sb.Append(main._loc._localize("txt_err_code_6"));
                    break;
            }
        } else if (_errortext.toLowerCase().contains("unable to resolve host")) {
            switch (BA.switchObjectToInt(_reqtag, "GPX_DL")) {
                case 0:
                    _sb.Append("\n").Append(main._loc._localize("txt_err_code_3"));
                    break;
                default:
                    _sb.Append(main._loc._localize("txt_err_code_4"));
                    break;
            }
        } else if (_errortext.toLowerCase().contains("permission denied")) {
            _sb.Append(main._loc._localize("txt_err_code_7"));
        } else if (_errortext.toLowerCase().contains("assets folder")) {
            _sb.Append("Assets Folder, keine Schreibrechte");
        } else {
            _sb.Append(main._loc._localize("txt_err_code_5"));
        }
        return _sb.ToString();
    }

    /**
     * Builds an HTML page from the list; an empty list returns "" with no page skeleton. A String
     * array entry supplies text in [0] and a marker in [1], and any other entry becomes text with
     * no marker. Entries marked "-" become list items, with consecutive ones sharing one <ul>; the
     * others become "<br>text". Text is inserted as is, while _msgbox_html filters tags first.
     */
    public static String _list_to_html(List _l, String _title) throws Exception {
        Common.LogImpl("111206657", "list_to_html", 0);
        boolean _ul = false;
        StringBuilderWrapper _sb = new StringBuilderWrapper();
        _sb.Initialize();
        if (_l.getSize() > 0) {
            _sb.Append("\n<!DOCTYPE html Public \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">\n   <html>\n\t\t<head>\n\t\t<meta content=\"text/html; charset=UTF-8\" http-equiv=\"content-type\">\n\t\t<title>UDXLog "
                    + Common.SmartStringFormatter("", _title) + "</title>\n\t\t</head>\n\t<body>\n");
            for (int _z = 0; _z <= _l.getSize() - 1; _z++) {
                String _eintrag = "";
                String[] _str = new String[2];
                Arrays.fill(_str, "");
                // A String array's type name starts with "["; such entries need at least two
                // elements. A null element or the text "null" counts as empty.
                if (Common.GetType(_l.Get(_z)).startsWith("[")) {
                    String[] _org = (String[]) _l.Get(_z);
                    if (_org[0] == null || _org[0].toLowerCase().equals("null")) {
                        _str[0] = "";
                    } else {
                        _eintrag = _org[0];
                    }
                    if (_org[1] == null || _org[1].toLowerCase().equals("null")) {
                        _str[1] = "";
                    } else {
                        _str[1] = _org[1];
                    }
                } else {
                    _eintrag = BA.ObjectToString(_l.Get(_z));
                    _str[1] = "";
                }
                _str[0] = _eintrag;
                // A marker other than "-" closes an open list before its own line. Example:
                // ["a","-"], ["b","-"] and "c" yield "<ul>", "<li>a</li>", "<li>b</li>", then
                // "</ul><br>c".
                if (!_str[1].trim().equals("-") && _ul) {
                    _sb.Append("</ul>");
                    _ul = false;
                }
                if (_str[1] == null) {
                    _sb.Append("<br>").Append(_str[0]).Append("\n");
                } else {
                    switch (BA.switchObjectToInt(_str[1].trim(), "-")) {
                        case 0:
                            if (!_ul) {
                                _sb.Append("<ul>").Append("\n");
                            }
                            _sb.Append("  <li>" + Common.SmartStringFormatter("", _str[0]) + "</li>").Append("\n");
                            _ul = true;
                            break;
                        default:
                            _sb.Append("<br>").Append(_str[0]).Append("\n");
                            break;
                    }
                }
            }
            // A list still open after the last entry is closed before the body ends.
            if (_ul) {
                _sb.Append("</ul>").Append("\n");
                _ul = false;
            }
            _sb.Append("</body>").Append("\n");
            _sb.Append("</html>");
            Common.LogImpl("111206731", "msgbox_html, Lade html", 0);
            Common.LogImpl("111206732", "HTML zum Anzeigen:", 0);
            Common.LogImpl("111206733", _sb.ToString(), 0);
            Common.LogImpl("111206734", "--------------------------------------", 0);
        }
        return _sb.ToString();
    }

    /**
     * Calls MeasureMultilineTextHeight through a JavaObject that wraps this class, passing font,
     * text and width in that method's order, and converts the Double result to a number.
     */
    public static double _measuremultilinetextheight(JFX.FontWrapper _font, double _width, String _text)
            throws Exception {
        JavaObject _javaobject_utils = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), getObject());
        return BA.ObjectToNumber(_javaobject_utils.RunMethod("MeasureMultilineTextHeight",
                new Object[]{_font.getObject(), _text, _width}));
    }

    /**
     * Starts the HTML message dialog sub. A caller waits for "complete" on the returned wrapper to
     * get the button response as an Integer. An empty _msg ends the sub without showing anything,
     * and null is returned instead.
     */
    public static Common.ResumableSubWrapper _msgbox_html(List _msg, String _titel, String _pos, String _can,
            String _neg, String _showprog, B4XViewWrapper _target) throws Exception {
        ResumableSub_msgbox_html rsub = new ResumableSub_msgbox_html(null, _msg, _titel, _pos, _can, _neg, _showprog,
                _target);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * State machine for _msgbox_html. States 1 to 15 replace empty captions, and 21 to 72 build
     * the page, with 22, 71 and 72 running the index loop over _msg. State 69 shows the dialog and
     * suspends, and 73 receives the response.
     */
    public static class ResumableSub_msgbox_html extends BA.ResumableSub {
        servicemodul parent;
        List _msg;
        String _titel;
        String _pos;
        String _can;
        String _neg;
        String _showprog;
        B4XViewWrapper _target;
        boolean _ul = false;
        StringBuilderWrapper _sbn = null;
        int _i = 0;
        String _eintrag = "";
        String[] _str = null;
        String[] _org = null;
        b4xdialog _dialog = null;
        B4XViewWrapper _pwv = null;
        Common.ResumableSubWrapper _rs = null;
        int _ret = 0;
        int step10;
        int limit10;

        public ResumableSub_msgbox_html(servicemodul parent, List _msg, String _titel, String _pos, String _can,
                String _neg, String _showprog, B4XViewWrapper _target) {
            this.parent = parent;
            this._msg = _msg;
            this._titel = _titel;
            this._pos = _pos;
            this._can = _can;
            this._neg = _neg;
            this._showprog = _showprog;
            this._target = _target;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        Common.LogImpl("111010049", "msgbox_html", 0);
                        continue;
                    case 1:
                        state = 6;
                        // An empty caption becomes a single space, and _neg and _can get the same
                        // treatment below, so _showcustom always receives three non-empty
                        // captions.
                        if (_pos.equals("")) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 6;
                        _pos = " ";
                        continue;
                    case 6:
                        state = 7;
                        continue;
                    case 7:
                        state = 12;
                        if (_neg.equals("")) {
                            state = 9;
                        }
                        continue;
                    case 9:
                        state = 12;
                        _neg = " ";
                        continue;
                    case 12:
                        state = 13;
                        continue;
                    case 13:
                        state = 18;
                        if (_can.equals("")) {
                            state = 15;
                        }
                        continue;
                    case 15:
                        state = 18;
                        _can = " ";
                        continue;
                    case 18:
                        state = 19;
                        continue;
                    case 19:
                        state = 70;
                        // With no entries the sub goes straight to state 70 and ends, and the
                        // caller receives null.
                        if (_msg.getSize() > 0) {
                            state = 21;
                        }
                        continue;
                    case 21:
                        state = 22;
                        _ul = false;
                        _sbn = new StringBuilderWrapper();
                        _sbn.Initialize();
                        _sbn.Append("\n<!DOCTYPE html Public \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">\n   <html>\n\t\t<head>\n\t\t<meta content=\"text/html; charset=UTF-8\" http-equiv=\"content-type\">\n\t\t<title>UDXLog "
                                + Common.SmartStringFormatter("", _titel) + "</title>\n\t\t</head>\n\t<body>\n");
                        continue;
                    case 22:
                        state = 66;
                        step10 = 1;
                        limit10 = _msg.getSize() - 1;
                        _i = 0;
                        state = 71;
                        continue;
                    case 24:
                        state = 25;
                        _eintrag = "";
                        _str = new String[2];
                        Arrays.fill(_str, "");
                        continue;
                    case 25:
                        state = 46;
                        // Entries are String arrays {text, marker} or plain objects, as in
                        // _list_to_html. The news rows from _shownews, {text, Format}, take the
                        // array path.
                        if (Common.GetType(_msg.Get(_i)).startsWith("[")) {
                            state = 27;
                        } else {
                            state = 45;
                        }
                        continue;
                    case 27:
                        state = 28;
                        _org = (String[]) _msg.Get(_i);
                        continue;
                    case 28:
                        state = 35;
                        if (_org[0] == null || _org[0].toLowerCase().equals("null")) {
                            state = 30;
                        } else {
                            state = 32;
                        }
                        continue;
                    case 30:
                        state = 35;
                        _str[0] = "";
                        continue;
                    case 32:
                        state = 35;
                        _eintrag = _org[0];
                        continue;
                    case 35:
                        state = 36;
                        continue;
                    case 36:
                        state = 43;
                        if (_org[1] == null || _org[1].toLowerCase().equals("null")) {
                            state = 38;
                        } else {
                            state = 40;
                        }
                        continue;
                    case 38:
                        state = 43;
                        _str[1] = "";
                        continue;
                    case 40:
                        state = 43;
                        _str[1] = _org[1];
                        continue;
                    case 43:
                        state = 46;
                        continue;
                    case 45:
                        state = 46;
                        _eintrag = BA.ObjectToString(_msg.Get(_i));
                        _str[1] = "";
                        continue;
                    case 46:
                        state = 47;
                        // Each entry's text passes through _processtextwithattributes before it
                        // enters the page, which _list_to_html does not do.
                        _str[0] = _processtextwithattributes(_eintrag);
                        continue;
                    case 47:
                        state = 50;
                        // Same grouping as _list_to_html: a marker other than "-" closes an open
                        // <ul>, and "-" opens one when needed and adds an <li>.
                        if (!_str[1].trim().equals("-") && _ul) {
                            state = 49;
                        }
                        continue;
                    case 49:
                        state = 50;
                        _sbn.Append("</ul>");
                        _ul = false;
                        continue;
                    case 50:
                        state = 65;
                        if (_str[1] == null) {
                            state = 52;
                        } else {
                            state = 54;
                        }
                        continue;
                    case 52:
                        state = 65;
                        _sbn.Append("<br>").Append(_str[0]).Append("\n");
                        continue;
                    case 54:
                        state = 55;
                        continue;
                    case 55:
                        state = 64;
                        switch (BA.switchObjectToInt(_str[1].trim(), "-")) {
                            case 0:
                                state = 57;
                                break;
                            default:
                                state = 63;
                                break;
                        }
                        continue;
                    case 57:
                        state = 58;
                        continue;
                    case 58:
                        state = 61;
                        if (!_ul) {
                            state = 60;
                        }
                        continue;
                    case 60:
                        state = 61;
                        _sbn.Append("<ul>").Append("\n");
                        continue;
                    case 61:
                        state = 64;
                        _sbn.Append("  <li>" + Common.SmartStringFormatter("", _str[0]) + "</li>").Append("\n");
                        _ul = true;
                        continue;
                    case 63:
                        state = 64;
                        _sbn.Append("<br>").Append(_str[0]).Append("\n");
                        continue;
                    case 64:
                        state = 65;
                        continue;
                    case 65:
                        state = 72;
                        continue;
                    case 66:
                        state = 69;
                        if (_ul) {
                            state = 68;
                        }
                        continue;
                    case 68:
                        state = 69;
                        _sbn.Append("</ul>").Append("\n");
                        _ul = false;
                        continue;
                    case 69:
                        state = 70;
                        _sbn.Append("</body>").Append("\n");
                        _sbn.Append("</html>");
                        Common.LogImpl("111010128", "msgbox_html, Lade html", 0);
                        Common.LogImpl("111010129", "HTML zum Anzeigen:", 0);
                        Common.LogImpl("111010130", _sbn.ToString(), 0);
                        Common.LogImpl("111010131", "--------------------------------------", 0);
                        // The dialog is built only after the page is complete. A 400 by 500 panel
                        // loads the "WebView" layout, which binds _webview1. The positive button
                        // moves to x 0, and the negative one to x 200 with width 200 and
                        // left-aligned text. The module colors and a 30 dip button height are
                        // applied, and the page is loaded after _showcustom.
                        _dialog = new b4xdialog();
                        _dialog._initialize(ba, _target);
                        _dialog._putattop = true;
                        Common.LogImpl("111010137", "Create Panel und Load Layout", 0);
                        _pwv = B4XViewWrapper.XUI.CreatePanel(ba, "");
                        _pwv.SetLayoutAnimated(0, 0.0, 0.0, 400.0, 500.0);
                        _pwv.LoadLayout("WebView", ba);
                        Common.LogImpl("111010144", "Show Custom", 0);
                        _rs = _dialog._showcustom(_pwv, _pos, _neg, _can);
                        _dialog._getbutton(B4XViewWrapper.XUI.DialogResponse_Positive).setLeft(0.0);
                        _dialog._getbutton(B4XViewWrapper.XUI.DialogResponse_Negative).setLeft(200.0);
                        _dialog._getbutton(B4XViewWrapper.XUI.DialogResponse_Negative).setWidth(200.0);
                        _dialog._getbutton(B4XViewWrapper.XUI.DialogResponse_Negative).SetTextAlignment("CENTER", "LEFT");
                        _dialog._buttonscolor = _buttoncolor;
                        _dialog._buttonstextcolor = _textcolor;
                        _dialog._buttonsheight = Common.DipToCurrent(30);
                        Common.LogImpl("111010157", "Lade HTML String", 0);
                        _webview1.LoadHtml(_sbn.ToString());
                        Common.LogImpl("111010166", "Warte auf Entscheidung", 0);
                        // Suspends until the dialog's resumable sub completes. State 73 then reads
                        // its Integer response and returns it.
                        Common.WaitFor("complete", ba, this, _rs);
                        state = 73;
                        return;
                    case 70:
                        state = -1;
                        continue;
                    case 71:
                        state = 66;
                        if ((step10 > 0 && _i <= limit10) || (step10 < 0 && _i >= limit10)) {
                            state = 24;
                        }
                        continue;
                    case 72:
                        state = 71;
                        _i = 0 + _i + step10;
                        continue;
                    case 73:
                        state = 70;
                        _ret = (Integer) result[0];
                        Common.ReturnFromResumableSub(this, _ret);
                        return;
                    default:
                        continue;
                }
            }
        }
    }

    public static void _complete(int _ret) throws Exception {
    }

    /**
     * Shows _msg as ready-made HTML. The negative button is only positioned when a negative
     * caption is given.
     */
    public static Common.ResumableSubWrapper _msgbox_webview(String _msg, String _titel, String _pos, String _can,
            String _neg, String _showprog, B4XViewWrapper _target) throws Exception {
        // Unlike _msgbox_html, no page is built and no tag filtering happens. The panel is 600
        // wide, empty captions are passed on unchanged, and _putattop is not set.
        ResumableSub_msgbox_WebView rsub = new ResumableSub_msgbox_WebView(null, _msg, _titel, _pos, _can, _neg,
                _showprog, _target);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * State machine. State 0 builds and shows the dialog, 1 and 3 place the negative button when
     * it has a caption, 4 applies colors, loads the HTML and suspends, and 5 returns the Integer
     * response.
     */
    public static class ResumableSub_msgbox_WebView extends BA.ResumableSub {
        servicemodul parent;
        String _msg;
        String _titel;
        String _pos;
        String _can;
        String _neg;
        String _showprog;
        B4XViewWrapper _target;
        b4xdialog _dialog = null;
        B4XViewWrapper _p = null;
        Common.ResumableSubWrapper _rs = null;
        int _ret = 0;

        public ResumableSub_msgbox_WebView(servicemodul parent, String _msg, String _titel, String _pos, String _can,
                String _neg, String _showprog, B4XViewWrapper _target) {
            this.parent = parent;
            this._msg = _msg;
            this._titel = _titel;
            this._pos = _pos;
            this._can = _can;
            this._neg = _neg;
            this._showprog = _showprog;
            this._target = _target;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        Common.LogImpl("111141121", "msgbox_WebView", 0);
                        Common.LogImpl("111141122",
                                "Pos: " + Common.SmartStringFormatter("", _pos) + "\nNeg: "
                                + Common.SmartStringFormatter("", _neg) + "\nCan: "
                                + Common.SmartStringFormatter("", _can) + "", 0);
                        _dialog = new b4xdialog();
                        _dialog._initialize(ba, _target);
                        Common.LogImpl("111141131", "Create Panel und Load Layout", 0);
                        _p = B4XViewWrapper.XUI.CreatePanel(ba, "");
                        _p.SetLayoutAnimated(0, 0.0, 0.0, 600.0, 500.0);
                        _p.LoadLayout("WebView", ba);
                        Common.LogImpl("111141138", "Show Custom", 0);
                        _rs = _dialog._showcustom(_p, _pos, _neg, _can);
                        _dialog._getbutton(B4XViewWrapper.XUI.DialogResponse_Positive).setLeft(0.0);
                        continue;
                    case 1:
                        // Only a non-empty negative caption leads to state 3; otherwise the
                        // negative button keeps its default place.
                        state = 4;
                        if (!_neg.equals("")) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        _dialog._getbutton(B4XViewWrapper.XUI.DialogResponse_Negative).setLeft(200.0);
                        _dialog._getbutton(B4XViewWrapper.XUI.DialogResponse_Negative).setWidth(200.0);
                        _dialog._getbutton(B4XViewWrapper.XUI.DialogResponse_Negative).SetTextAlignment("CENTER", "LEFT");
                        continue;
                    case 4:
                        state = -1;
                        _dialog._buttonscolor = _buttoncolor;
                        _dialog._buttonstextcolor = _textcolor;
                        _dialog._buttonsheight = Common.DipToCurrent(30);
                        Common.LogImpl("111141153", "Lade HTML String", 0);
                        _webview1.LoadHtml(_msg);
                        Common.LogImpl("111141162", "Warte auf Entscheidung", 0);
                        Common.WaitFor("complete", ba, this, _rs);
                        state = 5;
                        return;
                    case 5:
                        state = -1;
                        _ret = (Integer) result[0];
                        Common.ReturnFromResumableSub(this, _ret);
                        return;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Shows _items in a multi-select list dialog. Through "complete" it returns the selected items
     * on OK, or an empty list otherwise.
     */
    public static Common.ResumableSubWrapper _multilist(List _items, String _title, B4XViewWrapper _target)
            throws Exception {
        ResumableSub_MultiList rsub = new ResumableSub_MultiList(null, _items, _title, _target);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * State machine. State 0 builds and shows the dialog and template, and 1, 11, 3 and 12 loop
     * over the shown items. State 4 suspends until a button is pressed, 13 stores the response,
     * and 5 to 9 return the result.
     */
    public static class ResumableSub_MultiList extends BA.ResumableSub {
        servicemodul parent;
        List _items;
        String _title;
        B4XViewWrapper _target;
        b4xdialog _dialog = null;
        b4xlisttemplate _options = null;
        Common.ResumableSubWrapper _rs = null;
        int _z = 0;
        int _result = 0;
        List _l = null;
        int step23;
        int limit23;

        public ResumableSub_MultiList(servicemodul parent, List _items, String _title, B4XViewWrapper _target) {
            this.parent = parent;
            this._items = _items;
            this._title = _title;
            this._target = _target;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        _dialog = new b4xdialog();
                        _dialog._initialize(ba, _target);
                        _dialog._backgroundcolor = _bgc;
                        _dialog._putattop = true;
                        _dialog._buttonsheight = Common.DipToCurrent(30);
                        _dialog._buttonscolor = _buttoncolor;
                        _dialog._buttonstextcolor = _textcolor;
                        _dialog._title = _title;
                        _dialog._titlebartextcolor = _textcolor;
                        _options = new b4xlisttemplate();
                        _options._initialize(ba);
                        _options._options = _items;
                        _options._allowmultiselection = true;
                        // At least one item must be selected. Colors follow the module fields, and
                        // a pressed item turns red.
                        _options._multiselectionminimum = 1;
                        _options._customlistview1._defaulttextcolor = _textcolor;
                        _options._customlistview1._defaulttextbackgroundcolor = _bgc;
                        _options._customlistview1._pressedcolor = B4XViewWrapper.XUI.Color_Red;
                        _options._mbase.setColor(_bgc);
                        _options._customlistview1._designerlabel.setAlignment("CENTER_LEFT");
                        _options._customlistview1._sv.setColor(_bgc);
                        _rs = _dialog._showtemplate(_options, "OK", "", "Cancel");
                        Common.LogImpl("110879002", BA.NumberToString(_options._customlistview1._getsize()), 0);
                        continue;
                    case 1:
                        state = 4;
                        step23 = 1;
                        // The loop runs after _showtemplate, once the list view holds its items,
                        // and sets each item's height to 40 dip.
                        limit23 = _options._customlistview1._getsize() - 1;
                        _z = 0;
                        state = 11;
                        continue;
                    case 3:
                        state = 12;
                        _options._customlistview1._resizeitem(_z, Common.DipToCurrent(40));
                        continue;
                    case 4:
                        state = 5;
                        Common.WaitFor("complete", ba, this, _rs);
                        state = 13;
                        return;
                    case 5:
                        state = 10;
                        // Any response other than positive, including Cancel, gives a new empty
                        // list.
                        if (_result == B4XViewWrapper.XUI.DialogResponse_Positive) {
                            state = 7;
                        } else {
                            state = 9;
                        }
                        continue;
                    case 7:
                        state = 10;
                        Common.LogImpl("110879019", BA.NumberToString(_options._selecteditem.length()), 0);
                        Common.ReturnFromResumableSub(this, _options._selecteditems);
                        return;
                    case 9:
                        state = 10;
                        _l = new List();
                        _l.Initialize();
                        Common.ReturnFromResumableSub(this, _l);
                        return;
                    case 10:
                        state = -1;
                        continue;
                    case 11:
                        state = 4;
                        if ((step23 > 0 && _z <= limit23) || (step23 < 0 && _z >= limit23)) {
                            state = 3;
                        }
                        continue;
                    case 12:
                        state = 11;
                        _z = 0 + _z + step23;
                        continue;
                    case 13:
                        state = 5;
                        _result = (Integer) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Like _multilist, but _preselecteditems start out selected, items keep their default height,
     * and Cancel returns _preselecteditems as passed.
     */
    public static Common.ResumableSubWrapper _multilist_select(List _items, String _title, B4XViewWrapper _target,
            List _preselecteditems) throws Exception {
        ResumableSub_MultiList_Select rsub = new ResumableSub_MultiList_Select(null, _items, _title, _target,
                _preselecteditems);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public static class ResumableSub_MultiList_Select extends BA.ResumableSub {
        servicemodul parent;
        List _items;
        String _title;
        B4XViewWrapper _target;
        List _preselecteditems;
        b4xdialog _dialog = null;
        b4xlisttemplate _options = null;
        List _preselecteditemscopy = null;
        Common.ResumableSubWrapper _rs = null;
        int _result = 0;

        public ResumableSub_MultiList_Select(servicemodul parent, List _items, String _title, B4XViewWrapper _target,
                List _preselecteditems) {
            this.parent = parent;
            this._items = _items;
            this._title = _title;
            this._target = _target;
            this._preselecteditems = _preselecteditems;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        _dialog = new b4xdialog();
                        _dialog._initialize(ba, _target);
                        _dialog._backgroundcolor = _bgc;
                        _dialog._putattop = true;
                        _dialog._buttonsheight = Common.DipToCurrent(30);
                        _dialog._buttonscolor = _buttoncolor;
                        _dialog._buttonstextcolor = _textcolor;
                        _dialog._title = _title;
                        _dialog._titlebartextcolor = _textcolor;
                        _options = new b4xlisttemplate();
                        _options._initialize(ba);
                        _options._options = _items;
                        _options._allowmultiselection = true;
                        _options._multiselectionminimum = 1;
                        _options._customlistview1._defaulttextcolor = _textcolor;
                        _options._customlistview1._defaulttextbackgroundcolor = _bgc;
                        _options._customlistview1._pressedcolor = B4XViewWrapper.XUI.Color_Red;
                        _options._mbase.setColor(_bgc);
                        _options._customlistview1._designerlabel.setAlignment("CENTER_LEFT");
                        _options._customlistview1._sv.setColor(_bgc);
                        // The template works on a copy, so selection changes do not touch
                        // _preselecteditems. An uninitialized list gives an empty copy and no
                        // preselection.
                        _preselecteditemscopy = new List();
                        _preselecteditemscopy.Initialize();
                        continue;
                    case 1:
                        state = 4;
                        if (_preselecteditems.IsInitialized()) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        _preselecteditemscopy.AddAll(_preselecteditems);
                        continue;
                    case 4:
                        state = 5;
                        _options._selecteditems = _preselecteditemscopy;
                        _rs = _dialog._showtemplate(_options, "OK", "", "Cancel");
                        Common.WaitFor("complete", ba, this, _rs);
                        state = 11;
                        return;
                    case 5:
                        state = 10;
                        if (_result == B4XViewWrapper.XUI.DialogResponse_Positive) {
                            state = 7;
                        } else {
                            state = 9;
                        }
                        continue;
                    case 7:
                        state = 10;
                        Common.LogImpl("110944550", BA.NumberToString(_options._selecteditem.length()), 0);
                        Common.ReturnFromResumableSub(this, _options._selecteditems);
                        return;
                    case 9:
                        state = 10;
                        // Any response other than positive returns the caller's own list, which
                        // may be uninitialized.
                        Common.ReturnFromResumableSub(this, _preselecteditems);
                        return;
                    case 10:
                        state = -1;
                        continue;
                    case 11:
                        state = 5;
                        _result = (Integer) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Creates the shared objects and colors of this module; fields read before this runs are null.
     * Running it again replaces the dialogs, labels and SQL object with fresh ones.
     */
    public static String _process_globals() throws Exception {
        _xui = new B4XViewWrapper.XUI();
        _fx = new JFX();
        _datumanzeiger = new String[3];
        Arrays.fill(_datumanzeiger, "");
        _datumanzeige = "";
        _fc = new FileChooserWrapper();
        _dc = new DirectoryChooserWrapper();
        _lbl_progdiagspin = new LabelWrapper();
        _cpb = new circularprogressbar();
        _cld_progdiagspin = new b4xdialog();
        _cld_progdiagalt = new b4xdialog();
        _b4xloadingindicator1 = new b4xloadingindicator();
        _lbl_progdiagalt = new LabelWrapper();
        _webview1 = new WebViewWrapper();
        _bgc = B4XViewWrapper.XUI.Color_ARGB(255, 245, 245, 245);
        _buttoncolor = B4XViewWrapper.XUI.Color_LightGray;
        _textcolor = B4XViewWrapper.XUI.Color_Black;
        _sql = new SQL();
        _fold = "";
        _progbar = new ProgressIndicatorWrapper.ProgressBarWrapper();
        _lbl_progdiagbar = new LabelWrapper();
        _cld_progdiagbar = new b4xdialog();
        return "";
    }

    /**
     * Escapes all markup except a fixed set of tags: a, b, i, u and span, with their closing tags.
     * An allowed tag is copied whole, including its attributes. Any other tag, and any "<" or ">"
     * in plain text, becomes &lt; / &gt;. Example: "<b>x</b><p>" gives "<b>x</b>&lt;p&gt;".
     */
    public static String _processtextwithattributes(String _inputtext) throws Exception {
        // Closing tags are stored with a leading "/", so a closing tag is checked by putting "/"
        // before its name.
        List _allowed = new List();
        _allowed.Initialize2(Common.ArrayToList(new Object[]{"a", "/a", "b", "/b", "i", "/i", "u", "/u", "span", "/span"}));
        StringBuilderWrapper _result = new StringBuilderWrapper();
        _result.Initialize();
        // Each Find consumes a complete "<...>" run, a run of text up to the next "<", or a lone
        // "<" with no closing ">", so the whole input is covered in order.
        Regex.MatcherWrapper _m = Regex.Matcher("(<[^>]+>)|([^<]+|<)", _inputtext);
        while (_m.Find()) {
            // group 1 is a tag, group 2 is text between tags or a "<" that no ">" closes
            if (_m.Group(1) != null && !_m.Group(1).equals("")) {
                String _tag = _m.Group(1);
                // The name is read after an optional "/" and spaces, so "< b>" counts as b. A tag
                // with no letter or digit after "<", such as "<!-- -->", fails here and is escaped
                // whole.
                Regex.MatcherWrapper _tagm = Regex.Matcher("^</?\\s*([a-zA-Z0-9]+)", _tag);
                if (_tagm.Find()) {
                    String _tagname = _tagm.Group(1).toLowerCase();
                    String _check;
                    if (_tag.startsWith("</")) {
                        _check = "/" + _tagname;
                    } else {
                        _check = _tagname;
                    }
                    // Only the name is compared, so "<bold>" and "<br>" are escaped because their
                    // full names are not in the list.
                    if (_allowed.IndexOf(_check) > -1) {
                        _result.Append(_tag);
                    } else {
                        _result.Append(_tag.replace("<", "&lt;").replace(">", "&gt;"));
                    }
                } else {
                    _result.Append(_tag.replace("<", "&lt;").replace(">", "&gt;"));
                }
            } else if (_m.Group(2) != null && !_m.Group(2).equals("")) {
                // Plain text and a lone "<" have their angle brackets escaped; other characters
                // are copied unchanged.
                _result.Append(_m.Group(2).replace("<", "&lt;").replace(">", "&gt;"));
            }
        }
        return _result.ToString();
    }

    /**
     * Opens the progress dialog that has no buttons, showing _text. When starter marks it open
     * already, only its text is changed. It completes with true through "complete" in both cases.
     */
    public static Common.ResumableSubWrapper _progdiagalt(String _text, B4XViewWrapper _target) throws Exception {
        ResumableSub_ProgDiagAlt rsub = new ResumableSub_ProgDiagAlt(null, _text, _target);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * State machine. State 1 picks open or change from starter._progdialogalt_run, 4 to 7
     * initialize the shared dialog once and show a 300 by 150 panel with the "ProgDiagAlt" layout,
     * 9 updates the text, and 10 sets the flag and returns. _showcustom is not awaited, so the
     * dialog stays open after this sub ends.
     */
    public static class ResumableSub_ProgDiagAlt extends BA.ResumableSub {
        servicemodul parent;
        String _text;
        B4XViewWrapper _target;
        B4XViewWrapper _p = null;

        public ResumableSub_ProgDiagAlt(servicemodul parent, String _text, B4XViewWrapper _target) {
            this.parent = parent;
            this._text = _text;
            this._target = _target;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        Common.LogImpl("110616833", "ProgDiagAlt: " + _text, 0);
                        continue;
                    case 1:
                        state = 10;
                        // The flag is read here and set to true at the end of both paths;
                        // _progdiagalt_off clears it.
                        if (!starter._progdialogalt_run) {
                            state = 3;
                        } else {
                            state = 9;
                        }
                        continue;
                    case 3:
                        state = 4;
                        continue;
                    case 4:
                        state = 7;
                        // The dialog object is initialized only once, and later openings reuse it
                        // with a new panel.
                        if (!_cld_progdiagalt.IsInitialized()) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        state = 7;
                        _cld_progdiagalt._initialize(ba, _target);
                        continue;
                    case 7:
                        state = 10;
                        _p = B4XViewWrapper.XUI.CreatePanel(ba, "");
                        _p.SetLayoutAnimated(0, 0.0, 0.0, 300.0, 150.0);
                        _p.LoadLayout("ProgDiagAlt", ba);
                        _p.setColor(B4XViewWrapper.XUI.Color_White);
                        _lbl_progdiagalt.setText(_text);
                        _cld_progdiagalt._showcustom(_p, "", "", "");
                        continue;
                    case 9:
                        state = 10;
                        _progdiagalt_change(_text, _target);
                        continue;
                    case 10:
                        state = -1;
                        starter._progdialogalt_run = true;
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Updates the open dialog's text. If the label reports that it was never initialized, the
     * dialog is reopened.
     */
    public static void _progdiagalt_change(String _text, B4XViewWrapper _target) throws Exception {
        new ResumableSub_ProgDiagAlt_Change(null, _text, _target).resume(ba, null);
    }

    /**
     * State machine with a guarded region. State 3 writes the label with catchState 5, so an
     * exception leads to states 5 and 6. A message containing "Object should first be initialized"
     * clears starter's flag and reopens the dialog through _progdiagalt, which then takes its open
     * path, followed by a 50 ms sleep. Any other exception ends the sub without effect.
     */
    public static class ResumableSub_ProgDiagAlt_Change extends BA.ResumableSub {
        servicemodul parent;
        String _text;
        B4XViewWrapper _target;

        public ResumableSub_ProgDiagAlt_Change(servicemodul parent, String _text, B4XViewWrapper _target) {
            this.parent = parent;
            this._text = _text;
            this._target = _target;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            // An exception in the inner loop is rethrown when catchState is 0. Otherwise the state
            // jumps to catchState and the exception is stored for LastException.
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                return;
                            case 0:
                                state = 1;
                                continue;
                            case 1:
                                state = 10;
                                catchState = 5;
                                state = 3;
                                continue;
                            case 3:
                                state = 10;
                                catchState = 5;
                                _lbl_progdiagalt.setText(_text);
                                continue;
                            case 5:
                                state = 6;
                                catchState = 0;
                                continue;
                            case 6:
                                state = 9;
                                // Only this message text triggers the reopening. Other exceptions
                                // pass through state 9 and are dropped.
                                if (Common.LastException(ba).getMessage()
                                        .contains("Object should first be initialized")) {
                                    state = 8;
                                }
                                continue;
                            case 8:
                                state = 9;
                                starter._progdialogalt_run = false;
                                _progdiagalt(_text, _target);
                                Common.Sleep(ba, this, 50);
                                state = 11;
                                return;
                            case 9:
                                state = 10;
                                continue;
                            case 10:
                                state = -1;
                                catchState = 0;
                                continue;
                            case 11:
                                state = 9;
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    /**
     * Closes the dialog with a positive response and clears the flag. If _close throws, the error
     * is logged and the flag keeps its value.
     */
    public static String _progdiagalt_off() throws Exception {
        Common.LogImpl("110747905", "ProgDiagAlt_Off", 0);
        try {
            _cld_progdiagalt._close(B4XViewWrapper.XUI.DialogResponse_Positive);
            starter._progdialogalt_run = false;
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("110747910", BA.ObjectToString(Common.LastException(ba)), 0);
        }
        return "";
    }

    /**
     * Shows the progress bar dialog the first time, or hands over to _progdiagbar_change when
     * starter marks it open. Both paths then set the label text and bar progress from _text and
     * _wert and set the flag.
     */
    public static String _progdiagbar(String _text, long _wert, B4XViewWrapper _target) throws Exception {
        Common.LogImpl("110354689", "ProgDiagBar", 0);
        if (!starter._progdialogbar_run) {
            if (!_cld_progdiagbar.IsInitialized()) {
                _cld_progdiagbar._initialize(ba, _target);
            }
            // A 330 by 100 panel with the "ProgDiagBar" layout, which binds _lbl_progdiagbar and
            // _progbar. It is shown without buttons and is not awaited.
            B4XViewWrapper _p = B4XViewWrapper.XUI.CreatePanel(ba, "");
            _p.SetLayoutAnimated(0, 0.0, 0.0, 330.0, 100.0);
            _p.LoadLayout("ProgDiagBar", ba);
            _p.setColor(B4XViewWrapper.XUI.Color_White);
            _cld_progdiagbar._showcustom(_p, "", "", "");
        } else {
            _progdiagbar_change(_text, _wert, _target);
        }
        _lbl_progdiagbar.setText(_text);
        _progbar.setVisible(true);
        _progbar.setProgress(_wert);
        starter._progdialogbar_run = true;
        return "";
    }

    /**
     * Writes text and progress to the open bar dialog. An "Object should first be initialized"
     * error clears the flag and reopens the dialog through _progdiagbar, as _progdiagalt_change
     * does for its dialog.
     */
    public static void _progdiagbar_change(String _text, long _wert, B4XViewWrapper _target) throws Exception {
        new ResumableSub_ProgDiagBar_Change(null, _text, _wert, _target).resume(ba, null);
    }

    /**
     * State 3 holds the guarded writes, 5 and 6 inspect the exception, and 8 reopens the dialog
     * and sleeps 50 ms. Other exceptions are dropped.
     */
    public static class ResumableSub_ProgDiagBar_Change extends BA.ResumableSub {
        servicemodul parent;
        String _text;
        long _wert;
        B4XViewWrapper _target;

        public ResumableSub_ProgDiagBar_Change(servicemodul parent, String _text, long _wert,
                B4XViewWrapper _target) {
            this.parent = parent;
            this._text = _text;
            this._wert = _wert;
            this._target = _target;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                return;
                            case 0:
                                state = 1;
                                continue;
                            case 1:
                                state = 10;
                                catchState = 5;
                                state = 3;
                                continue;
                            case 3:
                                state = 10;
                                catchState = 5;
                                _lbl_progdiagbar.setText(_text);
                                _progbar.setProgress(_wert);
                                continue;
                            case 5:
                                state = 6;
                                catchState = 0;
                                continue;
                            case 6:
                                state = 9;
                                if (Common.LastException(ba).getMessage()
                                        .contains("Object should first be initialized")) {
                                    state = 8;
                                }
                                continue;
                            case 8:
                                state = 9;
                                starter._progdialogbar_run = false;
                                _progdiagbar(_text, _wert, _target);
                                Common.Sleep(ba, this, 50);
                                state = 11;
                                return;
                            case 9:
                                state = 10;
                                continue;
                            case 10:
                                state = -1;
                                catchState = 0;
                                continue;
                            case 11:
                                state = 9;
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    /**
     * Same closing rule as _progdiagalt_off, applied to the bar dialog and
     * starter._progdialogbar_run.
     */
    public static String _progdiagbar_off() throws Exception {
        try {
            _cld_progdiagbar._close(B4XViewWrapper.XUI.DialogResponse_Positive);
            starter._progdialogbar_run = false;
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("110551302", BA.ObjectToString(Common.LastException(ba)), 0);
        }
        return "";
    }

    /**
     * Sets only the bar's progress. On an "Object should first be initialized" error, the dialog
     * is reopened through _progdiagbar with the value cast to long. Every caught error logs
     * "Catch".
     */
    public static void _progdiagbar_value(double _wert, B4XViewWrapper _target) throws Exception {
        new ResumableSub_ProgDiagBar_Value(null, _wert, _target).resume(ba, null);
    }

    /**
     * Same guarded-region layout as the change subs: state 3 writes, 5 and 6 inspect the error,
     * and 8 reopens and sleeps 50 ms.
     */
    public static class ResumableSub_ProgDiagBar_Value extends BA.ResumableSub {
        servicemodul parent;
        double _wert;
        B4XViewWrapper _target;

        public ResumableSub_ProgDiagBar_Value(servicemodul parent, double _wert, B4XViewWrapper _target) {
            this.parent = parent;
            this._wert = _wert;
            this._target = _target;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                return;
                            case 0:
                                state = 1;
                                continue;
                            case 1:
                                state = 10;
                                catchState = 5;
                                state = 3;
                                continue;
                            case 3:
                                state = 10;
                                catchState = 5;
                                _progbar.setProgress(_wert);
                                continue;
                            case 5:
                                state = 6;
                                catchState = 0;
                                Common.LogImpl("110485766", "Catch", 0);
                                continue;
                            case 6:
                                state = 9;
                                if (Common.LastException(ba).getMessage()
                                        .contains("Object should first be initialized")) {
                                    state = 8;
                                }
                                continue;
                            case 8:
                                state = 9;
                                starter._progdialogbar_run = false;
                                _progdiagbar(_lbl_progdiagalt.getText(), (long) _wert, _target);
                                Common.Sleep(ba, this, 50);
                                state = 11;
                                return;
                            case 9:
                                state = 10;
                                continue;
                            case 10:
                                state = -1;
                                catchState = 0;
                                continue;
                            case 11:
                                state = 9;
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    /**
     * Spinner counterpart of _progdiagbar. It uses a 300 by 150 panel with the "ProgDiagSpin"
     * layout, sends the value to the circular progress bar _cpb, and keeps its state in
     * starter._progdialogspin_run.
     */
    public static String _progdiagspin(String _text, long _wert, B4XViewWrapper _target) throws Exception {
        Common.LogImpl("110092545", "ProgDiagSpin", 0);
        if (!starter._progdialogspin_run) {
            if (!_cld_progdiagspin.IsInitialized()) {
                _cld_progdiagspin._initialize(ba, _target);
            }
            B4XViewWrapper _p = B4XViewWrapper.XUI.CreatePanel(ba, "");
            _p.SetLayoutAnimated(0, 0.0, 0.0, 300.0, 150.0);
            _p.LoadLayout("ProgDiagSpin", ba);
            _p.setColor(B4XViewWrapper.XUI.Color_White);
            _cld_progdiagspin._showcustom(_p, "", "", "");
        } else {
            _progdiagspin_change(_text, _wert, _target);
        }
        _lbl_progdiagspin.setText(_text);
        _cpb._setvalue(_wert);
        starter._progdialogspin_run = true;
        return "";
    }

    /**
     * Writes text and value to the open spinner dialog. On an "Object should first be initialized"
     * error it clears the flag and reopens the dialog through _progdiagspin.
     */
    public static void _progdiagspin_change(String _text, long _wert, B4XViewWrapper _target) throws Exception {
        new ResumableSub_ProgDiagSpin_Change(null, _text, _wert, _target).resume(ba, null);
    }

    /**
     * State 3 holds the guarded writes, 5 and 6 check the exception message, 8 reopens and sleeps
     * 50 ms, and other exceptions are dropped.
     */
    public static class ResumableSub_ProgDiagSpin_Change extends BA.ResumableSub {
        servicemodul parent;
        String _text;
        long _wert;
        B4XViewWrapper _target;

        public ResumableSub_ProgDiagSpin_Change(servicemodul parent, String _text, long _wert,
                B4XViewWrapper _target) {
            this.parent = parent;
            this._text = _text;
            this._wert = _wert;
            this._target = _target;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                return;
                            case 0:
                                state = 1;
                                continue;
                            case 1:
                                state = 10;
                                catchState = 5;
                                state = 3;
                                continue;
                            case 3:
                                state = 10;
                                catchState = 5;
                                _lbl_progdiagspin.setText(_text);
                                _cpb._setvalue(_wert);
                                continue;
                            case 5:
                                state = 6;
                                catchState = 0;
                                continue;
                            case 6:
                                state = 9;
                                if (Common.LastException(ba).getMessage()
                                        .contains("Object should first be initialized")) {
                                    state = 8;
                                }
                                continue;
                            case 8:
                                state = 9;
                                starter._progdialogspin_run = false;
                                _progdiagspin(_text, _wert, _target);
                                Common.Sleep(ba, this, 50);
                                state = 11;
                                return;
                            case 9:
                                state = 10;
                                continue;
                            case 10:
                                state = -1;
                                catchState = 0;
                                continue;
                            case 11:
                                state = 9;
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    /**
     * Same closing rule as _progdiagalt_off, applied to the spinner dialog and
     * starter._progdialogspin_run.
     */
    public static String _progdiagspin_off() throws Exception {
        try {
            _cld_progdiagspin._close(B4XViewWrapper.XUI.DialogResponse_Positive);
            starter._progdialogspin_run = false;
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("110289158", BA.ObjectToString(Common.LastException(ba)), 0);
        }
        return "";
    }

    /**
     * Sets only the spinner's value. On an "Object should first be initialized" error the dialog
     * is reopened through _progdiagspin and the sub sleeps 50 ms.
     */
    public static void _progdiagspin_value(byte _wert, B4XViewWrapper _target) throws Exception {
        new ResumableSub_ProgDiagSpin_Value(null, _wert, _target).resume(ba, null);
    }

    /**
     * Same guarded-region layout as the other value subs, with the single write in state 3.
     */
    public static class ResumableSub_ProgDiagSpin_Value extends BA.ResumableSub {
        servicemodul parent;
        byte _wert;
        B4XViewWrapper _target;

        public ResumableSub_ProgDiagSpin_Value(servicemodul parent, byte _wert, B4XViewWrapper _target) {
            this.parent = parent;
            this._wert = _wert;
            this._target = _target;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                return;
                            case 0:
                                state = 1;
                                continue;
                            case 1:
                                state = 10;
                                catchState = 5;
                                state = 3;
                                continue;
                            case 3:
                                state = 10;
                                catchState = 5;
                                _cpb._setvalue(_wert);
                                continue;
                            case 5:
                                state = 6;
                                catchState = 0;
                                continue;
                            case 6:
                                state = 9;
                                if (Common.LastException(ba).getMessage()
                                        .contains("Object should first be initialized")) {
                                    state = 8;
                                }
                                continue;
                            case 8:
                                state = 9;
                                starter._progdialogspin_run = false;
                                _progdiagspin(_lbl_progdiagalt.getText(), _wert, _target);
                                Common.Sleep(ba, this, 50);
                                state = 11;
                                return;
                            case 9:
                                state = 10;
                                continue;
                            case 10:
                                state = -1;
                                catchState = 0;
                                continue;
                            case 11:
                                state = 9;
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    /**
     * Maps a frequency text to a band name. It returns "" when the text is empty, is neither plain
     * digits nor digits.digits, or falls outside every range. Ranges are inclusive and compared as
     * kHz values.
     */
    public static String _qrg_band(String _qrg) throws Exception {
        Common.LogImpl("19109505", "qrg_band", 0);
        Common.LogImpl("19109506", "QRG Org: " + _qrg, 0);
        if (!_qrg.equals("")) {
            if (!Regex.IsMatch("\\d+", _qrg) && !Regex.IsMatch("\\d+\\.\\d+", _qrg)) {
                return "";
            }
            // with a decimal point of at least two places, both parts are joined
            if (_qrg.contains(".")) {
                // Example: "144.300" has three fraction digits and becomes "144300", which lies in
                // 2m, and "14.074" becomes "14074", in 20m. "3.5" keeps its single fraction digit
                // and parses as 3.5, which lies in no range.
                String[] _qrg_l = Regex.Split("\\.", _qrg);
                if (_qrg_l[1].length() >= 2) {
                    _qrg = _qrg_l[0] + _qrg_l[1];
                }
            }
            Common.LogImpl("19109521", "QRG 'Such': " + _qrg, 0);
            // Each check parses _qrg again, and the first range that holds the value wins. "7100"
            // gives 40m, while "3950" gives "".
            if (Double.parseDouble(_qrg) >= 3500 && Double.parseDouble(_qrg) <= 3900) {
                return "80m";
            }
            if (Double.parseDouble(_qrg) >= 5351 && Double.parseDouble(_qrg) <= 5367) {
                return "60m";
            }
            if (Double.parseDouble(_qrg) >= 7000 && Double.parseDouble(_qrg) <= 7200) {
                return "40m";
            }
            if (Double.parseDouble(_qrg) >= 10100 && Double.parseDouble(_qrg) <= 10150) {
                return "30m";
            }
            if (Double.parseDouble(_qrg) >= 14000 && Double.parseDouble(_qrg) <= 14350) {
                return "20m";
            }
            if (Double.parseDouble(_qrg) >= 18068 && Double.parseDouble(_qrg) <= 18168) {
                return "17m";
            }
            if (Double.parseDouble(_qrg) >= 21000 && Double.parseDouble(_qrg) <= 21450) {
                return "15m";
            }
            if (Double.parseDouble(_qrg) >= 24890 && Double.parseDouble(_qrg) <= 24990) {
                return "12m";
            }
            if (Double.parseDouble(_qrg) >= 28000 && Double.parseDouble(_qrg) <= 29700) {
                return "10m";
            }
            if (Double.parseDouble(_qrg) >= 70150 && Double.parseDouble(_qrg) <= 72800) {
                return "4m";
            }
            if (Double.parseDouble(_qrg) >= 50000 && Double.parseDouble(_qrg) <= 51000) {
                return "6m";
            }
            if (Double.parseDouble(_qrg) >= 144000 && Double.parseDouble(_qrg) <= 146000) {
                return "2m";
            }
            if (Double.parseDouble(_qrg) >= 430000 && Double.parseDouble(_qrg) <= 440000) {
                return "70cm";
            }
            if (Double.parseDouble(_qrg) >= 1260000 && Double.parseDouble(_qrg) <= 1300000) {
                return "23cm";
            }
            if (Double.parseDouble(_qrg) >= 2320000 && Double.parseDouble(_qrg) <= 2450000) {
                return "13cm";
            }
            if (Double.parseDouble(_qrg) >= 3400000 && Double.parseDouble(_qrg) <= 3475000) {
                return "9cm";
            }
            if (Double.parseDouble(_qrg) >= 10000000 && Double.parseDouble(_qrg) <= 10500000) {
                return "3cm";
            }
            if (Double.parseDouble(_qrg) >= 24000000 && Double.parseDouble(_qrg) <= 24250000) {
                return "1,2cm";
            }
            if (Double.parseDouble(_qrg) >= 47000000 && Double.parseDouble(_qrg) <= 47200000) {
                return "6mm";
            }
            if (Double.parseDouble(_qrg) >= 75500000 && Double.parseDouble(_qrg) <= 81000000) {
                return "4mm";
            }
            return "";
        }
        return "";
    }

    /**
     * Takes the band from the main page: the spinner's value when the spinner is visible,
     * otherwise the band derived from the frequency label's text.
     */
    public static String _qrg_band_to_band() throws Exception {
        Common.LogImpl("18912897", "QRG_Band_to_Band", 0);
        if (b4xpages._mainpage()._spinner1.getVisible()) {
            return BA.ObjectToString(b4xpages._mainpage()._spinner1.getValue());
        }
        return _qrg_band(b4xpages._mainpage()._lbl_qrg.getText());
    }

    /**
     * Maps a band to a padded label. Text containing "m" is taken as a band name, so "cm" and "mm"
     * bands pass straight through; anything else is converted with _qrg_band first. "14074"
     * becomes 20m and then "14000". Bands not listed, such as "30m", give "".
     */
    public static String _qrg_cbr(String _qrg) throws Exception {
        String _org;
        String _cbr = "";
        if (!_qrg.toLowerCase().contains("m")) {
            _org = _qrg_band(_qrg);
        } else {
            _org = _qrg;
        }
        // "6cm" is reached only when passed as a name, because _qrg_band has no 6cm range.
        switch (BA.switchObjectToInt(_org, "80m", "40m", "20m", "15m", "10m", "6m", "4m", "2m", "70cm", "23cm", "13cm",
                "9cm", "6cm", "3cm", "1,2cm", "6mm", "4mm")) {
            case 0:
                _cbr = " 3500";
                break;
            case 1:
                _cbr = " 7000";
                break;
            case 2:
                _cbr = "14000";
                break;
            case 3:
                _cbr = "21000";
                break;
            case 4:
                _cbr = "28000";
                break;
            case 5:
                _cbr = "   50";
                break;
            case 6:
                _cbr = "   70";
                break;
            case 7:
                _cbr = "  144";
                break;
            case 8:
                _cbr = "  432";
                break;
            case 9:
                _cbr = " 1.2G";
                break;
            case 10:
                _cbr = " 2.3G";
                break;
            case 11:
                _cbr = " 3.4G";
                break;
            case 12:
                _cbr = "  5.7G";
                break;
            case 13:
                _cbr = "  10G";
                break;
            case 14:
                _cbr = "  24G";
                break;
            case 15:
                _cbr = "   47G";
                break;
            case 16:
                _cbr = "   75G";
                break;
            default:
                break;
        }
        return _cbr;
    }

    /**
     * Same input handling as _qrg_cbr. Only bands from 6m upward have a label, so HF bands give
     * "". Example: "144300" becomes "2m" and then "144MHz".
     */
    public static String _qrg_edi(String _qrg) throws Exception {
        String _org;
        String _edi = "";
        if (!_qrg.toLowerCase().contains("m")) {
            _org = _qrg_band(_qrg);
        } else {
            _org = _qrg;
        }
        switch (BA.switchObjectToInt(_org, "6m", "4m", "2m", "70cm", "23cm", "13cm", "9cm", "6cm", "3cm", "1,2cm",
                "6mm", "4mm")) {
            case 0:
                _edi = "50MHz";
                break;
            case 1:
                _edi = "70MHz";
                break;
            case 2:
                _edi = "144MHz";
                break;
            case 3:
                _edi = "432MHz";
                break;
            case 4:
                _edi = "1,3GHz";
                break;
            case 5:
                _edi = "2,3GHz";
                break;
            case 6:
                _edi = "3,4GHz";
                break;
            case 7:
                _edi = "5,7GHz";
                break;
            case 8:
                _edi = "10GHz";
                break;
            case 9:
                _edi = "24GHz";
                break;
            case 10:
                _edi = "47GHz";
                break;
            case 11:
                _edi = "76GHz";
                break;
            default:
                break;
        }
        return _edi;
    }

    /**
     * Looks _frequenz up in a table of {low, high, name} rows and returns the name of the first
     * row whose inclusive range holds it, or "". The text must parse as a number, or parseDouble
     * throws. Example: "14074" gives 20m, while "3850" lies above the 80m row's 3800 and gives "".
     */
    public static String _qrg_to_band(String _frequenz) throws Exception {
        String[] _e = new String[2];
        Arrays.fill(_e, "");
        int _found = 0;
        List _l = new List();
        _l.Initialize();
        // Rows run in rising frequency. After the loop _e holds the matching row, and _found
        // confirms that it matched.
        _l.Add(new String[]{"1800", "2000", "160m"});
        _l.Add(new String[]{"3500", "3800", "80m"});
        _l.Add(new String[]{"5351", "5367", "60m"});
        _l.Add(new String[]{"7000", "7200", "40m"});
        _l.Add(new String[]{"10100", "10150", "30m"});
        _l.Add(new String[]{"14000", "14350", "20m"});
        _l.Add(new String[]{"18068", "18168", "17m"});
        _l.Add(new String[]{"21000", "21450", "15m"});
        _l.Add(new String[]{"24890", "24990", "12m"});
        _l.Add(new String[]{"28000", "29700", "10m"});
        _l.Add(new String[]{"50000", "51000", "6m"});
        _l.Add(new String[]{"70150", "72800", "4m"});
        _l.Add(new String[]{"144000", "146000", "2m"});
        _l.Add(new String[]{"430000", "440000", "70cm"});
        _l.Add(new String[]{"1240000", "1300000", "23cm"});
        _l.Add(new String[]{"2320000", "2450000", "13cm"});
        _l.Add(new String[]{"3400000", "3475000", "9cm"});
        _l.Add(new String[]{"5650000", "5850000", "6cm"});
        _l.Add(new String[]{"10000000", "10500000", "3cm"});
        _l.Add(new String[]{"24000000", "24250000", "1,2cm"});
        _l.Add(new String[]{"47000000", "47200000", "6mm"});
        _l.Add(new String[]{"75500000", "81000000", "4mm"});
        for (int _a = 0; _a <= _l.getSize() - 1; _a++) {
            _e = (String[]) _l.Get(_a);
            if (Double.parseDouble(_frequenz) >= Double.parseDouble(_e[0])
                    && Double.parseDouble(_frequenz) <= Double.parseDouble(_e[1])) {
                _found = 1;
                break;
            }
        }
        if (_found != 0) {
            return _e[2];
        }
        return "";
    }

    /**
     * With _modus equal to "qb", _qrgorg is taken as a frequency. Otherwise, it is compared with
     * the band names. A hit returns {low, high, name}. A miss returns three empty strings.
     */
    public static String[] _qrg_to_range(String _modus, String _qrgorg) throws Exception {
        // In "qb" mode a non-numeric _qrgorg throws. Name matching is exact, so "2M" does not find
        // "2m". A hit returns the table row itself, which is built fresh on each call.
        Common.LogImpl("18585217", "R:" + _modus, 0);
        Common.LogImpl("18585218", "Q:" + _qrgorg, 0);
        String[] _e = new String[2];
        Arrays.fill(_e, "");
        int _ergcode = 0;
        List _l = new List();
        _l.Initialize();
        _l.Add(new String[]{"1800", "2000", "160m"});
        _l.Add(new String[]{"3500", "3800", "80m"});
        _l.Add(new String[]{"5351", "5367", "60m"});
        _l.Add(new String[]{"7000", "7200", "40m"});
        _l.Add(new String[]{"10100", "10150", "30m"});
        _l.Add(new String[]{"14000", "14350", "20m"});
        _l.Add(new String[]{"18068", "18168", "17m"});
        _l.Add(new String[]{"21000", "21450", "15m"});
        _l.Add(new String[]{"24890", "24990", "12m"});
        _l.Add(new String[]{"28000", "29700", "10m"});
        _l.Add(new String[]{"50000", "51000", "6m"});
        _l.Add(new String[]{"70150", "72800", "4m"});
        _l.Add(new String[]{"144000", "146000", "2m"});
        _l.Add(new String[]{"430000", "440000", "70cm"});
        _l.Add(new String[]{"1240000", "1300000", "23cm"});
        _l.Add(new String[]{"2320000", "2450000", "13cm"});
        _l.Add(new String[]{"3400000", "3475000", "9cm"});
        _l.Add(new String[]{"5650000", "5850000", "6cm"});
        _l.Add(new String[]{"10000000", "10500000", "3cm"});
        _l.Add(new String[]{"24000000", "24250000", "1,2cm"});
        _l.Add(new String[]{"47000000", "47200000", "6mm"});
        _l.Add(new String[]{"75500000", "81000000", "4mm"});
        if (_modus.equals("qb")) {
            for (int _a = 0; _a <= _l.getSize() - 1; _a++) {
                _e = (String[]) _l.Get(_a);
                if (Double.parseDouble(_qrgorg) >= Double.parseDouble(_e[0])
                        && Double.parseDouble(_qrgorg) <= Double.parseDouble(_e[1])) {
                    _ergcode = 1;
                    break;
                }
            }
        } else {
            for (int _a = 0; _a <= _l.getSize() - 1; _a++) {
                _e = (String[]) _l.Get(_a);
                if (_qrgorg.equals(_e[2])) {
                    _ergcode = 1;
                    break;
                }
            }
        }
        Common.LogImpl("18585266", _e[0] + "," + _e[1] + "," + _e[2], 0);
        if (_ergcode != 0) {
            return _e;
        }
        return new String[]{"", "", ""};
    }

    /**
     * Reads every row of _tablename from UD_UDX.db in the service folder, creating the folder,
     * file and table when missing, and returns a map of key to decrypted value text. Each value is
     * decrypted with B4XEncryption using the same fixed password that _writesetupmapencodet
     * encrypts with, then decoded as UTF-8.
     */
    public static Map _readsetupmapencoded(String _tablename) throws Exception {
        Common.LogImpl("111337729", "ReadSetupMapEncoded, Table: " + _tablename, 0);
        _fold = File.DirData("UDXLog_Win") + main._systrenner + "Service";
        B4XEncryption _b4xencryption = new B4XEncryption();
        Map _m = new Map();
        _m.Initialize();
        _m.Clear();
        try {
            if (!File.Exists(File.DirData("UDXLog_Win"), "Service")) {
                File.MakeDir(File.DirData("UDXLog_Win"), "Service");
            }
            if (!File.Exists(_fold, "UD_UDX.db")) {
                Common.LogImpl("111337745", "SetUpFile wird angelegt", 0);
                _sql.InitializeSQLite(_fold, "UD_UDX.db", true);
            } else {
                Common.LogImpl("111337748", "Open Setup File", 0);
                _sql.InitializeSQLite(_fold, "UD_UDX.db", false);
            }
            // The table name is placed into the SQL text as is, so it must be a valid SQLite
            // identifier.
            _sql.ExecNonQuery("CREATE TABLE IF NOT EXISTS " + _tablename + " (key TEXT PRIMARY KEY, value BLOB)");
            SQL.ResultSetWrapper _rs = _sql.ExecQuery("SELECT key, value FROM " + _tablename);
            while (_rs.NextRow()) {
                // Column 0 is the key and column 1 the encrypted blob; the decrypted bytes are
                // decoded as UTF-8 text.
                byte[] _decrypted = _b4xencryption.Decrypt(_rs.GetBlob2(1), "pwd");
                _m.Put(_rs.GetString2(0), Common.BytesToString(_decrypted, 0, _decrypted.length, "UTF8"));
            }
            _rs.Close();
        } catch (Exception e) {
            // Any error is logged and the rows read so far are returned. The connection is closed
            // after the try on both paths.
            ba.setLastException(e);
            Common.LogImpl("111337764", "readMap Error: " + BA.ObjectToString(Common.LastException(ba)), 0);
        }
        _sql.Close();
        return _m;
    }

    /**
     * Looks up display names for the ";"-separated references and returns lines of the form "REF:
     * name\n", or "" when BergePos.db does not exist. A summit name comes from the Berge table,
     * and a station for STPW references comes from TPSX_Abrechnung.db.
     */
    public static String _reftoname_2(String _referenzen) throws Exception {
        String _ts = "";
        String _ss = "";
        Common.LogImpl("19830401", "RefToName_2: " + _referenzen, 0);
        StringBuilderWrapper _sb_return = new StringBuilderWrapper();
        _sb_return.Initialize();
        if (!File.Exists(starter._pfad_service, "BergePos.db")) {
            return "";
        }
        SQL _sql_t = new SQL();
        _sql_t.InitializeSQLite(starter._pfad_service, "BergePos.db", false);
        String[] _o = Regex.Split(";", _referenzen);
        for (int _z = 0; _z <= _o.length - 1; _z++) {
            _ts = "";
            _ss = _o[_z].trim().toUpperCase();
            // Only segments holding both "/" and "-" are searched, with a LIKE match anywhere in
            // Berg. The first segment that yields an ID ends the loop, so _ss and _ts then
            // describe that segment.
            if (_ss.contains("/") && _ss.contains("-")) {
                _ts = _sql_t.ExecQuerySingleResult2("SELECT IFNULL(Cmt,'') FROM Berge WHERE Berg LIKE ?",
                        Common.ArrayToList(new Object[]{"%" + _ss + "%"}));
                // Cmt and ID come from two queries with the same pattern. ExecQuerySingleResult2
                // gives null when no row matches, and the next step turns that into "".
                String _r = _sql_t.ExecQuerySingleResult2("SELECT ID FROM Berge WHERE Berg LIKE ?",
                        Common.ArrayToList(new Object[]{"%" + _ss + "%"}));
                Common.LogImpl("19830420",
                        "" + Common.SmartStringFormatter("", Integer.valueOf(_z)) + ", "
                        + Common.SmartStringFormatter("", _ss) + ", " + Common.SmartStringFormatter("", _ts) + ", "
                        + Common.SmartStringFormatter("", _r) + "", 0);
                try {
                    if (_r == null) {
                        _r = "";
                    }
                    if (_ts == null) {
                        _ts = "";
                    }
                } catch (Exception e) {
                    ba.setLastException(e);
                    Common.LogImpl("19830426", BA.ObjectToString(Common.LastException(ba)), 0);
                }
                if (!_r.equals("")) {
                    Common.LogImpl("19830430", "ID Gefunden, verlasse Schleife", 0);
                    break;
                }
            }
        }
        _sql_t.Close();
        if (!_ts.equals("")) {
            _sb_return.Append(_ss).Append(": ").Append(_ts).Append("\n");
        }
        String _tmpstrtp = "";
        // The station lookup runs only when "TP" appears anywhere in the text, and it tests only
        // segments _chk_ref labels STPW. The outer SELECT IFNULL((...),'') always returns one row,
        // so an unknown reference yields "" and the loop goes on; the first station found ends it.
        if (_referenzen.toUpperCase().contains("TP")) {
            _sql_t.InitializeSQLite(starter._pfad_service, "TPSX_Abrechnung.db", false);
            for (int _z = 0; _z <= _o.length - 1; _z++) {
                _tmpstrtp = "";
                _ss = _o[_z].trim().toUpperCase();
                Common.LogImpl("19830451", "Teste: " + _ss, 0);
                if (_chk_ref(_ss).equals("STPW")) {
                    Common.LogImpl("19830453", "SELECT IFNULL((SELECT Station FROM Ref_St WHERE Ref LIKE '"
                            + Common.SmartStringFormatter("", _ss) + "'),'')", 0);
                    _tmpstrtp = _sql_t.ExecQuerySingleResult2(
                            "SELECT IFNULL((SELECT Station FROM Ref_St WHERE Ref LIKE ?),'')",
                            Common.ArrayToList(new Object[]{_ss}));
                    Common.LogImpl("19830455", "tmpstrTP: " + _tmpstrtp, 0);
                }
                if (!_tmpstrtp.equals("")) {
                    break;
                }
            }
            _sql_t.Close();
        }
        try {
            if (_tmpstrtp == null) {
                _tmpstrtp = "";
            }
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("19830465", BA.ObjectToString(Common.LastException(ba)), 0);
        }
        if (!_tmpstrtp.equals("")) {
            // _ss is the segment whose station was found, because the loop stopped on it.
            _sb_return.Append(_ss).Append(": ").Append(_tmpstrtp).Append("\n");
        }
        try {
            Common.LogImpl("19830477", "R\u00fcckgabe ist: " + _sb_return.ToString(), 0);
            return _sb_return.ToString();
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("19830480", "Catch", 0);
            return "";
        }
    }

    /**
     * Returns the names from _reftoname_2 through "complete". When that result is empty, it waits
     * for get_gma_refs._singlereftodb on the reference and, if that completes with true, looks the
     * names up again.
     */
    public static Common.ResumableSubWrapper _reftoname_3(String _referenz) throws Exception {
        ResumableSub_RefToName_3 rsub = new ResumableSub_RefToName_3(null, _referenz);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public static class ResumableSub_RefToName_3 extends BA.ResumableSub {
        servicemodul parent;
        String _referenz;
        String _tmpreturn = "";
        boolean _r = false;

        public ResumableSub_RefToName_3(servicemodul parent, String _referenz) {
            this.parent = parent;
            this._referenz = _referenz;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        Common.LogImpl("19895937", "RefToName_3: " + _referenz, 0);
                        _tmpreturn = _reftoname_2(_referenz);
                        continue;
                    case 1:
                        state = 10;
                        if (_tmpreturn.equals("")) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        // The Boolean result arrives in state 11 and decides in state 4 whether
                        // the lookup is repeated.
                        Common.WaitFor("complete", ba, this, get_gma_refs._singlereftodb(_referenz));
                        state = 11;
                        return;
                    case 4:
                        state = 9;
                        if (_r) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        state = 9;
                        _tmpreturn = _reftoname_2(_referenz);
                        continue;
                    case 9:
                        state = 10;
                        continue;
                    case 10:
                        state = -1;
                        Common.LogImpl("19895946", "Ref to Name 3 fertig, rufe Return auf", 0);
                        Common.ReturnFromResumableSub(this, _tmpreturn);
                        return;
                    case 11:
                        state = 4;
                        _r = (Boolean) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Rebuilds _t one character at a time through starter._mreplace. Each character is replaced by
     * its map value, and characters missing from the map become "_", so the map must list every
     * character to keep, letters included. Substring works on UTF-16 units, so each half of a
     * surrogate pair is looked up on its own.
     */
    public static String _replace_umlaut(String _t) throws Exception {
        StringBuilderWrapper _sb = new StringBuilderWrapper();
        _sb.Initialize();
        for (int _z = 0; _z <= _t.length() - 1; _z++) {
            String _s = _t.substring(_z, _z + 1);
            _sb.Append(_s.replace(_s, BA.ObjectToString(starter._mreplace.GetDefault(_s, "_"))));
        }
        return _sb.ToString();
    }

    /**
     * Hides an empty list view. Otherwise it shows the view with a height of 33 per item, at least
     * 50 and at most 300: one item gives 50, five give 165, and ten would give 330 but are capped
     * at 300.
     */
    public static String _setsize_listview(ListViewWrapper _lv) throws Exception {
        switch (BA.switchObjectToInt(_lv.getItems().getSize(), 0)) {
            case 0:
                _lv.setVisible(false);
                break;
            default:
                _lv.setVisible(true);
                _lv.setPrefHeight(Common.Min(300.0, Common.Max(50, _lv.getItems().getSize() * 33)));
                break;
        }
        return "";
    }

    /**
     * Shows the news rows newer than the number stored as read, in the current language when the
     * news table has a column for it, otherwise in "en".
     */
    public static void _shownews(B4XViewWrapper _target) throws Exception {
        new ResumableSub_ShowNews(null, _target).resume(ba, null);
    }

    /**
     * State machine with nested guarded regions. An error anywhere leads to state 51, which logs
     * it, and state 52 then closes the news database. Reading the stored number has its own catch
     * states, 14 and 26, which fall back to 0.
     */
    public static class ResumableSub_ShowNews extends BA.ResumableSub {
        servicemodul parent;
        B4XViewWrapper _target;
        SQL _sql_n = null;
        String _varlatest = "";
        String _varversionnews = "";
        String _lang = "";
        Map _lang_m = null;
        List _datenliste_neu = null;
        int _resnews = 0;

        public ResumableSub_ShowNews(servicemodul parent, B4XViewWrapper _target) {
            this.parent = parent;
            this._target = _target;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                return;
                            case 0:
                                state = 1;
                                Common.LogImpl("111272193", "====================================", 0);
                                Common.LogImpl("111272194", "News", 0);
                                _sql_n = new SQL();
                                continue;
                            case 1:
                                state = 52;
                                catchState = 51;
                                state = 3;
                                continue;
                            case 3:
                                state = 4;
                                catchState = 51;
                                // Both news databases are copied from the assets into the service
                                // folder on each call. When main._varversion contains "E",
                                // news_E.db and Show_News_E.udx are used; otherwise news.db and
                                // Show_News.udx.
                                File.Copy(File.getDirAssets(), "news.db", starter._pfad_service, "news.db");
                                File.Copy(File.getDirAssets(), "news_E.db", starter._pfad_service, "news_E.db");
                                _varlatest = BA.NumberToString(0);
                                _varversionnews = "";
                                _lang = "";
                                _lang_m = new Map();
                                _lang_m.Initialize();
                                _sql_n = new SQL();
                                continue;
                            case 4:
                                state = 29;
                                if (main._varversion.contains("E")) {
                                    state = 6;
                                } else {
                                    state = 18;
                                }
                                continue;
                            case 6:
                                state = 7;
                                continue;
                            case 7:
                                state = 16;
                                // The stored number is read only if its file exists. Otherwise it
                                // stays 0 and every news row counts as new.
                                if (File.Exists(starter._pfad_service, "Show_News_E.udx")) {
                                    state = 9;
                                }
                                continue;
                            case 9:
                                state = 10;
                                continue;
                            case 10:
                                state = 15;
                                catchState = 14;
                                state = 12;
                                continue;
                            case 12:
                                state = 15;
                                catchState = 14;
                                _varlatest = File.ReadString(starter._pfad_service, "Show_News_E.udx");
                                Common.LogImpl("111272215", "varLatest: " + _varlatest, 0);
                                continue;
                            case 14:
                                state = 15;
                                catchState = 51;
                                Common.LogImpl("111272217", "Fehler beim Einlesen von Show_News.udx", 0);
                                _varlatest = BA.NumberToString(0);
                                continue;
                            case 15:
                                state = 16;
                                catchState = 51;
                                continue;
                            case 16:
                                state = 29;
                                _sql_n.InitializeSQLite(starter._pfad_service, "news_E.db", false);
                                continue;
                            case 18:
                                state = 19;
                                continue;
                            case 19:
                                state = 28;
                                if (File.Exists(starter._pfad_service, "Show_News.udx")) {
                                    state = 21;
                                }
                                continue;
                            case 21:
                                state = 22;
                                continue;
                            case 22:
                                state = 27;
                                catchState = 26;
                                state = 24;
                                continue;
                            case 24:
                                state = 27;
                                catchState = 26;
                                _varlatest = File.ReadString(starter._pfad_service, "Show_News.udx");
                                Common.LogImpl("111272226", "varLatest: " + _varlatest, 0);
                                continue;
                            case 26:
                                state = 27;
                                catchState = 51;
                                Common.LogImpl("111272228", "Fehler beim Einlesen von Show_News.udx", 0);
                                _varlatest = BA.NumberToString(0);
                                continue;
                            case 27:
                                state = 28;
                                catchState = 51;
                                continue;
                            case 28:
                                state = 29;
                                _sql_n.InitializeSQLite(starter._pfad_service, "news.db", false);
                                continue;
                            case 29:
                                state = 30;
                                // The map read from News is checked for the current language code.
                                // When that key is missing, the column "en" is read instead.
                                _lang_m = dbutils._executemap(_sql_n, "SELECT * FROM News", (String[]) Common.Null);
                                continue;
                            case 30:
                                state = 35;
                                if (_lang_m.ContainsKey(main._loc._getlanguage())) {
                                    state = 32;
                                } else {
                                    state = 34;
                                }
                                continue;
                            case 32:
                                state = 35;
                                _lang = main._loc._getlanguage();
                                continue;
                            case 34:
                                state = 35;
                                _lang = "en";
                                continue;
                            case 35:
                                state = 36;
                                _datenliste_neu = new List();
                                _datenliste_neu.Initialize();
                                // The stored number and the language code go into the SQL text
                                // directly. Rows are {text, Format} arrays, newest first, matching
                                // the {text, marker} entries _msgbox_html renders, so a Format of
                                // "-" shows a row as a list item. The highest Nummer in the table
                                // is kept for marking the news as read.
                                _datenliste_neu = dbutils._executememorytable(_sql_n,
                                        "SELECT " + _lang + ", Format FROM News WHERE Nummer > " + _varlatest
                                        + " ORDER BY Nummer DESC", (String[]) Common.Null, 0);
                                _varversionnews = _sql_n.ExecQuerySingleResult("SELECT MAX(Nummer) FROM News");
                                Common.LogImpl("111272256", "News Latest Version: " + _varversionnews, 0);
                                Common.LogImpl("111272257",
                                        "DatenListe.Size: " + BA.NumberToString(_datenliste_neu.getSize()), 0);
                                continue;
                            case 36:
                                state = 49;
                                // With no new rows nothing is shown, and the sub moves on to close
                                // the database.
                                if (_datenliste_neu.getSize() > 0) {
                                    state = 38;
                                }
                                continue;
                            case 38:
                                state = 39;
                                // The positive caption is "o.K." and the cancel caption is empty.
                                // The negative button carries the text of txt_news_gelesen and is
                                // the one that stores the read mark.
                                Common.WaitFor("complete", ba, this,
                                        _msgbox_html(_datenliste_neu, "News", "o.K.", "",
                                                main._loc._localize("txt_news_gelesen"),
                                                main._loc._localizeparams("txt_Lade_x",
                                                        Common.ArrayToList(new Object[]{"News"})),
                                                _target));
                                state = 53;
                                return;
                            case 39:
                                state = 48;
                                // negative button: "do not show again"
                                if (_resnews == B4XViewWrapper.XUI.DialogResponse_Negative) {
                                    state = 41;
                                }
                                continue;
                            case 41:
                                state = 42;
                                Common.LogImpl("111272264", "schreibe das nicht erneut anzeigen", 0);
                                continue;
                            case 42:
                                state = 47;
                                // The highest Nummer in the table, not only the newest shown row,
                                // is written to the matching .udx file, so those rows are skipped
                                // on later calls. Any other response leaves the file unchanged,
                                // and the same news appear again.
                                if (main._varversion.contains("E")) {
                                    state = 44;
                                } else {
                                    state = 46;
                                }
                                continue;
                            case 44:
                                state = 47;
                                File.WriteString(starter._pfad_service, "Show_News_E.udx", _varversionnews);
                                continue;
                            case 46:
                                state = 47;
                                File.WriteString(starter._pfad_service, "Show_News.udx", _varversionnews);
                                continue;
                            case 47:
                                state = 48;
                                continue;
                            case 48:
                                state = 49;
                                continue;
                            case 49:
                                state = 52;
                                continue;
                            case 51:
                                state = 52;
                                catchState = 0;
                                Common.LogImpl("111272273", "Fehler bei Copy von News", 0);
                                Common.LogImpl("111272274", BA.ObjectToString(Common.LastException(ba)), 0);
                                continue;
                            case 52:
                                state = -1;
                                catchState = 0;
                                _sql_n.Close();
                                continue;
                            case 53:
                                state = 39;
                                _resnews = (Integer) result[0];
                                Common.LogImpl("111272261", "++++++++++++++++++", 0);
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    /**
     * Returns the items of _sourcelist reordered: first those that also appear in _orderlist, in
     * _orderlist's order, then the rest in source order. Example: source [c, a, b] and order [a,
     * x, c] give [a, c, b]. An item listed twice in _orderlist is added twice, while a source
     * duplicate already in the result is not added again.
     */
    public static List _sortlistbyref(List _sourcelist, List _orderlist) throws Exception {
        Map _used = new Map();
        List _result = new List();
        _used.Initialize();
        _result.Initialize();
        BA.IterableList group3 = _sourcelist;
        int groupLen3 = group3.getSize();
        for (int index3 = 0; index3 < groupLen3; index3++) {
            // The map serves as a set. Its stored value "" is non-null, so Get is non-null exactly
            // for source items.
            _used.Put(group3.Get(index3), "");
        }
        BA.IterableList group6 = _orderlist;
        int groupLen6 = group6.getSize();
        for (int index6 = 0; index6 < groupLen6; index6++) {
            Object _item = group6.Get(index6);
            if (_used.Get(_item) != null) {
                _result.Add(_item);
            }
        }
        BA.IterableList group11 = _sourcelist;
        int groupLen11 = group11.getSize();
        for (int index11 = 0; index11 < groupLen11; index11++) {
            Object _item = group11.Get(index11);
            if (_result.IndexOf(_item) < 0) {
                _result.Add(_item);
            }
        }
        return _result;
    }

    /**
     * Checks a date typed in the format set up by _datumformatservice. It must be exactly ten
     * characters, accepted by DateTime.DateParse, and split into three parts by
     * starter._vardatumtrenn. The year must lie between 1950 and the current year, the month must
     * be at most 12, the day must fit in its month, and the date must not lie after now. Any
     * exception, a parse failure included, gives false.
     */
    public static boolean _testdate(String _t) throws Exception {
        Common.LogImpl("18192001", "TestDate", 0);
        Common.LogImpl("18192002",
                "To Test: " + Common.SmartStringFormatter("", _t) + ", len "
                + Common.SmartStringFormatter("", Integer.valueOf(_t.length())) + "", 0);
        try {
            if (_t.length() != 10) {
                return false;
            }
            Common.LogImpl("18192007", "Test Parsen", 0);
            long _date = DateTime.DateParse(_t);
            // The separator is escaped so that "." is taken literally. The parts are then indexed
            // by the stored positions, so dd.MM.yyyy reads the year from part 2.
            String[] _splitted = Regex.Split("\\" + starter._vardatumtrenn, _t);
            for (int _i = 0; _i <= _splitted.length - 1; _i++) {
                Common.LogImpl("18192017", _splitted[_i], 0);
            }
            if (_splitted.length != 3) {
                return false;
            }
            // A non-numeric part makes parseDouble throw, and the catch returns false.
            long _t_jahr = (long) Double.parseDouble(_splitted[starter._vardatumposy]);
            long _t_monat = (long) Double.parseDouble(_splitted[starter._vardatumposm]);
            long _t_tag = (long) Double.parseDouble(_splitted[starter._vardatumposd]);
            if (_t_jahr < 1950) {
                return false;
            }
            if (_t_jahr > DateTime.GetYear(DateTime.getNow())) {
                return false;
            }
            if (_t_monat > 12) {
                return false;
            }
            // dateutils._numberofdaysinmonth gives the month's length for that year, so day 31 in
            // a 30-day month fails.
            if (_t_tag > dateutils._numberofdaysinmonth((int) _t_monat, (int) _t_jahr)) {
                return false;
            }
            if (_t_tag > 31) {
                return false;
            }
            Common.LogImpl("18192036", "in Zukunft?", 0);
            // After the field checks, the parsed instant must not lie after the current time.
            if (_date > DateTime.getNow()) {
                return false;
            }
            Common.LogImpl("18192039", "alles o.k.", 0);
            return true;
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("18192043", "LastException: " + BA.ObjectToString(Common.LastException(ba)), 0);
            return false;
        }
    }

    /**
     * True only when the whole text is a 24-hour HH:mm time: "07:05" and "23:59" pass, while
     * "7:05" and "24:00" fail.
     */
    public static boolean _testtime(String _t) throws Exception {
        if (Regex.IsMatch("(0[0-9]|1[0-9]|2[0-3]):[0-5][0-9]", _t)) {
            return true;
        }
        return false;
    }

    /**
     * Parses "<name:len>value" text into a map of lower-case name to value. The length number is
     * ignored, and the value is everything after ">" up to the next "<", spaces included. Text
     * before the first "<" is dropped, a later duplicate name overwrites the earlier one, and a
     * tag without ":", such as "<eor>", makes substring throw.
     */
    public static Map _trennadif(String _tt) throws Exception {
        Map _m = new Map();
        _m.Initialize();
        String[] _o = Regex.Split("<", _tt);
        for (int _z = 1; _z <= _o.length - 1; _z++) {
            _m.Put(_o[_z].substring(0, _o[_z].indexOf(":")).toLowerCase(), _o[_z].substring(_o[_z].indexOf(">") + 1));
        }
        return _m;
    }

    /**
     * Renders tag text as one line: comment first, then gridsquare, then the other tags in map
     * order. _info controls the labels: 0 or 1 labels everything, 2 labels only the other tags,
     * and 3 or more labels nothing. "<comment:2>hi<gridsquare:4>AA00<mode:2>CW" gives "<alias>:
     * hi, Loc: AA00,mode: CW" with _info 0 and "hi, AA00,CW" with _info 3.
     */
    public static String _trenncomment(String _comment, byte _info) throws Exception {
        Map _m = new Map();
        StringBuilderWrapper _s = new StringBuilderWrapper();
        _m.Initialize();
        _s.Initialize();
        _m = _trennadif(_comment);
        if (_m.ContainsKey("comment")) {
            if (_info <= 1) {
                // The comment label is element 9 of starter._colnamealias.
                _s.Append(starter._colnamealias[9]).Append(": ");
            }
            _s.Append(BA.ObjectToString(_m.Get("comment")));
        }
        if (_m.ContainsKey("gridsquare")) {
            if (_s.getLength() > 0) {
                _s.Append(", ");
            }
            if (_info <= 1) {
                _s.Append("Loc: ");
            }
            _s.Append(BA.ObjectToString(_m.Get("gridsquare")));
        }
        for (int _z = 0; _z <= _m.getSize() - 1; _z++) {
            if (!_m.GetKeyAt(_z).equals("comment") && !_m.GetKeyAt(_z).equals("gridsquare")) {
                // Comment and locator are joined with ", ", while each further tag is joined with
                // a bare ",".
                if (_s.getLength() > 0) {
                    _s.Append(",");
                }
                if (_info < 3) {
                    _s.Append(BA.ObjectToString(_m.GetKeyAt(_z))).Append(": ");
                }
                _s.Append(BA.ObjectToString(_m.GetValueAt(_z)));
            }
        }
        return _s.ToString();
    }

    /**
     * Writes each entry of _m as a row of table _name in UD_UDX.db, creating the folder, file and
     * table when missing. Values are turned into text, encoded as UTF-8 and encrypted with
     * B4XEncryption under the fixed password _readsetupmapencoded uses. Rows for keys absent from
     * _m stay in the table. Errors are not caught here and reach the caller.
     */
    public static String _writesetupmapencodet(String _name, Map _m) throws Exception {
        Common.LogImpl("111403265", "WriteSetupMapEncodet", 0);
        _fold = File.DirData("UDXLog_Win") + main._systrenner + "Service";
        Common.LogImpl("111403269", "Folder: " + _fold, 0);
        Common.LogImpl("111403270", "Map: " + _name, 0);
        B4XEncryption _b4xencryption = new B4XEncryption();
        if (!File.Exists(File.DirData("UDXLog_Win"), "Service")) {
            File.MakeDir(File.DirData("UDXLog_Win"), "Service");
        }
        if (!File.Exists(_fold, "UD_UDX.db")) {
            Common.LogImpl("111403281", "SetUpFile wird angelegt", 0);
            _sql.InitializeSQLite(_fold, "UD_UDX.db", true);
        } else {
            Common.LogImpl("111403284", "Open Setup File", 0);
            _sql.InitializeSQLite(_fold, "UD_UDX.db", false);
        }
        _sql.ExecNonQuery("CREATE TABLE IF NOT EXISTS " + _name + " (key TEXT PRIMARY KEY, value BLOB)");
        // Keys are visited in map order. Each value goes through ObjectToString, so numbers and
        // booleans are stored as their text.
        BA.IterableList group18 = _m.Keys();
        int groupLen18 = group18.getSize();
        for (int index18 = 0; index18 < groupLen18; index18++) {
            String _k = BA.ObjectToString(group18.Get(index18));
            byte[] _b = _b4xencryption.Encrypt(BA.ObjectToString(_m.Get(_k)).getBytes("UTF8"), "pwd");
            // Deleting before inserting replaces an existing row for the key. The key column is
            // the primary key, so a plain INSERT of an existing key would fail.
            _sql.ExecNonQuery2("DELETE FROM " + _name + " WHERE key = ?", Common.ArrayToList(new Object[]{_k}));
            _sql.ExecNonQuery2("INSERT INTO " + _name + " VALUES(?, ?)", Common.ArrayToList(new Object[]{_k, _b}));
        }
        _sql.Close();
        return "";
    }

    /**
     * Calls JavaFX's non-public Utils.computeTextHeight through reflection with
     * LOGICAL_VERTICAL_CENTER bounds and returns the height the text needs when wrapped at the
     * given width. The method is looked up on every call and opened with setAccessible. If the
     * class or method cannot be found, the call throws.
     */
    public static double MeasureMultilineTextHeight(Font font, String text, double width) throws Exception {
        Method declaredMethod = Class.forName("com.sun.javafx.scene.control.skin.Utils")
                .getDeclaredMethod("computeTextHeight", Font.class, String.class, double.class, TextBoundsType.class);
        declaredMethod.setAccessible(true);
        return (Double) declaredMethod.invoke(null, font, text, width, TextBoundsType.LOGICAL_VERTICAL_CENTER);
    }
}
