/*
 * Collects a name and an id number and, once both are non-empty and a network is available, starts
 * a PurchaseDetailsTask labelled with the extra_1 string and carrying the two typed values. The
 * same check-and-submit runs from two triggers: the submit button and the send action of the id
 * field's keyboard. The listener comes from the host activity in onAttach and is cleared in
 * onDetach, the AppUtils network checker is made in onCreate, and the widgets found in
 * onCreateView get their handlers in onViewCreated.
 */
package com.fenrara.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrara.R;
import com.fenrara.listeners.MainActionListener;
import com.fenrara.tasks.PurchaseDetailsTask;
import com.fenrara.util.AppUtils;

public class BuyCdFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener {

    private MainActionListener listener;
    private EditText nameInput, idInput;
    private Button submitButton;
    private AppUtils connectionDetector;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout_ attributes on the root element of frag_buy_cd
        // are not resolved against a container; the lint warning for this is suppressed.
        View v = inflater.inflate(R.layout.frag_buy_cd, null);
        nameInput = (EditText) v.findViewById(R.id.txt_nombre);
        idInput = (EditText) v.findViewById(R.id.txt_ci);
        submitButton = (Button) v.findViewById(R.id.btn_submit);
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement MainActionListener, otherwise attachment throws a
            // ClassCastException.
            listener = (MainActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnListenerChangeFragment");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionDetector = new AppUtils(getActivity());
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
        submitButton.setOnClickListener(this);
        // Only the id field gets the editor listener, so the keyboard's send action submits from
        // there while the name field keeps its default editor behaviour.
        idInput.setOnEditorActionListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        listener.goBack();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops the detached fragment from keeping the activity reachable.
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onClick(View v) {
        // Only isEmpty is tested, so a value of a single space passes the check.
        if (nameInput.getText().toString().isEmpty() || idInput.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "Debe ingresar el nombre y la c\u00e9dula ", Toast.LENGTH_LONG).show();
        } else {
            // Offline, the tap is ignored without feedback.
            if (connectionDetector.isNetworkAvailable()) {
                new PurchaseDetailsTask(getActivity(),
                        getResources().getString(R.string.extra_1),
                        nameInput.getText().toString(),
                        idInput.getText().toString()
                ).execute();
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_ACTION_SEND submits; whether the keyboard produces that action depends on the
        // field's IME options.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEND:
                if (nameInput.getText().toString().isEmpty() || idInput.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Debe ingresar el nombre y la c\u00e9dula", Toast.LENGTH_LONG).show();
                } else {
                    if (connectionDetector.isNetworkAvailable()) {
                        new PurchaseDetailsTask(
                                getActivity(),
                                getResources().getString(R.string.extra_1),
                                nameInput.getText().toString(),
                                idInput.getText().toString()
                        ).execute();
                    }
                }
                break;
        }
        // True is returned for every action id, so the keyboard's own handling of any editor
        // action, not just send, is consumed here.
        return true;
    }
}
