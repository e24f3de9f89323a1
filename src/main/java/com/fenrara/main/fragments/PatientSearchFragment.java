/*
 * Searches patients by the text typed into a search field and lets the user either pick one or go
 * to registration. While the titular check box is off, each change of the text queues a search
 * whose response refills the shared patients list. A result with p_id 0 switches from the list
 * layout to the registration layout. Checking the box shows registration instead of searching, and
 * the next button passes the text and the box state to the host. Tapping a patient stores its id
 * in the session and asks the host for service options. Views are bound in onCreateView and wired
 * in onViewCreated and onActivityCreated, after onCreate has built the list and adapter.
 */
package com.fenrara.main.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenrara.R;
import com.fenrara.adapter.PatientListAdapter;
import com.fenrara.listeners.MainActionListener;
import com.fenrara.model.Patient;
import com.fenrara.util.AppUtils;
import com.fenrara.util.Studio3D;
import com.fenrara.view.CustomAutoComplete;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientSearchFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener {

    private static final String TAG = PatientSearchFragment.class.getSimpleName();
    private CustomAutoComplete searchView;
    private ListView patientList;
    private PatientListAdapter adapter;
    private List<Patient> patients;
    private MainActionListener listener;
    private LinearLayout registroLayout;
    private RelativeLayout listadoLayout;
    private CheckBox titularCheckBox;
    private InputMethodManager inputMethodManager;
    private ProgressBar progressBar;
    /**
     * False until the first IME action; each GO action flips it and switches the field between
     * number and text input.
     */
    private Boolean textInput;
    private AppUtils networkChecker;
    private Button nextButton;


    public PatientSearchFragment() {
        textInput = new Boolean(false);
    }

    private void searchPatients(String query) {
        // The query is URL-encoded into the path, and the session's user id is appended as the
        // last path segment.
        String url = "https://www.clinic-server.example/json/search_ci/_CI_".replace("_CI_", Uri.encode(query)) + "/" + Studio3D.getInstance().getSessionStore().getUserId();
        progressBar.setVisibility(View.VISIBLE);
        JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        progressBar.setVisibility(View.GONE);
                        // Each keystroke sends a request; a response for other than the current
                        // text is dropped, so an older query's results never replace newer ones.
                        if (!query.equals(searchView.getText().toString())) return;
                        // Results replace the list.
                        patients.clear();
                        Log.i("data", String.valueOf(jsonArray));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = null;
                            try {
                                obj = jsonArray.getJSONObject(i);
                                // Visibility is set per element, so the last element decides it:
                                // results with p_id 5 then 0 end on the registration layout. An
                                // empty array leaves both layouts as they were.
                                if(Integer.valueOf(obj.getString("p_id")) == 0){
                                    listadoLayout.setVisibility(View.GONE);
                                    registroLayout.setVisibility(View.VISIBLE);
                                }else{
                                    listadoLayout.setVisibility(View.VISIBLE);
                                    registroLayout.setVisibility(View.GONE);
                                }
                                Patient patient = new Patient(Integer.valueOf(obj.getString("p_id")), obj.getString("p_ci"), obj.getString("p_nombre"));
                                patients.add(patient);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        adapter.notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progressBar.setVisibility(View.GONE);
                        NetworkResponse networkResponse = volleyError.networkResponse;
                        // The error is only logged; the list keeps whatever it held before.
                        Log.d(TAG, "Volley error: " + volleyError.getMessage() + ", code: " + networkResponse);
                    }
                });
        Studio3D.getInstance().addToRequestQueue(request);
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main_examen, container, false);
        if (view != null) {
            nextButton =  (Button) view.findViewById(R.id.btn_next);
            listadoLayout = (RelativeLayout) view.findViewById(R.id.Listado);
            registroLayout = (LinearLayout) view.findViewById(R.id.Registro);
            searchView = (CustomAutoComplete) view.findViewById(R.id.search);
            titularCheckBox = (CheckBox) view.findViewById(R.id.check_titular);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
            patientList = (ListView) view.findViewById(R.id.listPaciente);
            inputMethodManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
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
        // Built here because it needs the activity, which is available once onAttach has run.
        networkChecker = new AppUtils(getActivity());
        patients = new ArrayList<>();
        listener.refreshNotificationBadge();
        // The list and adapter exist before any view does, so the watcher and click callbacks find
        // them ready.
        adapter = new PatientListAdapter(getActivity(), patients);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.menu_toolbar, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Wiring happens here, after onCreateView has bound every view; the text watcher is added
        // later, in onActivityCreated.
        patientList.setItemsCanFocus(true);
        patientList.setAdapter(adapter);
        patientList.setOnItemClickListener(this);
        nextButton.setOnClickListener(this);
        titularCheckBox.setOnCheckedChangeListener(this);
        searchView.setOnEditorActionListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        listener.goBack();
        return true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Added once the views and the adapter exist, so onTextChanged can use them from its first
        // call.
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With the box checked, typing never searches and the registration layout stays
                // shown.
                if(!titularCheckBox.isChecked()) {
                    if (s.length() > 0) {
                        if (networkChecker.isNetworkAvailable()) {
                            searchPatients(s.toString());
                        }
                    } else {
                        // Empty text empties the list and binds a fresh adapter over the same list
                        // object.
                        patients.clear();
                        adapter = new PatientListAdapter(getActivity(), patients);
                        adapter.notifyDataSetChanged();
                        patientList.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        setHasOptionsMenu(true);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking empties the list and shows registration. Unchecking shows the list again and
        // reruns the search for the current text, without the network check that onTextChanged
        // makes.
        if(titularCheckBox.isChecked()){
            progressBar.setVisibility(View.GONE);
            patients.clear();
            adapter.notifyDataSetChanged();
            listadoLayout.setVisibility(View.GONE);
            registroLayout.setVisibility(View.VISIBLE);
        }else{
            listadoLayout.setVisibility(View.VISIBLE);
            searchPatients(searchView.getText().toString());
        }
    }

    @Override
    public void onClick(View v) {
        Boolean isTitular = false;
        if(titularCheckBox.isChecked()){
            isTitular = true;
        }
        listener.openPatientRegistration(searchView.getText().toString(),isTitular);
        // With the box unchecked, setText("") fires the watcher, which empties the list, and
        // setChecked(false) changes nothing, so no callback runs. With the box checked, the
        // watcher skips, then unchecking calls onCheckedChanged, which shows the list and searches
        // the now cleared text.
        searchView.setText("");
        titularCheckBox.setChecked(false);
    }

    // The IME action switches the search field between numeric and text input
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        Log.i("EDITOR", "entre"+String.valueOf(actionId));
        // Only IME_ACTION_GO is handled, yet the method returns true for every action, so no
        // action falls through to the default handling.
        switch (actionId) {
        case EditorInfo.IME_ACTION_GO:
        // When textInput is true the field becomes numeric and the flag false; otherwise it
        // becomes text and the flag true. The action is set to GO again each time, so the next
        // press lands here as well.
        if (textInput) {
            searchView.setImeActionLabel(getString(R.string.change_input_number), EditorInfo.IME_ACTION_GO);
            searchView.setImeOptions(EditorInfo.IME_ACTION_GO);
            searchView.setInputType(InputType.TYPE_CLASS_NUMBER);
            textInput = false;
        } else {
            searchView.setImeActionLabel(getString(R.string.change_input_text), EditorInfo.IME_ACTION_GO);
            searchView.setImeOptions(EditorInfo.IME_ACTION_GO);
            searchView.setInputType(InputType.TYPE_CLASS_TEXT);
            textInput = true;
        }
            break;
    }
        return  true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes patients directly, which holds because the list view's adapter is built
        // over this same list.
        Studio3D .getInstance().getSessionStore().setPacienteId(patients.get(position).getId());
        // When the box is off, clearing the text also empties the list through the watcher.
        searchView.setText("");
        inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        listener.openServiceOptions();
    }
}
