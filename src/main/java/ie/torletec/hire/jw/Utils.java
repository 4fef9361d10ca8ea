package ie.torletec.hire.jw;

import java.util.StringTokenizer;

public class Utils {

  private Utils() {
  }


  /**
  *  Returns string that is trimmed of leading and trailing whitespace or null if no
  *  non-whitespace characters.
  */
  public static String trimString(String str) {
    if (str == null) {
      return null;
    }
    String newStr = str.trim();
    // Blank or whitespace-only input gives null, not "".
    return newStr.length() > 0 ? newStr : null;
  }


  /**
  *  Returns string that is trimmed of leading and trailing whitespace and strip whitespace
  *  of each line of multiple line strings.
  *  Returns null for null strings or for strings without non-whitespace characters.
  */
  public static String fixMultiLine(String multi) {
    if (multi == null) {
      return null;
    }
    String input = multi.trim();
    if (input.length() == 0) {
      return null;
    }
    StringBuffer output = new StringBuffer();
    int lineStart = 0, lineEnd = 0;
    // lineEnd marks the last non-whitespace character seen, so trailing blanks on each line are
    // cut and whitespace-only lines are skipped. Example: "  Line 1 ,  \n\nLine 2" gives "Line 1
    // ,\nLine 2".
    for (int i=0; i < input.length(); i++) {
      char c = input.charAt(i);
      if (! Character.isWhitespace(c)) {
        lineEnd = i;
      }
      if (c == '\n') {
        if (lineEnd >= lineStart) {
          output.append(input.substring(lineStart,lineEnd + 1)).append("\n");
        }
        lineStart = i + 1;
      }
    }  // end for
    if (lineEnd >= lineStart) {
      output.append(input.substring(lineStart,lineEnd + 1));
    }
    return output.toString();
  }


  /**
  *  Returns string with comma added to end of each line (except last one).
  *  Returns null for null strings or for strings without non-whitespace characters.
  */
  public static String formatCommaSeparated(String multi) {
    if (multi == null) {
      return null;
    }
    String input = multi.trim();
    if (input.length() == 0) {
      return null;
    }
    StringBuffer output = new StringBuffer();
    int lineNo = 0;
    boolean commaReqd = false;
    // Runs of \r and \n count as one break, so empty lines produce nothing.
    StringTokenizer lines = new StringTokenizer(input, "\r\n");
    while (lines.hasMoreTokens()) {
      String line = lines.nextToken().trim();
      if (line.length() == 0) {
        continue;
      }
      if (lineNo > 0) {
        if (commaReqd) {
          output.append(',');
        }
        output.append(' ');
      }
      // This decides the separator before the next line, and no comma is doubled after a line
      // already ending in one. Example: "12 Sample Rd., \nExampletown\nCo Example" gives "12
      // Sample Rd., Exampletown, Co Example".
      commaReqd = !line.endsWith(",") && lines.hasMoreTokens();
      output.append(line);
      lineNo++;
    }
    return output.toString();
  }


  public static void main(String[] args) {
    String line1 = "  Line 1 ,  \n\nLine 2";
    String line2 = "12 Sample Rd., \nExampletown\nCo Example";

    System.out.println("Result : '" + fixMultiLine(line1) + "'");
    System.out.println("Result : '" + formatCommaSeparated(line2) + "'");
  }

}
