/*
 * Shows a RecyclerView of image thumbnails, one per ContactInfo, loading each image with Glide
 * from the string returned by getPhone. GalleryTouchListener is attached to the RecyclerView on
 * its own. It turns taps and long presses on a child into ThumbnailClickListener calls that carry
 * the child view and its adapter position.
 */
package com.fenrara.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenrara.R;
import com.fenrara.model.ContactInfo;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ThumbnailHolder> {

    private List<ContactInfo> items;
    private Context context;

    public interface ThumbnailClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    public static class GalleryTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ThumbnailClickListener listener;

        public GalleryTouchListener(final Context context, final RecyclerView recyclerView, final ThumbnailClickListener listener) {
            this.listener = listener;

            // The detector is fed only from onInterceptTouchEvent, and its callbacks decide which
            // gestures count as a tap or a long press.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true here makes gestureDetector.onTouchEvent report true for the
                    // up event that ends a tap, and that is what triggers onItemClick below.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The detector reports only coordinates, so the row under the press point is
                    // looked up again here.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The detector sees an event only when a child lies under it and a listener exists,
            // because && stops before onTouchEvent is called otherwise.
            if (child != null && listener != null
                    && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(child, rv.getChildAdapterPosition(child));
            }
            // This always returns false, so the RecyclerView is never taken over and keeps
            // scrolling and delivering touches as usual.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    public GalleryAdapter(Context context, List<ContactInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ThumbnailHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public ThumbnailHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        }
    }

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_thumbnail, parent, false);
        return new ThumbnailHolder(view);
    }

    @Override
    public void onBindViewHolder(ThumbnailHolder holder, int position) {
        ContactInfo item = items.get(position);
        // thumbnail(0.5f) shows a half-size load first, and the loading drawable fills the view
        // until an image arrives. DiskCacheStrategy.ALL keeps both the source and the resized
        // images on disk.
        Glide.with(context).load(item.getPhone()).thumbnail(0.5f).crossFade().placeholder(R.drawable.loading).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(holder.thumbnail);
    }
}
