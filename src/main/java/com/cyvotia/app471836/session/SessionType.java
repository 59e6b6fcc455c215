package com.cyvotia.app471836.session;

/**
 * Types of sessions.
 */
public enum SessionType {
    /** An application download */
    DOWNLOAD,
    /** An application open */
    OPEN;
}
