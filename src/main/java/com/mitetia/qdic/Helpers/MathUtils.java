/*
 * Tests whether a point falls inside a rectangle, counting points on all four edges as inside.
 */
package com.mitetia.qdic.Helpers;

import android.graphics.Rect;

public class MathUtils {

    public static boolean pointInsideRect(Rect rect, int x, int y) {

        return (x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom);
    }
}
