package ie.torletec.lookup;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/** Finds the print service of the printer named in this workstation's settings. */
public class PrintServiceLookupFromWorkStation
{
	/** The service whose name is the device name (case ignored); null when there is none. */
	public static PrintService getPrintService(String deviceName)
	{
		for (PrintService ps : PrintServiceLookup.lookupPrintServices(null, null))
			if (ps.getName().equalsIgnoreCase(deviceName))
				return ps;
		return null;
	}
}
