/*
 * Holds this app's C2D_MESSAGE permission name as a string constant.
 */
package kr.teltelin.android.play;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="kr.teltelin.android.play.permission.C2D_MESSAGE";
    }
}
