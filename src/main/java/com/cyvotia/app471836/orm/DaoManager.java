/*
 * Empty final class with no members and no behavior.
 */
package com.cyvotia.app471836.orm;

public final class DaoManager {
}
