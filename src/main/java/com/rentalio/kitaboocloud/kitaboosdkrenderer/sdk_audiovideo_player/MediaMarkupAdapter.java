/*
 * RecyclerView adapter that shows one row per content entry of a MediaTocParser: title, seek time
 * as mm:ss, description and a thumbnail loaded from local storage. Rows are inflated from
 * media_markup_item, and MediaHolder caches their views. Without a parser the list is empty, since
 * getItemCount returns 0 and no row is bound. When a click listener is set, tapping a row passes
 * that row's Content to it.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.sdk_audiovideo_player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdk_audiovideo_player.mediaparser.videoparser.Content;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdk_audiovideo_player.mediaparser.videoparser.MediaTocParser;

import java.io.File;

public class MediaMarkupAdapter extends RecyclerView.Adapter<MediaMarkupAdapter.MediaHolder> {

    private final Context mContext;
    /**
     * Thumbnail folder, set by every constructor.
     */
    private String mMediaThumbnailPath;
    private MediaTocParser videoTocParse;
    private OnMediaListItemClickListener mItemClickListner;

    /**
     * Only this constructor sets the click listener; the others leave it null until setListner is
     * called.
     */
    public MediaMarkupAdapter(Context context, String mediaThumbnailPath, MediaTocParser videoTocParse, OnMediaListItemClickListener mItemClickListner) {
        this.mContext = context;
        this.videoTocParse = videoTocParse;
        this.mMediaThumbnailPath = mediaThumbnailPath;
        this.mItemClickListner = mItemClickListner;
    }

    public void setListner (OnMediaListItemClickListener listner) {
        this.mItemClickListner = listner;
    }

    public MediaMarkupAdapter(Context context, String mediaThumbnailPath, MediaTocParser videoTocParse) {
        this.mContext = context;
        this.videoTocParse = videoTocParse;
        this.mMediaThumbnailPath = mediaThumbnailPath;
    }

    /**
     * Sets no parser, so this adapter shows no rows.
     */
    public MediaMarkupAdapter(Context context, String mediaThumbnailPath) {
        this.mContext = context;
        this.mMediaThumbnailPath = mediaThumbnailPath;
    }

    @Override
    public MediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.media_markup_item, parent, false);
        return new MediaHolder(view);
    }

    @Override
    public void onBindViewHolder(MediaHolder holder, final int position) {

        if (videoTocParse != null) {
            // Rows bound while the listener is null get no click handler from this call.
            if (mItemClickListner != null)
                holder.bind(videoTocParse.getContent().get(position), mItemClickListner);

            // The fraction is dropped and hours are not shown: "3725.7" gives 3725 s, shown as
            // 62:05.
            int totalSeconds = (int) Float.parseFloat(videoTocParse.getContent().get(position).getSeekTime());
            int seconds = totalSeconds % 60;
            int minutes = totalSeconds / 60;

            holder.tv_media_title.setText(videoTocParse.getContent().get(position).getTitle());
            // String.format pads to at least two digits; three-digit minutes print in full.
            holder.tv_media_time.setText("Time : " + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
            holder.tv_media_description.setText(videoTocParse.getContent().get(position).getDescription());
            // The path is the thumbnail folder plus '/' plus the entry's chapter image name; a
            // null folder makes the prefix the text "null".
            File localThumbnailFile = new File(mMediaThumbnailPath + "/" + videoTocParse.getContent().get(position).getChapterImageURL());
            // If the file is missing, the image view is cleared.
            if (localThumbnailFile.exists()) {
                // Decoded at full size on the calling thread, on every bind of the row.
                Bitmap bitmap = BitmapFactory.decodeFile(localThumbnailFile.getAbsolutePath());
                holder.iv_media_image.setImageBitmap(bitmap);
            } else {
                holder.iv_media_image.setImageDrawable(null);
            }
        }

    }

    @Override
    public int getItemCount() {
        // This count bounds position in onBindViewHolder, so get(position) stays in range.
        return videoTocParse != null ? videoTocParse.getContent().size() : 0;
    }

    /**
     * Holds the row's four views, looked up once per inflated row.
     */
    public class MediaHolder extends RecyclerView.ViewHolder {

        private TextView tv_media_title, tv_media_time, tv_media_description;
        private ImageView iv_media_image;

        public MediaHolder(View itemView) {
            super(itemView);

            iv_media_image = (ImageView) itemView.findViewById(R.id.iv_media_image);
            tv_media_title = (TextView) itemView.findViewById(R.id.tv_media_title);
            tv_media_time = (TextView) itemView.findViewById(R.id.tv_media_time);
            tv_media_description = (TextView) itemView.findViewById(R.id.tv_media_description);

        }

        /**
         * Replaces the row's click handler; the click passes the Content given here, so it follows
         * the latest bind.
         */
        public void bind(final Content content, final OnMediaListItemClickListener mItemClickListner) {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListner.changeProgressOnMediaItemClick(content);
                }
            });


        }
    }
}
