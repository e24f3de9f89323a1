/*
 * Shows one notification text passed in at creation. newInstance stores the text in the arguments,
 * onCreate reads it, onCreateView finds the TextView and onViewCreated writes the text into it, so
 * the text is set only once both the arguments and the view are available. The toolbar menu is
 * enabled once the activity exists, and every item sends the host back.
 */
package com.fenrara.main.fragments2;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrara.R;
import com.fenrara.listeners.PatientListener;

/**
 * A simple {@link Fragment} subclass.
 */
public class NotificationFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";

    /**
     * Null when the fragment has no arguments; the TextView then shows nothing.
     */
    private String notificationText;

    private PatientListener listener;
    /**
     * Bound in onCreateView and filled in onViewCreated.
     */
    private TextView notificationView;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment NotificationFragment.
     */
    public static NotificationFragment newInstance(String text) {
        NotificationFragment fragment = new NotificationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, text);
        fragment.setArguments(args);
        return fragment;
    }

    public NotificationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.activity_notification, container, false);

        notificationView = (TextView) v.findViewById(R.id.noti);

        return v;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // The host must implement PatientListener; otherwise attaching fails with a
            // ClassCastException that names the host.
            listener = (PatientListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnListenerHome");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            notificationText = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first leaves only the toolbar menu's items.
        menu.clear();
        inflater.inflate(R.menu.menu_toolbar, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so a rebuilt view gets the same text from the field.
        notificationView.setText(notificationText);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item counts as back.
        listener.onBack();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }
}
