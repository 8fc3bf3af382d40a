/*
 * Feed holder that shows a single image. It inflates item_image_layout without attaching it to the
 * parent, and bind loads the item's image URL through Glide into the image view, showing the
 * launcher icon until the image arrives.
 */
package app.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.plyerabc.dentro.R;

import model.VideoItem;

public final class ImageItemViewHolder extends BaseViewHolder {

    private final ImageView imageView;

    public ImageItemViewHolder(ViewGroup parent) {
        super(inflateItem(parent));
        this.imageView = itemView.findViewById(R.id.image);
    }

    private static final View inflateItem(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_layout, parent, false);
    }

    @Override
    public void bind(VideoItem video) {
        Glide.with(this.itemView).load(video.getImageUrl()).placeholder(R.mipmap.ic_launcher).into(this.imageView);
    }
}
