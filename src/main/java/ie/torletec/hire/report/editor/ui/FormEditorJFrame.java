/*
 * A maximised main window whose menu loads an accounts JAR into a FormClasses set and opens report
 * templates for editing. Choosing a JAR scans it inside a modal progress dialog, and the result is
 * kept in _reportables for later use. The New and Open Report actions each first make sure
 * _reportables has been loaded, then hand it with a template to EditTemplateDialog. The last JAR
 * path and the last report path are stored in per-user preferences so the next file chooser starts
 * there. A Test Printer item writes every print service and its flavours to stdout, prints a short
 * text on the first service, and waits through PrintJobWatcher until the job ends.
 */
package ie.torletec.hire.report.editor.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.torletec.hire.report.DMReportTemplate;
import ie.torletec.hire.report.DMTemplateException;
import ie.torletec.hire.report.editor.FormClasses;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.prefs.Preferences;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashAttributeSet;
import javax.print.attribute.standard.PrinterName;
import javax.print.event.PrintJobAdapter;
import javax.print.event.PrintJobEvent;
import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class FormEditorJFrame extends JFrame
{

	/*-- M e m b e r s -----------------------------------------------------*/
	private File _jarFile 			= null;
	/**
	 * Null until a JAR has been scanned; handleOpen returns the current value on cancel, and
	 * handleScan returns null after a read error, so this can go back to null.
	 */
	private FormClasses _reportables=	null;
	/**
	 * A per-user node keyed by this class's package; both path properties below are read from it
	 * and written to it.
	 */
	protected Preferences _prefs 	= null;
		
	/*-- C o n s t r u c t o r s -----------------------------------------*/
	public FormEditorJFrame()
	{
		// Menus are built and packed before the preferences node exists, which works because no
		// handler reads _prefs until the user picks a menu item.
		initComponents();
		_prefs = Preferences.userNodeForPackage(FormEditorJFrame.class);
		// Runs after pack in initComponents, so packing does not resize the frame once it has been
		// maximised.
		init();
	}

	/*-- M e m b e r   m e t h o d s --------------------------------------*/
	private void init()
	{
		this.setExtendedState( JFrame.MAXIMIZED_BOTH );
	}

	private void initComponents()
	{
		jMenuBar1 = new JMenuBar();
		fileMnu = new JMenu();
		mnuFileNew = new JMenu();
		newReportOpt = new JMenuItem();
		mnuFileOpen = new JMenu();
		openJarOpt = new JMenuItem();
		openReportOpt = new JMenuItem();
		exitOpt = new JMenuItem();
		mnuTestPrinter = new JMenuItem();
		helpMnu = new JMenu();
		aboutOpt = new JMenuItem();

		// Closing the window ends the JVM, the same outcome as the Exit item.
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		fileMnu.setMnemonic('F');
		fileMnu.setText("File");
		mnuFileNew.setMnemonic('N');
		mnuFileNew.setText("New");
		newReportOpt.setMnemonic('R');
		newReportOpt.setText("Report");
		newReportOpt.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(java.awt.event.ActionEvent evt) 
			{
				newReportOptActionPerformed(evt);
			}
		});

		mnuFileNew.add(newReportOpt);

		fileMnu.add(mnuFileNew);

		mnuFileOpen.setMnemonic('O');
		mnuFileOpen.setText("Open");
		openJarOpt.setMnemonic('J');
		openJarOpt.setText("Accounts JAR");
		openJarOpt.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				openJarOptActionPerformed(evt);
			}
		});

		mnuFileOpen.add(openJarOpt);

		openReportOpt.setMnemonic('R');
		openReportOpt.setText("Report");
		openReportOpt.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(java.awt.event.ActionEvent evt) 
			{
				openReportOptActionPerformed(evt);
			}
		});

		mnuFileOpen.add(openReportOpt);

		fileMnu.add(mnuFileOpen);

		exitOpt.setMnemonic('X');
		exitOpt.setText("Exit");
		exitOpt.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(java.awt.event.ActionEvent evt) 
			{
				exitOptActionPerformed(evt);
			}
		});

		fileMnu.add(exitOpt);

		mnuTestPrinter.setMnemonic('T');
		mnuTestPrinter.setText("Test Printer");
		mnuTestPrinter.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(java.awt.event.ActionEvent evt) 
			{
				mnuTestPrinterActionPerformed(evt);
			}
		});

		fileMnu.add(mnuTestPrinter);

		jMenuBar1.add(fileMnu);

		helpMnu.setMnemonic('H');
		helpMnu.setText("Help");
		aboutOpt.setMnemonic('A');
		aboutOpt.setText("About");
		aboutOpt.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(java.awt.event.ActionEvent evt) 
			{
				aboutOptActionPerformed(evt);
			}
		});

		helpMnu.add(aboutOpt);

		jMenuBar1.add(helpMnu);

		setJMenuBar(jMenuBar1);

		// The content pane holds no components; its one gap, 400 by 277 and growable to
		// Short.MAX_VALUE, only gives pack a preferred size.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 400, Short.MAX_VALUE)
				);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 277, Short.MAX_VALUE)
				);

		pack();
	}
//	#EOM initComponents

	/*-- e v e n t    h a n d l e r s ------------------------------------*/
	private void mnuTestPrinterActionPerformed(java.awt.event.ActionEvent evt) 
	{
		// Build a printer name attribute set.
		AttributeSet aset = new HashAttributeSet();
		aset.add(new PrinterName("Test", null));

		// List all available print services.
		PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);

		// Each service name is followed by every DocFlavor it accepts, indented one more tab.
		System.out.println("Print Services:");
		for (int i = 0; i < services.length; i++) 
		{
			System.out.println("\t" + services[i].getName());
			System.out.println("\tDoc Flavours:");
			DocFlavor[] dcs = services[i].getSupportedDocFlavors();
			for (int j = 0; j < dcs.length; j++) 
			{
				System.out.println("\t\t" + dcs[j]);
			}
		}

		try 
		{                                                               
			InputStream is = new ByteArrayInputStream ("Hello Alex!!!!".getBytes());

			DocFlavor flavor = DocFlavor.INPUT_STREAM.TEXT_PLAIN_UTF_8;
			// The job always goes to the first service the lookup returned, and the text is sent
			// as a plain-text UTF-8 input stream.
			DocPrintJob job = services[0].createPrintJob();         
			Doc doc = new SimpleDoc(is, flavor, null );
			// The watcher registers its listener before print is called, so no end-of-job event
			// can arrive unobserved.
			PrintJobWatcher pjDone = new PrintJobWatcher(job);              
			job.print(doc, null);                                   
			// Blocks the calling event thread until the job reports cancelled, completed, failed
			// or no more events, and only then closes the stream the job reads.
			pjDone.waitForDone();                                   
			is.close();                                                     
		} 
		catch (Exception e) 
		{                                                
			// Any failure from lookup, print or close is printed to stderr, and the user sees no
			// dialog.
			e.printStackTrace();                                    
		}
	}

	/**
	 * Turns the job's asynchronous listener callbacks into a blocking wait, with done as the
	 * shared flag.
	 */
	class PrintJobWatcher 
	{
		// true iff it is safe to close the print job's input stream
		boolean done = false;                                   
		PrintJobWatcher(DocPrintJob job) 
		{
			// Add a listener to the print job                         
			job.addPrintJobListener(new PrintJobAdapter() 
			{
				public void printJobCanceled(PrintJobEvent pje) 
				{
					allDone();
				}
				public void printJobCompleted(PrintJobEvent pje) 
				{
					allDone();
				}
				public void printJobFailed(PrintJobEvent pje) 
				{
					allDone();
				}
				public void printJobNoMoreEvents(PrintJobEvent pje) 
				{
					allDone();
				}
				void allDone() 
				{
					// Locks the same monitor that the synchronized waitForDone holds, so notify
					// wakes that waiter and the write to done is visible to it.
					synchronized (PrintJobWatcher.this) 
					{
						done = true;
						PrintJobWatcher.this.notify();
					}
				}           
			});
		}                               

		public synchronized void waitForDone() 
		{
			try 
			{                         
				// The loop re-checks done, so a notify that came before wait, or a spurious
				// wakeup, cannot leave the caller stuck or let it return early.
				while (!done) 
				{                      
					wait();                                 
				}                                                       
			}
			catch (InterruptedException e) 
			{                          

			}
		}                               
	}	
	
	private void newReportOptActionPerformed(java.awt.event.ActionEvent evt)
	{
		handleNewReport();
	}

	private void openReportOptActionPerformed(java.awt.event.ActionEvent evt)
	{
		handleEditReport();
	}

	private void aboutOptActionPerformed(java.awt.event.ActionEvent evt)
	{
		handleAbout();
	}

	private void exitOptActionPerformed(java.awt.event.ActionEvent evt)
	{
		setVisible(false);
		dispose();

		// Ends the whole JVM with status 0 whatever other windows are open.
		System.exit(0);	
	}

	private void openJarOptActionPerformed(java.awt.event.ActionEvent evt)
	{
		// A cancelled chooser leaves _reportables unchanged, because handleOpen then returns the
		// existing value.
		_reportables = handleOpen();
	}	

	/**
	 * Preference keys; the report key is public so other classes can read the same entry.
	 */
	private static final String ACCOUNTS_JAR_PROPERTY = "accountsJarFilename";
	public static final String LAST_REPORT_PROPERTY = "reportsFileName";
	
	/*-- i n t e r n a l   m e t h o d s ----------------------------------*/
	private void handleAbout()
	{
		JOptionPane.showMessageDialog(this, "Form Editor v0.1\n(c) 2007 Acme Ltd", "About", JOptionPane.INFORMATION_MESSAGE);
	}
		
	/*--------------------------------------------------------------------*/
	private FormClasses handleOpen()
	{
		// Starts from the last saved JAR path, or the working directory when the key has not been
		// saved yet.
		String jarName = _prefs.get(ACCOUNTS_JAR_PROPERTY, System.getProperty("user.dir"));
		JFileChooser fc = new JFileChooser(jarName);

		fc.addChoosableFileFilter(new FileFilter(){
			public boolean accept(File f)
			{
				// Directories stay visible so the user can navigate; files match only when the
				// name ends in lowercase ".jar".
				return f.isDirectory() || (f.isFile() && f.getName().endsWith(".jar"));
			}
			public String getDescription()
			{
				return "*.jar";
			}
		});
		
		
		int result = fc.showOpenDialog(this);
		
		if(result == JFileChooser.APPROVE_OPTION)
		{
			_jarFile = fc.getSelectedFile();
			// The path is saved before the scan, so the next chooser starts there even if scanning
			// fails.
			_prefs.put(ACCOUNTS_JAR_PROPERTY, _jarFile.getPath());
			
			FormClasses lc = handleScan();
				
			return lc;
		}
		
		return _reportables;
	}

	private FormClasses handleScan()
	{
		// Without an approved JAR there is nothing to scan, so the result is null.
		if(_jarFile == null) return null;
		
		try
		{
			// FormClasses is handed to the progress dialog as its task; the constructor may throw
			// IOException before any scanning starts.
			FormClasses lc = new FormClasses(_jarFile);
			TaskProgessDlg prog = new TaskProgessDlg(this, lc, "Scanning JAR");
			// Returns only after the modal dialog closes, which happens when the task's run ends,
			// so lc has been filled by then.
			prog.doTask();
			return lc;
		}
		catch(IOException e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "Error reading '" + _jarFile.getName() + "'\n", "Error", JOptionPane.ERROR_MESSAGE);
			// A read failure gives null, which replaces any earlier _reportables in the caller.
			return null;
		}		
	}
	
	private void initReportables()
	{
		// Prompts and opens the chooser only on first use; if the user cancels, _reportables stays
		// null and the caller carries on with it.
		if(_reportables == null)
		{
			Helper.msgBoxI(this, "Select reportable classes", "Select Reportables");
			_reportables = handleOpen();			
		}
	}
	
	private void handleNewReport()
	{		
		initReportables();
		// A new template built with the no-argument constructor, edited against whatever classes
		// are loaded.
		DMReportTemplate template = new DMReportTemplate();
				
		EditTemplateDialog dlg = new EditTemplateDialog(template, _reportables);
		dlg.showMe();
	}
	
	private void handleEditReport()
	{
		initReportables();
		DMReportTemplate rep = null;

		try
		{
			// Get filename and template options
			String reportName = _prefs.get(LAST_REPORT_PROPERTY, DMReportTemplate.getReportPath());
			// The start path is the last opened report, or DMReportTemplate.getReportPath() when
			// none has been saved yet.
			JFileChooser fc = new JFileChooser(reportName);
			fc.addChoosableFileFilter(new FileFilter(){
				public boolean accept(File f)
				{
					return f.isDirectory() || (f.isFile() && f.getName().endsWith(".xml"));
				}
				public String getDescription()
				{
					return "*.xml";
				}
			});

			int result = fc.showOpenDialog(this);
			if(result == JFileChooser.APPROVE_OPTION)
			{
				File rf = fc.getSelectedFile();
				
				// Saved before load, so the chooser returns to this file next time even when
				// parsing throws.
				_prefs.put(LAST_REPORT_PROPERTY, rf.getPath());								
				
				// read the templates into DMReportTemplates
				rep = DMReportTemplate.load(rf);	
				
				EditTemplateDialog dlg = new EditTemplateDialog(rep, _reportables);
				dlg.showMe();	
			}
			
		}
		catch(DMTemplateException e)
		{
			// A template error is rethrown as an unchecked WrappedException, so it leaves the
			// Swing action handler without a dialog.
			throw new WrappedException(e);
		}
		
	}
	
	
	/*-- M e m b e r   v a r i a b l e s ----------------------------------*/
	private javax.swing.JMenuItem aboutOpt;
	private javax.swing.JMenuItem exitOpt;
	private javax.swing.JMenu fileMnu;
	private javax.swing.JMenu helpMnu;
	private javax.swing.JMenuBar jMenuBar1;
	private javax.swing.JMenu mnuFileNew;
	private javax.swing.JMenu mnuFileOpen;
	private javax.swing.JMenuItem mnuTestPrinter;
	private javax.swing.JMenuItem newReportOpt;
	private javax.swing.JMenuItem openJarOpt;
	private javax.swing.JMenuItem openReportOpt;
}
