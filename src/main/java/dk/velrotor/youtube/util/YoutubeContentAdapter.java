/*
 * Feeds a list of YoutubeContentItem objects into a RecyclerView, showing each clip's thumbnail
 * and title. onCreateViewHolder inflates the compact or the full item layout, depending on the
 * flag given at construction. The holder caches the title, thumbnail and container views.
 * onBindViewHolder hands each item to bindItem, which sets the title, sizes the thumbnail and
 * loads it with Glide. It also makes a tap on the item open YoutubeDialogActivity for that item's
 * video id.
 */
package dk.velrotor.youtube.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrotor.reader.base.utils.UIHelper;
import com.velrotor.reader.base.view.AspectImageView;

import generated.youtube.res.YoutubeLayoutIds;
import generated.youtube.res.YoutubeViewIds;

import java.util.List;

/**
 * List adapter for the youtube content items, showing the youtube thumbnail and the title of each clip.
 */
public class YoutubeContentAdapter extends RecyclerView.Adapter<YoutubeContentAdapter.YoutubeContentViewHolder> {

    private final Context context;
    private final List<YoutubeContentItem> items;
    /**
     * Fixed at construction, this flag picks the layout for every holder this adapter creates.
     */
    private final boolean compact;

    public YoutubeContentAdapter(Context context, List<YoutubeContentItem> items, boolean compact) {
        this.items = items;
        this.context = context;
        this.compact = compact;
    }
    /**
     * The extra key must match the one YoutubeDialogActivity.onCreate reads. No timestamp extra is
     * added, so playback starts at zero.
     */
    private void openVideo(YoutubeContentItem item, View view) {
        final Intent intent = new Intent();
        intent.setClass(context, YoutubeDialogActivity.class);
        intent.putExtra("YOUTUBE_VIDEO_ID_DIALOG", item.getVideoId());
        context.startActivity(intent);
    }

    private void bindItem(final YoutubeContentItem item, YoutubeContentViewHolder holder) {
        holder.titleView.setText(item.getTitle());
        // Sizing only applies when the layout's thumbnail view is an AspectImageView.
        if (holder.thumbnailView instanceof AspectImageView) {
            // The item's own size is used only when both sides are positive. A 480 by 360
            // thumbnail gives 4:3, while the -1 defaults set by YoutubeContentItem for a missing
            // size fall back to 16:9.
            if (item.getVideoImageWidth() > 0 && item.getVideoImageHeight() > 0) {
                ((AspectImageView) holder.thumbnailView).setAspectRatio(item.getVideoImageWidth(), item.getVideoImageHeight());
            } else {
                ((AspectImageView) holder.thumbnailView).setAspectRatio(16, 9);
            }
        }

        // The play icon must sit inside the item container. Its drawable is tinted again on every
        // bind.
        Drawable placeholder =  ((ImageView) holder.containerLayout.findViewById(YoutubeViewIds.playIcon)).getDrawable();
        UIHelper.tintDrawable(placeholder);
        // Glide fades the loaded thumbnail in over 400 milliseconds.
        Glide.with(context).load(item.getVideoImageThumb())
                .transition(new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade(400))
                .into(holder.thumbnailView);

        // The listener is replaced on each bind, so a recycled holder opens the item it was last
        // bound to.
        holder.containerLayout.setOnClickListener(view -> openVideo(item, view));
    }

    @Override
    public void onBindViewHolder(YoutubeContentViewHolder holder, int position) {
        // The position must lie within the list, or get throws.
        YoutubeContentItem item = items.get(position);
        bindItem(item, holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public YoutubeContentViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
        View itemView;
        if (compact) {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(
                    YoutubeLayoutIds.compactListItem, viewGroup, false);
        } else {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(
                    YoutubeLayoutIds.listItem, viewGroup, false);
        }
        return new YoutubeContentViewHolder(itemView);
    }

    public static class YoutubeContentViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final ImageView thumbnailView;
        private final ConstraintLayout containerLayout;

        public YoutubeContentViewHolder(View view) {
            super(view);
            // Both item layouts must contain the title, thumbnail and container ids; otherwise
            // these fields are null and bindItem fails.
            titleView = (TextView) view.findViewById(YoutubeViewIds.title);
            thumbnailView = (ImageView) view.findViewById(YoutubeViewIds.thumbnail);
            containerLayout = (ConstraintLayout) view.findViewById(YoutubeViewIds.itemContainer);
        }

    }
}
