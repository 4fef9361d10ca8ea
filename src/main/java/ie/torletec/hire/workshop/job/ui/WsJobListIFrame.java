/*
 * Shows every workshop job in a table, newest first, and runs actions on the selection:
 * off-hiring, a job sheet preview and a certificate preview. refresh reloads the jobs list and
 * rebuilds the model, and getSelectedJobs maps table rows back into that same list, so the two
 * must stay in step. The job sheet and the certificate need exactly one selected row, which one()
 * enforces.
 */
package ie.torletec.hire.workshop.job.ui;

import ie.galrirel.action.workshop.OffHiresForJobsAction;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.dao.JobCertificateTextDAO;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.job.report.JobCertficateReport;
import ie.torletec.hire.workshop.job.report.JobReport;
import ie.torletec.hire.workshop.process.ProcessWsJob;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * A plain list of the workshop jobs, newest first. The selected jobs can be off-hired
 * (OffHiresForJobsAction on their loan and rental lines); the job sheet and a certificate of one
 * selected job can be previewed.
 */
public class WsJobListIFrame extends DCSInternalFrame
{
	private final JTable table = new JTable();
	/**
	 * Backs the table model; model row indices index this list.
	 */
	private List<WsJob> jobs;

	public WsJobListIFrame()
	{
		setTitle("Workshop Jobs");
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(button("Refresh", this::refresh));
		buttons.add(button("Off-Hire Loan/Rental Items", () -> new OffHiresForJobsAction(getSelectedJobs()).doAction(null)));
		// Builds a ProcessWsJob from the one selected job's nsuk.
		buttons.add(button("Job Sheet", () -> new JobReport(new ProcessWsJob(one().getNsuk())).previewPDFDialog(700, 900)));
		buttons.add(button("Certificate...", this::certificate));
		getContentPane().add(buttons, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		setSize(850, 450);
		refresh();
	}

	public void refresh()
	{
		// Copied into a new list so sorting leaves the list listAll returned untouched.
		jobs = new ArrayList<WsJob>(WsJob.getET().listAll());
		// Descending by nsuk, so keys 3, 10, 7 are shown as 10, 7, 3.
		jobs.sort((a, b) -> Integer.compare(b.getNsuk(), a.getNsuk()));
		// Maps column headings to WsJob property names.
		LinkedMap cols = new LinkedMap();
		cols.put("Job", "jobNumber");
		cols.put("Item", "itemDescription");
		cols.put("Serial", "serialNo");
		cols.put("Plant No", "cod");
		cols.put("Status", "statusDescription");
		cols.put("Chargeable", "chargeable");
		cols.put("Invoiced", "invoiced");
		table.setModel(new BeanTableModel(jobs, cols));
	}

	public List<WsJob> getSelectedJobs()
	{
		List<WsJob> l = new ArrayList<WsJob>();
		// convertRowIndexToModel turns view rows into model rows, so a sorted view still picks the
		// right job; no selection gives an empty list.
		for (int r : table.getSelectedRows())
			l.add(jobs.get(table.convertRowIndexToModel(r)));
		return l;
	}

	private WsJob one()
	{
		List<WsJob> l = getSelectedJobs();
		// Zero or several selected rows throw IllegalStateException instead of acting on an
		// arbitrary job.
		if (l.size() != 1)
			throw new IllegalStateException("Please select one job");
		return l.get(0);
	}

	/** Previews a new certificate of the selected job with a chosen certificate text. */
	private void certificate()
	{
		WsJob job = one();
		Object[] texts = JobCertificateTextDAO.getET().listAll().toArray();
		if (texts.length == 0)
			throw new IllegalStateException("There are no certificate texts");
		// The first text is preselected; cancelling returns null, so nothing is built.
		Object t = JOptionPane.showInputDialog(this, "Certificate", "Certificate", JOptionPane.QUESTION_MESSAGE, null, texts, texts[0]);
		// Passes today's date and newCert true, so each confirmed dialog draws and saves a new
		// certificate number before the preview opens.
		if (t != null)
			new JobCertficateReport(new ProcessWsJob(job.getNsuk()), (JobCertificateTextDAO) t, new Date(), true).previewPDFDialog(700, 900);
	}
}
