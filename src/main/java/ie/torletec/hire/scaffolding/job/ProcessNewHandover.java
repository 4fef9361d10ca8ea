/*
 * Builds a scaffolding handover as a contract process in which each new rental line requires
 * dimensions, and saving a rental also adds a fuel sale line for the plant's fuel product. The
 * fuel line's quantity comes from the rental price item's dimensions-by-quantity value. Completing
 * the process marks the document suspended before the inherited completion runs. It then saves the
 * docket, if one was passed to the two-argument constructor. The delivery docket is created lazily
 * with document type 11.
 */
package ie.torletec.hire.scaffolding.job;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.RentalPriceItem;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.hire.Fuel;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.Chead;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.Hmhead;
import ie.torletec.hire.ProcessNewContract;
import ie.torletec.hire.RentalLine;
import ie.torletec.hire.SaleLine;
import ie.torletec.hire.scaffolding.data.ScaffoldingDocket;

import java.util.List;

public class ProcessNewHandover extends ProcessNewContract
{
	private ScaffoldingDocket _docket = null;

	public ProcessNewHandover()
	{
		// Assumes the superclass constructor has already set thisDocument to a Chead.
		Chead c = (Chead) thisDocument;
		c.setDocumentName("Handover");
		driverRequired = false;
	}
	
	public ProcessNewHandover(Chead c, ScaffoldingDocket doc)
	{
		// Unlike the no-argument constructor, this keeps the inherited document name and
		// driverRequired setting.
		this.thisDocument = c;
		_docket = doc;
	}
	
	@Override
	public Hmhead getDeliveryDocket()
	{
		if (hmhead == null)
		{
			hmhead = new Hmhead();
			hmhead.setDocType((short) 11);
		}
		return hmhead;
	}

	@Override
	public void completeProcess() 
	{
		// The flag is set before the inherited completion runs, so that completion already sees
		// the document as suspended.
		setSuspended(true);
		super.completeProcess();
		// The docket is saved only after the contract has completed, and a save failure is
		// rethrown unchecked.
		if (_docket != null)
		{
			try 
			{
				_docket.save();
			}
			catch (JDataUserException e)
			{
				throw new JDataRuntimeException("Error linking docket and contract", e);
			}
		}
	}

	@Override
	public RentalLine addNewRental() 
	{
		RentalLine l = super.addNewRental();
		l.setDimensionsRequired(true);
		return l;
	}	
	
	@Override
	public void saveNewRental(RentalLine thisInvoiceRental) 
	{
		/*
		 * Workout the fuel line.
		 */
		
		superSaveNewRental(thisInvoiceRental);
		
		try 
		{
			// If either lookup finds nothing (no fuel record for the plant code, or no product for
			// its fuel type), the exception is swallowed. The rental stays saved without a fuel
			// line, and because addNewSale comes after both lookups, no empty sale line is left
			// behind.
			Fuel f = Fuel.findbyPK(thisInvoiceRental.getMyPlantDesc().getCod());
			ProductType fuelPT = ProductType.findbyPlu(f.getFuelType());
			RentalPriceItem thisPriceItem = (RentalPriceItem) thisInvoiceRental.getPriceItem();
			
			SaleLine thisSaleLine = addNewSale();

			DetailLine	thisDetailLine = (DetailLine) thisInvoiceRental;
			thisSaleLine.setMyCustomerLocationDAO(thisDetailLine.getMyCustomerLocationDAO());
			addSaleLine(thisSaleLine, fuelPT, thisPriceItem.getDimensionsByQuantity(), false);
		} 
		catch (JDataNotFoundException e) 
		{
		}
	}
	
	
	/**
	 * The rental and its price item are added only when the line is not already in the document,
	 * so saving the same line twice adds nothing.
	 */
	public void superSaveNewRental(RentalLine thisInvoiceRental) 
	{
		BusinessDocument document = getDocument();
		List rentalLines = document.getRentalLines();
		if ( rentalLines.contains(thisInvoiceRental) == false )
		{			 
			 rentalLines.add(thisInvoiceRental);		
			 add (thisInvoiceRental.getPriceItem());
		}
	}
}
