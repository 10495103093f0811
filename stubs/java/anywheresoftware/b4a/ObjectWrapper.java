// Stand-in for the B4J runtime's ObjectWrapper interface: a B4X type that wraps a native object.
package anywheresoftware.b4a;

public interface ObjectWrapper<T> {
    T getObject();
    void setObject(T object);
}
