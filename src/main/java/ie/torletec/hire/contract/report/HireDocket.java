/*
 * Builds the row data for printing one rental document into a table model. The constructor keys an
 * Hmhead by location, document type and number, loads two SystemConfiguration records and runs
 * build(); callers then read the result through getModel(). build() fills one shared 52-slot row
 * array with header, customer, contract and footer values. It then adds one row per rental line,
 * sale line and disposal, and finally one row per non-empty line note. Between rows it overwrites
 * the line slots, while the header slots set first repeat on every row. Contract line prices and
 * notes come from five statements prepared once per class load on one DBConnection connection and
 * shared by every instance.
 */
package ie.torletec.hire.contract.report;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.PtSerial;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.Cdisposal;
import ie.torletec.hire.Chdetail;
import ie.torletec.hire.Chead;
import ie.torletec.hire.Codetail;
import ie.torletec.hire.Hmdetail;
import ie.torletec.hire.Hmdisposal;
import ie.torletec.hire.Hmhead;
import ie.torletec.hire.Hmsales;
import ie.torletec.hire.PlantDesc;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Class to display Rental Documents
 */

public class HireDocket 
{

	private static final Logger log = Logger.getLogger(HireDocket.class);
	
	/**
	 * Map keys under which the constructor stores the parts of the Hmhead primary key.
	 */
	private static final String LOCATION = "location";
	private static final String DOC_TYPE = "doc_type";
	private static final String DOC_NUMBER = "doc_number";
	/**
	 * Finds the contract rental line matching a hire line's plant code, contract line, contract
	 * and contract location; build() reads only the first row.
	 */
	private static final String sql = "select * from chdetail where pdesc=? and lin=? and contract=? and location=?";
	/**
	 * Lists the document's hmdetail rows with plant description and message rows left-joined, by
	 * document number, type and location; build() reads only the notes column, to add note rows.
	 */
	private static final String sql2 = 
		"select * from hmdetail as c left outer join pdesc as b on (c.pdesc = b.cod) left outer join pmsg as d on (b.msg_typ = d.msg_typ) where c.doc_number=? and c.doc_type=? and c.location=?";
	/**
	 * Same lookup as sql but for sale contract lines, matched by product code.
	 */
	private static final String sqlCodetail = "select * from codetail where product=? and lin=? and contract=? and location=?";
	/**
	 * Same lookup for disposal contract lines, matched by plant code.
	 */
	private static final String sqlCdisposal = "select * from cdisposal where pdesc=? and lin=? and contract=? and location=?";
	/**
	 * Lists the doc type 1 and 3 lines for one contract line, newest first; used to find the start
	 * of an amended departure.
	 */
	private static final String sqlHmdetailStart = "select * from hmdetail where contract_location = ? "
			+ "  and contract = ? "
			+ " and contract_line = ? "
			+ " and doc_type in (1,3) "
			+ " order by dat desc, tim desc ";
	
	private Collection data = new ArrayList();
	/**
	 * One row reused for every row added to the model and, being static, shared by all instances.
	 * A slot keeps its last value until it is overwritten, which is why build() resets line slots
	 * between sections. Slot 28 holds the row kind: 1 for rental lines, 2 for sales and disposals,
	 * 4 for notes.
	 */
	private static final Object[] ROW = new Object[52];

	
	/**
	 * Document key given to the constructor; the note query at the end of build() binds these
	 * fields rather than values from the loaded header.
	 */
	private int location = 0;
	private int type     = 0;
	private int number   = 0;
	
	
    /**
     * Report Model
     */
    private DCSTableModel model = HireDocketFactory.createModel();


	
	/**
	 * Primary key for Hmhead.findbyPK: location and doc type are boxed as Short, number as
	 * Integer.
	 */
	private HashMap hmheadKey = new HashMap();
	
	/**
	 * rates.getSet() decides, together with the stationary type, whether rental line prices are
	 * printed.
	 */
	private SystemConfiguration rates = null;
	private SystemConfiguration vat   = null;
	
	/**
	 * Prepared once in the static block and reused by every build(); each use binds all of its
	 * parameters again before executing.
	 */
	private static PreparedStatement  statement = null;
	private static PreparedStatement  noteStatement = null;
	private static PreparedStatement  codetailStatement = null;
	private static PreparedStatement  cdisposalStatement = null;
	private static PreparedStatement  hmdetailStatement  = null;
	
	/**
	 * Runs at class load; a SQLException is rethrown as WrappedException, which surfaces as
	 * ExceptionInInitializerError on first use of the class.
	 */
	static
	{
		try {
			Connection c = DBConnection.getConnection();
			statement    = c.prepareStatement(sql);
			noteStatement = c.prepareStatement(sql2);
			codetailStatement  = c.prepareStatement(sqlCodetail);
			cdisposalStatement = c.prepareStatement(sqlCdisposal); 
			hmdetailStatement  = c.prepareStatement(sqlHmdetailStart);


		} catch (SQLException sql) {
			throw new WrappedException(sql);
		}
	}
	
	
	
    /**
     * Constructor
     * 
     * @param location
     * @param type
     * @param number
     */
    public HireDocket(int location, int type, int number) 
    {
        super();

        this.location = location;
        this.type     = type;
        this.number   = number;
        
        log.info("running HireDocket build");

        // location and type are narrowed to short before boxing, so values above 32767 would wrap.
        hmheadKey.put(LOCATION, (short)location);
        hmheadKey.put(DOC_TYPE, (short)type);
        hmheadKey.put(DOC_NUMBER, number);
        
        // Loaded before build(), which reads rates for every rental line.
        rates  = SystemConfiguration.findbyPK(37);
        vat    = SystemConfiguration.findbyPK(79);

        // The whole model is filled during construction, so getModel() needs no further call.
        build();
    }
    
    
    /**
     * Returns the model already filled by the constructor's call to build().
     */
    public DCSTableModel getModel()
    {
    	return model;
    }
    
	
	/**
	 * Fills the model in a fixed order: header and footer slots, then rental rows, sale rows,
	 * disposal rows and note rows; it is called only from the constructor.
	 */
	private void build() 
	{
		// The header's rental lines, sale lines and disposals drive the three row loops below.
		Hmhead head = Hmhead.findbyPK(hmheadKey);
		
		List<Hmdetail> details = head.getRentalLines();
		List<Hmsales>  sales = head.getSaleLines();
		List<Hmdisposal>  disposals = head.getDisposals();
		
		// The contract number comes from the first rental line, or from the first sale line when
		// there are no rental lines or that number is 0; disposals are not consulted.
		int contractLocation = 0;
		int contractNumber = 0;
		if (details != null && details.size() > 0)
		{
			Hmdetail line = details.get(0);
			contractNumber = line.getContract();
			contractLocation = line.getContractLine();
		}
		if (contractNumber == 0 && sales.size() > 0)
		{
			Hmsales line = sales.get(0);
			contractNumber = line.getContract();
			contractLocation = line.getContractLine();
		}
		
		// Looked up by header depot and that number; when none is found, contract stays null and
		// the else branch clears every contract slot.
		Chead contract = null;
		try 
		{
			contract = Chead.findbyLocationContract(head.getDepot(), contractNumber);
		}
		catch (JDataNotFoundException ex)
		{
		}
		int site = 0;
		if (contract != null)
		{
			int manualRef = contract.getManualRef();
			
			// A zero manual reference, a zero deposit and a non-positive site are stored as null
			// in slots 9, 27 and 25.
			if (manualRef == 0)
			{
				ROW[9] = null;
			}
			else
			{
				ROW[9] = manualRef;
			}
	
			
			BigDecimal deposit = contract.getDeposit();
			// compareTo ignores scale, so a deposit of 0.00 also becomes null here.
			if (deposit.compareTo(BigDecimal.ZERO) == 0)
				deposit = null;
			ROW[27] = deposit;
			
	
			
			site = contract.getSite();
			if (site > 0)
			{
				ROW[25] = site;
			}
			else
			{
				ROW[25] = null;
			}
	
			
			String orderNo = contract.getOrderNo();
			if (orderNo != null && !orderNo.isEmpty())
			{
				ROW[40] = orderNo;
			}
			else
			{
				ROW[40] = null;
			}
			ROW[48]	= contract.getDate();
			ROW[49]	= contract.getTim();
			
			
			String siteName = null;
			// The site name needs the contract's depot, customer and site; a missing site row
			// leaves slot 26 null.
			if (site > 0)
			{
				try 
				{
					siteName = CustomerSite.findbyDepotCustSite((short) contract.getDepot(), contract.getCust(), (short) site)
							.getName();
				}
				catch (JDataNotFoundException ex)
				{
				}
			}
			ROW[26] = siteName;
		}
		else
		{
			ROW[9] = null;
			ROW[27] = null;
			ROW[25] = null;
			ROW[40] = null;
			ROW[48] = null;
			ROW[49] = null;
			ROW[26] = null;
		}
		
		
		
		
		if (head != null)
		{
			ROW[10] = head.getDepot();
			
			// Slot 0 describes the constructor's type argument, while slot 1 holds the header's
			// own doc type.
			ROW[0] = Hmhead.getTypeDescription(type);
			ROW[1] = head.getDocType();
			ROW[2] = head.getDocNumber();
			ROW[3] = head.getDat();
			ROW[4] = head.getTim();
		}

		String locationName = "";
		short location = head.getLocation();
		// Location 0 and a depot that is not found both give an empty name.
		if (location == 0)
		{
			locationName = "";
		}
		else
		{
			try {
				locationName = Depot.findbyPK(head.getLocation()).getName();
			} catch (JDataNotFoundException ex) {
			}
		}
		
		ROW[5] = location;
		ROW[6] = locationName;
		
		short operator = head.getOperator();
		String operatorName = "";
		if (operator == 0)
		{
			operatorName = "";
		}
		else
		{
			try {
				operatorName = Operator.findbyPK(operator).getUsername();
			} catch (JDataNotFoundException ex) {
			}
		}
		
		ROW[7] = (int)operator;
		ROW[8] = operatorName;
		
		Customer customer = null;
		try {
			customer = Customer.findbyLocationCust(head.getDepot(), head.getCust());
		} catch (JDataNotFoundException ex) {
		}
		if (customer != null)
		{
			String asterix = "";
			// Only stationary type 0 marks cash customers, e.g. customer code C100 becomes *C100.
			switch (SystemConfiguration.getStationaryType()) 
			{
			case 0:
				if (customer.isCashCustomer())
					asterix = "*";
				break;
			default:
				asterix = "";
				break;
			}
			ROW[11] = asterix + customer.getCod();
			ROW[12] = customer.getNam();
			ROW[13] = customer.getAdd1();
			ROW[14] = customer.getAdd2();
			ROW[15] = customer.getAdd3();
			ROW[16] = customer.getAdd4();
		}
		else
		{
			ROW[11] = "";
			ROW[12] = "";
			ROW[13] = "";
			ROW[14] = "";
			ROW[15] = "";
			ROW[16] = "";
		}
		
		if (head != null)
		{
			String headerNote = head.getNoteText();
			if (headerNote == null)
				headerNote = "";
			ROW[17] = headerNote;
			ROW[18] = head.getRequested();
			ROW[19] = head.getPromised();
			ROW[20] = head.getCompleted();
			Integer invoiced = head.getInvoiced();
			ROW[21] = invoiced;
			// The driver is looked up even when it is 0; a missing operator leaves slot 23 null
			// rather than empty.
			short driver = (short)head.getDriver();
			String driverName = null;
			
			try {
				driverName = Operator.findbyPK(driver).getUsername();
			} catch (JDataNotFoundException ex) {
			}
			
			ROW[22] = driver;
			ROW[23] = driverName;
			
			int status = head.getStatus();
			// A non-positive status is stored as null.
			if (status > 0)
			{
				ROW[24] = status;
			}
			else
			{
				ROW[24] = null;
			}
		}
		
		
		//
		//Footer
		BigDecimal contractDeposit = contract != null ? contract.getDeposit() : BigDecimal.ZERO;
		int docType = new Short(head.getDocType()).intValue();
		// Slot 47 holds the footer text. It is chosen by stationary type and, in most branches, by
		// whether the document is doc type 1. Deposits print rounded half-up to two places, e.g.
		// 150.5 prints as 150.50.
		switch (SystemConfiguration.getStationaryType())
		{
	        case 1:
		        if (docType == 1)
				{
					ROW[47] = 
						  "Signed for and on behalf of  ............................ "
						+ "Deposit: " + contractDeposit.setScale(2, BigDecimal.ROUND_HALF_UP) 
						+ " Received By :";
				}
				else
				{
					ROW[47] = 
						  "Signed for and on behalf of  ............................";
				}
	        	break;
	        case 2:
		        ROW[47] = 
					  "Signed for and on behalf of  ............................ "
					+ "Deposit: " + contractDeposit.setScale(2, BigDecimal.ROUND_HALF_UP) 
					+ " Received By :";
	        	break;
	        case 3:
	        	if (docType == 1)
				{
					ROW[47] = 
						  "Signed for and on behalf of  ............................ "
						+ "Deposit: " + contractDeposit.setScale(2, BigDecimal.ROUND_HALF_UP) 
						+ " Received By :";
				}
	        	else
	        	{
					ROW[47] = 
						  "Signed for and on behalf of  ............................";
	        	}
	        	break;
	        case 4:
	        	if (docType == 1)
				{
					ROW[47] = 
						  "Signed for and on behalf of  ............................ "
						+ "Deposit: " + contractDeposit.setScale(2, BigDecimal.ROUND_HALF_UP) 
						+ " Received By :";
				}
	        	else
	        	{
					ROW[47] = 
						  "Signed for and on behalf of  ............................";
	        	}
	        	break;
	        // Case 7 continues into case 6, and case 6's identical test decides the final text.
	        case 7:
	        	if (docType == 1 && !contractDeposit.equals(BigDecimal.ZERO))
				{
					ROW[47] = 
						  "Deposit: " + contractDeposit.setScale(2, BigDecimal.ROUND_HALF_UP) 
						+ "\nReceived By :       _________________________";
				}
	        	else
	        	{
					ROW[47] = "";
	        	}
	        	// falls through
	        case 6:
	        	// equals also compares scale, so a deposit of 0.00 is not equal to ZERO and still
	        	// prints as Deposit: 0.00.
	        	if (docType == 1 && !contractDeposit.equals(BigDecimal.ZERO))
				{
					ROW[47] = 
						  "Deposit: " + contractDeposit.setScale(2, BigDecimal.ROUND_HALF_UP) 
						+ "\nReceived By :       _________________________";
				}
	        	else
	        	{
					ROW[47] = "";
	        	}
	        	break;
	        case 5:
	        	if (docType == 1)
				{
					ROW[47] = 
						  "Signed for and on behalf of  ............................ "
						+ "Deposit: " + contractDeposit.setScale(2, BigDecimal.ROUND_HALF_UP) 
						+ " Received By :";
				}
	        	else
	        	{
					ROW[47] = 
						  "Signed for and on behalf of  ............................";
	        	}
	        	break;
	        // Without a contract, the unscaled zero prints as Deposit: 0; with a contract, the
	        // deposit is rounded, e.g. Deposit: 150.50.
	        case 0:
	        	if (docType == 1)
				{
					BigDecimal deposit = BigDecimal.ZERO;

					if (contract != null)
					{
						deposit = contract.getDeposit();
						if (deposit == null)
							deposit = BigDecimal.ZERO;
						
						deposit = deposit.setScale(2, BigDecimal.ROUND_HALF_UP);
					}
					ROW[47] = 
						  "Deposit: " + deposit 
						+ " Received By :       _________________________\n"
						+ "Print Name : _____________________________________";
				}
				else
				{
					ROW[47] = "";
				}
	        	break;
	        default:
	        	ROW[47] = 
					  "Signed for and on behalf of  ............................";
			}
		
		
		
		// Row kind 1 marks the rental line rows added below.
		ROW[28] = 1;
		
		
		for (Hmdetail detail : details)
		{
			ROW[29] = detail.getContractLocation();
			ROW[30] = detail.getContract();
			ROW[31] = detail.getContractLine();
			ROW[32] = detail.getQty();
			ROW[33] = detail.getDayes();
			ROW[34] = detail.getTotalDays();
			ROW[35] = detail.getPdesc() + "/" + detail.getReg();
			
			// Stays Not Found when the plant code has no description.
			String description = "Not Found";
			try 
			{
				description = PlantDesc.getDescription(detail.getPdesc());
			} 
			catch (JDataNotFoundException ex) 
			{
				//Not everything has a plant.pdesc 
			}
			
			ROW[36] = description;
			String wString = null;
			Chdetail contractLine = null;
			try 
			{
				// Only the first matching contract line is kept; if there is none, contractLine
				// stays null and no rate text is produced for this line.
				statement.setString(1, detail.getPdesc());
				statement.setInt(2, detail.getContractLine());
				statement.setInt(3, detail.getContract());
				statement.setInt(4, detail.getContractLocation());

				ResultSet results = statement.executeQuery();
				if (results.next()) 
				{
					contractLine = (Chdetail) Chdetail.getET().generateBOfromRS(results);
				}
			} 
			catch (SQLException ex) 
			{
				throw new WrappedException(ex);
			}
			int hireLineDocType = new Short(detail.getDocType()).intValue();
			// Cleared for each line because ROW still carries the previous line's values.
			ROW[41] = null;
			ROW[42] = null;
			ROW[50] = null;
			ROW[51] = null;
			ROW[43] = "";
			ROW[44] = "";
			//Stick in departure date if available for dep lines
			switch (hireLineDocType)
			{
				// Doc type 2 puts this line's date and time in slots 42 and 51. It puts the oldest
				// earlier doc type 1 or 3 line for the same contract line in slots 41 and 50; with
				// no such line, those two stay null.
				case 2:
					ROW[42] = detail.getDat();
					ROW[51] = detail.getTim();
					//Find any previous departure line for this line as that will be the start
					//date - this departure is an amended departure
					try 
					{
						hmdetailStatement.setInt( 1, new Short(detail.getContractLocation()).intValue());
						hmdetailStatement.setInt( 2, detail.getContract());
						hmdetailStatement.setInt( 3, new Short(detail.getContractLine()).intValue());
						
						ResultSet startRS = hmdetailStatement.executeQuery();
						
						// Every matching row overwrites slots 41 and 50, so the last row returned
						// supplies the start date and time. The query orders newest first, so that is the earliest.
						while (startRS.next()) 
						{
							ROW[41] = startRS.getDate("dat");
							ROW[50] = startRS.getTime("tim");
						}	
					}
					catch (SQLException serr)
					{
						throw new WrappedException(serr);
					}
		                	            
		            break;
				default:
					break;
			}
			
			// Prices are considered only when rates has a non-zero set value and both the customer
			// and its account type are known.
			if (rates.getSet() != 0 && customer != null 
					&& customer.getAccountType() != null && rates != null)
			{

				boolean showRates = false;

				// Types 1, 4 and 5 never show rates; type 0 and unlisted types show them for
				// account type C or set value 2. Type 2 shows them for set 1, and type 3 for set 1
				// on doc type 1 lines only.
				switch (SystemConfiguration.getStationaryType()) 
				{
					case 0:
						if (customer.getAccountType().equals("C") || rates.getSet() == 2)
						{
							showRates = true;
						}
						break;
					case 1:
						showRates = false;
						break;
	            	
					case 2:
						// Type 2 also writes the line's own date into slot 41 when the contract
						// line or its from-date is missing, replacing any departure start found
						// above.
						if (contractLine == null || contractLine.isnullDateFrom())
						{
							ROW[41] = detail.getDat();
						}
						if (rates.getSet() == 1)
						{

							//Only show rates if using sets
							showRates = true;
						}
						break;	

					case 3:

						if (rates.getSet() == 1)
						{
							//Only show rates if using sets and original line
							if (new Short(detail.getDocType()).intValue() == 1)  
							{
								showRates = true;
							}
						}
						break;
						
					case 4:
						showRates = false;
						break;

					case 5:
						showRates = false;
						break;

					
					default:
						
						if (customer.getAccountType().equals("C") || rates.getSet() == 2)
						{
							showRates = true;
						}
						break;
				}
				
				//Stick in ISSUED or RETURNED for manual lines
				switch (SystemConfiguration.getStationaryType()) 
				{
					// Doc type 4 lines show Returned for a negative quantity and Issued otherwise,
					// e.g. -2 gives Returned and 0 gives Issued.
					case 0: // put in issued/returned for manualy entered lines depending upon quantity
						if (hireLineDocType == 4)
						{
							if (detail.getQty() < 0)
							{
								ROW[44] = "Returned";
							}
							else
							{
								ROW[44] = "Issued";
							}
						}
						else
						{
							ROW[44] = "";
						}
						break;		
						
					case 3: // put in issued/returned for manualy entered lines depending upon quantity

						if (hireLineDocType == 4)
						{
							if (detail.getQty() < 0)
							{
								ROW[44] = "Returned";
							}
							else
							{
								ROW[44] = "Issued";
							}
						}
						else
						{
							ROW[44] = "";
						}
						break;		
					default:
		            	ROW[44] = "";
		            	break;
				}

				
				if (showRates)
				{
					String chargePeriod = "";
					int chargeVatCode = 0;
					BigDecimal wRate 	= BigDecimal.ZERO;
					String wPer = "";
					BigDecimal gRate = BigDecimal.ZERO;
					BigDecimal dayRate = BigDecimal.valueOf(0);
					BigDecimal ieRate = BigDecimal.valueOf(0);
					
					if (contractLine != null)
					{

						chargePeriod = contractLine.getChargePeriod();
						// Charge period D, W or H picks the day, week or hour rate; any other
						// value leaves a zero rate and an empty period.
						if (chargePeriod.equals("D"))
						{
							wRate 	= contractLine.getDay1();
							wPer = "day ";
						}
						else if (chargePeriod.equals("W"))
						{
							wRate 	= contractLine.getWeek();
							wPer = "week";
						}
						else if (chargePeriod.equals("H"))
						{
							wRate 	= contractLine.getHr();
							wPer = "hour";
						}

						// This local vat shadows the field of the same name.
						Vat vat = Vat.findbyPK(contractLine.getVcode());
						
						BigDecimal vRate = vat.getRate();
						// VAT is the rate times the percentage over 100, rounded half-up to two
						// places: 50.00 at 23 gives 1150.00 / 100 = 11.50. Dividing by 100 always
						// gives a terminating decimal, so the unscaled divide does not throw.
						gRate = (wRate.multiply(vRate)).divide(BigDecimal.valueOf(100)).setScale(2,BigDecimal.ROUND_HALF_UP);
						
						if (SystemConfiguration.isVatIncPricesOnContractsShown()) 
						{
							// With VAT-inclusive display, the example rate becomes 61.50.
							wRate = wRate.add(gRate);
						}	

						// For the example this gives EU61.50 per week, with a leading space.
						wString = " EU" + wRate + " per " + wPer;

						switch(SystemConfiguration.getStationaryType())
			            {
				            case 0:
				            	ROW[43] = " EU" + wRate + " per " + wPer;;
				            	break;
				            case 3:
				            
				            	// Type 3 shows rate text only on doc type 1 lines, e.g. @ 50.00
				            	// per week plus VAT @ 23.00% when VAT-inclusive display is off.
				            	if (hireLineDocType == 1)
				            	{
				            		ROW[43] = " @ " + wRate + " per " + wPer + " plus VAT @ " + vat.getRate().setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "%";
				            	}
				            	else
				            	{
				            		ROW[43] = "";
				            	}	            	
				            	break;
				            default:
				            	ROW[43] = wString;
						}
					}
				}
			}
			
			int note = detail.getNotes();
			// Slot 38 gets the note trimmed, while the description gets it untrimmed after a blank
			// line.
			String detailNote = NoteDB.GetNote(note);

			log.info("Line note: " + detailNote);
			
			if (detailNote == null)
			{
				ROW[38] = "";
			}
			else
			{
				ROW[38] = detailNote.trim();
			}
				
			if (detailNote != null && !detailNote.isEmpty())
			{					
				description = description + "\n\n" + detailNote + "\n";					
			}

			ROW[39] = BigDecimal.ZERO;
			// Rewritten last so slot 36 carries the description with the note appended.
			ROW[36] = description;
			

		    model.addDataRow(ROW);
		}
		
		
		
		
		
		// Clears the line-only slots and switches the row kind to 2 before the sale lines; slots
		// 33 and 34 are set to null for each sale row.
		ROW[43] = "";
		
		ROW[44] = "";
		
		ROW[45] = "";
		
		ROW[46] = "";
		
		ROW[41] = null;
		ROW[42] = null;
		ROW[50] = null;
		ROW[51] = null;
		
		ROW[28] = 2;
		
		for (Hmsales detail : sales)
		{
			
			BigDecimal type2grate = BigDecimal.ZERO;						
			
			Codetail contractLine = null;
			try 
			{
			    codetailStatement.setString(1, detail.getProduct());
			    codetailStatement.setInt(   2, detail.getContractLine());
			    codetailStatement.setInt(   3, detail.getContract());
			    codetailStatement.setInt(   4, detail.getContractLocation());

			    ResultSet results = codetailStatement.executeQuery();
			    if (results.next()) 
			    {
			    	contractLine = (Codetail) Codetail.getET().generateBOfromRS(results);
			    }
			} 
			catch (SQLException ex) 
			{
			    throw new WrappedException(ex);
			}
			
			
			ROW[29] = detail.getContractLocation();
			ROW[30] = detail.getContract();
			ROW[31] = detail.getContractLine();
			ROW[32] = detail.getQty().intValue();
			ROW[33] = null;
			ROW[34] = null;
			ROW[35] = detail.getProduct();
			
			StringBuffer description = new StringBuffer();
			Product product = null;
			try 
			{
				// A missing product leaves the description empty; the note and serials are still
				// appended.
				product = Product.findbyCod(detail.getProduct());
				description.append(product.getDescription());
			} 
			catch (JDataNotFoundException ex) 
			{
				//Not everything has a product
			}
			
			ROW[37] = null;
			
			
			String note = detail.getNoteText();


			if (note != null)
			{
				description.append("\n" + note);	
			}
			
			
			// Serial numbers are appended separated by spaces, e.g. Serial : A1 B2 with a trailing
			// space.
			List<PtSerial> serials = null;
			try {
				serials = PtSerial.listPTSerialsForContract(detail.getLocation(), detail.getContract(), detail.getContractLine());				
			} catch (JDataNotFoundException ex) {
			}
			
			if (serials != null && serials.size() > 0)
			{
				description.append("\nSerial : ");
				for (PtSerial serial : serials)
				{
					description.append(serial.getSerialNo() + " ");
				}
			}
			
			
			ROW[38] = ""; //Only line notes needed here
			ROW[39] = BigDecimal.ZERO;
			ROW[36] = description.toString();

			
			
			if (contractLine != null)
			{				
				// The sale price is rounded first and VAT is computed from the rounded value:
				// 10.00 at 23 gives 2.30 VAT, and with VAT-inclusive display the text is @
				// 12.30EU each.
				BigDecimal unitSellPrice = contractLine.getUnitSell().setScale(2, BigDecimal.ROUND_HALF_UP);
				
				Vat type2vat = Vat.findbyPK(new Integer( contractLine.getVcode()).shortValue());
				
				BigDecimal type2vRate = type2vat.getRate();
				
				type2grate = (unitSellPrice.multiply(type2vRate)).divide(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_HALF_UP);
				if (SystemConfiguration.isVatIncPricesOnContractsShown()) 
				{
					unitSellPrice = unitSellPrice.add(type2grate);
				}
				
				// Every stationary type produces the same text here.
				switch (SystemConfiguration.getStationaryType()) 
				{
					case 0:
						ROW[43] = "@   " + unitSellPrice + "EU each";
						break;

				    case 3:
	            	
				    	ROW[43] = "@   " + unitSellPrice + "EU each";
				    	break;
				    	
					default:
						ROW[43] = "@   " + unitSellPrice + "EU each";
						break;
				}
			}
			else
			{
				ROW[43] = "";
			}
			
			
			model.addDataRow(ROW);		
		}
		

		// Resets slots before the disposals; slot 28 stays 2, and slots 42, 50 and 51 stay null
		// from the earlier reset.
		ROW[43] = "";
		
		ROW[44] = "";
		
		ROW[45] = "";
		
		ROW[46] = "";
		
		ROW[41] = null;
				
		// Disposal rows take their description from the disposal itself and do not set slots 37 or
		// 39, which keep the values from earlier rows.
		for (Hmdisposal detail : disposals)
		{
			
			BigDecimal type3grate = BigDecimal.ZERO;						
			
			Cdisposal contractLine = null;
			try 
			{
			    cdisposalStatement.setString(1, detail.getPdesc());
			    cdisposalStatement.setInt(   2, detail.getContractLine());
			    cdisposalStatement.setInt(   3, detail.getContract());
			    cdisposalStatement.setInt(   4, detail.getContractLocation());

			    ResultSet results = cdisposalStatement.executeQuery();
			    if (results.next()) 
			    {
			    	contractLine = (Cdisposal) Cdisposal.getET().generateBOfromRS(results);
			    }
			} 
			catch (SQLException ex) 
			{
			    throw new WrappedException(ex);
			}
			
			
			ROW[29] = detail.getContractLocation();
			ROW[30] = detail.getContract();
			ROW[31] = detail.getContractLine();
			ROW[32] = detail.getQty();
			ROW[33] = null;
			ROW[34] = null;
			ROW[35] = detail.getPdesc();
			ROW[36] = detail.getDescription(); 
			
			ROW[38] = ""; //Only line notes needed
			
			
			if (contractLine != null)
			{				
				BigDecimal unitSellPrice = contractLine.getUnitSell().setScale(2, BigDecimal.ROUND_HALF_UP);
				
				Vat type3vat = Vat.findbyPK(new Integer( contractLine.getVcode()).shortValue());
				
				BigDecimal type3vRate = type3vat.getRate();
				
				type3grate = (unitSellPrice.multiply(type3vRate)).divide(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_HALF_UP);
				if (SystemConfiguration.isVatIncPricesOnContractsShown()) 
				{
					unitSellPrice = unitSellPrice.add(type3grate);
				}
				
				switch (SystemConfiguration.getStationaryType()) 
				{
					case 0:
						ROW[43] = "@   " + unitSellPrice + "EU each";
						break;

					case 3:
	            	
						ROW[43] = "@   " + unitSellPrice + "EU each";
						break;
				    	
					default:
						ROW[43] = "@   " + unitSellPrice + "EU each";
						break;
				}
			}
			else
			{
				ROW[43] = "";
			}			
			
			
			model.addDataRow(ROW);		
		}
		
		ROW[43] = "";
		
		ROW[44] = "";
		
		ROW[45] = "";
		
		ROW[46] = "";
		
		ROW[41] = null;
		
		// Note rows clear slots 30, 32 and 35 and put the note text in slot 36; the other line
		// slots keep the last added row's values.
		ROW[28] = 4;
		
		//Now get and add the notes of the document's lines
		try 
		{			
			// Binds the constructor's arguments. A SQLException here or while reading is ignored,
			// so the docket keeps the rows already added.
			noteStatement.setInt(1, number);
			noteStatement.setInt(2, type);
			noteStatement.setInt(3, this.location);

			ResultSet results = noteStatement.executeQuery();
			
			while (results.next()) 
			{					
				ROW[35] = null;

				ROW[30] = null;
				ROW[32] = null;
				
				int noteNumber = results.getInt("notes");
				
				String noteStr = NoteDB.GetNote(noteNumber);
				
				ROW[36] = noteStr;
				
				// A null or empty note adds no row.
				if (noteStr != null && !noteStr.isEmpty())
				{
					model.addDataRow(ROW);	
				}
			}
		} 
		catch (SQLException sql) 
		{
		}	
	}
}
