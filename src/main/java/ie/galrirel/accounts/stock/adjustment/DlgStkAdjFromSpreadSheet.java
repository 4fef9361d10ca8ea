/*
 * Swing dialog that reads a CSV file chosen with Browse into adjustment lines and, on OK, appends
 * them to the given StockAdjustment's live list. browse opens the file and hands it to read, which
 * returns new pending lines and rewrites the log. OK with no pending lines does nothing and leaves
 * the dialog open, while any other action closes it. ok() reports whether lines were added.
 */
package ie.galrirel.accounts.stock.adjustment;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.stock.StkAdjWebDetail;
import ie.galrirel.accounts.stock.Stock;
import ie.galrirel.accounts.stock.StockAdjustment;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSDialog;

import java.awt.BorderLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Loads adjustment lines from a spreadsheet saved as CSV: one line per item, PLU in the first
 * column and quantity in the second (a header or any line without a number is skipped). An
 * adjustment sheet changes stock by the quantity; a stock count sheet sets it to the quantity.
 * OK adds the lines read to the adjustment.
 */
public class DlgStkAdjFromSpreadSheet extends DCSDialog
{
	private final Depot depot;
	private final StockAdjustment adjustment;
	private final boolean stockCount;
	private final JTextField file = new JTextField(30);
	private final JTextArea log = new JTextArea(12, 40);
	/**
	 * Replaced whole on each successful read, so choosing another file discards the previous
	 * file's lines.
	 */
	private List<StkAdjWebDetail> read = new ArrayList<StkAdjWebDetail>();
	private boolean ok;

	public DlgStkAdjFromSpreadSheet(Depot depot, StockAdjustment adjustment, boolean stockCountSpreadSheet)
	{
		this.depot = depot;
		this.adjustment = adjustment;
		this.stockCount = stockCountSpreadSheet;
		setTitle(stockCount ? "Load Stock Count" : "Load Stock Adjustment Spreadsheet");
		JButton browse = new JButton("Browse...");
		browse.addActionListener(e -> browse());
		JPanel top = new JPanel(new BorderLayout());
		top.add(file, BorderLayout.CENTER);
		top.add(browse, BorderLayout.EAST);
		log.setEditable(false);
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(log), BorderLayout.CENTER);
		setActions(new Action[] { OK_ACTION, CANCEL_ACTION });
		addActionListener(e -> {
			if (isEventFiredByAction(e, OK_ACTION))
			{
				// Nothing read: the dialog stays open and ok stays false.
				if (read.isEmpty())
					return;
				adjustment.StockAdjWebDetailList().addAll(read);
				ok = true;
			}
			dispose();
		});
	}

	public boolean ok() { return ok; }

	private void browse()
	{
		JFileChooser fc = new JFileChooser();
		if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		File f = fc.getSelectedFile();
		file.setText(f.getPath());
		try (Reader r = new FileReader(f))
		{
			read = read(r, log);
		}
		catch (IOException e)
		{
			log.setText("Cannot read " + f + ": " + e.getMessage());
		}
	}

	/** The lines of the sheet, against the depot's stock; what is skipped is told in the log. */
	public List<StkAdjWebDetail> read(Reader in, JTextArea log) throws IOException
	{
		List<StkAdjWebDetail> lines = new ArrayList<StkAdjWebDetail>();
		Map<Object, Double> counted = new HashMap<Object, Double>();
		StringBuilder sb = new StringBuilder();
		BufferedReader br = new BufferedReader(in);
		String s;
		while ((s = br.readLine()) != null)
		{
			// Quotes are dropped and the line split on comma, semicolon or tab; fewer than two
			// columns or a non-numeric second column throws inside the try, and the line is
			// skipped without a log entry.
			String[] cols = s.replace("\"", "").split("[,;\t]");
			double qty;
			try
			{
				qty = Double.parseDouble(cols[1].trim());
			}
			catch (RuntimeException e)
			{
				continue;
			}
			StkAdjWebDetail d = new StkAdjWebDetail();
			try
			{
				// The PLU is trimmed inside setProductTypePLU; an unknown one is logged and
				// skipped.
				d.setProductTypePLU(cols[0]);
			}
			catch (DCException e)
			{
				sb.append("Unknown PLU ").append(cols[0].trim()).append('\n');
				continue;
			}
			double before = 0;
			// In a stock count a repeated PLU builds a running total: stock 3, then lines of 5 and
			// 4 give changes 5-3=2 and 9-5=4, six in all, leaving 9. In an adjustment sofar is
			// always null, so each line starts from the stock row.
			Double sofar = stockCount ? counted.get(d.getProductTypeNsuk()) : null;
			if (sofar != null)
				before = sofar.doubleValue();
			else
			try
			{
				// A depot with no stock row for the type leaves before at 0.
				before = Stock.findbyLocationPT(depot.getCod(), d.getProductTypeNsuk()).getQtyPhysical().doubleValue();
			}
			catch (JDataNotFoundException e)
			{
			}
			double total = sofar == null ? qty : sofar.doubleValue() + qty;
			if (stockCount)
				counted.put(d.getProductTypeNsuk(), total);
			d.setActualCountedAmount(stockCount ? total : qty);
			d.setChangeByQty(!stockCount);
			d.setQtyBefore(before);
			d.setQtyChange(stockCount ? total - before : qty);
			lines.add(d);
			// Logs the quantity on this line, not the running total.
			sb.append(d.getProductTypePLU()).append(stockCount ? " set to " : " changed by ").append(qty).append('\n');
		}
		sb.append(lines.size()).append(" line(s) read.");
		log.setText(sb.toString());
		return lines;
	}
}
