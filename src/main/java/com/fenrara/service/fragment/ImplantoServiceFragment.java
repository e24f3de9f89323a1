/*
 * Builds an implant service screen where the checked radio option decides which description and
 * brand field are shown, and which of the two buttons is shown. Both buttons share one click
 * handler, and that handler branches on the checked radio, not on the button tapped. Option 1
 * starts an `ExamFormTask` when the network is available. Options 2 and 4 require a typed brand
 * and pass it to the host's `openToothSelection` with codes 712 and 714. The host activity
 * supplies the listener, which is held only between `onAttach` and `onDetach`.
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
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrara.R;
import com.fenrara.listeners.MainActionListener;
import com.fenrara.tasks.ExamFormTask;
import com.fenrara.util.AppUtils;

import java.util.ArrayList;

public class ImplantoServiceFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Assigned in `onAttach` and set to null in `onDetach`, so it can only be used while the
     * fragment is attached.
     */
    private MainActionListener listener;
    /**
     * Created in `onCreate` and used only to gate the option-1 task on network availability.
     */
    private AppUtils connectionChecker;
    private RadioGroup opcionGroup;
    private TextView descriptionOne, descriptionTwo, descriptionFour;
    private EditText marca1, marca2;
    private Button implantoButton, implantoSubmitButton;
    /**
     * Each accepted brand submission leaves only the typed brand here before the list is passed to the
     * listener.
     */
    private final ArrayList<String> marcaItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // `attachToRoot` is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.frag_serv_implanto, container, false);

        implantoButton = view.findViewById(R.id.btn_submit_implanto);
        implantoSubmitButton = view.findViewById(R.id.btn_submit_implanto1);
        descriptionOne = view.findViewById(R.id.description1);
        descriptionTwo = view.findViewById(R.id.description2);
        descriptionFour = view.findViewById(R.id.description4);
        marca1 = view.findViewById(R.id.marca_1);
        marca2 = view.findViewById(R.id.marca_2);
        opcionGroup = view.findViewById(R.id.groupOpcion);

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
        connectionChecker = new AppUtils(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes items already put in the menu, so only the `menu_toolbar` items
        // remain.
        menu.clear();
        inflater.inflate(R.menu.menu_toolbar, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are set here because the fields they use are assigned in `onCreateView`, which
        // runs before `onViewCreated`.
        opcionGroup.setOnCheckedChangeListener(this);
        implantoButton.setOnClickListener(this);
        implantoSubmitButton.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, not only a back item, triggers `goBack` before the default handling
        // runs.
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
        // Without this call the system never invokes `onCreateOptionsMenu` for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

        // Each case shows exactly one description and exactly one of the two buttons. Option 1
        // hides both brand fields, option 2 shows only `marca1` and option 4 shows only `marca2`.
        // Any other id matches no case and leaves the views as they were.
        switch (i) {
            case R.id.rbopcion1:
                descriptionOne.setVisibility(View.VISIBLE);
                descriptionTwo.setVisibility(View.GONE);
                descriptionFour.setVisibility(View.GONE);
                marca1.setVisibility(View.GONE);
                marca2.setVisibility(View.GONE);
                // Options 1 and 2 reuse `implantoSubmitButton` with different labels, while option
                // 4 uses `implantoButton`.
                implantoSubmitButton.setText(getResources().getString(R.string.btn_solicitar));
                implantoSubmitButton.setVisibility(View.VISIBLE);
                implantoButton.setVisibility(View.GONE);
                break;
            case R.id.rbopcion2:
                descriptionOne.setVisibility(View.GONE);
                descriptionTwo.setVisibility(View.VISIBLE);
                descriptionFour.setVisibility(View.GONE);
                marca1.setVisibility(View.VISIBLE);
                marca2.setVisibility(View.GONE);
                implantoSubmitButton.setText(getResources().getString(R.string.seleccionar_piezas_dentales));
                implantoSubmitButton.setVisibility(View.VISIBLE);
                implantoButton.setVisibility(View.GONE);
                break;
            case R.id.rbopcion4:
                descriptionOne.setVisibility(View.GONE);
                descriptionTwo.setVisibility(View.GONE);
                descriptionFour.setVisibility(View.VISIBLE);
                marca1.setVisibility(View.GONE);
                marca2.setVisibility(View.VISIBLE);
                implantoButton.setText(getResources().getString(R.string.seleccionar_piezas_dentales));
                implantoButton.setVisibility(View.VISIBLE);
                implantoSubmitButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {

        // The tapped view `v` is ignored, so which button was pressed does not matter, only the
        // checked radio.
        int radioId = opcionGroup.getCheckedRadioButtonId();

        // -1 is what `RadioGroup` returns when no button is checked.
        if (opcionGroup.getCheckedRadioButtonId() == -1) {

            Toast.makeText(getActivity(), "Debe seleccionar un servicio", Toast.LENGTH_LONG).show();

        } else {

            // The same list object is passed to the listener on every click, so a receiver that
            // keeps the reference sees it emptied here.
            marcaItems.clear();
            switch (radioId) {
                case R.id.rbopcion1:
                    // When the network is unavailable, nothing happens and no message is shown.
                    if (connectionChecker.isNetworkAvailable()) {
                        new ExamFormTask(getActivity(), 22).execute();
                    }
                    break;
                case R.id.rbopcion2:
                    // Only an empty string is rejected, so a brand made only of spaces passes. The
                    // brand field read here must match the option, for example `marca1` for option
                    // 2.
                    if (marca1.getText().toString().isEmpty()) {
                        Toast.makeText(getActivity(), "Debe ingresar la marca", Toast.LENGTH_SHORT).show();
                    } else {
                        marcaItems.add(marca1.getText().toString());
                        // 712 and 714 are the same values `MapServiceFragment` branches on for its
                        // service type.
                        listener.openToothSelection(712, marcaItems);
                    }
                    break;
                case R.id.rbopcion4:

                    if (marca2.getText().toString().isEmpty()) {
                        Toast.makeText(getActivity(), "Debe ingresar la marca", Toast.LENGTH_SHORT).show();
                    } else {
                        marcaItems.add(marca2.getText().toString());
                        listener.openToothSelection(714, marcaItems);
                    }
                    break;
            }
        }
    }
}
