/*
 * Shows a content layout with save and cancel buttons, and on save turns that layout into an image
 * for upload. The arguments are stored by the newInstance factories and read back into fields in
 * onCreate, and serviceType then picks the branch in sendScreenshot. Saving draws contentRoot into
 * a bitmap, Base64-encodes it through AppUtils, and starts ExamFormTask or ExamTask, but only when
 * the network is available. Cancel pops the back stack, and any toolbar item calls the host's
 * goBack. Both buttons first lock the activity to SCREEN_ORIENTATION_NOSENSOR. The host activity
 * must implement MainActionListener.
 */
package com.fenrara.service.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenrara.R;
import com.fenrara.listeners.MainActionListener;
import com.fenrara.tasks.ExamFormTask;
import com.fenrara.tasks.ExamTask;
import com.fenrara.util.AppUtils;

import java.util.ArrayList;

public class ServMapSelectFragment extends Fragment
        implements View.OnClickListener {

    /**
     * Bundle keys shared by the newInstance factories and onCreate(Bundle); renaming a key means changing
     * both sides.
     */
    private static final String ARG_PARAM1 = "param1";

    /**
     * Holds the selected-item list that later goes to the tasks; onCreate reads it into
     * selectedItems.
     */
    private static final String ARG_PARAM2 = "param2";

    private static final String ARG_PARAM3 = "param3";

    private static final String ARG_PARAM4 = "param4";

    private static final String ARG_PARAM5 = "param5";

    /**
     * Picks the branch in sendScreenshot. It is 0 when there are no arguments, and no case matches
     * 0.
     */
    private int serviceType;

    /**
     * onCreate replaces this empty list with the argument list. If ARG_PARAM2 is absent, as after
     * the one-argument factory, Bundle.getStringArrayList returns null here.
     */
    private ArrayList<String> selectedItems = new ArrayList<>();

    private ArrayList<String> otherItems = new ArrayList<>();

    private MainActionListener listener;

    private Button saveButton, cancelButton;

    private AppUtils connectionHelper;

    /**
     * Sent as the first int to ExamTask in cases 721 and 722. It defaults to 0 when ARG_PARAM4 was
     * not stored.
     */
    private int extraOption;

    private String label;

    /**
     * The view that sendScreenshot captures, so the image covers only this subtree and not the
     * whole screen.
     */
    private RelativeLayout contentRoot;


    /**
     * Stores only serviceType, so selectedItems and extraOption keep their Bundle defaults in
     * onCreate.
     */
    public static ServMapSelectFragment newInstance(int serviceType) {
        ServMapSelectFragment fragment = new ServMapSelectFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, serviceType);
        fragment.setArguments(args);
        return fragment;
    }

    public static ServMapSelectFragment newInstance(int serviceType, ArrayList<String> selectedItems) {
        ServMapSelectFragment fragment = new ServMapSelectFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, serviceType);
        args.putStringArrayList(ARG_PARAM2, selectedItems);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The option stored under ARG_PARAM4 becomes extraOption, which only the ExamTask branches
     * use.
     */
    public static ServMapSelectFragment newInstance(int serviceType, ArrayList<String> selectedItems,int option) {
        ServMapSelectFragment fragment = new ServMapSelectFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, serviceType);
        args.putStringArrayList(ARG_PARAM2, selectedItems);
        args.putInt(ARG_PARAM4, option);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up here because onViewCreated and sendScreenshot use these fields
        // without checking for null.
        View rootView = inflater.inflate(R.layout.fragment_serv_map_select, container, false);
        saveButton = (Button)rootView.findViewById(R.id.btn_save);
        cancelButton = (Button)rootView.findViewById(R.id.btn_cancelar);
        contentRoot = (RelativeLayout) rootView.findViewById(R.id.content_root);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast makes the host contract explicit. A host that does not implement
            // MainActionListener fails at attach time with a descriptive ClassCastException.
            listener = (MainActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnListenerChangeFragment");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            serviceType = getArguments().getInt(ARG_PARAM1);
            selectedItems = getArguments().getStringArrayList(ARG_PARAM2);
            otherItems = getArguments().getStringArrayList(ARG_PARAM3);
            extraOption = getArguments().getInt(ARG_PARAM4);
            label = getArguments().getString(ARG_PARAM5);
        }
        // With the instance retained, the fields survive activity recreation such as rotation, and
        // onCreate does not run again for the same instance.
        setRetainInstance(true);
        // getActivity() is non-null here because onAttach has already run.
        connectionHelper = new AppUtils(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing the menu first drops items that the activity or other fragments added, so only
        // menu_toolbar is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_toolbar, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, whatever its id, triggers goBack. The return value then comes from the
        // superclass default.
        listener.goBack();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference means a detached fragment keeps no link to the old activity,
        // which matters because the instance is retained.
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag is set here, so the framework calls onCreateOptionsMenu only after the activity
        // exists.
        setHasOptionsMenu(true);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_save:
                // The requested orientation is locked before the work starts, and nothing in this
                // class restores it afterwards.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                sendScreenshot();
                break;
            case R.id.btn_cancelar:
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                getFragmentManager().popBackStack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }




    private void sendScreenshot() {
        // The bitmap takes the current size of contentRoot, so layout must be finished.
        // Bitmap.createBitmap throws if either size is 0. For example, 1080×1500 at ARGB_8888 (4
        // bytes per pixel) takes 6,480,000 bytes.
        Bitmap b = Bitmap.createBitmap(contentRoot.getWidth(), contentRoot.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // draw() paints the view hierarchy onto the bitmap, which gives a snapshot without reading
        // the screen.
        contentRoot.draw(c);
        // Each branch checks the network first and encodes the image only when it is available.
        // Types with no case fall to default and do nothing, with no message.
        switch (serviceType){
            case 5:
                // Only this branch clears the list, and its ExamFormTask call takes no list at
                // all.
                selectedItems = new ArrayList<>();
                if(connectionHelper.isNetworkAvailable())
                    new ExamFormTask(getActivity(), 5, AppUtils.encodeImageToBase64(b)).execute();
                else
                    Toast.makeText(getActivity(), "No hay acceso a Internet", Toast.LENGTH_SHORT).show();
                break;
            // Cases 721 and 722 build the same ExamTask, using extraOption, the list, an empty
            // string and the image.
            case 721:
                if(connectionHelper.isNetworkAvailable())
                    new ExamTask(getActivity(), extraOption,selectedItems,"",AppUtils.encodeImageToBase64(b)).execute();
                else
                    Toast.makeText(getActivity(), "No hay acceso a Internet", Toast.LENGTH_SHORT).show();
                break;
            case 722:
                if(connectionHelper.isNetworkAvailable())
                    new ExamTask(getActivity(), extraOption,selectedItems,"",AppUtils.encodeImageToBase64(b)).execute();
                else
                    Toast.makeText(getActivity(), "No hay acceso a Internet", Toast.LENGTH_SHORT).show();
                break;
            // Cases 712 and 714 differ only in the int they pass to ExamFormTask (23 and 25),
            // along with the list.
            case 712:
                if(connectionHelper.isNetworkAvailable())
                    new ExamFormTask(getActivity(), 23, AppUtils.encodeImageToBase64(b),selectedItems).execute();
                else
                    Toast.makeText(getActivity(), "No hay acceso a Internet", Toast.LENGTH_SHORT).show();
                break;
            case 714:
                if(connectionHelper.isNetworkAvailable())
                    new ExamFormTask(getActivity(), 25, AppUtils.encodeImageToBase64(b),selectedItems).execute();
                else
                    Toast.makeText(getActivity(), "No hay acceso a Internet", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

}
