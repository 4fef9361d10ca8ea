/*
 * Builds a calibration certificate for a workshop job on top of the job sheet report. The
 * superclass constructor builds job sheet data, and buildCertDataForReport then replaces the map
 * and table. The new header fields come from the job, certificate text and next-calibration period
 * from the DAO, and a certificate number drawn from the "NEXT CERT" sequence. The table is a
 * single blank row, so the content comes through parameters. Printing, saving and preview are
 * inherited unchanged.
 */
package ie.torletec.hire.workshop.job.report;

import ie.galrirel.accounts.common.Seqno;
import ie.torletec.dao.JobCertificateTextDAO;
import ie.torletec.hire.workshop.process.ProcessWsJob;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

public class JobCertficateReport extends JobReport
{
  private JobCertificateTextDAO dao;
  private String serialNo = null;
  private String plantNo = null;
  
  private String footer = "";
  
  private java.util.Date calibrationDate;
  
  /**
   * A null calibrationDate falls back to the job's scheduled date, which is then printed as
   * job_scheduled and used as the base of next_calibration.
   */
  public JobCertficateReport(ProcessWsJob aProcess, JobCertificateTextDAO dao, Date calibrationDate)
  {
      super(aProcess);
      
      // Setting the certificate report file after super() overrides the job sheet file chosen
      // there.
      setReportFilename("/ie/galrirel/report/JobCertificateReport.jasper");
      
      this.dao = dao;
      
      if(calibrationDate != null)
          this.calibrationDate = calibrationDate;
      else
          this.calibrationDate = super.myJob.getScheduledDate();
      
      buildCertDataForReport();
  }

  public void buildCertDataForReport() 
  {
    HashMap map = new HashMap();

    map.put("job_number", myJob.getJobNumber());

    if (!myJob.isProject())
    {
      map.put("equipment_type", myJob.getItemDescription());

      // The single item is read from the process, not from the job as in the job sheet report.
      if (super.myProcess.getSingleItem() != null)
      {
        map.put("equipment_code", super.myProcess.getSingleItem().getCod());
        map.put("equipment_desc", super.myProcess.getSingleItem().getDescription());
      }
      else if (myJob.getProductType() != null)
      {
        map.put("equipment_code", myJob.getProductType().getPlu());
        map.put("equipment_desc", myJob.getProductType().getDescription());
      }
      
      // Sets the serialNo and plantNo fields, which are read right below.
      determineSerial(myJob.getSerialNo());
      
      map.put("equipment_serial", serialNo);
      map.put("equipment_plant", plantNo);
    }

    ie.galrirel.accounts.sales.Customer customer = myJob.getCustomer();

    if (customer != null)
    {
      map.put("customer_depot", customer.descDepot());
      map.put("customer_code", customer.getCod());
      map.put("customer_name", customer.getNam());
      map.put("customer_address", customer.getAddress());

      if (myJob.getSite() != 0)
      {
        map.put("customer_site", myJob.getMyCustomerSite().getDescription());
      }
    }

    map.put("job_type", myJob.getMyJobType().getDescription());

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

    ie.galrirel.accounts.common.Depot loc = myJob.getMyLocation();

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

    map.put("job_chargable", myJob.getChargeable().equalsIgnoreCase("Y") ? "Chargable" : "Not chargable");
    map.put("job_invoiced", myJob.getInvoiced().equalsIgnoreCase("Y") ? "Invoiced" : "Not invoiced");

    map.put("manual_ref", new Integer(myJob.getManualRef()).toString());
    
    map.put("cert_text", dao.getTextBody());
    
    // Adds the DAO's period in months; Calendar clamps the day, so 31 January plus 1 month gives
    // the last day of February.
    map.put("next_calibration", getNextCalibrationPeriod(this.calibrationDate,
                                                         this.dao.getNextPeriod()));
    
    map.put("cert_title", dao.getTitle());
    
    map.put("equipment_used", dao.getEquipmentUsed());
    
    // Building the data takes a certificate number and advances the stored sequence, so every
    // construction uses up one number whether or not the certificate is printed. If the save
    // fails, this report shows no number.
    Seqno seq = Seqno.findbyPK("NEXT CERT");
    
    // The number taken is the stored value, and the stored value is then advanced by one for the
    // next certificate.
    int certNo = seq.getNextSeq();
    
    map.put("cert_no", certNo);
    
     int nxt = certNo + 1;

    seq.setNextSeq(certNo + 1);
          
    try{
        seq.save();
    }
    catch(ie.galrirel.JData.JDataUserException e){
        System.out.println("JDataUserException");
        map.remove("cert_no");
    }

    setMap(map);

    Collection data = new ArrayList();

    ie.torletec.hire.workshop.job.report.JobReport.ModelObject modelObject = null;

    // One blank row gives the data source a row for the report to iterate.
    modelObject = new ie.torletec.hire.workshop.job.report.JobReport.ModelObject();
    modelObject.setColumn1("");
    
    data.add(modelObject);

    setTableModel(new ie.galrirel.common.BeanTableModel(data, getColumns()));
  }
  
  

  private Date getNextCalibrationPeriod(Date scheduleDate, int months)
  {
     Calendar cal = Calendar.getInstance();
     cal.setTime(scheduleDate);
     cal.add(Calendar.MONTH, months);
                
     return cal.getTime();
  }

  /**
   * Splits on single spaces: the first word is the serial and the remaining words are joined into
   * the plant number. For example, "S12 P 7" gives serial "S12" and plant "P 7". A one-word serial
   * leaves plantNo null.
   */
  private void determineSerial(String serialTxt)
  {
    String[] arr = serialTxt.split(" ");  
    
    int index = 0;
    
    for(String word : arr)
    {
       
       if(index == 0)
       {
           serialNo = word;
       }
       else if(index == 1)
       {
           plantNo = word;
       }
       else
       {
           plantNo += (" " + word);
       }
       
       index++;
    }
  
  }
  
  public void setFooterText(String footer)
  {
      this.footer = footer;
  }
}
