/*
 * Shows an exam's files as a two-column grid, filled from a JSON array fetched for the exam id
 * passed under "param1". onCreate builds the file list and the adapter once. onCreateView attaches
 * that adapter, and onViewCreated creates the loading dialog and, when connected, calls loadFiles,
 * whose success callback refills the same list in place and notifies the adapter. A tap on a grid
 * cell hands the list and the tapped position to a slideshow dialog, switching the screen to
 * landscape first. The host activity must implement MainActionListener, which receives goBack for
 * any options item and showExamImage for non-"pdf" rows in onItemClick.
 */
package com.fenrara.exams;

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
import com.fenrara.listeners.MainActionListener;
import com.fenrara.model.ContactInfo;
import com.fenrara.util.AppUtils;
import com.fenrara.util.Studio3D;
import com.fenrara.view.SlideshowFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamFilesFragment extends Fragment implements AdapterView.OnItemClickListener {

    private MainActionListener listener;
    /**
     * Set from "param1" in onCreate and stays null when the fragment has no arguments; loadFiles
     * then passes null to String.replace, which throws NullPointerException.
     */
    private String examId;
    private RecyclerView recyclerView;
    private TextView titleText;
    /**
     * The same list object is given to filesAdapter and to the slideshow, so the response callback
     * only clears and refills it and never replaces it.
     */
    private ArrayList<ContactInfo> files;
    private GalleryAdapter filesAdapter;
    private AppUtils connectionHelper;
    private ProgressDialog loadingDialog;

    /**
     * The id travels in the arguments Bundle rather than a field, so onCreate can read it again
     * when the framework re-creates the fragment.
     */
    public static ExamFilesFragment newInstance(String param1) {
        ExamFilesFragment fragment = new ExamFilesFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework re-creates fragments through this no-argument constructor, so any state must
     * come from the arguments instead.
     */
    public ExamFilesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View v = inflater.inflate(R.layout.activity_listado_files_pacientes, container, false);

        titleText = (TextView) v.findViewById(R.id.titulo_listado);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);

        // Cuadrícula de dos columnas
        GridLayoutManager gridmanager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridmanager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // This relies on filesAdapter having been built in onCreate(Bundle) first. It is the same adapter
        // whose list the request later refills.
        recyclerView.setAdapter(filesAdapter);

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement MainActionListener fails here at attach time, before
            // any menu or click callback can use listener.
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
            examId = getArguments().getString("param1");
        }

        // The retained instance survives the orientation changes this class requests, so onCreate
        // does not run again and files and filesAdapter persist. onCreateView and onViewCreated
        // still rerun, building a new dialog, a new touch listener and a fresh request when
        // connected.
        setRetainInstance(true);

        // Forzamos la orientación del celular a vertical
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        connectionHelper = new AppUtils(getActivity());
        files = new ArrayList<>();
        filesAdapter = new GalleryAdapter(getActivity(), files);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items added earlier by the activity or other fragments, so only the
        // menu_toolbar items show.
        menu.clear();
        inflater.inflate(R.menu.menu_toolbar, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built here so it uses the current activity after each view re-creation; loadFiles calls
        // show() on it, so it must exist before loadFiles runs below.
        loadingDialog = new ProgressDialog(getActivity());
        titleText.setText(R.string.listado_examenes);

        // When offline no request is made and the grid shows whatever files already holds, which
        // is empty on first creation.
        if (connectionHelper.isConnected()) {
            loadFiles(examId);
        }

        // GalleryTouchListener turns touches on the RecyclerView into positions; a long press does
        // nothing.
        recyclerView.addOnItemTouchListener(new GalleryAdapter.GalleryTouchListener(getActivity(), recyclerView, new GalleryAdapter.ThumbnailClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                Bundle args = new Bundle();
                args.putSerializable("images", files);
                // The position indexes into the same list, so the slideshow opens on the tapped
                // file.
                args.putInt("position", position);

                // Forzamos la orientación del celular a horizontal
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                SlideshowFragment newFragment;
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                newFragment = SlideshowFragment.newInstance();
                newFragment.setArguments(args);

                // Mostramos la presentación con la transacción
                newFragment.show(transaction, "slideshow");
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item, not just the back arrow, calls goBack.
        listener.goBack();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // listener is only valid between onAttach and onDetach.
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without this call the fragment manager never calls onCreateOptionsMenu for this
        // fragment.
        setHasOptionsMenu(true);
    }

    private void loadFiles(String examId) {
        // The exam id replaces the _ID_ placeholder as is, without URL encoding; for example id
        // "15" gives a path ending in files/15.
        String request_url = "https://www.dental-app.example/json/listado/files/_ID_".replace("_ID_", examId);

        final String URL_DATA = request_url;

        // Mostramos el diálogo de carga personalizada
        loadingDialog.show();
        // These run after show() so the transparent background and the loading layout replace the
        // default content the dialog sets up when first shown.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.loading);

        // Instanciamos la petición del arreglo JSON
        final JsonArrayRequest jsArrayRequest = new JsonArrayRequest(URL_DATA,
                // ----- Delegado de Success -----
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Ocultamos el diálogo de carga
                        loadingDialog.dismiss();
                        // Clearing before the loop keeps a repeated load from appending
                        // duplicates.
                        files.clear();

                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsonDisp = response.getJSONObject(i);

                                // The ContactInfo setters are used as plain slots: name holds the
                                // file name, lastName, phone and email hold the small, medium and
                                // large URLs, and ci holds the timestamp.
                                ContactInfo info = new ContactInfo();
                                info.setName(jsonDisp.getString("name"));

                                JSONObject jsonUrl = jsonDisp.getJSONObject("url");
                                info.setLastName(jsonUrl.getString("small"));
                                info.setPhone(jsonUrl.getString("medium"));
                                info.setEmail(jsonUrl.getString("large"));

                                info.setCi(jsonDisp.getString("timestamp"));

                                // An element is added only after every key has been read, so an
                                // element missing any key is dropped whole and the loop moves on
                                // to the next.
                                files.add(info);


                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }

                        // One notify after the loop redraws the grid once for the whole new list.
                        filesAdapter.notifyDataSetChanged();

                    }
                },
                // ----- Delegado de error -----
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Ocultamos el diálogo de carga
                        loadingDialog.dismiss();

                    }
                }
        );

        // Añadimos la petición a la cola
        Studio3D.getInstance().addToRequestQueue(jsArrayRequest);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView nombreText = (TextView) view.findViewById(R.id.item_user_nombre);
        TextView urlText = (TextView) view.findViewById(R.id.item_user_id);

        String tipo = nombreText.getText().toString();
        Log.i("tipo", tipo);
        if(tipo.equals("pdf")){
            Intent browserIntent= new Intent(Intent.ACTION_VIEW);
            browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            browserIntent.setData(Uri.parse(urlText.getText().toString()));
            startActivity(browserIntent);
        } else {
            Log.i("url", urlText.getText().toString());
            listener.showExamImage(urlText.getText().toString());
        }
    }
}
