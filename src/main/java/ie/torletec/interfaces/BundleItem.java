package ie.torletec.interfaces;

import java.math.BigDecimal;

/** An accessory line of a bundle (e.g. of a sale line's workshop job). */
public interface BundleItem
{
	BigDecimal getQty();

	String getPlu();

	String getDescription();
}
