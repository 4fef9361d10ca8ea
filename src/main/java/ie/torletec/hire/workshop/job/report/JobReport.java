/*
 * Builds and outputs a workshop job sheet with JasperReports. The constructor fills a parameter
 * map with header fields from the job, its customer, contact and business document. It also fills
 * a row table listing accessories, spares, labour and a two-column task list. Print, save and
 * preview fill the compiled report from that table. When POD is in use, the filled exporter kept
 * in the service field goes to a PrintDocument built with a queue manager keyed by the job's nsuk;
 * otherwise it is exported or saved directly. The POD paths read service, so it must be prepared
 * before they run.
 */
package ie.torletec.hire.workshop.job.report;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.androidsignaturecapture.document.PODManager;
import ie.torletec.androidsignaturecapture.document.printing.factory.PrintDocument;
import ie.torletec.androidsignaturecapture.document.printing.factory.PrintDocumentFactory;
import ie.torletec.androidsignaturecapture.document.utility.QueueManager;
import ie.torletec.androidsignaturecapture.document.utility.QueueManagerFactory;
import ie.torletec.dao.WsEngineerTimeByDateDAO;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.workshop.data.WsEngineerTime;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobTasks;
import ie.torletec.hire.workshop.data.WsSparesUsed;
import ie.torletec.hire.workshop.data.WsTaskStatus;
import ie.torletec.hire.workshop.process.ProcessWsJob;
import ie.torletec.interfaces.BundleItem;
import ie.torletec.lookup.PrintServiceLookupFromWorkStation;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporterParameter;

public class JobReport extends DCSReportJasper 
{
	protected ProcessWsJob myProcess = null;
	protected WsJob myJob = null;
	/**
	 * Shared printer job: getDocketPrintService stores the chosen print service on it, and
	 * podSavePDF later reads that service back.
	 */
	protected PrinterJob job = PrinterJob.getPrinterJob();
	protected PODManager podManager;
	protected JRDataSource jrRS;
	/**
	 * Exporter built by the last print or POD save; generatePODManagerAndPrintRequest and
	 * podPreview read it rather than building their own.
	 */
	protected JRPrintServiceExporter service;
	
	/**
	 * The report file and abbreviation are set before the data is built; subclasses call this and
	 * then overwrite the map and table with their own data.
	 */
	public JobReport(ProcessWsJob aProc)
	{
		setReportFilename("/ie/galrirel/report/JobReport.jasper");
		super.abbreviation = "JOB";
		this.myProcess = aProc;
		this.myJob = myProcess.getJob();
		buildDataForReport();
	}

	@Override
	public String getReportName() 
	{
		return "Job";
	}

	/**
	 * Map keys are the report's parameter names. Rows are ModelObject beans whose column1/column2
	 * properties become the table columns from getColumns.
	 */
	public void buildDataForReport()
	{
		HashMap map = new HashMap();
		map.put("job_number", myJob.getJobNumber());
		
		// Project jobs carry no equipment, so all equipment parameters are left unset for them.
		if (!myJob.isProject())
		{
			map.put("equipment_type", myJob.getItemDescription());
			// A single item takes priority over the product type. When neither exists,
			// equipment_code and equipment_desc stay unset while type and serial are still put.
			if (myJob.getSingleItem() != null)
			{
				map.put("equipment_code", myJob.getSingleItem().getCod());
				map.put("equipment_desc", myJob.getSingleItem().getDescription());
			}
			else if (myJob.getProductType() != null)
			{
				map.put("equipment_code", myJob.getProductType().getPlu());
				map.put("equipment_desc", myJob.getProductType().getDescription());
			}
			map.put("equipment_serial", myJob.getSerialNo());
		}
		
		Customer customer = myJob.getCustomer();
		if (customer != null)
		{
			map.put("customer_depot", customer.descDepot());
			map.put("customer_code", customer.getCod());
			map.put("customer_name", customer.getNam());
			map.put("customer_address", customer.getAddress());
			// A site of 0 means no customer site, and the site is only looked at when a customer
			// exists.
			if (myJob.getSite() != 0)
				map.put("customer_site", myJob.getMyCustomerSite().getDescription());
		}
		map.put("job_type", myJob.getMyJobType().getDescription());
		if (myJob.getStatusDescription() != null)
			map.put("job_status", myJob.getStatusDescription());
		else
			map.put("job_status", "None");
		if (myJob.getMyEngineer() != null)
			map.put("job_engineer", myJob.getMyEngineer().getName());
		else
			map.put("job_engineer", "None");
		Depot loc = myJob.getMyLocation();
		if (loc != null)
			map.put("job_location", loc.getDescr());
		else
			map.put("job_location", "None");
		CustomerContact contact = myJob.getMyCustomerContact();
		if (contact != null)
		{
			map.put("contact_name", contact.getNam());
			map.put("contact_phone", contact.getPhone());
			map.put("contact_email", contact.getEmail());
		}
		
		map.put("job_scheduled", myJob.getScheduledDate());
		map.put("job_start", myJob.getStartDate());
		map.put("job_complete", myJob.getCompletedDate());
		
		map.put("notes", myJob.getNoteText());
		
		// Only a value equal to "Y", ignoring case, reads as chargeable or invoiced; any other
		// value prints the negative wording.
		map.put("job_chargable", myJob.getChargeable().equalsIgnoreCase("Y") ? "Chargable" : "Not chargable");
		map.put("job_invoiced", myJob.getInvoiced().equalsIgnoreCase("Y") ? "Invoiced" : "Not invoiced");
		
		map.put("manual_ref", new Integer(myJob.getManualRef()).toString());
	
		BusinessProcess thisBusinessProcess = myProcess.getProcessContract();
		
		if(thisBusinessProcess != null)
		{
			BusinessDocument thisDocument = thisBusinessProcess.getDocument();
			if(thisDocument != null)
			{
				// A zero deposit leaves the deposit parameter unset instead of printing 0;
				// order_no is put whenever a document exists.
				if(thisDocument.getDeposit().compareTo( BigDecimal.ZERO) != 0)
					map.put("deposit", thisDocument.getDeposit());
				map.put("order_no", thisDocument.getOrderNo());
			}
		}
		setMap(map);
	
		Collection<WsSparesUsed> spares = myProcess.getSparesList();
		Collection labour = myProcess.getLabourList();
		Collection<BundleItem> accessories = myProcess.getAccessoriesList();
		
		boolean printSpares = true;
		boolean printLabour = true;
		
		// With special job creation, a job that is not COMPLETE shows neither spares nor labour. A
		// complete job hides only the empty sections, so no "No spares used." or "No Labour." line
		// appears.
		if(SystemConfiguration.usingSpecialJobCreation())
		{
			if(myJob.getStatus() != WsTaskStatus.COMPLETE.getNsuk())
			{
				printSpares = false;
				printLabour = false;
			}
			else
			{
				if(spares.isEmpty())
					printSpares = false;
				if(labour.isEmpty())
					printLabour = false;
			}
		}
	
		Collection data = new ArrayList();
		ModelObject modelObject = null;
		// Project jobs skip the accessories and spares sections; labour and tasks are still
		// listed.
		if( !myProcess.isProject() ){
			modelObject = new ModelObject();
			if (accessories.size() == 0)
				modelObject.setColumn1("No accessories.");
			else
				modelObject.setColumn1("Accessories:");
			data.add(modelObject);
			for(BundleItem acc : accessories)
			{
				modelObject = new ModelObject();
				BigDecimal qty = acc.getQty();
				// One row per accessory as quantity, PLU and description joined by single spaces,
				// e.g. "2 X1 Hose".
				modelObject.setColumn1(qty+" "+ acc.getPlu()+ " " + acc.getDescription());
				data.add(modelObject);
			}
			// A blank row separates each section from the next.
			modelObject = new ModelObject();
			modelObject.setColumn1("");
			data.add(modelObject);
			if( printSpares )
			{
				modelObject = new ModelObject();
				if (spares.size() == 0)
					modelObject.setColumn1("No spares used.");
				else
					modelObject.setColumn1("Spares used:");
				data.add(modelObject);
				for(WsSparesUsed spare : spares)
				{
					modelObject = new ModelObject();
					BigDecimal qty = spare.getQuantity();
					modelObject.setColumn1(qty+" "+ spare.getPlu()+ " "+spare.getSupplierRef()+" "+spare.getDescription());
					data.add(modelObject);
				}
				modelObject = new ModelObject();
				modelObject.setColumn1("");
				data.add(modelObject);
			}
		}
		
		if( printLabour )
		{
			modelObject = new ModelObject();
			if (labour.size() == 0)
			{
				modelObject.setColumn1("No Labour.");
				data.add(modelObject);
			}
			else
			{
				modelObject.setColumn1("Labour:");
				data.add(modelObject);
				// The element type of the labour list depends on this test: WsEngineerTime for a
				// non-project job without time-by-date recording, otherwise
				// WsEngineerTimeByDateDAO. The casts below rely on that.
				if( !myProcess.isProject() && !myProcess.isEngineerTimeByDateRecorded())
				{
					for(Object obj : myProcess.getLabourList())
					{
						WsEngineerTime et = (WsEngineerTime)obj;
						modelObject = new ModelObject();
						modelObject.setColumn1(et.getWorkerName() + " " + et.getHoursWorked() + "hrs");
						data.add(modelObject);
					}
				}
				else
				{
					for(Object obj : myProcess.getLabourList())
					{
						WsEngineerTimeByDateDAO et = (WsEngineerTimeByDateDAO)obj;
						modelObject = new ModelObject();
						// Adds the total cost, e.g. "Ann 3.5hrs: Total Cost:42.00".
						modelObject.setColumn1(et.getWorkerName() + " " + et.getHoursWorked() + "hrs:"+" Total Cost:"+et.getTotalCost());
						data.add(modelObject);
					}
				}

			}
		}
		//Print Spaces
		modelObject = new ModelObject();
		modelObject.setColumn1("");
		data.add(modelObject);
		
		modelObject = new ModelObject();
		Collection procedures = myProcess.getMyJobTasks();
		if (procedures.size() == 0)
		{
			modelObject.setColumn1("No tasks.");
			data.add(modelObject);
		}
		else
		{
			modelObject.setColumn1("Tasks:");			
			data.add(modelObject);
			int noOfTasks = procedures.size();
			int splitPoint = noOfTasks/2;
			
			if((splitPoint * 2) < noOfTasks)
				splitPoint++;
			
			List<String> firstColumn = new ArrayList<String>();
			List<String> secondColumn = new ArrayList<String>();
			
			// Tasks alternate between the two columns
			boolean useFirstColumn = true;
			
			Iterator it = myProcess.getMyJobTasks().iterator();
			while (it.hasNext()) 
			{
              WsJobTasks myJobTask = (WsJobTasks) it.next();
              
              String description = "";
              
              // A job task with no linked task still takes a slot, as an empty string, so the
              // column alternation is kept.
              if(myJobTask.getMyTask() != null)
              {
            	  description = myJobTask.getMyTask().getDescription();
              }
              
              if(useFirstColumn == true)
              {
            	  firstColumn.add(description);
            	  useFirstColumn = false;
            	  continue;
              }
              
              secondColumn.add(description);
              useFirstColumn = true;
              
            }
			
			// One row per first-column entry. With 5 tasks, the first column holds tasks 1, 3 and
			// 5 and the second holds 2 and 4, giving 3 rows.
			for(int ix = 0; ix < firstColumn.size(); ix++)
			{
				String firstText = firstColumn.get(ix);
				String secondText = "";
				
				// With an odd task count, the last row has no partner, so its second column stays
				// "".
				if(ix <= (secondColumn.size() - 1))
					secondText = secondColumn.get(ix);
				
				modelObject = new ModelObject();
				modelObject.setColumn1(firstText.trim());
				modelObject.setColumn2(secondText.trim());
				
				data.add(modelObject);
			}
		}

		// Replaces the table model used later by prepareJasperReport's data source.
		setTableModel(new BeanTableModel(data, getColumns()));
	}
	
	/**
	 * Maps each column heading to the ModelObject property that supplies its values; subclasses
	 * build their tables with the same columns.
	 */
	protected LinkedMap getColumns() {
		LinkedMap map = new LinkedMap();
		map.put("Column 1", "column1");
		map.put("Column 2", "column2");
		return map;
	}
	
	/**
	 * One report row; column2 is set only on task rows and stays null on the others.
	 */
	public static class ModelObject
	{
		private String column1;
		private String column2;
		
		public String getColumn1() {
			return column1;
		}
		public void setColumn1(String column1) {
			this.column1 = column1;
		}
		public String getColumn2() {
			return column2;
		}
		public void setColumn2(String column2) {
			this.column2 = column2;
		}
	}

	
	public PrinterJob getJob() 
	{
		return job;
	}
	
	public void setJob(PrinterJob job)
	{
		this.job = job;
	}

	
	
	/**
	 * A null print service, e.g. when the print dialog is cancelled, returns false before anything
	 * is filled.
	 */
	@Override
	public boolean printPDF(boolean showPrintDialog, int logoPrintingMode) 
	{
		boolean printed = false;
		
		if (	isJasperUsed() ) 
		{
			 PrintService ps = getDocketPrintService(showPrintDialog);
			
			 if(ps == null)
				 return false;
			 try 
			 {
				 	// The exporter is stored in the field so the POD branch can hand it to the
				 	// print document.
				 	service = prepareJRPrintServiceExporter(logoPrintingMode,ps);
				 	if( SystemConfiguration.isPODInUse() )
		          	{
						generatePODManagerAndPrintRequest();
					}
			        else
			        {
			        	service.exportReport();
			        }
			        printed = true;
			 } 
			 catch (JRException ex) 
			 {
				 // A printer failure becomes an ApplicationException carrying the message; any
				 // other fill or export failure is wrapped unchecked.
				 if (ex.getCause() instanceof PrinterException) {
					 throw new ApplicationException(ex.getLocalizedMessage());
				 }
				 throw new RuntimeException(ex);
			 } 
			 catch (IllegalArgumentException iex) 
			 { //If the tablemodel is empty
				 if (iex.getLocalizedMessage().matches("Null range specified")) 
				 {
					 Helper.msgBoxE(Helper.getMasterFrame(), "This report is empty.", "Report Empty");
				 }
			 }
			
			return printed;
		}
		// Non-Jasper reports go to the superclass, which takes no logo printing mode.
		return super.printPDF(showPrintDialog);
	}
	
	
	/**
	 * Prints to the given printer job's service with no dialog or service lookup; POD handling is
	 * the same as in the other overload.
	 */
	@Override
	public boolean printPDF(boolean showPrintDialog, PrinterJob pj, int logoPrintingMode) {
		if (	isJasperUsed() ) {
			

			boolean printed = false;
			try 
			{
				service = prepareJRPrintServiceExporter(logoPrintingMode,
			            pj.getPrintService());
			        printed = true;
			        
			        if( SystemConfiguration.isPODInUse() )
			        {
						generatePODManagerAndPrintRequest();
					}
			        else
			        {
					    service.exportReport();
			        }
			    } 
			 catch (JRException ex) 
			 {
				 throw new RuntimeException(ex);
			 }
			 catch (IllegalArgumentException iex) 
			 { //If the tablemodel is empty
				 if (iex.getLocalizedMessage().matches("Null range specified")) 
				 {
					Helper.msgBoxE(Helper.getMasterFrame(), "This report is empty.", "Report Empty");
				 }
			 }
			return printed;
		}
		return super.printPDF(showPrintDialog, pj);
	}

	
	/**
	 * Needs service already prepared by a print call. The queue manager is keyed by the job's
	 * nsuk, and the factory gets the same argument 4 as in the other POD methods.
	 */
	protected void generatePODManagerAndPrintRequest() 
	{
		QueueManager queueManager = QueueManagerFactory
			.createWsJobQueueManager(myJob.getNsuk());
        
		
		PrintDocumentFactory printDocumentFactory = new PrintDocumentFactory(
				service, queueManager,null);

		PrintDocument printDocument = printDocumentFactory
				.createPrintDocument(4);

		printDocument.printDocument();
	}
	

	/**
	 * Fills the report first and then binds the result and the target print service to a new
	 * exporter.
	 */
	protected JRPrintServiceExporter prepareJRPrintServiceExporter(int logoPrintingMode, PrintService ps) throws JRException 
	{
		
		JasperPrint print = prepareJasperReport(logoPrintingMode);
		JRPrintServiceExporter service = new JRPrintServiceExporter();
		setServiceAttributes(service, print, ps);
		return service;
	}

	protected JasperPrint prepareJasperReport(int logoPrintingMode) throws JRException {
		// A fresh data source is built from the current table model on every call, so data rebuilt
		// before this is what gets filled.
		jrRS = new JRTableModelDataSource(getTableModel());
		// Compiling must come before the fill because fillReport reads _jasperReport.
		setCompileMode(logoPrintingMode);
		return JasperFillManager.fillReport(_jasperReport, parameters, jrRS);
	}

	/**
	 * Mode 0 uses the default compile and mode 1 passes false. Mode 2 passes isLogoPrinted(). Any
	 * other value compiles nothing and leaves the last compiled report in use.
	 */
	protected void setCompileMode(int logoPrintingMode) 
	{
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
		}

	}

	protected void setServiceAttributes(JRPrintServiceExporter service, JasperPrint print, PrintService ps) {
		service.setParameter(JRPrintServiceExporterParameter.JASPER_PRINT, print);
		service.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE, ps);
		// Both attribute sets are empty, so the print service's own defaults apply.
		PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
		service.setParameter(JRPrintServiceExporterParameter.PRINT_REQUEST_ATTRIBUTE_SET, aset);
		PrintServiceAttributeSet serviceAttributeSet = new HashPrintServiceAttributeSet();
		service.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE_ATTRIBUTE_SET, serviceAttributeSet);
	}

	
	@Override
	public void previewPDFDialog(int as_height, int as_width) 
	{
		// Jasper reports preview through Preview whether or not POD is in use; others use the
		// superclass dialog.
		if( isJasperUsed() )
        {
			 if( SystemConfiguration.isPODInUse() )
	         {
				 new Preview(this).start();

			 }
			 else
			 {
				 new Preview(this).start();
			 }
        }
		else
		{
	    	   super.previewPDFDialog(as_height, as_width);
		}
	}
	
	protected void createPODManager(int logoPrintingMode) throws JRException 
	{
		


	}
	
	/**
	 * Uses the service field as left by the last print or POD save; nothing here prepares it.
	 */
	protected void podPreview() throws JRException
	{
		QueueManager queueManager = QueueManagerFactory
				.createWsJobQueueManager(myJob.getNsuk());
        
			
			
		        
			PrintDocumentFactory printDocumentFactory = new PrintDocumentFactory(
					service, queueManager,null);

			PrintDocument printDocument = printDocumentFactory
					.createPrintDocument(4);

			printDocument.previewDocument();
	}
	

	/**
	 * Returns the service to print to and also stores it on the shared printer job, so later reads
	 * of getJob().getPrintService() match.
	 */
	public PrintService getDocketPrintService(boolean showPrintDialog)
	{
		if( ie.galrirel.accounts.common.SystemConfiguration.UseWorkStationPropertyForDocumentViewPrinter() )
        {
        	// When no printer property is set, "none" is looked up by name instead.
        	String defaultPrinter = ie.galrirel.properties.ApplicationProperties.PRINTER.getValue() == null ? "none" : ie.galrirel.properties.ApplicationProperties.PRINTER.getValue().getDevice();
        	
        	PrintService service = PrintServiceLookupFromWorkStation.getPrintService(defaultPrinter);

        	// A workstation printer that cannot be found falls back to the system default service.
        	if(service == null )
        	{
	        	try {
					this.getJob().setPrintService( PrintServiceLookup.lookupDefaultPrintService() );
				} catch (PrinterException ex) {
					throw new RuntimeException("Failed to set print service",ex);
				}

	        	return PrintServiceLookup.lookupDefaultPrintService();
        	}
        	else
        	{
        		try {

					this.getJob().setPrintService( service );
					
					return service;
				} catch (PrinterException ex) {
					throw new RuntimeException("Failed to set print service",ex);
				}
        	}
        }			
		
		if(showPrintDialog)
		{
			// Returns whatever the user picks in the dialog, or null when it is cancelled; callers
			// treat null as nothing printed.
			if (this.getJob().printDialog()) 
			{
				PrintService ps = this.getJob().getPrintService();
				return ps;
			}	
			else
			{
				return null;
			}
		}
		else
		{
        	
        	try {
				this.getJob().setPrintService( PrintServiceLookup.lookupDefaultPrintService() );
			} catch (PrinterException ex) {
				throw new RuntimeException("Failed to set print service",ex);
			}

			return PrintServiceLookup.lookupDefaultPrintService();
		}
	}
	
	
	

	@Override
	public void savePDF(String fPath, int logoPrintingMode) 
	{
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
	 * Fills the report for callers that need the JasperPrint itself; a fill failure is rethrown
	 * unchecked.
	 */
	public JasperPrint getJasperPrint(int logoPrintingMode)
	{
		   try {
				JasperPrint jasperPrint = prepareJasperReport(logoPrintingMode);
				return jasperPrint;
			} catch (JRException ex) {
				throw new RuntimeException("Failed to prepare jasperPrint",ex);
			}		  
	}
	
	private void podSavePDF(int logoPrintingMode, String filename) throws JRException
	 {
			// The exporter is prepared here from the report's current data and logoPrintingMode.
			service = prepareJRPrintServiceExporter(logoPrintingMode, getJob().getPrintService());
			QueueManager queueManager = QueueManagerFactory
			.createWsJobQueueManager(myJob.getNsuk());

			PrintDocumentFactory printDocumentFactory = new PrintDocumentFactory(
					service, queueManager,null);

			PrintDocument printDocument = printDocumentFactory
					.createPrintDocument(4);
	        
			printDocument.saveDocument(filename);

	 }
	
	 private void saveJasperPDF(String fPath, int logoPrintingMode) 
	 {
		 
		try 
		{
			saveJasperPDFProcess(fPath,logoPrintingMode);
		} 
		catch (JRException ex) 
		{
			throw new RuntimeException("Error saving PDF", ex);
		}
	 }
	 
	 /**
	  * POD saves go through the print document's save; otherwise the filled report is written
	  * straight to a PDF file at fPath.
	  */
	 private void saveJasperPDFProcess(String fPath, int logoPrintingMode) throws JRException
	 {

		if( SystemConfiguration.isPODInUse() )
	        {
				podSavePDF(logoPrintingMode,fPath);
			}
	        else
	        {
	        	JasperPrint print = prepareJasperReport(logoPrintingMode);
	        	JasperExportManager.exportReportToPdfFile(print, fPath);
	        }
	 }
}
