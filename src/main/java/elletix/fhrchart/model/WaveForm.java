package elletix.fhrchart.model;

/**
 * One waveform as raw bytes with its status text and numeric type.
 */
public class WaveForm {
	private String fmStatus;
	private byte[] waveData;
	private Integer waveType;

	/**
	 * @return the fmStatus
	 */
	public String getFmStatus() {
		return fmStatus;
	}

	/**
	 * @return the waveData
	 */
	public byte[] getWaveData() {
		// Returns the stored array itself; writes by the caller change this object.
		return waveData;
	}

	/**
	 * @return the waveType
	 */
	public Integer getWaveType() {
		return waveType;
	}

	/**
	 * @param fmStatus
	 *            the fmStatus to set
	 */
	public void setFmStatus(String fmStatus) {
		this.fmStatus = fmStatus;
	}

	/**
	 * @param waveData
	 *            the waveData to set
	 */
	public void setWaveData(byte[] waveData) {
		this.waveData = waveData;
	}

	/**
	 * @param waveType
	 *            the waveType to set
	 */
	public void setWaveType(Integer waveType) {
		this.waveType = waveType;
	}

}
