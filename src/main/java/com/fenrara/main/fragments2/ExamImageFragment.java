/*
 * Displays one exam image, given by URL, in a zoomable image view. newInstance stores the URL in
 * the arguments, onCreate reads it back into imageUrl, and onCreateView hands it to the shared
 * ImageLoader, which loads the image into the view. The instance is retained across configuration
 * changes, and the toolbar menu sends every item to the host's onBack.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrara.R;
import com.fenrara.listeners.PatientListener;
import com.fenrara.view.TouchImageView;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ExamImageFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ExamImageFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";

    /**
     * Host activity, held between onAttach and onDetach.
     */
    private PatientListener listener;

    /**
     * Read from the arguments in onCreate; it stays null when no arguments were set, and that null
     * is what the loader receives.
     */
    private String imageUrl;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ExamImageFragment.
     */
    public static ExamImageFragment newInstance(String url) {
        // The URL travels in the arguments, so when the framework recreates the fragment through
        // the empty constructor the URL is still restored.
        ExamImageFragment fragment = new ExamImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, url);
        fragment.setArguments(args);
        return fragment;
    }

    public ExamImageFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_image_exam, container, false);

        TouchImageView touchImageView = (TouchImageView) v.findViewById(R.id.img_exam);

        // onCreate has already run before onCreateView, so imageUrl is set by this point.
        ImageLoader.getInstance().displayImage(imageUrl, touchImageView);

        return v;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // The host must implement PatientListener, or attaching fails with a
            // ClassCastException.
            listener = (PatientListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnListenerChangeFragment");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imageUrl = getArguments().getString(ARG_PARAM1);
        }
        // A retained instance survives rotation, so onCreate does not run again and imageUrl keeps
        // its value while the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.menu_toolbar, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        listener.onBack();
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
}
