/*
 * Reads the status bar height from the platform's dimension resource.
 */
package com.common.ui.util;

import android.content.Context;

import org.jetbrains.annotations.Nullable;

public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    /** The system's status bar height in pixels, 0 without a context. */
    public static int getStatusBarHeight(@Nullable Context context) {
        if (context == null) {
            return 0;
        }
        // getIdentifier gives 0 when the resource is missing, so the height falls back to 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
