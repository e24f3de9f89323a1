/*
 * Shows the files attached to one exam as a two-column thumbnail grid and opens a tapped file in a
 * slideshow dialog. newInstance stores the exam id. onCreate reads it, requests portrait and
 * builds the file list and its GalleryAdapter, and onCreateView binds that adapter to the
 * RecyclerView. onViewCreated creates the progress dialog and, when online, fetches the files, and
 * each response refills the shared list in place and notifies the adapter. Tapping a thumbnail
 * requests landscape and hands the whole list and the tapped index to SlideshowFragment.
 */
package com.fenrara.main.fragments2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenrara.R;
import com.fenrara.adapter.GalleryAdapter;
import com.fenrara.listeners.PatientListener;
import com.fenrara.model.ContactInfo;
import com.fenrara.util.AppUtils;
import com.fenrara.util.Studio3D;
import com.fenrara.view.SlideshowFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilesListFragment extends Fragment
        implements AdapterView.OnItemClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";

    /**
     * Exam whose files are fetched, read from the arguments in onCreate.
     */
    private String examId;

    private GalleryAdapter adapter;
    /**
     * Shared by the adapter and the slideshow arguments, and refilled in place, so both work with
     * the same list.
     */
    private ArrayList<ContactInfo> files;
    private TextView titulo;
    private RecyclerView recyclerView;

    private AppUtils connectivity;
    private PatientListener listener;
    /**
     * Created in onViewCreated; loadFiles and onDestroyView both use it, so neither may run before
     * the view exists.
     */
    private ProgressDialog progressDialog;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param examId the exam whose files are listed.
     * @return A new instance of fragment FilesListFragment.
     */
    public static FilesListFragment newInstance(String examId) {
        FilesListFragment fragment = new FilesListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, examId);
        fragment.setArguments(args);
        return fragment;
    }

    public FilesListFragment() {
        // Required empty public constructor
    }

    private void loadFiles(String id) {
        // The exam id replaces _ID_, so for exam 15 the path ends in /files/15.
        String url = "https://www.clinic-host.example/json/listado/files/_ID_".replace("_ID_", id);

        // The loading layout is applied after show(), once the dialog window exists, and the
        // transparent background leaves only that layout visible.
        progressDialog.show();
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.loading);

        JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        progressDialog.dismiss();

                        // Cleared only when a response arrives, so a failed request leaves the
                        // earlier files in place.
                        files.clear();

                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                ContactInfo contact = new ContactInfo();

                                contact.setName(obj.getString("name"));

                                // Each entry carries a nested url object with small, medium and
                                // large variants.
                                JSONObject urls = obj.getJSONObject("url");

                                // ContactInfo fields carry file data here: lastName gets the small
                                // URL, phone the medium, email the large, and ci the timestamp.
                                contact.setLastName(urls.getString("small"));
                                contact.setPhone(urls.getString("medium"));

                                contact.setEmail(urls.getString("large"));
                                contact.setCi(obj.getString("timestamp"));

                                files.add(contact);

                            } catch (JSONException e) {
                                // A row missing any key is skipped, and the other rows still load.
                                e.printStackTrace();
                            }
                        }

                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed on failure too, so it does not stay over the grid; the
                // list is left unchanged.
                progressDialog.dismiss();

            }
        });

        // Adding request to request queue
        Studio3D.getInstance().addToRequestQueue(request);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.activity_listado_files_pacientes, container, false);

        titulo = (TextView) v.findViewById(R.id.titulo_listado);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);

        // Two columns, filled left to right, row by row.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // onCreate has already built the adapter, so the grid is bound to the list before any data
        // arrives. After rotation the retained list and adapter go to the new RecyclerView.
        recyclerView.setAdapter(adapter);

        return v;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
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
            examId = getArguments().getString(ARG_PARAM1);
        }

        // A retained instance keeps files, adapter and examId across configuration changes.
        // onCreate is not repeated, but onCreateView and onViewCreated are, so a new request is
        // sent for each new view.
        setRetainInstance(true);
        // Portrait is requested when the fragment is created; the thumbnail tap below requests
        // landscape.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        connectivity = new AppUtils(getActivity());
        files = new ArrayList<>();

        adapter = new GalleryAdapter(getActivity(), files);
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
        // Built from the current activity each time the view is created.
        progressDialog = new ProgressDialog(getActivity());
        titulo.setText(R.string.listado_examenes);

        // Offline, no request is made and the grid keeps whatever the list already holds.
        if (connectivity.isNetworkAvailable()) {
            loadFiles(examId);
        }

        // GalleryTouchListener detects taps on the RecyclerView's items; long presses do nothing.
        recyclerView.addOnItemTouchListener(new GalleryAdapter.GalleryTouchListener(getActivity(), recyclerView, new GalleryAdapter.ThumbnailClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Bundle b = new Bundle();
                // The whole list and the tapped index go to the slideshow, so it can page through
                // all the files starting at the tapped one.
                b.putSerializable("images", files);
                b.putInt("position", position);

                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                // Show the images in a slideshow dialog
                final android.support.v4.app.FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                final SlideshowFragment newFragment = SlideshowFragment.newInstance();

                newFragment.setArguments(b);
                // Shown as a dialog through the activity's fragment manager under the tag
                // "slideshow".
                newFragment.show(fragmentTransaction, "slideshow");
            }

            @Override
            public void onItemLongClick(View v, int position) {
            }
        }));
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
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing the dialog together with the view keeps it from outliving its window if the
        // view goes away during a request.
        progressDialog.dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView cod = (TextView) view.findViewById(R.id.item_user_nombre);
        TextView url = (TextView) view.findViewById(R.id.item_user_id);
        String type = cod.getText().toString();
        Log.i("tipo", type);
        if (type.equals("pdf")) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.addCategory(Intent.CATEGORY_BROWSABLE);
            i.setData(Uri.parse(url.getText().toString()));
            startActivity(i);
        } else {
            Log.i("url", url.getText().toString());
            listener.showExamImage(url.getText().toString());
        }
    }
}
