package ie.torletec.hire;

/**
 * Single or multiple plant, as pdesc.typ holds it.
 */
public enum PlantItemType
{
	SINGLE("S"), MULTIPLE("M");

	private final String letter;

	PlantItemType(String letter) { this.letter = letter; }

	public String getSingleLetterRepresentation() { return letter; }
}
