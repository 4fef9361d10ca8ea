package ie.torletec.util.localdirectory;

import ie.galrirel.JData.Configuration;

/** Local folders of the workstation. */
public class LocalDirectoryManager
{
	/** Spool folder for generated PDFs (ends with a separator; the same folder as JobCertficateReport's). */
	public static final String DCSJAVA_SPOOLER_PATH = Configuration.DCS_CONFIG_DEFAULTDIR + "/spooler/";
}
