package elletix.fhrchart.model;

import java.util.ArrayList;
import java.util.Date;

/**
 * Ordered by start time only; other fields play no part in the ordering.
 */
public class WaveDataObject implements Comparable {
	private Float dataRevision;
	private Date endTime;
	private String entityID;
	private Integer episodeID;
	private Integer locationID;
	private Integer recordCount;
	private Integer recordFrequency;
	private Integer recordInterval;
	private Date startTime;
	private Integer visitID;
	private ArrayList<WaveForm> waveForms;
	/**
	 * Bridge for the raw Comparable; any argument that is not a WaveDataObject throws
	 * ClassCastException.
	 */
	public int compareTo(Object pObject) {
		return compareTo((WaveDataObject)pObject);
	}
	public int compareTo(WaveDataObject pObject) {
		// Ascending by startTime; a null startTime on either side throws NullPointerException.
		return this.startTime.compareTo(pObject.startTime);
	}
	/**
	 * @return the dataRevision
	 */
	public Float getDataRevision() {
		return dataRevision;
	}
	
	/**
	 * @return the endTime
	 */
	public Date getEndTime() {
		return endTime;
	}
	
	/**
	 * @return the entityID
	 */
	public String getEntityID() {
		return entityID;
	}
	
	public Integer getEpisodeID() {
		return episodeID;
	}
	
	public Integer getLocationID() {
		return locationID;
	}
	
	/**
	 * @return the recordCount
	 */
	public Integer getRecordCount() {
		return recordCount;
	}
	
	/**
	 * @return the recordFrequency
	 */
	public Integer getRecordFrequency() {
		return recordFrequency;
	}
	
	/**
	 * @return the recordInterval
	 */
	public Integer getRecordInterval() {
		return recordInterval;
	}
	
	/**
	 * @return the startTime
	 */
	public Date getStartTime() {
		return startTime;
	}
	
	public Integer getVisitID() {
		return visitID;
	}
	
	/**
	 * @return the waveForms
	 */
	public ArrayList<WaveForm> getWaveForms() {
		// Returns the stored list itself, so caller changes are visible here.
		return waveForms;
	}
	
	/**
	 * @param dataRevision the dataRevision to set
	 */
	public void setDataRevision(Float dataRevision) {
		this.dataRevision = dataRevision;
	}
	
	/**
	 * @param endTime the endTime to set
	 */
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	
	/**
	 * @param entityID the entityID to set
	 */
	public void setEntityID(String entityID) {
		this.entityID = entityID;
	}
	
	public void setEpisodeID(Integer episodeID) {
		this.episodeID = episodeID;
	}
	
	public void setLocationID(Integer locationID) {
		this.locationID = locationID;
	}
	
	/**
	 * @param recordCount the recordCount to set
	 */
	public void setRecordCount(Integer recordCount) {
		this.recordCount = recordCount;
	}
	
	/**
	 * @param recordFrequency the recordFrequency to set
	 */
	public void setRecordFrequency(Integer recordFrequency) {
		this.recordFrequency = recordFrequency;
	}
	
	/**
	 * @param recordInterval the recordInterval to set
	 */
	public void setRecordInterval(Integer recordInterval) {
		this.recordInterval = recordInterval;
	}
	
	/**
	 * @param startTime the startTime to set
	 */
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	
	public void setVisitID(Integer visitID) {
		this.visitID = visitID;
	}
	
	/**
	 * @param waveForms the waveForms to set
	 */
	public void setWaveForms(ArrayList<WaveForm> waveForms) {
		// Keeps the caller's list, not a copy.
		this.waveForms = waveForms;
	}
	public String toString() {
		// entityID must be non-null here, while a null startTime or endTime is printed as "null".
		StringBuffer msg = new StringBuffer(this.entityID.toString());
		msg.append(": ");
		msg.append(this.startTime);
		msg.append(" - ");
		msg.append(this.endTime);
		return msg.toString();
	}
  
}
