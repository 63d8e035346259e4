/*
 * Holds one integer resource identifier as a compile-time constant value.
 */
package app.resources.group1;

public abstract class ResourceIdsB {

    public static final int resourceId = 2132018382;
}
