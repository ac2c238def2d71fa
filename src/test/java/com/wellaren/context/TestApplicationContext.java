package com.wellaren.context;

import com.facebook.soloader.SoLoader;

/**
 * The app under Robolectric. The JVM has no folder of native libraries for the image library's
 * loader to look in, so the loader is put in its test mode first.
 */
public class TestApplicationContext extends ApplicationContext {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
