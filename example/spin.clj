;; Runs a SimpleApplication in jME's headless context, driven through the prebuilt proxies: an app
;; state puts a node into the scene with a control that turns it and an animation whose cycles are
;; counted, and the application stops by itself after three cycles.
(ns jme-clj.core
  (:import (com.jme3.animation AnimControl AnimEventListener Animation)
           (com.jme3.app SimpleApplication)
           (com.jme3.app.state BaseAppState)
           (com.jme3.scene Node)
           (com.jme3.scene.control AbstractControl)
           (com.jme3.system AppSettings JmeContext$Type)))

(def cycles (atom 0))
(def turned (atom 0.0))
(def stopped (promise))

(def app (proxy [SimpleApplication] [] (simpleInitApp [])))

(def spinner
  (proxy [AbstractControl] []
    (controlUpdate [tpf]
      (.rotate (.getSpatial this) 0 tpf 0)
      (swap! turned + tpf))
    (controlRender [rm vp])))

(def cycle-counter
  (proxy [AnimEventListener] []
    (onAnimChange [control channel name]
      (println "onAnimChange:" name))
    (onAnimCycleDone [control channel name]
      (println "onAnimCycleDone:" name "cycle" (swap! cycles inc)
               "turned" (format "%.2f" @turned) "radians")
      (when (= 3 @cycles)
        (.stop app)))))

(def scene
  (proxy [BaseAppState] []
    (initialize [application]
      (let [node (Node. "box")
            anim (AnimControl.)]
        (.addControl node spinner)
        (.addAnim anim (Animation. "spin" 0.5))
        (.addListener anim cycle-counter)
        (.addControl node anim)
        (.attachChild (.getRootNode application) node)
        (.setAnim (.createChannel anim) "spin")))
    (cleanup [application]
      (println "cleanup")
      (deliver stopped true))
    (onEnable [] (println "onEnable"))
    (onDisable [] (println "onDisable"))))

(doseq [p [spinner cycle-counter scene]]
  (println (.getName (class p))))

(.attach (.getStateManager app) scene)
(.setShowSettings app false)
(.setSettings app (doto (AppSettings. true) (.setFrameRate 60)))
(.start app JmeContext$Type/Headless)
@stopped
(println "stopped after" @cycles "cycles")
