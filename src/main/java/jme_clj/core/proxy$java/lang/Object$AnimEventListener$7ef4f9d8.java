/*
 * Implements AnimEventListener on Object, sending onAnimChange, onAnimCycleDone and the Object
 * methods to Clojure functions stored by method name in fnMap. On a hit the function is called
 * with this and the method's arguments. On a miss the Object methods fall back to Object, while
 * each of the two animation callbacks throws UnsupportedOperationException. A listener receiving
 * both events needs both entries.
 */
package jme_clj.core.proxy$java.lang;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import com.jme3.animation.AnimChannel;
import com.jme3.animation.AnimControl;
import com.jme3.animation.AnimEventListener;

public class Object$AnimEventListener$7ef4f9d8
        implements IProxy, AnimEventListener {

    /**
     * Volatile, so a map installed or merged on one thread is seen by callbacks on another.
     */
    private volatile IPersistentMap fnMap;

    @Override
    public void __initClojureFnMappings(IPersistentMap mapping) {
        fnMap = mapping;
    }

    @Override
    public void __updateClojureFnMappings(IPersistentMap mapping) {
        // Merges mapping over fnMap, with the new functions replacing the old ones under the same
        // key. The field must be set by __initClojureFnMappings first.
        fnMap = (IPersistentMap) fnMap.cons(mapping);
    }

    @Override
    public IPersistentMap __getClojureFnMappings() {
        return fnMap;
    }

    @Override
    public boolean equals(Object obj) {
        Object __f = RT.get(fnMap, "equals");

        // The function must return true or false, since the cast Boolean is unboxed and nil
        // throws.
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
            // rethrow never returns, so a checked exception from clone passes out unwrapped.
            throw rethrow(e);
        }
    }

    @Override
    public void onAnimChange(AnimControl control, AnimChannel channel, String animName) {
        Object __f = RT.get(fnMap, "onAnimChange");

        // The function receives this, the control, the channel and the animation name.
        if (__f != null)
            ((IFn) (__f)).invoke(this, control, channel, animName);
        else
            throw new UnsupportedOperationException("onAnimChange");
    }

    @Override
    public void onAnimCycleDone(AnimControl control, AnimChannel channel, String animName) {
        Object __f = RT.get(fnMap, "onAnimCycleDone");

        // Missing this entry throws even when onAnimChange is mapped, since each callback is
        // looked up on its own.
        if (__f != null)
            ((IFn) (__f)).invoke(this, control, channel, animName);
        else
            throw new UnsupportedOperationException("onAnimCycleDone");
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
