/*
 * Lists the exams of the signed-in user, and a ten-character entry in the search box switches the
 * list to a lookup by that value. Both loaders queue a JSON array request on the shared request
 * queue, refill the same exams list in place and notify the adapter built over it in onCreate, so
 * the ListView wired in onViewCreated shows the new rows. The views must be bound in onCreateView
 * before onViewCreated starts the first load, and the text watcher is added in onActivityCreated.
 * Tapping a row passes its id to the host and empties the list.
 */
package com.fenrara.main.fragments2;

import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenrara.R;
import com.fenrara.adapter.PatientAdapter;
import com.fenrara.listeners.PatientListener;
import com.fenrara.model.ExamItem;
import com.fenrara.util.AppUtils;
import com.fenrara.util.Studio3D;
import com.fenrara.view.CustomAutoComplete;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class ExamSearchFragment extends Fragment
        implements AdapterView.OnItemClickListener {

    /**
     * Backing list shared with the adapter. The loaders clear and refill it rather than replace
     * it, so the adapter keeps seeing the same object.
     */
    private List<ExamItem> exams;
    private ListView listView;

    private CustomAutoComplete searchView;
    private ProgressBar progressBar;

    private PatientAdapter adapter;
    /**
     * Network check used only before a search by typed text; loadExams runs without it.
     */
    private AppUtils connectivity;

    private PatientListener listener;

    public ExamSearchFragment() {
        // Required empty public constructor
    }

    private void loadExams() {
        // The session user's id replaces the _ID_ placeholder, so for user 42 the path ends in
        // /42.
        String url = "https://www.clinic-host.example/json/examen/paciente/_ID_".replace("_ID_", String.valueOf(Studio3D.getInstance().getSessionStore().getUserId()));

        progressBar.setVisibility(View.VISIBLE);

        JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        progressBar.setVisibility(View.GONE);

                        // Cleared only when a response arrives, so a failed request leaves the
                        // previous rows on screen.
                        exams.clear();

                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);

                                // org.json returns a JSON null as the text "null", so rows without
                                // an exam are skipped here.
                                if (!obj.getString("examen").equals("null")) {
                                    // st_id and num arrive as strings and are parsed, so "7"
                                    // becomes 7.
                                    ExamItem network = new ExamItem(
                                            obj.getString("s_id"),
                                            obj.getString("examen"),
                                            Integer.valueOf(obj.getString("st_id")),
                                            Integer.valueOf(obj.getString("num"))
                                    );

                                    exams.add(network);
                                }

                            } catch (JSONException | NumberFormatException e) {
                                // A malformed or non-numeric row skips only that row; the loop
                                // goes on with the next index.
                                e.printStackTrace();
                            }
                        }

                        // The adapter is notified once, after the whole batch, so the list redraws
                        // a single time.
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // networkResponse is null when no HTTP response arrived, for example on a timeout,
                // and the log then shows null as the code.
                NetworkResponse networkResponse = error.networkResponse;
                Log.d("error Network", "Volley error: " + error.getMessage() + ", code: " + networkResponse);
            }
        });

        // Adding request to request queue
        Studio3D.getInstance().addToRequestQueue(request);
    }

    private void searchExams(String ci) {
        // The typed text replaces _CI_ unchanged; only ten-character inputs reach this point.
        String url = "https://www.clinic-host.example/json/search_exam/_CI_".replace("_CI_", ci);

        progressBar.setVisibility(View.VISIBLE);

        JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        progressBar.setVisibility(View.GONE);

                        // Parsing matches loadExams, so both result sets fill the list with the
                        // same kind of ExamItem rows.
                        exams.clear();

                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);

                                if (!obj.getString("examen").equals("null")) {
                                    ExamItem network = new ExamItem(
                                            obj.getString("s_id"),
                                            obj.getString("examen"),
                                            Integer.valueOf(obj.getString("st_id")),
                                            Integer.valueOf(obj.getString("num"))
                                    );

                                    exams.add(network);
                                }

                            } catch (JSONException | NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                NetworkResponse networkResponse = error.networkResponse;
                Log.d("error Network", "Volley error: " + error.getMessage() + ", code: " + networkResponse);
            }
        });

        // Adding request to request queue
        Studio3D.getInstance().addToRequestQueue(request);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.activity_buscar_examenes, container, false);

        listView = (ListView) v.findViewById(R.id.listPacientes);
        searchView = (CustomAutoComplete) v.findViewById(R.id.search);
        progressBar = (ProgressBar) v.findViewById(R.id.progress);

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
        // Built here, before any view exists, because the text watcher relies on it.
        connectivity = new AppUtils(getActivity());
        exams = new ArrayList<>();
        // The adapter wraps the same exams list that the loaders refill.
        adapter = new PatientAdapter(exams, getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.menu_toolbar, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Lets focusable views inside the rows take focus.
        listView.setItemsCanFocus(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Initial load; it runs each time the view is created.
        loadExams();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        listener.onBack();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly ten characters triggers a search by that value, and only while the
                // network is up. Any other length, including an emptied box, reloads the user's
                // own exams, and each keystroke sends a new request.
                if (s.length() == 10) {
                    if (connectivity.isNetworkAvailable()) {
                        searchExams(s.toString());
                    }
                } else {
                    loadExams();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        setHasOptionsMenu(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The exam id is read back from the row's item_user_id text, so the adapter must have
        // written it there.
        TextView id1 = (TextView) view.findViewById(R.id.item_user_id);
        String examId = id1.getText().toString();

        // Setting empty text fires the watcher above, and its not-ten-characters branch sends a
        // loadExams request.
        searchView.setText("");
        listener.openExamFiles(examId);
        exams.clear();
        // Detaching the adapter empties the visible list at once.
        listView.setAdapter(null);
    }
}
