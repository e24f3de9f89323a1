/*
 * Shows a service detail screen whose title, description, header image and optional file-type
 * checkboxes depend on an int service type passed in the arguments. The type is read in
 * `onCreate`, before `onCreateView` and `onViewCreated` branch on it. On submit, types 5 and 714
 * go straight to tooth selection. Type 712 first requires at least one checked box and passes the
 * checked labels. The instance is retained, so fields set in `onCreate` outlive a view rebuild.
 */
package com.fenrara.service.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrara.R;
import com.fenrara.listeners.MainActionListener;

import java.util.ArrayList;

public class MapServiceFragment extends Fragment implements View.OnClickListener {

    private ImageView headerImage;
    private TextView descriptionView, titleView;
    private int serviceType;
    private Button submitButton;
    private MainActionListener listener;
    /**
     * Matched by index with `optionIds`: entry i gives the label of the checkbox whose id is
     * `optionIds[i]`.
     */
    private static final int[] fileTypeStringIds = {
            R.string.file_type1,
            R.string.file_type2,
            R.string.file_type3,
    };
    private static final int[] optionIds = {
            R.id.opcion1,
            R.id.opcion2,
            R.id.opcion3,
    };

    /**
     * Has three slots, but only indices 0 and 1 are ever filled, and only for type 712. Any loop
     * over these checkboxes must stop at 2 and run only for that type.
     */
    private final CheckBox[] optionChecks = new CheckBox[optionIds.length];
    /**
     * Reused on every click and cleared at the start of `onClick`.
     */
    private final ArrayList<String> selectedOptions = new ArrayList<>();
    private Activity activity;
    private LinearLayout fileContainer;

    /**
     * The type is stored under "param1". A fragment built without this factory keeps `serviceType`
     * at 0, matches no branch, and its submit button does nothing.
     */
    public static MapServiceFragment newInstance(int serviceType) {
        MapServiceFragment fragment = new MapServiceFragment();
        Bundle args = new Bundle();
        args.putInt("param1", serviceType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_serv_map, container, false);

        headerImage = view.findViewById(R.id.header_map);
        descriptionView = view.findViewById(R.id.description_service);
        titleView = view.findViewById(R.id.title_service);
        fileContainer = view.findViewById(R.id.select_file);
        submitButton = view.findViewById(R.id.btn_submit);

        // Only type 712 adds checkboxes. For 5 and 714 the file container stays empty, though
        // `onViewCreated` still makes it visible.
        switch (serviceType) {
            case 712:
                for (int i = 0; i < 2; i++) {
                    // Uses `activity` set in `onCreate`. Inflating with a null parent drops the
                    // template root's layout attributes, so the container's defaults apply.
                    optionChecks[i] = (CheckBox) activity.getLayoutInflater().inflate(R.layout.template_checkbox, null);
                    optionChecks[i].setText(getResources().getString(fileTypeStringIds[i]));
                    optionChecks[i].setId(optionIds[i]);
                    fileContainer.addView(optionChecks[i]);
                }
                break;
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (MainActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnListenerChangeFragment");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            serviceType = getArguments().getInt("param1");
            getArguments().getStringArrayList("param2");
        }
        // A retained fragment is not recreated on a configuration change, so `onCreate` does not
        // run again. `onCreateView` does run again and re-adds the checkboxes to the new layout.
        setRetainInstance(true);
        activity = getActivity();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.menu_toolbar, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fileContainer.setVisibility(View.VISIBLE);
        switch (serviceType) {
            case 5:
                titleView.setText(getResources().getString(R.string.opcion5_nv1));
                descriptionView.setText(getResources().getString(R.string.opcion5_nv1_descripcion));
                headerImage.setImageResource(R.drawable.header_endodoncia);
                break;
            case 712:
                titleView.setText(getResources().getString(R.string.opcion7_nv3_2));
                descriptionView.setText(getResources().getString(R.string.opcion7_nv3_2_descripcion));
                headerImage.setImageResource(R.drawable.header_invivo);
                break;
            case 714:
                titleView.setText(getResources().getString(R.string.opcion7_nv3_4));
                descriptionView.setText(getResources().getString(R.string.opcion7_nv3_4_descripcion));
                headerImage.setImageResource(R.drawable.header_servicios);
                break;
        }
        submitButton.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        listener.goBack();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onClick(View v) {


        // Cleared before each attempt, so labels from an earlier click never carry over.
        selectedOptions.clear();

        switch (serviceType) {

            case 5:
                // Types 5 and 714 pass just the type to openToothSelection, with no selection check.
                listener.openToothSelection(serviceType);
                break;
            case 712:
                // If only the first box is checked, the list becomes that box's label and is
                // passed on. If neither is checked, the list stays empty and the toast below is
                // shown.
                for (int i = 0; i < 2; i++) {
                    if (optionChecks[i].isChecked())
                        selectedOptions.add(optionChecks[i].getText().toString());
                }
                if (selectedOptions.isEmpty()) {
                    Toast.makeText(getActivity(), "Debe hacer una selección", Toast.LENGTH_LONG).show();
                } else {
                    // The shared list is passed by reference, so a later click's clear also
                    // empties it for any receiver that keeps it.
                    listener.openToothSelection(serviceType, selectedOptions);
                }
                break;
            case 714:
                listener.openToothSelection(serviceType);
                break;
        }
    }

}
