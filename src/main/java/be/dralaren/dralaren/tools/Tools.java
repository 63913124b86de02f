/*
 * A single network check: true only when ConnectivityManager reports an active network that is
 * connected.
 */
package be.dralaren.dralaren.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Tools
{
    /**
     * Whether a network is connected now; needs ACCESS_NETWORK_STATE.
     */
    public boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network, and that case counts as
        // offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
