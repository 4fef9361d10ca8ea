/*
 * Keeps payment requests sent to the online payment provider, with four named queries registered
 * at class load. They look requests up by resource id, by ledger entry, by paid customer and by
 * contact plan. The private list helper binds one parameter and runs a named query, and first
 * returns the head of that result or null. So each single-result finder returns the top row of its
 * query's ordering.
 */
package ie.torletec.dao;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.hire.RowObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * Local record of a payment request sent to the online payment provider and its last known status
 * (table prommt_payment_request_status). The customer is reached through the contact it was sent to.
 */
public class PrommtPaymentRequestStatusDAO extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("prommt_payment_request_status", PrommtPaymentRequestStatusDAO.class, new String[] { "nsuk" });

	/**
	 * Statements are registered once, when the class is first used, before any finder can run
	 * them.
	 */
	static
	{
		MappedStatement.registerMS("prommt.BY_RESOURCE", "select * from prommt_payment_request_status where resource_id = :resource order by nsuk");
		// Ordered newest first, so findBySledgerId returns the latest request for a ledger entry.
		MappedStatement.registerMS("prommt.BY_SLEDGER", "select * from prommt_payment_request_status where sledger_id = :ser order by nsuk desc");
		// The customer is matched through the joined contact row, on its depot and cod.
		MappedStatement.registerMS("prommt.PAID_BY_CUST", "select p.* from prommt_payment_request_status p join contact c on c.nsuk = p.contact_id"
			+ " where c.depot = :depot and c.cod = :cod and p.status = 'PAID_SUCCESS' order by p.nsuk desc");
		// coalesce makes a null plan id and an empty one both fail the test, so only rows that
		// carry a plan id are kept.
		MappedStatement.registerMS("prommt.PLAN_BY_CONTACT", "select * from prommt_payment_request_status where contact_id = :contact"
			+ " and coalesce(autocharge_plan_id, '') <> '' order by nsuk desc");
	}

	public PrommtPaymentRequestStatusDAO()
	{
		super(thisTable);
	}

	public PrommtPaymentRequestStatusDAO(JDataRow dr)
	{
		super(dr);
	}

	/**
	 * The map key must match the placeholder in the statement, for example "contact" for :contact.
	 */
	private static List list(String ms, String param, Object value)
	{
		HashMap key = new HashMap();
		key.put(param, value);
		return thisTable.buildList(key, ms);
	}

	/**
	 * Returns null rather than throwing when the list is empty.
	 */
	private static PrommtPaymentRequestStatusDAO first(List l)
	{
		return l.isEmpty() ? null : (PrommtPaymentRequestStatusDAO) l.get(0);
	}

	/** The latest paid request of customer (depot, cod), or null. */
	public static PrommtPaymentRequestStatusDAO findByCodandPAID_SUCCESS(int depot, String custCod)
	{
		HashMap key = new HashMap();
		key.put("depot", depot);
		key.put("cod", custCod);
		return first(thisTable.buildList(key, "prommt.PAID_BY_CUST"));
	}

	/** The latest auto-charge plan of the contact, or null. */
	public static String getAutoChargePlanIdForContactId(int contactNsuk)
	{
		PrommtPaymentRequestStatusDAO dao = first(list("prommt.PLAN_BY_CONTACT", "contact", contactNsuk));
		return dao == null ? null : dao.getAutochargePlanId();
	}

	/**
	 * Returns every request for the resource, oldest first by nsuk.
	 */
	public static List<PrommtPaymentRequestStatusDAO> findByResourceId(String resourceId)
	{
		return list("prommt.BY_RESOURCE", "resource", resourceId);
	}

	/** The request recorded against the ledger entry, or null. */
	public static PrommtPaymentRequestStatusDAO findBySledgerId(Integer ser)
	{
		return first(list("prommt.BY_SLEDGER", "ser", ser));
	}

	public void setAmount(BigDecimal v) { myRow.setBigDecimal("amount", v); }
	public String getResourceId() { return myRow.getString("resource_id"); }
	public void setResourceId(String v) { myRow.setString("resource_id", v); }
	public String getStatus() { return myRow.getString("status"); }
	public void setStatus(String v) { myRow.setString("status", v); }
	public int getContactId() { return myRow.getInt("contact_id"); }
	public void setContactId(int v) { myRow.setInt("contact_id", v); }
	public Integer getSledgerId() { return myRow.getInteger("sledger_id"); }
	public void setSledgerId(Integer v) { myRow.setInteger("sledger_id", v); }
	public String getAutochargePlanId() { return myRow.getString("autocharge_plan_id"); }
	public void setAutochargePlanId(String v) { myRow.setString("autocharge_plan_id", v); }

	/**
	 * For example, resource R1 with status PAID_SUCCESS shows as "R1 PAID_SUCCESS".
	 */
	public String toString() { return getResourceId() + " " + getStatus(); }
}
