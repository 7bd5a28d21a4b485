/*
 * Stand-in for React Native's com.facebook.react.bridge.ReactContext (react-native 0.20.1), with the
 * members that OverlaySecureModule and the React Native host call. In 0.20.1 getCurrentActivity() is
 * package-private, while the module (written for a newer React Native) reads it from another
 * package; here it is public. The host hands in its CatalystInstance and the resumed activity, as
 * the real host does; the build drops the library's own ReactContext class so that this one is used.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ReactContext extends ContextWrapper {
    private CatalystInstance catalystInstance;
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void initializeWithInstance(CatalystInstance instance) {
        catalystInstance = instance;
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        if (catalystInstance == null) {
            throw new RuntimeException("Trying to invoke JS before CatalystInstance has been set!");
        }
        return catalystInstance.getJSModule(jsInterface);
    }

    public void onResume(Activity activity) {
        // Only stores the activity; React Native also notifies its lifecycle listeners here.
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }
}
