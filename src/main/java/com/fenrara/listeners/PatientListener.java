/*
 * Callbacks a patient-side host implements for going back, screens, images and exam files.
 */
package com.fenrara.listeners;

public interface PatientListener {

    void onBack();
    void openScreen(int screenCode, String option);
    void showPromoImage(String imageUrl);
    void openExamFiles(String examId);
    void showExamImage(String imageUrl);
}
