// The program's own settings class of the setup page (kvs): the setup and map settings, kept in UD_UDX.db.
package b4j.udxlog_win;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.FxBA;

/** One table per map in UD_UDX.db (servicemodul's encoded setup maps); the defaults fill what was never saved. */
public class kvs extends B4AClass.ImplB4AClass {
    public Map _setupkey = null;
    public Map _osm_key = null;

    public Object _initialize(BA _ba) throws Exception {
        ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.kvs", this);
        ba.loadHtSubs(getClass());
        // Both maps are read at initialization, so they are usable right after it.
        _setupkey = _readsetupmap("Setup");
        _osm_key = _readsetupmap("OSM");
        return this;
    }

    /** The stored map of that name over its defaults. */
    public Map _readsetupmap(String _name) throws Exception {
        // Defaults; any stored value overrides them in the loop below.
        Map _m = _name.equals("OSM")
                ? Common.createMap(new Object[]{"ShowGrid", 0, "ShowCenter", 0, "fShowCenterLatLng", 0, "fShowZoom", 1,
                        "fShowScale", 0, "OfflineMode_Multi", 4})
                : Common.createMap(new Object[]{"Setup_Pos_CallListe", "Intern"});
        Map _stored = servicemodul._readsetupmapencoded(_name);
        for (int _i = 0; _i < _stored.getSize(); _i++)
            _m.Put(_stored.GetKeyAt(_i), _stored.GetValueAt(_i));
        return _m;
    }

    /** Stores the map under its name and reads the in-memory map of that name back. */
    public String _savesetupmap(String _name, Map _m) throws Exception {
        servicemodul._writesetupmapencodet(_name, _m);
        // Names other than OSM and Setup are written, but no in-memory map is refreshed.
        if (_name.equals("OSM"))
            _osm_key = _readsetupmap(_name);
        else if (_name.equals("Setup"))
            _setupkey = _readsetupmap(_name);
        return "";
    }
}
