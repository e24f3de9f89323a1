/*
 * Runs a layered selection form: three linked checkboxes, zocaloGroup, and setUpGroup, whose third
 * choice opens a nested panel. Inside that panel the user picks either a single confirming
 * checkbox, or a technique group plus a bracket list that reveals one of eight sub-groups. The
 * shared RadioGroup callback only toggles visibility and clears stale checks as choices change,
 * while onClick walks the same hierarchy top-down to validate each level and gather the checked
 * labels into selections. When every required level has a choice, the list goes to an ExamTask
 * built with 30, which starts only if networkChecker reports a connection; otherwise a Toast names
 * the first missing choice. Views are looked up in onCreateView and wired in onViewCreated, so no
 * listener exists until both have run.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.fenrara.R;
import com.fenrara.listeners.MainActionListener;
import com.fenrara.tasks.ExamTask;
import com.fenrara.util.AppUtils;

import java.util.ArrayList;

/**
 * CLASE Fragment Ortodoncia
 *
 * @category Fragments
 *
 */

public class OrthoAlignerFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
                                          RadioGroup.OnCheckedChangeListener{

    /* VARIABLES Y CONSTANTES */

    private static final int[] checkboxIds = { R.id.chkopcion1, R.id.chkopcion2, R.id.chkopcion3 };

    /**
     * Ids of the eight bracket sub-groups; index i here lines up with bracketGroups[i], and the
     * bracket choices RgBr1 to RgBr8 reveal the groups at indexes 0 to 7.
     */
    private static final int[] radioIds = { R.id.RgBr1_1, R.id.RgBr2_1, R.id.RgBr3_1, R.id.RgBr4_1,
                                            R.id.RgBr5_1, R.id.RgBr6_1, R.id.RgBr7_1, R.id.RgBr8_1 };

    /**
     * Filled in onCreateView in checkboxIds order; the CompoundButton callback keeps every entry
     * in the same checked state.
     */
    private final CheckBox[] checkBoxes = new CheckBox[checkboxIds.length];

    /**
     * One group per radioIds entry, in the same order; after a bracket choice at most one is
     * visible, and clearBracketGroups resets them all.
     */
    private final RadioGroup[] bracketGroups = new RadioGroup[radioIds.length];

    /**
     * Labels gathered on submit; cleared at the start of each click so a failed earlier attempt
     * leaves nothing behind, then handed to ExamTask.
     */
    private final ArrayList<String> selections = new ArrayList<>();

    /**
     * Created in onCreate; each ExamTask launch is gated on its isNetworkAvailable result.
     */
    private AppUtils networkChecker;

    /**
     * Text of the checked bracket choice followed by " - ", used as the prefix of the sub-option
     * label; rewritten on each submit that reaches the bracket step.
     */
    private String selectedBracketLabel;

    private Button submitButton;

    /**
     * Set in onAttach from the host context and used only for goBack when a menu item is selected.
     */
    private MainActionListener listener;

    private RadioGroup setUpGroup, zocaloGroup, setup3Group, bracketsGroup, techniqueGroup;

    /**
     * setup3View is the nested panel for the third setup choice; setup3SubView holds the technique
     * and bracket controls of that panel's second option.
     */
    private LinearLayout setup3View, setup3SubView;

    /**
     * Confirming checkbox for the nested panel's first option; that path cannot submit until it is
     * checked.
     */
    private CheckBox setup3Checkbox;

    /**
     * Result of the last bracket sub-option check in onClick, read right after the bracket switch
     * that sets it.
     */
    private Boolean bracketSelected = false;

    /* METODOS SOBREESCRITOS */

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate( R.layout.fragment_serv_ortoaligner, container, false );

        for( int i = 0 ; i < checkboxIds.length ; i++ ) {

            checkBoxes[i] = (CheckBox) view.findViewById( checkboxIds[i] );
        }

        setUpGroup = (RadioGroup) view.findViewById( R.id.RbGroupSetUp );

        zocaloGroup = (RadioGroup) view.findViewById( R.id.RbGroupZocalo );

        // Nested panel tied to the third setup choice; only the RadioGroup callback shows or hides
        // it.
        setup3View = (LinearLayout) view.findViewById(R.id.viewRbSetup3);

        setup3Group = (RadioGroup) view.findViewById( R.id.RbGroupSetup3 );

        setup3Checkbox = (CheckBox) view.findViewById( R.id.RbSetup3_1_1 );

        setup3SubView = (LinearLayout) view.findViewById( R.id.viewRbSetup3_2_1 );

        // Same index order as radioIds, which both the RadioGroup callback and onClick rely on
        // when they pick bracketGroups[0] to [7].
        for( int i = 0 ; i < radioIds.length ; i++ ) {

            bracketGroups[i] = (RadioGroup) view.findViewById( radioIds[i] );
        }

        // Its choices RgBr1 to RgBr8 each reveal one bracketGroups entry.
        bracketsGroup = (RadioGroup) view.findViewById( R.id.RgBraketsList );

        // techniqueGroup gets no listener in onViewCreated; it is only cleared by the RadioGroup
        // callback and read on submit.
        techniqueGroup = (RadioGroup) view.findViewById( R.id.RbGroupTecnica );

        submitButton = (Button) view.findViewById( R.id.btn_submit );

        return view;
    }

    /**
     * The host must implement MainActionListener; otherwise attaching fails with a
     * ClassCastException that includes the context's string form.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{

            listener = (MainActionListener)context;

        }catch(ClassCastException exp){

            throw new ClassCastException(context.toString() + " must implement OnListenerChangeFragment");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity already returns the host here because onAttach runs before onCreate.
        networkChecker = new AppUtils(getActivity());
    }

    @Override
    public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {

        super.onCreateOptionsMenu( menu, inflater );

        // Adds the toolbar menu; onOptionsItemSelected treats every item in it as a back action.
        inflater.inflate( R.menu.menu_toolbar, menu );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All three checkboxes share the CompoundButton callback, so toggling any one of them
        // toggles the other two.
        for( int i = 0 ; i < checkboxIds.length ; i++ ) {

            checkBoxes[i].setOnCheckedChangeListener( this );
        }

        // setUpGroup, zocaloGroup, setup3Group, the eight bracket groups and bracketsGroup all
        // share one RadioGroup callback, which tells them apart only by checkedId; ids with no
        // case are ignored.
        setUpGroup.setOnCheckedChangeListener( this );

        zocaloGroup.setOnCheckedChangeListener( this );

        setup3Group.setOnCheckedChangeListener( this );

        for( int i = 0 ; i < radioIds.length ; i++ ) {

            bracketGroups[i].setOnCheckedChangeListener( this );
        }

        // bracketsGroup's callback decides which bracket sub-group is visible.
        bracketsGroup.setOnCheckedChangeListener( this );

        submitButton.setOnClickListener( this );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {

        // Any menu item, not only a home or back item, sends the user back through the host.
        listener.goBack();

        return super.onOptionsItemSelected( item );
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // invoked.
        setHasOptionsMenu( true );
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Copies the new state onto all three boxes. CompoundButton notifies listeners only on a
        // real change, so the cascade ends once all three match. For example, checking box 2 sets
        // box 1, whose callback sets box 3; box 3's callback then finds every box already checked.
        if( isChecked ) {

            for( int i = 0 ; i < checkboxIds.length ; i++ ) {

                checkBoxes[i].setChecked( true );
            }

        }else{

            for( int i = 0 ; i < checkboxIds.length ; i++ ) {

                checkBoxes[i].setChecked( false );
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // checkedId is -1 when a group is cleared; no case matches it, so the clearCheck calls
        // made here set off no further work.
        switch ( checkedId ) {

            // The first two setup choices hide the nested panel but leave its inner checks as they
            // were; choosing the third again resets them.
            case R.id.rbsetup1:

                setup3View.setVisibility( View.GONE );

                break;

            case R.id.rbsetup2:

                setup3View.setVisibility( View.GONE );

                break;

            // Reopening the nested panel starts it empty: its group is cleared and both option
            // areas stay hidden until one option is picked.
            case R.id.rbsetup3:

                setup3Group.clearCheck();

                setup3Checkbox.setVisibility( View.GONE );

                setup3SubView.setVisibility( View.GONE );

                setup3View.setVisibility( View.VISIBLE );

                break;

            // First nested option: shows the confirming checkbox unchecked and hides the technique
            // and bracket area.
            case R.id.RbSetup3_1:

                setup3Checkbox.setChecked( false );

                setup3Checkbox.setVisibility( View.VISIBLE );

                setup3SubView.setVisibility( View.GONE );

                break;

            // Second nested option: resets the bracket list and the technique choice and hides the
            // sub-groups, so this area reopens with nothing selected.
            case R.id.RbSetup3_2:

                bracketsGroup.clearCheck();

                setup3Checkbox.setVisibility( View.GONE );

                setup3SubView.setVisibility( View.VISIBLE );

                // Hiding every sub-group leaves none visible until a bracket is chosen again.
                for( int i = 0 ; i < radioIds.length ; i++ ) {

                    bracketGroups[i].setVisibility( View.GONE );
                }

                techniqueGroup.clearCheck();

                break;

            // Each bracket choice first clears every sub-group, so a sub-option left over from
            // another bracket cannot be read on submit. It then shows only the group at the
            // matching index: RgBr1 gives index 0 and RgBr8 gives index 7.
            case R.id.RgBr1:

                clearBracketGroups();

                bracketGroups[0].setVisibility( View.VISIBLE );

                bracketGroups[1].setVisibility( View.GONE );

                bracketGroups[2].setVisibility( View.GONE );

                bracketGroups[3].setVisibility( View.GONE );

                bracketGroups[4].setVisibility( View.GONE );

                bracketGroups[5].setVisibility( View.GONE );

                bracketGroups[6].setVisibility( View.GONE );

                bracketGroups[7].setVisibility( View.GONE );

                break;

            case R.id.RgBr2:

                clearBracketGroups();

                bracketGroups[0].setVisibility( View.GONE );

                bracketGroups[1].setVisibility( View.VISIBLE );

                bracketGroups[2].setVisibility( View.GONE );

                bracketGroups[3].setVisibility( View.GONE );

                bracketGroups[4].setVisibility( View.GONE );

                bracketGroups[5].setVisibility( View.GONE );

                bracketGroups[6].setVisibility( View.GONE );

                bracketGroups[7].setVisibility( View.GONE );

                break;

            case R.id.RgBr3:

                clearBracketGroups();

                bracketGroups[0].setVisibility(View.GONE);

                bracketGroups[1].setVisibility(View.GONE);

                bracketGroups[2].setVisibility(View.VISIBLE);

                bracketGroups[3].setVisibility(View.GONE);

                bracketGroups[4].setVisibility(View.GONE);

                bracketGroups[5].setVisibility(View.GONE);

                bracketGroups[6].setVisibility(View.GONE);

                bracketGroups[7].setVisibility(View.GONE);

                break;

            case R.id.RgBr4:

                clearBracketGroups();

                bracketGroups[0].setVisibility(View.GONE);

                bracketGroups[1].setVisibility(View.GONE);

                bracketGroups[2].setVisibility(View.GONE);

                bracketGroups[3].setVisibility(View.VISIBLE);

                bracketGroups[4].setVisibility(View.GONE);

                bracketGroups[5].setVisibility(View.GONE);

                bracketGroups[6].setVisibility(View.GONE);

                bracketGroups[7].setVisibility(View.GONE);

                break;

            case R.id.RgBr5:

                clearBracketGroups();

                bracketGroups[0].setVisibility(View.GONE);

                bracketGroups[1].setVisibility(View.GONE);

                bracketGroups[2].setVisibility(View.GONE);

                bracketGroups[3].setVisibility(View.GONE);

                bracketGroups[4].setVisibility(View.VISIBLE);

                bracketGroups[5].setVisibility(View.GONE);

                bracketGroups[6].setVisibility(View.GONE);

                bracketGroups[7].setVisibility(View.GONE);

                break;

            case R.id.RgBr6:

                clearBracketGroups();

                bracketGroups[0].setVisibility(View.GONE);

                bracketGroups[1].setVisibility(View.GONE);

                bracketGroups[2].setVisibility(View.GONE);

                bracketGroups[3].setVisibility(View.GONE);

                bracketGroups[4].setVisibility(View.GONE);

                bracketGroups[5].setVisibility(View.VISIBLE);

                bracketGroups[6].setVisibility(View.GONE);

                bracketGroups[7].setVisibility(View.GONE);

                break;

            case R.id.RgBr7:

                clearBracketGroups();

                bracketGroups[0].setVisibility(View.GONE);

                bracketGroups[1].setVisibility(View.GONE);

                bracketGroups[2].setVisibility(View.GONE);

                bracketGroups[3].setVisibility(View.GONE);

                bracketGroups[4].setVisibility(View.GONE);

                bracketGroups[5].setVisibility(View.GONE);

                bracketGroups[6].setVisibility(View.VISIBLE);

                bracketGroups[7].setVisibility(View.GONE);

                break;

            case R.id.RgBr8:

                clearBracketGroups();

                bracketGroups[0].setVisibility(View.GONE);

                bracketGroups[1].setVisibility(View.GONE);

                bracketGroups[2].setVisibility(View.GONE);

                bracketGroups[3].setVisibility(View.GONE);

                bracketGroups[4].setVisibility(View.GONE);

                bracketGroups[5].setVisibility(View.GONE);

                bracketGroups[6].setVisibility(View.GONE);

                bracketGroups[7].setVisibility(View.VISIBLE);

                break;
        }
    }

    @Override
    public void onClick( View v ) {

        // Only the submit button is registered with this listener, so it is the only case.
        switch ( v.getId() ) {

            case R.id.btn_submit:

                // Starting from an empty list keeps labels from an earlier, failed attempt out of
                // this submission.
                selections.clear();

                // Checkbox labels go first, in checkboxIds order; because the boxes move together,
                // this normally adds all three labels or none.
                for( int i = 0 ; i < checkboxIds.length ; i++ ) {

                    if( checkBoxes[i].isChecked() ) {

                        selections.add( checkBoxes[i].getText().toString() );
                    }
                }

                // Validation runs top-down and stops at the first missing level with a Toast for
                // it: checkboxes, then zocaloGroup, then setUpGroup, then the nested levels.
                if( !selections.isEmpty() ){

                    // getCheckedRadioButtonId returns -1 when nothing in the group is checked;
                    // each level tests for that before it reads a button's text.
                    if( zocaloGroup.getCheckedRadioButtonId() != -1 ) {

                        int zocaloId = zocaloGroup.getCheckedRadioButtonId();

                        RadioButton zocaloBtn = (RadioButton) zocaloGroup.findViewById( zocaloId );

                        if( setUpGroup.getCheckedRadioButtonId() != -1 ) {

                            int setUpId = setUpGroup.getCheckedRadioButtonId();

                            RadioButton setUpBtn = (RadioButton) setUpGroup.findViewById( setUpId );

                            // The zocalo label is added before the setup label, so the list reads
                            // checkboxes, zocalo, setup, then any nested labels.
                            selections.add( zocaloBtn.getText().toString() );
                            selections.add( setUpBtn.getText().toString() );

                            // Only the third setup choice needs nested choices; the first two
                            // submit straight away with the three checkbox labels plus zocalo and
                            // setup, five entries in all.
                            if( setUpId == R.id.rbsetup3 ) {

                                int setUp3Id = setup3Group.getCheckedRadioButtonId();

                                RadioButton setup3Btn= (RadioButton) setup3Group.findViewById( setUp3Id );

                                // Without a nested option, the request stops here with a generic
                                // prompt.
                                if( setup3Group.getCheckedRadioButtonId() != -1 ) {

                                    selections.add( setup3Btn.getText().toString() );

                                    switch ( setUp3Id ) {

                                        case R.id.RbSetup3_1:

                                            // The confirming checkbox must be checked; its label
                                            // becomes the last entry before the task runs.
                                            if( setup3Checkbox.isChecked() ) {

                                                // After this label is appended the task starts with
                                                // the list; when no network is reported nothing is
                                                // launched and no message appears on this path.
                                                selections.add( setup3Checkbox.getText().toString() );

                                                //EJECUTAR TASK
                                                if( networkChecker.isNetworkAvailable() ) {

                                                    ( new ExamTask( getActivity(), 30, selections ) ).execute();
                                                }
                                            }else{

                                                Toast.makeText( getActivity(), "Debe seleccionar el Alineador Dental", Toast.LENGTH_SHORT ).show();
                                            }

                                            break;

                                        case R.id.RbSetup3_2:

                                            // The second nested option needs, in order, a
                                            // technique, a bracket choice and a sub-option inside
                                            // that bracket's group.
                                            if( techniqueGroup.getCheckedRadioButtonId() != -1 ) {

                                                RadioButton techniqueBtn = (RadioButton) techniqueGroup.findViewById( techniqueGroup.getCheckedRadioButtonId() );

                                                selections.add( techniqueBtn.getText().toString() );

                                                // The bracket choice decides which sub-group must
                                                // also have a choice.
                                                if( bracketsGroup.getCheckedRadioButtonId() != -1 ) {

                                                    int bracketId = bracketsGroup.getCheckedRadioButtonId();

                                                    RadioButton bracketBtn = (RadioButton) bracketsGroup.findViewById( bracketId );

                                                    // Example: bracket label B and sub-option S give the
                                                    // single entry "B - S". With every level chosen, the
                                                    // list then reads three checkbox labels, zocalo,
                                                    // setup, nested option, technique and "B - S", eight
                                                    // entries in all.
                                                    selectedBracketLabel = bracketBtn.getText().toString() + " - ";

                                                    // Each case reads the sub-group whose index matches
                                                    // the bracket choice, the same mapping the
                                                    // RadioGroup callback uses to show it.
                                                    switch( bracketId ) {

                                                        case R.id.RgBr1:

                                                            // A checked sub-option sets bracketSelected and adds
                                                            // the combined label; an empty group clears the flag
                                                            // so the Toast below is shown instead.
                                                            if( bracketGroups[0].getCheckedRadioButtonId() != -1 ) {

                                                                bracketSelected = true;

                                                                int bId = bracketGroups[0].getCheckedRadioButtonId();

                                                                RadioButton btn = (RadioButton) bracketGroups[0].findViewById( bId );

                                                                selections.add( selectedBracketLabel + btn.getText().toString() );

                                                            }else{

                                                                bracketSelected = false;
                                                            }

                                                            break;

                                                        case R.id.RgBr2:

                                                            if( bracketGroups[1].getCheckedRadioButtonId() != -1 ) {

                                                                bracketSelected = true;

                                                                int bId = bracketGroups[1].getCheckedRadioButtonId();

                                                                RadioButton btn = (RadioButton) bracketGroups[1].findViewById( bId );

                                                                selections.add( selectedBracketLabel + btn.getText().toString() );

                                                            }else{

                                                                bracketSelected = false;
                                                            }

                                                            break;

                                                        case R.id.RgBr3:

                                                            if( bracketGroups[2].getCheckedRadioButtonId() != -1 ) {

                                                                bracketSelected = true;

                                                                int bId = bracketGroups[2].getCheckedRadioButtonId();

                                                                RadioButton btn = (RadioButton) bracketGroups[2].findViewById( bId );

                                                                selections.add( selectedBracketLabel + btn.getText().toString() );

                                                            }else{

                                                                bracketSelected = false;
                                                            }

                                                            break;

                                                        case R.id.RgBr4:

                                                            if( bracketGroups[3].getCheckedRadioButtonId() != -1 ) {

                                                                bracketSelected = true;

                                                                int bId = bracketGroups[3].getCheckedRadioButtonId();

                                                                RadioButton btn = (RadioButton) bracketGroups[3].findViewById( bId );

                                                                selections.add( selectedBracketLabel + btn.getText().toString() );

                                                            }else{

                                                                bracketSelected = false;
                                                            }

                                                            break;

                                                        case R.id.RgBr5:

                                                            if( bracketGroups[4].getCheckedRadioButtonId() != -1 ) {

                                                                bracketSelected = true;

                                                                int bId = bracketGroups[4].getCheckedRadioButtonId();

                                                                RadioButton btn = (RadioButton) bracketGroups[4].findViewById( bId );

                                                                selections.add( selectedBracketLabel + btn.getText().toString() );

                                                            }else{

                                                                bracketSelected = false;
                                                            }

                                                            break;

                                                        case R.id.RgBr6:

                                                            if( bracketGroups[5].getCheckedRadioButtonId() != -1 ) {

                                                                bracketSelected = true;

                                                                int bId = bracketGroups[5].getCheckedRadioButtonId();

                                                                RadioButton btn = (RadioButton) bracketGroups[5].findViewById( bId );

                                                                selections.add( selectedBracketLabel + btn.getText().toString() );

                                                            }else{

                                                                bracketSelected = false;
                                                            }

                                                            break;

                                                        case R.id.RgBr7:

                                                            if( bracketGroups[6].getCheckedRadioButtonId() != -1 ) {

                                                                bracketSelected = true;

                                                                int bId = bracketGroups[6].getCheckedRadioButtonId();

                                                                RadioButton btn = (RadioButton) bracketGroups[6].findViewById( bId );

                                                                selections.add( selectedBracketLabel + btn.getText().toString() );

                                                            }else{

                                                                bracketSelected = false;
                                                            }

                                                            break;

                                                        case R.id.RgBr8:

                                                            if( bracketGroups[7].getCheckedRadioButtonId() != -1 ) {

                                                                bracketSelected = true;

                                                                int bId = bracketGroups[7].getCheckedRadioButtonId();

                                                                RadioButton btn = (RadioButton) bracketGroups[7].findViewById( bId );

                                                                selections.add( selectedBracketLabel + btn.getText().toString() );

                                                            }else{

                                                                bracketSelected = false;
                                                            }

                                                            break;
                                                    }

                                                    // Launches only when the matching sub-group had a
                                                    // choice, passing the full list to an ExamTask built
                                                    // with 30.
                                                    if( bracketSelected ) {

                                                        //EJECUTAR TASK
                                                        if( networkChecker.isNetworkAvailable() ) {

                                                            ( new ExamTask( getActivity(), 30, selections ) ).execute();
                                                        }

                                                    }else{

                                                        // Shown when the chosen bracket's sub-group has
                                                        // nothing checked.
                                                        Toast.makeText( getActivity(), "Debe seleccionar una opción", Toast.LENGTH_SHORT ).show();
                                                    }

                                                }else{

                                                    Toast.makeText( getActivity(), "Debe seleccionar una Brakets", Toast.LENGTH_SHORT ).show();
                                                }

                                            }else{

                                                Toast.makeText( getActivity(), "Debe seleccionar una técnica", Toast.LENGTH_SHORT ).show();
                                            }

                                            break;
                                    }

                                }else{

                                    Toast.makeText( getActivity(), "Debe seleccionar una opción", Toast.LENGTH_SHORT ).show();
                                }

                            }else{

                                //EJECUTAR TASK
                                if( networkChecker.isNetworkAvailable() ) {

                                    ( new ExamTask( getActivity(), 30, selections ) ).execute();
                                }
                            }

                        }else{

                            Toast.makeText( getActivity(), "Debe seleccionar un Set Up", Toast.LENGTH_SHORT ).show();
                        }

                    }else{

                        Toast.makeText( getActivity(), "Debe seleccionar un Zócalo Digital", Toast.LENGTH_SHORT ).show();
                    }

                }else{

                    // Reached when no checkbox is checked, so selections is still empty.
                    Toast.makeText( getActivity(), "Debe hacer una selección", Toast.LENGTH_LONG ).show();
                }

                break;
        }
    }

    /*METODOS DE LA CLASE */

    private void clearBracketGroups() {

        // Each clearCheck fires the shared RadioGroup callback with -1, which matches no case, so
        // clearing never changes visibility.
        for( int i = 0 ; i < radioIds.length ; i++ ) {

            bracketGroups[i].clearCheck();
        }
    }
}
