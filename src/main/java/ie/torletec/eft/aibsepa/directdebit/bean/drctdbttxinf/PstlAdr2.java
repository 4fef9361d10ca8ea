/*
 * JAXB postal address element whose only child, Ctry, starts as IE. The setter discards its
 * argument, so calling code cannot change the country.
 */
package ie.torletec.eft.aibsepa.directdebit.bean.drctdbttxinf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="PstlAdr")
public class PstlAdr2 {
	@XmlElement(name = "Ctry")
	private String ctry ="IE";


	public String getCtry() {
		return ctry;
	}


	public void setCtry(String id) {
		// country is fixed; the given value is ignored
	}
}
