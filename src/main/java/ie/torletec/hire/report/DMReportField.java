package ie.torletec.hire.report;

import java.math.BigDecimal;
import java.util.Date;

/**
 * One named, typed input column of a template. Type ids: 1 text, 2 integer, 3 decimal, 4 date,
 * -1 any other class.
 */
public class DMReportField
{
	private String name = "";
	private Class type = String.class;

	public DMReportField()
	{
	}

	public DMReportField(String name, Class type)
	{
		this.name = name;
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Class getTypeAsClass()
	{
		return type;
	}

	public void setType(Class type)
	{
		this.type = type;
	}

	public int getTypeId()
	{
		if (type == null)
			return -1;
		if (String.class.equals(type) || Character.class.equals(type))
			return 1;
		if (Integer.class.equals(type) || Short.class.equals(type) || Long.class.equals(type) || Byte.class.equals(type))
			return 2;
		if (BigDecimal.class.equals(type) || Double.class.equals(type) || Float.class.equals(type))
			return 3;
		if (Date.class.isAssignableFrom(type))
			return 4;
		return -1;
	}

	/** The name, so combo boxes and item values show it. */
	@Override
	public String toString()
	{
		return name;
	}
}
