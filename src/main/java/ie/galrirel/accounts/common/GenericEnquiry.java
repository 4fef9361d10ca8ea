package ie.galrirel.accounts.common;

import ie.galrirel.common.DCSComboBoxModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Filter panel for an enquiry process that has no screen of its own. The caller names the filter
 * keys the process reads (isValueSet/getX) with their type, or with a combo model of choices; the
 * panel shows one labelled field for each, pre-filled with the process's current value, and
 * prepareProcess() copies what was entered into the process. Open it with open(false).
 * <pre>
 * new GenericEnquiry("Outstanding contracts", new OutstandingContractsEnquiry())
 *     .addFilter(OutstandingContractsEnquiry.LOCATION, Depot.getCBM())
 *     .addFilter(OutstandingContractsEnquiry.OLDER_THAN, Date.class).open(false);
 * </pre>
 * Types: String, Integer, Short, BigDecimal, Date (dd/MM/yyyy), Boolean (a check box; set only when
 * ticked). A combo gives its selected shadow value (DCSComboBoxModel) or selected item.
 */
@SuppressWarnings({"serial", "rawtypes"})
public class GenericEnquiry extends EnquiryPanel
{
	private final String name;
	private final AbstractEnquiryProcess process;
	private final Map<String, JComponent> fields = new LinkedHashMap<String, JComponent>();
	private final Map<String, Class> types = new LinkedHashMap<String, Class>();

	public GenericEnquiry(String name, AbstractEnquiryProcess process)
	{
		super(new GridBagLayout());
		this.name = name;
		this.process = process;
	}

	public GenericEnquiry addFilter(String key, Class type)
	{
		Object current = process.getObject(key);
		JComponent field;
		if (type == Boolean.class)
			field = new JCheckBox("", Boolean.TRUE.equals(current));
		else
		{
			JTextField text = new JTextField(type == Date.class ? 10 : 15);
			if (current != null)
				text.setText(current instanceof Date ? format().format((Date) current) : current.toString());
			field = text;
		}
		return add(key, type, field);
	}

	public GenericEnquiry addFilter(String key, ComboBoxModel choices)
	{
		Object current = process.getObject(key);
		if (current != null && choices instanceof DCSComboBoxModel)
			((DCSComboBoxModel) choices).setSelectedViaShadow(current);
		return add(key, ComboBoxModel.class, new JComboBox(choices));
	}

	private GenericEnquiry add(String key, Class type, JComponent field)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = fields.size();
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 4, 2, 4);
		super.add(new JLabel(key), c);
		c.gridx = 1;
		super.add(field, c);
		fields.put(key, field);
		types.put(key, type);
		return this;
	}

	public JComponent getFilterField(String key)
	{
		return fields.get(key);
	}

	/** Opens the enquiry in its frame on the desktop. */
	public IfrmEnquiry open(boolean maximised)
	{
		IfrmEnquiry frame = new IfrmEnquiry(this);
		frame.showMe(maximised);
		return frame;
	}

	public String getEnquiryName()
	{
		return name;
	}

	public AbstractEnquiryProcess getEnquiryProcess()
	{
		return process;
	}

	/** Sets each filled-in field on the process; a value that does not read as its type is refused. */
	public void prepareProcess()
	{
		for (Map.Entry<String, JComponent> e : fields.entrySet())
		{
			String key = e.getKey();
			Class type = types.get(key);
			JComponent f = e.getValue();
			if (f instanceof JCheckBox)
			{
				if (((JCheckBox) f).isSelected())
					process.setObject(key, Boolean.TRUE);
				continue;
			}
			if (f instanceof JComboBox)
			{
				Object model = ((JComboBox) f).getModel();
				Object v = model instanceof DCSComboBoxModel ? ((DCSComboBoxModel) model).getSelectedShadow() : ((JComboBox) f).getSelectedItem();
				if (v != null)
					process.setObject(key, v);
				continue;
			}
			String text = ((JTextField) f).getText().trim();
			if (text.isEmpty())
				continue;
			try
			{
				if (type == Integer.class)
					process.setInt(key, Integer.parseInt(text));
				else if (type == Short.class)
					process.setObject(key, Short.valueOf(text));
				else if (type == BigDecimal.class)
					process.setObject(key, new BigDecimal(text));
				else if (type == Date.class)
					process.setDate(key, format().parse(text));
				else
					process.setString(key, text);
			}
			catch (NumberFormatException | ParseException ex)
			{
				throw new IllegalArgumentException(key + ": '" + text + "' is not a valid " + (type == Date.class ? "date (dd/mm/yyyy)" : "number"));
			}
		}
	}

	private static SimpleDateFormat format()
	{
		SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
		f.setLenient(false);
		return f;
	}
}
