package ie.torletec.hire.persist;

import ie.torletec.hire.persist.imaging.ImagingBarcodeDB;

/** Interface for persistence entities that can reference an ImagingBarcodeDB */
public interface Barcodeable {
	public ImagingBarcodeDB getImageRef();

	/**
	 * ImagingDAO.setBarcode writes through this setter, including null.
	 */
	public void setImageRef(ImagingBarcodeDB imageRef);
}
