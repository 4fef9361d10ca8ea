package ie.torletec.www.businesslogic.json;

import java.math.BigDecimal;

/** A serviced item (pdesc, reg; or a product type key) or a spare line (PLU, product type key, quantity). */
public class DetailLineDTO
{
	private String pdesc, reg, plu;
	private Integer id;
	private BigDecimal qty;

	public String getPdesc() { return pdesc; }
	public void setPdesc(String s) { pdesc = s; }
	public String getReg() { return reg; }
	public void setReg(String s) { reg = s; }
	public String getPlu() { return plu; }
	public void setPlu(String s) { plu = s; }
	public Integer getId() { return id; }
	public void setId(Integer i) { id = i; }
	public BigDecimal getQty() { return qty; }
	public void setQty(BigDecimal q) { qty = q; }
}
