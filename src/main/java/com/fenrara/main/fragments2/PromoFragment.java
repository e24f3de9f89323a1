/*
 * Fetches the promotion list as a JSON array and shows it in a sticky-header list. onViewCreated
 * starts loadPromos, which clears the shared promos list, shows the progress bar and queues the
 * request. The response turns each entry into a Promo, then builds a new PromoListAdapter over the
 * list and sets it on the view. The toolbar menu is enabled once the activity exists, and any item
 * sends the host back.
 */
package com.fenrara.main.fragments2;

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

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenrara.R;
import com.fenrara.adapter.PromoListAdapter;
import com.fenrara.listeners.PatientListener;
import com.fenrara.model.Promo;
import com.fenrara.util.Studio3D;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class PromoFragment extends Fragment {

    /**
     * Tag for the error log.
     */
    private static final String TAG = PromoFragment.class.getSimpleName();
    private StickyListHeadersListView listView;

    private PatientListener listener;
    private ProgressBar progressBar;

    /**
     * Final and reused across loads: it is cleared at the start of each load rather than replaced.
     */
    private final ArrayList<Promo> promos = new ArrayList<>();

    public PromoFragment() {
        // Required empty public constructor
    }

    /**
     * Holds the entry being parsed; only the response loop uses it.
     */
    private JSONObject obj;
    private PromoListAdapter promoAdapter;

    private void loadPromos() {

        progressBar.setVisibility(View.VISIBLE);

        // Cleared when the request is sent, not when the answer arrives.
        promos.clear();

        JsonArrayRequest request = new JsonArrayRequest("http://www.clinic-host.example/json/promo", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray data) {
                progressBar.setVisibility(View.GONE);

                Log.i("data", data.toString());
                // The try wraps the whole loop, so the first bad entry ends parsing; entries
                // parsed before it stay and are still shown.
                try {
                    for (int i = 0; i < data.length(); i++) {
                        obj = data.getJSONObject(i);
                        // The image name is appended to the uploads path to form a full URL, so
                        // a.jpg gives a URL ending in /img_promo/a.jpg.
                        Promo promo = new Promo(
                                obj.getString("pr_titulo"),
                                obj.getString("pr_descripcion"),
                                "http://www.clinic-host.example/uploads/img_promo/" + obj.getString("pr_image_name"),
                                obj.getString("titular"),
                                obj.getString("fecha"),
                                obj.getString("ano"),
                                obj.getString("codigo")
                        );

                        promos.add(promo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Each response builds a new adapter over the same list and sets it on the view;
                // the notify call comes before the adapter is attached.
                promoAdapter = new PromoListAdapter(getActivity(), promos);
                promoAdapter.notifyDataSetChanged();
                listView.setAdapter(promoAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // networkResponse is null when no HTTP response arrived, and the log then shows
                // null as the code.
                NetworkResponse networkResponse = error.networkResponse;
                Log.d(TAG, "Volley error: " + error.getMessage() + ", code: " + networkResponse);
            }
        });

        Studio3D.getInstance().addToRequestQueue(request);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_main_promo, container, false);
        listView = (StickyListHeadersListView) view.findViewById(R.id.list);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        return view;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            listener = (PatientListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnListenerChangeFragment");
        }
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
        // Returns true, so the item counts as handled after the host goes back.
        listener.onBack();
        return true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Released so the fragment holds no reference to the detached activity.
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }
}
