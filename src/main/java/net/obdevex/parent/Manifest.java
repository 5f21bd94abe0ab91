/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package net.obdevex.parent;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="net.obdevex.parent.permission.JPUSH_MESSAGE";
    }
}
