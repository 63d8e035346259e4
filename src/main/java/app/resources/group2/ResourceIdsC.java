/*
 * Holds a single integer resource identifier as a compile-time constant.
 */
package app.resources.group2;

public abstract class ResourceIdsC {

    public static final int resourceId = 2130969784;
}
