/*
 * An immutable value with package-visible fields. The two-argument constructor uses " and " as the
 * connector and = as the operator.
 */
package ie.galrirel.common;

/** One where-condition "connector column operator ?" of a DCSPreparedStatement. */
public class DCSParameter
{
	final String connector, column, operator;
	final Object value;

	public DCSParameter(String column, Object value)
	{
		this(" and ", column, "=", value);
	}

	public DCSParameter(String connector, String column, String operator, Object value)
	{
		this.connector = connector;
		this.column = column;
		this.operator = operator;
		this.value = value;
	}
}
