/*
 * Binds ExamResult rows to a ListView, showing each one's name, id and status in a three-text row.
 * Each row view is inflated once, and its text views are cached in an ExamViewHolder stored as the
 * view's tag, so a recycled row only has its text rebound. The int mode chosen at construction
 * decides how rows whose name is the text "null" are shown. The list passed in is read directly on
 * every call, so changes to it show once the list view next asks for rows.
 */
package com.fenrara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrara.R;
import com.fenrara.model.ExamResult;

import java.util.ArrayList;
import java.util.List;

public class ExamSearchAdapter extends BaseAdapter {

    private static final String TAG = ExamSearchAdapter.class.getSimpleName();
    private final Context context;
    private List<ExamResult> items = null;
    private ArrayList<ExamResult> allItems;
    /**
     * getView tests only the values 1 and 2.
     */
    private int mode;

    public ExamSearchAdapter(Context context, List<ExamResult> items, int mode) {
        this.items = items;
        this.context = context;
        allItems = new ArrayList<>();
        allItems.addAll(items);
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are the positions, so an item's id changes if the list is reordered.
        return i;
    }

    static class ExamViewHolder {
        TextView nameView;
        TextView idView;
        TextView statusView;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ExamViewHolder holder;

        // A null view means no row is available for reuse. The new row is inflated detached from
        // the parent (false), so the parent's layout params apply. Its holder is then saved as the
        // tag for later reuse.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(context);
            view = inflater.inflate(R.layout.list_item_pacientes, viewGroup, false);
            holder = new ExamViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.item_user_nombre);
            holder.idView = (TextView) view.findViewById(R.id.item_user_id);
            holder.statusView = (TextView) view.findViewById(R.id.item_estado_exam);
            view.setTag(holder);
        } else {
            holder = (ExamViewHolder)view.getTag();
        }

        ExamResult patient = (ExamResult) items.get(i);
        // Placeholder handling is triggered only by the exact text "null". getName() must not
        // return null, or equals throws.
        if (patient.getName().equals("null")) {
            if (mode == 1) {
                holder.nameView.setText("Paciente no encontrado");
                holder.idView.setText(String.valueOf(patient.getId()));
                holder.statusView.setText(String.valueOf(patient.getStatus()));
            } else if (mode == 2) {
                // Mode 2 writes its placeholder only when this is the only row; beside other rows
                // such a row shows no name. Modes other than 1 and 2 leave such a row's views
                // unchanged.
                if (getCount() == 1) {
                    holder.nameView.setText("No tiene pacientes registrados");
                    holder.idView.setText(String.valueOf(patient.getId()));
                    holder.statusView.setText(String.valueOf(patient.getStatus()));
                } else {
                    holder.nameView.setText("");
                    holder.idView.setText(String.valueOf(patient.getId()));
                    holder.statusView.setText(String.valueOf(patient.getStatus()));
                }

            }
        }
        else {
            holder.nameView.setText(patient.getName());
            holder.idView.setText(String.valueOf(patient.getId()));
            holder.statusView.setText(String.valueOf(patient.getStatus()));
        }

        return view;
    }
}
