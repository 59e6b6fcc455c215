package com.cyvotia.app471836.systems;

import android.content.Context;

import com.cyvotia.app471836.util.ConnectionUtils;

/**
 * System that keeps track of the current connection state.
 * 
 * <p>
 * The connection state can be one of:
 * <ul>
 * <li>{@link State#CONNECTED}</li>
 * <li>{@link State#AIRPLANE_MODE}</li>
 * <li>{@link State#DISCONNECTED}</li>
 * </ul>
 * 
 * <p>
 * On creation the state is set to {@link State#AIRPLANE_MODE} if airplane
 * mode is on, otherwise to {@link State#CONNECTED}. It can be changed by
 * clients via {@link #setConnectionState(State)}.
 */
public class ConnectionSystem extends BaseSystem {

  /**
   * DISCONNECTED is set only by a connectivity broadcast without a connected network.
   */
  public enum State {
    CONNECTED,
    AIRPLANE_MODE,
    DISCONNECTED
  }

  private State connectionState = State.CONNECTED;

  @Override
  protected synchronized boolean doOnCreate(Context context)
      throws Exception {
    // The airplane-mode check is sampled once at creation. Afterwards the state changes only
    // through setConnectionState.
    if (ConnectionUtils.isAirplaneModeOn(context)) {
      connectionState = State.AIRPLANE_MODE;
    } else {
      connectionState = State.CONNECTED;
    }

    return true;
  }

  public final State getConnectionState() {
    return connectionState;
  }

  public final void setConnectionState(State state) {
    // A null argument is stored as given.
    this.connectionState = state;
  }
}
