package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.NominalConsolidationType;
import ie.galrirel.accounts.nominal.NominalTransaction;
import ie.galrirel.accounts.nominal.TransactionDetailEntry;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A supplier entry of a journal: the purchase ledger item and the nominal analysis of its value.
 * Posting runs inside the caller's transaction.
 */
public class ProcessPLedger
{
	private final Supplier supplier;
	private final List<PurchaseTxDetail> details = new ArrayList<PurchaseTxDetail>();

	public ProcessPLedger(Supplier supplier)
	{
		this.supplier = supplier;
	}

	public PurchaseTxDetail newDetail(TransactionDetailEntry line, BigDecimal amount)
	{
		return new PurchaseTxDetail(amount);
	}

	/** The gross value analysed so far. */
	public BigDecimal getRunningTotal()
	{
		BigDecimal total = BigDecimal.ZERO;
		for (PurchaseTxDetail d : details)
			total = total.add(d.getAmount());
		return total;
	}

	public void addDetail(PurchaseTxDetail detail)
	{
		details.add(detail);
	}

	/**
	 * Writes the pledger item (a credit to the supplier is a positive amount owed), updates the
	 * supplier balance and posts the goods of each analysis line, split by cost centre, to its
	 * nominal account on the batch.
	 */
	public void post(TransactionDetailEntry line, int batch, String source, Date dat, NominalBatch nb)
			throws SQLException, JDataUserException
	{
		String cod = supplier != null ? supplier.getCod() : line.getCode();
		BigDecimal amount = line.getCurrencyAmount().negate();
		PreparedStatement ps = DBConnection.getConnection().prepareStatement(
				"insert into pledger (ser, supplier, dat, typ, batch, amount, os, original, vat, ref, source)"
						+ " select coalesce(max(ser), 0) + 1, ?, ?, 0, ?, ?, ?, ?, 0, ?, ? from pledger");
		try
		{
			ps.setString(1, cod);
			ps.setDate(2, new java.sql.Date(dat.getTime()));
			ps.setInt(3, batch);
			ps.setBigDecimal(4, amount);
			ps.setBigDecimal(5, amount);
			ps.setBigDecimal(6, amount);
			ps.setString(7, line.getReference());
			ps.setString(8, source);
			ps.executeUpdate();
		}
		finally
		{
			ps.close();
		}
		ps = DBConnection.getConnection().prepareStatement(
				"update supplier set balance = coalesce(balance, 0) + ? where cod = ?");
		try
		{
			ps.setBigDecimal(1, amount);
			ps.setString(2, cod);
			ps.executeUpdate();
		}
		finally
		{
			ps.close();
		}
		for (PurchaseTxDetail d : details)
		{
			if (d.getCCs().isEmpty())
				postNominal(nb, line, d.getNominal(), null, d.getPDetailMoneyObject().getBaseValue2(), amount.signum(), batch, source, dat);
			for (PurchaseCCDetail cc : d.getCCs())
				postNominal(nb, line, d.getNominal(), cc.getCc(), cc.getGoods(), amount.signum(), batch, source, dat);
		}
	}

	private void postNominal(NominalBatch nb, TransactionDetailEntry line, String nominal, String cc, BigDecimal goods,
			int sign, int batch, String source, Date dat) throws JDataUserException
	{
		NominalTransaction t = new NominalTransaction();
		t.setCod(nominal);
		t.setCc(cc);
		t.setDat(dat);
		t.setSource(source);
		t.setBatch(batch);
		t.setAmount(sign < 0 ? goods.negate() : goods);
		t.setDescription(line.getDescription());
		t.setRef(line.getReference());
		t.setAccrual("N");
		t.setTmp("N");
		t.setCleared("N");
		nb.addTxs(t, NominalConsolidationType.NO_CONSOLIDATION);
	}
}
