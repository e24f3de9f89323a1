/*
 * Binds ExamItem entries to rows of the patient layout, showing a name, an id, a file count and a
 * folder icon. Views are looked up once per inflated row and kept in a PatientViewHolder tag.
 * Later calls for recycled rows reuse the holder and overwrite every field, so no text from an
 * earlier item survives.
 */
package com.fenrara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrara.R;
import com.fenrara.model.ExamItem;

import java.util.ArrayList;
import java.util.List;

public class PatientAdapter extends BaseAdapter {

    private static final String TAG = ExamSearchAdapter.class.getSimpleName();
    private final Context context;
    /**
     * The constructor replaces this empty list with its argument, which is used directly and not
     * copied.
     */
    private List<ExamItem> patients = new ArrayList<>();

    public PatientAdapter(List<ExamItem> patients, Context context) {
        this.patients = patients;
        this.context = context;
    }

    @Override
    public int getCount() {
        return patients.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    static class PatientViewHolder {
        TextView nameView;
        TextView idView;
        TextView folderNumView;
        ImageView iconView;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        PatientViewHolder holder;

        // The row is inflated detached from the parent (false) and tagged with its holder, so
        // later calls can recover the holder with getTag.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(context);
            view = inflater.inflate(R.layout.list_item_pacientes, viewGroup, false);
            holder = new PatientViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.item_user_nombre);
            holder.folderNumView = (TextView) view.findViewById(R.id.item_folder_num);
            holder.idView = (TextView) view.findViewById(R.id.item_user_id);
            holder.iconView = (ImageView) view.findViewById(R.id.icon_folder);
            view.setTag(holder);
        } else {
            holder = (PatientViewHolder)view.getTag();
        }

        ExamItem patient = (ExamItem) patients.get(i);
        holder.nameView.setText(patient.getName());
        // Passing the count and the id through String.valueOf makes setText receive text, never
        // the setText(int) resource-id overload.
        holder.folderNumView.setText(String.valueOf(patient.getFileCount()));
        holder.idView.setText(String.valueOf(patient.getId()));
        holder.iconView.setImageResource(R.drawable.ic_folder);

        return view;
    }
}
