/*
 * Stores and reads FHRGraph rows mapped by FHRGraphCL through an ORMLite DAO. It uses the same
 * lazy open(), helper handling and print-and-default error pattern as the other adapters. Lookups
 * by FHRID, or by CreatedDate within a case, feed two upsert methods that reuse the stored _id and
 * FHRID when they update. The isUploaded column holds upload state: GetUnUploadedFHRInfo returns
 * rows where it is 0, and UpdatetoSite writes a new value for a given FHRID.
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

public class FHRGraphAdapter {

	/**
	 * Filter column names; each equals a columnName declared on FHRGraphCL.
	 */
	public static final String KEY_FHR_ID = "FHRID";
	public static final String KEY_CASE_ID = "CaseID";
	public static final String KEY_UPDATED_TO_SITE = "isUploaded";

	private DatabaseHelper dbHelper;
	/**
	 * Null until open() succeeds; each data method calls open() when it is still null.
	 */
	Dao<FHRGraphCL, Integer> fhrGraphDao = null;
	private Context context;

	public FHRGraphAdapter(Context context) 
	{
		this.context = context;
	}

	public boolean open() 
	{
		boolean isOpened = false;
		try {
			fhrGraphDao = getHelper().getFHRDao();
			isOpened = true;
		} catch (SQLException e) 
		{
			e.printStackTrace();
		}

		return isOpened;

	}

	private DatabaseHelper getHelper() {
		if (dbHelper == null) 
		{
			dbHelper = DatabaseHelper.getHelper(context);
		}
		return dbHelper;
	}

	public void close() {

		if( dbHelper!=null )
		{
			dbHelper.close();
			dbHelper = null;
		}
	}

	public boolean InsertFHRGraph( FHRGraphCL fhrGraphCL )
	{
		boolean retval=false;
		try
		{
			if( fhrGraphDao ==null )
				open();
			// A count above zero means the row was inserted; ORMLite also sets the generated _id
			// on fhrGraphCL.
			if( fhrGraphDao.create( fhrGraphCL ) > 0 )
				retval=true;
			else
				retval=false;
		}
		catch ( SQLException e)
		{
			e.printStackTrace();
		}
		return retval;
	}
	
	public boolean UpdateFHRGraph(FHRGraphCL fhrGraphCL)
	{
		int retval = -1;
		try
		{
			if( fhrGraphDao ==null )
				open();
			// Matches the row by _id; returns false when no row has that id or when the update
			// throws.
			retval = fhrGraphDao.update( fhrGraphCL );
		}
		catch ( SQLException e)
		{
			e.printStackTrace();
		}
		return retval > 0;
	}
	
	//returns fhr graph details from fhrgraph table where CaseID
	public ArrayList<FHRGraphCL> GetDetailsbyCaseID( String caseID )
	{
		ArrayList<FHRGraphCL> fhrGraphArrayList = null;
		
		try
		{
			if( fhrGraphDao ==null )
				open();

			QueryBuilder<FHRGraphCL, Integer> qb =  fhrGraphDao.queryBuilder();

			qb.where().eq( KEY_CASE_ID, caseID );

			PreparedQuery<FHRGraphCL> preparedQuery = qb.prepare();

			// null on a query error, an empty list when the case has no rows.
			fhrGraphArrayList = (ArrayList) fhrGraphDao.query(preparedQuery);
		}
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		
		return fhrGraphArrayList;
	}
	
	public void DeleteRecord( String caseID )
	{
		try
		{
			if( fhrGraphDao ==null )
				open();
			DeleteBuilder<FHRGraphCL, Integer> deleteBuilder = fhrGraphDao.deleteBuilder();
			deleteBuilder.where().eq( KEY_CASE_ID, caseID );
			deleteBuilder.delete();

		}
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
	}
	
	//returns fhr graph details from the fhrgraph table where FHRID
	public FHRGraphCL GetDetailsbyFHRID( String fhrID )
	{
		FHRGraphCL fhrGraphCL  = null;
		try
		{
			if( fhrGraphDao ==null )
				open();

			QueryBuilder<FHRGraphCL, Integer> qb =  fhrGraphDao.queryBuilder();
			// Only the first match is returned when several rows share the FHRID.
			qb.where().eq(KEY_FHR_ID, fhrID );
			PreparedQuery<FHRGraphCL> preparedQuery = qb.prepare();
			ArrayList<FHRGraphCL> fhrGraphArrayList = (ArrayList<FHRGraphCL>) fhrGraphDao.query(preparedQuery);
			if( fhrGraphArrayList.size() >0 )
				fhrGraphCL = fhrGraphArrayList.get(0);
		}
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return fhrGraphCL;
	}
	
	public FHRGraphCL GetDetailsbyCreatedDate(String createdDate, String caseID) 
	{
		FHRGraphCL fhrGraphCL  = null;		
		try
		{
			if( fhrGraphDao ==null )
				open();

			QueryBuilder<FHRGraphCL, Integer> qb =  fhrGraphDao.queryBuilder();
			// This table names its date column CreatedDate, matching FHRGraphCL, while the
			// documents and HCV tables use createddate.
			qb.where().eq("CreatedDate", createdDate).and().eq(KEY_CASE_ID, caseID);
			PreparedQuery<FHRGraphCL> preparedQuery = qb.prepare();
			ArrayList<FHRGraphCL> fhrGraphArrayList = (ArrayList<FHRGraphCL>) fhrGraphDao.query(preparedQuery);
			if( fhrGraphArrayList.size() >0 )
				fhrGraphCL = fhrGraphArrayList.get(0);
		}
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return fhrGraphCL;
	}	
	
	// getting all unUploaded FHRInfo details from FHRGraph table
	public ArrayList<FHRGraphCL> GetUnUploadedFHRInfo() 
	{		
		// Starts as an empty list, so an error returns an empty list and not null; this method
		// also catches every Exception, not only SQLException.
		ArrayList<FHRGraphCL> FHRInfoArrayList = new ArrayList<FHRGraphCL>();
		try
		{
			if(fhrGraphDao == null)
				open();
				
			// queryForEq builds a single equality filter; 0 selects the rows this class treats as
			// not yet uploaded.
			FHRInfoArrayList = (ArrayList<FHRGraphCL>)fhrGraphDao.queryForEq(KEY_UPDATED_TO_SITE, 0);	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return FHRInfoArrayList;
	}
	
	public boolean InsertUpdateFHRGraph(FHRGraphCL fhrGraphCL) 
	{
		boolean retval;
		// A null result, from no match or a query error, leads to an insert that keeps the
		// caller's FHRID as given.
		FHRGraphCL m_documentsDetails = GetDetailsbyFHRID(fhrGraphCL.FHRID);
		if( m_documentsDetails == null )
			retval = InsertFHRGraph(fhrGraphCL);
		else
		{
			// Copying the stored _id makes update() rewrite the existing row.
			fhrGraphCL._id = m_documentsDetails._id;
			fhrGraphCL.FHRID = m_documentsDetails.FHRID;
			retval = UpdateFHRGraph(fhrGraphCL);
		}		
		return retval;
	}
	
	public boolean InsertUpdateFHRGraphByCreatedDate(FHRGraphCL fhrGraphCL) 
	{
		boolean retval;
		// Rows match on exact CreatedDate text within the case; there is no Modified comparison
		// here, so any match is updated.
		FHRGraphCL m_documentsDetails = GetDetailsbyCreatedDate(fhrGraphCL._CreatedDate,fhrGraphCL.CaseID);
		if( m_documentsDetails == null )
		{
			// A new row gets a random UUID string as its FHRID.
			fhrGraphCL.FHRID = UUID.randomUUID().toString();
			retval = InsertFHRGraph(fhrGraphCL);
		}
		else
		{
			fhrGraphCL._id = m_documentsDetails._id;
			fhrGraphCL.FHRID = m_documentsDetails.FHRID;
			retval = UpdateFHRGraph(fhrGraphCL);
		}		
		return retval;
	}
	
	//update fhrgraph table
	public boolean UpdatetoSite(int isUploaded, int value, String obstetricid) 
	{
		boolean success = false;
		try
		{
			if(  fhrGraphDao==null)
				open();
			UpdateBuilder<FHRGraphCL, Integer> updateBuilder = fhrGraphDao.updateBuilder();
			// Writes value into isUploaded for every row whose FHRID equals obstetricid.
			updateBuilder.updateColumnValue(KEY_UPDATED_TO_SITE, value);
			updateBuilder.where().eq(KEY_FHR_ID, obstetricid);
			updateBuilder.update();
			// Set as soon as update() returns, even if no row matched.
			success = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}			
		return success;
	}
}
