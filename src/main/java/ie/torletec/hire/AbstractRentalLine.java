package ie.torletec.hire;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.Vat;
import ie.torletec.dao.SigcapQueueDao;
import ie.torletec.util.performancecachemanager.PerformanceCacheManager;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * The shared state and behaviour of rental lines: row, charge lines, head and key caches, plant lookups,
 * note text and price. The subclass's constructors set myRow.
 */
public abstract class AbstractRentalLine implements RentalLine, DetailLine, ie.galrirel.JData.BusinessObject
{
	protected JDataRow myRow;
	protected ChargeLines myChargeLines;
	protected DetailLine mySourceDetail;
	protected HashMap myKey;
	protected HashMap myHeadKey;
	protected BusinessDocument myHead;
	protected Hmhead origHmhead;
	protected Hmdetail origHmdetail;
	protected Boolean signed;
	protected SigcapQueueDao queueEntry;

	private PlantDesc myPlantDesc;
	private SingleItem mySingleItem;
	private String noteText;
	private BigDecimal vat, vrate;

	public abstract int getQty();
	public abstract String getChargePeriod();
	public abstract BigDecimal getWeek();
	public abstract BigDecimal getDay1();
	public abstract BigDecimal getHr();
	public abstract BigDecimal getHalfDay();
	public abstract BigDecimal getSame();
	public abstract int getNotes();
	public abstract void setNotes(int notes);
	public void setPdesc(String p) { myRow.setColumnValue("pdesc", p); }
	public void setReg(String r) { myRow.setColumnValue("reg", r); }
	public void setQty(int q) { myRow.setColumnValue("qty", q); }
	public void setChargePeriod(String p) { myRow.setColumnValue("charge_period", p); }
	public void setWeek(BigDecimal b) { myRow.setColumnValue("week", b); }
	/** The line's rates; Chdetail and QuotationRental keep them in their rows. */
	public ChargeLines getChargeLines() { return myChargeLines; }
	public void setChargeLines(ChargeLines c) { myChargeLines = c; }
	/** The customer's hire discount on the line's rates, in percent (null: none). */
	public BigDecimal getDiscount() { return myRow.getBigDecimal("discount"); }
	public void setDiscount(BigDecimal d) { myRow.setColumnValue("discount", d); }

	public PlantDesc getMyPlantDesc()
	{
		if (myPlantDesc == null || !myPlantDesc.getCod().equals(getPdesc()))
		{
			myPlantDesc = null;
			if (PerformanceCacheManager.isPdescCacheEnabled())
				myPlantDesc = (PlantDesc) PerformanceCacheManager.getPdescMap().get(getPdesc());
			if (myPlantDesc == null)
				myPlantDesc = PlantDesc.findbyPK(getPdesc());
		}
		return myPlantDesc;
	}

	/** The line's single item, or null when the line has none (a multiple, or no such item). */
	public SingleItem getMySingleItem()
	{
		String reg = getReg();
		if (reg == null || reg.isEmpty())
			return null;
		if (mySingleItem == null || !reg.equals(mySingleItem.getCod()))
		{
			mySingleItem = null;
			if (PerformanceCacheManager.isIsSinglesCacheEnabled())
				mySingleItem = (SingleItem) PerformanceCacheManager.getSinglesMap().get(getPdesc() + "-" + reg);
			try
			{
				if (mySingleItem == null)
					mySingleItem = SingleItem.findbyPdescCod(getPdesc(), reg);
			}
			catch (JDataNotFoundException e)
			{
				return null;
			}
		}
		return mySingleItem;
	}

	public String getNoteText()
	{
		if (noteText == null && getNotes() != 0)
			noteText = NoteDB.GetNote(getNotes());
		return noteText;
	}

	public void setNoteText(String text) { noteText = text; }

	/** Writes the line's note text (if it was set) and keeps the note number in the row; called before the row is saved. */
	protected void handleNote()
	{
		if (noteText == null)
			return;
		Integer n = NoteDB.updateNote(getNotes() == 0 ? null : getNotes(), noteText.isEmpty() ? null : noteText);
		setNotes(n == null ? 0 : n);
	}

	/** The rate of the line's charge period (week, hour, half day, same day, else day). */
	public BigDecimal getUnitSell()
	{
		String p = getChargePeriod() == null ? "D" : getChargePeriod();
		BigDecimal r = p.equals("W") ? getWeek() : p.equals("H") ? getHr() : p.equals("F") ? getHalfDay() : p.equals("S") ? getSame() : getDay1();
		return r == null ? BigDecimal.ZERO : r;
	}

	public PriceItem getPriceItem()
	{
		BigDecimal rate = vrate;
		if (rate == null)
		{
			try
			{
				rate = Vat.findbyPK(getVcode()).getRate();
			}
			catch (JDataNotFoundException e)
			{
				rate = BigDecimal.ZERO;
			}
		}
		return new ie.galrirel.accounts.common.RentalPriceItem(this, BigDecimal.ZERO, getUnitSell(), getDiscount(), rate, getBDQty());
	}

	public String getCode() { return getPdesc() + (getReg() == null ? "" : getReg()); }

	public String getDescription()
	{
		try
		{
			return getMyPlantDesc().getDescription();
		}
		catch (JDataNotFoundException e)
		{
			return "";
		}
	}

	public BigDecimal getBDQty() { return new BigDecimal(getQty()); }
	public BigDecimal getGoods() { return getUnitSell().multiply(getBDQty()); }
	public BigDecimal getVat() { return vat; }
	public void setVat(BigDecimal v) { vat = v; }
	public void setVrate(BigDecimal r) { vrate = r; }
	public void setHead(BusinessDocument head) { myHead = head; }
}
