package ie.galrirel.quotations;

import com.jrefinery.report.JFreeReport;
import com.jrefinery.report.ReportProcessingException;
import com.jrefinery.report.io.ReportGenerator;
import com.jrefinery.report.preview.PDFSaveDialog;
import com.jrefinery.report.preview.PreviewFrame;
import com.jrefinery.report.preview.ReportPane;
import com.jrefinery.report.util.ExceptionDialog;

import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.common.ConnectDB;

import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.table.DefaultTableModel;

import org.jfree.ui.RefineryUtilities;

/**
 * Builds a quotation from the database into a table model, then shows, prints or saves it with the
 * Quote.xml template. Each public method sets the quote and location, fills the table, then
 * outputs.
 */
public class rptQuotation {

    protected JFreeReport report;
    /**
     * Rows are cleared and refilled by generateReport on each call, so only the current quotation
     * is held.
     */
    private DefaultTableModel transTable = new DefaultTableModel();
    private int quote;
    private int location;

    /**
     * Creates the report object and sets up the columns of its table model
     */
    public rptQuotation() {
        createColumns();
    }

    /**
     * Creates the columns in the given DefaultTableModel for the report
     */
    private void createColumns() {
        // the columns in the table to use to populate the fields in the quotation
        // xml template.

        transTable.addColumn("Quote");
        // Each column's position is the index generateReport writes: Quote 0, Code 8, Total 14,
        // Note2 17, giving 18 columns to match Object[18].
        transTable.addColumn("Name");
        transTable.addColumn("Address1");
        transTable.addColumn("Address2");
        transTable.addColumn("Address3");
        transTable.addColumn("Address4");
        transTable.addColumn("Date");
        transTable.addColumn("Account");
        transTable.addColumn("Code");
        transTable.addColumn("Desc");
        transTable.addColumn("Qty");
        transTable.addColumn("Unit Sell");
        transTable.addColumn("Goods Total");
        transTable.addColumn("Vat");
        transTable.addColumn("Total");
        transTable.addColumn("Report Desc");
        transTable.addColumn("Note1");
        transTable.addColumn("Note2");
    }

    /**
     * Shows a preview frame displaying the correct info etc.
     */
    private void previewDoc() {
        // The template is parsed once and cached. Later calls reuse it, still bound to the same
        // transTable.
        if (report == null) {
            URL in = this.getClass().getResource("Quote.xml");
            report = parseReport(in);
            if (report != null) {
                report.setData(transTable);
            }
        }

        if (report != null) {
            // we have the report (page layout) and the data (rows) - now start report
            // generation and preview.
            try {
                PreviewFrame frame = new PreviewFrame(report);
                frame.pack();
                RefineryUtilities.positionFrameRandomly(frame);
                frame.setVisible(true);
                frame.requestFocus();
            }
            catch (ReportProcessingException rpe) {
                // Rethrown unchecked so public callers need not handle a checked exception.
                throw new RuntimeException("Error Previewing Report. " + rpe.getMessage());
            }
        }
    }

    /**
     * Sends the pre-generated report to the printer
     *
     */
    private void printDoc() {
        if (report == null) {
            URL in = this.getClass().getResource("Quote.xml");
            report = parseReport(in);
            if (report != null) {
                report.setData(transTable);
            }
        }

        if (report != null) {
            // we have the report (page layout) and the data (rows) - now start report
            // generation and printing.
            try {
                ReportPane reportPane = new ReportPane(report);
                PrinterJob pj = PrinterJob.getPrinterJob();
                pj.setPageable(reportPane);
                // Printing happens only if the user confirms the print dialog.
                if (pj.printDialog()) {
                    try {
                        pj.print();
                    }
                    catch (PrinterException e) {
                        throw new RuntimeException("Error Printing Document. " + e.getMessage());
                    }
                }
            }
            catch (ReportProcessingException rpe) {
                throw new RuntimeException("Error Printing Document. " + rpe.getMessage());
            }
        }
    }

    /**
     * Saves the pre-generated report to a PDF file ...
     *
     */
    private void saveDoc() {
        if (report == null) {
            URL in = this.getClass().getResource("Quote.xml");
            report = parseReport(in);
            if (report != null) {
                report.setData(transTable);
            }
        }
        if (report != null) {
            // we have the report (page layout) and the data (rows) - now start report
            // generation and saving.
            PageFormat pf = report.getDefaultPageFormat();

            // The dialog asks the user for the file. The page format comes from the template's
            // default.
            PDFSaveDialog dialog = new PDFSaveDialog();
            dialog.pack();
            dialog.setTitle("Quotation Report");
            dialog.setPDFTitle("Quotation");
            dialog.writePDF(report, pf);
        }
    }

    /**
     * creates the report, and sends to printer
     */
    public void printReport(int q, int l) {
        // quote and location must be set before generateReport, which builds its SQL from them.
        quote = q;
        location = l;
        generateReport();
        printDoc();
    }

    /**
     * creates the report, and views in preview frame
     */
    public void previewReport(int q, int l) {
        quote = q;
        location = l;
        generateReport();
        previewDoc();
    }

    /**
     * creates the report, and saves as PDF
     */
    public void saveReport(int q, int l) {
        quote = q;
        location = l;
        generateReport();
        saveDoc();
    }

    /**
     * Parses the template definition (xml) and returns a JFreeReport object
     * that can be used to generate the output.
     *
     */
    private JFreeReport parseReport(URL templateURL) {
        JFreeReport result = null;
        // get the singleton instance of the ReportGenerator class
        // that is used to parse and process a report.
        ReportGenerator generator = ReportGenerator.getInstance();

        try {
            // parse the template definition file and convert it into a JFreeReport
            // object. check your templates for correctness and errors.
            result = generator.parseReport(templateURL);
        }
        catch (Exception e) {
            // On a parse failure the error is shown and null is returned, so callers produce no
            // output.
            ExceptionDialog.showExceptionDialog("Error on parsing",
                    "Error while parsing " + templateURL, e);
        }

        return result;
    }

    /**
     * Runs the given query and returns its result set
     */
    private ResultSet getRecords(String sql) {
        ResultSet r = null;
        try {
            Connection obj_Connection = ConnectDB.getConnection();
            Statement obj_ST = obj_Connection.createStatement();
            // The statement and connection stay open, since closing the statement would also close
            // the returned result set.
            obj_ST.executeQuery(sql);
            // Retrieve the rows for the query
            r = obj_ST.getResultSet();
            return r;
        }
        catch (SQLException s) {
            throw new RuntimeException("SQL", s);
        }
    }

    /**
     * Makes several references to the Database and uses these results to compile the report
     * We make one summary reference to get overall account information
     * Next we reference each item on the quotation to get price etc.
     */
    private void generateReport() {
        try {
            transTable.setRowCount(0);
//            Setup the sql string - note the naming of the fields
//            this is important and must reflect the definitions in the Quote.xml file
            String sql = "SELECT nam, add1, add2, add3, add4, q_head.note AS note, q_head.dat AS dat, cust.cod AS cod " +
                    "FROM cust, q_head " +
                    "WHERE q_head.quote_number = " + quote + " " +
                    "AND q_head.location = " + location + " " +
                    "AND q_head.depot = cust.depot " +
                    "AND q_head.cust = cust.cod";
            // Only the first header row is used. With no match, nothing is added, and the total
            // step finds no rows.
            ResultSet rsHeader = getRecords(sql);
            double overallTotal = 0.0;
            double sell_price = 0.0;
            double vat_inc = 0.0;
            int qty = 0;
            String note = "";
            if (rsHeader.next()) {
                Object[] transItem = new Object[18];
                transItem[0] = new Integer(quote);
                transItem[1] = rsHeader.getString("nam");
                transItem[2] = rsHeader.getString("add1");
                transItem[3] = rsHeader.getString("add2");
                transItem[4] = rsHeader.getString("add3");
                transItem[5] = rsHeader.getString("add4");
                transItem[6] = rsHeader.getString("dat");
                transItem[7] = "ACCOUNT:" + "    " + rsHeader.getString("cod");
                // A note id of 0 means no note, leaving columns 16 and 17 null. The note text is
                // fetched once and reused for later item rows.
                if (rsHeader.getInt("note") != 0) {
                    note = NoteDB.GetNote(rsHeader.getInt("note"));
                    transItem[16] = "NOTE:";
                    transItem[17] = note;
                }

                // get the resultset of items on the quotation . . .
                // Make sure the 'as' reflects the naming in the template

                sql = "SELECT d.unit_sell AS sell_price, d.unit_cost AS cost_price, d.qty AS qty, c.rate as vatRate , a.descr AS descr, " +
                        "d.product AS plu, (d.unit_sell + (c.rate/100)*d.unit_sell) AS vatInc, quote_number " +
                        "FROM product_type a, product b, vat c, q_detail d " +
                        "WHERE a.nsuk = d.product_type " +
                        "AND d.location = " + location + " " +
                        "AND d.quote_number = " + quote + " " +
                        "AND a.product = b.nsuk " +
                        "AND b.vcode = c.cod";
                // vatInc is unit_sell plus VAT. For example, 10.00 at rate 21 gives 12.10.
                ResultSet rsItem = getRecords(sql);

                while (rsItem.next()) {

                    // the first item reuses the row already filled from the header,
                    // every further item gets a fresh row with the header values.
                    if (!rsItem.isFirst()) {
                        transItem = new Object[18];
                        transItem[0] = new Integer(quote);
                        // Later rows copy the header fields from rsHeader, which stays on its
                        // first row.
                        transItem[1] = rsHeader.getString("nam");
                        transItem[2] = rsHeader.getString("add1");
                        transItem[3] = rsHeader.getString("add2");
                        transItem[4] = rsHeader.getString("add3");
                        transItem[5] = rsHeader.getString("add4");
                        transItem[6] = rsHeader.getString("dat");
                        transItem[7] = "ACCOUNT:" + "    " + rsHeader.getString("cod");
                        if (rsHeader.getInt("note") != 0) {
                            transItem[16] = "NOTE:";
                            transItem[17] = note;
                        }

                    }
                    transItem[8] = rsItem.getString("plu");
                    transItem[9] = rsItem.getString("descr");
                    transItem[10] = new Integer(rsItem.getInt("qty"));
                    transItem[11] = new Double(rsItem.getDouble("sell_price"));
                    sell_price = rsItem.getDouble("sell_price");
                    qty = rsItem.getInt("qty");
                    // Column labels match case-insensitively, so "vatinc" reads the vatInc alias.
                    vat_inc = rsItem.getDouble("vatinc");
                    // Goods and VAT are rounded half up to 2 places per line. For example, qty 3
                    // at 10.00 with vatInc 12.10 gives 30.00 and 6.30.
                    transItem[12] = new BigDecimal(sell_price * qty).setScale(2, BigDecimal.ROUND_HALF_UP);
                    transItem[13] = new BigDecimal((vat_inc - sell_price) * qty).setScale(2, BigDecimal.ROUND_HALF_UP);
                    // Total stays blank on every row except the last, which is set after the loop.
                    transItem[14] = "";
                    transItem[15] = "QUOTATION : " + rsItem.getInt("quote_number");
                    // The overall total sums unrounded VAT-inclusive amounts. For example, 3 ×
                    // 12.10 adds 36.30.
                    overallTotal += (vat_inc * qty);

                    // A row is added only inside this loop, so a quote with no item rows adds no
                    // row at all.
                    transTable.addRow(transItem);
                }
                rsItem.getStatement().close();
            }
            rsHeader.getStatement().close();
            // the overall total goes on the last row
            int tableRow = (transTable.getRowCount() - 1);
            if (tableRow >= 0) {
                // Stored as a string in column 14, unlike the BigDecimal line amounts.
                transTable.setValueAt(new BigDecimal(overallTotal).setScale(2, BigDecimal.ROUND_HALF_UP).toString(), tableRow, 14);
            }
        }
        catch (SQLException rsErr) {
            // Wrapped unchecked, like the other SQL failures.
            throw new RuntimeException("SQL", rsErr);
        }
    }
}
