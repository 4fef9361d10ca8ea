/*
 * Runs the workshop job flows end to end against the database and the application's screens. setUp
 * first deletes what an earlier run left behind. It then inserts a customer, a hire item, three
 * product types, a job type, an engineer, two tasks and a certificate text, and keeps their keys
 * in static fields. The tests make saved jobs with job() and drive real processes, editors,
 * reports, a servlet and an action, then check the results with SQL through num and value. Rows
 * that tests add stay until the next setUp clears them, so checks filter to their own keys.
 */
package ie.torletec.hire.workshop;

import static ie.galrirel.JData.Sql.*;
import static ie.galrirel.Screens.*;
import static org.junit.Assert.*;

import ie.galrirel.Screens;
import ie.galrirel.JData.HelperSwing;
import ie.galrirel.PointOfHireUI.DlgNewJob;
import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.action.workshop.OffHiresForJobsAction;
import ie.galrirel.beans.GenericBeanSearch;
import ie.torletec.dao.JobCertificateTextDAO;
import ie.torletec.hire.Chdetail;
import ie.torletec.hire.ProcessJobContract;
import ie.torletec.hire.ProcessOffHire;
import ie.torletec.hire.SaleLine;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.workshop.data.CustomerSerial;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobType;
import ie.torletec.hire.workshop.data.WsTask;
import ie.torletec.hire.workshop.job.report.JobCertficateReport;
import ie.torletec.hire.workshop.job.report.JobReport;
import ie.torletec.hire.workshop.job.ui.PlantNoGenericSearchProcess;
import ie.torletec.hire.workshop.job.ui.bean.LoanAndRentalItemBean;
import ie.torletec.hire.workshop.process.ProcessWsJob;
import ie.torletec.hire.workshop.process.ProcessWsJobSpecial;
import ie.torletec.www.businesslogic.documentmanager.strategy.ServiceJobDocumentServlet;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The workshop jobs through the first commit's classes; rows use depot 91 and keys starting ZQ10. */
public class WorkshopJobsTest
{
	/**
	 * Keys of rows that setUp inserts: the job type, the service and oil product types, and the
	 * certificate text.
	 */
	static int jobType, pt, oil, cert;

	@BeforeClass
	public static void setUp() throws Exception
	{
		// The child tables of ws_job are cleared through subqueries on ws_job, so they must come
		// before ws_job itself is emptied, or those rows would be missed.
		for (String t : new String[] { "ws_job_loan_chdetail_map WHERE location = 91", "ws_spares_used WHERE plu LIKE 'ZQ10%'",
				"ws_meter_readings WHERE pdesc = 'none' AND job IN (SELECT nsuk FROM ws_job WHERE cust = 'ZQ10CUST')",
				"ws_engineer_time_by_date WHERE job IN (SELECT nsuk FROM ws_job WHERE cust = 'ZQ10CUST')",
				"ws_job_tasks WHERE job IN (SELECT nsuk FROM ws_job WHERE cust = 'ZQ10CUST')", "ws_job_chead WHERE location = 91",
				"ws_job WHERE cust = 'ZQ10CUST'", "ws_meter WHERE pdesc = 'ZQ10LIFT'", "customer_serial WHERE cust = 'ZQ10CUST'",
				"stolen_property_details WHERE serial_no LIKE 'ZQ10%'", "ws_job_type WHERE description LIKE 'ZQ10%'", "ws_task WHERE description LIKE 'ZQ10%'",
				"worker WHERE name LIKE 'ZQ10%'", "job_certificate_text WHERE title LIKE 'ZQ10%'", "hmdetail WHERE location = 91",
				"hmsales WHERE location = 91", "hmhead WHERE location = 91", "chdetailext WHERE location = 91", "chdetail WHERE location = 91",
				"codetail WHERE location = 91", "chead WHERE location = 91", "cust WHERE cod = 'ZQ10CUST'", "singles WHERE pdesc = 'ZQ10LIFT'",
				"pdesc WHERE cod = 'ZQ10LIFT'", "product_type WHERE plu LIKE 'ZQ10%'", "product WHERE cod = 'ZQ10PR'" })
			exec("DELETE FROM " + t);
		// The depot is never deleted above, so a rerun finds it already there and the conflict is
		// ignored.
		exec("INSERT INTO depot (cod, descr) VALUES (91, 'ZQ10 Workshop') ON CONFLICT DO NOTHING");
		exec("INSERT INTO cust (depot, cod, nam, account_type) VALUES (91, 'ZQ10CUST', 'ZQ10 Fixers', 'A')");
		exec("INSERT INTO pdesc (cod, typ, desc1, asset_reg) VALUES ('ZQ10LIFT', 'S', 'ZQ10 lift', 'H')");
		exec("INSERT INTO singles (asset_reg, pdesc, cod, serial_no, stat, location) VALUES ('H', 'ZQ10LIFT', '001', 'ZQ10-SN1', 1, 91)");
		exec("INSERT INTO product (cod, description, vcode) VALUES ('ZQ10PR', 'ZQ10 service', 1)");
		// Crossing the ZQ10PR product with the three-row VALUES list gives three product types
		// under it, each selling at 40 with a cost of 3.
		exec("INSERT INTO product_type (plu, descr, product, curr_sell_price, unit_cost) SELECT p, d, nsuk, 40, 3 FROM product, "
				+ "(VALUES ('ZQ10SVC', 'ZQ10 service charge'), ('ZQ10MOW', 'ZQ10 mower'), ('ZQ10OIL', 'ZQ10 oil')) v(p, d) WHERE cod = 'ZQ10PR'");
		pt = num("SELECT nsuk FROM product_type WHERE plu = 'ZQ10SVC'");
		oil = num("SELECT nsuk FROM product_type WHERE plu = 'ZQ10OIL'");
		// The job type points at the service product type; jobDetailsForSaleLine relies on this
		// link to reprice a sale line.
		exec("INSERT INTO ws_job_type (description, product_type) VALUES ('ZQ10 service', ?)", pt);
		jobType = num("SELECT nsuk FROM ws_job_type WHERE description = 'ZQ10 service'");
		exec("INSERT INTO worker (name, role) VALUES ('ZQ10 Eddie', 'Engineer')");
		exec("INSERT INTO ws_task (description) VALUES ('ZQ10 check oil'), ('ZQ10 grease')");
		exec("INSERT INTO job_certificate_text (title, text_body, next_period, equipment_used) VALUES ('ZQ10 Test Certificate', 'Tested and safe', 12, 'Meter 7')");
		cert = num("SELECT nsuk FROM job_certificate_text WHERE title LIKE 'ZQ10%'");
		// The session runs as depot 91 and operator 1, so the contracts that the editor creates
		// are the location 91 ones the tests query.
		SystemInfo.setDepotOnly(Depot.findbyPK(91));
		SystemInfo.setOperator(Operator.findbyPK((short) 1));
		Screens.start();
	}

	@AfterClass
	public static void tearDown()
	{
		Screens.stop();
	}

	static Customer customer() { return Customer.findbyDepotCust((short) 91, "ZQ10CUST"); }

	/** A saved job of the customer, of the ZQ10 job type. */
	static ProcessWsJobSpecial job()
	{
		// Builds a fresh special job for the test customer, with the ZQ10 job type and the first
		// Engineer-role worker whose name starts with ZQ10; get throws if there is none. Saving
		// gives the job the nsuk that the tests look up.
		ProcessWsJobSpecial p = new ProcessWsJobSpecial(customer());
		p.getJob().setJobType(jobType);
		p.getJob().setMyEngineer(Worker.getWorkersByRole("Engineer").stream().filter(w -> w.getName().startsWith("ZQ10")).findFirst().get());
		p.saveJob();
		return p;
	}

	@Test
	public void deliveryDocketFromJobs() throws Exception
	{
		ProcessWsJobSpecial a = job(), b = job();
		// job a was booked on an earlier contract with its service line
		exec("INSERT INTO chead (location, contract, depot, cust) VALUES (91, 910001, 91, 'ZQ10CUST')");
		// The contract's first sale line holds one unit of the service product type.
		exec("INSERT INTO codetail (location, contract, lin, product_type, qty) VALUES (91, 910001, 1, ?, 1)", pt);
		exec("INSERT INTO ws_job_chead (ws_job, location, contract) VALUES (?, 91, 910001)", a.getJob().getNsuk());
		// and had a loan item, off-hired after the delivery docket
		exec("INSERT INTO chdetail (location, contract, lin, pdesc, reg, qty, cust, depot, date_started, date_from, date_due_back, time_out, charge_period) "
				+ "VALUES (91, 910001, 2, 'ZQ10LIFT', '001', 1, 'ZQ10CUST', 91, '2030-01-02', '2030-01-02', '2030-01-09', '09:00', 'W')");
		// The map ties that hired line to job a as its loan item.
		exec("INSERT INTO ws_job_loan_chdetail_map (ws_job_id, location, contract, lin) VALUES (?, 91, 910001, 2)", a.getJob().getNsuk());
		ProcessJobContract p = new ProcessJobContract();
		ifrmBusinessDocumentEditor e = ifrmBusinessDocumentEditor.newIFrame(p);
		// Completing the docket is expected to open an off-hire frame for job a's loan line, which
		// is looked for below.
		e.setFollowWithOffhire(true);
		e.findCustomer("zq10cust");
		// Each one-unit service sale line is tied to one job, so the docket invoices both jobs.
		e.addSale("ZQ10SVC", BigDecimal.ONE).setProcessWsJobSpecial(a);
		e.addSale("ZQ10SVC", BigDecimal.ONE).setProcessWsJobSpecial(b);
		JDesktopPane desktop = new JDesktopPane();
		// The editor opens follow-on frames on the desktop that HelperSwing holds. A bare desktop
		// lets the test list them, and finally clears it.
		HelperSwing.setDesktop(desktop);
		try
		{
			e.complete();
			ProcessOffHire off = null;
			// Polls up to 50 times, 100 ms apart (about 5 seconds), for a frame whose process is
			// an off-hire. If none appears, off stays null and the assertion throws.
			for (int i = 0; i < 50 && off == null; i++, Thread.sleep(100))
				for (JInternalFrame f : desktop.getAllFrames())
					if (field(f, "process") instanceof ProcessOffHire)
						off = (ProcessOffHire) field(f, "process");
			assertEquals("the off-hire of the loan item follows", 1, off.getContractTM().getDetailTM().getRowCount());
		}
		finally
		{
			HelperSwing.setDesktop(null);
		}
		int contract = p.getDocument().getNumber();
		// Two lines at 40.00 make 80.00 of goods, and 23% of 80.00 is 18.40; compareTo ignores the
		// scale of the stored value.
		assertEquals("2 x 40.00 at 23%", 0, new BigDecimal("18.40").compareTo((BigDecimal) value("SELECT vat FROM chead WHERE location = 91 AND contract = ?", contract)));
		int ja = a.getJob().getNsuk(), jb = b.getJob().getNsuk();
		assertEquals(2, num("SELECT count(*) FROM ws_job WHERE invoiced = 'Y' AND nsuk IN (?, ?)", ja, jb));
		assertEquals(2, num("SELECT count(*) FROM ws_job_chead WHERE location = 91 AND contract = ? AND ws_job IN (?, ?)", contract, ja, jb));
		// Job a's sale line on the earlier contract is moved rather than copied: the old contract
		// has none left and the new one has both.
		assertEquals("the earlier sale line is gone", 0, num("SELECT count(*) FROM codetail WHERE contract = 910001"));
		assertEquals(2, num("SELECT count(*) FROM codetail WHERE location = 91 AND contract = ?", contract));
		// Once job a is on a contract, its sheet's map carries order_no.
		assertTrue("the job sheet shows the contract's order", new JobReport(new ProcessWsJob(a.getJob().getNsuk())).getMap().containsKey("order_no"));
	}

	@Test
	public void offHireJobsLoanItems() throws Exception
	{
		exec("INSERT INTO chead (location, contract, depot, cust) VALUES (91, 919000, 91, 'ZQ10CUST')");
		// A hired line for the lift item, on a separate contract 919000, serves as the loan item.
		exec("INSERT INTO chdetail (location, contract, lin, pdesc, reg, qty, cust, depot, date_started, date_from, date_due_back, week, time_out, charge_period) "
				+ "VALUES (91, 919000, 1, 'ZQ10LIFT', '001', 1, 'ZQ10CUST', 91, '2030-01-02', '2030-01-02', '2030-01-09', 100, '09:00', 'W')");
		ProcessWsJobSpecial j = job();
		// The map is keyed by product code, and each entry is a list of beans that wrap contract
		// lines.
		HashMap loans = new HashMap();
		loans.put("ZQ10MOW", new ArrayList(Arrays.asList(new LoanAndRentalItemBean(Chdetail.findbyLocationContractLin(91, 919000, 1)))));
		j.setLoanAndRentalItemsMap(loans);
		j.saveJob();
		OffHiresForJobsAction action = new OffHiresForJobsAction(Arrays.asList(WsJob.findbyPK(j.getJob().getNsuk())));
		assertEquals("OffHiresForJobs", action.getValue(javax.swing.Action.NAME));
		// Load is reached through its non-public constructor, which takes the outer action and the
		// jobs. construct is then called directly on the test thread.
		Constructor<OffHiresForJobsAction.Load> c = OffHiresForJobsAction.Load.class.getDeclaredConstructor(OffHiresForJobsAction.class, List.class);
		c.setAccessible(true);
		OffHiresForJobsAction.Load load = c.newInstance(action, Arrays.asList(j.getJob()));
		load.construct();
		// Load keeps the frame it opens in ifrm, whose process field holds the off-hire.
		ProcessOffHire off = (ProcessOffHire) field(field(load, "ifrm"), "process");
		assertEquals("ZQ10CUST", off.getCustomer().getCod());
		assertEquals(1, off.getContractTM().getDetailTM().getRowCount());
		// a job without loan or rental lines opens nothing
		OffHiresForJobsAction.Load none = c.newInstance(action, Arrays.asList(job().getJob()));
		none.construct();
		assertNull(field(none, "ifrm"));
	}

	@Test
	public void jobDetailsForSaleLine() throws Exception
	{
		// Raising the mower's price to 60 means the later 40.00 proves that the price came from
		// the job type's service product, not from the line's own.
		exec("UPDATE product_type SET curr_sell_price = 60 WHERE plu = 'ZQ10MOW'");
		ProcessJobContract p = new ProcessJobContract();
		ifrmBusinessDocumentEditor e = ifrmBusinessDocumentEditor.newIFrame(p);
		e.findCustomer("zq10cust");
		SaleLine line = e.addSale("ZQ10MOW", BigDecimal.ONE);
		exec("INSERT INTO stolen_property_details (serial_no, description) VALUES ('ZQ10-HOT', 'ZQ10 stolen mower')");
		DlgNewJob dlg = e.editJob(line);
		GenericBeanSearch serial = (GenericBeanSearch) field(dlg, "serialNoGenericBeanSearch");
		// a stolen serial is refused
		serial.setText("ZQ10-HOT");
		// Fires the search's no-result event with the typed serial, as the search does when no
		// stored serial matches.
		dlg.propertyChange(new PropertyChangeEvent(serial, serial.getNoResultPropertyName(), null, "ZQ10-HOT"));
		// Cleared so that the checks below see only what the next OK press adds.
		messages.clear();
		dlg.actionPerformed(new ActionEvent(dlg, 0, "OK"));
		assertFalse(dlg.okClicked());
		assertTrue(messages.toString(), messages.contains("Serial Number is associated with stolen item"));
		// without a job type OK says so
		serial.setText("ZQ10-MW77");
		dlg.propertyChange(new PropertyChangeEvent(serial, serial.getNoResultPropertyName(), null, "ZQ10-MW77"));
		dlg.actionPerformed(new ActionEvent(dlg, 0, "OK"));
		assertTrue(messages.contains("Job Type must be selected"));
		((OmniCombo) field(dlg, "jobTypeCombo")).setSelectedItem(WsJobType.findbyPK(jobType));
		OmniCombo eng = (OmniCombo) field(dlg, "engineer");
		eng.setSelectedIndex(1);
		((GenericBeanSearch) field(dlg, "plantNoGenericBeanSearch")).setText("PN-5");
		// With a job type, an engineer and plant number PN-5 set, OK now succeeds and saves the
		// job.
		dlg.actionPerformed(new ActionEvent(dlg, 0, "OK"));
		assertTrue(dlg.okClicked());
		WsJob saved = WsJob.findbyPK(line.getProcessWsJobSpecial().getJob().getNsuk());
		assertEquals("Y", saved.getChargeable());
		assertEquals("N", saved.getInvoiced());
		assertEquals(2, saved.getStatus());
		assertEquals("PN-5", saved.getCod());
		assertEquals("ZQ10-MW77", saved.getSerialNo());
		// The new serial is stored once for the customer.
		assertEquals(1, num("SELECT count(*) FROM customer_serial WHERE cust = 'ZQ10CUST' AND serial_no = 'ZQ10-MW77'"));
		assertEquals("the sale line takes the job type's product", "ZQ10SVC", line.getMyProductType().getPlu());
		assertEquals("and its price, in the row and the totals", new BigDecimal("40.00"), p.getContractTM().getDetailTM().getValueAt(0, 8));
		// The goods equal one line at 40, compared by value regardless of scale.
		assertEquals(0, new BigDecimal("40").compareTo(p.getDocument().getGoods()));
	}

	@Test
	public void jobSheetAndCertificate() throws Exception
	{
		ProcessWsJobSpecial j = job();
		File sheet = File.createTempFile("zq10-job", ".pdf");
		JobReport report = new JobReport(new ProcessWsJob(j.getJob().getNsuk()));
		// Every PDF begins with %PDF; the bytes are read as ISO-8859-1 so that each byte maps to
		// one character.
		report.savePDF(sheet.getPath(), 0);
		assertTrue(new String(Files.readAllBytes(sheet.toPath()), "ISO-8859-1").startsWith("%PDF"));
		String texts = texts(report.getJasperPrint(0));
		// The bars around each text make the checks match whole fields: "|Notes: |" only matches a
		// field whose full text is "Notes: ", and no field may print null.
		assertTrue(texts, texts.contains("|Job " + j.getJob().getJobNumber() + "|") && texts.contains("|Notes: |") && !texts.contains("null"));
		int next = num("SELECT next_seq FROM seqno WHERE name = 'NEXT CERT'");
		// Building the certificate advances NEXT CERT by one and gives that number to the job's
		// manual_ref and to the report's cert_no. For example, with next at 41, all three read 42.
		JobCertficateReport rpt = new JobCertficateReport(new ProcessWsJob(j.getJob().getNsuk()), JobCertificateTextDAO.findbyPK(cert), new Date(), true);
		assertEquals(next + 1, num("SELECT next_seq FROM seqno WHERE name = 'NEXT CERT'"));
		assertEquals(next + 1, num("SELECT manual_ref FROM ws_job WHERE nsuk = ?", j.getJob().getNsuk()));
		assertEquals(next + 1, rpt.getMap().get("cert_no"));
		String cert = texts(rpt.getJasperPrint(0));
		// Two neighbouring fields must read exactly the equipment text and the start of the
		// next-due line.
		assertTrue(cert, cert.contains("|Cert. No. " + (next + 1) + "|") && cert.contains("|Equipment used: Meter 7|Next calibration due: "));
		// The file name comes from the given title with its space turned into an underscore,
		// followed by JOB_CERTIFICATE_ and more. The assertion checks only that prefix and that
		// the file is not empty.
		File pdf = new File(JobCertficateReport.savePDF("ZQ10 JOB", rpt));
		assertTrue(pdf.getName().startsWith("ZQ10_JOB_JOB_CERTIFICATE_") && pdf.length() > 0);
		pdf.delete();
		sheet.delete();
	}

	/** The texts the report prints, each followed by "|" */
	static String texts(JasperPrint print)
	{
		// Starting with a bar brackets the first text too; only page 0 is read.
		StringBuilder b = new StringBuilder("|");
		for (JRPrintElement e : print.getPages().get(0).getElements())
			if (e instanceof JRPrintText)
				b.append(((JRPrintText) e).getFullText()).append('|');
		return b.toString();
	}

	@Test
	public void postedServiceJobDocument() throws Exception
	{
		int custId = num("SELECT id FROM cust WHERE cod = 'ZQ10CUST'");
		int worker = num("SELECT nsuk FROM worker WHERE name = 'ZQ10 Eddie'");
		int t1 = num("SELECT nsuk FROM ws_task WHERE description = 'ZQ10 check oil'");
		int t2 = num("SELECT nsuk FROM ws_task WHERE description = 'ZQ10 grease'");
		BufferedImage img = new BufferedImage(60, 30, BufferedImage.TYPE_USHORT_GRAY); // Jasper has no JPEG writer for a 16-bit grey image
		img.getGraphics().fillRect(0, 0, 60, 30);
		img.getGraphics().drawLine(5, 5, 50, 20);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		// The same base64 PNG serves as the customer signature, the engineer signature and the one
		// photo.
		String sig = Base64.getEncoder().encodeToString(png.toByteArray());
		// The posted job is completed with certificate text cert, two tasks, one meter reading,
		// two time entries and two units of oil. Only one of the tasks is stored, and only the 2.5
		// hours of the time entries reach the engineer time table, as the checks below expect.
		String json = "{\"location\":91,\"documentType\":5,\"comment\":\"ZQ10 serviced\",\"selectedOperator\":1,\"printerCopies\":1,"
				+ "\"customer\":{\"name\":\"ZQ10 Fixers\",\"id\":" + custId + "},\"signature\":\"" + sig + "\",\"engineerSignature\":\"" + sig + "\","
				+ "\"photos\":[\"" + sig + "\"],\"detailLines\":[{\"plu\":\"ZQ10OIL\",\"id\":" + oil + ",\"qty\":2}],"
				+ "\"serviceJob\":{\"id\":0,\"servicedItem\":{\"pdesc\":\"ZQ10LIFT\",\"reg\":\"001\"},\"jobStatus\":2,\"jobTypeId\":" + jobType + ","
				+ "\"engineer\":{\"name\":\"ZQ10 Eddie\",\"id\":" + worker + "},\"scheduledDate\":\"2030-03-01\",\"complete\":\"2030-03-02\","
				+ "\"completedJob\":true,\"jobCertificateTextId\":" + cert + ",\"tasks\":[{\"nsuk\":" + t1 + ",\"option\":1},{\"nsuk\":" + t2 + ",\"option\":3}],"
				+ "\"meterReadings\":[{\"id\":1,\"value\":1234.5,\"readingDate\":\"2030-03-02\"}],"
				+ "\"timeLogger\":[{\"type\":2,\"timeLogged\":2.5,\"dateLogged\":\"2030-03-02\"},{\"type\":1,\"timeLogged\":1,\"dateLogged\":\"2030-03-02\"}]}}";
		// Port 0 lets Jetty pick a free port; getURI gives the real address once the server has
		// started.
		Server server = new Server(0);
		ServletContextHandler ctx = new ServletContextHandler();
		ctx.addServlet(ServiceJobDocumentServlet.class, "/documents/serviceJob");
		server.setHandler(ctx);
		server.start();
		try
		{
			HttpURLConnection c = (HttpURLConnection) new URL(server.getURI().resolve("/documents/serviceJob").toString()).openConnection();
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "application/json");
			try (OutputStream o = c.getOutputStream()) { o.write(json.getBytes("UTF-8")); }
			assertEquals(200, c.getResponseCode());
			// This request sets no method, but writing a body makes HttpURLConnection send POST; a
			// body without serviceJob must get 400.
			HttpURLConnection bad = (HttpURLConnection) new URL(server.getURI().resolve("/documents/serviceJob").toString()).openConnection();
			bad.setDoOutput(true);
			try (OutputStream o = bad.getOutputStream()) { o.write("{\"location\":91}".getBytes("UTF-8")); }
			assertEquals("a document without a service job is refused", 400, bad.getResponseCode());
		}
		finally
		{
			// Stopped in finally so that the server ends even when an assertion fails.
			server.stop();
		}
		// The posted job is found by customer and by the serviced item's pdesc and reg.
		int job = num("SELECT nsuk FROM ws_job WHERE cust = 'ZQ10CUST' AND pdesc = 'ZQ10LIFT' AND cod = '001'");
		assertEquals(7, num("SELECT status FROM ws_job WHERE nsuk = ?", job));
		assertEquals("ZQ10 serviced", value("SELECT note_text FROM ws_job WHERE nsuk = ?", job));
		assertEquals("the skipped task is left out", 1, num("SELECT count(*) FROM ws_job_tasks WHERE job = ?", job));
		// Quantity, reading and hours are compared with compareTo, so the stored scale does not
		// matter.
		assertEquals(0, new BigDecimal(2).compareTo((BigDecimal) value("SELECT quantity FROM ws_spares_used WHERE plu = 'ZQ10OIL' AND job = ?", job)));
		assertEquals(0, new BigDecimal("1234.5").compareTo((BigDecimal) value("SELECT reading_value FROM ws_meter_readings WHERE job = ?", job)));
		// Posting the reading leaves one meter for the item.
		assertEquals(1, num("SELECT count(*) FROM ws_meter WHERE pdesc = 'ZQ10LIFT' AND cod = '001' AND named_meter = 1"));
		assertEquals(0, new BigDecimal("2.5").compareTo((BigDecimal) value("SELECT sum(hours_worked) FROM ws_engineer_time_by_date WHERE job = ?", job)));
		assertEquals(cert, num("SELECT job_certificate_text_id FROM ws_job_certificate_text_map WHERE ws_job_id = ?", job));
		// The job's sigcap queue entry gives a base file name, which the merged PDF, the
		// certificate PDF and the signature PNG share with different suffixes.
		String file = (String) value("SELECT q.filename FROM sigcap_queue q JOIN ws_job_to_sigcap_queue_map m ON m.sigcap_queue_id = q.id WHERE m.ws_job_id = ?", job);
		assertTrue("merged job PDF", new File(file + ".pdf").length() > 0);
		assertTrue("certificate PDF", new File(file + "-certificate.pdf").length() > 0);
		assertTrue("signature image", new File(file + ".png").length() > 0);
		assertTrue(num("SELECT manual_ref FROM ws_job WHERE nsuk = ?", job) > 0);
	}

	@Test
	public void tasksLeftOutAreDeleted() throws Exception
	{
		ProcessWsJobSpecial j = job();
		WsTask a = WsTask.findbyPK(num("SELECT nsuk FROM ws_task WHERE description = 'ZQ10 check oil'"));
		WsTask b = WsTask.findbyPK(num("SELECT nsuk FROM ws_task WHERE description = 'ZQ10 grease'"));
		// The first save stores both tasks. A new ProcessWsJob then reloads the job and saves it
		// with only b, now at status 1.
		j.setMyTasks(Arrays.asList(a, b));
		j.saveJob();
		ProcessWsJob again = new ProcessWsJob(j.getJob().getNsuk());
		b.setStatus(1);
		again.setMyTasks(Arrays.asList(b));
		again.saveJob();
		// Saving with fewer tasks deletes the one left out and updates the one kept.
		assertEquals(1, num("SELECT count(*) FROM ws_job_tasks WHERE job = ?", j.getJob().getNsuk()));
		assertEquals(1, num("SELECT status FROM ws_job_tasks WHERE job = ? AND task = ?", j.getJob().getNsuk(), b.getNsuk()));
	}

	/** An item with two jobs is found once by plant number, with its latest job's plant number. */
	@Test
	public void plantNoSearchLatestJob() throws Exception
	{
		// One customer item that two jobs in turn take as their serviceable, with plant numbers
		// PN-1 then PN-2.
		exec("INSERT INTO customer_serial (depot, cust, product_type, serial_no) VALUES (91, 'ZQ10CUST', ?, 'ZQ10-SN2')", pt);
		CustomerSerial item = CustomerSerial.findbyPK(num("SELECT nsuk FROM customer_serial WHERE serial_no = 'ZQ10-SN2'"));
		for (String plantNo : new String[] { "PN-1", "PN-2" })
		{
			ProcessWsJobSpecial j = job();
			j.getJob().setServiceable(item);
			j.getJob().setCod(plantNo);
			j.saveJob();
		}
		PlantNoGenericSearchProcess search = new PlantNoGenericSearchProcess();
		List<String> found = new ArrayList<String>();
		// The search for PN can also return rows from other tests, such as PN-5, so only this
		// item's rows are kept. Each row prints as the serial, a slash and the plant number.
		for (Object row : search.search(search.new SearchBean("ZQ10CUST"), "PN"))
			if (row.toString().startsWith("ZQ10-SN2"))
				found.add(row.toString());
		assertEquals(Arrays.asList("ZQ10-SN2 / PN-2"), found);
	}
}
