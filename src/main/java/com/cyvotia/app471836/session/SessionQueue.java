package com.cyvotia.app471836.session;

import android.content.Context;

import com.cyvotia.app471836.error.ErrorHandler;
import com.cyvotia.app471836.systems.LogSystem;

import java.io.File;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Handles management of the in-process session queue.
 */
public class SessionQueue {
    /**
     * A concurrent queue lets save iterate over the sessions while other threads enqueue or
     * dequeue.
     */
    private Queue<Session> sessions = new ConcurrentLinkedQueue<Session>();

    /**
     * Names of the files restored into this queue, so a later restore does not queue them again.
     */
    private final Set<String> restored = new HashSet<String>();

    public final Queue<Session> getSessions() {
        return sessions;
    }

    public synchronized void enqueue(Session session) {
        sessions.add(session);
    }

    public synchronized Session dequeue() {
        return sessions.poll();
    }

    /***
     * Persist all sessions in the queue.
     * @param context context
     */
    public final void save(Context context) {
        // A failure saving one session is handled and the loop moves on to the rest.
        if (!sessions.isEmpty()) {
            for (Session session : sessions) {
                try {
                    session.save(context);
                } catch (Exception e) {
                    ErrorHandler.handleException(e);
                }
            }

        }
    }

    /**
     * Restore all sessions to the queue from persistent storage
     * @param context context
     */
    public final synchronized void restore(Context context) {
        // listFiles returns null if the directory cannot be read, and then nothing is restored.
        File list[] = context.getFilesDir().listFiles(new SessionFileFilter());
        if (list != null) {
            for (File f : list) {
                if (!restored.add(f.getName())) {
                    continue;
                }
                try {
                    // Restored sessions use the id-only constructor, so their type comes from the
                    // stored data.
                    Session session = new Session(f.getName());
                    LogSystem.getLogger().info("Restoring session from file ["+f.getName()+"]");
                    session.restore(context);
                    sessions.add(session);
                } catch (Exception e) {
                    ErrorHandler.handleException(e);
                }
            }

        }
    }

    /**
     * Remove all session data from persistent storage/
     * @param context context
     */
    public final void destroy(Context context) {
        // Deletes only the files; sessions already in memory stay queued.
        File dir = context.getFilesDir();
        if (dir != null) {
            File[] files = dir.listFiles(new SessionFileFilter());
            if (files != null) {
                for (File f : files) {
                    // The result of delete is ignored, so a file that cannot be removed is
                    // restored again later.
                    f.delete();
                }
            }
        }
    }

    public final boolean isEmpty() {
        return sessions.isEmpty();
    }

    public int size() {
        return sessions.size();
    }
}
