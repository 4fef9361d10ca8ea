/*
 * JAXB bean for a financial institution identification element, written field by field as Othr,
 * BIC and PstlAdr children. The Othr and postal address getters create an empty child on first
 * access, so nested values can be filled without null checks. Calling a getter alone is enough to
 * make that element non-null.
 */
package ie.torletec.eft.aibsepa.directdebit.bean.drctdbttxinf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class FinInstnld2 {
	@XmlElement(name = "Othr")
	private Othr4 othr4;
	@XmlElement(name = "BIC")
	private String bic;
	@XmlElement(name = "PstlAdr")
	private PstlAdr2 pstlAdr2;
	public Othr4 getOthr4() {
		if(othr4==null){
			othr4 = new Othr4();
		}
		return othr4;
	}
	public void setOthr4(Othr4 othr) {
		this.othr4 = othr;
	}
	public String getBic() {
		return bic;
	}
	public void setBic(String bic) {
		this.bic = bic;
	}
	public PstlAdr2 getPstlAdr2() {
		if(pstlAdr2==null){
			pstlAdr2 = new PstlAdr2(); 
		}
		return pstlAdr2;
	}
	public void setPstlAdr2(PstlAdr2 pstlAdr2) {
		this.pstlAdr2 = pstlAdr2;
	}
}
