package ie.galrirel.common;

import java.util.List;
import java.util.Objects;

/**
 * Status-transition checker over a table of allowed from/to pairs: every row of the rule class
 * (read through its static getET().listAll(), on first use) allows one change.
 */
public class StatusChangeValidator
{
	private final Class ruleClass;
	private final String fromProperty;
	private final String toProperty;
	private List rules;

	public StatusChangeValidator(Class ruleClass, String fromProperty, String toProperty)
	{
		this.ruleClass = ruleClass;
		this.fromProperty = fromProperty;
		this.toProperty = toProperty;
	}

	/** True when a rule allows a change from one status to the other */
	public boolean isValid(Object from, Object to)
	{
		if (rules == null)
		{
			try
			{
				Object et = ruleClass.getMethod("getET").invoke(null);
				rules = (List) et.getClass().getMethod("listAll").invoke(et);
			}
			catch (ReflectiveOperationException e)
			{
				throw new RuntimeException(e);
			}
		}
		for (Object rule : rules)
		{
			if (Objects.equals(BeanComboRenderer.readProperty(rule, fromProperty), from)
					&& Objects.equals(BeanComboRenderer.readProperty(rule, toProperty), to))
				return true;
		}
		return false;
	}
}
