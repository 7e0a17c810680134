package com.lorlatia.voltratv.start;

import com.lorlatia.voltratv.StandInServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command (README, "Start"): starts the stand-in, then runs {@link AppSession} for the
 * phone or TV app under Robolectric, which reads typed commands on standard input.
 *
 * <p>System properties (the pom passes them on): start.application and start.activity replace
 * the app's Application and launcher activity, start.qualifiers its screen; start.config picks the
 * stand-in's remote config variant; start.dir keeps the app's data between runs, start.fresh=true
 * starts without it.
 */
public final class Start {
    private Start() {}

    public static void main(String[] args) {
        String app = args.length > 0 ? args[0] : "";
        switch (app) {
            case "phone":
                setDefault("start.application", "com.lorlatia.voltratv.QuavatecMobileApplication");
                setDefault("start.activity", "com.lorlatia.voltratv.SplashActivity");
                // Robolectric's default screen, as in the tests: a portrait phone
                setDefault("start.qualifiers", "");
                break;
            case "tv":
                setDefault("start.application", "com.lorlatia.voltratv.tv.QuavatecTvApplication");
                setDefault("start.activity", "com.lorlatia.voltratv.tv.SplashActivity");
                // a 1080p television in landscape
                setDefault("start.qualifiers", "w960dp-h540dp-land-television");
                break;
            default:
                System.out.println("usage: ./start phone|tv [fresh]");
                System.exit(2);
        }
        System.setProperty("start.device", app);
        for (String key : new String[]{"start.application", "start.activity"}) {
            String name = System.getProperty(key);
            try {
                Class.forName(name, false, Start.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                System.out.println(name + " is not in the build yet (pom.xml's waiting list);"
                        + " -D" + key + "=<class> starts another one");
                System.exit(2);
            }
        }
        StandInServer.ensureStarted();
        String config = System.getProperty("start.config", "");
        if (!config.isEmpty()) StandInServer.useConfig(config);
        Result result = JUnitCore.runClasses(AppSession.class);
        for (Failure failure : result.getFailures()) {
            // the session's classes live in Robolectric's sandbox: compare by name
            if (!failure.getException().getClass().getName().equals(AppSession.Crash.class.getName())) {
                System.out.println("!! the session failed:");
                failure.getException().printStackTrace(System.out);
            }
        }
        System.out.flush();
        // the app's own threads may still run: end the process (the stand-in goes with it)
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static void setDefault(String key, String value) {
        String given = System.getProperty(key);
        if (given == null || given.isEmpty()) System.setProperty(key, value);
    }
}
