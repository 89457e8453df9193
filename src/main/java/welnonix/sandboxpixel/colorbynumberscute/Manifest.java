/*
 * Holds one permission name string, nested in a permission class for reference.
 */
package welnonix.sandboxpixel.colorbynumberscute;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "welnonix.sandboxpixel.colorbynumberscute.permission.C2D_MESSAGE";
    }
}
