package ie.galrirel.beans;

import ie.galrirel.common.BeanComboRenderer;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Description field: shows the description of whatever the attached search bean picks (its
 * getDescription(), else getDescr(), else its text), or free text the user types.
 */
public class beanDescription extends javax.swing.JPanel
{
	private final JTextField text = new JTextField(20);

	public beanDescription()
	{
		super(new BorderLayout());
		add(text, BorderLayout.CENTER);
	}

	/** Follows every capitalised property the search bean fires ("ProductType", "Plant") */
	public void attachTo(JComponent searchBean)
	{
		searchBean.addPropertyChangeListener(e -> {
			String n = e.getPropertyName();
			if (n != null && !n.isEmpty() && Character.isUpperCase(n.charAt(0)) && !"UI".equals(n))
				show(e.getNewValue());
		});
	}

	public void attachTo(JComponent searchBean, String propertyName)
	{
		searchBean.addPropertyChangeListener(propertyName, (PropertyChangeListener) e -> show(e.getNewValue()));
	}

	private void show(Object picked)
	{
		Object d = null;
		if (picked != null)
		{
			d = BeanComboRenderer.readProperty(picked, "description");
			if (d == null)
				d = BeanComboRenderer.readProperty(picked, "descr");
			if (d == null)
				d = picked;
		}
		setDescription(d == null ? "" : d.toString().trim());
	}

	public String getDescription()
	{
		return text.getText();
	}

	public void setDescription(String description)
	{
		text.setText(description);
		text.setCaretPosition(0);
	}

	public void setEditable(boolean b)
	{
		text.setEditable(b);
	}

	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		text.setEnabled(b);
	}

	public void setBackground(java.awt.Color c)
	{
		super.setBackground(c);
		if (text != null)
			text.setBackground(c);
	}
}
