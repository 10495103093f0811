// The program's own export page (page "Export Page"): the summit map export.
package b4j.udxlog_win;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

/**
 * Export page: the button asks for one or more .db log files and an output folder, then passes
 * both to the karte module through its static fields and starts karte's service. The files, the
 * optional log-view filter, the folder and a name suffix are all set before the service starts.
 * _exportkarte_fin puts karte's written files and summit counts into the status label. Resize and
 * disappear save the window geometry.
 */
public class exportpage extends B4AClass.ImplB4AClass {
    public B4XViewWrapper _root = new B4XViewWrapper();
    /** Added to the names of the written files. */
    public TextInputControlWrapper.TextFieldWrapper _txt_nameadd = new TextInputControlWrapper.TextFieldWrapper();
    public LabelWrapper _lbl_export = new LabelWrapper();

    public Object _initialize(BA _ba) throws Exception {
        ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.exportpage", this);
        ba.loadHtSubs(getClass());
        return this;
    }

    public String _b4xpage_created(B4XViewWrapper _root1) throws Exception {
        _root = _root1;
        // The layout is loaded before the title is set, because _lbl_export and _txt_nameadd come
        // from it.
        _root.LoadLayout("ExportPage", ba);
        b4xpages._settitle(this, "Export");
        return "";
    }

    /** Asks for the log files and the output folder, then exports. */
    public String _btn_export_click() throws Exception {
        // Offers files with the "db" extension, starting in the setup's log folder. An
        // uninitialized or empty list means nothing was chosen, and the method stops.
        List _files = servicemodul._browse_file_multi(main._setuppage._varlogpfad, "db", b4xpages._getnativeparent(this));
        if (!_files.IsInitialized() || _files.getSize() == 0)
            return "";
        String _dir = servicemodul._browse_dir("Export", main._setuppage._varlogpfad, b4xpages._getnativeparent(this));
        // An empty path means the folder dialog was cancelled.
        if (_dir.equals(""))
            return "";
        _export_start(_files, _dir);
        return "";
    }

    /** The summit maps of these log files into that folder, with the log view's filter when it is on. */
    public String _export_start(List _files, String _dir) throws Exception {
        // Reset for each export, so files from an earlier export do not carry over. Each key is
        // the full path and its value holds the parent folder and the file name.
        karte._listedatein.Initialize();
        for (int _i = 0; _i <= _files.getSize() - 1; _i++) {
            String _f = BA.ObjectToString(_files.Get(_i));
            karte._listedatein.Put(_f, new String[]{File.GetFileParent(_f), File.GetName(_f)});
        }
        logview _lv = main._page_logview;
        // The filter is passed only when the log view's switch exists and is on; a null switch or
        // a switch that is off gives "".
        karte._filter = _lv._switch_filter != null && _lv._switch_filter._getvalue() ? starter._varfilter : "";
        karte._ordner = _dir;
        karte._nameadd = _txt_nameadd.getText().trim();
        // This text stays until _exportkarte_fin replaces it.
        _lbl_export.setText("Export läuft ...");
        // Started last, after every karte field above has been set.
        karte._service_start();
        return "";
    }

    /** Shows the files written and the summit counts. */
    public String _exportkarte_fin(boolean _success) throws Exception {
        StringBuilderWrapper _sb = new StringBuilderWrapper();
        _sb.Initialize();
        // One header line with the outcome and the folder, then one line per written file. The two
        // counts fall back to 0 when karte._sumexport lacks "Akt" or "Wrk".
        _sb.Append(_success ? "Export fertig: " : "Export fehlerhaft: ").Append(karte._ordner).Append(Common.CRLF);
        for (int _i = 0; _i <= karte._expfiles.getSize() - 1; _i++)
            _sb.Append(BA.ObjectToString(karte._expfiles.Get(_i))).Append(Common.CRLF);
        _sb.Append("Aktiviert: " + BA.ObjectToString(karte._sumexport.GetDefault("Akt", 0)) + ", gearbeitet: "
                + BA.ObjectToString(karte._sumexport.GetDefault("Wrk", 0)));
        _lbl_export.setText(_sb.ToString());
        return "";
    }

    public String _b4xpage_resize(int _width, int _height) throws Exception {
        starter._formtomap_save(b4xpages._getnativeparent(this), b4xpages._getpageid(this));
        return "";
    }

    public String _b4xpage_disappear() throws Exception {
        starter._formtomap_save(b4xpages._getnativeparent(this), b4xpages._getpageid(this));
        return "";
    }
}
