/*
 * Shows social network pages in a ViewPager, with a TabLayout of page titles above it.
 * onViewCreated gives the pager a SocialPagerAdapter built on the child fragment manager, so the
 * pages are nested inside this fragment, and then links the tabs to the pager. The host must
 * implement MainActionListener, which refreshes its badge on creation and handles going back from
 * any toolbar item.
 */
package com.fenrara.main.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.fenrara.R;
import com.fenrara.adapter.SocialPagerAdapter;
import com.fenrara.listeners.MainActionListener;

public class SocialNetworksFragment extends Fragment{

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MainActionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main_redes, container, false);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails when the host does not implement MainActionListener, and the
            // exception is rethrown with the host's name.
            listener = (MainActionListener) context;
        } catch (ClassCastException ex) {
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
        // The child manager ties the page fragments to this fragment's lifecycle rather than to
        // the activity's.
        viewPager.setAdapter(new SocialPagerAdapter(getChildFragmentManager()));
        // Linking is posted to the tab layout's queue, so it runs on a later turn of the main
        // thread, after this callback has returned and the pager already has its adapter.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        listener.goBack();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment holds no reference to a host it has left.
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }
}
