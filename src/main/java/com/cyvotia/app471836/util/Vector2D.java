/*
 * Mutable pair of integer x and y coordinates with public fields.
 */
package com.cyvotia.app471836.util;

public final class Vector2D {
	
	public int x;
	public int y;
	
}
