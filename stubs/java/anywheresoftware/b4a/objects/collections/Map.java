// Stand-in for the B4X Map: a wrapper of an insertion-ordered map (MyMap).
package anywheresoftware.b4a.objects.collections;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import anywheresoftware.b4a.AbsObjectWrapper;

/**
 * Wraps a LinkedHashMap, so entries keep insertion order. Keys pass through List.raw on every put
 * and lookup, and values on Put. GetKeyAt and GetValueAt step an iterator up to the index, and
 * Keys and Values copy the entries into new Lists.
 */
public class Map extends AbsObjectWrapper<java.util.Map<Object, Object>> {
    /** The map B4X creates: keeps the insertion order, reachable by index. */
    public static class MyMap extends LinkedHashMap<Object, Object> {
        private static final long serialVersionUID = 1L;

        public Object getKeyAt(int index) {
            return at(keySet().iterator(), index);
        }

        public Object getValueAt(int index) {
            return at(values().iterator(), index);
        }
    }

    static Object at(Iterator<Object> it, int index) {
        if (index < 0)
            throw new IndexOutOfBoundsException("index: " + index);
        for (int i = 0; i < index; i++)
            it.next();
        return it.next();
    }

    public void Initialize() {
        setObject(new MyMap());
    }

    public Object Put(Object key, Object value) {
        return getObject().put(List.raw(key), List.raw(value));
    }

    public Object Get(Object key) {
        return getObject().get(List.raw(key));
    }

    public Object GetDefault(Object key, Object defaultValue) {
        return getObject().getOrDefault(List.raw(key), defaultValue);
    }

    public boolean ContainsKey(Object key) {
        return getObject().containsKey(List.raw(key));
    }

    public Object Remove(Object key) {
        return getObject().remove(List.raw(key));
    }

    public void Clear() {
        getObject().clear();
    }

    public int getSize() {
        return getObject().size();
    }

    public Object GetKeyAt(int index) {
        return at(getObject().keySet().iterator(), index);
    }

    public Object GetValueAt(int index) {
        return at(getObject().values().iterator(), index);
    }

    /** A snapshot of the keys, in order. */
    public List Keys() {
        List l = new List();
        l.setObject(new ArrayList<>(getObject().keySet()));
        return l;
    }

    public List Values() {
        List l = new List();
        l.setObject(new ArrayList<>(getObject().values()));
        return l;
    }
}
