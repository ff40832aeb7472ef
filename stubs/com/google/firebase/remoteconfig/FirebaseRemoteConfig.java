package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config with no config server: the defaults, read from an XML
 * resource of entries (key, value), are the active values. A fetch completes successfully with
 * nothing new, so there is nothing to activate.
 */
public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private FirebaseRemoteConfigSettings configSettings =
            new FirebaseRemoteConfigSettings.Builder().build();

    /**
     * Unlike Firebase, which throws when no default FirebaseApp has been initialized, this stub
     * creates its single instance on the first call without any app setup.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null)
            instance = new FirebaseRemoteConfig();
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        configSettings = settings;
    }

    /**
     * Firebase's info also reports the fetch time and the last fetch status, but here it carries
     * only the settings.
     */
    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(configSettings);
    }

    public void setDefaults(int resourceId) {
        try (XmlResourceParser parser = applicationContext().getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                 event = parser.next()) {
                if (event == XmlPullParser.START_TAG)
                    tag = parser.getName();
                else if (event == XmlPullParser.END_TAG)
                    tag = null;
                else if (event == XmlPullParser.TEXT && "key".equals(tag))
                    key = parser.getText().trim();
                else if (event == XmlPullParser.TEXT && "value".equals(tag))
                    defaults.put(key, parser.getText().trim());
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Bad defaults resource " + resourceId, e);
        }
    }

    public long getLong(String key) {
        String value = defaults.get(key);
        return value == null ? 0 : Long.parseLong(value);
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        return new Task<>(true);
    }

    public boolean activateFetched() {
        return false;
    }

    /**
     * The running application, as Firebase finds it without being handed a context.
     */
    private static Context applicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No running application", e);
        }
    }
}
