/*
 * Searches plant items for a loan-and-rental customer by running a plant status enquiry up to
 * three times and merging each non-empty result table into one model. Non-empty search text is
 * tried first as a plant code, only when simple plant codes are configured, and then as a serial
 * number. A SQL query built from the text and the clause map then yields description codes for a
 * final pass by description. When searching is restricted, each pass is limited to the current
 * depot's location, and the customer held here is copied into the enquiry before each pass.
 */
package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.HelperText;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.DCSTableModel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class FullTextLoanAndRentalByCustomerSearch extends FullTextPlantSearch
{

	/**
	 * Copied into every enquiry pass; it stays null until the setter is called.
	 */
	private Customer loanAndRentalCustomer;

	public FullTextLoanAndRentalByCustomerSearch() {
		
	}

	public FullTextLoanAndRentalByCustomerSearch(EntityTable base,
			String indextable, HashMap keymap) {
		super(base, indextable, keymap);
		this.base = base;
		this.indextable = indextable;
		this.keymap = keymap;
	}
	
	/**
	 * @return the loanAndRentalCustomer
	 */
	public Customer getLoanAndRentalCustomer() {
		return loanAndRentalCustomer;
	}

	/**
	 * @param loanAndRentalCustomer the loanAndRentalCustomer to set
	 */
	public void setLoanAndRentalCustomer(Customer loanAndRentalCustomer) {
		this.loanAndRentalCustomer = loanAndRentalCustomer;
	}		

	@Override
	public DCSTableModel search(String words, Map clauses) {
		DCSTableModel aTM = null;
		ConsolidatePlantSearchResults consolidatePlantSearchResults = new ConsolidatePlantSearchResults();

		register = AssetRegister
				.findbyPK((String) clauses.get("ASSET_REG"));

		StringBuffer pdescList = new StringBuffer(words);
		ProcessPlantStatusEnquiry thisPSEnquiry = new ProcessPlantStatusEnquiry();
		if (words.isEmpty() == false) {
			thisPSEnquiry.setLoanAndRentalCustomer(this.getLoanAndRentalCustomer());
			thisPSEnquiry.setHideSoldItems(true);
			// The code pass runs only when simple plant codes are in use.
			if (SystemConfiguration.usingSimplePlantCode()) {
				thisPSEnquiry.setString("hide_cross_hire", "HIDE");
				thisPSEnquiry.setString("cod", words);
				
				if (!SystemConfiguration.isSearchNotRestricted()) {
					thisPSEnquiry.setInt("location",
							SystemInfo.getDepot().getCod());
				}

				thisPSEnquiry.runEnquiry_();
				aTM = (DCSTableModel) thisPSEnquiry.getTableModel();
			
				if (aTM.getRowCount() > 0) {
					consolidatePlantSearchResults.addTableModel(aTM);
				}
			}
			// Reset clears the code-pass settings, so the customer and the hide-sold flag must be
			// applied again before the serial-number pass.
			thisPSEnquiry.reset();
			// Now try serial_no
			thisPSEnquiry.setLoanAndRentalCustomer(this.getLoanAndRentalCustomer());
			thisPSEnquiry.setHideSoldItems(true);
			thisPSEnquiry.setString("serial_no", words);
			if (!SystemConfiguration.isSearchNotRestricted()) {
				thisPSEnquiry.setInt("location",
						SystemInfo.getDepot().getCod());
			}
			thisPSEnquiry.runEnquiry_();
			aTM = (DCSTableModel) thisPSEnquiry.getTableModel();
			
			if (aTM.getRowCount() > 0) {
				consolidatePlantSearchResults.addTableModel(aTM);
			}
			thisPSEnquiry.reset();
		}
		// The earlier passes end with a reset, so these settings are reapplied for the description
		// pass, which also runs when the search text is empty.
		thisPSEnquiry.setLoanAndRentalCustomer(this.getLoanAndRentalCustomer());
		thisPSEnquiry.setHideSoldItems(true);

		// Now do the descriptions
		if (!SystemConfiguration.isSearchNotRestricted()) {
			thisPSEnquiry.setInt("location",
					SystemInfo.getDepot().getCod());
		}
		pdescList = new StringBuffer(getPdescList(clauses, words,
				thisPSEnquiry));

		// The list is at least "()", two characters, so a length above 2 means one or more codes
		// were found. Empty search text still runs this pass, with "()" as the description filter.
		if (pdescList.length() > 2 || words.isEmpty() == true) {
			thisPSEnquiry.setString("pdesc", pdescList.toString());
			thisPSEnquiry.runEnquiry_();
			aTM = (DCSTableModel) thisPSEnquiry.getTableModel();
			if (aTM.getRowCount() > 0) {
				consolidatePlantSearchResults.addTableModel(aTM);
			}

			thisPSEnquiry.reset();
		}

		return consolidatePlantSearchResults
				.getConsolidatedPlantSearchTableModel();
	}

	/**
	 * Runs the SQL built from the words and clauses, and joins each non-null second-column value,
	 * trimmed and made safe with dbSafe, into a quoted list such as ('A','B'). No rows gives "()".
	 * The result set is closed in the finally block, and a SQLException is rethrown as a
	 * JDataRuntimeException.
	 */
	private String getPdescList(Map clauses, String words,
			ProcessPlantStatusEnquiry thisPSEnquiry) {
		String sql = buildSQLString(words, clauses);
		logger.info("FullTextLoanAndRentalByCustomerSearch: " + sql);
		ResultSet rsPdesc = Helper.executeQuery(sql);
		StringBuffer pdescList = new StringBuffer("(");
		try {
			int wordCount = 0;
			EntityTable et = PlantDesc.getET();
			String thisCode;
			DCSTableModel aTM = null;
			PlantDesc aPlantDesc;
			while (rsPdesc.next()) {
				thisCode = null;
				if (rsPdesc.getObject(2) != null) {
					thisCode = rsPdesc.getString(2).trim();
					aPlantDesc = (PlantDesc) et.generateBOfromRS(rsPdesc);

					// The first code clears the enquiry's table model and is written without a
					// leading comma.
					if (wordCount == 0) {
						thisPSEnquiry.clearTM();
						aTM = (DCSTableModel) thisPSEnquiry.getNonSortedTM();
						pdescList.append("'"
								+ HelperText.dbSafe(thisCode) + "'");
					} else {
						pdescList.append(",'"
								+ HelperText.dbSafe(thisCode) + "'");
					}
					wordCount++;
				}
			}
			pdescList.append(")");
		} catch (SQLException e) {
			throw new JDataRuntimeException("SQLError:", e);
		} finally {
			Helper.killResultSet(rsPdesc);
		}

		return pdescList.toString();
	}	

}
