/*
 * Links a charge line id to a day-to-week ratio header. Saving creates or updates the link row,
 * deleting marks an existing row deleted, and lookup resolves the linked header through optional
 * performance caches or the data layer. The public save and delete methods store their arguments
 * in fields that the private helpers then read.
 */
package ie.torletec.daytoweekratio.facade;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.torletec.dao.ChdetailDtwr;
import ie.torletec.dao.DayToWeekRatioHdrDAO;
import ie.torletec.util.performancecachemanager.PerformanceCacheManager;

public class ChdetailDtwrManager {

	private Integer chdetailId;
	private DayToWeekRatioHdrDAO dao;

	/**
	 * Loads the stored link for the id, or builds a new one, then points it at the given header's
	 * id and saves. One call therefore either inserts or updates.
	 */
	public void saveChdetailDtwr(Integer chdetailId, DayToWeekRatioHdrDAO dao) throws JDataUserException {
		this.chdetailId = chdetailId;
		this.dao = dao;
		ChdetailDtwr currentDayToWeekRatio = getMap();
		assignDayToWeekRatio(currentDayToWeekRatio);
		currentDayToWeekRatio.save();
	}

	/**
	 * Only a persistent link is marked deleted and saved. If none is found, the new in-memory
	 * object from getMap is simply dropped.
	 */
	public void deleteMap(Integer chdetailId) throws JDataUserException {
		this.chdetailId  = chdetailId;
		ChdetailDtwr map = getMap();
		if(map.isPersistent())
		{
			map.setDeleted();
			map.save();
		}
	}

	/**
	 * Never returns null: a missing row becomes a new unsaved link carrying the current id.
	 */
	private ChdetailDtwr getMap() {
		ChdetailDtwr currentDayToWeekRatio = ChdetailDtwr.findbyChdetailId(chdetailId);
		if(currentDayToWeekRatio == null){
			currentDayToWeekRatio = new ChdetailDtwr();
			currentDayToWeekRatio.setChdetailId(chdetailId);
		}
		return currentDayToWeekRatio;
	}

	private void assignDayToWeekRatio(ChdetailDtwr currentDayToWeekRatio) {
		if(dao == null){
			currentDayToWeekRatio.setDayToWeekRatioHdrId(null);
		}else{
			currentDayToWeekRatio.setDayToWeekRatioHdrId(dao.getId());
		}
	}


	/**
	 * get DayToWeekRatioHdr object for a given charge lines id
	 * @param chdetailId the charge lines id
	 * @return the dao
	 */
	public DayToWeekRatioHdrDAO getDayToWeekRatioForChargeLines(Integer chdetailId) {

		ChdetailDtwr dao;
		// Either source may yield null for an unknown id, which getDayToWeekRatio turns into a
		// null result.
		if(PerformanceCacheManager.isIsChdetailDtwrCacheEnabled())
		{
			dao = (ChdetailDtwr)PerformanceCacheManager.getChdetailDtwrCacheMap().get(chdetailId);
		}
		else
		{
			dao = ChdetailDtwr.findbyChdetailId(chdetailId);
		}
		DayToWeekRatioHdrDAO hratesDayToWeekRatio = getDayToWeekRatio(dao);
		return hratesDayToWeekRatio;
	}

	private DayToWeekRatioHdrDAO getDayToWeekRatio(ChdetailDtwr dao) {
		if(dao == null){
			return null;
		}
		
		DayToWeekRatioHdrDAO dayDao;
		try {
			// An id of 0 means no header is linked. A not-found lookup is also reported as null
			// rather than thrown.
			if(dao.getDayToWeekRatioHdrId() != 0)
			{
				if(PerformanceCacheManager.isIsDayToWeekRatioHdrDAOCacheEnabled())
				{
					dayDao =  (DayToWeekRatioHdrDAO)PerformanceCacheManager.getDayToWeekRatioHdrDAOCacheMap().get(dao.getDayToWeekRatioHdrId());
				}
				else
				{
					dayDao = DayToWeekRatioHdrDAO.findbyPK(dao.getDayToWeekRatioHdrId());
				}
			}
			else
			{
				dayDao = null;
			}
		} catch (JDataNotFoundException ex) {
			dayDao = null;
		}
		return dayDao;
	}
}
