package ie.galrirel.accounts.purchases;

import java.math.BigDecimal;

/** The part of a purchase detail's goods value charged to one cost centre. */
public class PurchaseCCDetail
{
	private BigDecimal goods;
	private String cc;
	private String ccDesc;

	public BigDecimal getGoods() { return goods; }
	public void setGoods(BigDecimal goods) { this.goods = goods; }
	public String getCc() { return cc; }
	public void setCc(String cc) { this.cc = cc; }
	public void setCCDesc(String ccDesc) { this.ccDesc = ccDesc; }
}
