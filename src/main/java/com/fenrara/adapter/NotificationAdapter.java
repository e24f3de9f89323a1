/*
 * Fills each row of the shared patient row layout with an ExamItem2's description and a fixed
 * notification icon. The two views are cached in a NotificationViewHolder tag, so recycled rows
 * skip the lookups. The list given to the constructor replaces the empty default list and is read
 * on each call.
 */
package com.fenrara.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrara.R;
import com.fenrara.model.ExamItem2;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists ExamItem2 descriptions in the patient row layout. Unread items get a highlighted background.
 */
public class NotificationAdapter extends BaseAdapter {

    private final Context context;
    private List<ExamItem2> items = new ArrayList<ExamItem2>();

    public NotificationAdapter(List<ExamItem2> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    static class NotificationViewHolder {
        TextView nameView;
        ImageView iconView;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        NotificationViewHolder holder;

        // New rows reuse the patient list layout and its item_user_nombre and icon_folder views,
        // so that layout must keep those ids.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(context);
            view = inflater.inflate(R.layout.list_item_pacientes, viewGroup, false);
            holder = new NotificationViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.item_user_nombre);
            holder.iconView = (ImageView) view.findViewById(R.id.icon_folder);
            view.setTag(holder);
        } else {
            holder = (NotificationViewHolder) view.getTag();
        }

        ExamItem2 item = (ExamItem2) items.get(i);
        // Both branches set the background, so a recycled row that was unread does not keep its
        // highlight when it is bound to a read item.
        if (item.isRead())
            view.setBackgroundColor(Color.TRANSPARENT);
        else
            view.setBackgroundColor(context.getResources().getColor(R.color.colorSecundaryLight));
        holder.nameView.setText(item.getDescription());
        // The icon is reset on every bind, not only at inflation.
        holder.iconView.setImageResource(R.drawable.ic_menu_notification);

        return view;
    }
}
