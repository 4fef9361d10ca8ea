/*
 * A mutable key of depot and customer code whose equality and hash follow both fields.
 */
package ie.torletec.hire.calc;

import java.util.Objects;

/**
 * The key of the customer cache: depot and code.
 */
public class CustomerKey
{
	private short depot;
	private String cod;

	public short getDepot() { return depot; }
	public void setDepot(short depot) { this.depot = depot; }
	public String getCod() { return cod; }
	public void setCod(String cod) { this.cod = cod; }

	public boolean equals(Object o)
	{
		// The code is compared null-safely, so two keys with a null code and the same depot are
		// equal.
		return o instanceof CustomerKey && ((CustomerKey) o).depot == depot && Objects.equals(((CustomerKey) o).cod, cod);
	}

	public int hashCode() { return Objects.hash(depot, cod); }
}
