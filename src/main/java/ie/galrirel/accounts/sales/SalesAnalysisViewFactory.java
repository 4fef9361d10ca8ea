/*
 * Rebuilds a set of session-scoped PostgreSQL views that total invoice amounts per customer, plant
 * or product, period and sales rep, and returns the view names callers should query. buildViews
 * drops the old views and, in combining mode, first copies a 24-month window of invoice detail
 * into indexed temp tables and runs a stored migration function over them. It then creates each
 * view against either the base detail tables or those temp tables.
 * SystemConfiguration.isSalesRepAnalysisBySite decides both the names and how each line is
 * assigned to a rep, so the getters return the matching names only while that flag reads the same
 * as it did during the build.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.common.Period;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SalesAnalysisViewFactory {
	
	/**
	 * Runs its SQL in a fixed order: drops, then the optional temp tables and migration, then view
	 * creation. Each step goes through Helper and prints its SQL first. The period argument is
	 * read only in combining mode, where it is the end of the 24-month window.
	 */
	public static void buildViews(Period period) {
		
		// Each drop below overwrites this value before it is used, so the initial empty string is
		// never executed.
		String dropView = "";

		// Only the name variant for the current by-site setting is dropped. A view of the other
		// variant, built while the flag read differently, is not touched here.
		if(SystemConfiguration.isSalesRepAnalysisBySite()) {
			dropView = "DROP VIEW IF EXISTS v_cust_p_hanal_no_x_salesrep_by_site;";
		} else {
			dropView = "DROP VIEW IF EXISTS v_cust_p_hanal_no_x_salesrep;";
		}
		System.out.println( dropView );
		// The drop must come before the matching CREATE TEMP VIEW further down. That statement has
		// no OR REPLACE, so it would fail if a view of that name already existed in the session.
		Helper.executeUpdate(dropView);

		if(SystemConfiguration.isSalesRepAnalysisBySite()) {
			dropView = "DROP VIEW IF EXISTS v_cust_p_hanal_salesrep_by_site;";
		} else {
			dropView = "DROP VIEW IF EXISTS v_cust_p_hanal_salesrep;";
		}
		System.out.println( dropView );
		Helper.executeUpdate(dropView);
		
		if(SystemConfiguration.isSalesRepAnalysisBySite()) {
			dropView = "DROP VIEW IF EXISTS v_cust_p_xanal_salesrep_by_site;";
		} else {
			dropView = "DROP VIEW IF EXISTS v_cust_p_xanal_salesrep;";
		}
		System.out.println( dropView );
		Helper.executeUpdate(dropView);

		if(SystemConfiguration.isSalesRepAnalysisBySite()) {
			dropView = "DROP VIEW IF EXISTS v_cust_p_sanal_salesrep_by_site;";
		} else {
			dropView = "DROP VIEW IF EXISTS v_cust_p_sanal_salesrep;";
		}
		System.out.println( dropView );
		Helper.executeUpdate(dropView);

		// In combining mode the views read from temp copies of the invoice detail instead of the
		// full detail tables.
		if(SystemConfiguration.isCombiningRecurringSalesWithRental()) {
			
			// Copy the last 24 months of invoice detail into indexed temp tables
			Period fromPeriod = period.subtractMonths(24);
			
			// One string holds six statements run by a single executeUpdate: drop and rebuild
			// t_ihdetail and t_iodetail, each with a btree index on its five key columns. BETWEEN
			// is inclusive, so with period at month M both M and M minus 24 months are copied,
			// which is 25 monthly periods. Both dates are inlined as literals in Helper.UK_FORMAT.
			String buildTempIhdetail = " DROP TABLE IF EXISTS t_ihdetail; "
					+ "CREATE TEMP TABLE t_ihdetail AS ( "
					+ "SELECT ihd.* from ihead as ih\n" 
					+ "                 join ihdetail as ihd on (ih.location = ihd.location and ih.doc_type = ihd.doc_type and ih.ref = ihd.ref and ih.ac_location = ihd.ac_location and ih.cust =ihd.cust)"
					+ "where ih.period between '" + Helper.UK_FORMAT.format(fromPeriod.getDate()) + "' and '" +  Helper.UK_FORMAT.format(period.getDate()) + "' ); "
					+ "CREATE index ix_t_ihdetail_5  ON t_ihdetail   USING btree   (location, doc_type, ref, ac_location, cust ); "
					 
					+ "DROP TABLE IF EXISTS t_iodetail; "
					+ "CREATE TEMP TABLE t_iodetail AS ( "
					+ "select iod.* from ihead as ih\n" 
					+ "                 join iodetail as iod on (ih.location = iod.location and ih.doc_type = iod.doc_type and ih.ref = iod.ref and ih.ac_location = iod.ac_location and ih.cust =iod.cust)"
					+ "where ih.period between '" + Helper.UK_FORMAT.format(fromPeriod.getDate()) + "' and '" +  Helper.UK_FORMAT.format(period.getDate()) + "' ); "
					+ "CREATE index ix_t_iodetail_5  ON t_iodetail   USING btree   (location, doc_type, ref, ac_location, cust );";
			
			System.out.println( buildTempIhdetail );
			Helper.executeUpdate(buildTempIhdetail);

			// Called only after both temp tables exist, since it runs right after them in this
			// branch. The function is expected to return a row whose first column is a status code
			// and whose second column is a message.
			String combineRentalLines = "SELECT * FROM migrate_maintenance_lines();";
			PreparedStatement ps = Helper.prepareSP(combineRentalLines);	

			ResultSet rs = null;
			// Appended to every error message below. It is never assigned, so it always adds an
			// empty string.
			String params="";
			try {
				rs = ps.executeQuery( );			
				// An empty result is an error even though no code was read, because success is
				// judged only from the first row.
				if (!rs.next()) {
					throw new RuntimeException(
							combineRentalLines + params + " :: returned NO rows");
				}
				int ecode = rs.getInt(1);
				// A code of 0 means success. Any other value aborts buildViews before any view is
				// created, so only the earlier drops and temp tables remain.
				if (ecode != 0) {
					// Failed
					throw new RuntimeException(
							"Call to " + combineRentalLines + " " + params + "=" + 
							ecode + "(" + rs.getString(2) );
				} 
			} catch (SQLException e) {
				// Wraps the checked SQLException so buildViews can stay free of a throws clause.
				// The original exception is kept as the cause.
				throw new RuntimeException(
						"SQL Exception calling [" + combineRentalLines + " " + params + "]", e);
			} finally {
				// Runs on success and on every failure path, so the result set and statement are
				// released even when one of the RuntimeExceptions above is thrown.
				Helper.killResultSet( rs );
				Helper.killStatement( ps );
				
			}

			
		}

		String buildView = "";

		// Matches the temp table chosen in combining mode. Otherwise the views read the whole
		// ihdetail table with no period limit.
		String detailTableName = "ihdetail";
		if(SystemConfiguration.isCombiningRecurringSalesWithRental()) {
			detailTableName = "t_ihdetail";
		}
		
		if(SystemConfiguration.isSalesRepAnalysisBySite()) {
			// In by-site mode the view is a UNION ALL of two branches over the same lines. The
			// first branch takes the rep from sale_rep_to_custsite_map by depot, customer and
			// site; a line whose site has no map row is grouped under a null sales_rep. The second
			// branch uses the customer-level rep from cust_ext and falls back to the rep on the
			// invoice head. Each detail line therefore adds to one row in each branch. Credit
			// notes are negated: an invoice line of 100 and a CR line of 30 in the same group give
			// an amount of 70. qty is always 0 in this view.
			buildView =
				"CREATE TEMP VIEW v_cust_p_hanal_no_x_salesrep_by_site AS \n SELECT ih.location,\n    ih.ac_location,\n    ih.cust,\n    ixd.plant_desc AS plantorprod,\n    ih.period,\n    stcm.operator_id AS sales_rep,\n    sum(\n        CASE ih.doc_type\n            WHEN 'CR'::bpchar THEN ixd.goods * (-1)::numeric\n            ELSE ixd.goods\n        END) AS amount,\n    0 AS qty\n   FROM "
				+ detailTableName
				+ " ixd"
				+ "    JOIN ihead ih ON ih.doc_type = ixd.doc_type AND ih.location = ixd.location AND ih.ref = ixd.ref AND ih.cust = ixd.cust"
				+ "   LEFT JOIN sale_rep_to_custsite_map stcm ON stcm.depot = ih.ac_location AND stcm.cust = ih.cust AND stcm.site = ih.site"
				+ "   GROUP BY ih.location, ih.ac_location, ih.cust, ixd.plant_desc, ih.period, stcm.operator_id\n"
				+ "UNION ALL\n SELECT ih.location,\n    ih.ac_location,\n    ih.cust,\n    ixd.plant_desc AS plantorprod,\n    ih.period,\n        CASE\n            WHEN cext.sales_rep IS NULL THEN ih.sales_rep\n"
				+ "            ELSE cext.sales_rep\n        END AS sales_rep,\n    sum(\n        CASE ih.doc_type\n            WHEN 'CR'::bpchar THEN ixd.goods * (-1)::numeric\n            ELSE ixd.goods\n        END) AS amount,\n    0 AS qty\n   FROM "
				+ detailTableName
				+ " ixd"
				+ "    JOIN ihead ih ON ih.doc_type = ixd.doc_type AND ih.location = ixd.location AND ih.ref = ixd.ref AND ih.cust = ixd.cust"
				+ "   LEFT JOIN cust_ext cext ON cext.depot = ih.ac_location AND cext.cod = ih.cust"
				+ "   GROUP BY ih.location, ih.ac_location, ih.cust, ixd.plant_desc, ih.period, "
				+ "CASE WHEN cext.sales_rep IS NULL THEN ih.sales_rep ELSE cext.sales_rep  END;";
		} else {
			// Has a single branch. The rep is cust_ext.sales_rep when a cust_ext row gives a
			// non-null value, and otherwise ih.sales_rep. The GROUP BY repeats that CASE, so lines
			// are grouped by the resolved rep rather than by either raw column.
			buildView =
				"CREATE TEMP VIEW v_cust_p_hanal_no_x_salesrep AS \n SELECT ih.location,\n    ih.ac_location,\n    ih.cust,\n    ixd.plant_desc AS plantorprod,\n    ih.period,\n        CASE\n            WHEN cext.sales_rep IS NULL THEN ih.sales_rep\n"
				+ "            ELSE cext.sales_rep\n        END AS sales_rep,\n    sum(\n        CASE ih.doc_type\n            WHEN 'CR'::bpchar THEN ixd.goods * (-1)::numeric\n            ELSE ixd.goods\n        END) AS amount,\n    0 AS qty\n   FROM "
				+ detailTableName
				+ " ixd"
				+ "    JOIN ihead ih ON ih.doc_type = ixd.doc_type AND ih.location = ixd.location AND ih.ref = ixd.ref AND ih.cust = ixd.cust"
				+ "   LEFT JOIN cust_ext cext ON cext.depot = ih.ac_location AND cext.cod = ih.cust"
				+ "   GROUP BY ih.location, ih.ac_location, ih.cust, ixd.plant_desc, ih.period, "
				+ "CASE WHEN cext.sales_rep IS NULL THEN ih.sales_rep ELSE cext.sales_rep  END;";			
		}
		System.out.println( buildView );
		Helper.executeUpdate(buildView);

		if(SystemConfiguration.isSalesRepAnalysisBySite()) {
			// Uses the same SELECT text as the no_x view above and differs only in the view name.
			// Both read the plant_desc column of the chosen ihdetail source.
			buildView = 
					"CREATE TEMP VIEW v_cust_p_hanal_salesrep_by_site AS \n SELECT ih.location,\n    ih.ac_location,\n    ih.cust,\n    ixd.plant_desc AS plantorprod,\n    ih.period,\n    stcm.operator_id AS sales_rep,\n    sum(\n        CASE ih.doc_type\n            WHEN 'CR'::bpchar THEN ixd.goods * (-1)::numeric\n            ELSE ixd.goods\n        END) AS amount,\n    0 AS qty\n   FROM "
					+ detailTableName
					+ " ixd"
					+ "    JOIN ihead ih ON ih.doc_type = ixd.doc_type AND ih.location = ixd.location AND ih.ref = ixd.ref AND ih.cust = ixd.cust"
					+ "   LEFT JOIN sale_rep_to_custsite_map stcm ON stcm.depot = ih.ac_location AND stcm.cust = ih.cust AND stcm.site = ih.site"
					+ "   GROUP BY ih.location, ih.ac_location, ih.cust, ixd.plant_desc, ih.period, stcm.operator_id\n"
					+ "UNION ALL\n SELECT ih.location,\n    ih.ac_location,\n    ih.cust,\n    ixd.plant_desc AS plantorprod,\n    ih.period,\n        CASE\n            WHEN cext.sales_rep IS NULL THEN ih.sales_rep\n"
					+ "            ELSE cext.sales_rep\n        END AS sales_rep,\n    sum(\n        CASE ih.doc_type\n            WHEN 'CR'::bpchar THEN ixd.goods * (-1)::numeric\n            ELSE ixd.goods\n        END) AS amount,\n    0 AS qty\n   FROM "
					+ detailTableName
					+ " ixd"
					+ "    JOIN ihead ih ON ih.doc_type = ixd.doc_type AND ih.location = ixd.location AND ih.ref = ixd.ref AND ih.cust = ixd.cust"
					+ "   LEFT JOIN cust_ext cext ON cext.depot = ih.ac_location AND cext.cod = ih.cust"
					+ "   GROUP BY ih.location, ih.ac_location, ih.cust, ixd.plant_desc, ih.period, "
					+ "CASE WHEN cext.sales_rep IS NULL THEN ih.sales_rep ELSE cext.sales_rep  END;";			
		} else {
			// Same definition as the non-site no_x view, created under the hanal name.
			buildView = 
				"CREATE TEMP VIEW v_cust_p_hanal_salesrep AS \n SELECT ih.location,\n    ih.ac_location,\n    ih.cust,\n    ixd.plant_desc AS plantorprod,\n    ih.period,\n        CASE\n            WHEN cext.sales_rep IS NULL THEN ih.sales_rep\n"
				+ "            ELSE cext.sales_rep\n        END AS sales_rep,\n    sum(\n        CASE ih.doc_type\n            WHEN 'CR'::bpchar THEN ixd.goods * (-1)::numeric\n            ELSE ixd.goods\n        END) AS amount,\n    0 AS qty\n   FROM "
				+ detailTableName
				+ " ixd"
				+ "    JOIN ihead ih ON ih.doc_type = ixd.doc_type AND ih.location = ixd.location AND ih.ref = ixd.ref AND ih.cust = ixd.cust"
				+ "   LEFT JOIN cust_ext cext ON cext.depot = ih.ac_location AND cext.cod = ih.cust"
				+ "   GROUP BY ih.location, ih.ac_location, ih.cust, ixd.plant_desc, ih.period, "
				+ "CASE WHEN cext.sales_rep IS NULL THEN ih.sales_rep ELSE cext.sales_rep  END;";			
		}
		System.out.println( buildView );
		Helper.executeUpdate(buildView);

		if(SystemConfiguration.isSalesRepAnalysisBySite()) {
			// This view also repeats the plant_desc query over the ihdetail source. Only its name
			// sets it apart from the two hanal views.
			buildView = 
				"CREATE TEMP VIEW v_cust_p_xanal_salesrep_by_site AS \n SELECT ih.location,\n    ih.ac_location,\n    ih.cust,\n    ixd.plant_desc AS plantorprod,\n    ih.period,\n    stcm.operator_id AS sales_rep,\n    sum(\n        CASE ih.doc_type\n            WHEN 'CR'::bpchar THEN ixd.goods * (-1)::numeric\n            ELSE ixd.goods\n        END) AS amount,\n    0 AS qty\n   FROM "
				+ detailTableName
				+ " ixd"
				+ "    JOIN ihead ih ON ih.doc_type = ixd.doc_type AND ih.location = ixd.location AND ih.ref = ixd.ref AND ih.cust = ixd.cust"
				+ "   LEFT JOIN sale_rep_to_custsite_map stcm ON stcm.depot = ih.ac_location AND stcm.cust = ih.cust AND stcm.site = ih.site"
				+ "   GROUP BY ih.location, ih.ac_location, ih.cust, ixd.plant_desc, ih.period, stcm.operator_id\n"
				+ "UNION ALL\n SELECT ih.location,\n    ih.ac_location,\n    ih.cust,\n    ixd.plant_desc AS plantorprod,\n    ih.period,\n        CASE\n            WHEN cext.sales_rep IS NULL THEN ih.sales_rep\n"
				+ "            ELSE cext.sales_rep\n        END AS sales_rep,\n    sum(\n        CASE ih.doc_type\n            WHEN 'CR'::bpchar THEN ixd.goods * (-1)::numeric\n            ELSE ixd.goods\n        END) AS amount,\n    0 AS qty\n   FROM "
				+ detailTableName
				+ " ixd"
				+ "    JOIN ihead ih ON ih.doc_type = ixd.doc_type AND ih.location = ixd.location AND ih.ref = ixd.ref AND ih.cust = ixd.cust"
				+ "   LEFT JOIN cust_ext cext ON cext.depot = ih.ac_location AND cext.cod = ih.cust"
				+ "   GROUP BY ih.location, ih.ac_location, ih.cust, ixd.plant_desc, ih.period, "
				+ "CASE WHEN cext.sales_rep IS NULL THEN ih.sales_rep ELSE cext.sales_rep  END;";			
		} else {
			buildView =
				"CREATE TEMP VIEW v_cust_p_xanal_salesrep AS \n SELECT ih.location,\n    ih.ac_location,\n    ih.cust,\n    ixd.plant_desc AS plantorprod,\n    ih.period,\n        CASE\n            WHEN cext.sales_rep IS NULL THEN ih.sales_rep\n"
				+ "            ELSE cext.sales_rep\n        END AS sales_rep,\n    sum(\n        CASE ih.doc_type\n            WHEN 'CR'::bpchar THEN ixd.goods * (-1)::numeric\n            ELSE ixd.goods\n        END) AS amount,\n    0 AS qty\n   FROM "
				+ detailTableName
				+ " ixd"
				+ "    JOIN ihead ih ON ih.doc_type = ixd.doc_type AND ih.location = ixd.location AND ih.ref = ixd.ref AND ih.cust = ixd.cust"
				+ "   LEFT JOIN cust_ext cext ON cext.depot = ih.ac_location AND cext.cod = ih.cust"
				+ "   GROUP BY ih.location, ih.ac_location, ih.cust, ixd.plant_desc, ih.period, "
				+ "CASE WHEN cext.sales_rep IS NULL THEN ih.sales_rep ELSE cext.sales_rep  END;";			
		}
		System.out.println( buildView );
		Helper.executeUpdate(buildView);

		// Reuses the variable for the sales view, which reads the iodetail source and groups by
		// product instead of plant_desc.
		detailTableName = "iodetail";
		if(SystemConfiguration.isCombiningRecurringSalesWithRental()) {
			detailTableName = "t_iodetail";
		}
		
		if(SystemConfiguration.isSalesRepAnalysisBySite()) {
			// Unlike the views above, this one sums qty as well as goods, with both negated for CR
			// documents. For example, an invoice line of qty 3 and goods 30 plus a credit of qty 1
			// and goods 10 gives qty 2 and amount 20. The string carries its own DROP VIEW IF
			// EXISTS, which finds nothing after the earlier drop and so lets the CREATE go ahead.
			buildView = 
			"DROP VIEW IF EXISTS v_cust_p_sanal_salesrep_by_site;"
			+ "CREATE TEMP VIEW v_cust_p_sanal_salesrep_by_site AS \n SELECT ih.location,\n    ih.ac_location,\n    ih.cust,\n    ixd.product AS plantorprod,\n    ih.period,\n    stcm.operator_id AS sales_rep,\n    sum(\n        CASE ih.doc_type\n            WHEN 'CR'::bpchar THEN ixd.goods * (-1)::numeric\n            ELSE ixd.goods\n        END) AS amount,\n    sum(\n        CASE ih.doc_type\n            WHEN 'CR'::bpchar THEN ixd.qty * (-1)::numeric\n            ELSE ixd.qty\n        END) AS qty\n   FROM "
			+ detailTableName
			+ " ixd"
			+ "    JOIN ihead ih ON ih.doc_type = ixd.doc_type AND ih.location = ixd.location AND ih.ref = ixd.ref AND ih.cust = ixd.cust"
			+ "   LEFT JOIN sale_rep_to_custsite_map stcm ON stcm.depot = ih.ac_location AND stcm.cust = ih.cust AND stcm.site = ih.site"
			+ "   GROUP BY ih.location, ih.ac_location, ih.cust, ixd.product, ih.period, stcm.operator_id\n"
			+ "UNION ALL\n SELECT ih.location,\n    ih.ac_location,\n    ih.cust,\n    ixd.product AS plantorprod,\n    ih.period,\n        CASE\n            WHEN cext.sales_rep IS NULL THEN ih.sales_rep\n"
			+ "            ELSE cext.sales_rep\n        END AS sales_rep,\n    sum(\n        CASE ih.doc_type\n            WHEN 'CR'::bpchar THEN ixd.goods * (-1)::numeric\n            ELSE ixd.goods\n        END) AS amount,\n    sum(\n        CASE ih.doc_type\n            WHEN 'CR'::bpchar THEN ixd.qty * (-1)::numeric\n            ELSE ixd.qty\n        END) AS qty\n   FROM "
			+ detailTableName
			+ " ixd"
			+ "    JOIN ihead ih ON ih.doc_type = ixd.doc_type AND ih.location = ixd.location AND ih.ref = ixd.ref AND ih.cust = ixd.cust"
			+ "   LEFT JOIN cust_ext cext ON cext.depot = ih.ac_location AND cext.cod = ih.cust"
			+ "   GROUP BY ih.location, ih.ac_location, ih.cust, ixd.product, ih.period, "
			+ "CASE WHEN cext.sales_rep IS NULL THEN ih.sales_rep ELSE cext.sales_rep  END;";
		} else {
			// Non-site form of the sales view. The rep is resolved the same way as in the other
			// non-site views, with product as plantorprod and signed quantities.
			buildView = 
				"DROP VIEW IF EXISTS v_cust_p_sanal_salesrep;"
				+ "CREATE TEMP VIEW v_cust_p_sanal_salesrep AS \n SELECT ih.location,\n    ih.ac_location,\n    ih.cust,\n    ixd.product AS plantorprod,\n    ih.period,\n        CASE\n            WHEN cext.sales_rep IS NULL THEN ih.sales_rep\n"
				+ "            ELSE cext.sales_rep\n        END AS sales_rep,\n    sum(\n        CASE ih.doc_type\n            WHEN 'CR'::bpchar THEN ixd.goods * (-1)::numeric\n            ELSE ixd.goods\n        END) AS amount,\n    sum(\n        CASE ih.doc_type\n            WHEN 'CR'::bpchar THEN ixd.qty * (-1)::numeric\n            ELSE ixd.qty\n        END) AS qty\n   FROM "
				+ detailTableName
				+ " ixd"
				+ "    JOIN ihead ih ON ih.doc_type = ixd.doc_type AND ih.location = ixd.location AND ih.ref = ixd.ref AND ih.cust = ixd.cust"
				+ "   LEFT JOIN cust_ext cext ON cext.depot = ih.ac_location AND cext.cod = ih.cust"
				+ "   GROUP BY ih.location, ih.ac_location, ih.cust, ixd.product, ih.period, "
				+ "CASE WHEN cext.sales_rep IS NULL THEN ih.sales_rep ELSE cext.sales_rep  END;";			
			
		}
		System.out.println( buildView );
		Helper.executeUpdate(buildView);
	}
	
	/**
	 * Chooses between the site and non-site name by the same flag as the other getters. No view of
	 * either name is created by buildViews.
	 */
	public static String getV_Cust_P_Danal_SalesRep() {
		if(SystemConfiguration.isSalesRepAnalysisBySite()) {
			return "v_cust_p_danal_salesrep_by_site";
		}
		return "v_cust_p_danal_salesrep";
	}
	
	/**
	 * Returns the name buildViews creates for the current flag value, so callers should query it
	 * in the same session after a build.
	 */
	public static String getV_Cust_P_Hanal_NO_X_SalesRep() {
		if(SystemConfiguration.isSalesRepAnalysisBySite()) {
			return "v_cust_p_hanal_no_x_salesrep_by_site";
		}
		return "v_cust_p_hanal_no_x_salesrep";
		
	}

	/**
	 * Names the hanal view, which has the same definition as the no_x view. The name follows the
	 * current by-site setting.
	 */
	public static String getV_Cust_P_Hanal_SalesRep() {
		if(SystemConfiguration.isSalesRepAnalysisBySite()) {
			return "v_cust_p_hanal_salesrep_by_site";
		}
		return "v_cust_p_hanal_salesrep";
		
	}

	/**
	 * Names the only view built from the iodetail source, and the only one whose qty column is not
	 * fixed at 0.
	 */
	public static String getV_Cust_P_Sanal_SalesRep() {
		if(SystemConfiguration.isSalesRepAnalysisBySite()) {
			return "v_cust_p_sanal_salesrep_by_site";
		}
		return "v_cust_p_sanal_salesrep";
		
	}

	/**
	 * Names the xanal view, whose definition matches the two hanal views. The name follows the
	 * current by-site setting.
	 */
	public static String getV_Cust_P_Xanal_SalesRep() {
		if(SystemConfiguration.isSalesRepAnalysisBySite()) {
			return "v_cust_p_xanal_salesrep_by_site";
		}
		return "v_cust_p_xanal_salesrep";
		
	}

}
