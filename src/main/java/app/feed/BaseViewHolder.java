/*
 * Abstract RecyclerView holder for feed items: subclasses must implement bind for a VideoItem,
 * while the attach, detach and recycle hooks do nothing by default.
 */
package app.feed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import model.VideoItem;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    public abstract void bind(VideoItem video);

    public void onAttached() {
    }

    public void onDetached() {
    }

    public void onRecycled() {
    }

}
