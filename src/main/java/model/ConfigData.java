/*
 * Remote config parsed from JSON, with display flags on and no terms URL by default; fields
 * missing from the JSON keep these defaults. parse never returns null: input that fails to parse
 * or parses to null gives a default config marked empty.
 */
package model;

import com.google.gson.Gson;

public final class ConfigData {
    private boolean showLikes = true;
    private boolean showDislikes = true;
    private boolean showShare = true;
    private boolean showAuthor = true;
    private String termsUrl = "";
    /**
     * Zero unless sent, which ConfigApplier treats as keeping the current expiry.
     */
    private long expiry;
    /**
     * Transient, so Gson neither reads nor writes it; only parse sets it.
     */
    private transient boolean empty;

    public static ConfigData parse(String raw) {
        ConfigData config = null;
        try {
            config = new Gson().fromJson(raw, ConfigData.class);
        } catch (RuntimeException e) {
        }
        if (config == null) {
            config = new ConfigData();
            config.empty = true;
        }
        return config;
    }

    public boolean isShowLikes() { return showLikes; }
    public boolean isShowDislikes() { return showDislikes; }
    public boolean isShowShare() { return showShare; }
    public boolean isShowAuthor() { return showAuthor; }
    public String getTermsUrl() { return termsUrl; }
    public long getExpiry() { return expiry; }
    public boolean isEmpty() { return empty; }
}
