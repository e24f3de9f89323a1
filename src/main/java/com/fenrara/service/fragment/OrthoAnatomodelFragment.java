package com.fenrara.service.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Toast;

import com.fenrara.R;
import com.fenrara.listeners.MainActionListener;
import com.fenrara.main.MainActivityDoctor;
import com.fenrara.tasks.ExamTask;
import com.fenrara.util.AppUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Form with five checkboxes and two optional camera photos. Submitting sends the labels via
 * ExamTask with code 31, together with Base64 photo data when at least one photo exists.
 */
public class OrthoAnatomodelFragment extends Fragment implements View.OnClickListener{


    private MainActionListener listener;
    private AppUtils networkChecker;
    private Context context;
    private Button submitButton;
    private ImageButton camera1Button,camera2Button;

    private final static int optionIds[]={R.id.chkopcion1,R.id.chkopcion2,R.id.chkopcion3,R.id.chkopcion4,R.id.chkopcion5};
    private final CheckBox optionChecks[]=new CheckBox[optionIds.length];

    private final ArrayList<String> selectedOptions = new ArrayList<>();

    /**
     * Index 0 belongs to cam1 and index 1 to cam2 in both arrays. An empty string in photoUris
     * marks a slot with no photo.
     */
    private final String[] photoData = new String[2];
    private final String[] photoUris = new String[2];


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_serv_orto_anatomodel, container, false);

        //Inicializar los CheckBox y demas componentes de la interfaz de usuario
        for (int i=0; i<optionIds.length; i++) {
            optionChecks[i] = view.findViewById(optionIds[i]);
        }
        submitButton= view.findViewById(R.id.btn_submit);

        camera1Button=view.findViewById(R.id.cam1);
        camera2Button=view.findViewById(R.id.cam2);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This value must match the request code passed to startActivityForResult in openCamera;
        // results for other codes are ignored.
        if ( requestCode==100 ) {

            // The cast throws ClassCastException when the host is not a MainActivityDoctor.
            MainActivityDoctor mainActivity=(MainActivityDoctor) getActivity();

            if ( resultCode==Activity.RESULT_OK ) {

                // Make sure the request was successful

                // Bring back the orientation
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);


                // The slot is read back from the activity, where openCamera stored it. A value of
                // 1 fills the first slot, 2 fills the second, and any other value leaves both
                // untouched.
                if ( mainActivity.getOptionPhoto() == 1 ) {

                        // Get the image file URI
                        photoUris[0] = mainActivity.getCapturedImageUri().toString();


                        // Set the image preview
                        camera1Button.setImageURI(Uri.parse(photoUris[0]));
                        // These caps of 70 only take effect when adjustViewBounds is enabled on
                        // the button.
                        camera1Button.setMaxWidth(70);
                        camera1Button.setMaxHeight(70);


                } else if ( mainActivity.getOptionPhoto() == 2 ) {

                        // Get the image file URI
                        photoUris[1] = mainActivity.getCapturedImageUri().toString();


                        // Set the image preview
                        camera2Button.setImageURI(Uri.parse(photoUris[1]));
                        camera2Button.setMaxWidth(70);
                        camera2Button.setMaxHeight(70);

                }

            } else if ( resultCode==Activity.RESULT_CANCELED ) {

                // User cancelled the image capture
                Toast.makeText(getActivity(), "Cancelado por usuario", Toast.LENGTH_SHORT).show();

            } else {

                // Image capture failed, advise user
                Toast.makeText(getActivity(), "Error al tomar la foto", Toast.LENGTH_SHORT).show();

            }

        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            this.listener=(MainActionListener) context;
        }catch (ClassCastException error){
            throw  new ClassCastException(context.toString()+ " must implement OnListenerChangeFragment");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Utilidades
        this.networkChecker=new AppUtils(getActivity());

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.menu_toolbar,menu);
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /*Agregando el Listener para el botón de envío*/
        submitButton.setOnClickListener(this);

        /*Agregando el Listener para el botón de las imagenes */
        camera1Button.setOnClickListener(this);
        camera2Button.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        this.listener.goBack();
        return super.onOptionsItemSelected(item);
    }


    private void openCamera(int optionPhotoCam) {

        Log.i("OP", String.valueOf(optionPhotoCam));

        // this.context is assigned in onActivityCreated() and is null before that runs. Without a camera feature
        // the method returns before touching any state on the activity.
        if (!this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Log.i("CAMERA","NO DISPONIBLE");
            Toast.makeText(getActivity(), "No está disponible la camara", Toast.LENGTH_LONG).show();
            return;
        } else {

            // Create intent to take a picture and return control to the calling application
            Intent intent=new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
            Log.i("CAMERA","DISPONIBLE");

            MainActivityDoctor mainActivity=(MainActivityDoctor) getActivity();

            // Only launch if some activity can handle the capture intent
            if ( intent.resolveActivity( this.context.getPackageManager() ) != null ) {


                // Create a new Uri for file using the AppUtils class
                Uri fileUri = AppUtils.getImageUri(1);

                Log.i("FILEURI", String.valueOf(fileUri));

                // Keep the Uri and the chosen photo slot on the activity for the result callback
                mainActivity.setCapturedImageUri(fileUri);

                mainActivity.setOptionPhoto(optionPhotoCam);

                // Add extended data to the intent
                intent.putExtra( MediaStore.EXTRA_OUTPUT, mainActivity.getCapturedImageUri() );

                intent.putExtra("op",mainActivity.getOptionPhoto());

                // Launch intent
                startActivityForResult(intent, 100);


            }

        }

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.context=getActivity();

        // No photos taken yet
        for ( int i=0; i < 2; i++ )
            photoUris[i]="";

        setHasOptionsMenu(true);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btn_submit:

                selectedOptions.clear();

                for ( int i=0;i<optionIds.length;i++ ) {
                    if ( optionChecks[i].isChecked() ) {

                        selectedOptions.add( optionChecks[i].getText().toString() );

                    }
                }

                if ( !selectedOptions.isEmpty() ) {

                    // Each slot with a Uri is decoded to a bitmap and Base64-encoded, and an empty
                    // slot gets "". If reading fails, the user is told and nothing is sent.
                    for ( int i=0; i < 2; i++ ) {

                        if ( !photoUris[i].isEmpty() ) {

                            try {
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), Uri.parse(photoUris[i]));

                                photoData[i] = AppUtils.encodeImageToBase64(bitmap);

                            } catch ( IOException ex ) {
                                ex.printStackTrace();
                                Toast.makeText(getActivity(), "Error al leer la foto", Toast.LENGTH_SHORT).show();
                                return;
                            }

                        } else {

                            photoData[i]="";

                        }

                    }
                    // With no photo data the shorter ExamTask form is used. Otherwise both photo
                    // strings are passed, and one of them may be empty.
                    if ( photoData[0]=="" && photoData[1]=="" ){

                        if ( networkChecker.isNetworkAvailable() ) {
                            Log.i("data sin","entre"+selectedOptions);
                            new ExamTask(getActivity(), 31, selectedOptions).execute();

                        }
                        return;

                    } else {

                        if ( networkChecker.isNetworkAvailable() ) {

                            new ExamTask( getActivity(), 31, selectedOptions,"", photoData[0], photoData[1] ).execute();

                        }
                        return;

                    }

                } else {

                    Toast.makeText(getActivity(), "Debe hacer una selección", Toast.LENGTH_LONG).show();
                    return;
                }

            // The submit case returns on every path, so it never falls through into the camera
            // cases.
            case R.id.cam1:

                openCamera(1);

                break;
            case R.id.cam2:
                openCamera(2);

        }

    }



}
