package com.cyvotia.app471836.orm;

public interface IEntity<I> {
    
    /**
     * These are status values returned by getStatus.
     */
    public static final int STATUS_NEW = 0;
    public static final int STATUS_DELETED = 1;
    I getIdentifier();
    int getStatus();
}
