/*
 * Static helpers that report whether the active network is connected and show a fixed toast when
 * it is not.
 */
package com.torritra.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class InternetReachability {

    public static boolean hasConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only the active network is checked, and a connected network does not mean a given server
        // is reachable.
        return info != null && info.isConnected();
    }

    public static void showConnectionErrorMessage(Context context) {
        Toast.makeText(context, "No internet connection.", Toast.LENGTH_LONG).show();
    }
}
