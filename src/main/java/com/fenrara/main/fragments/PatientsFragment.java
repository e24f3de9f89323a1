/*
 * Lists the patients of the signed-in user and lets a search box narrow the list by name, with
 * both sets fetched as JSON arrays through Volley. loadPatients and searchPatients refill the
 * shared patients list in place and then notify the ExamSearchAdapter attached at that moment, so
 * the list must stay the same object the adapters were built with. The first load starts in
 * onViewCreated when the network is up, and later typing switches between search requests and
 * full-list requests. Tapping a row opens that patient's folder through the host's
 * MainActionListener, but only when the row shows at least one exam.
 */
package com.fenrara.main.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.fenrara.R;
import com.fenrara.adapter.ExamSearchAdapter;
import com.fenrara.listeners.MainActionListener;
import com.fenrara.model.ExamResult;
import com.fenrara.util.AppUtils;
import com.fenrara.util.Studio3D;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientsFragment extends Fragment implements AdapterView.OnItemClickListener {
    private MainActionListener listener;
    /**
     * Backing list shared by every adapter this fragment creates; it is cleared and refilled,
     * never replaced.
     */
    private List<ExamResult> patients;
    private ExamSearchAdapter adapter;
    private AppUtils appUtils;
    private ProgressBar progressBar;
    private EditText searchInput;
    private InputMethodManager inputMethodManager;
    private TextView title;
    private ListView listView;
    /**
     * Created in onViewCreated, so loadPatients must not run before that point.
     */
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_listado_main_pacientes, container, false);
        title = (TextView) view.findViewById(R.id.titulo_listado);
        listView = (ListView) view.findViewById(R.id.listPacientes);
        searchInput = (EditText) view.findViewById(R.id.search_paciente);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        return view;
    }

    /**
     * Substitutes the id into the path, so 42 gives .../pacientes/42. The loading dialog blocks
     * the screen until Volley answers with either a reply or an error.
     */
    private void loadPatients(int doctorId) {
        String pathLoad = "https://www.clinicserver.example/json/listado/pacientes/_ID_";
        pathLoad = pathLoad.replace("_ID_", String.valueOf(doctorId));
        progressDialog.show();
        // After show(), the window is made transparent and its content is replaced with the
        // loading layout, so the default dialog look is not shown.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.loading);


        JsonArrayRequest jsArrayRequest = new JsonArrayRequest(pathLoad, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                progressDialog.dismiss();
                JSONObject obj;
                // Clearing at reply time as well as before the request keeps rows from an earlier
                // reply from being added twice.
                patients.clear();
                Log.i("data", String.valueOf(response));
                for (int i = 0; i < response.length(); i++) {
                    // The try sits inside the loop, so a row that lacks a field is logged and
                    // skipped while the other rows still load. The total field arrives as a string
                    // and is parsed into the exam count.
                    try {

                        obj = response.getJSONObject(i);
                        ExamResult user = new ExamResult(
                                Integer.valueOf(obj.getString("p_id")),
                                obj.getString("p_nombre"),
                                Integer.valueOf(obj.getString("total")));
                        patients.add(user);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                }
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog closes and the list keeps what it held, which after a text
                // change is empty.
                progressDialog.dismiss();
            }
        });

        Studio3D.getInstance().addToRequestQueue(jsArrayRequest);
    }

    private void searchPatients(String input) {
        String pathSearch = "https://www.clinicserver.example/json/listado/buscar/pacientes/_NAME_";
        // The name is URL-encoded before it goes into the path, so "ana maria" becomes
        // ana%20maria. The user id is then added as the last segment, giving
        // .../pacientes/ana%20maria/42.
        pathSearch = pathSearch.replace("_NAME_", Uri.encode(input));
        pathSearch += "/" + Studio3D.getInstance().getSessionStore().getUserId();
        // Search uses the inline progress bar rather than the blocking dialog, so typing is not
        // interrupted.
        progressBar.setVisibility(View.VISIBLE);
        JsonArrayRequest jsArrayRequest = new JsonArrayRequest(pathSearch, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                progressBar.setVisibility(View.GONE);
                patients.clear();
                JSONObject obj;
                Log.i("data", String.valueOf(response));
                for (int i = 0; i < response.length(); i++) {
                    try {

                        obj = response.getJSONObject(i);
                        ExamResult user = new ExamResult(
                                Integer.valueOf(obj.getString("p_id")),
                                obj.getString("p_nombre"),
                                Integer.valueOf(obj.getString("total")));
                        patients.add(user);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }

                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressBar.setVisibility(View.GONE);
                NetworkResponse networkResponse = error.networkResponse;
                Log.d("log", "Volley error: " + error.getMessage() + ", code: " + networkResponse);

            }
        });
        // Adding request to request queue
        Studio3D.getInstance().addToRequestQueue(jsArrayRequest);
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
        // The list and adapter are built once per fragment instance, before the view exists, so
        // they outlive a recreated view.
        appUtils = new AppUtils(getActivity());
        patients = new ArrayList<>();
        listener.refreshNotificationBadge();
        // The third argument is 2 for the full list; the search branch passes 1.
        adapter = new ExamSearchAdapter(getActivity(), patients, 2);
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
        progressDialog = new ProgressDialog(getActivity());
        title.setText(R.string.listado_pacientes);
        // Without a network the list stays empty and no message is shown.
        if (appUtils.isNetworkAvailable())
            loadPatients(Studio3D.getInstance().getSessionStore().getUserId());
        listView.setItemsCanFocus(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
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
        listView.setAdapter(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the loading dialog if the view is torn down while a load is still waiting for its
        // reply.
        progressDialog.dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // The watcher is added here, after onViewCreated, so progressDialog and the adapter
        // already exist when the first keystroke fires.
        searchInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      final int count) {
                // Each change that leaves text starts a new search request. Only this branch
                // checks the network first.
                if (s.length() > 0) {
                    if (appUtils.isNetworkAvailable()) {
                        patients.clear();
                        searchPatients(s.toString());
                        // A fresh adapter in mode 1 is attached over the same list, and the search
                        // reply fills that list.
                        adapter = new ExamSearchAdapter(getActivity(), patients, 1);
                        adapter.notifyDataSetChanged();
                        listView.setAdapter(adapter);
                    }
                } else {
                    // An empty query brings back the full patient list
                    patients.clear();
                    loadPatients(Studio3D.getInstance().getSessionStore().getUserId());
                    // Switches back to adapter mode 2 over the same list, which loadPatients
                    // refills.
                    adapter = new ExamSearchAdapter(getActivity(), patients, 2);
                    adapter.notifyDataSetChanged();
                    listView.setAdapter(adapter);
                }
            }
        });


        setHasOptionsMenu(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id and exam count are read from the row's own TextViews rather than from patients,
        // so the adapter must write them into item_user_id and item_estado_exam.
        TextView user_id = (TextView) view.findViewById(R.id.item_user_id);
        TextView examenes = (TextView) view.findViewById(R.id.item_estado_exam);
        String idPaciente = user_id.getText().toString();
        int n = Integer.valueOf(examenes.getText().toString());
        // A count of 3 opens the folder with the id text and 0, while a count of 0 shows the
        // no-exams toast instead.
        if (n > 0) {
            listener.openFolder(idPaciente, 0);
        } else {
            Toast.makeText(getActivity(), "Este paciente no tiene examenes por el momento", Toast.LENGTH_LONG).show();
        }

    }

}
