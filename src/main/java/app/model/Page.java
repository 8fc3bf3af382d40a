/*
 * A page of feed items, exposed only through the getItems getter.
 */
package app.model;

import java.util.List;

import model.VideoItem;

public class Page {
    private List<VideoItem> items;

    public List<VideoItem> getItems() {
        return items;
    }
}
