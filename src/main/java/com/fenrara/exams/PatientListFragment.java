/*
 * Lists a patient's exams in a ListView, each row built from one element of a JSON array fetched
 * for the patient id under "param1" and the session's user id. onCreate builds the list and
 * adapter once, and onViewCreated creates the loading dialog, starts loadExams when connected,
 * hides the search field and attaches the adapter. Tapping a row opens that exam's folder through
 * MainActionListener.openFolder, or shows a toast when the row's file count is zero.
 */
package com.fenrara.exams;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenrara.R;
import com.fenrara.adapter.PatientAdapter;
import com.fenrara.listeners.MainActionListener;
import com.fenrara.model.ExamItem;
import com.fenrara.util.AppUtils;
import com.fenrara.util.Studio3D;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientListFragment extends Fragment implements AdapterView.OnItemClickListener {

    private MainActionListener listener;
    private String patientId;
    private ListView patientList;
    private TextView titleText;
    private PatientAdapter patientAdapter;
    /**
     * Shared with patientAdapter; the response callback clears and refills this same list so the
     * adapter keeps seeing it.
     */
    private List<ExamItem> patients;
    private AppUtils connectionHelper;
    private ProgressDialog loadingDialog;
    private EditText searchField;

    public static PatientListFragment newInstance(String param1) {
        PatientListFragment fragment = new PatientListFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    public PatientListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_listado_main_pacientes, container, false);

        patientList = (ListView) v.findViewById(R.id.listPacientes);
        titleText = (TextView) v.findViewById(R.id.titulo_listado);
        searchField = (EditText) v.findViewById(R.id.search_paciente);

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
            patientId = getArguments().getString("param1");
        }

        connectionHelper = new AppUtils(getActivity());
        patients = new ArrayList<>();
        patientAdapter = new PatientAdapter(patients, getActivity());

        // Because the instance is retained, patients and patientAdapter outlive configuration
        // changes while the views are rebuilt.
        setRetainInstance(true);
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

        // Must exist before loadExams, which shows it right away.
        loadingDialog = new ProgressDialog(getActivity());
        titleText.setText(R.string.listado_examenes);

        // Offline, no request is sent and the list shows only what patients already holds.
        if (connectionHelper.isConnected()) {
            loadExams(patientId);
        }

        // The layout's search field is not used on this screen, so it is hidden.
        searchField.setVisibility(View.GONE);

        // Attaching after the request is queued is fine because the response arrives later on the
        // main thread and notifies this adapter.
        patientList.setAdapter(patientAdapter);
        // The fragment itself handles row taps through onItemClick below.
        patientList.setOnItemClickListener(this);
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

    private void loadExams(String patientId) {
        // patientId must not be null, or String.replace throws NullPointerException. For example,
        // patientId "42" with user id 7 gives a path ending in examenes/42/7.
        String request_url = "https://www.dental-app.example/json/listado/examenes/_ID_".replace("_ID_", patientId);
        // The user id from the session store becomes the final path segment, after the patient id.
        request_url = request_url + "/" + Studio3D.getInstance().getSessionStore().getUserId();

        final String URL_DATA = request_url;

        // Mostramos el diálogo de carga personalizada
        loadingDialog.show();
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
                        // Clearing before the loop keeps a repeated load from doubling the rows.
                        patients.clear();

                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsonDisp = response.getJSONObject(i);

                                // st_id and num arrive as strings and are parsed here; a
                                // non-numeric value throws NumberFormatException, caught below, so
                                // only that element is skipped.
                                ExamItem item = new ExamItem(
                                        jsonDisp.getString("s_id"),
                                        jsonDisp.getString("examen"),
                                        Integer.valueOf(jsonDisp.getString("st_id")),
                                        Integer.valueOf(jsonDisp.getString("num"))
                                );
                                patients.add(item);

                            } catch (JSONException | NumberFormatException e1) {
                                e1.printStackTrace();
                            }
                        }

                        // A single notify after the loop refreshes the list once.
                        patientAdapter.notifyDataSetChanged();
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
        // Reads the exam id and the file count from the row's views, not from patients, so the
        // count text must parse as an integer.
        TextView examText = (TextView)view.findViewById(R.id.item_user_id);
        TextView countText = (TextView)view.findViewById(R.id.item_folder_num);

        String examId = examText.getText().toString();
        int numFiles = Integer.valueOf(countText.getText().toString());

        if(numFiles == 0){
            Toast.makeText(getActivity(), "No hay archivos creados", Toast.LENGTH_LONG).show();
        } else {
            // After asking the host to open the folder, the list view is detached from its
            // adapter; patientAdapter stays in its field and is reattached the next time
            // onViewCreated runs.
            listener.openFolder(examId, 1);
            patientList.setAdapter(null);
        }
    }
}
