/*
 * Extends BaseAppState so each overridden lifecycle, render and Object method is served by a
 * Clojure function stored under its method name in fnMap, the one piece of state every method
 * reads. A call looks up its name; on a hit it invokes the function with this followed by the
 * call's arguments, and on a miss it runs the superclass method. The initialize, cleanup, onEnable
 * and onDisable entries have no superclass fallback and throw UnsupportedOperationException when
 * absent. __initClojureFnMappings must install the map before __updateClojureFnMappings is called.
 */
package jme_clj.core.proxy$com.jme3.app.state;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import com.jme3.app.Application;
import com.jme3.app.state.AppStateManager;
import com.jme3.app.state.BaseAppState;
import com.jme3.renderer.RenderManager;

public class BaseAppState$ff19274a
        extends BaseAppState
        implements IProxy {

    /**
     * Maps method-name strings to functions. It is volatile, so a map swapped in on one thread is
     * seen by later calls on any thread. Because the map is persistent, a swap replaces all
     * entries at once.
     */
    private volatile IPersistentMap fnMap;

    @Override
    public void __initClojureFnMappings(IPersistentMap mapping) {
        fnMap = mapping;
    }

    @Override
    public void __updateClojureFnMappings(IPersistentMap mapping) {
        // cons with a map argument merges its entries over the current ones: a key already present
        // gets the new function, and other keys are kept. cons is called on fnMap, so the field
        // must already be set.
        fnMap = (IPersistentMap) fnMap.cons(mapping);
    }

    @Override
    public IPersistentMap __getClojureFnMappings() {
        return fnMap;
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
            // rethrow never returns; the throw keyword only tells the compiler this path ends. A
            // checked exception from super.clone() or from the function reaches the caller
            // unwrapped.
            throw rethrow(e);
        }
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
    public void stateAttached(AppStateManager sm) {
        Object __f = RT.get(fnMap, "stateAttached");

        if (__f != null)
            ((IFn) (__f)).invoke(this, sm);
        else
            super.stateAttached(sm);
    }

    @Override
    public boolean equals(Object obj) {
        Object __f = RT.get(fnMap, "equals");

        // The result is cast to Boolean and unboxed, so the function must return true or false;
        // nil or another type throws here.
        if (__f != null)
            return (Boolean) ((IFn) (__f)).invoke(this, obj);
        else
            return super.equals(obj);
    }

    @Override
    public int hashCode() {
        Object __f = RT.get(fnMap, "hashCode");

        // The function may return any Number, and intValue narrows it: a Long 42 gives 42, and
        // 4294967297 gives 1.
        if (__f != null)
            return ((Number) ((IFn) (__f)).invoke(this)).intValue();
        else
            return super.hashCode();
    }

    @Override
    public void stateDetached(AppStateManager sm) {
        Object __f = RT.get(fnMap, "stateDetached");

        if (__f != null)
            ((IFn) (__f)).invoke(this, sm);
        else
            super.stateDetached(sm);
    }

    @Override
    public void postRender() {
        Object __f = RT.get(fnMap, "postRender");

        if (__f != null)
            ((IFn) (__f)).invoke(this);
        else
            super.postRender();
    }

    @Override
    public void render(RenderManager rm) {
        Object __f = RT.get(fnMap, "render");

        if (__f != null)
            ((IFn) (__f)).invoke(this, rm);
        else
            super.render(rm);
    }

    @Override
    public void cleanup(Application app) {
        Object __f = RT.get(fnMap, "cleanup");

        // No superclass body is called here, so a missing cleanup entry throws; initialize,
        // onEnable and onDisable below behave the same way.
        if (__f != null)
            ((IFn) (__f)).invoke(this, app);
        else
            throw new UnsupportedOperationException("cleanup");
    }

    @Override
    public void initialize(Application app) {
        Object __f = RT.get(fnMap, "initialize");

        if (__f != null)
            ((IFn) (__f)).invoke(this, app);
        else
            throw new UnsupportedOperationException("initialize");
    }

    @Override
    public void onDisable() {
        Object __f = RT.get(fnMap, "onDisable");

        if (__f != null)
            ((IFn) (__f)).invoke(this);
        else
            throw new UnsupportedOperationException("onDisable");
    }

    @Override
    public void onEnable() {
        Object __f = RT.get(fnMap, "onEnable");

        if (__f != null)
            ((IFn) (__f)).invoke(this);
        else
            throw new UnsupportedOperationException("onEnable");
    }

    @Override
    public void update(float tpf) {
        Object __f = RT.get(fnMap, "update");

        // tpf is boxed to a Float for the call.
        if (__f != null)
            ((IFn) (__f)).invoke(this, tpf);
        else
            super.update(tpf);
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so no check happens at run time and thrown leaves as itself.
        throw (T) thrown;
    }
}
