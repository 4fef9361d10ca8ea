package ie.torletec.eft.aibsepa.directdebit.bean.pmtinf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The "Othr" child of a financial-institution id. Nothing is set on it yet, so it is written as
 * an empty element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="Othr")
public class Othr3 {
}
