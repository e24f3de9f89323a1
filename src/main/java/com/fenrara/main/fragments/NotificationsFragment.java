/*
 * Lists the signed-in user's notifications, fetched as JSON from the server, and acts on taps.
 * onCreate zeroes the launcher and session badge counts and builds the adapter over the
 * notifications list. onViewCreated creates the loading dialog, starts the request and binds the
 * adapter, and the response fills that same list and notifies the adapter. A tap marks the item
 * read both locally and on the server, then may hand off to the host through MainActionListener,
 * which is set in onAttach and cleared in onDetach.
 */
package com.fenrara.main.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenrara.R;
import com.fenrara.adapter.NotificationAdapter;
import com.fenrara.listeners.MainActionListener;
import com.fenrara.model.ExamItem2;
import com.fenrara.util.Studio3D;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ListView notificationList;
    private NotificationAdapter adapter;
    private ArrayList<ExamItem2> notifications;
    private MainActionListener listener;
    /**
     * Created in onViewCreated; loadNotifications uses it, so a load must not start before that
     * point.
     */
    private ProgressDialog loadingDialog;

    /**
     * The list is cleared before the request is queued, so after an error response the screen
     * stays empty rather than showing old entries; a successful response appends each parsed
     * element in array order.
     */
    private void loadNotifications(String id) {
        Log.i("noti", id);
        // The given id replaces the _ID_ token in the endpoint path.
        String url = "https://www.clinic-server.example/json/listado/notificaciones/_ID_".replace("_ID_", id);
        loadingDialog.show();
        // The transparent background and the loading layout replace the dialog's standard frame
        // and content.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.loading);
        notifications.clear();
        JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        loadingDialog.dismiss();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = null;
                            try {
                                obj = jsonArray.getJSONObject(i);
                                // Each field is read as a string. nt_id becomes the type, and
                                // an_read counts as unread only when it parses to 0, so "0" gives
                                // unread and "1" gives read.
                                ExamItem2 notification = new ExamItem2(obj.getString("an_id"), obj.getString("s_id"), Integer.valueOf(obj.getString("nt_id")), obj.getString("an_descripcion"), obj.getString("st_nombre"), obj.getString("created_at"), Integer.valueOf(obj.getString("an_read")) == 0 ? false : true);
                                notifications.add(notification);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        adapter.notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loadingDialog.dismiss();

                    }
                });
        Studio3D.getInstance().addToRequestQueue(request);
    }

    /**
     * Sends the read state for one notification id. Neither callback changes the list or the UI,
     * so the adapter sees only the local flag set in onItemClick.
     */
    private void markAsRead(String id) {
        Log.i("read", id);
        String url = "https://www.clinic-server.example/json/read/notificacion/_ID_".replace("_ID_", id);

        JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = null;
                            try {
                                obj = jsonArray.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {


                    }
                });
        Studio3D.getInstance().addToRequestQueue(request);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main_notification, container, false);
        notificationList = (ListView) view.findViewById(R.id.list_noti);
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
        // Opening this screen counts as seeing the notifications: the launcher icon badge and the
        // stored count are zeroed before the host redraws its badge.
        me.leolin.shortcutbadger.ShortcutBadger.removeCount(getActivity());
        Studio3D.getInstance().getSessionStore().setBadgeCount(0);
        listener.refreshNotificationBadge();
        // The list and adapter are created once per fragment instance here, not per view, and the
        // response fills this same list object.
        notifications = new ArrayList<>();
        adapter = new NotificationAdapter(notifications, getActivity());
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
        loadingDialog = new ProgressDialog(getActivity());
        // Uses the session's user id. The request is asynchronous, so binding the adapter after
        // this line still shows the results when they arrive.
        loadNotifications(String.valueOf(Studio3D.getInstance().getSessionStore().getUserId()));
        notificationList.setItemsCanFocus(true);
        notificationList.setAdapter(adapter);
        notificationList.setOnItemClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        listener.goBack();
        // Returns true for any item, so every selection counts as handled here.
        return true;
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ExamItem2 notification = notifications.get(position);
        // The item is flagged before the server call, so the local state changes whatever that
        // request returns.
        notification.setRead(true);
        markAsRead(String.valueOf(notification.getId()));
        // Type 3 shows the description and 4 opens the exam's files. Other
        // values only mark the notification.
        if (notification.getType() == 3) {
            listener.showNotificationDetail(notification.getDescription());
        } else if (notification.getType() == 4) {
            listener.openFolder(notification.getExamId(), 1);
        }


    }
}
