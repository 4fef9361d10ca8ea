package ie.galrirel.accounts.nominal;

/**
 * Tells NominalBatch.addTxs whether a transaction is kept as it is or added into one line per
 * nominal account and cost centre.
 */
public enum NominalConsolidationType
{
	NO_CONSOLIDATION, BY_NOMINAL_AND_COST_CENTRE
}
