package com.cyvotia.app471836.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.systems.ConnectionSystem;
import com.cyvotia.app471836.systems.LogSystem;
import com.cyvotia.app471836.util.ConnectionUtils;

/**
 * A connectivity broadcast sets the state to AIRPLANE_MODE when airplane mode is on, else to
 * DISCONNECTED without a connected network, else to CONNECTED.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectionSystem connectionSystem = SystemManager.getInstance().getConnectionSystem();
        boolean airplaneOn = ConnectionUtils.isAirplaneModeOn(context);
        if (airplaneOn) {
            LogSystem.getLogger().info("Airplane mode on");
            connectionSystem.setConnectionState(ConnectionSystem.State.AIRPLANE_MODE);
        }
        else if (!ConnectionUtils.isNetworkAvailable(context)) {
            connectionSystem.setConnectionState(ConnectionSystem.State.DISCONNECTED);
        }
        else {
            connectionSystem.setConnectionState(ConnectionSystem.State.CONNECTED);
        }
    }
}
