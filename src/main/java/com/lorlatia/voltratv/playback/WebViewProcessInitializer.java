/*
 * Gives each secondary app process its own WebView data directory on API 28 and later, using a
 * suffix taken from the process name, while the main process keeps the default. It must run before
 * any WebView is created in the process.
 */
package com.lorlatia.voltratv.playback;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

public final class WebViewProcessInitializer {
    private WebViewProcessInitializer() {
    }

    public static void initialize(Application application) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
            return;
        String processName = Application.getProcessName();
        String packageName = application.getPackageName();
        if (TextUtils.isEmpty(processName) || packageName.equals(processName))
            return;
        String packageProcessPrefix = packageName + ":";
        // Example: "<package>:player" gives "player"; a name without that prefix gets separators
        // replaced, so "a:b/c" becomes "a_b_c".
        String suffix = processName.startsWith(packageProcessPrefix)
                ? processName.substring(packageProcessPrefix.length())
                : processName.replace(':', '_').replace('/', '_').replace('\\', '_');
        WebView.setDataDirectorySuffix(TextUtils.isEmpty(suffix) ? "secondary" : suffix);
    }
}
