/*
 * Declares an empty public utility class with no fields or methods.
 */
package ie.torletec.hire.util;

public class StringUtils {
}
