/*
 * Lets the user pick one of two options and shows the text that goes with the choice; on submit it
 * starts an ExamFormTask with 15 or 16, depending on the choice. The RadioGroup callback only
 * toggles which of the two TextViews is visible. onClick reads the group again, checks for a
 * connection through networkChecker, and shows a Toast when there is no choice or no network. The
 * host must implement MainActionListener; it is set in onAttach and used to go back from any menu
 * item.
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
import android.widget.TextView;
import android.widget.Toast;

import com.fenrara.R;
import com.fenrara.listeners.MainActionListener;
import com.fenrara.tasks.ExamFormTask;
import com.fenrara.util.AppUtils;

/**
 * CLASE Fragment Exploración Tomografía
 *
 * @category Fragments
 *
 */

public class TomographyFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /* VARIABLES Y CONSTANTES */

    private MainActionListener listener;

    private AppUtils networkChecker;

    private TextView textOne, textTwo;

    private Button submitButton;

    private RadioGroup optionsGroup;

    /* METODOS SOBREESCRITOS */

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        View view = inflater.inflate( R.layout.fragment_serv_exploracion_tomografia, container, false );

        submitButton = (Button) view.findViewById( R.id.btn_submit );

        optionsGroup = (RadioGroup) view.findViewById( R.id.groupOpcion );

        textOne = (TextView) view.findViewById( R.id.text_1 );

        textTwo = (TextView) view.findViewById( R.id.text_2 );

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try{

            listener = (MainActionListener)context;

        }catch( ClassCastException exp ) {

            throw new ClassCastException( context.toString() + " must implement OnListenerChangeFragment" );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity already returns the host here because onAttach runs before onCreate.
        networkChecker = new AppUtils( getActivity() );
    }

    @Override
    public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {

        super.onCreateOptionsMenu( menu, inflater );

        // Clears existing items before inflating, so the toolbar menu is not added twice.
        menu.clear();

        inflater.inflate( R.menu.menu_toolbar, menu );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        submitButton.setOnClickListener( this );

        optionsGroup.setOnCheckedChangeListener( this );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {

        listener.goBack();

        return super.onOptionsItemSelected( item );
    }

    // Suelta la referencia al listener
    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called on this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCheckedChanged( RadioGroup group, int checkedId ) {

        // The two options show mutually exclusive texts; a cleared group reports -1, which matches
        // no case and changes nothing.
        switch ( checkedId ) {

            case R.id.rbopcion1:

                textOne.setVisibility( View.VISIBLE );

                textTwo.setVisibility( View.GONE );

                break;

            case R.id.rbopcion2:

                textTwo.setVisibility( View.VISIBLE );

                textOne.setVisibility( View.GONE );

                break;
        }

    }

    @Override
    public void onClick( View v ) {

        // The clicked view is not checked; only the submit button has this listener, so every
        // click is treated as a submit.
        int id = optionsGroup.getCheckedRadioButtonId();

       if( optionsGroup.getCheckedRadioButtonId() != -1 ) {

            switch ( id ) {

                // Option one starts the form task with 15 and option two with 16; without a
                // connection a Toast is shown instead.
                case R.id.rbopcion1:

                    if( networkChecker.isNetworkAvailable() ) {

                        ( new ExamFormTask( getActivity(), 15 ) ).execute();

                    }else{

                        Toast.makeText( getActivity(), "No hay acceso a internet", Toast.LENGTH_LONG ).show();
                    }

                    break;

                case R.id.rbopcion2:

                    if( networkChecker.isNetworkAvailable() ) {

                        ( new ExamFormTask( getActivity(), 16 ) ).execute();

                    }else{

                        Toast.makeText( getActivity(), "No hay acceso a internet", Toast.LENGTH_LONG ).show();
                    }

                    break;
            }

        }else{

           Toast.makeText( getActivity(), "Debe hacer una selección", Toast.LENGTH_LONG ).show();
        }
    }


}
