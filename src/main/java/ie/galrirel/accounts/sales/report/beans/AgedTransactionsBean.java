/*
 * Holds one sales ledger row for the aged transactions report and spreads its outstanding amount
 * across age buckets. The bucket periods are static, computed once when the class loads from the
 * current period, so every bean compares against the same reference periods. Each bucket getter
 * returns getCorrectOs() when the row's period falls in its bucket and zero otherwise, so at most
 * one bucket carries the amount.
 */
package ie.galrirel.accounts.sales.report.beans;

import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.common.Period;
import ie.torletec.dao.SledgerDAO;

import java.math.BigDecimal;

public class AgedTransactionsBean extends SledgerDAO {

	private String code = "";
	private String name = ""; 
    private String orderNumber = "";
    private String locationName = "";
    private String siteName = "";
	
	static Period current = Dparams.getCurrentPeriod();
	static Period minus1 = current.subtractMonths(1);
	static Period minus2 = current.subtractMonths(2);
	static Period minus3 = current.subtractMonths(3);
	static Period minus4 = current.subtractMonths(4);

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public BigDecimal getCurrent() {
		if(getPeriod_().equals(current)){ 
			return ( getCorrectOs()); 
		}else{
			return BigDecimal.ZERO;
		}
	}
	public BigDecimal getMinus1() {
		if(getPeriod_().equals(minus1)){ 	
			return ( getCorrectOs()); 
		}else{
			return BigDecimal.ZERO;
		}
	}
	public BigDecimal getMinus2() {
		if(getPeriod_().equals(minus2)){ 
		return ( getCorrectOs()); 
    	}else{
			return BigDecimal.ZERO;
		}
	}
	public BigDecimal getMinus3() {
		if(getPeriod_().equals(minus3)){ 
		return ( getCorrectOs()); 
    	}else{
			return BigDecimal.ZERO;
		}
	}
	/**
	 * Takes every period before minus3, so with a current period P, rows from P minus 4 months and
	 * anything older all land in the over-90-days bucket.
	 */
	public BigDecimal getMinus4() {
		if(
				getPeriod_().compareTo(minus3) < 0 ) {
		return ( getCorrectOs()); 
    	}else{
			return BigDecimal.ZERO;
    	}
	}
        
    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setOrderNumber(String orderNumber) {
        // A null order number keeps the previous value, which starts as an empty string.
        if(orderNumber != null){
            this.orderNumber = orderNumber;
        }
    }

    public String getLocationName() {
        return locationName;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }
	
}
