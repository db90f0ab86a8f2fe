package common.core.base.utils;

import org.jetbrains.annotations.Nullable;

public final class ObjectUtils {
    private ObjectUtils() {
    }

    /** Null, or an empty string, collection, map or array. */
    public static boolean isEmpty(@Nullable Object obj) {
        // The fully qualified name picks utilcode's ObjectUtils over this class of the same name.
        return com.blankj.utilcode.util.ObjectUtils.isEmpty(obj);
    }

    public static boolean isNull(@Nullable Object obj) {
        return obj == null;
    }
}
