/*
 * Bean that the servlet fills from the posted JSON through its setters. The nested DTOs carry the
 * job, its lines and the chosen customer, contact and site. The base64 photos are turned into
 * report rows by ReportPhotoBeanFactory.
 */
package ie.torletec.www.businesslogic.json;

import java.util.ArrayList;
import java.util.List;

/** A document submitted from a device: a service job with signatures (base64 images) and photos (base64). */
public class DocumentBean
{
	/**
	 * The boxed keys stay null when the JSON leaves them out, and the servlet refuses a document
	 * whose location is null.
	 */
	private Integer location, selectedOperator, serviceEnquiryWorklistId, documentType;
	/**
	 * A missing job is refused by the servlet with a 400 before any processing starts.
	 */
	private ServiceJobDTO serviceJob;
	private String comment, signature, engineerSignature;
	/**
	 * These start as empty objects, so a document that omits them still gives non-null getters
	 * whose name and id are null; a JSON null passed to the setter replaces them with null.
	 */
	private NameIdDTO customer = new NameIdDTO(), contact = new NameIdDTO(), signatureContact = new NameIdDTO(), site = new NameIdDTO();
	private List<DetailLineDTO> detailLines;
	/**
	 * Starts empty, but setPhotos can store null, and ReportPhotoBeanFactory handles both cases.
	 */
	private List<String> photos = new ArrayList<String>();
	/**
	 * One copy when the JSON gives no count.
	 */
	private int printerCopies = 1;

	public Integer getLocation() { return location; }
	public void setLocation(Integer i) { location = i; }
	public ServiceJobDTO getServiceJob() { return serviceJob; }
	public void setServiceJob(ServiceJobDTO s) { serviceJob = s; }
	public String getComment() { return comment; }
	public void setComment(String s) { comment = s; }
	public NameIdDTO getCustomer() { return customer; }
	public void setCustomer(NameIdDTO n) { customer = n; }
	public NameIdDTO getContact() { return contact; }
	public void setContact(NameIdDTO n) { contact = n; }
	public NameIdDTO getSignatureContact() { return signatureContact; }
	public void setSignatureContact(NameIdDTO n) { signatureContact = n; }
	public NameIdDTO getSite() { return site; }
	public void setSite(NameIdDTO n) { site = n; }
	public List<DetailLineDTO> getDetailLines() { return detailLines; }
	public void setDetailLines(List<DetailLineDTO> l) { detailLines = l; }
	public Integer getSelectedOperator() { return selectedOperator; }
	public void setSelectedOperator(Integer i) { selectedOperator = i; }
	public String getSignature() { return signature; }
	public void setSignature(String s) { signature = s; }
	public String getEngineerSignature() { return engineerSignature; }
	public void setEngineerSignature(String s) { engineerSignature = s; }
	public List<String> getPhotos() { return photos; }
	public void setPhotos(List<String> l) { photos = l; }
	public int getPrinterCopies() { return printerCopies; }
	public void setPrinterCopies(int i) { printerCopies = i; }
	public Integer getServiceEnquiryWorklistId() { return serviceEnquiryWorklistId; }
	public void setServiceEnquiryWorklistId(Integer i) { serviceEnquiryWorklistId = i; }
	public Integer getDocumentType() { return documentType; }
	public void setDocumentType(Integer i) { documentType = i; }
}
