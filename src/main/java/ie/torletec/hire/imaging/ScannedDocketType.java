/*
 * Defines fixed docket kinds, each a numeric code with a description, plus a static map from code
 * to kind that getByType uses for lookup. Codes below 20 count as POH dockets in both isPOHDocket
 * variants, so the 11–17 group is POH and the 21–23 group is not. Equality and hashing depend only
 * on the code, so two instances with the same code but different descriptions are equal. toString
 * shows the short description and falls back to the full one.
 */
package ie.torletec.hire.imaging;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Defines the types of Scanned docket that are currently accessible to the application.
 */
public class ScannedDocketType implements Serializable {

    private static final long              serialVersionUID = 1L;

    public static final ScannedDocketType  CONTRACT          = new ScannedDocketType(Integer.valueOf(11),"Contract") ;

    public static final ScannedDocketType  RETURN            = new ScannedDocketType(Integer.valueOf(12),"Return");
    /**
     * Shares its description with DELIVERY (23). The two are told apart only by code, and this one
     * falls in the POH range.
     */
    public static final ScannedDocketType  CONT_DELIVERY     = new ScannedDocketType(Integer.valueOf(13),"Delivery");
    public static final ScannedDocketType  CHANGEOVER        = new ScannedDocketType(Integer.valueOf(14),"Changeover");
    public static final ScannedDocketType  ADJUSTMENT        = new ScannedDocketType(Integer.valueOf(15),"Adjustment");
    public static final ScannedDocketType  MAN_CONTR         = new ScannedDocketType(Integer.valueOf(16),"Man Contract");
    public static final ScannedDocketType  MAN_RETURN        = new ScannedDocketType(Integer.valueOf(17),"Man Ret");

    public static final ScannedDocketType  INVOICE           = new ScannedDocketType(Integer.valueOf(21), "Invoice");
    public static final ScannedDocketType  CREDIT_NOTE       = new ScannedDocketType(Integer.valueOf(22),"Credit Note");
    public static final ScannedDocketType  DELIVERY          = new ScannedDocketType(Integer.valueOf(23),"Delivery");

    /**
     * The static block below fills this map after the constants above exist, because static
     * initialisers run in textual order. Each key is the constant's Integer code.
     */
    public static Map<Integer, ScannedDocketType> _typeMap = new HashMap<Integer, ScannedDocketType>();
    static {
        _typeMap.put( CONTRACT.getCode(), CONTRACT );
        _typeMap.put( RETURN.getCode(), RETURN );
        _typeMap.put( CONT_DELIVERY.getCode(), CONT_DELIVERY );
        _typeMap.put( CHANGEOVER.getCode(), CHANGEOVER );
        _typeMap.put( ADJUSTMENT.getCode(), ADJUSTMENT );
        _typeMap.put( MAN_CONTR.getCode(), MAN_CONTR );
        _typeMap.put( MAN_RETURN.getCode(), MAN_RETURN );


        _typeMap.put( INVOICE.getCode(), INVOICE );
        _typeMap.put( CREDIT_NOTE.getCode(), CREDIT_NOTE );
        _typeMap.put( DELIVERY.getCode(), DELIVERY );

    }

    private Integer code;
    private String description;
    private String shortDescription;

    public ScannedDocketType() {
    }

    public ScannedDocketType(Integer id) {
        this.code = id;
    }

    public ScannedDocketType(Integer id, String description) {
        this.code = id;
        this.description = description;
    }

    public static ScannedDocketType getByType(int type) {
        // The int is boxed to match the Integer keys. An undefined code such as 18 throws
        // NullPointerException instead of returning null.
        if (_typeMap.containsKey( type )) return _typeMap.get( type );
        throw new NullPointerException("Type not defined");
    }

    public static boolean isPOHDocket(int type) {
        return ((type < 20) ? true : false);
    }

    public boolean isPOHDocket() {
        // Unboxes code, so on an instance built with the no-argument constructor, where code is
        // null, this throws NullPointerException.
        return ((this.code < 20) ? true : false);
    }

    public Integer getCode() {
        return this.code;
    }

    public void setCode(Integer id) {
        this.code = id;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShortDescription() {
        return (shortDescription != null) ? shortDescription : description;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (this.code != null ? this.code.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof ScannedDocketType)) {
            return false;
        }
        ScannedDocketType other = (ScannedDocketType) object;
        // False when exactly one code is null, or when both are set and differ. Two null codes
        // count as equal.
        if (this.code == null && other.code != null || this.code != null
                        && !this.code.equals( other.code )) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return this.getShortDescription();
    }

}
