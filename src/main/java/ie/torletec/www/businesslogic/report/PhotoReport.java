/*
 * Fills the photo-page template with the given rows, one bean per row, and returns the
 * JasperPrint, which can be merged with other filled reports.
 */
package ie.torletec.www.businesslogic.report;

import ie.torletec.www.businesslogic.bean.ReportPhotoBean;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/** The photo pages of a submission (template /ie/galrirel/report/PhotoReport.jrxml: one photo and caption a row). */
public class PhotoReport
{
	private final List<ReportPhotoBean> photos;

	public PhotoReport(List<ReportPhotoBean> photos)
	{
		this.photos = photos;
	}

	public JasperPrint getJasperPrint()
	{
		// The template is read and compiled on every call, and nothing is cached.
		try (InputStream in = PhotoReport.class.getResourceAsStream("/ie/galrirel/report/PhotoReport.jrxml"))
		{
			// No report parameters are passed, so every value comes from the bean data source.
			return JasperFillManager.fillReport(JasperCompileManager.compileReport(in), new HashMap<String, Object>(),
					new JRBeanCollectionDataSource(photos));
		}
		catch (Exception e)
		{
			throw new RuntimeException("Failed to make the photo report", e);
		}
	}
}
