/*
 * Builds and runs the query behind the nominal transaction enquiry. Criteria stored under the
 * PROPERTY_ keys become optional AND conditions on a join of transactions with their nominal
 * account, optional extension row and optional cost centre. processRow fills each result bean with
 * its linked Nominal and NltransExt, and with a CostCentre when the transaction has one.
 * getColumns maps table headers to bean properties, and addDataRow passes raw row values to
 * thisTM.
 */
package ie.galrirel.accounts.transaction.TransactionEnquiry;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.nominal.CostCentre;
import ie.galrirel.accounts.nominal.NltransExt;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.Period;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

@SuppressWarnings("serial")
public class ProcessTransactionEnquiry extends AbstractEnquiry<NominalTransactionBean> {


	/**
	 * Keys under which enquiry criteria are stored; prepareSQL adds a condition for a key only
	 * when isValueSet reports a value for it.
	 */
	public static final String PROPERTY_CODE = "Code";
	public static final String PROPERTY_COST_CENTRE = "CostCentre";
	public static final String PROPERTY_PERIOD_FROM = "PeriodFrom";
	public static final String PROPERTY_PERIOD_TO = "PeriodTo";
	public static final String PROPERTY_DATE_FROM = "DateFrom";
	public static final String PROPERTY_DATE_TO = "DateTo";
	public static final String PROPERTY_AMOUNT = "Amount";
	/**
	 * Holds the comparison operator text for the amount test, and is read only when
	 * PROPERTY_AMOUNT is set.
	 */
	public static final String PROPERTY_AMOUNT_OP = "AmountOp";
	public static final String PROPERTY_SOURCE = "Source";
	public static final String PROPERTY_BATCH = "Batch";
	public static final String PROPERTY_REFERENCE = "Reference";
	public static final String PROPERTY_DESCRIPTION = "Description";
	public static final String PROPERTY_ACCRUAL = "Accrual";
	public static final String PROPERTY_TEMPORARY = "Temporary";
	public static final String PROPERTY_LOCATION = "Location";
	public static final String PROPERTY_CLEARED = "Cleared";

	
	@Override
	protected PreparedStatement prepareSQL() {
		DCSPreparedStatement statement = new DCSPreparedStatement();
		 
		// Each joined table's columns carry the alias nom, cc or ext, so processRow can pick out
		// each entity's columns by the same prefix.
		statement.addColumns(
				 "nlt.*, "
					+ Nominal.getET().getColumnListWithAlias("nom") + ", "
					+ CostCentre.getET().getColumnListWithAlias("cc") + ", "
					+ NltransExt.getET().getColumnListWithAlias("ext") 
				);
		
		// The inner join on nominal drops transactions that have no matching nominal account. The
		// extension and cost centre joins are outer, so rows without them still come back, with
		// null columns.
		statement.addTables(
			    "nltrans       as nlt " +
				" left outer join nltrans_ext as ext on (ext.nltrans_no = nlt.trans_no) " +
				" join nominal     as nom on (nlt.nominal_id = nom.cod) " +
			    " left outer join ccentre     as cc  on (nlt.cc = cc.cod  ) "
			);
						
		// Deleted transactions are filtered out on every query, and each later condition is joined
		// with and, so all chosen criteria must hold together.
		statement.addParameter(new DCSParameter(" and ", "nlt.deleted", "=", new Boolean(false)));

		if (isValueSet(PROPERTY_CODE))
			statement.addParameter(new DCSParameter(" and ", "nom.cod", "=", getString(PROPERTY_CODE)));
		
		if (isValueSet(PROPERTY_COST_CENTRE))
			statement.addParameter(new DCSParameter(" and ", "nlt.cc", "=", getString(PROPERTY_COST_CENTRE)));
		
		// Period bounds are inclusive, and either end may be given alone. For example, only a from
		// period gives just nlt.period >= that period's SQL date.
		if (isValueSet(PROPERTY_PERIOD_FROM) && isValueSet(PROPERTY_PERIOD_TO)) {
			statement.addParameter(new DCSParameter(" and ", "nlt.period", ">=", ((Period) getObject(PROPERTY_PERIOD_FROM)).getSQLDate()));
			statement.addParameter(new DCSParameter(" and ", "nlt.period", "<=", ((Period) getObject(PROPERTY_PERIOD_TO)).getSQLDate()));
		}
		else if (isValueSet(PROPERTY_PERIOD_FROM)) {
			statement.addParameter(new DCSParameter(" and ", "nlt.period", ">=", ((Period) getObject(PROPERTY_PERIOD_FROM)).getSQLDate()));
		}	
		else if (isValueSet(PROPERTY_PERIOD_TO)) {
			statement.addParameter(new DCSParameter(" and ", "nlt.period", "<=", ((Period) getObject(PROPERTY_PERIOD_TO)).getSQLDate()));
		}	

		// Date bounds are independent and inclusive, compared on nlt.dat.
		if (isValueSet(PROPERTY_DATE_FROM))
			statement.addParameter(new DCSParameter(" and ", "nlt.dat", ">=", getDate(PROPERTY_DATE_FROM)));
		
		if (isValueSet(PROPERTY_DATE_TO))
			statement.addParameter(new DCSParameter(" and ", "nlt.dat", "<=", getDate(PROPERTY_DATE_TO)));
		
		if (isValueSet(PROPERTY_SOURCE))
			statement.addParameter(new DCSParameter(" and ", "nlt.source", "=", getString(PROPERTY_SOURCE)));

		if (isValueSet(PROPERTY_BATCH))
			statement.addParameter(new DCSParameter(" and ", "nlt.batch", "=", getInt(PROPERTY_BATCH)));
		
		// Reference and description match as substrings: a reference of 123 becomes like %123%.
		if (isValueSet(PROPERTY_REFERENCE))
			statement.addParameter(new DCSParameter(" and ", "nlt.ref", "like", "%" + getString(PROPERTY_REFERENCE) + "%"));

		// Compares the absolute amount, so equal debits and credits match alike. With operator >
		// and 100, both -150 and 150 pass.
		if (isValueSet(PROPERTY_AMOUNT))
			statement.addParameter(new DCSParameter(" and ", "abs(nlt.amount)", getString(PROPERTY_AMOUNT_OP), getBigDecimal(PROPERTY_AMOUNT)));

		if (isValueSet(PROPERTY_DESCRIPTION))
			statement.addParameter(new DCSParameter(" and ", "nlt.description", "like", "%" + getString(PROPERTY_DESCRIPTION) + "%"));

		if (isValueSet(PROPERTY_ACCRUAL))
			statement.addParameter(new DCSParameter(" and ", "nlt.accrual", "=", getString(PROPERTY_ACCRUAL)));

		if (isValueSet(PROPERTY_CLEARED))
			statement.addParameter(new DCSParameter(" and ", "nlt.cleared", "=", getString(PROPERTY_CLEARED)));
		
		// A SQLException from building the statement is rethrown unchecked, wrapped in
		// WrappedException.
		try {
			return statement.getPreparedStatement();
		}
		catch (SQLException ex) {
			throw new WrappedException(ex);
		}
	}

	@Override
	public BusinessObject processRow(BusinessObject bean, ResultSet results) {
		NominalTransactionBean transactionBean = (NominalTransactionBean) bean;
		
		Nominal aNominal = new Nominal();
		aNominal.setRow(aNominal.getRow().getEntityTable().generateJDataRowfromRS(results, "nom"));
		transactionBean.setNominal(aNominal);
		
		NltransExt anExt = new NltransExt();
		anExt.setRow(anExt.getRow().getEntityTable().generateJDataRowfromRS(results, "ext"));
		transactionBean.setNltransExt(anExt);
		
		// The cost centre is built only when the transaction's cc is not null, since the outer
		// join leaves the cc columns empty otherwise.
		if (!transactionBean.isnullCc()) {
			CostCentre cc = new CostCentre();
			cc.setRow(cc.getRow().getEntityTable().generateJDataRowfromRS(results, "cc"));
			transactionBean.setCostCentre(cc);
		}

		return transactionBean;
	}

	@Override
	public BusinessObject getBusinessObject() {
		return new NominalTransactionBean();
	}

	@Override
	public boolean isNormal() {
		return false;
	}

	@Override
	public LinkedMap getColumns() {
		LinkedMap map = new LinkedMap();
		map.put("Code", "cod");
		map.put("Nominal", "nominalDescription");
		map.put("Cost", "costCentreDescription");
		map.put("Date", "dat");
		map.put("Period", "period");
		map.put("Ref", "ref");
		map.put("Description", "description");
		map.put("Amount", "amount");
		map.put("Debit", "debitCurrencyAmount");
		map.put("Credit", "creditCurrencyAmount");
		
		return map;
	}

	@Override
	public void addDataRow(Object[] resultSetRowData, ResultSetMetaData metaData) {
		thisTM.addRow(resultSetRowData);
	}
}
