package ie.torletec.androidsignaturecapture.document.printing.factory;

/**
 * STAND-IN for a document printed through the signature-capture path (no devices here): it prints,
 * previews or saves the report locally.
 */
public interface PrintDocument
{
	void printDocument();

	void previewDocument();

	void saveDocument(String filename);
}
