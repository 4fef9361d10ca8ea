package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;

import java.util.Date;

/** The previous values of a changed or deleted contract rental line (table audit_chdetail: chdetail's columns plus audit ones). */
public class AuditChdetail extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("audit_chdetail", AuditChdetail.class, new String[] {"id", "audit_timestamp"});

	public AuditChdetail() { super(thisTable); }
	public AuditChdetail(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public void setAuditOperator(short operator) { set("audit_operator", operator); }
	public void setAuditTimestamp(Date d) { set("audit_timestamp", d); }
	/** 1 update, 2 delete. */
	public void setAuditType(Integer t) { set("audit_type", t); }
}
