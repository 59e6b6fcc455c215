package com.cyvotia.app471836.session;

import android.content.Context;

/**
 * An instance of session transport which will handle sending the session.
 */
public interface ISessionTransport {
    /**
     * Send the session
     * @param context context
     * @param session  session to send
     * @return true if the session sent ok, false otherwise.
     * @throws Exception on error
     */
    public boolean send(Context context, Session session) throws Exception;
}
