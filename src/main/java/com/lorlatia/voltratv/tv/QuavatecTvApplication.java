/*
 * Runs process-wide setup when the app starts and passes system memory signals to the shared image
 * loader. onCreate first initializes the web view process. On API 28 and below it then installs
 * the bundled Conscrypt TLS provider and makes its socket factory the HttpsURLConnection default.
 * Only after that does it initialize the id and code managers, so they start with the chosen TLS
 * stack in place. The memory callbacks either pass the trim level to RemoteImageLoader or clear
 * its memory cache.
 */
package com.lorlatia.voltratv.tv;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.lorlatia.voltratv.backend.QuavatecCodeManager;
import com.lorlatia.voltratv.backend.QuavatecIdManager;
import com.lorlatia.voltratv.playback.WebViewProcessInitializer;
import com.lorlatia.voltratv.tv.movies.RemoteImageLoader;

import java.security.Provider;
import java.security.Security;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.conscrypt.Conscrypt;

/** Process-level TV initialization. */
public final class QuavatecTvApplication extends Application {
    private static final String LOG_TAG = "QuavatecTvTls";

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialize the web view process as early as possible.
        WebViewProcessInitializer.initialize(this);
        // VERSION_CODES.P is API 28, so releases up to and including it get the bundled provider,
        // while newer ones keep the platform provider.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            installCurrentTlsProvider();
        } else {
            Log.i(LOG_TAG, "Using the platform TLS provider");
        }
        QuavatecIdManager.initialize(this);
        QuavatecCodeManager.initialize(this);
    }

    private void installCurrentTlsProvider() {
        try {
            Provider conscryptProvider = Conscrypt.newProvider();
            // Put the bundled provider first so it is preferred over the
            // older platform TLS implementation.
            Security.insertProviderAt(conscryptProvider, 1);

            // The context is created from the Conscrypt provider object itself, so the default
            // socket factory uses it regardless of provider order.
            SSLContext sslContext = SSLContext.getInstance("TLS", conscryptProvider);
            // Null key managers, trust managers and random source make init fall back to the
            // default implementations.
            sslContext.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            Log.i(LOG_TAG, "Bundled Conscrypt TLS provider installed");
        } catch (Exception | LinkageError exception) {
            Log.e(LOG_TAG, "Unable to install bundled TLS provider", exception);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        RemoteImageLoader.getInstance().trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        RemoteImageLoader.getInstance().clearMemoryCache();
        super.onLowMemory();
    }
}
