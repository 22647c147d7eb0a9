/*
 * Reads and writes rows of the ANCDetails table through an ORMLite DAO obtained from
 * DatabaseHelper. The DAO is fetched lazily: each method that touches it calls open while
 * ancdetailsDao is still null, so callers need not open first. Lookups by ANC id, created date or
 * ANC date feed the InsertUpdate methods, which insert when nothing matches and otherwise copy the
 * stored key onto the incoming object and update. The isUploaded column tracks sync state, read by
 * GetUnUploadedANCDetails and written by UpdatetoSite. SQL errors are caught and turned into
 * false, null or an empty list, or swallowed.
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

/***
 * ANCDetailsAdapter is used to transfer the ANC details between the application and the SQLite database.
 * It handles connect /disconnect, and provides convenience methods for accessing the
 * underlying ANCDetails table.
 */
public class ANCDetailsAdapter 
{
	// database field names. used in create / read etc methods
	public static final String KEY_ANC_ID = "ancid";
	public static final String KEY_CASE_ID = "CaseID";
	/**
	 * Sync flag column: GetUnUploadedANCDetails selects rows holding 0, and UpdatetoSite writes
	 * whatever value it is given.
	 */
	public static final String KEY_UPDATED_TO_SITE = "isUploaded";


	private DatabaseHelper dbHelper;
	Dao<ANCDetailsCL, Integer> ancdetailsDao = null;
	private Context context;


	public ANCDetailsAdapter(Context context)
	{
		this.context = context;
	}

	/**
	 * Returns false and leaves ancdetailsDao unchanged if fetching the DAO throws; the data
	 * methods call this themselves and ignore the result.
	 */
	public boolean open()
	{
		boolean bReturn = true;
		try 
		{
			ancdetailsDao = getHelper().getANCDetailsDao();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
			bReturn = false;
		}
		return bReturn;
	}

	private DatabaseHelper getHelper() 
	{
		if (dbHelper == null) {
			dbHelper = DatabaseHelper.getHelper(context);
		}
		return dbHelper;
	}

	/**
	 * Only the helper is cleared; ancdetailsDao stays set, so later data calls reuse the cached
	 * DAO without calling open again.
	 */
	public void close() 
	{
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}

	public boolean InsertANCDetails(ANCDetailsCL ancDetailsCL)
	{
		int result = -1;
		boolean retval = false;
		try
		{
			if(ancdetailsDao ==null)
				open();
			// create returns the count of rows inserted, so one new row gives true; ORMLite also
			// writes the generated _id back into the object.
			result = ancdetailsDao.create(ancDetailsCL);
			if(result>0)
				retval = true;
			else
				retval = false;
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return retval;
	}

	public boolean UpdateANCDetails(ANCDetailsCL ancDetailsCL) 
	{
		int result = -1;
		try
		{
			if(ancdetailsDao ==null)
				open();
			// update matches the row by _id, so the object must carry the stored key; zero rows
			// changed or an SQLException both give false.
			result = ancdetailsDao.update(ancDetailsCL);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		if(result>0)
			return true;
		else
			return false;
	}
	
	/**
	 * Returns all rows for the case, sorted descending (false) on the date column's text, an empty
	 * list for an unknown case, or null if the query fails.
	 */
	public ArrayList<ANCDetailsCL> GetDetailsbyCaseID(String caseID)
	{
		ArrayList<ANCDetailsCL> ANCDetailsArrayList = null;
		try 
		{
			if(ancdetailsDao ==null)
				open();
			QueryBuilder<ANCDetailsCL, Integer> qb = ancdetailsDao.queryBuilder();
			qb.where().eq(KEY_CASE_ID,caseID);
			qb.orderBy("Date",false);
			PreparedQuery<ANCDetailsCL> preparedQuery = qb.prepare();
			ANCDetailsArrayList= (ArrayList<ANCDetailsCL>) ancdetailsDao.query(preparedQuery);
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return ANCDetailsArrayList;
	}

	/**
	 * Starts as an empty list, so a failed query returns empty rather than null, unlike
	 * GetDetailsbyCaseID.
	 */
	public ArrayList<ANCDetailsCL> GetUnUploadedANCDetails()
	{
		ArrayList<ANCDetailsCL> ANCDetailsArrayList = new ArrayList<ANCDetailsCL>();
		try
		{
			if (ancdetailsDao == null)
				open();
			ANCDetailsArrayList = (ArrayList<ANCDetailsCL>) ancdetailsDao.queryForEq(KEY_UPDATED_TO_SITE, 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ANCDetailsArrayList;
	}

	/**
	 * Returns the first row whose ancid matches, or null when none matches or the query fails.
	 */
	public ANCDetailsCL GetDetailsbyANCID(String ancID)
	{
		ANCDetailsCL ancDetailsCL = null;
		try 
		{
			if(ancdetailsDao ==null)
				open();
			QueryBuilder<ANCDetailsCL, Integer> qb = ancdetailsDao.queryBuilder();
			qb.where().eq(KEY_ANC_ID,ancID);
			PreparedQuery<ANCDetailsCL> preparedQuery = qb.prepare();
			ArrayList<ANCDetailsCL> ANCDetailsArrayList= (ArrayList<ANCDetailsCL>) ancdetailsDao.query(preparedQuery);
			if(ANCDetailsArrayList.size() > 0)
			{
				ancDetailsCL = ANCDetailsArrayList.get(0);
			}
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return ancDetailsCL;

	}

	/**
	 * Both createddate and case id must match; if several rows do, only the first returned is
	 * used.
	 */
	public ANCDetailsCL GetDetailsbyCreatedDate(String createddate,String caseId)
	{
		ANCDetailsCL ancDetailsCL = null;
		try 
		{
			if(ancdetailsDao ==null)
				open();
			QueryBuilder<ANCDetailsCL, Integer> qb = ancdetailsDao.queryBuilder();
			qb.where().eq("createddate",createddate).and().eq(KEY_CASE_ID,caseId);
			PreparedQuery<ANCDetailsCL> preparedQuery = qb.prepare();
			ArrayList<ANCDetailsCL>  ANCDetailsArrayList= (ArrayList<ANCDetailsCL>) ancdetailsDao.query(preparedQuery);
			if(ANCDetailsArrayList.size() > 0)
			{
				ancDetailsCL = ANCDetailsArrayList.get(0);
			}
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return ancDetailsCL;

	}
	
	public ANCDetailsCL GetDetailsbyANCDate(String ancdate,String caseID)
	{
		ANCDetailsCL ancDetailsCL = null;
		try 
		{
			if(ancdetailsDao ==null)
				open();
			QueryBuilder<ANCDetailsCL, Integer> qb = ancdetailsDao.queryBuilder();
			qb.where().eq("date",ancdate).and().eq(KEY_CASE_ID,caseID);
			PreparedQuery<ANCDetailsCL> preparedQuery = qb.prepare();
			ArrayList<ANCDetailsCL> ancArrayList= (ArrayList<ANCDetailsCL>) ancdetailsDao.query(preparedQuery);
			if(ancArrayList.size() > 0)
			{
				ancDetailsCL = ancArrayList.get(0);
			}
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return ancDetailsCL;
	}

	/**
	 * Upsert by ANCID: with no match the object is inserted as given; with a match the stored _id
	 * is copied in so update hits that row. Example: incoming _id 0, stored _id 7, so row 7 is
	 * updated.
	 */
	public boolean InsertUpdateANCDetails(ANCDetailsCL ancDetailsCL)
	{
		boolean retval = false;
		ANCDetailsCL m_ancDetails = GetDetailsbyANCID(ancDetailsCL.ANCID);
		if(m_ancDetails == null)
		{
			retval = InsertANCDetails(ancDetailsCL);
		}
		else
		{
			ancDetailsCL._id = m_ancDetails._id;
			ancDetailsCL.ANCID = m_ancDetails.ANCID;
			retval = UpdateANCDetails(ancDetailsCL);
		}
		return retval;
	}
	
	/**
	 * The lookup is by created date and case, not ANCID. A new row always gets a fresh random UUID,
	 * replacing any ANCID the caller gave.
	 */
	public boolean InsertUpdateANCDetailsByCreatedDate(ANCDetailsCL ancDetailsCL)
	{
		boolean retval = false;
		ANCDetailsCL m_ancDetails = GetDetailsbyCreatedDate(ancDetailsCL.CreatedDate,ancDetailsCL.CaseID);
		if(m_ancDetails == null)
		{
			ancDetailsCL.ANCID = UUID.randomUUID().toString();
			retval = InsertANCDetails(ancDetailsCL);
		}
		else
		{
			// An existing row is overwritten only when Utility.CompareDate returns true for the
			// stored and incoming ModifiedDate; otherwise nothing is written and false is
			// returned.
			if(Utility.CompareDate(m_ancDetails.ModifiedDate, ancDetailsCL.ModifiedDate))
			{
				ancDetailsCL._id = m_ancDetails._id;
				ancDetailsCL.ANCID = m_ancDetails.ANCID;
				retval = UpdateANCDetails(ancDetailsCL);
			}
		} 
		return retval;
	}
	
	/**
	 * Same flow as InsertUpdateANCDetailsByCreatedDate, but keyed on the date column and case id.
	 */
	public boolean InsertUpdateANCDetailsByANCDate(ANCDetailsCL ancDetailsCL)
	{
		boolean retval = false;
		ANCDetailsCL m_ancDetails = GetDetailsbyANCDate(ancDetailsCL._date,ancDetailsCL.CaseID);
		if(m_ancDetails == null)
		{
			ancDetailsCL.ANCID = UUID.randomUUID().toString();
			retval = InsertANCDetails(ancDetailsCL);
		}
		else
		{
			if(Utility.CompareDate(m_ancDetails.ModifiedDate, ancDetailsCL.ModifiedDate))
			{
				ancDetailsCL._id = m_ancDetails._id;
				ancDetailsCL.ANCID = m_ancDetails.ANCID;
				// Keeps the stored creation date, so an update through this path never changes
				// createddate.
				ancDetailsCL.CreatedDate = m_ancDetails.CreatedDate;
				retval = UpdateANCDetails(ancDetailsCL);
			}
		} 
		return retval;
	}
	
	/**
	 * Deletes every row for the case; errors are printed and swallowed, so the caller cannot tell
	 * whether anything was removed.
	 */
	public void DeleteRecord(String caseId) 
	{
		try
		{
			if(ancdetailsDao ==null)
				open();
			DeleteBuilder<ANCDetailsCL, Integer> deleteBuilder = ancdetailsDao.deleteBuilder();
			deleteBuilder.where().eq(KEY_CASE_ID,caseId);
			deleteBuilder.delete();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes value into isUploaded for rows with this ancid; true means the statement ran, even if
	 * no row matched, and any exception returns false without logging.
	 */
	public boolean UpdatetoSite(int isUploaded, int value, String ancid) {
		try 
		{        
			if(ancdetailsDao ==null)
				open();
			UpdateBuilder<ANCDetailsCL, Integer> updateBuilder = ancdetailsDao.updateBuilder();
			updateBuilder.updateColumnValue(KEY_UPDATED_TO_SITE, value);
			updateBuilder.where().eq(KEY_ANC_ID, ancid);
			updateBuilder.update();
			return true;
		} catch (Exception e) 
		{
			return false;
		}
	}
}
