/*
 * Shows a single exam image in a TouchImageView, loading the URL passed under "param1" through
 * Universal Image Loader's shared instance. onCreate reads the URL before onCreateView starts the
 * load. The host must implement MainActionListener, and every options item calls its goBack.
 */
package com.fenrara.exams;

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
import com.fenrara.listeners.MainActionListener;
import com.fenrara.view.TouchImageView;

public class ExamImageFragment extends Fragment {

    private MainActionListener listener;
    private String imageUrl;

    /**
     * The URL is kept in the arguments Bundle so it is still there when the framework re-creates
     * the fragment.
     */
    public static ExamImageFragment newInstance(String param1) {
        ExamImageFragment fragment = new ExamImageFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    public ExamImageFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_image_exam, container, false);

        // imageUrl must already be set when the view is built. It is read from "param1" in
        // onCreate(Bundle) and stays null when getArguments() is null.
        TouchImageView imageView = (TouchImageView) v.findViewById(R.id.img_exam);
        // Cargamos la imagen con la instancia compartida del cargador
        ImageLoader.getInstance().displayImage(imageUrl, imageView);
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (MainActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnListenerChangeFragment");

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imageUrl = getArguments().getString("param1");
        }

        // A retained instance keeps imageUrl across configuration changes, but the view and the
        // load are rebuilt each time.
        setRetainInstance(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first leaves only the menu_toolbar items in the toolbar.
        menu.clear();
        inflater.inflate(R.menu.menu_toolbar, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options item triggers goBack, not only the back arrow.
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


}
