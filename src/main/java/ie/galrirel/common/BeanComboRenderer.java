package ie.galrirel.common;

import java.awt.Component;
import java.lang.reflect.Method;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders combo entries by reading one bean property through its getter.
 */
public class BeanComboRenderer extends DefaultListCellRenderer
{
	private final String property;

	public BeanComboRenderer(Class beanClass, String property)
	{
		this.property = property;
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
	{
		Object text = value == null ? " " : readProperty(value, property);
		return super.getListCellRendererComponent(list, text == null ? "" : text.toString().trim(), index, selected, focus);
	}

	/** Value of getX()/isX() (or x()) of the bean for property x; null when it has none */
	public static Object readProperty(Object bean, String property)
	{
		String cap = Character.toUpperCase(property.charAt(0)) + property.substring(1);
		for (String name : new String[] { "get" + cap, "is" + cap, property })
		{
			try
			{
				Method m = bean.getClass().getMethod(name);
				return m.invoke(bean);
			}
			catch (NoSuchMethodException e)
			{
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		}
		return null;
	}
}
