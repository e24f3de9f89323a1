/*
 * Helpers built around one stored Context: connectivity queries, plus Snackbar and Toast messages.
 * Two static helpers serve the camera flow. One names the target file Uri for a capture, and the
 * other turns a Bitmap into Base64 text for upload. The instance methods need the context given to
 * the constructor; the static ones need none.
 */
package com.fenrara.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.util.Base64;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Connection checks and messages for the given context, plus the camera file and Base64 helpers.
 */
public class AppUtils {

    private Context context;

    public AppUtils(Context context) {
        this.context = context;
    }

    /**
     * True when there is an active network and it is connected.
     */
    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, for example in
        // airplane mode. The null check turns that case into false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Same check as isConnected.
     */
    public boolean isNetworkAvailable() {
        return isConnected();
    }

    public void showNetworkState(CoordinatorLayout coordinatorLayout, boolean isConnected) {
        String message;
        if (isConnected)
            message = "Conectado a Internet";
        else
            message = "Sin conexi\u00f3n a Internet";

        // The CoordinatorLayout passed in decides where the Snackbar is anchored, and LENGTH_LONG
        // keeps it up for the long duration.
        Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * The toast uses the context argument, not the stored one, so any caller's context works.
     */
    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Uri of a new, not yet written JPEG file in Pictures/Studio3D for the camera to fill. Type 1 is
     * an image, the only kind callers ask for.
     */
    public static Uri getImageUri(int type) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Studio3D");
        // mkdirs does nothing when the folder already exists, so every call can run it before
        // naming the file.
        folder.mkdirs();

        // The yyyyMMdd_HHmmss pattern gives names with one-second resolution. The digits follow
        // the device's default locale.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        return Uri.fromFile(new File(folder, "IMG_" + timeStamp + ".jpg"));
    }

    /**
     * JPEG at quality 90, encoded on one line (NO_WRAP) so the text goes into a SOAP field as is.
     */
    public static String encodeImageToBase64(Bitmap image) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // compress writes the whole JPEG into the in-memory stream, so the image is held as bytes
        // before it is encoded.
        image.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }
}
