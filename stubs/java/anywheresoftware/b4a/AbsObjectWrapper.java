// Stand-in for the B4J runtime's AbsObjectWrapper: the base of every B4X wrapper type.
package anywheresoftware.b4a;

public abstract class AbsObjectWrapper<T> implements ObjectWrapper<T> {
    private T object;

    /**
     * Gives null on an uninitialized wrapper in this stub; the B4X runtime throws instead.
     */
    public T getObject() {
        return object;
    }

    public T getObjectOrNull() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }

    public boolean IsInitialized() {
        return object != null;
    }

    @Override
    public String toString() {
        return object == null ? "(" + getClass().getSimpleName() + ") Not initialized" : String.valueOf(object);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectWrapper)
            o = ((ObjectWrapper<?>) o).getObject();
        return object == null ? o == null : object.equals(o);
    }

    @Override
    public int hashCode() {
        return object == null ? 0 : object.hashCode();
    }

    /** Puts the native object into the given wrapper (unwrapping a wrapper passed as the object). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <W extends ObjectWrapper> W ConvertToWrapper(W wrapper, Object object) {
        if (object instanceof ObjectWrapper)
            object = ((ObjectWrapper) object).getObject();
        wrapper.setObject(object);
        return wrapper;
    }
}
