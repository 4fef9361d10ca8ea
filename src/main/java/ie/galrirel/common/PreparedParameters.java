package ie.galrirel.common;

/** A value and its java.sql.Types code, bound later with setObject. */
public class PreparedParameters
{
	private final Object obj;
	private final int type;

	public PreparedParameters(Object value, int sqlType)
	{
		obj = value;
		type = sqlType;
	}

	public Object getObj() { return obj; }
	public int getType() { return type; }
}
