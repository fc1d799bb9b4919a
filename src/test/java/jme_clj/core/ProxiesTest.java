/*
 * Checks that proxies built in jme-clj.core resolve to the project's prebuilt proxy classes, and
 * that real jME objects call their fns with the expected arguments and in the expected order. Each
 * test builds its proxy through clj, which also resets the seen atom. It then drives an
 * InputManager, AnimControl, Node or AppStateManager and reads seen back as a list of vectors and
 * strings. pressHoldRelease feeds space bar events through ScriptedKeys, while the other tests
 * call the jME objects' update and render methods directly.
 */
package jme_clj.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import clojure.java.api.Clojure;
import clojure.lang.IFn;
import clojure.lang.PersistentHashMap;

import com.jme3.animation.AnimControl;
import com.jme3.animation.AnimEventListener;
import com.jme3.animation.Animation;
import com.jme3.app.SimpleApplication;
import com.jme3.app.state.AppState;
import com.jme3.app.state.AppStateManager;
import com.jme3.export.binary.BinaryExporter;
import com.jme3.export.binary.BinaryImporter;
import com.jme3.input.InputManager;
import com.jme3.input.KeyInput;
import com.jme3.input.RawInputListener;
import com.jme3.input.controls.InputListener;
import com.jme3.input.controls.KeyTrigger;
import com.jme3.input.dummy.DummyKeyInput;
import com.jme3.input.dummy.DummyMouseInput;
import com.jme3.input.event.KeyInputEvent;
import com.jme3.renderer.RenderManager;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.control.Control;
import com.jme3.system.NullRenderer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import jme_clj.core.proxy$com.jme3.app.state.BaseAppState$ff19274a;
import jme_clj.core.proxy$com.jme3.scene.control.AbstractControl$ff19274a;
import jme_clj.core.proxy$java.lang.Object$ActionListener$9693d372;
import jme_clj.core.proxy$java.lang.Object$AnalogListener$afc318f3;
import jme_clj.core.proxy$java.lang.Object$AnimEventListener$7ef4f9d8;

import org.junit.jupiter.api.Test;

/**
 * Makes each proxy as its users do, with proxy in the namespace jme-clj.core, and hands it to the
 * real jME object that calls it. The fns conj what they receive onto the atom seen.
 */
class ProxiesTest {

    /**
     * Resolved once; clj and seen both read whole forms from a string, so every proxy here is
     * evaluated from source when the test runs.
     */
    private static final IFn LOAD_STRING = Clojure.var("clojure.core", "load-string");

    /** Evaluates code in jme-clj.core, after a fresh seen, and returns the last value. */
    private static Object clj(String code) {
        // Redefining seen ahead of the code makes every test's recording start from an empty
        // vector, so no test sees another's entries.
        return LOAD_STRING.invoke("(ns jme-clj.core) (def seen (atom [])) " + code);
    }

    private static Object seen() {
        // Returns the vector itself; Clojure vectors implement java.util.List, so assertEquals can
        // compare them with List.of values, boxed floats included.
        return LOAD_STRING.invoke("@jme-clj.core/seen");
    }

    /** A keyboard whose scripted events reach the InputManager when it updates. */
    private static class ScriptedKeys extends DummyKeyInput {
        /**
         * Events wait here until the next update, so a test decides in which InputManager update
         * each key change arrives.
         */
        private final Queue<KeyInputEvent> events = new ArrayDeque<>();
        private RawInputListener listener;

        @Override
        public void setInputListener(RawInputListener listener) {
            this.listener = listener;
        }

        @Override
        public void update() {
            // Drains the whole queue in one update, in the order the events were added; an empty
            // queue delivers nothing, which is how the middle update of pressHoldRelease models a
            // held key.
            while (!events.isEmpty())
                listener.onKeyEvent(events.poll());
        }
    }

    /** Maps the space bar to "jump" for the listener and updates with the key down, held, up. */
    private static void pressHoldRelease(Object listener) {
        ScriptedKeys keys = new ScriptedKeys();
        DummyMouseInput mouse = new DummyMouseInput();
        keys.initialize();
        mouse.initialize();
        InputManager input = new InputManager(mouse, keys, null, null);
        input.addMapping("jump", new KeyTrigger(KeyInput.KEY_SPACE));
        input.addListener((InputListener) listener, "jump");
        // A press that is not a repeat; the first update delivers it, so an ActionListener hears
        // pressed true with tpf 0.25.
        keys.events.add(new KeyInputEvent(KeyInput.KEY_SPACE, ' ', true, false));
        input.update(0.25f);
        input.update(0.25f);
        keys.events.add(new KeyInputEvent(KeyInput.KEY_SPACE, ' ', false, false));
        // The release arrives on the third update and gives an ActionListener its pressed false
        // call.
        input.update(0.25f);
    }

    @Test
    void proxyGivesTheProjectClassesAndDrivesTheirFnMaps() {
        // Each proxy must come back as the imported class rather than a newly defined one, which
        // holds only if proxy uses the classes already present under the names it derives.
        assertEquals(List.of(Object$ActionListener$9693d372.class,
                        Object$AnalogListener$afc318f3.class,
                        Object$AnimEventListener$7ef4f9d8.class,
                        AbstractControl$ff19274a.class,
                        BaseAppState$ff19274a.class),
                clj("(map class [(proxy [com.jme3.input.controls.ActionListener] [])"
                        + " (proxy [com.jme3.input.controls.AnalogListener] [])"
                        + " (proxy [com.jme3.animation.AnimEventListener] [])"
                        + " (proxy [com.jme3.scene.control.AbstractControl] [])"
                        + " (proxy [com.jme3.app.state.BaseAppState] [])])"));

        // All four methods have superclass bodies, so each fn here replaces a real method rather
        // than filling an abstract one.
        AbstractControl$ff19274a control = (AbstractControl$ff19274a) clj(
                "(def control (proxy [com.jme3.scene.control.AbstractControl] []"
                        + " (toString [] \"spinner\") (equals [o] true) (hashCode [] 7)"
                        + " (clone [] this)))"
                        + " control");
        assertEquals("spinner", control.toString());
        assertEquals(true, control.equals("anything"));
        assertEquals(7, control.hashCode());
        assertSame(control, control.clone());

        // A nil value stays in the map as an entry, so the keys remain in proxy-mappings, but a
        // nil entry sends the call to the superclass body.
        clj("(update-proxy control {\"toString\" (fn [this] \"turned\") \"equals\" nil"
                + " \"hashCode\" nil \"clone\" nil})");
        assertEquals("turned", control.toString());
        assertEquals(Set.of("toString", "equals", "hashCode", "clone"),
                clj("(set (keys (proxy-mappings control)))"));

        clj("(update-proxy control {\"toString\" nil})");
        // With toString and hashCode both back on Object, the text is the class name, an @ and the
        // identity hash in hex.
        assertEquals(AbstractControl$ff19274a.class.getName() + "@"
                + Integer.toHexString(System.identityHashCode(control)), control.toString());
        assertEquals(false, control.equals("anything"));
        assertEquals(System.identityHashCode(control), control.hashCode());
        assertSame(AbstractControl$ff19274a.class, control.clone().getClass());
    }

    @Test
    void actionListenerHearsAKeyPressedThenReleased() {
        pressHoldRelease(clj("(proxy [com.jme3.input.controls.ActionListener] []"
                + " (onAction [name pressed tpf] (swap! seen conj [name pressed tpf])))"));

        // Only pressed and released are heard; the held update adds nothing for an ActionListener.
        assertEquals(List.of(List.of("jump", true, 0.25f), List.of("jump", false, 0.25f)), seen());
    }

    @Test
    void analogListenerHearsAHeldKey() {
        pressHoldRelease(clj("(proxy [com.jme3.input.controls.AnalogListener] []"
                + " (onAnalog [name value tpf] (swap! seen conj [name (float? value) tpf])))"));

        // Only the first entry, from the first update, is checked, and value is tested with float?
        // so only its type is pinned.
        assertEquals(List.of("jump", true, 0.25f), ((List<?>) seen()).get(0));
    }

    @Test
    void animEventListenerHearsTheChannelChangeAndFinishACycle() {
        AnimControl animation = new AnimControl();
        // Length 0.5: the first 0.3 update stays inside it, and the second takes the time to 0.6
        // and ends a cycle.
        animation.addAnim(new Animation("walk", 0.5f));
        animation.addListener((AnimEventListener) clj(
                "(proxy [com.jme3.animation.AnimEventListener] []"
                        + " (onAnimChange [control channel name] (swap! seen conj [\"change\" name]))"
                        + " (onAnimCycleDone [control channel name] (swap! seen conj [\"done\" name])))"));

        animation.createChannel().setAnim("walk");
        animation.update(0.3f);
        // The change entry is there after the first update, while the done entry needs the second.
        assertEquals(List.of(List.of("change", "walk")), seen());
        animation.update(0.3f);
        assertEquals(List.of(List.of("change", "walk"), List.of("done", "walk")), seen());
    }

    @Test
    void abstractControlIsUpdatedAndRenderedOnItsSpatialAndKeptByCloneAndSaveLoad()
            throws Exception {
        AbstractControl$ff19274a control = (AbstractControl$ff19274a) clj(
                "(proxy [com.jme3.scene.control.AbstractControl] []"
                        + " (controlUpdate [tpf] (swap! seen conj [(.getName (.getSpatial this)) tpf]))"
                        + " (controlRender [rm vp] (swap! seen conj \"render\")))");
        Node node = new Node("box");
        node.addControl(control);
        assertSame(node, control.getSpatial());

        node.updateLogicalState(0.5f);
        // The null render manager and viewport go straight to controlRender, whose fn ignores
        // them.
        node.runControlRender(null, null);
        // A disabled control is skipped on update, so the second 0.5 update adds nothing and seen
        // holds one update entry.
        control.setEnabled(false);
        node.updateLogicalState(0.5f);
        assertEquals(List.of(List.of("box", 0.5f), "render"), seen());

        // Cloning the node clones its controls; the copy must keep the proxy class and point at
        // the copied node, not the original.
        Spatial copy = node.clone();
        Control copied = copy.getControl(0);
        assertSame(AbstractControl$ff19274a.class, copied.getClass());
        assertSame(copy, ((AbstractControl$ff19274a) copied).getSpatial());

        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Loading creates the control again from its class name, which needs the proxy class to be
        // loadable by name with a no-argument constructor.
        BinaryExporter.getInstance().save(node, saved);
        Node loaded = (Node) BinaryImporter.getInstance().load(
                new ByteArrayInputStream(saved.toByteArray()));
        assertSame(AbstractControl$ff19274a.class, loaded.getControl(0).getClass());
    }

    @Test
    void baseAppStateFollowsItsManagerFromAttachToCleanup() {
        // Built with an empty state array so the manager holds only the state under test; the app
        // is never started.
        SimpleApplication app = new SimpleApplication(new AppState[0]) {
            @Override
            public void simpleInitApp() {
            }
        };
        AppStateManager states = app.getStateManager();
        RenderManager render = new RenderManager(new NullRenderer());
        AppState state = (AppState) clj("(proxy [com.jme3.app.state.BaseAppState] []"
                + " (stateAttached [sm] (swap! seen conj \"stateAttached\"))"
                + " (initialize [app] (swap! seen conj [\"initialize\" app]))"
                + " (onEnable [] (swap! seen conj \"onEnable\"))"
                + " (update [tpf] (swap! seen conj [\"update\" tpf]))"
                + " (render [rm] (swap! seen conj \"render\"))"
                + " (postRender [] (swap! seen conj \"postRender\"))"
                + " (onDisable [] (swap! seen conj \"onDisable\"))"
                + " (stateDetached [sm] (swap! seen conj \"stateDetached\"))"
                + " (cleanup [app] (swap! seen conj \"cleanup\")))");

        // attach calls stateAttached at once; initialize and onEnable wait for the next update,
        // which then also calls update.
        states.attach(state);
        states.update(0.5f);
        states.render(render);
        states.postRender();
        // Disabling first means onDisable is heard here, and cleanup, on the update after detach,
        // finds the state already disabled, so the list holds onDisable once.
        state.setEnabled(false);
        states.detach(state);
        states.update(0.5f);

        assertEquals(List.of("stateAttached", List.of("initialize", app), "onEnable",
                List.of("update", 0.5f), "render", "postRender", "onDisable", "stateDetached",
                "cleanup"), seen());
    }

    @Test
    void aMethodWithNoFnAndNoSuperclassBodyThrowsNamingIt() {
        // Constructed directly rather than through proxy, so no fn map is set and each call below
        // takes its method's no-fn path.
        Object$ActionListener$9693d372 action = new Object$ActionListener$9693d372();
        Object$AnalogListener$afc318f3 analog = new Object$AnalogListener$afc318f3();
        Object$AnimEventListener$7ef4f9d8 anim = (Object$AnimEventListener$7ef4f9d8) clj(
                "(proxy [com.jme3.animation.AnimEventListener] [] (onAnimChange [c ch n]))");
        // update calls controlUpdate because a new control is enabled, and controlUpdate has no
        // superclass body.
        AbstractControl$ff19274a control = new AbstractControl$ff19274a();
        BaseAppState$ff19274a state = new BaseAppState$ff19274a();

        assertEquals("onAction", assertThrows(UnsupportedOperationException.class,
                () -> action.onAction("jump", true, 0f)).getMessage());
        assertEquals("onAnalog", assertThrows(UnsupportedOperationException.class,
                () -> analog.onAnalog("jump", 1f, 0f)).getMessage());
        // onAnimChange has a fn that returns nil without error; only the method without a fn
        // throws.
        anim.onAnimChange(null, null, "walk");
        assertEquals("onAnimCycleDone", assertThrows(UnsupportedOperationException.class,
                () -> anim.onAnimCycleDone(null, null, "walk")).getMessage());
        assertEquals("controlUpdate", assertThrows(UnsupportedOperationException.class,
                () -> control.update(0f)).getMessage());
        // The one-argument initialize is BaseAppState's abstract hook, so with no fn it throws
        // too.
        assertEquals("initialize", assertThrows(UnsupportedOperationException.class,
                () -> state.initialize(null)).getMessage());
    }

    @Test
    void updatingTheFnMapBeforeItIsInitializedThrows() {
        // A bare instance's fn map is unset, so merging into it fails even though the method calls
        // in the test above run without it.
        assertThrows(NullPointerException.class, () -> new Object$ActionListener$9693d372()
                .__updateClojureFnMappings(PersistentHashMap.EMPTY));
    }

    @Test
    void aCheckedExceptionFromACloneFnComesOutUnwrapped() {
        // The fn's checked exception must come out as CloneNotSupportedException itself, message
        // kept, not wrapped in a runtime exception.
        Object$AnalogListener$afc318f3 analog = (Object$AnalogListener$afc318f3) clj(
                "(proxy [com.jme3.input.controls.AnalogListener] []"
                        + " (clone [] (throw (CloneNotSupportedException. \"kept\"))))");

        assertEquals("kept", assertThrows(CloneNotSupportedException.class, analog::clone)
                .getMessage());
    }
}
