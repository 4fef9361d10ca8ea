package ie.galrirel;

import ie.galrirel.JData.Helper;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 * Shows a search bean in its own window. Whatever the bean picks (it fires a property whose name
 * starts with a capital, such as "ProductType" or "Plant") is passed on as property "selection".
 */
public class BeanWindow extends JDialog implements PropertyChangeListener
{
	public BeanWindow(JComponent searchBean, String title)
	{
		super(Helper.getMasterFrame(), title, false);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().add(searchBean, BorderLayout.CENTER);
		searchBean.addPropertyChangeListener(this);
		pack();
		setLocationRelativeTo(getOwner());
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		String name = evt.getPropertyName();
		Object value = evt.getNewValue();
		if (name != null && !name.isEmpty() && Character.isUpperCase(name.charAt(0)) && !"UI".equals(name)
				&& value != null && !(value instanceof String))
		{
			firePropertyChange("selection", null, value);
		}
	}
}
