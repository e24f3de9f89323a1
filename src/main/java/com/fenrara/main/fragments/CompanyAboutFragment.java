package com.fenrara.main.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.l;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.fenrara.R;
import com.fenrara.listeners.MainActionListener;

public class CompanyAboutFragment extends l{
    private MainActionListener listener;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching to it, so the container's layout
        // parameters apply.
        View view  = inflater.inflate(R.layout.fragment_empresa_nosotros, container, false);

        return  view;
    }

    @Override
    public void a(Context context) {
        super.a(context);
        try{
            // Throws ClassCastException unless the host context implements MainActionListener.
            listener = (MainActionListener) context;
        }catch (ClassCastException e){
            throw new ClassCastException(context.toString() + " must implement OnListenerChangeFragment");
        }
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        listener.logout();
    }


    @Override
    public void a(Menu menu, MenuInflater inflater) {
        super.a(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.menu_toolbar, menu);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);


    }

    @Override
    public boolean a(MenuItem item) {
        // Every menu item goes back, but the handled flag is whatever super.a(item) returns.
        listener.goBack();
        return super.a(item);
    }

    @Override
    public void b() {
        super.b();
        // Dropped here, so listener is usable only between a(Context) and this method.
        listener = null;
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        e(true);
    }
}
