/*
 * Modal calendar dialog. pickDate builds it for the component's window, places it under the
 * component when that is on screen, and blocks in setVisible. It returns chosen once a day button
 * or Escape disposes the dialog. chosen starts as the start date, so closing without a pick
 * returns that date. move() rebuilds the grid for the month held in month.
 */
package ie.galrirel.common;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Window;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * A month calendar popped up next to a component; the day clicked is the answer.
 */
public class DCSDatePicker extends JDialog
{
	/**
	 * Always held at day 1 of the shown month, because the blank count in move() reads the weekday
	 * of the first.
	 */
	private final Calendar month = Calendar.getInstance();
	private final JLabel title = new JLabel("", SwingConstants.CENTER);
	private final JPanel days = new JPanel(new GridLayout(0, 7));
	private Date chosen;

	private DCSDatePicker(Window owner, Date start)
	{
		super(owner, "Date", ModalityType.APPLICATION_MODAL);
		chosen = start;
		month.setTime(start == null ? new Date() : start);
		// Moves keep day 1, so the weekday read after add() is always that of the first of the
		// month.
		month.set(Calendar.DAY_OF_MONTH, 1);
		JButton prev = new JButton("<"), next = new JButton(">");
		prev.addActionListener(e -> move(-1));
		next.addActionListener(e -> move(1));
		JPanel top = new JPanel(new BorderLayout());
		top.add(prev, BorderLayout.WEST);
		top.add(title, BorderLayout.CENTER);
		top.add(next, BorderLayout.EAST);
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(days, BorderLayout.CENTER);
		// Escape only disposes the dialog and leaves chosen as it was.
		getRootPane().registerKeyboardAction(e -> dispose(), KeyStroke.getKeyStroke("ESCAPE"), JComponent.WHEN_IN_FOCUSED_WINDOW);
		move(0);
	}

	private void move(int months)
	{
		month.add(Calendar.MONTH, months);
		title.setText(new SimpleDateFormat("MMMM yyyy").format(month.getTime()));
		days.removeAll();
		for (String d : new String[] { "Mo", "Tu", "We", "Th", "Fr", "Sa", "Su" })
			days.add(new JLabel(d, SwingConstants.CENTER));
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, and the grid starts on Monday. Monday
		// gives (2+5)%7=0 blanks, and Sunday gives (1+5)%7=6.
		int blanks = (month.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		for (int i = 0; i < blanks; i++)
			days.add(new JLabel());
		for (int d = 1; d <= month.getActualMaximum(Calendar.DAY_OF_MONTH); d++)
		{
			// Each button works on a clone set to its own day, so the shown month is not changed.
			final int day = d;
			JButton b = new JButton(String.valueOf(d));
			b.setMargin(new java.awt.Insets(1, 1, 1, 1));
			b.addActionListener(e -> {
				Calendar c = (Calendar) month.clone();
				c.set(Calendar.DAY_OF_MONTH, day);
				chosen = c.getTime();
				dispose();
			});
			days.add(b);
		}
		// Packing again resizes the dialog for months whose grid needs more or fewer rows.
		pack();
	}

	/** Shows the calendar under the component and returns the day picked, or start when closed */
	public static Date pickDate(JComponent near, Date start)
	{
		DCSDatePicker picker = new DCSDatePicker(SwingUtilities.getWindowAncestor(near), start);
		// getLocationOnScreen throws when the component is not showing. In that case the dialog
		// keeps its default position.
		if (near.isShowing())
		{
			Point p = near.getLocationOnScreen();
			picker.setLocation(p.x, p.y + near.getHeight());
		}
		picker.setVisible(true);
		// setVisible returns only after the modal dialog closes, so chosen holds the answer by
		// this point.
		return picker.chosen;
	}

	/** Starts at the field's dd/MM/yyyy date (today when it has none) */
	public static Date pickDateNearMe(JTextField near)
	{
		Date start = null;
		try
		{
			// SimpleDateFormat is lenient by default, so 32/01/2024 becomes 1 February. Text that
			// cannot be parsed leaves start null, and today is used instead.
			start = new SimpleDateFormat("dd/MM/yyyy").parse(near.getText().trim());
		}
		catch (ParseException e)
		{
		}
		return pickDate(near, start == null ? new Date() : start);
	}
}
