/*
 * Holds a single integer resource identifier as a constant value.
 */
package app.resources.group2;

public abstract class ResourceIdsD {

    public static final int resourceId = 2131362576;
}
