package ie.galrirel.properties;

/**
 * One workstation setting: its key in the properties file, its value and the description shown
 * to the user (bean property "name").
 */
public class ApplicationProperty<T>
{
	private final String key;
	private final String name;
	private T value;

	public ApplicationProperty(String key, T value, String description)
	{
		this.key = key;
		this.value = value;
		this.name = description;
	}

	public String getKey() { return key; }
	public String getName() { return name; }
	public T getValue() { return value; }
	public void setValue(T value) { this.value = value; }

	public String toString() { return name + ": " + value; }
}
