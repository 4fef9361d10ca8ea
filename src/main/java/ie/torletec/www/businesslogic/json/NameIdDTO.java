package ie.torletec.www.businesslogic.json;

/** A customer, contact, site or engineer chosen on the device: its name (null = none chosen) and key. */
public class NameIdDTO
{
	private String name;
	private Integer id;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
}
