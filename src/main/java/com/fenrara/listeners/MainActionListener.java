/*
 * Navigation callbacks a host activity implements so its fragments can open screens, pick teeth,
 * show images and notifications, and go back; the fragments call them and the host decides how
 * each is shown.
 */
package com.fenrara.listeners;

import java.util.ArrayList;

public interface MainActionListener {

    void openServiceDetail(int serviceId);
    /**
     * Three openToothSelection overloads take fewer arguments: with or without exam type and
     * selection.
     */
    void openToothSelection(int serviceType, int examType, ArrayList<String> selectedItems);
    void openScreen(int screenCode,String opt);
	void openToothSelection(int serviceType,ArrayList<String> selectedItems);
    void showExamImage(String imageUrl);
    void openFolder(String id, int level );
    void openPatientRegistration(String ci, Boolean isTitular);
    void openTitledScreen(int screenCode,String screenTitle);
    void openToothSelection(int serviceType);
    void openPurchaseScreen(int product);
    void openPurchaseDetail(int serviceType);
    void openServiceMap(int serviceType);
    void showNotificationDetail(String text);
    void refreshNotificationBadge();
    void openServiceOptions();
    void goBack();
    void showPromoImage(String imageUrl);
    void openGuidedSurgery();
	void openContact();
}
