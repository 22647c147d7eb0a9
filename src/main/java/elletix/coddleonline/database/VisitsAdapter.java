/*
 * Reads and writes PatientVisits rows through an ORMLite DAO that each data method opens lazily
 * when visitsDao is null. Visits are found by visit ID, by case ID as a sorted list, or by case ID
 * together with created date or visit date. The InsertUpdate methods use those lookups to decide
 * between inserting a new row and overwriting the matched row by its _id. UpdatetoSite and
 * GetUnUploadedVisits write and read the isUploaded column. Errors are printed, not thrown.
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
import java.util.UUID;

import elletix.coddleonline.utility.Utility;

public class VisitsAdapter {

	public static final String KEY_VISIT_ID = "visitID";
	public static final String KEY_CASE_ID = "CaseID";
	/**
	 * Column read by GetUnUploadedVisits and written by UpdatetoSite.
	 */
	public static final String KEY_UPDATED_TO_SITE = "isUploaded";

	private DatabaseHelper dbHelper;
	Dao<VisitsCL, Integer> visitsDao = null;
	private Context context = null;

	public VisitsAdapter(Context context) {
		this.context = context;
	}

	public boolean open() {

		boolean flag = false;

		try {
			visitsDao = getHelper().getVisitsDao();
			flag = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return flag;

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

	/**
	 * Returns true when create() reports at least one inserted row, and false on 0 rows or an
	 * SQLException.
	 */
	public boolean InsertVisits(VisitsCL visitsCL) {
		boolean retval = false;
		int result = 0;
		try {
			if (visitsDao == null) {
				open();
			}
			result = visitsDao.create(visitsCL);
			if (result > 0)
				retval = true;
			else
				retval = false;

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return retval;
	}

	public void DeleteRecord(String caseID) {
		try {
			if (visitsDao == null) {
				open();
			}
			DeleteBuilder<VisitsCL, Integer> deleteBuilder = visitsDao
					.deleteBuilder();
			// Removes every visit of the case, not a single visit.
			deleteBuilder.where().eq(KEY_CASE_ID, caseID);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts with an empty list, so any exception, not only SQLException, still returns an empty
	 * list instead of null.
	 */
	public ArrayList<VisitsCL> GetUnUploadedVisits() {
		ArrayList<VisitsCL> VisitsArrayList = new ArrayList<VisitsCL>();
		try {
			if (visitsDao == null) {
				open();
			}
			// queryForEq matches isUploaded equal to 0 exactly; rows with any other value are left
			// out.
			VisitsArrayList = (ArrayList<VisitsCL>) visitsDao.queryForEq(KEY_UPDATED_TO_SITE, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return VisitsArrayList;
	}

	public boolean UpdateVisits(VisitsCL visitsCL) {

		int retval = -1;

		try {
			if (visitsDao == null) {
				open();
			}
			// Matches on _id, so the caller's object must carry the stored row's _id.
			retval = visitsDao.update(visitsCL);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return (retval > 0);
	}

	/**
	 * Returns null on SQLException and an empty list when the case has no visits.
	 */
	public ArrayList<VisitsCL> GetDetailsbyCaseID(String caseID) {

		ArrayList<VisitsCL> visitsArrayList = null;

		try {
			if (visitsDao == null) {
				open();
			}
			QueryBuilder<VisitsCL, Integer> qb = visitsDao.queryBuilder();
			qb.where().eq(KEY_CASE_ID, caseID);
			// false sorts descending; Date is a String column, so rows come in reverse string
			// order, which follows time order only if every value uses the same sortable format.
			qb.orderBy("Date", false);
			PreparedQuery<VisitsCL> preparedQuery = qb.prepare();
			visitsArrayList = (ArrayList<VisitsCL>) visitsDao.query(preparedQuery);

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return visitsArrayList;

	}

	public ArrayList<VisitsCL> GetDetailsbyCaseIDDesc(String caseID) {

		ArrayList<VisitsCL> visitsArrayList = null;

		try {
			if (visitsDao == null) {
				open();
			}
			QueryBuilder<VisitsCL, Integer> qb = visitsDao.queryBuilder();
			qb.where().eq(KEY_CASE_ID, caseID);
			// true sorts ascending, so the smallest Date string comes first.
			qb.orderBy("Date", true);
			PreparedQuery<VisitsCL> preparedQuery = qb.prepare();
			visitsArrayList = (ArrayList<VisitsCL>) visitsDao.query(preparedQuery);

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return visitsArrayList;

	}

	public VisitsCL GetDetailsbyVisitsID(String visitsID) {

		VisitsCL visitsCL = null;

		try {
			if (visitsDao == null) {
				open();
			}
			QueryBuilder<VisitsCL, Integer> qb = visitsDao.queryBuilder();
			qb.where().eq(KEY_VISIT_ID, visitsID);
			PreparedQuery<VisitsCL> preparedQuery = qb.prepare();
			ArrayList<VisitsCL> visitsArrayList = (ArrayList<VisitsCL>) visitsDao.query(preparedQuery);
			if (visitsArrayList.size() > 0)
				visitsCL = visitsArrayList.get(0);

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return visitsCL;

	}
	public VisitsCL GetDetailsbyVisitsIDbyCreatedDate(String CreatedDate, String caseID) {

		VisitsCL visitsCL = null;

		try {
			if (visitsDao == null) {
				open();
			}
			QueryBuilder<VisitsCL, Integer> qb = visitsDao.queryBuilder();
			qb.where().eq("CreatedDate",CreatedDate).and().eq(KEY_CASE_ID, caseID);
			PreparedQuery<VisitsCL> preparedQuery = qb.prepare();
			ArrayList<VisitsCL> visitsArrayList = (ArrayList<VisitsCL>) visitsDao.query(preparedQuery);
			if (visitsArrayList.size() > 0)
				visitsCL = visitsArrayList.get(0);

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return visitsCL;

	}
	public VisitsCL GetDetailsbyVisitsIDbyVisitDate(String visitdate, String caseID) {

		VisitsCL visitsCL = null;

		try {
			if (visitsDao == null) {
				open();
			}
			QueryBuilder<VisitsCL, Integer> qb = visitsDao.queryBuilder();
			qb.where().eq("Date",visitdate).and().eq(KEY_CASE_ID, caseID);
			PreparedQuery<VisitsCL> preparedQuery = qb.prepare();
			ArrayList<VisitsCL> visitsArrayList = (ArrayList<VisitsCL>) visitsDao.query(preparedQuery);
			if (visitsArrayList.size() > 0)
				visitsCL = visitsArrayList.get(0);

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return visitsCL;

	}
	/**
	 * Keyed on _VisitID; a match hands its _id to the incoming object so the update overwrites
	 * that row.
	 */
	public boolean InsertUpdateVisits(VisitsCL visitsCL) {

		boolean retval = false;
		VisitsCL m_visitsCL = GetDetailsbyVisitsID(visitsCL._VisitID);
		if (m_visitsCL == null)
			retval = InsertVisits(visitsCL);
		else {
			visitsCL._id = m_visitsCL._id;
			visitsCL._VisitID = m_visitsCL._VisitID;
			retval = UpdateVisits(visitsCL);
		}

		return retval;

	}
	
	public boolean InsertUpdateVisitsByCreatedDate(VisitsCL visitsCL) {

		boolean retval = false;
		// Matches by created date and case ID instead of visit ID, so incoming records need not
		// carry a visit ID.
		VisitsCL m_visitsCL = GetDetailsbyVisitsIDbyCreatedDate(visitsCL.CreatedDate, visitsCL.CaseID);
		if (m_visitsCL == null){
			// New rows get a random UUID as visit ID, replacing any value the caller set.
			visitsCL._VisitID = UUID.randomUUID().toString();
			retval = InsertVisits(visitsCL);
		}else {
			// The stored row is overwritten only when Utility.CompareDate returns true for the
			// stored and incoming modified values; otherwise nothing changes and false is
			// returned.
			if(Utility.CompareDate(m_visitsCL.Modified, visitsCL.Modified)){
				visitsCL._id = m_visitsCL._id;
				visitsCL._VisitID = m_visitsCL._VisitID;
				retval = UpdateVisits(visitsCL);
			}
		}

		return retval;

	}
	
	public boolean InsertUpdateVisitsByVisitDate(VisitsCL visitsCL) {

		boolean retval = false;
		VisitsCL m_visitsCL = GetDetailsbyVisitsIDbyVisitDate(visitsCL._Date, visitsCL.CaseID);
		if (m_visitsCL == null){
			visitsCL._VisitID = UUID.randomUUID().toString();
			retval = InsertVisits(visitsCL);
		}else {
			if(Utility.CompareDate(m_visitsCL.Modified, visitsCL.Modified)){
				visitsCL._id = m_visitsCL._id;
				visitsCL._VisitID = m_visitsCL._VisitID;
				// Keeps the stored creation date, because this lookup goes by visit date and the
				// incoming CreatedDate may differ.
				visitsCL.CreatedDate = m_visitsCL.CreatedDate;
				retval = UpdateVisits(visitsCL);
			}
		}

		return retval;

	}
	public boolean UpdatetoSite(int isUploaded,int value,String visitId) {
		try {
			if (visitsDao == null) {
				open();
			}
			UpdateBuilder<VisitsCL, Integer> updateBuilder = visitsDao.updateBuilder(); 
			// Writes value into isUploaded for rows whose visitID equals visitId.
			updateBuilder.updateColumnValue(KEY_UPDATED_TO_SITE, value); 
			updateBuilder.where().eq(KEY_VISIT_ID, visitId); 
			updateBuilder.update();
			// true means the statement ran without error, even when no row had that visit ID.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
