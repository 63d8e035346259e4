/*
 * Holds one integer resource identifier as a compile-time constant.
 */
package app.resources.group1;

public abstract class ResourceIdsA {

    public static final int resourceId = 2130969026;
}
