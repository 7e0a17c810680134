/*
 * Runs process-wide setup once, when Android creates the Application and before any activity
 * starts: WebView process setup, then the ID and code managers, then OneSignalManager
 * registration, each given this Application.
 */
package com.lorlatia.voltratv;

import android.app.Application;

import com.lorlatia.voltratv.backend.QuavatecCodeManager;
import com.lorlatia.voltratv.backend.QuavatecIdManager;
import com.lorlatia.voltratv.playback.WebViewProcessInitializer;

/**
 * Application-level initializer for process-wide resources.
 */
public final class QuavatecMobileApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        WebViewProcessInitializer.initialize(this);
        QuavatecIdManager.initialize(this);
        QuavatecCodeManager.initialize(this);
        OneSignalManager.register(this);
    }
}
