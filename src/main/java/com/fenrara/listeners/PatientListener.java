package com.fenrara.listeners;

/**
 * Host contract for the patient screens. The attaching context must implement it.
 */
public interface PatientListener {

    void onBack();
    void openScreen(int screenCode, String option);
    void showMessage(String msg);
    void showError(String msg);
    void showTitle(String msg);
}
