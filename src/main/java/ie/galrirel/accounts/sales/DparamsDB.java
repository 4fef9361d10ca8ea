package ie.galrirel.accounts.sales;

/** The sales ledger parameters, as the invoicing code names them (the same as Dparams). */
public class DparamsDB extends Dparams
{
}
