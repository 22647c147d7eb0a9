/*
 * Reads and writes patient-to-ANM mapping rows through an ORMLite DAO obtained lazily from
 * DatabaseHelper; each method that uses the DAO calls open() first when the DAO is still null.
 * Single-row lookups return the first match or null, and the insert-or-update path copies the
 * stored _id onto the incoming object before updating. The list queries keep one ANM's mappings
 * and filter them by a subquery over PatientDetails on patient name, fetch state or discharge
 * state. Errors are printed and reported as false or null, so callers must handle a null list as
 * well as an empty one.
 */
package elletix.coddleonline.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;

public class PatientANMMappingAdapter {

	/**
	 * Built from the mapping's foreign field name and the referenced column name, giving
	 * patientListCL_PatientID and anmcl_anmid; the queries below filter on these columns.
	 */
	public static final String KEY_PATIENT_ID = "patientListCL"+ "_"+ "PatientID";
	public static final String KEY_ANM_ID = "anmcl"+ "_"+ "anmid";
	public static final String KEY_MAPPING_ID = "patientanmmappingid";

	private DatabaseHelper dbHelper;
	Dao<PatientANMMapping, Integer> patientanmmappingDao = null;
	private Context context;

	public PatientANMMappingAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Obtains the patient-ANM mapping DAO from the database helper.
	 * 
	 * @return true if the DAO could be obtained, false otherwise
	 */
	public boolean open() {
		boolean isopened = false;
		try {
			// getHelper reuses the helper this adapter holds, or fetches one from DatabaseHelper
			// on first use.
			patientanmmappingDao = getHelper().getPatientANMMappingDao();
			isopened = true;

		} catch (SQLException e) {
			e.printStackTrace();
			isopened = false;
		}
		return isopened;
	}

	private DatabaseHelper getHelper() {
		if (dbHelper == null) {
			dbHelper = DatabaseHelper.getHelper(context);
		}

		return dbHelper;
	}

	public void close() {

		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}

	}

	public boolean InsertPatientANMMapping(PatientANMMapping patientanmmappingCL) {
		boolean retval = false;

		try {
			if (patientanmmappingDao == null) {
				open();
			}

			// create returns the number of rows inserted, so anything above zero counts as
			// success.
			if (patientanmmappingDao.create(patientanmmappingCL) > 0) {
				retval = true;
			} else {
				retval = false;

			}
		} catch (SQLException e) {
			e.printStackTrace();

		}

		return retval;
	}

	public boolean UpdatePatientANMMapping(PatientANMMapping patientanmmappingCL) {
		int retval = -1;
		try {
			if (patientanmmappingDao == null) {
				open();
			}

			// update finds the row by its generated _id; retval stays -1 if this throws, giving
			// false.
			retval = patientanmmappingDao.update(patientanmmappingCL);

		} catch (SQLException e) {
			e.printStackTrace();

		}

		return retval > 0;
	}

	/**
	 * Returns the first mapping for the patient, or null when there is none or the query fails; a
	 * patient with several mappings yields just one, in whatever order the database returns them.
	 */
	public PatientANMMapping GetDetailsbyPatientID(String patientid) {
		PatientANMMapping patientANMMapping = null;
		try {

			if (patientanmmappingDao == null) {
				open();
			}

			QueryBuilder<PatientANMMapping, Integer> qb = patientanmmappingDao
					.queryBuilder();
			qb.where().eq(KEY_PATIENT_ID, patientid);
			PreparedQuery<PatientANMMapping> preparedQuery = qb.prepare();

			ArrayList<PatientANMMapping> PatientANMMappingArrayList = (ArrayList<PatientANMMapping>) patientanmmappingDao
					.query(preparedQuery);

			if (PatientANMMappingArrayList.size() > 0) {				
				patientANMMapping = PatientANMMappingArrayList.get(0);
			} else {
				patientANMMapping = null;
			}

		} catch (SQLException e) {
			e.printStackTrace();

		}

		return patientANMMapping;
	}

	/**
	 * Lists this ANM's mappings newest first by createddate, where false selects descending order;
	 * the result is null, not empty, when the query throws.
	 */
	public ArrayList<PatientANMMapping> GetDetailsbyANMID(String anmid) {
		ArrayList<PatientANMMapping> PatientANMMappingArrayList = null;
		try {

			if (patientanmmappingDao == null) {
				open();
			}

			QueryBuilder<PatientANMMapping, Integer> qb = patientanmmappingDao
					.queryBuilder();
			qb.where().eq(KEY_ANM_ID, anmid);
			qb.orderBy("createddate", false);
			PreparedQuery<PatientANMMapping> preparedQuery = qb.prepare();
			PatientANMMappingArrayList = (ArrayList<PatientANMMapping>) patientanmmappingDao
					.query(preparedQuery);			
		
		} catch (SQLException e) {
			e.printStackTrace();

		}

		return PatientANMMappingArrayList;
	}
	
	/**
	 * Looks a mapping up by its string id, the key InsertUpdatePatientANMMapping uses to choose
	 * between insert and update.
	 */
	public PatientANMMapping GetDetailsbyPatientANMMappingID(String patientanmmappingid) {
		PatientANMMapping patientANMMapping = null;
		try {

			if (patientanmmappingDao == null) {
				open();
			}

			QueryBuilder<PatientANMMapping, Integer> qb = patientanmmappingDao
					.queryBuilder();
			qb.where().eq(KEY_MAPPING_ID, patientanmmappingid);
			PreparedQuery<PatientANMMapping> preparedQuery = qb.prepare();

			ArrayList<PatientANMMapping> PatientANMMappingArrayList = (ArrayList<PatientANMMapping>) patientanmmappingDao
					.query(preparedQuery);
			if (PatientANMMappingArrayList.size() > 0) {
				
				patientANMMapping = PatientANMMappingArrayList.get(0);
			} else {
				patientANMMapping = null;
			}

		} catch (SQLException e) {
			e.printStackTrace();

		}

		return patientANMMapping;
	}
	
	/**
	 * Inserts when no row has this mapping id; otherwise takes the stored _id so the update
	 * rewrites that row instead of adding a duplicate.
	 */
	public boolean InsertUpdatePatientANMMapping(PatientANMMapping patientANMMapping) {
		boolean insertretval = false;
		PatientANMMapping m_doctorDetails = this.GetDetailsbyPatientANMMappingID(patientANMMapping.PatientANMMappingID);
		if (m_doctorDetails == null) {
			insertretval = this.InsertPatientANMMapping(patientANMMapping);
			
		} else {
			
			patientANMMapping._id =  m_doctorDetails._id;
			patientANMMapping.PatientANMMappingID = m_doctorDetails.PatientANMMappingID;
			insertretval = this.UpdatePatientANMMapping(patientANMMapping);
			
		}
			
		return insertretval;
	}
	
	
	
	public ArrayList<PatientANMMapping> GetDetailsbySearch(String anmID,String patientname) {

		ArrayList<PatientANMMapping> PatientANMMappingArrayList = null;
		try {

			// The subquery needs the PatientDetails DAO from the same helper; any failure here or
			// below is caught broadly and yields null.
			DatabaseHelper dbhelper = getHelper();
			Dao<PatientDetailsCL, Integer> patientdetailsDao = dbhelper.getPatientDetailsDao();
			// Subquery: ids of fully fetched patients whose name matches
			QueryBuilder<PatientDetailsCL, Integer> pqb = patientdetailsDao.queryBuilder();
			// Only PatientID is selected, so this builder can serve as the IN subquery below.
			pqb.selectColumns("PatientID");
			// The name is wrapped in % on both sides, so "ann" matches any name containing ann;
			// only patients with fetchedall 1 are kept.
			pqb.where().like("PatientName","%"+ patientname+ "%").and().eq("fetchedall",1);
			
			
			if (patientanmmappingDao == null) {
				open();
			}

			QueryBuilder<PatientANMMapping, Integer> qb = patientanmmappingDao
					.queryBuilder();
			// SelectArg binds the ANM id as a query parameter; the IN clause keeps only mappings
			// whose patient id is in the subquery result.
			qb.where().in(KEY_PATIENT_ID, pqb).and().eq(KEY_ANM_ID, new SelectArg(anmID));
			PreparedQuery<PatientANMMapping> preparedQuery = qb.prepare();
			PatientANMMappingArrayList = (ArrayList<PatientANMMapping>) patientanmmappingDao
					.query(preparedQuery);

		} catch (Exception e) {
			e.printStackTrace();

		}

		return PatientANMMappingArrayList;
	}
	
	public ArrayList<PatientANMMapping> GetCurrentPatientDetails(String anmID) {

		ArrayList<PatientANMMapping> PatientANMMappingArrayList = null;
		try {

			DatabaseHelper dbhelper = getHelper();
			Dao<PatientDetailsCL, Integer> patientdetailsDao = dbhelper.getPatientDetailsDao();
			QueryBuilder<PatientDetailsCL, Integer> pqb = patientdetailsDao.queryBuilder();
			pqb.selectColumns("PatientID");
			// A LIKE pattern with no wildcard, so this keeps patients whose isDischarged value
			// reads as 0.
			pqb.where().like("isDischarged",0);			
			
			if (patientanmmappingDao == null) {
				open();
			}

			QueryBuilder<PatientANMMapping, Integer> qb = patientanmmappingDao
					.queryBuilder();
			qb.where().in(KEY_PATIENT_ID, pqb).and().eq(KEY_ANM_ID, new SelectArg(anmID));
			PreparedQuery<PatientANMMapping> preparedQuery = qb.prepare();
			PatientANMMappingArrayList = (ArrayList<PatientANMMapping>) patientanmmappingDao
					.query(preparedQuery);

		} catch (Exception e) {
			e.printStackTrace();

		}

		return PatientANMMappingArrayList;
	}
	
	public ArrayList<PatientANMMapping> GetDeliverdPatientDetails(String anmID) {

		ArrayList<PatientANMMapping> PatientANMMappingArrayList = null;
		try {

			DatabaseHelper dbhelper = getHelper();
			Dao<PatientDetailsCL, Integer> patientdetailsDao = dbhelper.getPatientDetailsDao();
			QueryBuilder<PatientDetailsCL, Integer> pqb = patientdetailsDao.queryBuilder();
			pqb.selectColumns("PatientID");
			// Same subquery as GetCurrentPatientDetails but keeps patients whose isDischarged
			// value reads as 1.
			pqb.where().like("isDischarged",1);
			
			
			
			if (patientanmmappingDao == null) {
				open();
			}

			QueryBuilder<PatientANMMapping, Integer> qb = patientanmmappingDao
					.queryBuilder();
			// Combines the discharged-patient subquery with the ANM filter, so only this ANM's
			// mappings for those patients come back.
			qb.where().in(KEY_PATIENT_ID, pqb).and().eq(KEY_ANM_ID, new SelectArg(anmID));
			PreparedQuery<PatientANMMapping> preparedQuery = qb.prepare();
			PatientANMMappingArrayList = (ArrayList<PatientANMMapping>) patientanmmappingDao
					.query(preparedQuery);

		} catch (Exception e) {
			e.printStackTrace();

		}

		return PatientANMMappingArrayList;
	}
	


}
