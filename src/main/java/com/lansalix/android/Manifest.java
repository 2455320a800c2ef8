/*
 * Holds the custom push-message permission name as a string constant.
 */
package com.lansalix.android;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.lansalix.android.permission.JPUSH_MESSAGE";
    }
}
