/*
 * Date field that keeps one Date and the text showing it in step. Typed text is parsed on Enter or
 * focus loss, and the button opens a calendar seeded with the current date or today. Every path
 * ends in setDate, which reformats the text and fires "Date".
 */
package ie.galrirel.beans;

import ie.galrirel.common.DCSDatePicker;

import java.awt.BorderLayout;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Date entry (dd/MM/yyyy) with a calendar button; fires property "Date" with the new Date.
 */
public class beanDatePicker extends JPanel
{
	private final JTextField text = new JTextField(8);
	private Date date;

	public beanDatePicker()
	{
		super(new BorderLayout());
		JButton pick = new JButton("...");
		pick.setMargin(new java.awt.Insets(0, 2, 0, 2));
		pick.addActionListener(e -> {
			Date d = DCSDatePicker.pickDate(text, date == null ? new Date() : date);
			if (d != null)
				setDate(d);
		});
		text.addActionListener(e -> parse());
		text.addFocusListener(new java.awt.event.FocusAdapter()
		{
			public void focusLost(java.awt.event.FocusEvent e)
			{
				parse();
			}
		});
		add(text, BorderLayout.CENTER);
		add(pick, BorderLayout.EAST);
	}

	private void parse()
	{
		String s = text.getText().trim();
		try
		{
			SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
			// Strict parsing rejects impossible days, such as day 31 in a 30-day month, instead of
			// rolling them into the next month.
			f.setLenient(false);
			setDate(s.isEmpty() ? null : f.parse(s));
		}
		catch (ParseException e)
		{
			// An unparseable entry puts back the text of the last good date rather than clearing
			// the field.
			setDate(date);
		}
	}

	public Date getDate()
	{
		return date;
	}

	public void setDate(Date d)
	{
		Date old = date;
		date = d;
		text.setText(d == null ? "" : new SimpleDateFormat("dd/MM/yyyy").format(d));
		firePropertyChange("Date", old, d);
	}

	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		for (java.awt.Component c : getComponents())
			c.setEnabled(b);
	}
}
