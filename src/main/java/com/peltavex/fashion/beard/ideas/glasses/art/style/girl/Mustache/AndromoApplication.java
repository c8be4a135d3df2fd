package com.peltavex.fashion.beard.ideas.glasses.art.style.girl.Mustache;

import android.app.Application;

/**
 * The app's Application. It keeps the running instance for code that has no context at hand.
 */
public class AndromoApplication extends Application {

    private static AndromoApplication instance;

    /**
     * Returns the running Application.
     */
    public static AndromoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
