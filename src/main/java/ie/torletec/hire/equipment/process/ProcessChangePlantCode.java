package ie.torletec.hire.equipment.process;

/**
 * Kept by ChangePlantStatusDialog; the dialog calls nothing on it.
 */
public class ProcessChangePlantCode
{
	public ProcessChangePlantCode() { }
}
