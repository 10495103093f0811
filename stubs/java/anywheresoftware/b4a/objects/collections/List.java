// Stand-in for the B4X List: a wrapper of a java.util.List (shares the list on Initialize2).
package anywheresoftware.b4a.objects.collections;

import java.util.ArrayList;
import java.util.Comparator;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.ObjectWrapper;

public class List extends AbsObjectWrapper<java.util.List<Object>> implements BA.IterableList {
    static Object raw(Object o) {
        return o instanceof ObjectWrapper ? ((ObjectWrapper<?>) o).getObject() : o;
    }

    public void Initialize() {
        setObject(new ArrayList<>());
    }

    /** The two wrappers share the same list. */
    public void Initialize2(List list) {
        setObject(list.getObject());
    }

    public void Add(Object item) {
        getObject().add(raw(item));
    }

    public void AddAll(List list) {
        getObject().addAll(list.getObject());
    }

    public void AddAllAt(int index, List list) {
        getObject().addAll(index, list.getObject());
    }

    public void InsertAt(int index, Object item) {
        getObject().add(index, raw(item));
    }

    public Object Get(int index) {
        return getObject().get(index);
    }

    public void Set(int index, Object item) {
        getObject().set(index, raw(item));
    }

    public int getSize() {
        return getObject().size();
    }

    public void RemoveAt(int index) {
        getObject().remove(index);
    }

    public int IndexOf(Object item) {
        return getObject().indexOf(raw(item));
    }

    public void Clear() {
        getObject().clear();
    }

    /** Numbers compare by value, anything else by its text. */
    public void Sort(boolean ascending) {
        sort(ascending, false);
    }

    public void SortCaseInsensitive(boolean ascending) {
        sort(ascending, true);
    }

    private void sort(boolean ascending, boolean ignoreCase) {
        Comparator<Object> c = (a, b) -> {
            if (a instanceof Number && b instanceof Number)
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            String x = BA.ObjectToString(a), y = BA.ObjectToString(b);
            return ignoreCase ? x.compareToIgnoreCase(y) : x.compareTo(y);
        };
        getObject().sort(ascending ? c : c.reversed());
    }
}
