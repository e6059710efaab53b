/*
 * Reports whether the device has, or is bringing up, a mobile or Wi-Fi connection. It asks the
 * system ConnectivityManager for the state of each network type. A private helper turns a missing
 * network into UNKNOWN, so the checks below never see null.
 */
package com.quaterix.nexgold;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetCheck {

    public boolean isInternetOn(Context context){
        ConnectivityManager connec;
        connec = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connection that is still coming up already counts as online. Any other mix, including
        // both types UNKNOWN, ends in one of the two false branches.
        if(state(connec, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTED ||
                state(connec, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTING ||
                state(connec, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTING ||
                state(connec, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTED)
        {
            return true;
        }
        else if (state(connec, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.DISCONNECTED ||
                state(connec, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.DISCONNECTED)
        {
            return false;
        }
        else
        {
            return false;
        }
    }

    // A device without this kind of network (a Wi-Fi-only tablet has no mobile network) gives no info for it.
    private NetworkInfo.State state(ConnectivityManager connec, int type){
        NetworkInfo info = connec.getNetworkInfo(type);
        return info == null ? NetworkInfo.State.UNKNOWN : info.getState();
    }
}
