// The program's own export page (page "Export Page"): the summit map export.
package b4j.udxlog_win;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4j.objects.FxBA;

public class exportpage extends B4AClass.ImplB4AClass {
    public B4XViewWrapper _root = new B4XViewWrapper();

    public Object _initialize(BA _ba) throws Exception {
        ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.exportpage", this);
        ba.loadHtSubs(getClass());
        return this;
    }

    public String _b4xpage_created(B4XViewWrapper _root1) throws Exception {
        _root = _root1;
        _root.LoadLayout("ExportPage", ba);
        b4xpages._settitle(this, "Export");
        return "";
    }

    public String _exportkarte_fin(boolean _success) throws Exception {
        throw new UnsupportedOperationException("E1");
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
