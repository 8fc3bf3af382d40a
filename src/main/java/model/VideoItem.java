/*
 * One feed entry read from JSON, with every text field defaulting to empty. liked and reported are
 * transient, so Gson skips them and they live only in memory on this object. equals is not
 * overridden, so lists compare items by identity.
 */
package model;

public class VideoItem {
    private String id = "";
    private String url = "";
    private String imageUrl = "";
    private String shareUrl = "";
    private String author = "";
    private String description = "";
    private String likes = "";
    private long playbackPosition;
    private transient boolean liked;
    private transient boolean reported;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getAuthor() {
        return author;
    }

    public String getDescription() {
        return description;
    }

    public String getLikes() {
        return likes;
    }

    /**
     * likes is the one JSON field with a setter, so a displayed count can change in place.
     */
    public void setLikes(String likes) {
        this.likes = likes;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    public long getPlaybackPosition() {
        return playbackPosition;
    }
}
