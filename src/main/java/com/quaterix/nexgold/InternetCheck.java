package com.quaterix.nexgold;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetCheck {

    public boolean isInternetOn(Context context){
        ConnectivityManager connec;
        connec = (ConnectivityManager)context.getSystemService(context.CONNECTIVITY_SERVICE);
        if(state(connec, 0) == NetworkInfo.State.CONNECTED ||
                state(connec, 0) == NetworkInfo.State.CONNECTING ||
                state(connec, 1) == NetworkInfo.State.CONNECTING ||
                state(connec, 1) == NetworkInfo.State.CONNECTED)
        {
            return true;
        }
        else if (state(connec, 0) == NetworkInfo.State.DISCONNECTED ||
                state(connec, 1) == NetworkInfo.State.DISCONNECTED)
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
