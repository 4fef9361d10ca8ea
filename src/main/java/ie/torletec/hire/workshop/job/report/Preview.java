package ie.torletec.hire.workshop.job.report;

import ie.galrirel.common.SwingWorker;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JasperViewer;

/** Fills a job report in the background and shows it in a viewer. */
public class Preview extends SwingWorker
{
	private final JobReport report;

	public Preview(JobReport report)
	{
		this.report = report;
	}

	public Object construct()
	{
		return report.getJasperPrint(0);
	}

	public void finished()
	{
		JasperViewer v = new JasperViewer((JasperPrint) get(), false);
		v.setTitle(report.getReportName());
		v.setVisible(true);
	}
}
