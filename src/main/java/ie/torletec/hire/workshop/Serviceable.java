package ie.torletec.hire.workshop;

import ie.galrirel.accounts.stock.ProductType;

/** Anything a workshop job can be done on (a customer's own item). */
public interface Serviceable
{
	String getSerialNo();

	ProductType getProductTypeObj();
}
