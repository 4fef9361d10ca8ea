package ie.torletec.util;

public class StrUtils {

    /*************************************************************
     * NullSafe trim; returns an empty string for null.
     *************************************************************/
    public static String trim(String s) {
        if (s == null) {
            return "";
        } else {
            // Whitespace-only input also yields an empty string.
            return s.trim();
        }
    }
}
