/*
 * Implements ActionListener directly on Object, routing onAction and the Object methods to Clojure
 * functions found by method name in fnMap. On a hit the function is invoked with this and the
 * call's arguments. On a miss the Object behaviour runs, except for onAction, which throws
 * UnsupportedOperationException.
 */
package jme_clj.core.proxy$java.lang;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import com.jme3.input.controls.ActionListener;

public class Object$ActionListener$9693d372
        implements IProxy, ActionListener {

    /**
     * Volatile, so a map replaced on one thread is seen by input callbacks running on another.
     */
    private volatile IPersistentMap fnMap;

    @Override
    public void __initClojureFnMappings(IPersistentMap mapping) {
        fnMap = mapping;
    }

    @Override
    public void __updateClojureFnMappings(IPersistentMap mapping) {
        // Merges mapping over the current entries, with the new keys winning; fnMap must already
        // be set by __initClojureFnMappings.
        fnMap = (IPersistentMap) fnMap.cons(mapping);
    }

    @Override
    public IPersistentMap __getClojureFnMappings() {
        return fnMap;
    }

    @Override
    public boolean equals(Object obj) {
        Object __f = RT.get(fnMap, "equals");

        if (__f != null)
            return (Boolean) ((IFn) (__f)).invoke(this, obj);
        else
            return super.equals(obj);
    }

    @Override
    public String toString() {
        Object __f = RT.get(fnMap, "toString");

        if (__f != null)
            return (String) ((IFn) (__f)).invoke(this);
        else
            return super.toString();
    }

    @Override
    public int hashCode() {
        Object __f = RT.get(fnMap, "hashCode");

        if (__f != null)
            return ((Number) ((IFn) (__f)).invoke(this)).intValue();
        else
            return super.hashCode();
    }

    @Override
    public Object clone() {
        try {
            Object __f = RT.get(fnMap, "clone");

            if (__f != null)
                return ((IFn) (__f)).invoke(this);
            else
                return super.clone();
        } catch (Throwable e) {
            // rethrow never returns, so checked exceptions from either branch pass out unwrapped.
            throw rethrow(e);
        }
    }

    @Override
    public void onAction(String name, boolean isPressed, float tpf) {
        Object __f = RT.get(fnMap, "onAction");

        // The function receives this, the action name, isPressed as Boolean.TRUE or Boolean.FALSE,
        // and tpf boxed to a Float.
        if (__f != null)
            ((IFn) (__f)).invoke(this, name, (isPressed ? Boolean.TRUE : Boolean.FALSE), tpf);
        else
            throw new UnsupportedOperationException("onAction");
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
