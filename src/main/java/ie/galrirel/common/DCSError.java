/*
 * Each constant pairs a number with its message text, read through errorNumber() and errorText()
 * when a DCException is built.
 */
package ie.galrirel.common;

/** Error codes of DCException. */
public enum DCSError
{
	LOAD_ERROR(1, "Error loading data"),
	NO_ROWS_RETURNED_ERROR(2, "No rows returned");

	private final int number;
	private final String text;

	DCSError(int number, String text)
	{
		this.number = number;
		this.text = text;
	}

	public int errorNumber() { return number; }
	public String errorText() { return text; }
}
