package ie.galrirel.common;

import java.awt.print.PrinterJob;
import java.io.InputStream;
import java.net.URL;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;

/**
 * Jasper report from a template. setReportFilename names it: a path starting with "/" is a class
 * path resource, a bare name is looked up in /ie/galrirel/report/ and beside the report class. A
 * compiled ".jasper" is loaded as it is; where only the ".jrxml" of the same name is there, that is
 * compiled. The fill uses the parameters (the map, plus Boolean "SHOW_LOGO" from compileReport)
 * and a JRTableModelDataSource over getTableModel(). Without a template the report prints as the
 * base class's plain list.
 */
@SuppressWarnings("unchecked")
public class DCSReportJasper extends DCSReportJfree8
{
	public static final String SHOW_LOGO = "SHOW_LOGO";

	protected String abbreviation = "";
	protected JasperReport _jasperReport;
	private String reportFilename;

	public DCSReportJasper()
	{
	}

	public void setReportFilename(String name)
	{
		reportFilename = name;
		_jasperReport = null;
	}

	/** True when the named template can be found. */
	public boolean isJasperUsed()
	{
		return template() != null;
	}

	public boolean isLogoPrinted()
	{
		return true;
	}

	public void compileReport()
	{
		compileReport(isLogoPrinted());
	}

	/** Loads (or compiles) the template; the logo shows where the template reads SHOW_LOGO. */
	public void compileReport(boolean withLogo)
	{
		URL url = template();
		if (url == null)
			throw new IllegalStateException("Report template not found: " + reportFilename);
		try (InputStream in = url.openStream())
		{
			_jasperReport = url.getPath().endsWith(".jrxml") ? JasperCompileManager.compileReport(in) : (JasperReport) JRLoader.loadObject(in);
		}
		catch (Exception e)
		{
			throw new RuntimeException("Failed to load report " + url, e);
		}
		parameters.put(SHOW_LOGO, Boolean.valueOf(withLogo));
	}

	private URL template()
	{
		if (reportFilename == null)
			return null;
		String jrxml = reportFilename.replaceAll("\\.jasper$", ".jrxml");
		for (String name : new String[] { reportFilename, jrxml })
		{
			URL url = name.startsWith("/") ? getClass().getResource(name) : getClass().getResource("/ie/galrirel/report/" + name);
			if (url == null)
				url = getClass().getResource(name);
			if (url != null)
				return url;
		}
		return null;
	}

	@Override
	public JasperPrint getJasperPrint()
	{
		if (!isJasperUsed())
			return super.getJasperPrint();
		if (_jasperReport == null)
			compileReport();
		try
		{
			return JasperFillManager.fillReport(_jasperReport, parameters, dataSource());
		}
		catch (JRException e)
		{
			throw new RuntimeException("Failed to fill " + getReportName(), e);
		}
	}

	/** Logo mode 0: compileReport(); 1: compileReport(false); 2: compileReport(isLogoPrinted()). */
	protected void compileFor(int logoMode)
	{
		if (!isJasperUsed())
			return;
		if (logoMode == 0)
			compileReport();
		else if (logoMode == 1)
			compileReport(false);
		else if (logoMode == 2)
			compileReport(isLogoPrinted());
	}

	public boolean printPDF(boolean showDialog, int logoMode)
	{
		compileFor(logoMode);
		return printPDF(showDialog);
	}

	public boolean printPDF(boolean showDialog, PrinterJob job, int logoMode)
	{
		compileFor(logoMode);
		return printPDF(showDialog, job);
	}

	public void savePDF(String path, int logoMode)
	{
		compileFor(logoMode);
		savePDF(path);
	}
}
