/*
 * Scans a jar for classes that are subtypes of a Reportable type and declare getReportableTM, and
 * for XML entries under a report/default path, collecting both name lists. readEntries does the
 * scan: it loads each class through a URLClassLoader on the jar and advances a progress counter
 * per entry. run wraps readEntries as a progress task whose status ends as complete or error.
 * Another thread can poll getMaximum and getCurrentValue through the volatile fields. Each scan
 * closes the jar, so a later scan reopens it by file name.
 */
package ie.torletec.hire.report.editor;

import ie.galrirel.task.DCSProgressTask;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipFile;

public class FormClasses
	implements DCSProgressTask
{
	private List<String> _reportableClasses = new ArrayList<String>();
	private List<String> _reportTemplates = new ArrayList<String>();
	private JarFile jarFile = null;
	/**
	 * Stays -1 until a scan finishes; after that it holds the jar's entry count and also marks
	 * that jarFile has been closed.
	 */
	private volatile int entryCount = -1;
	private volatile int progress = 0;
	
	/**
	 * Leaves jarFile null, so getMaximum returns 0 and getName returns a dash until a jar is set.
	 */
	protected FormClasses()
	{
	}
	
	public FormClasses(File jarFile)
		throws IOException
	{
		this.jarFile = new JarFile(jarFile, false, ZipFile.OPEN_READ);
	}
	
	public FormClasses(String jarFile)
		throws IOException
	{
		this.jarFile = new JarFile(jarFile);
	}
	
	public static FormClasses buildFromJar(File jarFile)
		throws IOException
	{
		JarFile f = new JarFile(jarFile, false, ZipFile.OPEN_READ);	
		FormClasses lc = new FormClasses();
		lc.jarFile = f;
		lc.readEntries();
		return lc;
	}
	
	public static FormClasses buildFromJar(String jarFile)
		throws IOException
	{		
		JarFile jar = new JarFile(jarFile);	
		FormClasses lc = new FormClasses();
		lc.jarFile = jar;
		lc.readEntries();
		return lc;
	}
	
	public int getMaximum()
	{
		// Before any scan this asks the open jar for its size; after a scan it uses the saved
		// count, because the jar is closed by then.
		return jarFile == null ? 0 : entryCount < 0 ? jarFile.size() : entryCount;
	}
	
	public int getCurrentValue()
	{
		return progress;
	}
	
	@SuppressWarnings("unchecked")
	public void readEntries()
		throws IOException
	{
		_reportableClasses.clear();
		_reportTemplates.clear();
		// An earlier finished scan closed the jar, so it is reopened from its file name before its
		// entries are read.
		if (entryCount >= 0)
			jarFile = new JarFile(new File(jarFile.getName()), false, ZipFile.OPEN_READ);
		URLClassLoader cl = null;
		try
		{
		java.util.Enumeration entries = jarFile.entries();
		//read all files in the jar file
		
		String _fileName = jarFile.getName();
		
		System.out.println("Processing : " + _fileName);
		
		 cl = new URLClassLoader(new
		 URL[]{new URL("file:" + _fileName)});
		 
		 Class reportable = null;
		 try
		{
			// If the Reportable type cannot be loaded through this loader, the whole scan fails
			// with a RuntimeException.
			reportable = cl.loadClass("ie.galrirel.common.report.Reportable");
		} catch (ClassNotFoundException e)
		{
			throw new RuntimeException("Can't load Reportable class");
		}
		
		progress = 0;
		while (entries.hasMoreElements())
		{
			JarEntry entry = (JarEntry)entries.nextElement();
			String name = entry.getName();
			//check for class file names
			if (name.endsWith(".class"))
			{
				//replace the /'s in the name with .'s
				//remove the .class from the end
				name = name.replace('/', '.').substring(0, name.length() - 6);
				
				try
				{
					Class c = cl.loadClass(name);
					// Skips the Reportable type itself and keeps only subtypes that declare
					// getReportableTM in their own body, since getDeclaredMethod ignores inherited
					// methods.
					if (!c.equals(reportable) && reportable.isAssignableFrom(c))
					{
						try
						{
							c.getDeclaredMethod("getReportableTM");
							_reportableClasses.add(name);
						}
						catch (NoSuchMethodException e)
						{
							System.err.println("Class " + c.getName() + " is instance of Reportable, but getReportableTM() method not found");
						}
					}
				}
				catch (ClassNotFoundException e)
				{
					e.printStackTrace();
					// Skips this class and goes on with the next entry.
				}
			}
			else if (name.endsWith(".xml") && name.contains("report/default"))
			{
				_reportTemplates.add(name);
			}
			// Counts every entry, matched or not, so progress ends at the jar's entry count.
			progress++;
		} // of go through all jar entries
		System.out.println("Done. " + _reportableClasses.size() + " reportable entries, " + _reportTemplates.size() + " templates");
		}
		finally
		{
			// Runs even when the scan throws, so the count is always saved and the jar and loader
			// are closed.
			entryCount = jarFile.size();
			jarFile.close();
			if (cl != null)
				cl.close();
		}
	}
	
	public List getReportables()
	{
		return _reportableClasses;
	}
	
	public List getTemplates()
	{
		return _reportTemplates;
	}
	
	public void run()
	{
		// Status is pending during the scan, then complete, or error when readEntries throws an
		// IOException.
		_st = STATUS_PENDING;
		try
		{
			readEntries();
			_st= STATUS_COMPLETE;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			_st = STATUS_ERROR;
		}		
	}
	
	private volatile int _st = DCSProgressTask.STATUS_PENDING;
	public int getTaskStatus()
	{
		return _st;
	}
	
	public String getName()
	{
		if (jarFile == null)
			return "-";
		else
			return jarFile.getName();
	}
}
