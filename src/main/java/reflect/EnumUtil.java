/*
 * Looks up an enum constant by name through a raw Class, throwing IllegalArgumentException when
 * none matches.
 */
package reflect;

abstract class EnumUtil {
    public static Object valueOf( Class en, String name ) {
        return Enum.valueOf( en, name );
    }

}
