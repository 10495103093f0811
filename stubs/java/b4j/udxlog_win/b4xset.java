// Stand-in for the B4X library B4XCollections' B4XSet class: an insertion-ordered set.
package b4j.udxlog_win;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.objects.FxBA;

public class b4xset extends B4AClass.ImplB4AClass {
    private final LinkedHashSet<Object> items = new LinkedHashSet<>();

    public String _initialize(BA _ba) {
        ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.b4xset", this);
        ba.loadHtSubs(getClass());
        items.clear();
        return "";
    }

    public String _add(Object value) {
        items.add(value);
        return "";
    }

    public String _remove(Object value) {
        items.remove(value);
        return "";
    }

    /** A new List with the items in insertion order. */
    public List _aslist() {
        return (List) AbsObjectWrapper.ConvertToWrapper(new List(), new ArrayList<Object>(items));
    }
}
