package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.NominalConsolidationType;
import ie.galrirel.common.Period;
import ie.galrirel.common.task.IProgressMonitor;
import ie.torletec.hire.depreciation.FullyDepreciate;
import ie.torletec.hire.procedure.MonitoredProcess;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

/**
 * This class performs the Monthly Depreciation process.
 * It reduces the value of the individual asset item(s) and
 * creates the relevant nominal transactions.
 **/
public class ProcessDepreciate extends MonitoredProcess
{
    private String expenseNominal = null;
    private String accumDepnNominal = null;
    private CallableStatement asat;
    private NominalBatch nBatch;
    private AssetRegister assetRegister;

    public ProcessDepreciate()
    {
        super(true);
    }

    public ProcessDepreciate(Period aPeriod)
    {
        super(aPeriod);
    }

    public ProcessDepreciate(boolean displayResult)
    {
        this.displayResult = displayResult;
    }

    public void run(IProgressMonitor monitor)
    {
        monitor.changeMessage("Searching for Assets");

        List listAssetRegister = AssetRegister.getList();

        try
        {
            // Called with the period's last day before temp_pcost is read below, so the count and
            // item queries run after this procedure for the same date.
            asat = DBConnection.getConnection().prepareCall("{call asatdate(?)}");
            try
            {
                asat.setDate(1, new java.sql.Date(myPeriod.getLastDayofMonth().getTime()));
                asat.execute();
            }
            finally
            {
                asat.close();
            }
        }
        catch (SQLException sqlEx)
        {
            // A failure here happens before the transaction is started, so there is nothing to
            // roll back.
            throw new RuntimeException(sqlEx);
        }
        // With an empty asset register list no transaction is started, the monitor is never
        // started and nothing is written.
        if (listAssetRegister.size() > 0)
        {
            boolean success = false;
            String transDesc = "Depreciation";
            DBConnection.startTransaction(transDesc);
            // Set the as-at date on the plant register enquiry.
            ProcessPlantRegisterEnquiry aPRProcess = new ProcessPlantRegisterEnquiry();
            aPRProcess.setDate("as_at", myPeriod.getLastDayofMonth());
            try
            {
                // Get the number of asseets and setup the monitor to receive progress updates
                // Work out the number of items
                String pcostSQLcount = "select count(*) from temp_pcost PC, pdesc PD LEFT OUTER JOIN pdesc_ext as PDX on (PD.cod = PDX.pdesc)" +
                        " where PC.qty > 0 and PC.unit_cost > PC.unit_depn and PD.cod = PC.pdesc and PDX.auto_depreciate <> 0";
                // Only the first column is read, and a null count leaves rowCount at 0.
                ResultSet pcostRScount = Helper.executeQuery(pcostSQLcount);
                int rowCount = 0;
                while (pcostRScount.next())
                {
                    if (pcostRScount.getObject(1) != null)
                    {
                        rowCount = pcostRScount.getInt(1);
                    }
                }

                // Totalwork represents the total number of items that must be depreciated
                // progress represents each item that has been depreciated so far
                // workunit denotes the number of items to increase progress by (always 1)
                int totalWork = rowCount;
                int progress = 0;
                // Progress is advanced for every row fetched, including rows later skipped by date
                // or written-down value, so it can differ from the count of items actually
                // depreciated.
                monitor.taskStarted(transDesc, totalWork);
                monitor.setWorkDone(progress);
                int workUnit = 1;
                int i = 0;

                // looping through the Asset Register list
                for (Iterator iter = listAssetRegister.iterator(); iter.hasNext(); )
                {
                    assetRegister = (AssetRegister) iter.next();

                    // Non-capitalised registers get no batch, no history and no nominal entries,
                    // and they stay in the list.
                    if (assetRegister.isNonCapitalised())
                        continue;

                    //check whether depreciation already run for this period
                    if (isDepreciationAlreadyRun(assetRegister))
                    {
                        // One register already having type 4 history for this period stops the
                        // whole run. The return still passes through the finally block with
                        // success false, so work done for earlier registers is rolled back.
                        Helper.msgBoxI(Helper.getMasterFrame(),
                                "Depreciation already run for the current period",
                                "Depreciation Already Run");
                        return;
                    }

                    expenseNominal = assetRegister.getNominalDepnExp();
                    accumDepnNominal = assetRegister.getNominalAccumDepn();
                    // Create the nominal batch
                    nBatch = new NominalBatch("PR", "N", SystemInfo.getDepot().getCod());
                    nBatch.setDat(SystemInfo.getOperatingDate());
                    nBatch.setPeriod(myPeriod.getDate());
                    nBatch.setLocation(SystemInfo.getDepot().getCod());
                    nBatch.setStat("I");
                    nBatch.save();

                    // get the cost items of this asset register where depreciation is automatic,
                    // unit_cost > unit_depn (or unit_depn is not set)
                    // and a PDESC have to exist
                    String pcostSQL = "select PC.*, PD.typ as pd_type, PD.dep_months as pd_mths from temp_pcost PC, pdesc PD LEFT OUTER JOIN pdesc_ext as PDX on (PD.cod = PDX.pdesc)" +
                            " where PC.asset_reg = '" + assetRegister.getCod() + "' and PC.qty > 0 and (PC.unit_cost > PC.unit_depn or PC.unit_depn is null ) and PD.cod = PC.pdesc and PDX.auto_depreciate <> 0" +
                            " order by PC.pdesc, PC.reg";
                    ResultSet pcostRS = Helper.executeQuery(pcostSQL);

                    // for each of these items
                    while (pcostRS.next())
                    {
                        // Update the progress of the monitor, if requested
                        progress = progress + workUnit;
                        monitor.setWorkDone(progress);
                        // if last day of the month is earlier than the date then move to next record
                        if (myPeriod.getLastDayofMonth().compareTo(pcostRS.getDate("dat")) == -1)
                            continue;

                        // the current unit_depn
                        java.math.BigDecimal unit_depn = pcostRS.getBigDecimal("unit_depn");
                        // A null unit_depn is first stored as 0, because the later "unit_depn + x"
                        // update would leave a null column in SQL.
                        if (unit_depn == null)
                        {
                            unit_depn = java.math.BigDecimal.ZERO;
                            String updatePCostSQL2 = "update pcost  set unit_depn = 0  where ser = " + pcostRS.getInt("ser");
                            Helper.executeUpdate(updatePCostSQL2);
                        }

                        String pdesc = pcostRS.getString("pdesc");
                        String reg = pcostRS.getString("reg");
                        java.math.BigDecimal residualValue = getResidualValue(pdesc, reg);

                        // work out the WDV
                        java.math.BigDecimal unit_cost = pcostRS.getBigDecimal("unit_cost");
                        // The amount still to depreciate. For example, cost 1000, residual 100 and
                        // depreciation to date 850 give a WDV of 50.
                        BigDecimal thisWDV = unit_cost.subtract(residualValue).subtract(unit_depn);
                        // Check if the unit depn is = or > the WDV
                        if (thisWDV.compareTo(java.math.BigDecimal.ZERO) < 1)
                        {
                            continue; // If so move to next pcost item.
                        }

                        int qty = pcostRS.getInt("qty");
                        int pcost = pcostRS.getInt("ser");

                        java.math.BigDecimal currentDepn = new java.math.BigDecimal("0");

                        // work out the monthly depreciation from the depreciation months
                        java.math.BigDecimal currentMths = new BigDecimal("" + pcostRS.getShort("pd_mths"));
                        // When dep_months is 0, currentDepn stays 0, and history and nominal lines
                        // are still written for a zero amount.
                        if (!Helper.equalsZero(currentMths))
                        {
                            // Check if residual value is greater than cost. If so use the cost as residual value.
                            if (pcostRS.getBigDecimal("unit_cost").compareTo(residualValue) == -1)
                            {
                                residualValue = pcostRS.getBigDecimal("unit_cost");
                            }
                            // otherwise we divide by total dep : (cost - residual)/dep_mths
                            currentDepn = (pcostRS.getBigDecimal("unit_cost").subtract(residualValue)).divide(currentMths, 4);

                        }

                        // check the dep against the WDV and if it's > use that: ie dep is the smaller or the two
                        if (thisWDV.compareTo(currentDepn) == -1)
                        {
                            currentDepn = thisWDV;
                        }

                        // add this value to the current unit depn of the pcost
                        String updatePCostSQL = "update pcost  set unit_depn = pcost.unit_depn + "
                                + currentDepn + " where ser = " + pcostRS.getInt("ser");
                        Helper.executeUpdate(updatePCostSQL);

                        String assetReg = pcostRS.getString("asset_reg");
                        String typ = pcostRS.getString("pd_type");


                        // we need to record the current location of the item, and this is different depending on whether
                        // it's a multiple or a single
                        // multiples are not on hire so their location will be the base depot, ie 1
                        short location = 1;
                        if (typ.equals("S"))
                        {
                            try
                            {
                                // there is a location infield on the single item
                                if (reg != null)
                                {
                                    // The values are trimmed only for this lookup;
                                    // getResidualValue above used the untrimmed values.
                                    reg = reg.trim();
                                }
                                if (pdesc != null)
                                {
                                    pdesc = pdesc.trim();
                                }

                                location = SingleItem.findbyRegPdescCod(assetReg, pdesc, reg).getLocation();

                                // A single item with location 0 is treated as being at the base
                                // depot.
                                if (location == 0)
                                {
                                    location = 1; // base depot
                                }

                            }
                            catch (JDataNotFoundException jerr)
                            {
                                location = 1; // base depot
                            }
                        }

                        // i counts only items that reach this point, so it can end below
                        // totalWork.
                        monitor.changeMessage("Depreciating " + (++i) + " of " + totalWork + " Item: " + pdesc + "/" + reg);

                        // phistory
                        createPHistory(pdesc, reg, assetReg, currentDepn, qty, new Short(location), myPeriod, pcost);
                        // multiply the depn by qty
                        java.math.BigDecimal depnCharge = currentDepn.multiply(new BigDecimal(qty));
                        // nonimal trans
                        createNominalDepn(
                                Depot.findbyPK(location).getCostCentre()
                                , depnCharge
                                , new Short(location)
                                , pdesc
                                , reg
                        );

                        // check to see if a cancellation has been requested
                        if (monitor.isCancelled())
                        {
                            // Caught below with success still false, so the whole run is rolled
                            // back.
                            throw new CancelException();
                        }
                    }


                    // final step for each AR
                    nBatch.CompleteBatch();
                    // Removes processed registers from the list returned by getList.
                    iter.remove();
                }

                // Runs inside the same transaction, only after every register has been processed.
                FullyDepreciate.convertFullDepreciationHistoryRowToNormalDepreciationHistoryRow(myPeriod);
                success = true;
            }
            catch (DepreciationException exc)
            {
                throw new ie.galrirel.common.ApplicationException(exc.getMessage());
            }
            catch (SQLException t)
            {
                throw new RuntimeException(t);
            }
            catch (JDataUserException ex)
            {
                throw new RuntimeException(ex);
            }
            catch (CancelException e)
            {
                // Do nothing
            }
            catch (final java.lang.Throwable finalThrowable)
            {
                // Report the failure on the event dispatch thread.
                javax.swing.SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        throw new JDataRuntimeException("Could not complete process: " +
                                finalThrowable.getClass().getName() + " " +
                                finalThrowable.getMessage(), finalThrowable);
                    }
                });
            }
            finally
            {
                // The single commit or rollback for all registers, history, pcost updates and
                // batches in this run.
                DBConnection.commitOrRollback(transDesc, success);
                monitor.taskFinished();
            }
        }
    }

    private java.math.BigDecimal getResidualValue(String pdesc, String reg)
    {
        // A null reg means a multiple, whose residual value is looked up by pdesc alone.
        if (reg != null)
        {
            SingleItem singleItem = getSingleItem(pdesc, reg);
            return singleItem.getResidualValue();
        }
        else
        {
            return SingleItem.getResidualValueForMultiple(pdesc);
        }
    }

    /**
     * Returns a new, empty SingleItem instead of null when none is found, so the residual comes
     * from that empty item.
     */
    private SingleItem getSingleItem(String pdesc, String reg)
    {
        SingleItem item = new SingleItem();
        try
        {
            item = SingleItem.findbyPdescCod(pdesc, reg);
        }
        catch (JDataNotFoundException e)
        {
            /* Do Nothing */
        }
        return item;
    }

    private void createPHistory(String pdesc, String reg, String assetRegister,
                                BigDecimal unit_depn, Integer qty, Short location,
                                Period myPeriod, int pcost)
            throws JDataUserException
    {
        PlantHistory pHist = new PlantHistory();
        pHist.setPdesc(pdesc);
        pHist.setReg(reg);
        pHist.setAssetReg(assetRegister);
        pHist.setQty(qty);
        pHist.setDat(SystemInfo.getOperatingDate());
        pHist.setTyp((short) 4);
        pHist.setLocation(location);
        pHist.setUnitDepn(unit_depn);
        pHist.setNominalPeriod(myPeriod.getDate());
        pHist.setSalesPeriod(myPeriod.getDate());
        pHist.setPcost(pcost);
        pHist.save();
    }

    /**
     * Writes the two legs of the entry with equal and opposite amounts: the expense nominal is
     * debited with w_depn and the accumulated depreciation nominal gets its negation. Both go into
     * nBatch unconsolidated.
     */
    private void createNominalDepn(
            String costCentre,
            BigDecimal w_depn,
            Short location,
            String pdesc,
            String reg)
            throws JDataUserException
    {
        // Build the new nominal transaction
        ie.galrirel.accounts.nominal.NominalTransaction newTrans = new ie.galrirel.accounts.nominal.NominalTransaction();
        newTrans.setCod(expenseNominal);
        newTrans.setCc(costCentre);
        newTrans.setDat(SystemInfo.getOperatingDate());
        newTrans.setSource(nBatch.getSource());
        newTrans.setBatch(nBatch.getBatchNumber());
        newTrans.setAmount(w_depn);
        newTrans.setDescription("Monthly Depreciation");
        newTrans.setAccrual("N");
        newTrans.setTmp("Y");
        newTrans.setLocation(location);
        newTrans.setCleared("Y");
        newTrans.setRef(pdesc + "/" + reg);

        // Add the new nominal transaction to the nominal batch by passing it to the NominalBatch class
        nBatch.addTxs(newTrans, NominalConsolidationType.NO_CONSOLIDATION);

        // Build another new nominal transaction, this time for the second part of the depreciation entry
        ie.galrirel.accounts.nominal.NominalTransaction nltrans = new ie.galrirel.accounts.nominal.NominalTransaction();
        nltrans.setCod(accumDepnNominal);
        nltrans.setAmount(w_depn.negate());
        nltrans.setDat(SystemInfo.getOperatingDate());
        nltrans.setSource(nBatch.getSource());
        nltrans.setBatch(nBatch.getBatchNumber());
        nltrans.setDescription("Monthly Depreciation");
        nltrans.setAccrual("N");
        nltrans.setTmp("Y");
        nltrans.setLocation(location);
        nltrans.setCleared("Y");
        nltrans.setRef(pdesc + "/" + reg);
        // Add the transaction to the batch
        nBatch.addTxs(nltrans, NominalConsolidationType.NO_CONSOLIDATION);
    }

    /**
     * @return the assetRegister
     */
    public AssetRegister getAssetRegister()
    {
        return assetRegister;
    }

    /**
     * @param assetRegister the assetRegister to set
     */
    public void setAssetRegister(AssetRegister assetRegister)
    {
        this.assetRegister = assetRegister;
    }

    /**
     * Checks if depreciation is already run for this the period
     */
    private boolean isDepreciationAlreadyRun(AssetRegister assetRegister)
            throws DepreciationException
    {
        try
        {
            return runDepreciationAlreadyRunQuery(assetRegister);
        }
        catch (SQLException exc)
        {
            throw new RuntimeException("Unable to check if depreciation already run for this period", exc);
        }
    }

    /**
     * Runs the query to see if depreciation already run
     *
     * @throws SQLException if a database error occurs
     */
    private boolean runDepreciationAlreadyRunQuery(AssetRegister assetRegister)
            throws SQLException
    {
        String checkSQL = constructSQLQuery(assetRegister);

        ResultSet checkRS = Helper.executeQuery(checkSQL);
        // A count query always returns exactly one row.
        checkRS.next();
        return checkRS.getInt("cnt") != 0;
    }

    /**
     * Returns the SQL query used to determine if depreciation is already run.
     * <p>The SQL clause is
     * <pre>
     *     Select count(*) as cnt from phistory where typ = 4 and sales_period = ?
     * </pre>
     */
    private String constructSQLQuery(AssetRegister assetRegister)
    {
        String sql = "Select count(*) as cnt from phistory " +
                " where typ = 4" +
                " and sales_period = '" + myPeriod.dbformat() + "'";
        // With a null register, the check covers every register for the period.
        if (assetRegister != null)
        {
            sql += " and asset_reg = '" + assetRegister.getCod() + "'";
        }
        return sql;
    }

    private static class DepreciationException extends Exception
    {
        private DepreciationException(String message, Throwable cause)
        {
            super(message, cause);
        }

        private DepreciationException(String message)
        {
            super(message);
        }
    }
}
