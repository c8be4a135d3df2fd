/*
 * Stand-in for the ad service's settings, which are not rebuilt here: only the placement that
 * the screens name.
 */
package com.peltavex.fashion.beard.ideas.glasses.art.style.girl.Mustache;

public final class AdConfig {

    private AdConfig() {
    }

    public enum Placement {
        CONTENT
    }
}
