package com.cyvotia.app471836.session;

import android.content.Context;

import com.cyvotia.app471836.cache.store.InternalStoragePersistable;

import java.util.HashMap;
import java.util.Map;

/**
 * A user session which will be persisted and sent to the server.
 */
public class Session extends InternalStoragePersistable {
    /**
     * Start and end times are -1 until start or stop sets them.
     */
    private long startTimeMS = -1;

    private long endTimeMS = -1;

    private boolean running = false;

    private SessionType sessionType = SessionType.OPEN;

    protected final Map<String, String> data = new HashMap<String, String>();

    protected Session(String id) {
        super(id);
    }

    public Session(String fileName, SessionType type) {
        super(fileName, "session_");
        this.sessionType = type;
    }

    public Session(SessionType type) {
        // The file name is the lower-case type name followed by the current time, for example
        // "open1300000000000".
        this(type.name().toLowerCase()+System.currentTimeMillis(), type);
    }
    /**
     * Stores the start time, end time and session type in `data` and returns it.
     */
    @Override
    public Map<String, String> serialize(Context context) {
        // Writes into the same map that deserialize reads, so any extra keys a subclass put in
        // data are saved with the times.
        data.put("startTimeMS", String.valueOf(startTimeMS));
        data.put("endTimeMS", String.valueOf(endTimeMS));
        data.put("sessionType", sessionType.name());

        return data;
    }

    @Override
    public void deserialize(Context context, Map<String, String> data) {
        // Extra stored keys, such as a subclass's, are kept with the session's own data.
        this.data.putAll(data);
        // A missing time becomes -1, but a value that is not a number throws
        // NumberFormatException.
        startTimeMS = (data.get("startTimeMS") == null ? -1 : Long.parseLong(data.get("startTimeMS")));
        endTimeMS = (data.get("endTimeMS") != null ? Long.parseLong(data.get("endTimeMS")) : -1);
        String type = data.get("sessionType");
        // A missing type keeps the current value, and an unknown name falls back to OPEN.
        if (type != null) {
            try {
                this.sessionType = SessionType.valueOf(type);
            } catch (Exception e) {
                e.printStackTrace();
                this.sessionType = SessionType.OPEN;
            }
        }
    }

    public final long getStartTimeMS() {
        return startTimeMS;
    }

    public final long getEndTimeMS() {
        return endTimeMS;
    }

    /**
     * Start the session and record the start time.
     */
    public void start() {
        startTimeMS = System.currentTimeMillis();
        // Clears any earlier end time so a restarted session reads as open.
        endTimeMS = -1;
        running = true;
    }

    /**
     * Stop the session and record the end time.
     */
    public void stop() {
        endTimeMS = System.currentTimeMillis();
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Indicate if the session still needs to be sent.
     * @return true if the session should be sent, false otherwise
     */
    public boolean shouldSend() {
        return true;
    }

    public SessionType getSessionType() {
        return sessionType;
    }

}
