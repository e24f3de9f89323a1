package com.fenrara.listeners;

import java.util.ArrayList;

/**
 * Implemented by the host context. Fragments cast their context to this on attach and throw
 * ClassCastException if it does not implement it.
 */
public interface MainActionListener {

    void selectTab(int position);
    void saveSelection(int filter, int position, ArrayList<String> options);
    void openScreen(int screenCode,String opt);
	void setOptions(int filter,ArrayList<String> options);
    void showMessage(String msg);
    void showMessageWithCount(String msg, int i );
    void openFormWithFlag(String phone, Boolean exist);
    void openTitledScreen(int screenCode,String screenTitle);
    void setCount(int pos);
    void hideItem(int position);
    void setPosition(int root);
    void removeItem(int position);
    void showTitle(String title);
    void logout();
    void openDashboard();
    void goBack();
    void showError(String msg);
    void refresh();
	void openContact();
}
