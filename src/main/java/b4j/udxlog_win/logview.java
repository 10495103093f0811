// The program's own log view page (page "Logview Page"): the rows of the open log file.
package b4j.udxlog_win;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.SQL;

public class logview extends B4AClass.ImplB4AClass {
    public B4XViewWrapper _root = new B4XViewWrapper();
    /** The open log file. */
    public SQL _sql_lv = new SQL();
    /** Folder and file of the log to open. */
    public String _vartoopenphat = "";
    public String _vartoopenfile = "";
    /** ORDER BY list of the shown rows. */
    public String _varsort = "Datum, Zeit";
    public b4xswitch _switch_filter = null;
    /** When set, _alterphat/_alterfile is opened instead of the current log. */
    public boolean _alterlogfile = false;
    public String _alterphat = "";
    public String _alterfile = "";

    public Object _initialize(BA _ba) throws Exception {
        ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.logview", this);
        ba.loadHtSubs(getClass());
        return this;
    }

    public String _b4xpage_created(B4XViewWrapper _root1) throws Exception {
        _root = _root1;
        _root.LoadLayout("Logview", ba);
        b4xpages._settitle(this, "Log");
        return "";
    }

    /** Opens the log _vartoopenphat/_vartoopenfile, creating it with starter._tablegenquery when missing. */
    public String _sql_open() throws Exception {
        if (_sql_lv.IsInitialized())
            _sql_lv.Close();
        boolean _neu = !File.Exists(_vartoopenphat, _vartoopenfile);
        _sql_lv.InitializeSQLite(_vartoopenphat, _vartoopenfile, true);
        if (_neu)
            _sql_lv.ExecNonQuery(starter._tablegenquery);
        return "";
    }

    public Common.ResumableSubWrapper _generate_tbl() throws Exception {
        throw new UnsupportedOperationException("L1");
    }

    public String _filter_on_off(boolean _on) throws Exception {
        throw new UnsupportedOperationException("L1");
    }

    public String _settodups() throws Exception {
        throw new UnsupportedOperationException("L3");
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
