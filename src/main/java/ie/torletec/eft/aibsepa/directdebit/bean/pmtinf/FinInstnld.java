/*
 * JAXB bean for a financial institution identification element, written as Othr, BIC and PstlAdr
 * children. The Othr and postal address getters lazily create empty children, so callers can set
 * nested values directly. BIC stays null until set.
 */
package ie.torletec.eft.aibsepa.directdebit.bean.pmtinf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement 
public class FinInstnld {
	@XmlElement(name = "Othr")
	private Othr3 othr3;
	@XmlElement(name = "BIC")
	private String bic;
	@XmlElement(name = "PstlAdr")
	private PstlAdr pstlAdr;
	public Othr3 getOthr3() {
		if(othr3==null){
			othr3 = new Othr3();
		}
		return othr3;
	}
	public void setOthr3(Othr3 othr) {
		this.othr3 = othr;
	}
	public String getBic() {
		return bic;
	}
	public void setBic(String bic) {
		this.bic = bic;
	}
	public PstlAdr getPstlAdr() {
		if(pstlAdr==null){
			pstlAdr = new PstlAdr(); 
		}
		return pstlAdr;
	}
	public void setPstlAdr(PstlAdr pstlAdr) {
		this.pstlAdr = pstlAdr;
	}
}
