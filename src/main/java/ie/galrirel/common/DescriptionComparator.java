package ie.galrirel.common;

import java.lang.reflect.Method;
import java.util.Comparator;

/**
 * Orders objects by their description (getDescription, getDescr, getDesc1 or getName, else
 * toString), ignoring case; nulls first.
 */
@SuppressWarnings("rawtypes")
public class DescriptionComparator implements Comparator
{
	public int compare(Object a, Object b)
	{
		String da = describe(a), db = describe(b);
		if (da == null || db == null)
			return da == null ? (db == null ? 0 : -1) : 1;
		return da.compareToIgnoreCase(db);
	}

	private static String describe(Object o)
	{
		if (o == null)
			return null;
		for (String name : new String[] { "description", "descr", "desc1", "name" })
		{
			Method m = BeanTableModel.getter(o.getClass(), name);
			if (m != null)
			{
				try
				{
					Object v = m.invoke(o);
					return v == null ? null : v.toString().trim();
				}
				catch (Exception e)
				{
					// try the next
				}
			}
		}
		return o.toString();
	}
}
