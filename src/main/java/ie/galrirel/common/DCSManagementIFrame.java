package ie.galrirel.common;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Pick-and-process frame: a top panel, a table loaded from buildModel(), and the buttons of its
 * mode. Mode 1 (pick) has OK, which calls process(), and Cancel; a double click on a row is OK.
 * Mode 0 (view) has only Close.
 */
@SuppressWarnings("serial")
public abstract class DCSManagementIFrame extends DCSInternalFrame
{
	public static final int MODE_VIEW = 0, MODE_PICK = 1;

	private final JPanel top = new JPanel(new BorderLayout());
	private final JTable table = new JTable();
	private final JScrollPane scroll = new JScrollPane(table);
	private final JButton ok = new JButton("OK");
	private final JButton cancel = new JButton("Close");
	private int mode = MODE_VIEW;

	public DCSManagementIFrame()
	{
		getContentPane().setLayout(new BorderLayout(5, 5));
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(scroll, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		ok.setVisible(false);
		ok.addActionListener(e -> process());
		cancel.addActionListener(e -> dispose());
		table.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (mode == MODE_PICK && e.getClickCount() == 2 && table.getSelectedRow() >= 0)
					process();
			}
		});
	}

	/** The model for the frame's table (null leaves the table as it is). */
	public abstract TableModel buildModel();

	/** Acts on the user's choice. */
	public abstract void process();

	public void setMode(int mode)
	{
		this.mode = mode;
		ok.setVisible(mode == MODE_PICK);
		cancel.setText(mode == MODE_PICK ? "Cancel" : "Close");
	}

	/** Puts the component at the top of the frame, in place of the one set before. */
	public void setTopPanel(JComponent panel)
	{
		top.removeAll();
		top.add(panel, BorderLayout.CENTER);
		revalidate();
		repaint();
	}

	/** Hides the table; the top panel then takes the frame's space. */
	public void setTableVisible(boolean visible)
	{
		scroll.setVisible(visible);
		getContentPane().remove(top);
		getContentPane().add(top, visible ? BorderLayout.NORTH : BorderLayout.CENTER);
		if (!visible)
			getContentPane().remove(scroll);
		else
			getContentPane().add(scroll, BorderLayout.CENTER);
		revalidate();
	}

	public JTable getTable()
	{
		return table;
	}

	public void loadModel()
	{
		TableModel m = buildModel();
		if (m != null)
			table.setModel(m);
	}

	public void modelLoad()
	{
		loadModel();
	}
}
