/*
 * Keeps the logged-in user, badge count, patient id and notification history in the private
 * preferences file "studio_gcm". A single editor created in the constructor serves every write,
 * and each setter commits synchronously, so its value is stored by the time the setter returns.
 * getUser rebuilds an Appointment from the stored keys only while "IsLoggedIn" is true; saveUser
 * sets that flag and clearSession removes it together with every other key.
 */
package com.fenrara.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fenrara.model.Appointment;

public class SessionStore {

    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    private final String TAG = SessionStore.class.getSimpleName();

    public SessionStore(Context context) {
        prefs = context.getSharedPreferences("studio_gcm", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.apply();
    }

    public Appointment getUser() {
        Appointment user = null;

        // Returns null until saveUser has run; after that, any stored field that is missing reads
        // as 0 or null.
        if (isLoggedIn()) {
            int id = prefs.getInt("user_id", 0);
            String name = prefs.getString("user_name", null);
            String email = prefs.getString("user_email", null);
            int type = prefs.getInt("UserType", 0);
            int op = prefs.getInt("UserOp", 0);
            int exam = prefs.getInt("UserNumExam", 0);

            // Six arguments come from the stored keys, and the last one is always an empty string.
            user = new Appointment(id, name, email, op, type, exam, "");
        }
        return user;
    }

    public void setNumExam(int num) {
        editor.putInt("UserNumExam", num);
        editor.commit();
    }

    public void saveUser(Appointment user) {
        editor.putInt("user_id", user.getId());
        editor.putString("user_name", user.getName());
        editor.putString("user_email", user.getEmail());
        editor.putInt("UserType", user.getUserType());
        // The status is stored under "UserOp" and read back by getUser as the op value.
        editor.putInt("UserOp", user.getStatus());
        editor.putInt("UserNumExam", user.getExamCount());
        editor.putBoolean("IsLoggedIn", true);
        editor.commit();
        Log.e(TAG, "User is stored in shared preferences. " + user.getName() + ", " + user.getEmail());
    }

    public void saveNotiMessage(String title) {
        editor.putString("NotiMessage", title);
        editor.commit();
    }

    public int getUserId() {
        return prefs.getInt("user_id", 0);
    }

    public void setBadgeCount(int b) {
        editor.putInt("Badge", b);
        editor.commit();
    }

    /**
     * Entries are joined with "|": appending "a" to an empty history stores "a", and then "b"
     * gives "a|b". An entry that itself contains "|" is stored unchanged.
     */
    public void appendNotification(String notification) {
        String notifications = getNotifications();

        if (notifications != null)
            notifications = notifications + "|" + notification;
        else
            notifications = notification;

        editor.putString("notifications", notifications);
        editor.commit();
    }

    public int getUserType() {
        return prefs.getInt("UserType", 0);
    }

    public void setPacienteId(int idPaciente) { editor.putInt("PacienteId", idPaciente); editor.commit(); }

    public int getNumExam() {
        return prefs.getInt("UserNumExam", 0);
    }

    public int getBadgeCount() {
        return prefs.getInt("Badge", 0);
    }

    public int getPacienteId() {
        return prefs.getInt("PacienteId", 0);
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean("IsLoggedIn", false);
    }

    public String getNotifications() {
        return prefs.getString("notifications", null);
    }

    public void clearSession() {
        // Removes every key in the file, including the badge and the notification list, so
        // isLoggedIn turns false and getUser returns null.
        editor.clear();
        editor.commit();
    }

}
