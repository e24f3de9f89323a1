/*
 * Fetches promotions as a JSON array through Volley, turns each entry into a Promo and shows them
 * in a list with sticky headers. loadPromos runs every time the view is created: it empties the
 * shared promos list and shows the progress bar. When the reply arrives, it attaches a new
 * PromoFragmentAdapter built over the refilled list. The host must implement MainActionListener,
 * which refreshes its badge on creation and handles going back from any toolbar item.
 */
package com.fenrara.main.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.fenrara.R;
import com.fenrara.adapter.PromoFragmentAdapter;
import com.fenrara.listeners.MainActionListener;
import com.fenrara.model.Promo;
import com.fenrara.util.Studio3D;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class PromoFragment extends Fragment{
    private static final String TAG = PromoFragment.class.getSimpleName();
    private MainActionListener listener;
    /**
     * Final and reused across loads; loadPromos clears it before each request.
     */
    private final ArrayList<Promo>  promos = new ArrayList<>();
    private StickyListHeadersListView listView;
    private ProgressBar progressBar;
    /**
     * Holds the entry being parsed at the moment; only the reply handler uses it.
     */
    private JSONObject currentPromo;
    private PromoFragmentAdapter adapter;

    private void loadPromos() {
        progressBar.setVisibility(View.VISIBLE);
        promos.clear();
        // The list is emptied before the reply arrives, so it stays empty if the request fails.
        JsonArrayRequest jsArrayRequest = new JsonArrayRequest("http://www.clinicserver.example/json/promo", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressBar.setVisibility(View.GONE);
                Log.i("data",response.toString());
                // One try wraps the whole loop, so the first entry that lacks a field stops
                // parsing, and only the promos read before it are shown.
                try {

                    for (int i = 0; i < response.length(); i++) {

                        currentPromo = response.getJSONObject(i);
                        // The image field holds only a file name, which is appended to the upload
                        // folder URL to give the full image address.
                        Promo promo = new Promo(currentPromo.getString("pr_titulo"),
                                currentPromo.getString("pr_descripcion"),
                                "http://www.clinicserver.example/uploads/img_promo/" + currentPromo.getString("pr_image_name"),
                                currentPromo.getString("titular"),
                                currentPromo.getString("fecha"),
                                currentPromo.getString("ano"),
                                currentPromo.getString("codigo"));
                        promos.add(promo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A new adapter is built on every reply, even an empty or partly parsed one, so
                // the list always shows the latest load.
                adapter = new PromoFragmentAdapter(getActivity(), promos);
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                NetworkResponse networkResponse = error.networkResponse;
                Log.d(TAG, "Volley error: " + error.getMessage() + ", code: " + networkResponse);

            }
        });
        // Adding request to request queue
        Studio3D.getInstance().addToRequestQueue(jsArrayRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main_promo, container, false);
        listView = (StickyListHeadersListView) view.findViewById(R.id.list);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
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
        listener.refreshNotificationBadge();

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
        loadPromos();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        listener.goBack();
        // Returns true to mark the item as handled, after sending the host back.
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
}
