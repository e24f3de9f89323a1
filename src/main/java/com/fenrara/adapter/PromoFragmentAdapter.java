package com.fenrara.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrara.R;
import com.fenrara.listeners.MainActionListener;
import com.fenrara.model.Promo;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Custom adapter class which binds Promo objects to custom ListView items
 */
@SuppressWarnings("ALL")
public class PromoFragmentAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final LayoutInflater inflater;
    private final ArrayList<Promo> items;
    /**
     * Taken from the context in the constructor. Image taps are forwarded to it.
     */
    private MainActionListener listener;

    /**
     * Constructor assigns inflater to initiate instances and properties.
     *
     * @param context  Context reference of parent Activity.
     * @param objects  ArrayList reference of Object that hold promo values.
     */
    public PromoFragmentAdapter(Context context, ArrayList<Promo> objects) {
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        items = objects;
        // The context must implement MainActionListener. Otherwise construction fails at once with
        // a ClassCastException carrying a readable message, rather than failing later on a tap.
        try {
            listener = (MainActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnListenerChangeFragment");
        }

        // Logs the whole list through toString every time an adapter is built.
        Log.i(PromoFragmentAdapter.class.getSimpleName() + "ADAPTER", objects.toString());
    }

    /**
     * Class holder for the promo view
     */
    class PromoViewHolder {
        final TextView dateView;
        final TextView titleView;
        final ImageView imageView;
        final TextView descriptionView;

        /**
         * View references are cached so don't have to be lookup on each binding.
         *
         * @param convertView View object reference
         */
        public PromoViewHolder(View convertView) {
            dateView = (TextView) convertView.findViewById(R.id.fecha_promo);
            titleView = (TextView) convertView.findViewById(R.id.title_promo);
            imageView = (ImageView) convertView.findViewById(R.id.img_promo);
            descriptionView = (TextView) convertView.findViewById(R.id.des_promo);
            // Bold is applied once, when the holder is created. Recycled rows keep it because
            // nothing here changes the typeface again.
            titleView.setTypeface(null, Typeface.BOLD);
        }
    }

    class PromoHeaderHolder {
        final TextView dateView;
        final TextView yearView;

        /**
         * View references are cached so don't have to be lookup on each binding.
         *
         * @param convertView View object reference
         */
        public PromoHeaderHolder(View convertView) {
            dateView = (TextView) convertView.findViewById(R.id.fecha);
            yearView = (TextView) convertView.findViewById(R.id.ano);
            dateView.setTypeface(null, Typeface.BOLD);
        }
    }

    /**
     * Gets a Promo object for a specific position.
     *
     * @param pos Position of the Promo to retrieve.
     *
     * @return Promo object at the given position.
     */
    @SuppressWarnings("unused")
    public Promo getPromo(int pos) {
        return items.get(pos);
    }

    /**
     * Provides an view for an AdapterView (ListView). Inflates a new view and
     * returns a view used to populate data.
     *
     * @param position    position of the item within the adapter's data set of the item whose view we want.
     * @param convertView (optional) view to reuse
     * @param parent      parent view the returned view will be attached to.
     *
     * @return A view which uses cached techniques to store usage of inflated
     *         objects for highest performance.The view will be for the data at the passed position. Is never null.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        PromoViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_promo, parent, false);
            viewHolder = new PromoViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PromoViewHolder) convertView.getTag();
        }

        // This is a substring test, so any date containing "null" blanks the row. All three fields
        // are cleared so a recycled row shows no leftover text.
        if (!items.get(position).getDate().contains("null")) {

            viewHolder.dateView.setText(items.get(position).getDate());

            viewHolder.titleView.setText(items.get(position).getTitle());

            viewHolder.descriptionView.setText(items.get(position).getDescription());
        } else {
            viewHolder.dateView.setText("");

            viewHolder.titleView.setText("");

            viewHolder.descriptionView.setText("");
        }

        // The image is loaded and made clickable only when the URL text does not contain "null".
        if (!items.get(position).getImageUrl().contains("null")) {
            viewHolder.imageView.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().displayImage(items.get(position).getImageUrl(), viewHolder.imageView);

            // position is final, so the handler reports the URL of the row it was bound for.
            // Rebinding the row replaces the handler.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.showPromoImage(items.get(position).getImageUrl());
                }
            });
        } else {
            viewHolder.imageView.setVisibility(View.GONE);
            viewHolder.imageView.setOnClickListener(null);
        }

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {
        PromoHeaderHolder viewHolder;
        //No view to reuse: inflate a new header
        if (view == null) {
            view = inflater.inflate(R.layout.list_header_promo, parent, false);
            viewHolder = new PromoHeaderHolder(view);
            view.setTag(viewHolder);
        } else {
            //Recycle existing view
            viewHolder = (PromoHeaderHolder) view.getTag();
        }

        // Headers follow the same "null" substring rule as rows, and both header fields are
        // cleared in that case.
        if (!items.get(position).getHeaderDate().contains("null")) {
            viewHolder.dateView.setText(items.get(position).getHeaderDate());

            viewHolder.yearView.setText(items.get(position).getYear());
        } else {
            viewHolder.dateView.setText("");

            viewHolder.yearView.setText("");
        }

        return view;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the char code of the header key's first character, e.g. "A" gives 65.
        // Rows with equal ids share a header. getHeaderKey() must be non-empty, or charAt(0)
        // throws.
        return items.get(position).getHeaderKey().charAt(0);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Promo itself, while getItemId returns only the position.
        return getPromo(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever items are inserted or removed.
        return position;
    }

}
