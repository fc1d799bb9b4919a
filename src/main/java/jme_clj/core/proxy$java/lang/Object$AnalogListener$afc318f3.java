/*
 * Implements AnalogListener on Object by looking up a Clojure function under each method's name in
 * fnMap and invoking it with this plus the call's arguments. A miss falls back to Object for
 * equals, hashCode, toString and clone, but onAnalog throws UnsupportedOperationException.
 */
package jme_clj.core.proxy$java.lang;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import com.jme3.input.controls.AnalogListener;

public class Object$AnalogListener$afc318f3
        implements IProxy, AnalogListener {

    /**
     * Volatile, so a swapped map reaches later onAnalog calls on any thread.
     */
    private volatile IPersistentMap fnMap;

    @Override
    public void __initClojureFnMappings(IPersistentMap mapping) {
        fnMap = mapping;
    }

    @Override
    public void __updateClojureFnMappings(IPersistentMap mapping) {
        // New entries replace existing keys and keep the rest. The merge runs on fnMap, so init
        // must run first.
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

        // intValue narrows the returned Number; for example, a Long 9 gives 9.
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
            // rethrow never returns, so the original throwable reaches the caller unwrapped.
            throw rethrow(e);
        }
    }

    @Override
    public void onAnalog(String name, float value, float tpf) {
        Object __f = RT.get(fnMap, "onAnalog");

        // value and tpf are both boxed to Float, so the function takes four arguments: this, name,
        // value and tpf.
        if (__f != null)
            ((IFn) (__f)).invoke(this, name, value, tpf);
        else
            throw new UnsupportedOperationException("onAnalog");
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
