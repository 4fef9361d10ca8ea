/*
 * Collects a payment's details through setters, then completePayment writes one sales-ledger row
 * in its own transaction. The transaction commits only when every step succeeds, and it rolls back
 * otherwise. The entry takes the customer's depot and code, the payment date or else the operating
 * date, and the nominal batch's number and period when a batch is set. When a payment-request
 * status DAO has been set, the status row is saved after the ledger row so that it can carry the
 * new ser.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.PointOfHireUI.AbstractPayment;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.torletec.dao.PrommtPaymentRequestStatusDAO;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A customer payment. completePayment() posts it to the sales ledger (typ 11) in the given nominal
 * batch. A payment requested from the online payment provider (a payment-request status is set) is
 * posted pending: amount and os 0, the requested amount held as negative vat, until the provider
 * reports it paid; the status record is linked to the ledger entry.
 */
public class ProcessPayment
{
	private Depot currentDepot;
	private Customer currentCustomer;
	private Date currentPaymentDate;
	private String currentReference;
	/**
	 * Starts at zero, so a payment completed without an amount posts zeros instead of failing on
	 * negate.
	 */
	private BigDecimal currentPayment = BigDecimal.ZERO;
	private int cboTransType;
	private int cboCashAccount;
	private boolean smartCard;
	private String cashAccount;
	private PrommtPaymentRequestStatusDAO prommtPaymentRequestStatusDAO;
	private NominalBatch nominalBatch;
	private Sledger sledger;

	public void setCurrentDepot(Depot d) { currentDepot = d; }
	public void setCurrentCustomer(Customer c) { currentCustomer = c; }
	public void setCurrentPaymentDate(Date d) { currentPaymentDate = d; }
	public void setCurrentReference(String r) { currentReference = r; }
	public void setCurrentPayment(BigDecimal p) { currentPayment = p; }
	public void setCboTransType(int i) { cboTransType = i; }
	public void setCboCashAccount(int i) { cboCashAccount = i; }
	public void setSmartCard(boolean b) { smartCard = b; }
	public void setCashAccount(String nominal) { cashAccount = nominal; }
	public void setPrommtPaymentRequestStatusDAO(PrommtPaymentRequestStatusDAO dao) { prommtPaymentRequestStatusDAO = dao; }
	public void setNominalBatch(NominalBatch b) { nominalBatch = b; }
	public Sledger getSledger() { return sledger; }

	/** The payment type chosen (an entry of AbstractPayment.getPaymentTypeCombo()). */
	private String getPaymentType()
	{
		// An index outside the array gives an empty type, so the description then starts with a
		// space, e.g. " payment".
		return cboTransType >= 0 && cboTransType < AbstractPayment.PAYMENT_TYPES.length ? AbstractPayment.PAYMENT_TYPES[cboTransType] : "";
	}

	public void completePayment()
	{
		if (currentCustomer == null)
			throw new IllegalStateException("The payment has no customer");
		String tx = getClass().getName();
		// ok turns true only after every save. Any exception, checked or not, leaves it false, so
		// the finally block rolls back.
		boolean ok = false;
		DBConnection.startTransaction(tx);
		try
		{
			// Whether the DAO is set decides pending posting. smartCard only changes the last word
			// of the description.
			boolean pending = prommtPaymentRequestStatusDAO != null;
			sledger = new Sledger();
			sledger.setTyp(Sledger.PAYMENT);
			sledger.setDepot(currentCustomer.getDepot());
			sledger.setCod(currentCustomer.getCod());
			sledger.setDat(currentPaymentDate == null ? SystemInfo.getOperatingDate() : currentPaymentDate);
			sledger.setRef(currentReference);
			// The location is the depot taking the payment when one is set, else the customer's
			// own depot.
			sledger.setLocation(currentDepot == null ? currentCustomer.getDepot() : currentDepot.getCod());
			// Example: a settled payment of 50.00 gives amount -50.00, os 50.00 and vat 0, and
			// SIGNED_OS counts that os as -50.00 for typ 11. The same payment pending gives amount
			// 0, os 0 and vat -50.00.
			sledger.setAmount(pending ? BigDecimal.ZERO : currentPayment.negate());
			sledger.setOs(pending ? BigDecimal.ZERO : currentPayment);
			sledger.setVat(pending ? currentPayment.negate() : BigDecimal.ZERO);
			sledger.setCashNominal(cashAccount);
			sledger.setSource("DP");
			sledger.setDescription(getPaymentType() + (smartCard ? " request" : " payment"));
			// Without a batch, the entry's batch and period stay unset.
			if (nominalBatch != null)
			{
				sledger.setBatch(nominalBatch.getBatchNumber());
				sledger.setPeriod(nominalBatch.getPeriod());
			}
			if (SystemInfo.getOperator() != null)
				sledger.setOperator(SystemInfo.getOperator().getCod());
			sledger.save();
			if (pending)
			{
				// The ser is read after save, because save is where a new entry gets its number.
				prommtPaymentRequestStatusDAO.setSledgerId(sledger.getSer());
				prommtPaymentRequestStatusDAO.save();
			}
			ok = true;
		}
		catch (JDataUserException e)
		{
			throw new JDataRuntimeException(e.getMessage(), e);
		}
		finally
		{
			DBConnection.commitOrRollback(tx, ok);
		}
	}
}
