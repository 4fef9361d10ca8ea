/*
 * Counts the chargeable days on a rental line by stepping this calendar one day at a time from the
 * line's start date and time out to an end date, deciding for each day whether it is charged,
 * absorbed as credit or skipped. calculate resolves a hire policy and a holiday calendar for the
 * line's document, with NORMAL used when a lookup throws JDataNotFoundException. It then resets
 * the weekly counters from the line's stored already-charged and credit values and drives the
 * overridden add, which calls isChargable for each day and rolls the week over after seven counted
 * days. Policies, customers, sites and holiday lists sit in static maps shared by all instances,
 * and the static freeDays list holds the holidays of whichever calendar was set last. Results are
 * kept per line in detailTotals and read back with getDaysCharged.
 */
package ie.torletec.hire.calc;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.common.ExtraLogging;
import ie.galrirel.hire.HireCalendar;
import ie.galrirel.hire.HirePolicy;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.RentalLine;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * A GregorianCalendar with extra functionality. Used to calculate days to be charged on a hire detail line.
 * @See HireCalendar
 * 
 *
 */
public class HireCalendarCalculation extends GregorianCalendar implements Calculation{
	
	/**
	 * Timing statistics shared by all instances: CALC_TIME sums milliseconds spent in calculate,
	 * CALC_COUNT counts timed runs and LATEST_MILLI holds the last one. Outside the same-day path
	 * they change only while ExtraLogging is on, and the same-day path adds to CALC_TIME without
	 * touching CALC_COUNT.
	 */
	public static long CALC_TIME = 0;
	public static int CALC_COUNT = 0;
	public static long LATEST_MILLI = 0;
	
	
	private static final Logger logger = Logger.getLogger( HireCalendarCalculation.class );
	
	/**
	 * Day-only pattern, so isSameDay and convertToMidnight ignore the time and compare dates in
	 * the default time zone.
	 */
	private static SimpleDateFormat formatter  = new SimpleDateFormat("ddMMyyyy");
	/**
	 * Used to read a Date's hour and minute as numbers, e.g. 14:30 gives 14 and 30.
	 */
	private static SimpleDateFormat hourFormatter  = new SimpleDateFormat("HH");
	private static SimpleDateFormat minuteFormatter  = new SimpleDateFormat("mm");

	
	/**
	 * Holidays of the calendar most recently passed to setCalendar; being static, setting a
	 * calendar on one instance changes the holidays every instance sees. isBankHoliday matches by
	 * Date equality against midnight, so only midnight entries can match.
	 */
	protected static Collection<Date> freeDays = new ArrayList<Date>();
	/**
	 * Name- and key-based caches: a miss triggers one lookup and the result is stored for later
	 * calls.
	 */
	protected static HashMap<String, Collection> calendarMap = new HashMap<>();
	protected static HashMap<String, HirePolicy> policyMap = new HashMap<>();
	protected static HashMap<SiteKey, CustomerSite> siteMap = new HashMap<>();
	protected static HashMap<CustomerKey, Customer> customerMap = new HashMap<>();
	
	public static final int DAYS_IN_WEEK = 7;
	
	
	
	private String calendar ;
	private BusinessDocument contract = null;
	private RentalLine detail = null;
	/**
	 * Only when true do the return-day charging rules and flexitime apply.
	 */
	private boolean returning = false;
	/**
	 * Days counted toward the current seven-day week; bank holidays other than the start day are
	 * not counted.
	 */
	private int daysPassed = 0;
	/**
	 * Credit days of the current week: unchargeable weekend days and days skipped once max is
	 * reached.
	 */
	private int creditAbsorbed = 0;
	/**
	 * totalCharged sums completed weeks, charged holds the current week, and days is their sum.
	 */
	protected int totalCharged = 0; //the total for this calc session
	protected int days = 0; // the total over all weeks
	protected int charged = 0;
	/**
	 * Most days charged per week, from the policy; isChargable takes a remainder by it.
	 */
	private int max = 0;
	private HirePolicy policy = null;
	/**
	 * Result of the last calculate for each line, read by getDaysCharged.
	 */
	private HashMap<RentalLine,Integer> detailTotals = new HashMap<RentalLine,Integer>();
	private HashMap<HashMap, Integer> prevCalcs = new HashMap<HashMap, Integer>();
	private int daysOnHire = 0;
	private Date end = new Date();
	private Date flexitime = new Date();
	private boolean startedSaturday = false;
	private boolean startedSunday = false;
	/**
	 * Policy start-day oddness: a weekend start day is carried forward instead of charged, and a
	 * Saturday start ending that weekend can be charged a single day.
	 */
	private boolean oddness = false;
	/**
	 * Weekend start days held over, added to charged on a weekday return day or on the end day.
	 */
	private int carrying = 0;
	/**
	 * Set once carried days are added on a return day; lets charged pass max without the
	 * invalid-max exception.
	 */
	private boolean carried = false;
	/**
	 * initialise resets neither these counts nor startedSaturday, startedSunday or carried, so
	 * they persist across calculate calls on one instance.
	 */
	private int saturdays = 0;
	private int sundays = 0;
	private Date resetTime =new Date();
	private Date contractStart = null;
	/**
	 * Chargeable days seen this week, starting from the line's stored value; add raises it after
	 * each chargeable day.
	 */
	private int alreadyCharged = 0;
	/**
	 * When true, calculate writes the week's charged and credit counts back to the line as shorts
	 * so a later calculation can resume mid-week; static, so it applies to every instance.
	 */
	private static boolean updateAlreadyCharged = false;
	
	public HireCalendarCalculation(){
		if(ExtraLogging.isOn()){
			logger.debug("New HireCalendarCalculation instance ");
		}
	}
	
	/**
	 * Resolves calendar, policy and max from the document at once, so a document naming no
	 * calendar or policy needs its customer to be found.
	 */
	public HireCalendarCalculation(BusinessDocument chead) {
		if(ExtraLogging.isOn()){
			logger.debug("New HireCalendarCalculation instance: Document " );
		}
		setContract(chead);
		
	}

	/**
	 * Treats the end as not a return, so flexitime and return-day rules stay off.
	 */
	public void calculate(RentalLine detail, Date end)
	{
		
		calculate(detail, end,false);
	}
	
	/**
	 * Scratch objects reused on each call; their values mean something only inside calculate.
	 */
	private GregorianCalendar endCal2 = new GregorianCalendar();
    Date ti = new Date();
	long start = 0;

	/**
	 * Order matters: policy and calendar first, then initialise (which reads max and the line's
	 * stored counts), then the optional last-chargeable-day search, and only then initialiseTime,
	 * since the search moves this calendar.
	 */
	public void calculate(RentalLine detail, Date end, boolean returning){
		
		

		if(ExtraLogging.isOn()){
			logger.debug("Calculating " + detail.getPdesc() + "    From: " + detail.getDateFrom() + "    Ending: " + end + "    Return: " + returning  );
		
			logger.debug("Using policy " + (getPolicy() == null ? null : getPolicy().getNam())); 
		}
		
		BusinessDocument head = null;
		
		
		// A RuntimeException from the customer fallback is not caught here, only
		// JDataNotFoundException.
		try{
			head = ((DetailLine) detail).getHead();
			setPolicy(head);
			String cal = initialiseCalendar(head);
			setCalendar(cal);
			
		
		}catch (JDataNotFoundException jd){
			setPolicy("NORMAL");
			setCalendar("NORMAL");
		}
		
		// Timer starts after the lookups, so CALC_TIME excludes them.
		start = System.currentTimeMillis();
		this.end = end;
		this.daysOnHire = detail.getDayes();
		setDetail(detail);
		this.returning = returning;
		
		initialise();
		
		// Pulls end back to the last chargeable day before it; endDay keeps the original.
		if(policy.isUpToLastChargableDayOnly() && !returning){
			initUpToLastDayOnly();
		}
		
		initialiseTime(); //resets this calendar to the line's start date and time out
		
		
		// Same-day hire is one day whatever the policy, and returns before the write-back, so the
		// line's stored counts are untouched.
		ti.setTime(getTimeInMillis());

		
		//same day hire
		if(isSameDay(ti, end)){
			detailTotals.put(detail, new Integer(1));
			if(ExtraLogging.isOn()){
				logger.debug("Same Day! ");
			}
			
			long endCalc = System.currentTimeMillis();
			
			CALC_TIME += (endCalc - start);
			return;
		}
	
		// Walks to 23:59:59 on the end date, so the end date is visited whatever end's time of
		// day. E.g. start Monday 09:00, end Wednesday 10:00: Monday, Tuesday and Wednesday are
		// evaluated and the calendar stops at Thursday 09:00.
		if(policy.isUpToLastChargableDayOnly() == false){
			endCal2.setTime(end);
			endCal2.set(Calendar.HOUR_OF_DAY, 23);
			endCal2.set(Calendar.MINUTE, 59);
			endCal2.set(Calendar.SECOND, 59);
			
			if(ExtraLogging.isOn()){
				logger.debug("ending : " + endCal2.getTime());
			}
			
			while(getTimeInMillis() <= endCal2.getTimeInMillis()){
				add(DATE, 1);
			}
		}else{
			
			// Stops at the exact end instant, so the end day is visited only when the line's time
			// out is no later than end's time of day.
			while(getTimeInMillis() <= this.end.getTime()){
				add(DATE, 1);
			}
		}
		// Restores the unadjusted end for this instance; the Date passed in was moved in place by
		// the search.
		if(policy.isUpToLastChargableDayOnly() && !returning){
			this.end = endDay;
		}
		
		if(ExtraLogging.isOn()){
			long endCalc = System.currentTimeMillis();
			
			LATEST_MILLI = (endCalc - start);
			
			CALC_TIME += LATEST_MILLI;
			CALC_COUNT ++;
			
			logger.debug("calc took " + CALC_TIME +"ms");
		}
		
		if(updateAlreadyCharged){
			if(ExtraLogging.isOn()){
				logger.debug(this.getTime() + " setting credit to " + creditAbsorbed);
			}
			this.detail.setCredit((short)creditAbsorbed);
			
			if(ExtraLogging.isOn()){
				logger.debug(this.getTime() + " setting already_charged to " + charged);
			}
			this.detail.setAlreadyCharged((short)charged);
		}
	}




	SiteKey siteKey = new SiteKey();
	
	/**
	 * Calendar comes from the document, else the customer site, else the document's customer.
	 */
	private String initialiseCalendar(BusinessDocument head) {
		String cal = head.getCalendar();
		
		if(cal == null || cal.isEmpty()){
			
		
			int d = head.getDepot();
			int s = head.getSite();
			String c = head.getCust();
			
			siteKey = new SiteKey();
			siteKey.setCust(c);
			siteKey.setDepot(d);
			siteKey.setSite(s);
			
			try {
				CustomerSite site = siteMap.get(siteKey);
				
				// On a cache miss the site is loaded and stored; a JDataNotFoundException from the
				// load, or a site with no calendar, falls through to the customer.
				if(site == null){
					site = CustomerSite.findbyDepotCustSite((short)d, c, (short) s);
					siteMap.put(siteKey, site);
				}
				String ca = site.getCalendar();
				if(ca != null && !ca.isEmpty()){
					cal = ca;
				}else{
					cal = initialiseCalendarFromCustomer(head);
				}
			} catch (JDataNotFoundException exc) {
				cal = initialiseCalendarFromCustomer(head);
			}
		}
		return cal;
	}

	/**
	 * The next setCalendar reloads holidays; freeDays stays empty until then.
	 */
	public static void initialiseCalendarCache(){
		freeDays = new ArrayList<Date>();
		calendarMap = new HashMap<String, Collection>();
	}
	
	public static void initialisePolicyCache(){
		policyMap = new HashMap<String, HirePolicy>();
	}
	
	public static void initialiseSiteCache(){
		siteMap = new HashMap<SiteKey, CustomerSite>();
	}
	
	
	//Overrides add and takes into account bank holidays and days on/off.
	@Override
	public void add(int field, int amount){
		if(!(field == Calendar.DATE)){
			throw new RuntimeException("You may only add to the DATE field with this class!");
		}
		boolean chargable = false;
		// Each pass evaluates the current day with isChargable before moving; calls in this class
		// pass 1 or -1, and super.add is given the whole amount each pass. After seven counted
		// days the week rolls over: its charged joins totalCharged and the weekly counters
		// restart. E.g. from Monday with nothing stored and no holidays, Sunday's pass brings
		// daysPassed to 7 and closes the week.
		for(int i = 0; i < Math.abs(amount); i++){

			chargable = isChargable(detail);
			
			if(!chargable){
				if(ExtraLogging.isOn()){
					logger.debug(getTime() +"is not chargable");
				}
			}else{
				alreadyCharged ++;
			}
			
			if(daysPassed >= DAYS_IN_WEEK){
				if(ExtraLogging.isOn()){
					logger.debug(getTime() +"is the end of the week");
				}
				daysPassed = 0;
				alreadyCharged = 0;
				creditAbsorbed = 0;
				totalCharged += charged;
				charged = 0;
			}
			super.add(field, amount);
		}
	

		// Stored after every call, so the last add decides the line's result.
		days = totalCharged + charged;
	
		detailTotals.put(detail, new Integer(days));

	}
	

	/**
	 * Both report the current, unfinished week only.
	 */
	public short getCredit(){
		return (short)creditAbsorbed;
	}
	
	public short getAlreadyCharged(){
		return (short)charged;
	}
	
	
	/**
	 * Decides whether the current day is charged, updating the weekly counters as it goes; called
	 * per day by add and by the last-day search. Checks run in a fixed order: oddness weekend
	 * cases, bank holiday and week counting, weekend credit, return-day carry and flexitime, the
	 * per-week max, then the day's own charge.
	 */
	private boolean isChargable(RentalLine detail) {
		
		int today = get(DAY_OF_WEEK);	
		boolean startDay = isStartDay();
		boolean endDay = isEndDay();
		
		if(oddness){
			if(today == SATURDAY){
				saturdays++;
			}
			if(today == SUNDAY){
				sundays++;
			}
			// Under oddness, a Saturday start ending that Saturday or the next Sunday is charged
			// one day here, before the other rules.
			if(today == SATURDAY && startDay){
				startedSaturday = true;
			}
			if(today == SATURDAY && endDay && saturdays == 1 && startedSaturday){
				charged++;
				return true;
			}
			if(today == SUNDAY && sundays == 1 && endDay && startedSaturday && saturdays == 1 && charged == 0){
				charged++;
				return true;
			}
		}
		
		// Bank holidays other than the start day are neither counted toward the week nor credited.
		boolean blackHole = false;
		if(isBlackHole() && !isStartDay()){
			blackHole = true;
		}else{
			daysPassed++;
		}
		
		if(today == SATURDAY) {

			if(oddness && startDay){
				startedSaturday = true;
				carrying++;
				if(ExtraLogging.isOn()){
					logger.debug(getTime() + " forces a day to be carried... carrying " + carrying + " days." );
				}
			}
			
			// Unchargeable weekend days count as credit unless they are bank holidays; Sunday
			// below follows the same rule.
			if(! policy.isSaturdayChargable() && !blackHole){
				creditAbsorbed++;
			}
			
		}
		
		if(today == SUNDAY){
			
			if(oddness && startDay){
			
				startedSunday = true;
				carrying++;
				if(ExtraLogging.isOn()){
					logger.debug(getTime() + " forces a day to be carried... carrying " + carrying + " days." );
				}
			}
		 
			if(! policy.isSundayChargable() && ! blackHole){
				creditAbsorbed++;
			}
			
		}
		
		
		boolean flexi = false; //if the day is the return day and if it is a flexitime day and if the return day is not chargable and not the same last chargeable day..
		
		
		// On a weekday return the carried days are charged now; flexitime only marks the day.
		if(returning && isReturnDay() && !policy.isUpToLastChargableDayOnly()){
			if(isWithinFlexitime()){
				if(ExtraLogging.isOn()){
					logger.debug(getTime() + "is within flexitime definition.");
				}
				
				flexi = true;
			}
			
			if(today != SATURDAY && today != SUNDAY){
			
				if(ExtraLogging.isOn()){
					logger.debug(" adding " +carrying +" carried days." );
				}
				charged += carrying;
				carrying = 0;
				carried = true;
			}
		}
		
		
	
		int chargableDaysRemaining = (max - charged);
			
		//quick check
		if(chargableDaysRemaining < 0 && !carried){
			throw new RuntimeException("Invalid max charge days!");
		}
		
		
		
		// Once this week's charged days reach a multiple of max, the next day is credit. E.g. max
		// 5 from a Monday with nothing stored: Monday to Friday bring alreadyCharged to 5, so
		// Saturday returns false here. With max zero this remainder throws ArithmeticException
		// once alreadyCharged is non-zero.
		if((alreadyCharged != 0) && (alreadyCharged % max) == 0){
			creditAbsorbed++;
			if(ExtraLogging.isOn()){
				logger.debug(getTime() + "is a credit day absorbed for " + detail.getPdesc() + " " + detail.getReg() );
			}
			return false;	
		}
		
		if(blackHole){
			return false;
		}
		
		if(today == SATURDAY && !policy.isSaturdayChargable()){
			return false;
		}
		
		if(today == SUNDAY && !policy.isSundayChargable()){
			return false;
		}
		
		if(flexi){
			return false;
		}
		
		
		
		
		// Any day other than the end date is charged. Under last-chargeable-day-only the end day
		// is charged with carried days; otherwise a non-return end day adds carried days but not
		// itself, yet still returns true.
		boolean ed = isEndDay();
		boolean ch = policy.isUpToLastChargableDayOnly();
		
		
		
		//if real week is not ended.. 
		//if it's straight week as opposed to carried week 
		//if it's end day and chargable day only..
		if(!ed){
		
			charged ++;
			
		}else if(returning && isReturnDay()){
		
			if(policy.isReturnDayChargable()){
			
				charged++;
				
			}else{
				
				// E.g. time out 09:00 and end 10:00 on the return day: 09:00 is earlier, so the
				// day is charged; with end 08:00 it is not.
				Date d = getTime();
		
				
				if(d.compareTo(end) < 0){
				
					charged ++;
				}
			}
			
		}else if(ch){
		
			if(ExtraLogging.isOn()){
				if(carrying > 0){
					logger.debug("Adding " + carrying + " carried days");
				}
			}
			
			charged += carrying;
			
			charged++;
		}else{
			
			if(carrying > 0){
				if(ExtraLogging.isOn()){	
					logger.debug("Adding " + carrying +" carried days" );
				}
				charged += carrying;
			}
			
			
		}
		

		
		if(ExtraLogging.isOn()){
			logger.debug(getTime() + " is chargable! Charged this week: " + charged + " Total: " + (totalCharged + charged) + " for " + detail.getPdesc() +" "+ detail.getReg()  );
		}
		
		return true;
	}

	Date endDay = null;
	/**
	 * Searches back from the day before end, keeping end's time of day, and moves end to the first
	 * chargeable day. E.g. end on Monday with weekends unchargeable: Sunday and Saturday fail and
	 * Friday becomes the end. The closing initialise discards the counters the search changed.
	 */
	private void initUpToLastDayOnly() {
		
		if(ExtraLogging.isOn()){
			logger.debug("Calculating up to last chargable day");
		}
	
		endDay = new Date(end.getTime());
		
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(end);
		cal.add(Calendar.DATE, -1);

		
		setTimeInMillis(cal.getTimeInMillis());
		
		while(!isChargable(detail)){
			add(DATE, -1);
		} 
		
		end.setTime(getTimeInMillis());
		
		if(ExtraLogging.isOn()){
			logger.debug("End date: " + end);
		}
		
		initialise();
	}

	//As it says!  policy and all that should already be set.
	private void initialise() {
		daysPassed = 0;
		creditAbsorbed = 0;
		totalCharged = 0;
		days = 0;
		charged = 0;
		max = 0;
		oddness = false;
		alreadyCharged = 0;

		alreadyCharged = (int)detail.getAlreadyCharged();
		if(ExtraLogging.isOn()){
			logger.debug("Already charged: " + alreadyCharged);
		}
		
		creditAbsorbed = (int)detail.getCredit();
		if(ExtraLogging.isOn()){
			logger.debug("Credit absorbed: " + creditAbsorbed);
		}
		
		// Resumes the week from the line's stored counts: already-charged 3 and credit 1 give
		// daysPassed 4, so the week rolls over after three more counted days.
		daysPassed = alreadyCharged + creditAbsorbed;

		max = policy.getMaxCharge();
		
	
		oddness = policy.isStartDayOddness();
		
		resetTime = policy.getTimeOutReset();
		
		carrying = 0;
	}
		
	
	private GregorianCalendar fromCal = new GregorianCalendar();
	/**
	 * Sets midnight on the line's start date, then rolls hour and minute up to the time out, e.g.
	 * 14:30; rolling from 00:00 never changes the date. Every later day keeps that time of day.
	 */
	private void initialiseTime() {
		if(ExtraLogging.isOn()){
			logger.debug("Initialising time");
		}
	
		Date from = detail.getDateFrom();
		
		fromCal.setTime(from);
		fromCal.set(Calendar.HOUR_OF_DAY, 0);
		fromCal.set(Calendar.MINUTE, 0);
		fromCal.set(Calendar.SECOND, 0);
		fromCal.set(Calendar.MILLISECOND, 0);
		
		setTimeInMillis(fromCal.getTimeInMillis());
		
		Date time = detail.getTimeOut();
		
		String hourString  = hourFormatter.format(time);
		String minuteString = minuteFormatter.format(time);
		
		Integer hours = Integer.parseInt(hourString);
		Integer minutes = Integer.parseInt(minuteString);
		
		roll(Calendar.HOUR_OF_DAY, hours);
		roll(Calendar.MINUTE, minutes);
	
	}

	private GregorianCalendar timeOut = new GregorianCalendar();
	private GregorianCalendar gc = new GregorianCalendar();
	Date gt = new Date();
	Date to = new Date();
	/**
	 * Sets the line's time out to this calendar's current date at the policy's reset hour and
	 * minute; resetTime is loaded by initialise.
	 */
	public void resetTimeOut(){
		timeOut.setTime(resetTime);
		int hour = timeOut.get(Calendar.HOUR_OF_DAY);
		int minute = timeOut.get(Calendar.MINUTE);
		
		gt.setTime(getTimeInMillis());
		gc.setTime(HireCalendarCalculation.convertToMidnight(gt));
		
		gc.set(Calendar.HOUR_OF_DAY, hour);
		gc.set(Calendar.MINUTE, minute);
		
		to.setTime(gc.getTimeInMillis());
		
		detail.setTimeOut(to);
	}
	
	
	Date b = new Date();
	/**
	 * Normalises the current instant to midnight and looks for an equal Date among the holidays of
	 * the calendar set last.
	 */
	public boolean isBankHoliday(){
		b.setTime(getTimeInMillis());
		
		boolean check = freeDays.contains(HireCalendarCalculation.convertToMidnight(b));
		
		if(check && ExtraLogging.isOn()){
			logger.debug(getTime() +"is a bank holiday!");
		}
		return check;
	}
	
	private boolean isBlackHole(){
		return isBankHoliday();
	}

	private GregorianCalendar c = new GregorianCalendar();
	private GregorianCalendar endCal = new GregorianCalendar();

	/**
	 * Time out on the end date, pushed forward by the policy's flexi time. Fields carry over:
	 * 16:00 plus 02:30 is 18:30, 23:00 plus 02:00 is 01:00 on the next date, and 16:45 plus 00:30
	 * is 17:15.
	 */
	private Date getFlexiTime() {

		// Starts from the line's time out placed on the end date, so the flexi duration is added
		// to the time out. Returns the shared flexitime field, overwritten on every call.
		c.setTime(detail.getTimeOut());
		endCal.setTime(end);
		c.set(Calendar.DATE, endCal.get(Calendar.DATE));
		c.set(Calendar.MONTH, endCal.get(Calendar.MONTH));
		c.set(Calendar.YEAR, endCal.get(Calendar.YEAR));
		
		Date time = policy.getFlexiTime();
		
		String hourString  = hourFormatter.format(time);
		String minuteString = minuteFormatter.format(time);
		
		Integer hours = Integer.parseInt(hourString);
		Integer minutes = Integer.parseInt(minuteString);
		
		
		c.add(Calendar.HOUR_OF_DAY, hours);
		c.add(Calendar.MINUTE, minutes);
		
		flexitime.setTime(c.getTimeInMillis());
		return flexitime;
	}
	
	
	Date now = new Date();
	private boolean isReturnDay() {
		now.setTime(getTimeInMillis());

		boolean equals = isSameDay(now, end);
		return equals;
	}
	
	SimpleDateFormat format = new SimpleDateFormat("ddMMyyyy");
	Date t = new Date();
	Date f = new Date();
	/**
	 * True only when the current instant is earlier than the flexi time on the same date; a flexi
	 * time past midnight, such as 23:00 plus 02:00, lands on the next date and gives false.
	 */
	private boolean isWithinFlexitime(){
		f.setTime(getFlexiTime().getTime());
		t.setTime(getTimeInMillis());
		
		if(isSameDay(t, f)){			
			return t.compareTo(f) < 0;
		}
		
		return false;

	}
	
	
	
	/**
	 * Compares ddMMyyyy strings, so times are ignored and dates follow the default time zone.
	 */
	public static boolean isSameDay(Date date1, Date date2){
		
		String d1 = formatter.format(date1);
		String d2 = formatter.format(date2);
		return d1.equals(d2);
	}
	
	/**
	 * The start date is read from the line on first use and then kept for the life of the
	 * instance; calculate does not clear it.
	 */
	private boolean isStartDay(){
		
		if(contractStart == null){
			contractStart = detail.getDateStarted();
		}
		return  isSameDay(contractStart, getTime());
	
		
	}
	
	
	Date e = new Date();
	private boolean isEndDay() {
		e.setTime(getTimeInMillis());
		
		return isSameDay(e, end);
	}
	
	/**
	 * Formatting and parsing back gives 00:00 on the same date; a ParseException is wrapped
	 * unchecked.
	 */
	public static Date convertToMidnight(Date date){
		try {
			String formatted = formatter.format(date);

			return formatter.parse(formatted);
			
		} catch (ParseException e) {
			throw new WrappedException(e);
		}
	}

	/* (non-Javadoc)
	 * @see ie.torletec.hire.calc.Calculation#getDaysCharged(ie.torletec.hire.RentalLine)
	 */
	@Override
	public int getDaysCharged(RentalLine line){
		// 0 when this instance has never calculated the line.
		Integer days = detailTotals.get(line);
		if(ExtraLogging.isOn()){
			logger.debug("How many days for " + line.getPdesc() + " = " + days );
		}
		
		if(days == null){
			return 0;
		}
		return days.intValue();
	}

	/* (non-Javadoc)
	 * @see ie.torletec.hire.calc.Calculation#getDaysCharged(ie.torletec.hire.RentalLine, java.util.Date, java.util.Date, java.util.Date)
	 */
	@Override
	public int getDaysCharged(RentalLine line, Date start, Date from, Date to) {
		throw new RuntimeException("Not implemented here!");
	}

	public BusinessDocument getContract() {
		return contract;
	}
	
	
	private CustomerKey key = new CustomerKey();
	private String initialiseCalendarFromCustomer(){
		return initialiseCalendarFromCustomer(contract);
	}

	/**
	 * A customer not found ends in a RuntimeException, which calculate's NORMAL fallback does not
	 * catch. Also sets the calendar as a side effect.
	 */
	private String initialiseCalendarFromCustomer(BusinessDocument doc){
		Customer customer = null;
		try{
			key = new CustomerKey();
			key.setDepot((short)doc.getDepot());
			key.setCod(doc.getCustomer());
			customer =	getCustomer(key);
		}catch (JDataNotFoundException jd){
		
		}
		
		if(customer != null){
			setCalendar(customer.getCalendar());
			return customer.getCalendar();
		}
		
		
		throw new RuntimeException("Can't initialise calendar for Hire Calculation!");
	}

	/**
	 * A null document calendar falls back to the customer, while an empty one is passed to
	 * setCalendar as is; the policy's customer is found by location, the calendar's by depot. max
	 * is replaced again by initialise on each calculate.
	 */
	public void setContract(BusinessDocument contract) {
		this.contract = contract;
		
		if(contract.getCalendar() != null){
			setCalendar(contract.getCalendar());
		
		}else{
			
			initialiseCalendarFromCustomer();
		}
		
		String p =  contract.getPolicy();
		if(p == null || p.isEmpty()){
			key = new CustomerKey();
			key.setDepot((short) contract.getLocation());
			key.setCod( contract.getCustomer());
			Customer customer = getCustomer(key);
			setPolicy(customer.getPolicy());
		}else{
			setPolicy(contract);
		}
		
		this.max = policy.getMaxCharge();
		
	}

	public static HirePolicy getPolicy(String policy) {
		HirePolicy p =  policyMap.get(policy);
		if(p== null){
			p = HirePolicy.findbyPK(policy);
			policyMap.put(policy,p);
		}
		return p;
	}

	public static Customer getCustomer(CustomerKey key) {
		Customer customer = customerMap.get(key);
		if(customer == null){
			customer = Customer.findbyLocationCust(key.getDepot(), key.getCod());
			customerMap.put(key, customer);
		}
		return customer;
	}

	/* (non-Javadoc)
	 * @see ie.torletec.hire.calc.Calculation#setPolicy(ie.galrirel.hire.HirePolicy)
	 */
	@Override
	public void setPolicy(HirePolicy policy){
		this.policy = policy;
	}
	
	/* (non-Javadoc)
	 * @see ie.torletec.hire.calc.Calculation#getPolicy()
	 */
	@Override
	public HirePolicy getPolicy(){
		return policy;
	}
	


	/* (non-Javadoc)
	 * @see ie.torletec.hire.calc.Calculation#setReturn(boolean)
	 */
	@Override
	public void setReturn(boolean returning) {
		this.returning = returning;
	}


	public String getCalendar() {
		return calendar;
	}
	
	/* (non-Javadoc)
	 * @see ie.torletec.hire.calc.Calculation#setCalendar(java.lang.String)
	 */
	@Override
	public void setCalendar(String name){
		// Replaces the shared freeDays contents with the named calendar's holidays, loaded once
		// per name into calendarMap.
		calendar = name;
		freeDays.clear();
		
		Collection holidays = calendarMap.get(calendar);
		
		if(holidays== null){
			holidays = HireCalendar.getFreeDays(calendar);
			calendarMap.put(calendar, holidays);
		}
		
		freeDays.addAll(holidays);
		
	}

	public RentalLine getDetail() {
		return detail;
	}

	public void setDetail(RentalLine detail) {
		this.detail = detail;
	}
	
	private void setPolicy(String policy){
		HirePolicy p =  policyMap.get(policy);
		if(p== null){
			p = HirePolicy.findbyPK(policy);
			policyMap.put(policy,p);
		}
		this.policy = p;
	}

	/**
	 * The != compares String references, so an equal name held in a different String still takes
	 * the cache path, with the same result.
	 */
	private void setPolicy(BusinessDocument head) {
		String hp = head.getPolicy();
		if(hp == null || hp.isEmpty()){
			key = new CustomerKey();
			key.setDepot((short) head.getLocation());
			key.setCod(head.getCustomer());
			setPolicy(getCustomer(key).getPolicy());
			return;
		}
		if(policy == null || (policy != null && policy.getNam() != head.getPolicy())){
		
			String policy = head.getPolicy();
			
				HirePolicy p =  policyMap.get(policy);
				if(p== null){
					p = HirePolicy.findbyPK(head.getPolicy());
					policyMap.put(policy,p);
				}
				this.policy = p;
		}
	}
	
	private GregorianCalendar nextInvoiceDate = new GregorianCalendar();
	/* (non-Javadoc)
	 * @see ie.torletec.hire.calc.Calculation#getNextInvoiceDate(ie.torletec.hire.RentalLine, java.util.Date)
	 */
	@Override
	public GregorianCalendar getNextInvoiceDate(RentalLine aRentalLine, Date aDate) 
	{
		BusinessDocument aHead = aRentalLine.getHead();
		setPolicy(aHead);
		nextInvoiceDate.setTime(aDate);
		
		
		
		// More than four invoice weeks invoices a year ahead. Otherwise the date moves on that
		// many weeks and steps back to where DAY_OF_WEEK equals invoice day plus one, Calendar's
		// Sunday being 1. E.g. two weeks on from a Wednesday with invoice day 5: five steps back
		// reach the Friday before. The loop ends only for an invoice day of 0 to 6. The result is
		// a shared field reset on each call.
		if(policy.getInvoiceWeeks() > 4){
			nextInvoiceDate.add(Calendar.YEAR, 1);
			return nextInvoiceDate;
		}
		
		
		nextInvoiceDate.add(Calendar.WEEK_OF_YEAR, policy.getInvoiceWeeks());
		
		
		while( nextInvoiceDate.get(Calendar.DAY_OF_WEEK) != (policy.getInvoiceDay()+1))
		{
			nextInvoiceDate.add(Calendar.DATE, -1);
		}


		return nextInvoiceDate;
	}

	/**
	 * Replaces the start date isStartDay uses for every later calculation on this instance.
	 */
	public void setContractDateStarted(Date date) {
		this.contractStart = date;
	}

	public static boolean isUpdateAlreadyCharged() {
		return updateAlreadyCharged;
	}

	public static void setUpdateAlreadyCharged(boolean updateAlreadyCharged) {
		HireCalendarCalculation.updateAlreadyCharged = updateAlreadyCharged;
	}

	
}
