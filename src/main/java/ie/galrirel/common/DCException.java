/*
 * A checked exception carrying a DCSError number and text, the class and method that created it,
 * and optional details of an underlying SQL error.
 */
package ie.galrirel.common;

import java.sql.SQLException;

/** An error with a DCSError number and text, where it happened and the original SQL error. */
public class DCException extends Exception
{
	private final int errorNumber;
	private final String description;
	private String className, method, originalDescription;
	private int originalErrorNumber;

	public DCException(int errorNumber, String errorText)
	{
		super(errorText);
		this.errorNumber = errorNumber;
		this.description = errorText;
		// The JVM leaves out the exception's own constructor frames, so frame 0 is the code that
		// ran new DCException.
		StackTraceElement[] st = getStackTrace();
		if (st.length > 0)
		{
			className = st[0].getClassName();
			method = st[0].getMethodName();
		}
	}

	public int getErrorNumber() { return errorNumber; }
	public String getDescription() { return description; }
	public String getClassName() { return className; }
	public String getMethod() { return method; }
	public void setMethodName(String m) { method = m; }
	public void setOriginalDescription(String d) { originalDescription = d; }
	public void setOriginalErrorNumber(int n) { originalErrorNumber = n; }
	/**
	 * initCause allows the cause to be set only once and throws IllegalStateException on a second
	 * call.
	 */
	public void setOriginalException(SQLException e) { initCause(e); }

	public String getMessage()
	{
		// Example: "Error loading data (0: relation missing)".
		return description + (originalDescription == null ? "" : " (" + originalErrorNumber + ": " + originalDescription + ")");
	}
}
