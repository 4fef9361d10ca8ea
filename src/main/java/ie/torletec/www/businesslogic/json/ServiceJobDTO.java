/*
 * Bean for the submitted job, filled by Jackson as part of DocumentBean: the serviced item,
 * engineer, dates and completion flag, plus lists of tasks, meter readings and logged time.
 */
package ie.torletec.www.businesslogic.json;

import java.util.Date;
import java.util.List;

/** The service job of a submitted document (id 0 or none = a new job). */
public class ServiceJobDTO
{
	/**
	 * id and jobStatus are null when absent, while jobCertificateTextId starts at 0, so a missing
	 * certificate text reads as 0 rather than null.
	 */
	private Integer id, jobStatus, jobCertificateTextId = 0;
	/**
	 * Primitive fields, so an absent value reads as 0 and cannot be told apart from a 0 that was
	 * sent.
	 */
	private int manualRef, jobTypeId;
	private DetailLineDTO servicedItem;
	private NameIdDTO engineer;
	private Date scheduledDate, complete;
	/**
	 * False unless the device sends true.
	 */
	private boolean completedJob;
	/**
	 * The lists have no default and stay null when the JSON leaves them out, unlike DocumentBean's
	 * photos.
	 */
	private List<WsTaskDTO> tasks;
	private List<MeterReadingDTO> meterReadings;
	private List<TimeLoggerDTO> timeLogger;

	public Integer getId() { return id; }
	public void setId(Integer i) { id = i; }
	public DetailLineDTO getServicedItem() { return servicedItem; }
	public void setServicedItem(DetailLineDTO d) { servicedItem = d; }
	public int getManualRef() { return manualRef; }
	public void setManualRef(int i) { manualRef = i; }
	public Integer getJobStatus() { return jobStatus; }
	public void setJobStatus(Integer i) { jobStatus = i; }
	public int getJobTypeId() { return jobTypeId; }
	public void setJobTypeId(int i) { jobTypeId = i; }
	public NameIdDTO getEngineer() { return engineer; }
	public void setEngineer(NameIdDTO e) { engineer = e; }
	public Date getScheduledDate() { return scheduledDate; }
	public void setScheduledDate(Date d) { scheduledDate = d; }
	public Date getComplete() { return complete; }
	public void setComplete(Date d) { complete = d; }
	public boolean isCompletedJob() { return completedJob; }
	public void setCompletedJob(boolean b) { completedJob = b; }
	public List<WsTaskDTO> getTasks() { return tasks; }
	public void setTasks(List<WsTaskDTO> l) { tasks = l; }
	public Integer getJobCertificateTextId() { return jobCertificateTextId; }
	public void setJobCertificateTextId(Integer i) { jobCertificateTextId = i; }
	public List<MeterReadingDTO> getMeterReadings() { return meterReadings; }
	public void setMeterReadings(List<MeterReadingDTO> l) { meterReadings = l; }
	public List<TimeLoggerDTO> getTimeLogger() { return timeLogger; }
	public void setTimeLogger(List<TimeLoggerDTO> l) { timeLogger = l; }
}
