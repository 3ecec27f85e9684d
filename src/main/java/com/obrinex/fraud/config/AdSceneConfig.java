package com.obrinex.fraud.config;

/**
 * Stand-in for the ad service's scene config: only names the scene that is handed to the ad loader.
 */
public class AdSceneConfig {

    /**
     * Scene 3 gives "scene_3"; any int, negative too, is accepted.
     */
    public static String get(int scene) {
        return "scene_" + scene;
    }
}
