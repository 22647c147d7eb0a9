/*
 * Reads and writes PatientDetailsCL rows through an ORMLite DAO that each method opens on first
 * use from DatabaseHelper. Most methods build one query or update keyed on the PatientID column.
 * Failures are caught, printed and turned into a default return (false, null or an empty list), so
 * no SQLException reaches the caller. InsertUpdatePatientDetailsDetails merges an incoming record
 * with the stored one through the lookup, insert and update methods. The isUploaded column tracks
 * sync: rows holding 0 are listed by GetUnUploadedPatientInfo, and UpdatetoSite and UpdateImage
 * write it.
 */
package elletix.coddleonline.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;

import elletix.coddleonline.utility.Utility;

public class PatientDetailsAdapter {
	/**
	 * Column names passed to ORMLite where clauses and update builders.
	 */
	public static final String KEY_PATIENT_ID = "PatientID";
	public static final String KEY_DOCTOR_ID = "docid";
	/**
	 * GetUnUploadedPatientInfo returns the rows where this column is 0.
	 */
	public static final String KEY_UPDATED_TO_SITE = "isUploaded";
	public static final String NAME_PATIENT = "PatientName";

	private Context context;
	/**
	 * Cached by getHelper() until close() clears it.
	 */
	private DatabaseHelper dbHelper;
	/**
	 * Null until open() succeeds; every method checks it and opens on demand, and close() leaves
	 * it set.
	 */
	Dao<PatientDetailsCL, Integer> patientdetailsDao = null;

	public PatientDetailsAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Takes the DAO from the helper; on SQLException it prints the trace, returns false and leaves
	 * patientdetailsDao as it was.
	 */
	public boolean open() {
		boolean retval = true;
		try {
			patientdetailsDao = getHelper().getPatientDetailsDao();
		} catch (SQLException e) {
			e.printStackTrace();

			retval = false;
		}
		return retval;

	}

	/** Opens the DAO for a method that must not go on without it. */
	private void openOrThrow() throws SQLException {
		// Turns open()'s false into an SQLException, so the caller's existing catch produces its
		// default return.
		if (!open()) throw new SQLException("PatientDetails DAO unavailable");
	}

	private DatabaseHelper getHelper() {
		// Fetched once and reused until close().
		if (dbHelper == null) {
			dbHelper = DatabaseHelper.getHelper(context);
		}
		return dbHelper;
	}

	public void close() {
		// The next getHelper() call fetches the helper again; the DAO field is not reset here.
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}

	public boolean InsertPatientDetailsDetails(PatientDetailsCL patientDetailsCL) {
		boolean retval = false;
		try {
			if (null == patientdetailsDao) {
				openOrThrow();
			}
			// create returns the number of rows inserted, so 1 gives true, and ORMLite writes the
			// generated _id back into ID.
			if (patientdetailsDao.create(patientDetailsCL) > 0) {
				retval = true;
			} else {
				retval = false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return retval;
	}

	/**
	 * Any exception, including one raised after a failed open(), leaves the initial empty list as
	 * the result.
	 */
	public ArrayList<PatientDetailsCL> GetUnUploadedPatientInfo() {
		ArrayList<PatientDetailsCL> PatientInfoArrayList = new ArrayList<PatientDetailsCL>();
		try {
			if (patientdetailsDao == null) {
				open();
			}
			// queryForEq returns a List, which is cast to ArrayList.
			PatientInfoArrayList = (ArrayList<PatientDetailsCL>) patientdetailsDao
					.queryForEq(KEY_UPDATED_TO_SITE, 0);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return PatientInfoArrayList;
	}

	public boolean UpdatePatientDetailsDetails(
			PatientDetailsCL patientDetailsCL) {
		boolean returnCode = false;
		int retval = -1;
		try {
			if (null == patientdetailsDao) {
				openOrThrow();
			}

			// ORMLite's update locates the row by the generated ID field, so the record must carry
			// the stored ID.
			retval = patientdetailsDao.update(patientDetailsCL);

		} catch (SQLException e) {
			e.printStackTrace();
			returnCode = false;
		}
		// retval stays -1 on error, so true only when at least one row changed; an ID with no row
		// gives false.
		returnCode = retval > 0;

		return returnCode;
	}

	/**
	 * Returns the first row whose PatientID equals the argument, or null when none match or the
	 * query fails.
	 */
	public PatientDetailsCL GetDetailsbyPatientDetailsID(String patientID) {
		PatientDetailsCL patientDetailsCL = null;

		try {
			if (null == patientdetailsDao) {
				openOrThrow();
			}

			QueryBuilder<PatientDetailsCL, Integer> qb = patientdetailsDao
					.queryBuilder();
			qb.where().eq(KEY_PATIENT_ID, patientID);
			PreparedQuery<PatientDetailsCL> preparedQuery = qb.prepare();
			ArrayList<PatientDetailsCL> PatientDetailsArrayList = (ArrayList<PatientDetailsCL>) patientdetailsDao
					.query(preparedQuery);

			if (PatientDetailsArrayList.size() > 0) {

				patientDetailsCL = PatientDetailsArrayList.get(0);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return patientDetailsCL;
	}

	/**
	 * The inner query selects patientListCL_PatientID from mapping rows whose anmcl_anmid matches
	 * ANMID with LIKE, and the outer query returns the PatientDetails rows whose PatientID is in
	 * that set. No wildcards are added, so only a % or _ inside ANMID widens the match. Returns
	 * null on any exception.
	 */
	public ArrayList<PatientDetailsCL> GetDetailsbyANMID(String ANMID) {
		ArrayList<PatientDetailsCL> PatientDetailsArrayList = null;

		try {
			// The mapping DAO is fetched from the helper on every call, not cached.
			Dao<PatientANMMapping, Integer> patientanmDao = getHelper()
					.getPatientANMMappingDao();
			QueryBuilder<PatientANMMapping, Integer> pqb = patientanmDao
					.queryBuilder();

			// for selecting single column
			pqb.selectColumns("patientListCL_PatientID");
			// for adding where clause to the column
			pqb.where().like("anmcl_anmid", ANMID);

			if (null == patientdetailsDao) {
				open();
			}
			QueryBuilder<PatientDetailsCL, Integer> qb = patientdetailsDao
					.queryBuilder();
			qb.where().in(KEY_PATIENT_ID, pqb);
			PreparedQuery<PatientDetailsCL> preparedQuery = qb.prepare();
			PatientDetailsArrayList = (ArrayList<PatientDetailsCL>) patientdetailsDao
					.query(preparedQuery);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return PatientDetailsArrayList;
	}

	/**
	 * Returns this doctor's rows with fetchedall = 1, newest first; null, not an empty list, on
	 * error.
	 */
	public ArrayList<PatientDetailsCL> GetDetailsbyDoctorID(String doctorID) {
		ArrayList<PatientDetailsCL> PatientDetailsArrayList = null;

		try {
			if (null == patientdetailsDao) {
				openOrThrow();
			}

			QueryBuilder<PatientDetailsCL, Integer> qb = patientdetailsDao
					.queryBuilder();
			qb.where().eq(KEY_DOCTOR_ID, doctorID).and().eq("fetchedall", 1);
			// false means descending; createddate is a String column, so rows sort by text order.
			qb.orderBy("createddate", false);
			PreparedQuery<PatientDetailsCL> preparedQuery = qb.prepare();
			PatientDetailsArrayList = (ArrayList<PatientDetailsCL>) patientdetailsDao
					.query(preparedQuery);

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return PatientDetailsArrayList;
	}

	/**
	 * Current patients are the rows with isDischarged = 0.
	 */
	public ArrayList<PatientDetailsCL> GetCurrentPatientDetailsbyDoctorID(
			String doctorID) {
		ArrayList<PatientDetailsCL> PatientDetailsArrayList = null;

		try {
			if (null == patientdetailsDao) {
				openOrThrow();
			}

			QueryBuilder<PatientDetailsCL, Integer> qb = patientdetailsDao
					.queryBuilder();
			qb.where().eq(KEY_DOCTOR_ID, doctorID).and()
					.eq("isDischarged", 0);
			qb.orderBy("createddate", false);
			PreparedQuery<PatientDetailsCL> preparedQuery = qb.prepare();
			PatientDetailsArrayList = (ArrayList<PatientDetailsCL>) patientdetailsDao
					.query(preparedQuery);

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return PatientDetailsArrayList;
	}

	/**
	 * Same query as the current list but with isDischarged = 1.
	 */
	public ArrayList<PatientDetailsCL> GetDeliveredPatientDetailsbyDoctorID(
			String doctorID) {
		ArrayList<PatientDetailsCL> PatientDetailsArrayList = null;

		try {
			if (null == patientdetailsDao) {
				openOrThrow();
			}

			QueryBuilder<PatientDetailsCL, Integer> qb = patientdetailsDao
					.queryBuilder();
			qb.where().eq(KEY_DOCTOR_ID, doctorID).and().eq("isDischarged", 1);
			qb.orderBy("createddate", false);
			PreparedQuery<PatientDetailsCL> preparedQuery = qb.prepare();
			PatientDetailsArrayList = (ArrayList<PatientDetailsCL>) patientdetailsDao
					.query(preparedQuery);

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return PatientDetailsArrayList;
	}

	/**
	 * Deletes every row with this PatientID; the caller cannot tell if this failed.
	 */
	public void DeleteRecord(String patientid) {
		try {
			if (null == patientdetailsDao) {
				openOrThrow();
			}
			DeleteBuilder<PatientDetailsCL, Integer> deleteBuilder = patientdetailsDao
					.deleteBuilder();
			deleteBuilder.where().eq(KEY_PATIENT_ID, patientid);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public boolean InsertUpdatePatientDetailsDetails(
			PatientDetailsCL patientDetailsCL) {
		// patientDetailsCL must not be null, because its patientID is read first.
		PatientDetailsCL m_patientDetails = GetDetailsbyPatientDetailsID(patientDetailsCL.patientID);
		boolean retval = false;
		if (m_patientDetails == null) {
			retval = InsertPatientDetailsDetails(patientDetailsCL);
		} else {

			// The update runs only when Utility.CompareDate returns true for the stored and
			// incoming ModifiedDate; otherwise nothing is written and false is returned.
			boolean isNewUpdated = Utility.CompareDate(
					m_patientDetails.ModifiedDate,
					patientDetailsCL.ModifiedDate);
			// check the incoming one is new or the previous update is new
			if (isNewUpdated) {

				if (m_patientDetails != null) {

					// The stored ID makes the update hit the existing row, and the stored creation
					// date, login, security fields, image and PatientID replace whatever the
					// incoming record carries.
					patientDetailsCL.ID = m_patientDetails.ID;
					patientDetailsCL.CreatedDate = m_patientDetails.CreatedDate;
					patientDetailsCL.Username = m_patientDetails.Username;
					patientDetailsCL.password = m_patientDetails.password;
					patientDetailsCL.Email = m_patientDetails.Email;
					patientDetailsCL.SecurityAnswer = m_patientDetails.SecurityAnswer;
					patientDetailsCL.SecurityQuestion = m_patientDetails.SecurityQuestion;
					patientDetailsCL.imageBytes = m_patientDetails.imageBytes;
					patientDetailsCL.patientID = m_patientDetails.patientID;

				}
				retval = UpdatePatientDetailsDetails(patientDetailsCL);

			}

		}
		return retval;
	}

	public boolean UpdatetoSite(int isUploaded, int value, String patientdetailsid) {

		{
			boolean result = false;
			try {
				if (null == patientdetailsDao) {
					open();
				}

				UpdateBuilder<PatientDetailsCL, Integer> updateBuilder = patientdetailsDao
						.updateBuilder();
				// Writes value into isUploaded for every row with this PatientID.
				updateBuilder.updateColumnValue(KEY_UPDATED_TO_SITE, value);

				updateBuilder.where().eq(KEY_PATIENT_ID, patientdetailsid);

				updateBuilder.update();

				// Set once the update runs without an exception, even if no row matched.
				result = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return result;
		}
	}

	public boolean UpdateFetchedall(String patientdetailsid) {

		{
			// Starts true; only an exception makes it false, and that exception is not printed.
			boolean result = true;
			try {
				if (null == patientdetailsDao) {
					open();
				}

				UpdateBuilder<PatientDetailsCL, Integer> updateBuilder = patientdetailsDao
						.updateBuilder();
				// A value of 1 makes the patient eligible for GetDetailsbyDoctorID.
				updateBuilder.updateColumnValue("fetchedall", 1);

				updateBuilder.where().eq(KEY_PATIENT_ID, patientdetailsid);

				updateBuilder.update();

			} catch (Exception ex) {
				result = false;
			}

			return result;
		}
	}

	public boolean UpdateImage(byte[] value, String patientdetailsid,
			int isuploaded) {

		{
			boolean result = false;
			try {
				if (null == patientdetailsDao) {
					open();
				}

				UpdateBuilder<PatientDetailsCL, Integer> updateBuilder = patientdetailsDao
						.updateBuilder();
				updateBuilder.updateColumnValue("imageBytes", value);
				// The image and a fresh UTC modification stamp go out together in one statement.
				updateBuilder.updateColumnValue("modifieddate",
						Utility.currentUTCDateTime());
				updateBuilder.where().eq(KEY_PATIENT_ID, patientdetailsid);

				updateBuilder.update();

				// A second statement sets isUploaded to isuploaded, so passing 0 puts the row back
				// in GetUnUploadedPatientInfo. UpdatetoSite catches its own errors, so result
				// reflects only the image update.
				this.UpdatetoSite(0, isuploaded, patientdetailsid);
				result = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return result;
		}

	}

	public ArrayList<PatientDetailsCL> GetDetailsbyDoctorIDBySearch(
			String doctorID, String name) {
		ArrayList<PatientDetailsCL> PatientDetailsArrayList = null;

		try {
			if (null == patientdetailsDao) {
				openOrThrow();
			}

			QueryBuilder<PatientDetailsCL, Integer> qb = patientdetailsDao
					.queryBuilder();
			qb.where().eq(KEY_DOCTOR_ID, doctorID).and()
					.like(NAME_PATIENT, ("%" + name + "%"));
			qb.orderBy("createddate", false);
			PreparedQuery<PatientDetailsCL> preparedQuery = qb.prepare();
			PatientDetailsArrayList = (ArrayList<PatientDetailsCL>) patientdetailsDao
					.query(preparedQuery);

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return PatientDetailsArrayList;
	}
}
