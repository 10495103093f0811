// The program's own setup page (page "Setup Page"): log folder and file name, home position, list source.
package b4j.udxlog_win;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

public class setuppage extends B4AClass.ImplB4AClass {
    public B4XViewWrapper _root = new B4XViewWrapper();
    public kvs _kvs = new kvs();
    /** The folder of the log files. */
    public String _varlogpfad = "";
    public TextInputControlWrapper.TextFieldWrapper _lbl_dateinamein = new TextInputControlWrapper.TextFieldWrapper();
    public TextInputControlWrapper.TextFieldWrapper _box_setup_lat = new TextInputControlWrapper.TextFieldWrapper();
    public TextInputControlWrapper.TextFieldWrapper _box_setup_lon = new TextInputControlWrapper.TextFieldWrapper();
    public ButtonWrapper.RadioButtonWrapper _rb_listen_extern = new ButtonWrapper.RadioButtonWrapper();
    /** Save mode: 0 yearly, 1 monthly, 2 weekly, 3 daily, 4 the user's file name. */
    public b4xcombobox _spinnersavemode = null;
    public b4xcombobox _spn_dateiformat = null;

    public Object _initialize(BA _ba) throws Exception {
        ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.setuppage", this);
        ba.loadHtSubs(getClass());
        _kvs._initialize(ba);
        _varlogpfad = String.valueOf(_kvs._setupkey.GetDefault("Setup_LogPfad", File.DirData("UDXLog_Win")));
        return this;
    }

    public String _b4xpage_created(B4XViewWrapper _root1) throws Exception {
        _root = _root1;
        _root.LoadLayout("SetupPage", ba);
        b4xpages._settitle(this, "Einstellungen");
        _spinnersavemode._setitems(Common.ArrayToList(new Object[]{"jährlich", "monatlich", "wöchentlich", "täglich",
                "eigener Name"}));
        _spinnersavemode._setselectedindex((int) BA.ObjectToNumber(_kvs._setupkey.GetDefault("Setup_SaveMode", 1)));
        _spinnersavemode_selectedindexchanged(_spinnersavemode._getselectedindex(), null);
        _spn_dateiformat._setselectedindex(Math.max(0,
                _spn_dateiformat._indexof(String.valueOf(_kvs._setupkey.GetDefault("Setup_DateiFormat", "")))));
        _lbl_dateinamein.setText(String.valueOf(_kvs._setupkey.GetDefault("Setup_DateiName", "")));
        _box_setup_lat.setText(String.valueOf(_kvs._setupkey.GetDefault("Setup_Lat", "")));
        _box_setup_lon.setText(String.valueOf(_kvs._setupkey.GetDefault("Setup_Lon", "")));
        _rb_listen_extern.setSelected(_kvs._setupkey.GetDefault("Setup_Listen", "Intern").equals("Extern"));
        return "";
    }

    /** The file-name formats that servicemodul._gendateiname2 knows for the save mode. */
    public String _spinnersavemode_selectedindexchanged(int _index, Object _value) throws Exception {
        String[][] _formate = {{"UDXLog_yyyy"}, {"UDXLog_yyyy_mm", "UDXLog_mm_yyyy"},
                {"UDXLog_yyyy_ww", "UDXLog_ww_yyyy"}, {"UDXLog_yyyy_mm_dd", "UDXLog_dd_mm_yyyy"}, {"UDXLog_Name"}};
        _spn_dateiformat._setitems(Common.ArrayToList(_formate[Math.max(0, Math.min(4, _index))]));
        _spn_dateiformat._setselectedindex(0);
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

    public String _gpx_service_fin(boolean _success, String _text) throws Exception {
        throw new UnsupportedOperationException("U2");
    }

    public String _getdatendb_ar_list_fin(boolean _success, List _list) throws Exception {
        throw new UnsupportedOperationException("U3");
    }

    public String _z_info_service_import_fin(int _correct, int _wrong) throws Exception {
        throw new UnsupportedOperationException("U6");
    }
}
