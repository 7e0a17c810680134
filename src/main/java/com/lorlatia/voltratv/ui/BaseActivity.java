package com.lorlatia.voltratv.ui;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.AppUtils;
import unnamed.TimeValidator;

/**
 * Base activity with helpers for safely launching activities
 * and for warning about an incorrect device clock.
 */
public abstract class BaseActivity extends AppCompatActivity {


    /**
     * Warns the user when the device date/time looks incorrect, which leads to SSL errors.
     */
    private void checkSSLConfiguration() {
        // Any exception is swallowed so that the clock check can never stop the activity from
        // being created.
        try {
            // Check device time validity
            String error = null; 
            if (TimeValidator.isDeviceTimeIncorrect()) {
                int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
                error = "Device date/time is incorrect (Year: " + year + "). Please enable automatic date/time in Settings to avoid SSL errors.";
            }
            
            if (error != null) {

                // Show toast unless warnings are suppressed
                if (!TimeValidator.suppressWarnings) {
                    final String finalError = error;
                    android.widget.Toast.makeText(this, finalError, android.widget.Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Apply saved locale before any UI is inflated
        android.content.SharedPreferences prefs = getSharedPreferences(
                "quavatec_language",
                android.content.Context.MODE_PRIVATE
        );
        // The empty default means no language was chosen, and the system locale is kept.
        String savedTag = prefs.getString("language_tag", "");
        if (savedTag != null && !savedTag.isEmpty()) {
            // This runs before super.onCreate so the first layout inflation already uses the saved
            // locale.
            AppUtils.applyLanguage(savedTag);
        }
        // Give an intent without a component an explicit one pointing at this activity
        try {
            android.content.Intent incoming = getIntent();
            // An implicit intent is replaced by a copy naming this class. The copy keeps the
            // action, data and extras, so the activity reads the same values.
            if (incoming != null && incoming.getComponent() == null) {
                android.content.Intent target = new android.content.Intent(incoming);
                target.setClassName(this, getClass().getName());
                setIntent(target);
            }
        } catch (Exception e) {
        }
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate because a Toast needs an initialised context.
        checkSSLConfiguration();
    }

    

    /**
     * Failures are swallowed on both attempts, so the caller gets no signal if nothing starts.
     */
    public void safeStartActivity(Class<?> cls, android.os.Bundle extras) {
        try {
            android.content.Intent intent = new android.content.Intent(this, cls);
            // Ensure explicit component for same-package targets
            intent.setClassName(this, cls.getName());
            if (extras != null) {
                intent.putExtras(extras);
            }
            startActivity(intent);
            // The return keeps the fallback from starting a second copy of the activity.
            return;
        } catch (Exception e) {
        }
        // Fallback: try package-only lookup
        try {
            android.content.Intent intent = new android.content.Intent();
            intent.setClassName(getPackageName(), cls.getName());
            if (extras != null) {
                intent.putExtras(extras);
            }
            startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public void safeStartActivity(Class<?> cls) {
        safeStartActivity(cls, null);
    }

    public void safeStartActivity(android.content.Intent intent) {
        // A null intent is ignored rather than passed to startActivity.
        if (intent == null) return;
        try {
            startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
