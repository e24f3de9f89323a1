/*
 * Shows Patient entries as rows with a name and the value from getCi, using the single-patient row
 * layout. Each inflated row keeps its two text views in a PatientItemHolder tag. getView rebinds
 * both views on every call.
 */
package com.fenrara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrara.R;
import com.fenrara.model.Patient;

import java.util.List;

public class PatientListAdapter extends BaseAdapter {

    private static final String TAG = PatientListAdapter.class.getSimpleName();
    private final Context context;
    /**
     * Holds the caller's list itself. getCount and getView read it on each call, so it must not be
     * null.
     */
    private List<Patient> patients = null;

    public PatientListAdapter(Context context, List<Patient> patients) {
        this.context = context;
        this.patients = patients;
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

    static class PatientItemHolder {
        TextView nameView;
        TextView ciView;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        PatientItemHolder holder;

        // The null check tells a fresh row, which needs inflation and a holder, from a recycled
        // one whose holder is already stored as its tag.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(context);
            view = inflater.inflate(R.layout.list_item_paciente, viewGroup, false);
            holder = new PatientItemHolder();
            holder.nameView = (TextView) view.findViewById(R.id.item_user_nombre);
            holder.ciView = (TextView) view.findViewById(R.id.item_user_ci);
            view.setTag(holder);
        } else {
            holder = (PatientItemHolder)view.getTag();
        }

        Patient patient = (Patient) patients.get(i);
        // Names containing the text "null" blank the row, so a recycled row shows no leftover text.
        if (!patient.getName().contains("null")) {
            holder.nameView.setText(patient.getName());
            holder.ciView.setText(patient.getCi());
        } else {
            holder.nameView.setText("");
            holder.ciView.setText("");
        }

        return view;
    }
}
