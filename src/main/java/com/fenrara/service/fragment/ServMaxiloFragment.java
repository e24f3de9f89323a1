/*
 * Presents two option buttons that ask the host activity, through MainActionListener.openScreen,
 * to open screen 101 or 102 with a name string, and sends any toolbar item to goBack.
 */
package com.fenrara.service.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenrara.R;
import com.fenrara.listeners.MainActionListener;

public class ServMaxiloFragment extends Fragment
        implements View.OnClickListener {

    /**
     * Each id's position matches its slot in buttons, and onClick tells the buttons apart by view
     * id.
     */
    private static final int[] buttonIds={R.id.btn_opcion1,R.id.btn_opcion2};
    private final Button[] buttons;

    private MainActionListener listener;

    public ServMaxiloFragment() {
        // The array is sized from buttonIds, so adding an id needs no other change here.
        buttons = new Button[buttonIds.length];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_serv_maxilo, container, false);
        for (int i = 0; i < buttonIds.length; i++) {
            // The slots are filled here and onViewCreated uses them, so onCreateView must run
            // first, as the lifecycle ensures.
            buttons[i] = (Button)rootView.findViewById(buttonIds[i]);
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that is not a MainActionListener fails at attach time with a descriptive
            // ClassCastException.
            listener = (MainActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnListenerChangeFragment");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        // Clearing first drops items from the activity or other fragments before menu_toolbar is
        // inflated.
        inflater.inflate(R.menu.menu_toolbar, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for(int i=0;i<buttonIds.length;i++){
            buttons[i].setOnClickListener(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, whatever its id, triggers goBack.
        listener.goBack();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This enables the options menu only after the activity exists, which is what makes
        // onCreateOptionsMenu run.
        setHasOptionsMenu(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_opcion1:
                // The int code and name string are passed through as they are; what they mean
                // depends on the host's openScreen.
                listener.openScreen(101,"ServFerula");
                break;
            case R.id.btn_opcion2:
                listener.openScreen(102, "SerAnat");
                break;
            default:
                break;
        }    }
}
