package ie.galrirel.accounts.common;

import ie.galrirel.beans.AbstractReportable;
import ie.galrirel.beans.PanelReportIcons;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.JasperReportable;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Frame for an IEnquiry: its filter panel, a Run button, the report icons and the result table.
 * Run resets the process (unless resetRequired() is false), lets the panel copy its filters in
 * (prepareProcess), runs the enquiry and shows getTM(). The report icons print the panel's
 * report, or, when the panel has none, the result table as a list with the filters.
 */
@SuppressWarnings({"serial", "rawtypes", "unchecked"})
public class IfrmEnquiry extends DCSInternalFrame
{
	protected IEnquiry thisEnquiry;
	protected PanelReportIcons panelReportIcons = new PanelReportIcons();
	private final JTable table = new JTable();
	private final JLabel status = new JLabel(" ");

	public IfrmEnquiry(IEnquiry enquiryPanel)
	{
		thisEnquiry = enquiryPanel;
		setTitle(enquiryPanel.getEnquiryName());
		table.setAutoCreateRowSorter(true);
		JButton run = new JButton("Run");
		run.addActionListener(e -> runQuery());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(run);
		buttons.add(panelReportIcons);
		JPanel north = new JPanel(new BorderLayout());
		north.add(enquiryPanel.getGUI(), BorderLayout.CENTER);
		north.add(buttons, BorderLayout.SOUTH);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(north, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(status, BorderLayout.SOUTH);
		panelReportIcons.setReportSource(new AbstractReportable()
		{
			public DCSReportJfree8 getReport()
			{
				DCSReportJfree8 report = thisEnquiry.getReport();
				return report != null ? report : listReport();
			}
		});
		pack();
	}

	private DCSReportJfree8 listReport()
	{
		AbstractEnquiryProcess process = thisEnquiry.getEnquiryProcess();
		HashMap p = new HashMap();
		p.put("ReportTitle", thisEnquiry.getEnquiryName());
		if (process instanceof AbstractEnquiry)
		{
			JasperReportable source = new JasperReportable((AbstractEnquiry) process);
			source.setProperties(p);
			return source.getReport();
		}
		p.put(DCSReportJfree8.FILTERS, new HashMap(process.getMap()));
		DCSReportJfree8 report = new DCSReportJfree8();
		report.setTableModel(process.getTM());
		report.setMap(p);
		return report;
	}

	/** Whether Run clears the process's earlier filters before the panel sets its own. */
	public boolean resetRequired()
	{
		return true;
	}

	private void runQuery()
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try
		{
			handleRunQuery();
		}
		catch (RuntimeException e)
		{
			JOptionPane.showMessageDialog(this, String.valueOf(e.getMessage()), getTitle(), JOptionPane.ERROR_MESSAGE);
		}
		finally
		{
			setCursor(null);
		}
	}

	/** Runs the enquiry on the calling thread and shows its model (a new model on each run). */
	protected void handleRunQuery()
	{
		AbstractEnquiryProcess process = thisEnquiry.getEnquiryProcess();
		if (resetRequired())
			process.reset();
		thisEnquiry.prepareProcess();
		process.runEnquiry();
		table.setModel(process.getTM());
		status.setText(table.getModel().getRowCount() + " rows");
	}

	public JTable getTable()
	{
		return table;
	}
}
