/*
 * Shows the detail screen for one service chosen by an int id passed under "param1", filling a
 * title, a description and a header image from a fixed set of ids. onViewCreated binds the screen
 * and wires the submit button. When connected, a click starts an ExamFormTask with the id given by
 * mapServiceId; otherwise it shows a toast. The host must implement MainActionListener, whose
 * goBack runs for any options item.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrara.R;
import com.fenrara.listeners.MainActionListener;
import com.fenrara.tasks.ExamFormTask;
import com.fenrara.util.AppUtils;

public class ServiceDetailFragment extends Fragment implements View.OnClickListener{

    private MainActionListener listener;
    private int serviceId;
    private ImageView headerImage;
    private TextView titleText, descriptionText;
    private Button submitButton;
    /**
     * Checked on each submit click rather than once, so connectivity is current at the moment of
     * the tap.
     */
    private AppUtils connectionHelper;

    public static ServiceDetailFragment newInstance(int param1) {
        ServiceDetailFragment fragment = new ServiceDetailFragment();
        Bundle args = new Bundle();
        args.putInt("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    public ServiceDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_services_single, container, false);
        headerImage = (ImageView) v.findViewById(R.id.header_single);
        titleText = (TextView) v.findViewById(R.id.title_service);
        descriptionText = (TextView) v.findViewById(R.id.description_service);
        submitButton = (Button) v.findViewById(R.id.btn_submit);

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
        // When getArguments() is null, serviceId keeps its default 0, which matches no case in bindService or
        // mapServiceId.
        if (getArguments() != null) {
            serviceId = getArguments().getInt("param1");
        }
        // A retained instance keeps serviceId across configuration changes; the views are rebound
        // in onViewCreated.
        setRetainInstance(true);

        connectionHelper = new AppUtils(getActivity());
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
        // Runs after onCreateView has set the view fields, which bindService writes to.
        bindService(serviceId);
        submitButton.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item calls goBack.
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

    private void bindService(int serviceId){
        String title = null, description = null;
        int resource = 0;
        // Only 3, 5, 11, 12, 71 and 101 are handled; for any other id title and description stay
        // null and resource stays 0.
        switch (serviceId){
            case 3:
                title = getResources().getString(R.string.opcion3_nv1);
                description = getResources().getString(R.string.opcion3_nv1_descripcion);
                resource = R.drawable.header_otorrino;
                break;

            case 5:
                title = getResources().getString(R.string.opcion5_nv1);
                description = getResources().getString(R.string.opcion5_nv1_descripcion);
                resource = R.drawable.header_endodoncia;
                break;

            case 11:
                title = getResources().getString(R.string.opcion1_nv2_1);
                description = getResources().getString(R.string.opcion1_nv2_1_descripcion);
                resource = R.drawable.header_panoramica;
                break;

            case 12:
                title = getResources().getString(R.string.opcion1_nv2_2);
                description = getResources().getString(R.string.opcion1_nv2_2_descripcion);
                resource = R.drawable.header_lateral;
                break;

            case 71:
                title = getResources().getString(R.string.opcion7_nv2_1);
                description = getResources().getString(R.string.opcion7_nv2_1_descripcion);
                resource = R.drawable.header_invivo;
                break;

            case 101:
                title = getResources().getString(R.string.opcion10_nv2_1);
                description = getResources().getString(R.string.opcion10_nv2_1_descripcion);
                resource = R.drawable.header_servicios;
                break;


        }

        // setText(null) shows empty text, and resource 0 leaves the header without an image, so an
        // unknown id gives a blank screen rather than an error.
        titleText.setText(title);
        descriptionText.setText(description);
        headerImage.setImageResource(resource);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // btn_submit is the only view registered with this listener.
            case R.id.btn_submit:

                if(connectionHelper.isConnected()){
                    // A new task is built for each click because an AsyncTask instance can execute
                    // only once.
                    ExamFormTask examTask = new ExamFormTask(getActivity(), mapServiceId(serviceId));
                    examTask.execute();
                } else {
                    Toast.makeText(getActivity(), "No hay acceso a internet", Toast.LENGTH_LONG).show();
                }

                break;
        }
    }

    // Traduce la opción de servicio al id que recibe la tarea del formulario
    private int mapServiceId(int rawId){
        // Ids 3 and 5 map to themselves, while the rest change: 11 gives 12, 12 gives 13, 71 gives
        // 20 and 101 gives 28. Any other id returns the default 0.
        int id = 0;

        switch (rawId){
            case 3:
                id = 3;
                break;

            case 5:
                id = 5;
                break;

            case 11:
                id = 12;
                break;

            case 12:
                id = 13;
                break;

            case 71:
                id = 20;
                break;

            case 101:
                id = 28;
                break;


        }

        return id;
    }
}
