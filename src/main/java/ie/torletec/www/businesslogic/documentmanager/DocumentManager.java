package ie.torletec.www.businesslogic.documentmanager;

/** A strategy that turns a document submitted from a device into saved business documents and PDFs. */
public interface DocumentManager
{
	/** Builds the business process from the submitted document. */
	void setDocumentProcess();

	/** Does the whole job: process, save, PDFs. */
	void create();

	/** Saves the business document. */
	void createDocument();
}
