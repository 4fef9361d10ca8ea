package ie.torletec.www.businesslogic.utilities.filename;

/** Derives the names of a document's companion files from the document's file name. */
public class FilenameWithExtensionFactory
{
	private final String base;

	public FilenameWithExtensionFactory(String filename)
	{
		base = filename.toLowerCase().endsWith(".pdf") ? filename.substring(0, filename.length() - 4) : filename;
	}

	/** e.g. "doc-1" or "doc-1.pdf" gives "doc-1-certificate.pdf". */
	public String getFilenameWithCertificateExtension()
	{
		return base + "-certificate.pdf";
	}
}
