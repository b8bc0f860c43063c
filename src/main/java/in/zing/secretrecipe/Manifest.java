/*
 * Holds the app's custom permission names as string constants for use in code.
 */
package in.zing.secretrecipe;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="in.zing.secretrecipe.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="in.zing.secretrecipe.MAPS_RECEIVE";
    }
}
