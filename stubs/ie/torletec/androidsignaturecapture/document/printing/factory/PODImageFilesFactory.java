/*
 * STAND-IN for the signature-capture server's docket store (signature-capture devices cannot be had
 * here). The signed dockets of sales-ledger entry <ser> are taken from the local folder
 * <DCS_CONFIG_DEFAULTDIR>/pod/: every file whose name starts with "<ser>_" or "<ser>.".
 */
package ie.torletec.androidsignaturecapture.document.printing.factory;

import ie.galrirel.JData.Configuration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PODImageFilesFactory
{
	private final List<Integer> sledgerIds;

	public PODImageFilesFactory(List<Integer> sledgerIds)
	{
		this.sledgerIds = sledgerIds;
	}

	public List<File> createLocalDocketFiles()
	{
		List<File> files = new ArrayList<>();
		File[] all = new File(Configuration.DCS_CONFIG_DEFAULTDIR, "pod").listFiles();
		if (all != null)
			for (Integer ser : sledgerIds)
				for (File f : all)
					if (f.getName().startsWith(ser + "_") || f.getName().startsWith(ser + "."))
						files.add(f);
		return files;
	}
}
