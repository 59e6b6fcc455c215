package com.cyvotia.app471836.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.systems.ConnectionSystem;
import com.cyvotia.app471836.systems.LogSystem;
import com.cyvotia.app471836.util.ConnectionUtils;

/**
 * Any connectivity broadcast sets the state to CONNECTED unless airplane mode is on, so losing the
 * network without airplane mode still reports CONNECTED.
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
        else {
            connectionSystem.setConnectionState(ConnectionSystem.State.CONNECTED);
        }
    }
}
