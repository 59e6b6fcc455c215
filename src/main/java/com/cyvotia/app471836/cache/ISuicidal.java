/*
 * A single query by which an object reports whether it is dead.
 */
package com.cyvotia.app471836.cache;

public interface ISuicidal {
	boolean isDead();
}
