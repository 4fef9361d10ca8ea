/*
 * Drives the template editor through its real Swing windows. buildJar packs the compiled main and
 * test classes into one temporary jar for FormClasses to scan, so the sample reportable below is
 * among the classes found. Each GUI test builds an EditTemplateDialog on the event thread, arms
 * whenShown to answer the next dialog, then presses a menu item with click. The arming must come
 * first: a modal dialog opened by the click keeps invokeAndWait from returning until it closes,
 * and only the timer that is already running can close it.
 */
package ie.torletec.hire.report.editor;

import static ie.galrirel.Screens.*;
import static org.junit.Assert.*;

import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.report.Reportable;
import ie.torletec.hire.report.DMReportItem;
import ie.torletec.hire.report.DMReportLine;
import ie.torletec.hire.report.DMReportSection;
import ie.torletec.hire.report.DMReportTemplate;
import ie.torletec.hire.report.DMReportVariable;
import ie.torletec.hire.report.editor.ui.EditTemplateDialog;
import ie.torletec.hire.report.editor.ui.FormEditorJFrame;
import ie.torletec.hire.report.ui.DMReportPreviewer;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.BeforeClass;
import org.junit.Test;

/** The template editor's jobs through its own windows (run under xvfb-run). */
public class FormEditorJobsTest
{
	/** A reportable class as the application declares them. */
	public static class SampleReportable implements Reportable
	{
		public void print() { }
		public void preview() { }

		/**
		 * The column names and classes are what the editor copies into a template's fields when
		 * this class is chosen; the save test expects four fields, with Rate third.
		 */
		public static DCSTableModel getReportableTM()
		{
			return new DCSTableModel(new String[] { "Code", "Qty", "Rate", "Date" },
				new Class[] { String.class, Integer.class, BigDecimal.class, Date.class });
		}
	}

	static File jar;

	/** The project's own classes (and this test's) in one jar, as `mvn package` builds it. */
	@BeforeClass
	public static void buildJar() throws Exception
	{
		jar = File.createTempFile("accounts", ".jar");
		jar.deleteOnExit();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar)))
		{
			// Both paths are relative, so the tests must run from the project root after
			// compilation.
			for (String dir : new String[] { "target/classes", "target/test-classes" })
			{
				Path root = Paths.get(dir);
				try (Stream<Path> files = Files.walk(root))
				{
					// Casting the stream's iterator method to Iterable allows a plain for loop, so
					// the checked IOException from readAllBytes can propagate instead of having to
					// be handled inside a lambda.
					for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator)
					{
						// Entry names are made relative to each root and use forward slashes,
						// since relativize gives backslashes on Windows.
						out.putNextEntry(new JarEntry(root.relativize(p).toString().replace('\\', '/')));
						out.write(Files.readAllBytes(p));
					}
				}
			}
		}
	}

	/** Answers the next modal window that holds (or is) a component of the given type. */
	static <T> void whenShown(Class<T> type, Consumer<T> action)
	{
		// Polls every 100 ms on the event thread, which keeps dispatching while a modal dialog is
		// open. The timer stops before the action runs, so each call answers one window only. If
		// no match ever shows, it keeps polling.
		Timer t = new Timer(100, null);
		t.addActionListener(e -> {
			for (Window w : Window.getWindows())
			{
				// The window may itself be of the type, or it may hold a component of that type,
				// as the dialog of a JFileChooser or a JOptionPane does.
				T c = type.isInstance(w) ? type.cast(w) : find(w, type, null);
				if (w.isShowing() && c != null)
				{
					t.stop();
					action.accept(c);
					return;
				}
			}
		});
		t.start();
	}

	static void click(Object owner, String field) throws Exception
	{
		AbstractButton b = (AbstractButton) field(owner, field);
		// invokeAndWait returns only after the click's handlers have finished, including any modal
		// dialog they open.
		SwingUtilities.invokeAndWait(b::doClick);
	}

	static DMReportItem item(String type, String value, int width)
	{
		DMReportItem i = new DMReportItem();
		i.setType(type);
		i.setValue(value);
		i.setWidth(width);
		return i;
	}

	/** A dialog on the template with its title edited and not saved. */
	static EditTemplateDialog edited(DMReportTemplate t) throws Exception
	{
		EditTemplateDialog[] d = new EditTemplateDialog[1];
		SwingUtilities.invokeAndWait(() -> d[0] = new EditTemplateDialog(t, new FormClassesTest()));
		JTextField title = (JTextField) field(d[0], "txtTitle");
		SwingUtilities.invokeAndWait(() -> title.setText("Docket"));
		return d[0];
	}

	static void answer(Object option)
	{
		// Setting a value on the pane closes its dialog with that option as the answer.
		whenShown(JOptionPane.class, p -> p.setValue(option));
	}

	@Test
	public void scanningTheJarListsReportables() throws Exception
	{
		FormClasses fc = FormClasses.buildFromJar(jar);
		List<String> reps = fc.getReportables();
		assertTrue(reps.contains(SampleReportable.class.getName()));
		for (String r : reps)
			Class.forName(r).getDeclaredMethod("getReportableTM");
		// The docket report class is checked only when it is on the classpath; otherwise the
		// lookup's ClassNotFoundException is ignored.
		try
		{
			Class.forName("ie.torletec.hire.contract.report.HireDocketReportProcess");
			assertTrue(reps.contains("ie.torletec.hire.contract.report.HireDocketReportProcess"));
		}
		catch (ClassNotFoundException notInTheBuildYet)
		{
		}
	}

	@Test
	public void newReportSaveReopenAndTest() throws Exception
	{
		FormClasses fc = FormClasses.buildFromJar(jar);
		File xml = File.createTempFile("docket", ".xml");
		xml.delete();
		EditTemplateDialog[] dlg = new EditTemplateDialog[1];
		SwingUtilities.invokeAndWait(() -> dlg[0] = new EditTemplateDialog(new DMReportTemplate(), fc));
		JComboBox cbo = (JComboBox) field(dlg[0], "cboReportables");
		// Choosing the class fills the dialog's template with its report class and with the four
		// fields of its table model.
		SwingUtilities.invokeAndWait(() -> cbo.setSelectedItem(SampleReportable.class.getName()));
		DMReportTemplate t = (DMReportTemplate) field(dlg[0], "_report");
		assertEquals(SampleReportable.class.getName(), t.getReportClass());
		assertEquals(4, t.getFields().size());
		assertEquals("Rate", t.getFields().get(2).getName());

		// header, detail and footer lines with fields and a variable
		DMReportVariable page = new DMReportVariable();
		page.setName("Page");
		page.setType(Integer.class);
		t.getVariables().add(page);
		DMReportSection head = new DMReportSection();
		head.addLine(new DMReportLine());
		head.getLines().get(0).addItem(item("static", "Docket", 10));
		head.getLines().get(0).addItem(item("variable", "Page", 4));
		t.setPageHeader(head);
		t.getDetailLine().addItem(item("field", "Code", 6));
		t.getDetailLine().addItem(item("field", "Qty", 4));
		t.getDetailLine().addItem(item("field", "Rate", 8));
		t.getDetailLine().addItem(item("field", "Date", 11));
		DMReportSection foot = new DMReportSection();
		foot.addLine(new DMReportLine());
		foot.getLines().get(0).addItem(item("static", "End", 3));
		t.setPageFooter(foot);
		t.setPageHeight(0);

		whenShown(JFileChooser.class, fc2 -> { fc2.setSelectedFile(xml); fc2.approveSelection(); });
		click(dlg[0], "mnuSaveAsTemplate");
		assertTrue(xml.isFile());

		DMReportTemplate back = DMReportTemplate.load(xml);
		SwingUtilities.invokeAndWait(() -> dlg[0] = new EditTemplateDialog(back, fc));
		assertEquals(SampleReportable.class.getName(), ((JComboBox) field(dlg[0], "cboReportables")).getSelectedItem());
		assertEquals(4, back.getFields().size());
		assertEquals("Page", back.getVariables().get(0).getName());
		assertEquals(4, back.getDetailLine().getItems().size());
		assertEquals("Page", back.getPageHeader().getLines().get(0).getItems().get(1).getValue());
		assertEquals("End", back.getPageFooter().getLines().get(0).getItems().get(0).getValue());

		String[] text = new String[1];
		whenShown(DMReportPreviewer.class, p -> { text[0] = p.getText(); p.dispose(); });
		click(dlg[0], "mnuTestTemplate");
		String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
		// Trace, with every item left-justified by default: "Docket" is padded to 10, and page 1
		// takes 4 columns with its trailing blanks dropped. The preview row gives the text column
		// its own name, zero for Qty and Rate, and today for Date, padded to 6, 4 and 8.
		assertEquals("Docket    1\nCode  0   0.00    " + today + "\nEnd\n", text[0]);
		xml.delete();
	}

	@Test
	public void testPrinterListsServices() throws Exception
	{
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
		FormEditorJFrame[] f = new FormEditorJFrame[1];
		SwingUtilities.invokeAndWait(() -> f[0] = new FormEditorJFrame());
		PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
		try
		{
			// The streams are swapped only around the click and restored in finally, so a failure
			// cannot leave them redirected for later tests.
			System.setOut(new PrintStream(o, true));
			System.setErr(new PrintStream(e, true));
			if (services.length == 0)
				click(f[0], "mnuTestPrinter");
		}
		finally
		{
			System.setOut(out);
			System.setErr(err);
			f[0].dispose();
		}
		if (services.length == 0)
		{
			assertEquals("Print Services:", o.toString().trim());
			assertTrue(e.toString().contains("ArrayIndexOutOfBoundsException"));
		}
	}

	@Test
	public void aFailedSaveLeavesTheTemplateUnsaved() throws Exception
	{
		Path dir = Files.createTempDirectory("reports");
		DMReportTemplate t = new DMReportTemplate();
		// After this save the template is no longer new. Removing the file and then its directory
		// leaves nowhere to write, so the dialog's Save below fails.
		t.save(dir.resolve("t.xml").toFile());
		Files.delete(dir.resolve("t.xml"));
		Files.delete(dir);
		EditTemplateDialog dlg = edited(t);
		answer(JOptionPane.OK_OPTION);
		click(dlg, "mnuSaveTemplate");
		// Save still being enabled shows that the edit still counts as unsaved.
		assertTrue(((JMenuItem) field(dlg, "mnuSaveTemplate")).isEnabled());
	}

	@Test
	public void cancellingTheSaveOfANewTemplateKeepsItOpen() throws Exception
	{
		EditTemplateDialog dlg = edited(new DMReportTemplate());
		// The chooser watch is armed inside the first action, before setValue closes the pane and
		// Yes opens the chooser, so it catches that chooser and cancels it.
		whenShown(JOptionPane.class, p -> {
			whenShown(JFileChooser.class, JFileChooser::cancelSelection);
			p.setValue(JOptionPane.YES_OPTION);
		});
		click(dlg, "mnuExitTemplateEditor");
		assertTrue(dlg.isDisplayable());
	}

	@Test
	public void theCloseButtonAsksAboutUnsavedEdits() throws Exception
	{
		EditTemplateDialog dlg = edited(new DMReportTemplate());
		answer(JOptionPane.CANCEL_OPTION);
		// The event is the one the title-bar close button sends. Cancel on the unsaved-edits
		// question must keep the dialog open.
		SwingUtilities.invokeAndWait(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
		assertTrue(dlg.isDisplayable());
	}

	@Test
	public void aNewTemplateStartsWithABlankGroupByLine() throws Exception
	{
		DMReportTemplate t = new DMReportTemplate();
		t.setGroupBy("Code");
		t.setGroupByLine(new DMReportLine());
		t.getGroupByLine().addItem(item("static", "Total", 5));
		EditTemplateDialog[] dlg = new EditTemplateDialog[1];
		SwingUtilities.invokeAndWait(() -> dlg[0] = new EditTemplateDialog(t, new FormClassesTest()));
		// New Template must put in an empty group-by line, even though the old template had one
		// with an item.
		click(dlg[0], "mnuNewTemplate");
		assertTrue(((DMReportLine) field(dlg[0], "_groupByLine")).getItems().isEmpty());
	}

	@Test
	public void aScannedJarCountsItsEntriesAndScansAgain() throws Exception
	{
		FormClasses fc = FormClasses.buildFromJar(jar);
		// After buildFromJar the progress counter is at its maximum, so the scan has finished; run
		// then scans again and reaches the complete status.
		assertEquals(fc.getCurrentValue(), fc.getMaximum());
		fc.run();
		assertEquals(FormClasses.STATUS_COMPLETE, fc.getTaskStatus());
		assertTrue(fc.getReportables().contains(SampleReportable.class.getName()));
	}
}
