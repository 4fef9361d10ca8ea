/*
 * Tests the imaging web service and its servlets end to end against the local database. start()
 * wipes and reloads a fixed set of rows keyed around 9600xx and boots the web app in an embedded
 * Jetty on a free loopback port. It then switches the thread's context class loader to the web
 * app's, so direct ImagingServiceImpl calls made by the tests see the app's JNDI resources. Tests
 * either call svc directly or fetch over HTTP through get(), and count PDF pages with PdfReader.
 * stop() restores the loader, stops the server and deletes the rows again.
 */
package ie.torletec.hire.ws;

import static ie.galrirel.JData.Sql.exec;
import static ie.galrirel.JData.Sql.scalar;
import static org.junit.Assert.*;

import ie.torletec.hire.JPointClientContext;
import ie.torletec.hire.imaging.ImageNotFoundException;
import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.imaging.ImagingException;
import ie.torletec.hire.imaging.PDFImage;
import ie.torletec.hire.imaging.ScannedDocketType;
import ie.torletec.hire.persist.imaging.ImagingDAO;
import ie.torletec.hire.web.context.JPointContext;
import ie.torletec.hire.ws.proxy.ImagingServiceProxy;
import ie.torletec.hire.ws.proxy.SearchParameters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.eclipse.jetty.plus.webapp.EnvConfiguration;
import org.eclipse.jetty.plus.webapp.PlusConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;

/**
 * The web part: src/main/webapp (web.xml, jetty-env.xml, cxf-servlet.xml) runs in an embedded Jetty against the
 * local database and the TIFFs in src/test/resources/scans. Rows use keys 9600xx.
 */
public class ImagingWebTest {
    /**
     * Detail rows are deleted before the head, ledger, customer and supplier rows they point at,
     * so the script works both before FIXTURE on a dirty database and after the tests. Barcodes
     * made during tests get generated keys, so they are also matched by description: 'WEBTEST'
     * from createBarcode, and the supplier and customer names used for invoice and contract
     * barcodes.
     */
    static final String CLEAN = "delete from ws_job_barcode_map where ws_job_id=960001;"
        + "delete from isdocs where number like '%00960%';"
        + "delete from hmdetail where doc_number=960001; delete from hmsales where doc_number=960002;"
        + "delete from hmhead where doc_number between 960001 and 960003; delete from sledger where ser=960001;"
        + "delete from cust where depot=96 and cod='WEBC'; delete from depot where cod=96;"
        + "delete from pi_detail where nsuk=960001; delete from pi_head where nsuk=960001; delete from gi_detail where nsuk=960001;"
        + "delete from po_detail where nsuk=960001; delete from po_head where nsuk=960001;"
        + "delete from gi_head where nsuk between 960001 and 960004; delete from pledger where ser between 960001 and 960003;"
        + "delete from supplier where cod='WEB96';"
        + "delete from imaging_barcode where nsuk between 960001 and 960005 or description in ('Web Supplier','Web Customer','WEBTEST');";
    /**
     * Each reference is the docket type code, then the nsuk padded to ten digits, then one more
     * digit, e.g. type 21 and nsuk 960001 give 21 + 0000960001 + 1 = 2100009600011. Barcode 960004
     * has no isdocs row and 960005 maps to a file absent from the scans. pledger 960001 and
     * gi_head 960001 are joined through po_detail 960001. The hm rows tie contract 960001 at
     * location 96 to sledger 960001.
     */
    static final String FIXTURE = "insert into imaging_barcode (nsuk, reference, description, created, verified, docket_type_id) values"
        + " (960001,'2100009600011','WEB',now(),'N',21), (960002,'2300009600021','WEB',now(),'N',23),"
        + " (960003,'1100009600031','WEB',now(),'N',11), (960004,'1200009600041','WEB',now(),'N',12), (960005,'2300009600051','WEB',now(),'N',23);"
        + "insert into isdocs values ('2100009600011',2,'invoice.tif'), ('2300009600021',1,'delivery.tif'), ('1100009600031',1,'delivery.tif'),"
        + " ('2300009600051',1,'missing.tif');"
        + "insert into supplier (cod, nam) values ('WEB96','Web Supplier');"
        + "insert into pledger (ser, typ, dat, supplier, image_ref_id, ref, your_ref) values (960001,2,'2030-01-10','WEB96',960001,'R1','Y1'),"
        + " (960002,2,'2030-01-11','WEB96',null,'R2','Y2'), (960003,11,'2030-01-12','WEB96',null,'R3','Y3');"
        + "insert into gi_head (nsuk, gi_number, date_received, date_entered, delivery_ref, supplier, image_ref_id) values"
        + " (960001,1,'2030-01-05',now(),'DR1','WEB96',960002), (960002,2,'2030-01-06',now(),'DR2','WEB96',null),"
        + " (960003,3,'2030-01-07',now(),'DR3','WEB96',null), (960004,4,'2030-01-07',now(),'DR4','WEB96',960005);"
        + "insert into po_head (nsuk, date_entered, order_no) values (960001, now(), 960001);"
        + "insert into po_detail (nsuk, po_head) values (960001, 960001);"
        + "insert into gi_detail (nsuk, date_received, gi_head, po_detail) values (960001, '2030-01-05', 960001, 960001);"
        + "insert into pi_head (nsuk, date_entered, status, our_ref, pledger_ser) values (960001, '2030-01-10', 1, 'O1', 960001);"
        + "insert into pi_detail (nsuk, pi_head, po_detail) values (960001, 960001, 960001);"
        + "insert into depot (cod, descr) values (96, 'Web Depot');"
        + "insert into cust (depot, cod, nam) values (96, 'WEBC', 'Web Customer');"
        + "insert into hmhead (doc_type, doc_number, location, depot, cust, image_ref_id) values (1,960001,96,96,'WEBC',960003),"
        + " (2,960002,96,96,'WEBC',960004), (3,960003,96,96,'WEBC',null);"
        + "insert into hmdetail (doc_type, doc_number, contract_location, contract, contract_line, location, dat) values (1,960001,96,960001,1,96,'2030-02-01');"
        + "insert into hmsales (doc_type, doc_number, contract_location, contract, contract_line, location) values (2,960002,96,960001,1,96);"
        + "insert into sledger (ser, location, contract) values (960001, 96, 960001);"
        + "insert into ws_job_barcode_map (ws_job_id, imagebarcodeid) values (960001, 960001), (960001, 960002);";

    static Server server;
    /**
     * Read from the connector after start, since the server binds port 0 and the OS picks the
     * port.
     */
    static int port;
    /**
     * Kept so stop() can put back the loader start() replaced.
     */
    static ClassLoader testLoader;
    /**
     * JUnit 4 builds a new test instance per test method, so each test gets its own service
     * object.
     */
    final ImagingServiceImpl svc = new ImagingServiceImpl();

    @BeforeClass
    public static void start() throws Exception {
        exec(CLEAN);
        exec(FIXTURE);
        // Only fills catalina.home when it is unset, so a value given on the command line wins.
        if (System.getProperty("catalina.home") == null) System.setProperty("catalina.home", System.getProperty("user.dir"));
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        WebAppContext wac = new WebAppContext("src/main/webapp", "/");
        // The web app class loader asks the test class path first, so the test and the app share
        // one copy of classes such as JPointContext.
        wac.setParentLoaderPriority(true);
        // These configurations read jetty-env.xml and the env entries into the app's JNDI tree.
        wac.addConfiguration(new EnvConfiguration(), new PlusConfiguration());
        server.setHandler(wac);
        server.start();
        port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        // JNDI java:comp/env is the web app's, found through the context class loader
        testLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(wac.getClassLoader());
    }

    @AfterClass
    public static void stop() throws Exception {
        // The loader is restored before the server stops, and CLEAN runs last so the rows outlive
        // every test.
        Thread.currentThread().setContextClassLoader(testLoader);
        server.stop();
        exec(CLEAN);
    }

    @After
    public void closeEntityManager() {
        // Releases the entity manager the test used, so the next test does not read stale cached
        // entities.
        JPointContext.getInstance().close();
    }

    static int pages(PDFImage pdf) throws Exception {
        try (InputStream in = pdf.getPDFData().getInputStream()) {
            return new PdfReader(in).getNumberOfPages();
        }
    }

    /**
     * HttpURLConnection sends nothing until the response or output stream is asked for, so callers
     * can still change the method after this returns.
     */
    static HttpURLConnection get(String path) throws Exception {
        return (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
    }

    static List<String> refs(List<ImagingBarcode> l) {
        return l.stream().map(ImagingBarcode::getReference).collect(Collectors.toList());
    }

    @Test
    public void servletsSendScannedDocketAsPdf() throws Exception {
        // pledger 960001 links to barcode 960001, whose isdocs row points at invoice.tif, so the
        // servlet must return a two-page PDF.
        HttpURLConnection c = get("/image/pledger?plPK=960001");
        assertEquals(200, c.getResponseCode());
        // Lower-cased first, so only the charset spelling the server chooses is ignored.
        assertEquals("application/pdf;charset=utf-8", c.getContentType().toLowerCase());
        try (InputStream in = c.getInputStream()) {
            assertEquals(2, new PdfReader(in).getNumberOfPages());
        }
        c = get("/image/deliveryDocket");
        c.setRequestMethod("POST");
        // setDoOutput must come before getOutputStream, otherwise the POST body cannot be written.
        c.setDoOutput(true);
        // gi_head 960001 links to barcode 960002, delivery.tif, giving one page.
        c.getOutputStream().write("giPK=960001&pageNo=1".getBytes());
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            assertEquals(1, new PdfReader(in).getNumberOfPages());
        }
    }

    @Test
    public void servletErrors() throws Exception {
        // Without plPK the servlet fails with 500 rather than an empty PDF.
        assertEquals(500, get("/image/pledger").getResponseCode());
        // gi_head 960003 has a null image_ref_id.
        HttpURLConnection c = get("/image/deliveryDocket?giPK=960003");
        assertEquals(500, c.getResponseCode());
        assertTrue(new String(c.getErrorStream().readAllBytes()).contains("No barcode associated"));
        c = get("/image/deliveryDocket?giPK=960001&pageNo=x");
        assertEquals(500, c.getResponseCode());
        assertTrue(new String(c.getErrorStream().readAllBytes()).contains("Invalid page #"));
        // the barcode's TIFF is not in the image store
        c = get("/image/deliveryDocket?giPK=960004");
        assertEquals(500, c.getResponseCode());
        // The apostrophes in the message come back escaped as &apos; in the error page.
        assertTrue(new String(c.getErrorStream().readAllBytes()).contains("Image for &apos;2300009600051&apos; not found"));
    }

    @Test
    public void docketTypes() {
        List<ScannedDocketType> types = svc.getDocketTypes();
        assertTrue(types.contains(ScannedDocketType.CONTRACT) && types.contains(ScannedDocketType.DELIVERY));
        assertEquals("Credit Note", types.get(types.indexOf(ScannedDocketType.CREDIT_NOTE)).getDescription());
    }

    @Test
    public void barcodes() throws Exception {
        // Type 23 with generated nsuk n gives the prefix "23" plus n padded to ten digits, 12
        // characters, and one more character makes 13. The empty fourth argument comes back as a
        // null description2.
        ImagingBarcode bc = svc.createBarcode(23, "WEBTEST", "a", "");
        String ref = String.format("23%010d", bc.getNsuk());
        assertTrue(bc.getReference().startsWith(ref) && bc.getReference().length() == 13);
        assertNull(bc.getDescription2());
        assertNotNull(ImageIO.read(new ByteArrayInputStream(bc.getBarcodeImage())));

        // pledger 960002 has no image_ref_id, so a new barcode is made, described by the supplier
        // name and the ledger's your_ref.
        ImagingBarcode inv = svc.createPurchaseInvoiceBarcode(960002);
        assertEquals(ScannedDocketType.INVOICE, inv.getDocketType());
        assertEquals("Web Supplier", inv.getDescription());
        assertEquals("Y2", inv.getDescription1());
        // linked to the pledger row, and an existing barcode is returned again
        assertEquals(inv.getNsuk(), svc.createPurchaseInvoiceBarcode(960002).getNsuk());
        // pledger 960003 has typ 11, which maps to a credit note rather than an invoice.
        assertEquals(ScannedDocketType.CREDIT_NOTE, svc.createPurchaseCreditNoteBarcode(960003).getDocketType());
        assertEquals(ScannedDocketType.DELIVERY, svc.createDeliveryDocketBarcode(960002).getDocketType());

        // hmhead type 3, number 960003 has no image, so a new contract-delivery barcode is made
        // with the customer name and the document number as description2.
        ImagingBarcode hm = svc.getContractBarcode(3, 960003, 96, 1);
        assertEquals(ScannedDocketType.CONT_DELIVERY, hm.getDocketType());
        assertEquals("Web Customer", hm.getDescription());
        assertEquals("960003", hm.getDescription2());
        // hmhead type 1 already points at barcode 960003, so its reference comes back unchanged.
        assertEquals("1100009600031", svc.getContractBarcode(1, 960001, 96, 2).getReference());
        assertEquals("2100009600011", svc.getBarcodeByID(960001, 1).getReference());
    }

    @Test
    public void barcodeKeepsEditedDocketType() throws Exception {
        svc.createBarcode(21, "WEBTEST", "a", ""); // the docket types are cached by now
        // The description is changed behind the cached docket types, and creating a type-23
        // barcode must not write the cached value back over it.
        exec("update scanned_docket_type set description='X' where code=23");
        try {
            svc.createBarcode(23, "WEBTEST", "b", "");
            assertEquals("X", scalar("select description from scanned_docket_type where code=23"));
        } finally {
            // Restored in finally so a failed assertion does not leave 'X' for other tests.
            exec("update scanned_docket_type set description='Delivery' where code=23");
        }
        // a code without a docket type row gives none
        assertNull(new ImagingDAO(JPointContext.getInstance().getEntityManager()).getDocketType(99));
    }

    @Test
    public void errors() {
        try {
            svc.createPurchaseInvoiceBarcode(969999);
            fail();
        } catch (JPointPersistenceException e) {
            assertEquals("Invoice entry 969999 not found", e.getMessage());
        }
        try {
            svc.getContractBarcode(9, 1, 96, 1);
            fail();
        } catch (JPointPersistenceException e) {
            assertEquals("Invalid docket type : 9", e.getMessage());
        }
    }

    @Test
    public void scannedImagesAsPdf() throws Exception {
        // getScannedDocketByID and getPLedgerDocketAsPDF both reach invoice.tif for key 960001;
        // getDeliveryDocketAsPDF goes through gi_head 960001 to delivery.tif.
        assertEquals(2, pages(svc.getScannedDocketByID(960001)));
        assertEquals(2, pages(svc.getPLedgerDocketAsPDF(960001, 1)));
        assertEquals(1, pages(svc.getDeliveryDocketAsPDF(960001, 1)));
        List<PDFImage> sep = svc.getImagesByID(Arrays.asList(960001, 960002), false);
        assertEquals(2, sep.size());
        // Collated, the two-page invoice and the one-page delivery docket make one PDF of 2 + 1 =
        // 3 pages.
        List<PDFImage> one = svc.getImagesByID(Arrays.asList(960001, 960002), true);
        assertEquals(1, one.size());
        assertEquals(3, pages(one.get(0)));
        // the return docket 960004 has no scanned image
        assertEquals(1, svc.getContractImagesBySLedgerListIgnoreFileNotFound(Arrays.asList(960001), true, true).size());
        try {
            // the plain call after an ignoring one still faults on the missing image
            svc.getContractImagesBySLedgerList(Arrays.asList(960001), false);
            fail();
        } catch (ImagingException e) {
            assertTrue(e.getCause() instanceof ImageNotFoundException);
        }
        // a collated run that faults on the missing image leaves no temp file behind
        File[] tmp = new File(System.getProperty("java.io.tmpdir")).listFiles((d, n) -> n.startsWith("img") && n.endsWith(".pdf"));
        try {
            svc.getContractImagesBySLedgerList(Arrays.asList(960001), true);
            fail();
        } catch (ImagingException e) {
            assertEquals(tmp.length, new File(System.getProperty("java.io.tmpdir")).listFiles((d, n) -> n.startsWith("img") && n.endsWith(".pdf")).length);
        }
        try {
            // Barcode 960004 has no isdocs row, unlike 960005 whose file is missing, and the
            // message names its reference.
            svc.getScannedDocketByID(960004);
            fail();
        } catch (ImageNotFoundException e) {
            assertEquals("No image mapped for barcode '1200009600041'", e.getMessage());
        }
    }

    @Test
    public void testModeTakesRandomTestImage() throws Exception {
        // The private flag is set by reflection and reset in finally, so other tests keep running
        // in normal mode.
        Field f = JPointContext.class.getDeclaredField("_testMode");
        f.setAccessible(true);
        f.set(JPointContext.getInstance(), true);
        try {
            // The same barcode that fails in scannedImagesAsPdf yields a one-page PDF in test
            // mode.
            assertEquals(1, pages(svc.getScannedDocketByID(960004)));
        } finally {
            f.set(JPointContext.getInstance(), false);
        }
    }

    @Test
    public void findScannedDockets() throws Exception {
        // sledger 960001 leads to contract 960001 at location 96, whose hmhead rows of type 1 and
        // 2 carry barcodes 960003 and 960004 in that order.
        assertEquals(Arrays.asList("1100009600031", "1200009600041"), refs(svc.getScannedDocketsBySLedger(960001)));
        assertEquals(Arrays.asList("2100009600011", "2300009600021"), refs(svc.getScannedDocketsByWsJob(960001)));
        // The path runs pledger 960001, pi_head, pi_detail, po_detail 960001, gi_detail, gi_head
        // 960001 and ends at barcode 960002.
        assertEquals(Arrays.asList("2300009600021"), refs(svc.getScannedDeliveryDocketsByPLedger(960001)));
        assertEquals(Arrays.asList("2300009600021"), refs(svc.getScannedDocketsByPO(960001, ImagingService.DELIVERY_ONLY)));
        // With invoices included, the delivery docket comes before the invoice.
        assertEquals(Arrays.asList("2300009600021", "2100009600011"),
            refs(svc.getScannedDocketsByPO(960001, ImagingService.INVOICE_AND_DELIVERY)));
        // goods-in dockets first, then purchase ledger ones (other tests may add barcodes for this supplier)
        List<String> l = refs(svc.getScannedDocketsBySupplier("WEB96", null, null));
        assertTrue(l.indexOf("2300009600021") >= 0 && l.indexOf("2300009600021") < l.indexOf("2100009600011"));
        // From 2030-01-08 drops the goods-in dockets dated 5 to 7 January but keeps the ledger
        // invoice dated the 10th.
        l = refs(svc.getScannedDocketsBySupplier("WEB96", java.sql.Date.valueOf("2030-01-08"), null));
        assertTrue(l.contains("2100009600011") && !l.contains("2300009600021"));
        SearchParameters p = new SearchParameters();
        // The only hmdetail row for contract 960001 is dated 2030-02-01, so a from date of
        // 2030-02-02 leaves nothing.
        assertEquals(Arrays.asList("1100009600031"), refs(svc.getScannedDocketsForContract(96, 960001, p)));
        p.setFromDate(java.sql.Date.valueOf("2030-02-02"));
        assertTrue(svc.getScannedDocketsForContract(96, 960001, p).isEmpty());
        try {
            svc.getScannedDocketsBySLedger(969999);
            fail();
        } catch (JPointPersistenceException e) {
            assertEquals("SLedger ID=969999 not found", e.getMessage());
        }
    }

    @Test
    public void unscannedBarcodesClearVerified() throws Exception {
        // With verified set to 'Y', the barcode is hidden by the false call. The true call returns
        // it, and the last call shows the flag was cleared.
        exec("update imaging_barcode set verified='Y' where nsuk=960001");
        assertFalse(refs(svc.getUnscannedBarcodes(false)).contains("2100009600011"));
        assertTrue(refs(svc.getUnscannedBarcodes(true)).contains("2100009600011"));
        assertTrue(refs(svc.getUnscannedBarcodes(false)).contains("2100009600011"));
    }

    @Test
    public void clientProxyCallsRunningServer() throws Exception {
        // Points the client at the Jetty port, so the proxy's calls go over the wire rather than
        // to svc.
        JPointClientContext.getInstance().setServerPort(port);
        ImagingService ws = new ImagingServiceProxy().getService();
        List<Integer> codes = ws.getDocketTypes().stream().map(ScannedDocketType::getCode).collect(Collectors.toList());
        assertTrue(codes.containsAll(Arrays.asList(11, 12, 13, 14, 15, 16, 17, 21, 22, 23)));
        // the PDF comes back as an MTOM attachment
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ws.getPLedgerDocketAsPDF(960001, 1).getPDFData().writeTo(out);
        assertEquals(2, new PdfReader(out.toByteArray()).getNumberOfPages());
    }
}
