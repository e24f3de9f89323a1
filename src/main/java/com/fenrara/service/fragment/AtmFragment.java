/*
 * Offers three radio choices and submits the chosen one as a form request. The RadioGroup listener
 * translates the checked button id into the numeric code held in selectedOption. onClick then
 * checks that some button is checked and starts ExamFormTask with that code when the network is
 * available. The remaining lifecycle methods attach the host listener, set up the toolbar menu and
 * route menu selections back through goBack.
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
import android.widget.RadioGroup;
import android.widget.Toast;

import com.fenrara.R;
import com.fenrara.listeners.MainActionListener;
import com.fenrara.tasks.ExamFormTask;
import com.fenrara.util.AppUtils;

public class AtmFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private MainActionListener listener;
    private AppUtils networkChecker;
    private Button submitButton;
    private RadioGroup optionGroup;

    /**
     * This stays 0 until one of the three known radio buttons is checked. onCheckedChanged is the
     * only method here that writes it.
     */
    public int selectedOption=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passing container with attachToRoot false lets the layout params resolve against the
        // parent without adding the view twice.
        View view= inflater.inflate(R.layout.frag_serv_atm, container, false);


        //Inicializando el RadioGroup y el Botón de envío
        optionGroup=view.findViewById(R.id.groupOpcion);
        submitButton=view.findViewById(R.id.btn_submit_atm);

        return view;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.listener=(MainActionListener) context;
        }catch (ClassCastException error){
            // The host must implement MainActionListener, and the rethrown exception names the
            // offending context.
            throw  new ClassCastException(context.toString()+ " must implement OnListenerChangeFragment");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Inicializando las utilidades
        networkChecker=new AppUtils(getActivity());

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.menu_toolbar,menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Agregando el Listener al botón de envío
        submitButton.setOnClickListener(this);
        //Agregando el Listener al RadioGroup
        optionGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The back navigation happens for any menu item. The return value then comes from the base
        // Fragment implementation.
        this.listener.goBack();

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onDetach() {
        super.onDetach();

        // Clearing the listener on detach releases the reference to the host activity.
        this.listener=null;

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Each of the three radio ids maps to a fixed code: btn_opcion1 gives 17, btn_opcion2
        // gives 18 and btn_opcion3 gives 19.
        switch (checkedId){

            case R.id.btn_opcion1:

                selectedOption = 17;

                break;
            case R.id.btn_opcion2:

                selectedOption = 18;

                break;
            case R.id.btn_opcion3:

                selectedOption=19;

                break;

        }

    }

    @Override
    public void onClick(View v) {

        // getCheckedRadioButtonId returns -1 when nothing is checked, which leads to the toast
        // instead of a request.
        if ( optionGroup.getCheckedRadioButtonId()!=-1 ) {

            if ( networkChecker.isNetworkAvailable() ) {

               // The task receives the code chosen in onCheckedChanged together with an empty
               // string as its third argument.
               new ExamFormTask(getActivity(), selectedOption,"").execute();

            }

        }else {

            Toast.makeText(getActivity(), "Debe hacer una selección", Toast.LENGTH_LONG).show();

        }

    }



}
