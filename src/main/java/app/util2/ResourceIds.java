/*
 * Holds two fixed integer id constants.
 */
package app.util2;

public abstract class ResourceIds {

    public static final int firstId = 2131362574;

    public static final int secondId = 2131362968;

}
