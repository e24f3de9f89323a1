/*
 * Shows a menu screen with two option buttons built in code and forwards each tap to the host's
 * openScreen with a fixed screen number and label. onCreateView inflates the buttons from a
 * template, gives them ids from buttonIds and adds them to the container. onViewCreated sets the
 * header image and title and wires the buttons to onClick.
 */
package com.fenrara.service.fragment;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrara.R;
import com.fenrara.listeners.MainActionListener;

/**
 * CLASE Fragment de opciones de Servicios Niveles 2
 *
 * @category Fragments
 */

public class ServiceOptionsFragment2 extends Fragment implements View.OnClickListener {

    /* VARIABLES Y CONSTANTES */

    private static final int[] buttonIds = { R.id.btn_opcion1, R.id.btn_opcion2 };

    /**
     * Indexed together with buttonIds: entry i supplies the text of the button that receives id
     * buttonIds[i].
     */
    private static final int[] buttonTextIds = { R.string.opcion9_nv2_1, R.string.opcion9_nv2_2 };

    private final Button[] optionButtons = new Button[buttonIds.length];

    /**
     * Stored in onCreate and used in onCreateView to inflate the buttons, so it is set before any
     * button is built.
     */
    private Activity activity;

    private MainActionListener listener;

    private TextView titleView;

    private ImageView headerImage;

    private LinearLayout optionsContainer;

    /* METODOS SOBREESCRITOS */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate( R.layout.template_servicios_opciones, container, false );

        headerImage = (ImageView) view.findViewById( R.id.header_servicio );

        optionsContainer = (LinearLayout) view.findViewById( R.id.linear_layout_tag );

        titleView = (TextView) view.findViewById( R.id.title );

        for( int i = 0 ; i < buttonIds.length ; i++ ) {

            // Inflated with a null parent, so the template's layout params are not applied; the
            // params built below replace them with full width, wrapped height and a 10 px bottom
            // margin.
            optionButtons[i] = (Button) activity.getLayoutInflater().inflate( R.layout.template_button, null );

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );

            lp.setMargins( 0, 0, 0, 10 );

            optionButtons[i].setLayoutParams( lp );

            optionButtons[i].setText( getResources().getString( buttonTextIds[i] ) );

            // Assigning the id lets onClick match each button by its R.id value.
            optionButtons[i].setId( buttonIds[i] );

            optionsContainer.addView( optionButtons[i] );
        }

        return view;
    }

    @Override
    public void onAttach( Context context ) {

        super.onAttach( context );

        try{

            listener = (MainActionListener)context;

        }catch( ClassCastException exp ) {

            throw new ClassCastException( context.toString() + " must implement OnListenerChangeFragment" );
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {

        activity = getActivity();

        super.onCreate( savedInstanceState );
    }

    @Override
    public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {

        super.onCreateOptionsMenu( menu, inflater );

        // Removes items already in the menu before the toolbar menu is added, so the toolbar items
        // do not appear twice.
        menu.clear();

        inflater.inflate( R.menu.menu_toolbar, menu );
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {

        super.onViewCreated( view, savedInstanceState );

        headerImage.setImageResource( R.drawable.header_ortodoncia );

        titleView.setText( getResources().getString( R.string.title_service ) );

        for( int i = 0 ; i < buttonIds.length ; i++ ) {

            optionButtons[i].setOnClickListener( this );
        }
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {

        // Every menu item acts as a back action.
        listener.goBack();

        return super.onOptionsItemSelected( item );
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {

        super.onActivityCreated( savedInstanceState );

        setHasOptionsMenu( true );
    }

    @Override
    public void onClick( View v ) {

        switch ( v.getId() ) {

            case R.id.btn_opcion1:

                // Screen numbers passed to openScreen: 91 for the first button and 111 for the
                // second, each with its own label.
                listener.openScreen( 91, "Trazado" );

                break;

            case R.id.btn_opcion2:

                listener.openScreen( 111, "OrtoAligner" );

                break;
        }
    }
}
