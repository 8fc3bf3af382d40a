/*
 * Application that builds the shared network API and event emitter at process start and tracks
 * foreground sessions through activity callbacks. It holds the config-driven display flags and
 * expiry, plus the advertising ID and referrer session set from outside, and derives values from
 * them: a per-install ID kept in the settings preferences, a click id, epoch seconds and a SHA-256
 * hash. prefs, api and events are set only in onCreate, so the getters need it to have run.
 */
package app.session;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;

import app.config.SettingsStorage;
import app.network.RemoteApi;
import app.network.RemoteApiFactory;

import events.EventEmitter;

import java.util.UUID;

import okio.ByteString;

import prefs.SdkPrefs;

public class AppSession extends Application implements Application.ActivityLifecycleCallbacks {
    public static final Companion companion = new Companion();

    /**
     * No expiry until a config sets a positive one through ConfigApplier.
     */
    private long expiry = Long.MAX_VALUE;
    private String gaid = "";
    private SdkPrefs.Session session;
    private boolean showLikes = true, showDislikes = true, showShare = true, showAuthor = true;
    private SharedPreferences prefs;
    private RemoteApi api;
    private EventEmitter events;
    /**
     * started counts visible activities; returns starts at -1 so the first foreground counts as
     * zero returns.
     */
    private int started, returns = -1;
    private long since;

    public static final class Companion {
        private static final String KEY = "dentro";

        public String baseUrl() {
            return System.getProperty("dentro.base.url", "http://localhost:8080");
        }

        // "/kk.x?a=1" -> "kk.x?a=1&sign=" + sha256hex(KEY + "/kk.x?a=1")
        public String sign(String pathAndQuery) {
            // Needs a leading slash, which is cut from the result, and an existing query, since
            // the signature joins with &.
            return pathAndQuery.substring(1) + "&sign=" + sha256(KEY + pathAndQuery);
        }
    }

    static String sha256(String s) {
        // Lowercase hex of the SHA-256 digest over UTF-8 bytes, always 64 characters.
        return ByteString.encodeUtf8(s).sha256().hex();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = new SettingsStorage(this).getPrefs();
        api = RemoteApiFactory.INSTANCE.create(this);
        // events needs api, so api is created first.
        events = new EventEmitter(api);
        registerActivityLifecycleCallbacks(this);
        // A missing ID means a first run: the ID is created once and the first open is reported
        // before the session open.
        if (!prefs.contains("kkid")) {
            prefs.edit().putString("kkid", UUID.randomUUID().toString()).apply();
            events.firstOpen();
        }
        events.sessionOpen();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the 0-to-1 transition starts a session: the first start sets returns to 0 and sends
        // nothing, the next foreground sends 1.
        if (started++ == 0) {
            since = SystemClock.elapsedRealtime();
            if (++returns > 0) events.sessionReturn(returns);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // When the last visible activity stops, reports foreground time in seconds, e.g. 90500 ms
        // gives 90.5.
        if (--started == 0) events.sessionTime((SystemClock.elapsedRealtime() - since) / 1000.0);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle state) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle state) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    public RemoteApi getApi() { return api; }
    public EventEmitter getEvents() { return events; }
    public long getExpiry() { return expiry; }
    public void setExpiry(long expiry) { this.expiry = expiry; }
    public void setGaid(String gaid) { this.gaid = gaid; }
    public void setSession(SdkPrefs.Session session) { this.session = session; }
    public boolean showLikes() { return showLikes; }
    public boolean showDislikes() { return showDislikes; }
    public boolean showShare() { return showShare; }
    public boolean showAuthor() { return showAuthor; }
    public void setShowLikes(boolean value) { showLikes = value; }
    public void setShowDislikes(boolean value) { showDislikes = value; }
    public void setShowShare(boolean value) { showShare = value; }
    public void setShowAuthor(boolean value) { showAuthor = value; }

    public String kkId() { return prefs.getString("kkid", ""); }
    public String pkg() { return getPackageName(); }
    // A later start skips the referrer, so the click id stored by SdkPrefs.saveConfig stands in.
    public String clickId() { return session != null ? session.getClickId() : prefs.getString("click_id", ""); }
    public String format() { return "json"; }
    /**
     * Whole seconds, truncated: 12999 ms gives 12.
     */
    public String time() { return String.valueOf(System.currentTimeMillis() / 1000); }
    /**
     * Changes once setGaid replaces the empty default.
     */
    public String hash() { return sha256(kkId() + gaid); }
    public String userAgent() { return pkg() + "/" + version(); }

    public String version() {
        String name = null;
        try {
            name = getPackageManager().getPackageInfo(pkg(), 0).versionName;
        } catch (Exception e) {
        }
        // Falls back to 1.0 when the lookup throws or has no version name.
        return name != null ? name : "1.0";
    }
}
