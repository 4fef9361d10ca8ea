package ie.torletec.hire.workshop.job.ui;

/** Finds a customer's items by serial number; its rows are PlantNoGenericSearchProcess.RowBean. */
public class SerialNoGenericSearchProcess extends PlantNoGenericSearchProcess
{
	@Override
	protected String searchColumn() { return "cs.serial_no"; }
}
