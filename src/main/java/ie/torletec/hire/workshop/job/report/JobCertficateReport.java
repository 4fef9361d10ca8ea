/*
 * Builds and exports a job certificate as a Jasper report. The constructor settles the calibration
 * date and then calls buildCertDataForReport, which fills a parameter map from the job, its
 * customer and the certificate-text DAO, and supplies a one-row table model. While building,
 * getCertNo may draw the next number from the "NEXT CERT" sequence row and save it on the job. PDF
 * export builds a fresh data source over that table model, compiles according to the logo printing
 * mode and fills the report. The static savePDF names the file with the current time under the
 * spooler directory.
 */
package ie.torletec.hire.workshop.job.report;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Seqno;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.BeanTableModel;
import ie.torletec.dao.JobCertificateTextDAO;
import ie.torletec.hire.workshop.process.ProcessWsJob;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;

public class JobCertficateReport extends JobReport
{


	private JobCertificateTextDAO dao = null;
	private String serialNo = null;
	private String plantNo = null;
	private String footer = "";
	/**
	 * Base date for both job_scheduled and the next_calibration date derived from it.
	 */
	private Date calibrationDate;
	private boolean newCert;
	

	/**
	 * Because building runs inside the constructor, constructing with newCert true draws a
	 * certificate number and saves the job straight away. A null calibrationDate falls back to the
	 * job's scheduled date.
	 */
	public JobCertficateReport(ProcessWsJob aProcess, JobCertificateTextDAO dao, Date calibrationDate, boolean newCert)
	{
		super(aProcess);
		


		setReportFilename("/ie/galrirel/report/JobCertificateReport.jasper");
		
		this.dao = dao;
		this.newCert = newCert;
		
		if (calibrationDate != null)
		{
			this.calibrationDate = calibrationDate;
		}
		else
		{
			this.calibrationDate = myJob.getScheduledDate();
		}
		
		// data used to populate this report
		buildCertDataForReport();
	}






	public void buildCertDataForReport()
	{
		
		HashMap map = new HashMap();
		map.put("job_number", myJob.getJobNumber());
		
		// Project jobs get no equipment or serial entries. For other jobs, a single item takes
		// precedence over the product type, and if neither exists, equipment_code and
		// equipment_desc are left out of the map.
		if (myJob.isProject() == false)
		{
			map.put("equipment_type", myJob.getItemDescription());
			
			if (myProcess.getSingleItem() != null)
			{
				map.put("equipment_code", myProcess.getSingleItem().getCod());
				map.put("equipment_desc", myProcess.getSingleItem().getDescription());
			}
			else if (myJob.getProductType() != null)
			{
				map.put("equipment_code", myJob.getProductType().getPlu());
				map.put("equipment_desc", myJob.getProductType().getDescription());
			}
			
			// This call sets the serialNo and plantNo fields that are read on the next two lines,
			// so it must come first.
			determineSerial(myJob.getSerialNo());
			
			map.put("equipment_serial", serialNo);
			map.put("equipment_plant", plantNo);
		}
		
		Customer customer = myJob.getCustomer();
		if (customer != null)
		{
			map.put("customer_depot", customer.descDepot());
			map.put("customer_code", customer.getCod());
			map.put("customer_name", customer.getNam());
			map.put("customer_address", customer.getAddress());
			
			// A site number of 0 leaves customer_site out of the map.
			if (myJob.getSite() != 0)
			{
				map.put("customer_site", myJob.getMyCustomerSite().getDescription());
			}
		}
		
		map.put("job_type", myJob.getMyJobType().getDescription());
		
		// Null status, engineer and location are each shown as "None" rather than left empty.
		if (myJob.getStatusDescription() != null)
		{
			map.put("job_status", myJob.getStatusDescription());
		}
		else
		{
			map.put("job_status", "None");
		}
		
		if (myJob.getMyEngineer() != null)
		{
			map.put("job_engineer", myJob.getMyEngineer().getName());
		}
		else
		{
			map.put("job_engineer", "None");
		}
		
		Depot loc = myJob.getMyLocation();
		if (loc != null)
		{
			map.put("job_location", loc.getDescr());
		}
		else
		{
			map.put("job_location", "None");
		}
		
		map.put("job_scheduled", this.calibrationDate);
		map.put("job_start", myJob.getStartDate());
		map.put("job_complete", myJob.getCompletedDate());
		map.put("notes", myJob.getNoteText());
		// Both flags must be non-null; only "Y" in either case counts as set, and any other value
		// gives the negative wording.
		map.put("job_chargable", myJob.getChargeable().equalsIgnoreCase("Y")? "Chargable" : "Not chargable");
		map.put("job_invoiced", myJob.getInvoiced().equalsIgnoreCase("Y")? "Invoiced" : "Not invoiced");
		
		// This reads the reference before getCertNo below may assign a new number, so when a
		// number is drawn, manual_ref holds the value from before the draw.
		map.put("manual_ref", new Integer(this.myJob.getManualRef()).toString());
		
		// Special cert. data
		map.put("cert_text", dao.getTextBody());
		// The period from the DAO is a count of months added to the calibration date.
		map.put("next_calibration", getNextCalibrationPeriod(this.calibrationDate, dao.getNextPeriod()));
		map.put("cert_title", dao.getTitle());
		map.put("equipment_used", dao.getEquipmentUsed());
		map.put("cert_no", getCertNo(newCert));
		
		setMap(map);
		
		// The one blank row gives the data source exactly one record, so the report is filled once
		// while its values come from the map given to setMap.
		Collection data = new ArrayList();
		ModelObject modelObject = null;
		
		modelObject = new ModelObject();
		modelObject.setColumn1("");
		data.add(modelObject);
		
		setTableModel(new BeanTableModel(data, getColumns()));
	}


	private Date getNextCalibrationPeriod(Date scheduleDate, int months)
	{
		// Calendar.add keeps the day within the target month, so a date of 31 January plus one
		// month gives the last day of February.
		Calendar cal = Calendar.getInstance();
		cal.setTime(scheduleDate);
		
		cal.add(Calendar.MONTH, months);
		return cal.getTime();
	}
	
	private void determineSerial(String serialTxt)
	{
		// Splits on single spaces: the first word becomes the serial, and the second and later
		// words are joined back with spaces as the plant number. For example, "SN12 P 7" gives
		// serial "SN12" and plant "P 7". With only one word, plantNo keeps its earlier value, and
		// a null serialTxt throws.
		int i = 0;
		String[] arr = serialTxt.split(" ");
		
		for (String word: arr)
		{
			if (i == 0)
			{
				this.serialNo = word;
			}
			else if (i == 1)
			{
				this.plantNo = word;
			}
			else
			{
				this.plantNo = this.plantNo + " " + word;
			}
			
			i++;
		}
		
	}
	
	
	/**
	 * @param footer
	 */
	public void setFooterText(String footer)
	{
		this.footer = footer;
	}
	
	// Gets the certificate number, taking a new one from the SEQNO table when required
	public int getCertNo(boolean isNewCert)
	{
		// A number is drawn when a new certificate is asked for or when the job has none yet
		// (reference 0); otherwise the job's existing reference is returned unchanged.
		if (isNewCert)
		{
			updateJobRef();
		}
		else if (myJob.getManualRef() == 0)
		{
			updateJobRef();
		}
		
		int ref = myJob.getManualRef();
		
		return ref;
	}
	
	
	/**
	 * Generates the next certificate number from the sequence file
	 * Records this new number in the Job instance
	 */
	private void updateJobRef()
	{
		Seqno seq = Seqno.findbyPK("NEXT CERT");
		
		// The stored value is incremented and the new value is written to both the sequence row
		// and the job. With a stored 100, both end up holding 101.
		int certNo = seq.getNextSeq();
		int nxt = certNo + 1;
		seq.setNextSeq(nxt);
		
		try
		{
			seq.save();
			
			myJob.setManualRef(nxt);
			myJob.save();
		}
		catch(JDataUserException e)
		{
			// On failure the job reference is reset to 0 and saved before rethrowing, so a later
			// getCertNo(false) sees 0 and tries to draw a number again.
			myJob.setManualRef(0);
			myJob.save();
			throw new RuntimeException("Failed to assign certificate number", e);
		}
	}
	
	
	
	public static String savePDF(String cod, JobCertficateReport rpt)
	{
		Calendar date = Calendar.getInstance();
		
		// MONTH is zero-based, so one is added. HOUR_OF_DAY is on a 24-hour clock, so 15:00 gives 15. No
		// field is zero-padded.
		int year = date.get(Calendar.YEAR);
		int month = date.get(Calendar.MONTH) + 1;
		int day = date.get(Calendar.DAY_OF_MONTH);
		int hour = date.get(Calendar.HOUR_OF_DAY);
		int min = date.get(Calendar.MINUTE);
		int sec = date.get(Calendar.SECOND);
		
		String dateTime = Integer.toString(year) + "-" + Integer.toString(month) + "-" + Integer.toString(day)
			             + "-" + Integer.toString(hour) + "-" + Integer.toString(min) + "-" + Integer.toString(sec);
		
		
		
		String fileName = cod + "_JOB_CERTIFICATE_" + dateTime + ".pdf";
		// Asterisks and spaces in the code become underscores, so a code of "A B*" yields a name
		// starting "A_B__JOB_CERTIFICATE_".
		fileName = fileName.replaceAll("\\*", "_");
		fileName = fileName.replaceAll(" ", "_");
		
		fileName = Configuration.DCS_CONFIG_DEFAULTDIR + "/spooler/" + fileName ;
		
		rpt.savePDF(fileName);
				
		return fileName ;
	}
	
	
	/**
	 * @param fPath
	 * @param logoPrintingMode
	 */
	@Override
	public void savePDF(String fPath, int logoPrintingMode)
	{
		// When Jasper is not used, the superclass one-argument savePDF runs and logoPrintingMode
		// has no effect.
		if (isJasperUsed())
		{
			saveJasperPDF(fPath, logoPrintingMode);
		}
		else
		{
			super.savePDF(fPath);
		}
	}
	
	/**
	 * Wraps the checked JRException in a RuntimeException so callers need no throws clause.
	 */
	@Override
	public JasperPrint getJasperPrint(int logoPrintingMode)
	{

		JasperPrint jasperPrint;
		try
		{
			jasperPrint = prepareJasperReport(logoPrintingMode);
			return jasperPrint;
		}
		catch (JRException ex)
		{
			throw new RuntimeException("Failed to prepare jasperPrint", ex);
		}
	}

	/**
	 * Prepares jasper report and exports it to pdf file specified by given path.<br>
	 * Throws a RuntimeException if the report cannot be saved.
	 * 
	 * @param fPath
	 *            the destination file location where pdf should be presented.
	 * @param logoPrintingMode
	 */
	private void saveJasperPDF(String fPath, int logoPrintingMode)
	{
		try
		{
			saveJasperPDFProcess(fPath, logoPrintingMode);
		}
		catch (JRException ex)
		{
			throw new RuntimeException("Error saving PDF", ex);
		}
	}

	/**
	 * Processes the report creation.
	 * 
	 * @param fPath
	 * @param logoPrintingMode
	 * @throws JRException
	 */
	private void saveJasperPDFProcess(String fPath, int logoPrintingMode)
			throws JRException
	{
		JasperPrint print = prepareJasperReport(logoPrintingMode);
		JasperExportManager.exportReportToPdfFile(print, fPath);
	}
	
	@Override
	protected JasperPrint prepareJasperReport(int logoPrintingMode) throws JRException
	{
		// A new data source is made on every call because a JRTableModelDataSource is read forward
		// once and cannot be reused for a second fill.
		jrRS = new JRTableModelDataSource(getTableModel());			
		setCompileMode(logoPrintingMode);
		return JasperFillManager.fillReport(_jasperReport, parameters, jrRS);		
	}
	
	@Override
	protected void setCompileMode(int logoPrintingMode)
	{
		// Mode 0 compiles with default settings, 1 compiles with false, and 2 passes
		// isLogoPrinted(). Any other value compiles nothing and leaves _jasperReport as it was.
		switch (logoPrintingMode)
		{
		case 0:
			compileReport();
			break;
		case 1:
			compileReport(false);
			break;
		case 2:
			compileReport(isLogoPrinted());			
			break;		
		default:
			break;
		}
	}	
}
