/*
 * Extends AbstractControl so each overridden cloning, serialization, enable-state, update and
 * render method dispatches to a Clojure function stored under its method name in fnMap, the state
 * all methods share. On a hit the function is invoked with this plus the call's arguments, and its
 * result is cast to the declared return type; on a miss the superclass method runs. controlUpdate
 * and controlRender are the only methods that throw UnsupportedOperationException on a miss. With
 * no update or render entry, AbstractControl's update and render call controlUpdate and
 * controlRender while the control is enabled, so those entries are then needed.
 */
package jme_clj.core.proxy$com.jme3.scene.control;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import com.jme3.export.JmeExporter;
import com.jme3.export.JmeImporter;
import com.jme3.renderer.RenderManager;
import com.jme3.renderer.ViewPort;
import com.jme3.scene.Spatial;
import com.jme3.scene.control.AbstractControl;
import com.jme3.scene.control.Control;
import com.jme3.util.clone.Cloner;

import java.io.IOException;

public class AbstractControl$ff19274a
        extends AbstractControl
        implements IProxy {

    /**
     * Holds method-name to function entries. It is volatile so a replaced map is visible to later
     * calls on other threads.
     */
    private volatile IPersistentMap fnMap;

    @Override
    public void __initClojureFnMappings(IPersistentMap mapping) {
        fnMap = mapping;
    }

    @Override
    public void __updateClojureFnMappings(IPersistentMap mapping) {
        // Merges mapping over the current entries, with the new keys winning. fnMap must already
        // be set by __initClojureFnMappings.
        fnMap = (IPersistentMap) fnMap.cons(mapping);
    }

    @Override
    public IPersistentMap __getClojureFnMappings() {
        return fnMap;
    }

    @Override
    public Object jmeClone() {
        Object __f = RT.get(fnMap, "jmeClone");

        if (__f != null)
            return ((IFn) (__f)).invoke(this);
        else
            return super.jmeClone();
    }

    @Override
    public void cloneFields(Cloner cloner, Object original) {
        Object __f = RT.get(fnMap, "cloneFields");

        if (__f != null)
            ((IFn) (__f)).invoke(this, cloner, original);
        else
            super.cloneFields(cloner, original);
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
            // rethrow never returns; throw marks the end of the path, so a checked exception from
            // either branch passes out unwrapped.
            throw rethrow(e);
        }
    }

    @Override
    public Control cloneForSpatial(Spatial spatial) {
        Object __f = RT.get(fnMap, "cloneForSpatial");

        // The result is cast to Control, so the function must return a Control or nil; nil is
        // passed back as is.
        if (__f != null)
            return (Control) ((IFn) (__f)).invoke(this, spatial);
        else
            return super.cloneForSpatial(spatial);
    }

    @Override
    public void setSpatial(Spatial spatial) {
        Object __f = RT.get(fnMap, "setSpatial");

        if (__f != null)
            ((IFn) (__f)).invoke(this, spatial);
        else
            super.setSpatial(spatial);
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
    public Spatial getSpatial() {
        Object __f = RT.get(fnMap, "getSpatial");

        // The same cast rule applies: the function returns a Spatial or nil.
        if (__f != null)
            return (Spatial) ((IFn) (__f)).invoke(this);
        else
            return super.getSpatial();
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
    public int hashCode() {
        Object __f = RT.get(fnMap, "hashCode");

        // intValue narrows any Number the function returns, so a Long 7 becomes 7.
        if (__f != null)
            return ((Number) ((IFn) (__f)).invoke(this)).intValue();
        else
            return super.hashCode();
    }

    @Override
    public void update(float tpf) {
        Object __f = RT.get(fnMap, "update");

        if (__f != null)
            ((IFn) (__f)).invoke(this, tpf);
        else
            super.update(tpf);
    }

    @Override
    public void controlUpdate(float tpf) {
        Object __f = RT.get(fnMap, "controlUpdate");

        // There is no fallback here, so a control driven by the superclass update needs a
        // controlUpdate entry.
        if (__f != null)
            ((IFn) (__f)).invoke(this, tpf);
        else
            throw new UnsupportedOperationException("controlUpdate");
    }

    @Override
    public boolean isEnabled() {
        Object __f = RT.get(fnMap, "isEnabled");

        // Unboxing the cast Boolean means the function must return true or false; nil throws.
        if (__f != null)
            return (Boolean) ((IFn) (__f)).invoke(this);
        else
            return super.isEnabled();
    }

    @Override
    public void read(JmeImporter im) throws IOException {
        Object __f = RT.get(fnMap, "read");

        // The function receives this and the importer; an IOException it throws leaves this method
        // as declared.
        if (__f != null)
            ((IFn) (__f)).invoke(this, im);
        else
            super.read(im);
    }

    @Override
    public void controlRender(RenderManager rm, ViewPort vp) {
        Object __f = RT.get(fnMap, "controlRender");

        if (__f != null)
            ((IFn) (__f)).invoke(this, rm, vp);
        else
            throw new UnsupportedOperationException("controlRender");
    }

    @Override
    public void render(RenderManager rm, ViewPort vp) {
        Object __f = RT.get(fnMap, "render");

        if (__f != null)
            ((IFn) (__f)).invoke(this, rm, vp);
        else
            super.render(rm, vp);
    }

    @Override
    public void setEnabled(boolean enabled) {
        Object __f = RT.get(fnMap, "setEnabled");

        // enabled is passed as Boolean.TRUE or Boolean.FALSE, so the function sees a Boolean
        // rather than a primitive.
        if (__f != null)
            ((IFn) (__f)).invoke(this, (enabled ? Boolean.TRUE : Boolean.FALSE));
        else
            super.setEnabled(enabled);
    }

    @Override
    public void write(JmeExporter ex) throws IOException {
        Object __f = RT.get(fnMap, "write");

        if (__f != null)
            ((IFn) (__f)).invoke(this, ex);
        else
            super.write(ex);
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so thrown leaves unchanged with no check at run time.
        throw (T) thrown;
    }
}
