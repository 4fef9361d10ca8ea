/*
 * Produces a tender price report with one row per plant description, selecting every pdesc row
 * ordered by code. For each row, a rental line is added to a shared quotation process for the
 * chosen customer and its plant is set so that prices are computed. The resulting charge lines are
 * copied into a TenderReportBean with the price item's discount applied. setCustomer must run
 * before rows are processed; otherwise thisRLM is null and each bean carries only the new rental
 * line's row. Day rates come from the day-to-week ratio table when that setting is enabled and the
 * ratios resolve, and from the stored day rates otherwise.
 */
package ie.torletec.hire.tender;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.SimplePreparedStatement;
import ie.galrirel.common.list.WrappedList;
import ie.galrirel.common.map.LinkedMap;
import ie.galrirel.common.util.ListMap;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.ProcessNewQuotation;
import ie.torletec.hire.Quotation;
import ie.torletec.hire.QuotationRental;
import ie.torletec.hire.RentalLineManager;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;
import ie.torletec.hire.tender.Beans.TenderReportBean;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

@SuppressWarnings("serial")
public class ProcessTenderReportEnquiry extends AbstractEnquiry<TenderReportBean>
{
	private SimplePreparedStatement simple;

	private List<TenderReportBean> tenderReportResultBeans;
	private ListMap columnMap;
	private Customer myCustomer;
	/**
	 * Shared across all rows, so each processed row adds another rental line to the same
	 * quotation.
	 */
	private ProcessNewQuotation quotationProcess = new ProcessNewQuotation();

	private RentalLineManager thisRLM;
	private Quotation quote;
	
	public ProcessTenderReportEnquiry()
	{
		setPrepared(true);
	}
	
	private void buildTM()
	{
		getColumns();
		thisTM = new DCSTableModel(columnMap);		
	}

	@Override
	public String buildSQL() 
	{
		// Returns no SQL; the query is built in prepareSQL.
		return "";
	}
	
	@Override
	protected PreparedStatement prepareSQL()
	{
		tenderReportResultBeans = new ArrayList<TenderReportBean>();
		// Each preparation starts from a new statement, so SQL from an earlier run is not carried
		// over.
		simple = new SimplePreparedStatement();
		
		prepareTenderReportStatement();
		// Appended after the select so that report rows come out sorted by plant code.
		simple.addSql(" order by p.cod ");
		System.out.println(simple.getSql());
		return simple.getPs();
	}

	private void prepareTenderReportStatement() 
	{
		String sql = " select * from pdesc p ";
		simple.addSql(sql);
	}
	
	public Customer getCustomer() 
	{
		return myCustomer;
	}

	public void setCustomer(Customer customer) 
	{
		this.myCustomer = customer;
		// A null customer clears myCustomer but leaves the quotation process and thisRLM as they
		// were.
		if(myCustomer != null) 
		{
			quotationProcess.setCustomer(myCustomer);
			thisRLM = quotationProcess.getRentalLineManager();
		}
	}
	
	/*
	 * overridden to allow multiple side-effect scenarios. it is difficult
	 * to process columns from result set when as transient pojo columns have different
	 * data types.
	 */
	@Override
	public BusinessObject processRow(BusinessObject bo, ResultSet rs) 
	{
		// A rental line is added for every result row, even when no customer has been set.
		QuotationRental newRentalLine = (QuotationRental) quotationProcess.addNewRental();
		
		if(thisRLM != null) 
		{
			thisRLM.setRentalLine(newRentalLine);
		
			// Any failure while setting the plant is raised, and saveDetails does not run.
			try 
			{
				/*
				 * setting this will create the price item
				 *  and set a price which will rebuild the chargeLines
				 */
				thisRLM.setPlantDesc(rs.getString("cod"), true);
			} 
			catch (Exception e) 
			{
				throw new RuntimeException(e);
			}
	      thisRLM.saveDetails();
		}
		
		// The bean starts from the new rental line's row and then takes the row of the business
		// object read for this result row.
		TenderReportBean bean = new TenderReportBean(newRentalLine.getRow());		
		bean.setRow(bo.getRow());
		
		if (thisRLM == null)
			return bean;
		
		// The same discount percentage is applied to every rate copied below.
		BigDecimal discPercent = thisRLM.getPriceItem().getDiscountPercentage();
		bean.setCod(thisRLM.getChargeLines().getPdesc());
		bean.setDescription(PlantDesc.findbyPK(thisRLM.getChargeLines().getPdesc()).getDesc1());
		bean.setHr(calcDiscount(discPercent,thisRLM.getChargeLines().getHr()));
		bean.setHalfDay(calcDiscount(discPercent,thisRLM.getChargeLines().getHalfDay()));
		bean.setMinCharge(calcDiscount(discPercent,thisRLM.getChargeLines().getMinCharge()));
		bean.setSame(calcDiscount(discPercent,thisRLM.getChargeLines().getSame()));
		// The weekly rate is kept undiscounted as the base for the ratio day rates; the discount
		// is applied after the ratio. For example, a week of 100 with a ratio of 20 gives a day
		// rate of 20.00, which becomes 18.00 at a 10% discount.
		BigDecimal wk = thisRLM.getChargeLines().getWeek();
		bean.setWeek(calcDiscount(discPercent,wk));		
		if(SystemConfiguration.isDayToWeekRatioEnabled() )
		{ 
			try
			{
				// Any NullPointerException in this chain, such as a missing ratio header or
				// first-week detail, or a null ratio with a non-zero week, resets all six days to
				// the stored day rates. Days already set here are overwritten.
				BigDecimal day1 = applyDTWR(thisRLM.getChargeLines().getDayToWeekRatioHdrDAO().getFirstWeekDayToWeekRatioDtl(thisRLM.getChargeLines().getDayToWeekRatioHdrDAO().getId()).getDay1(), wk);
				bean.setDay1(calcDiscount(discPercent,day1));
				BigDecimal day2 = applyDTWR(thisRLM.getChargeLines().getDayToWeekRatioHdrDAO().getFirstWeekDayToWeekRatioDtl(thisRLM.getChargeLines().getDayToWeekRatioHdrDAO().getId()).getDay2(), wk);
				bean.setDay2(calcDiscount(discPercent,day2));
				BigDecimal day3 = applyDTWR(thisRLM.getChargeLines().getDayToWeekRatioHdrDAO().getFirstWeekDayToWeekRatioDtl(thisRLM.getChargeLines().getDayToWeekRatioHdrDAO().getId()).getDay3(), wk);
				bean.setDay3(calcDiscount(discPercent,day3));
				BigDecimal day4 = applyDTWR(thisRLM.getChargeLines().getDayToWeekRatioHdrDAO().getFirstWeekDayToWeekRatioDtl(thisRLM.getChargeLines().getDayToWeekRatioHdrDAO().getId()).getDay4(), wk);
				bean.setDay4(calcDiscount(discPercent,day4));
				BigDecimal day5 = applyDTWR(thisRLM.getChargeLines().getDayToWeekRatioHdrDAO().getFirstWeekDayToWeekRatioDtl(thisRLM.getChargeLines().getDayToWeekRatioHdrDAO().getId()).getDay5(), wk);
				bean.setDay5(calcDiscount(discPercent,day5));
				BigDecimal day6 = applyDTWR(thisRLM.getChargeLines().getDayToWeekRatioHdrDAO().getFirstWeekDayToWeekRatioDtl(thisRLM.getChargeLines().getDayToWeekRatioHdrDAO().getId()).getDay6(), wk);
				bean.setDay6(calcDiscount(discPercent,day6));
			}
			catch (NullPointerException e)
			{
				bean.setDay1(calcDiscount(discPercent,thisRLM.getChargeLines().getDay1()));
				bean.setDay2(calcDiscount(discPercent,thisRLM.getChargeLines().getDay2()));
				bean.setDay3(calcDiscount(discPercent,thisRLM.getChargeLines().getDay3()));
				bean.setDay4(calcDiscount(discPercent,thisRLM.getChargeLines().getDay4()));
				bean.setDay5(calcDiscount(discPercent,thisRLM.getChargeLines().getDay5()));
				bean.setDay6(calcDiscount(discPercent,thisRLM.getChargeLines().getDay6()));
			}
		}
		else
		{
			bean.setDay1(calcDiscount(discPercent,thisRLM.getChargeLines().getDay1()));
			bean.setDay2(calcDiscount(discPercent,thisRLM.getChargeLines().getDay2()));
			bean.setDay3(calcDiscount(discPercent,thisRLM.getChargeLines().getDay3()));
			bean.setDay4(calcDiscount(discPercent,thisRLM.getChargeLines().getDay4()));
			bean.setDay5(calcDiscount(discPercent,thisRLM.getChargeLines().getDay5()));
			bean.setDay6(calcDiscount(discPercent,thisRLM.getChargeLines().getDay6()));
		}
		
		return bean;	
	}
	
	@Override
	public boolean isNormal()
	{
		return false;
	}
	
	@Override
	public LinkedMap getColumns()
	{
		// Keys are the column headings and values are the bean property each column shows.
		LinkedMap map = new LinkedMap();
		map.put("Code", "cod");
		map.put("Description", "description");
		map.put("Hour", "hr");
		map.put("Half Day", "halfDay");
		map.put("Same", "same");
		map.put("Day 1", "day1");
		map.put("Day 2", "day2");
		map.put("Day 3", "day3");
		map.put("Day 4", "day4");
		map.put("Day 5", "day5");
		map.put("Day 6", "day6");		
		map.put("Week", "week");
		map.put("Minimum", "minCharge");

		return map;
	}

	@Override
	public BusinessObject getBusinessObject() 
	{
		return new PlantDesc();
	}

	@Override
	public TableModel getTM() 
	{
		// The list and model are created on the first call only; later calls return the same
		// model, in which only the first (Code) column is editable.
		if (this.list == null )
		{
			list = new WrappedList(new ArrayList());
				model = new BeanTableModel(list, getColumns())
				{
					@Override
					public boolean isCellEditable(int row, int col)
					{
						if (col == 0)
						{
							return true;
						}
						else
							return false;
					}
				};			
		}
		return model;
	}

	private BigDecimal calcDiscount(BigDecimal discPercent,	BigDecimal listPrice) 
	{
		// A zero list price is returned at scale 2 with no discount.
		if (listPrice.compareTo(new BigDecimal("0.00")) == 0)
			return listPrice.setScale(2,BigDecimal.ROUND_HALF_UP);
		BigDecimal calc = BigDecimal.ZERO;
		BigDecimal discount = BigDecimal.ZERO;
		// equals is scale-sensitive, so a discount of 0.00 takes the multiply branch, which still
		// yields no discount.
		if (!discPercent.equals(BigDecimal.ZERO))
		{
			calc = discPercent.multiply(listPrice);
			discount = calc.divide(BigDecimal.valueOf(100),8,BigDecimal.ROUND_HALF_UP);
		}
		else
		{
			discount = BigDecimal.ZERO;
		}
		
		// Example: 12.5% of 33.33 is 4.16625, kept to 8 places; 33.33 minus that is 29.16375,
		// which rounds half-up to 29.16.
		return listPrice.subtract(discount).setScale(2, BigDecimal.ROUND_HALF_UP);
	}
	
	/**
	 * Applies a percentage ratio to the weekly rate.
	 */
	private BigDecimal applyDTWR(BigDecimal ratio, BigDecimal weeklyRate) 
	{
		// A zero weekly rate returns 0.00 without reading the ratio, and a zero ratio gives 0.00.
		// Otherwise the result is ratio percent of the week, for example a ratio of 20 on 150.00
		// gives 30.00.
		if (weeklyRate.compareTo(new BigDecimal("0.00")) == 0)
			return weeklyRate.setScale(2,BigDecimal.ROUND_HALF_UP);
		BigDecimal calc = BigDecimal.ZERO;
		BigDecimal newRate = BigDecimal.ZERO;
		if (!ratio.equals(BigDecimal.ZERO))
		{
			calc = ratio.multiply(weeklyRate);
			newRate = calc.divide(BigDecimal.valueOf(100),8,BigDecimal.ROUND_HALF_UP);
		}
		else
		{
			newRate = BigDecimal.ZERO;
		}
		
		return newRate.setScale(2, BigDecimal.ROUND_HALF_UP);
	}
}
