/*
 * The constructor lays out the form, then init() loads the pick's driver, vehicle and lines, plus
 * the outstanding lines, into two enquiry table models and wires the buttons. Add and Remove
 * change the pick in memory and move rows between the two tables together, keeping both in step
 * with _pick. The enabled state of the Save button doubles as the unsaved-changes flag that Cancel
 * checks. handleSave puts the vehicle and driver onto the pick and saves it, and sets _saved only
 * on success before closing.
 */
package ie.torletec.hire.jw;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.Driver;
import ie.torletec.hire.SingleItem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Modal dialog that creates or edits one pick list (JWPickHeader) in place: its driver, its vehicle
 * (a SingleItem found by serial number) and its lines, which are moved to and from the outstanding
 * lines. Nothing is written until Save; callers then check isSaved() and read getPick().
 */
public class DlgEditJWPick extends JDialog
{
	/**
	 * The pick being edited. When a pick is passed in, it is the caller's object, changed in
	 * place.
	 */
	private JWPickHeader _pick;
	private boolean _saved = false;
	/**
	 * Rows for the lines on the pick; filled from _pick, not by running the enquiry.
	 */
	private ProcessJWPickLinesEnquiry _enqLines = new ProcessJWPickLinesEnquiry();
	/**
	 * Outstanding lines, filled by running the enquiry in init().
	 */
	private ProcessJWPickLinesEnquiry _enqOutstanding = new ProcessJWPickLinesEnquiry();

	private JComboBox cmbDriver = new JComboBox();
	private JTextField txtVehicle = new JTextField(15);
	private JTextField txtCreateDate = new JTextField(10);
	private JTextField txtCreatedBy = new JTextField(20);
	private JTable tblLines = new JTable();
	private JTable tblOutstanding = new JTable();
	private JButton btnAdd = new JButton("<< Add");
	private JButton btnRemove = new JButton("Remove >>");
	private JButton btnSave = new JButton("Save");
	private JButton btnCancel = new JButton("Cancel");

	public DlgEditJWPick()
	{
		this(new JWPickHeader());
	}

	public DlgEditJWPick(JWPickHeader edit)
	{
		// Modal over the master frame, so showing the dialog blocks the caller until it is hidden.
		super(Helper.getMasterFrame(), true);
		_pick = edit;
		initComponents();
		init();
	}

	private void init()
	{
		txtCreateDate.setText(new SimpleDateFormat("dd/MM/yyyy").format(_pick.getCreated()));
		// createdById is narrowed to short for the operator lookup.
		txtCreatedBy.setText(Operator.findbyPK((short) _pick.getCreatedById()).getUsername());

		// A null first entry lets the driver be cleared. The selection stays empty unless a driver
		// matches the pick's driver id.
		cmbDriver.addItem(null);
		for (Object d : Driver.getET().listAll())
		{
			cmbDriver.addItem(d);
			// Driver ids are compared only when the pick has one; the matching driver becomes
			// selected.
			if (!_pick.isnullDriverId() && ((Driver) d).getNsuk() == _pick.getDriverId())
				cmbDriver.setSelectedItem(d);
		}
		SingleItem truck = _pick.getTruck();
		if (truck != null)
			txtVehicle.setText(truck.getSerialNo());

		// The pick's lines are added row by row to a model that is never run, so it shows exactly
		// the pick's current lines.
		for (Iterator it = _pick.getLines().iterator(); it.hasNext();)
			_enqLines.addDataRow((JWPickLine) it.next());
		tblLines.setModel(_enqLines.getTM());
		_enqOutstanding.runEnquiry();
		tblOutstanding.setModel(_enqOutstanding.getTM());

		// Save is enabled by the first change, as in DlgEditJWPickLine.
		btnSave.setEnabled(false);
		// Listeners are attached only after the driver and vehicle are loaded, so filling them
		// above does not count as a change.
		cmbDriver.addActionListener(e -> btnSave.setEnabled(true));
		txtVehicle.getDocument().addDocumentListener(new DocumentListener()
		{
			public void removeUpdate(DocumentEvent e) { btnSave.setEnabled(true); }
			public void insertUpdate(DocumentEvent e) { btnSave.setEnabled(true); }
			public void changedUpdate(DocumentEvent e) { btnSave.setEnabled(true); }
		});
		btnAdd.addActionListener(e -> handleAddLines());
		btnRemove.addActionListener(e -> handleRemoveLines());
		btnSave.addActionListener(e -> handleSave());
		btnCancel.addActionListener(e -> handleCancelEdit());
		pack();
	}

	private void initComponents()
	{
		setTitle("Pick List");
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());
		JPanel pnlEdit = new JPanel(new GridBagLayout());
		pnlEdit.setBorder(BorderFactory.createTitledBorder("Edit Pick"));
		addRow(pnlEdit, 0, "Driver", cmbDriver);
		addRow(pnlEdit, 1, "Vehicle (serial no.)", txtVehicle);
		addRow(pnlEdit, 2, "Date Created", txtCreateDate);
		addRow(pnlEdit, 3, "Created By", txtCreatedBy);
		// Date and creator are shown read-only on a pale yellow background.
		for (JTextField f : new JTextField[]{txtCreateDate, txtCreatedBy})
		{
			f.setEditable(false);
			f.setBackground(new Color(255, 255, 204));
		}
		getContentPane().add(pnlEdit, gbc(0, 0, 3, 0));

		JPanel pnlMove = new JPanel(new GridBagLayout());
		pnlMove.add(btnAdd, gbc(0, 0, 1, 0));
		pnlMove.add(btnRemove, gbc(0, 1, 1, 0));
		getContentPane().add(titled(tblLines, "Lines on this pick"), gbc(0, 1, 1, 1));
		getContentPane().add(pnlMove, gbc(1, 1, 1, 0));
		getContentPane().add(titled(tblOutstanding, "Outstanding lines"), gbc(2, 1, 1, 1));

		JPanel pnlButtons = new JPanel(new GridBagLayout());
		btnSave.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/save.png")));
		btnCancel.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete.png")));
		pnlButtons.add(btnSave, gbc(0, 0, 1, 0));
		pnlButtons.add(btnCancel, gbc(1, 0, 1, 0));
		getContentPane().add(pnlButtons, gbc(0, 2, 3, 0));
	}

	private static void addRow(JPanel p, int y, String label, JComponent c)
	{
		GridBagConstraints g = gbc(0, y, 1, 0);
		g.anchor = GridBagConstraints.NORTHEAST;
		p.add(new JLabel(label), g);
		g = gbc(1, y, 1, 0);
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.NONE;
		g.weightx = 1.0;
		p.add(c, g);
	}

	private static JScrollPane titled(JTable t, String title)
	{
		JScrollPane sp = new JScrollPane(t);
		sp.setBorder(BorderFactory.createTitledBorder(title));
		sp.setPreferredSize(new Dimension(450, 250));
		return sp;
	}

	/**
	 * A weight above 0 is used in both directions and fills both ways; a weight of 0 fills only
	 * across.
	 */
	private static GridBagConstraints gbc(int x, int y, int width, double weight)
	{
		GridBagConstraints g = new GridBagConstraints();
		g.gridx = x;
		g.gridy = y;
		g.gridwidth = width;
		g.weightx = weight;
		g.weighty = weight;
		g.fill = weight > 0 ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
		g.insets = new Insets(2, 4, 2, 4);
		return g;
	}

	/** Moves the selected outstanding lines onto the pick. */
	void handleAddLines()
	{
		DCSTableModel tm = (DCSTableModel) _enqOutstanding.getTM();
		int[] selected = tblOutstanding.getSelectedRows();
		// Rows are handled from the last selected index down, so removing a row never shifts the
		// indices still to be handled. For rows 2 and 5, row 5 goes first and row 2 is still row
		// 2.
		for (int i = selected.length - 1; i >= 0; i--)
		{
			// The shadow value of column 0 is the line's nsuk.
			Integer nsuk = (Integer) tm.getShadowValueAt(selected[i], 0);
			_pick.addLine(nsuk);
			tm.removeDataRow(selected[i]);
			// The line is looked up in the pick after addLine, so the new table row is the object
			// the pick holds.
			_enqLines.addDataRow(findLine(_pick.getLines(), nsuk));
			btnSave.setEnabled(true);
		}
	}

	/** Moves the selected lines of the pick back to the outstanding lines. */
	void handleRemoveLines()
	{
		DCSTableModel tm = (DCSTableModel) _enqLines.getTM();
		int[] selected = tblLines.getSelectedRows();
		for (int i = selected.length - 1; i >= 0; i--)
		{
			Integer nsuk = (Integer) tm.getShadowValueAt(selected[i], 0);
			// The line is taken before removeLine, since afterwards it can no longer be found
			// among the pick's lines.
			JWPickLine line = findLine(_pick.getLines(), nsuk);
			_pick.removeLine(nsuk);
			tm.removeDataRow(selected[i]);
			_enqOutstanding.addDataRow(line);
			btnSave.setEnabled(true);
		}
	}

	private static JWPickLine findLine(List lines, Integer nsuk)
	{
		for (Iterator it = lines.iterator(); it.hasNext();)
		{
			JWPickLine line = (JWPickLine) it.next();
			// Compared as int values; null is returned when no line matches.
			if (line.getNsuk() == nsuk.intValue())
				return line;
		}
		return null;
	}

	/**
	 * A vehicle serial number that matches no item is refused with a message and the dialog stays
	 * open. A blank driver or vehicle leaves the pick without one.
	 */
	void handleSave()
	{
		Driver driver = (Driver) cmbDriver.getSelectedItem();
		String serial = Utils.trimString(txtVehicle.getText());
		SingleItem truck = null;
		// Only a non-null serial is looked up. When several items share a serial, the first one
		// found is used.
		if (serial != null)
		{
			List<SingleItem> found = SingleItem.findbySerial(serial);
			if (found.isEmpty())
			{
				Helper.msgBox(this, "No vehicle has serial no. " + serial, "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			truck = found.get(0);
		}
		if (driver == null)
			_pick.setDriverId((Integer) null);
		else
			_pick.setDriverId(driver.getNsuk());
		// Driver and vehicle are set on the pick only after the serial check passes, so a refused
		// serial leaves the pick untouched.
		_pick.setTruck(truck);
		try
		{
			// _saved becomes true only when save() returns. A user-level failure is rethrown
			// unchecked, which leaves the dialog open and _saved false.
			_pick.save();
			_saved = true;
		}
		catch (JDataUserException ex)
		{
			throw new JDataRuntimeException("Error saving pick", ex);
		}
		setVisible(false);
		dispose();
	}

	private void handleCancelEdit()
	{
		// An enabled Save button means unsaved changes; without any, Cancel closes at once.
		if (btnSave.isEnabled())
		{
			int answer = Helper.msgBoxYesNoCancel(this, "Changes have been made to this pick. Do you want to save the changes?\nPress YES to save, NO to lose changes or Cancel to continue editing",
					"Do you want to Save Changes?");
			if (answer == JOptionPane.CANCEL_OPTION)
				return;
			if (answer == JOptionPane.YES_OPTION)
			{
				// If the save is refused because of the vehicle serial, handleSave returns and the
				// dialog stays open.
				handleSave();
				return;
			}
		}
		setVisible(false);
		dispose();
	}

	public boolean isSaved()
	{
		// True only after a successful save. Cancelling or closing the window leaves it false.
		return _saved;
	}

	public JWPickHeader getPick()
	{
		return _pick;
	}
}
