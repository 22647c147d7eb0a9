/*
 * Stores and looks up time-slot rows in the Timeslot table through an ORMLite DAO taken from the
 * shared database helper. Each data method calls open itself while the DAO is still null, so
 * callers may skip open. Lookups return the first matching row or null. Every SQLException is
 * printed and turned into false or null instead of being thrown. InsertUpdateTimeSlot uses the
 * created date to choose between inserting a new row and taking over an existing row's ids.
 */
package elletix.coddleonline.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TimeSlotAdapter {
    public static final String KEY_TIMESLOT_ID = "TimeSlotID";
    
    private DatabaseHelper dbHelper;
    /**
     * Package-visible; open sets it, and each data method checks it for null.
     */
    Dao<TimeSlotCL, Integer> timeslotDao = null;
    private Context context;
 
    public  TimeSlotAdapter(Context context)
    {
        this.context = context;        
    }    
   
    /**
     * Returns false when fetching the DAO throws, and timeslotDao then keeps its previous value.
     */
    public boolean open()
    {
    	 boolean retval = true;
    	try
    	{
    		timeslotDao = getHelper().getTimeslotDAO();
    		retval = true;
    		}
    	 catch(SQLException e)
    	 {
    		 e.printStackTrace();
    		retval = false;
    	}
    	return retval;
    }
    
    private DatabaseHelper getHelper() {
	if (dbHelper == null) {
	    dbHelper = DatabaseHelper.getHelper(context);
	}
	return dbHelper;
    }
    
    /**
     * Nulls dbHelper after closing it but keeps timeslotDao, so later data calls go on using that
     * DAO without reopening.
     */
    public void close()
	{
    	if (dbHelper != null) {
    	    dbHelper.close();
    	    dbHelper = null;
    	}
    	}
    
    public boolean InsertTimeslot(TimeSlotCL timeSlotCL)
	{
	 boolean retval = false;
		try
    	{
    		 if(timeslotDao == null)
    	   		 open();   
			// ORMLite create returns the number of rows inserted, so 1 means success, and the
			// generated _id is written back into timeSlotCL.
			int returnvalue =timeslotDao.create(timeSlotCL);
			if (returnvalue > 0) {
			    retval = true;
			} else {
			    retval = false;
			}
    		}
    	 catch(SQLException e)
    	 {
    		 e.printStackTrace();
    	}
    	return retval;
    }
    
    public boolean UpdateTimeSlot(TimeSlotCL timeSlotCL)
	{	    
    	int retValue = -1;
    	try
    	{
    		 if(timeslotDao == null)
   	   		 open();   
    		// Update finds the row by the _id primary key, so timeSlotCL must carry the stored
    		// _id; if zero rows change, the result is false.
    		retValue = timeslotDao.update(timeSlotCL);
    	}
    	catch(SQLException e)
   	 	{
    		e.printStackTrace();
   	 	}
    	
    	return retValue > 0;
    	}
    
    public TimeSlotCL GetDetailsbyTimeslotID(int  _TimeSlot)
    {
    	TimeSlotCL timeslotcl = null;
   	 	try 
   	 	{
   	 	 if(timeslotDao == null)
   	   		 open();   
		QueryBuilder<TimeSlotCL, Integer> qb = timeslotDao.queryBuilder();
		// Matches the Timeslot column, which is the integer _TimeSlot field, not the TimeSlotID
		// string.
		qb.where().eq("Timeslot", _TimeSlot);
		PreparedQuery<TimeSlotCL> preparedQuery = qb.prepare();
		List<TimeSlotCL> timeslot= (ArrayList<TimeSlotCL>) timeslotDao.query(preparedQuery);
		if(timeslot.size() > 0)
			timeslotcl =timeslot.get(0);
	} catch (SQLException e) 
	{
		e.printStackTrace();
	}
	return timeslotcl;
    }
    
    public TimeSlotCL GetDetailsbyDocID(String DocID)
    {
    	TimeSlotCL timeslotcl = null;
   	 	try 
   	 	{
   	 	 if(timeslotDao == null)
   	   		 open();   
		QueryBuilder<TimeSlotCL, Integer> qb = timeslotDao.queryBuilder();
		// Only rows whose status is 1 count here.
		qb.where().eq("DocID", DocID).and().eq("status", 1);
		PreparedQuery<TimeSlotCL> preparedQuery = qb.prepare();
		List<TimeSlotCL> timeslot= (ArrayList<TimeSlotCL>) timeslotDao.query(preparedQuery);
		if(timeslot.size() > 0)
			timeslotcl =timeslot.get(0);
	} catch (SQLException e) 
	{
		e.printStackTrace();
	}
	return timeslotcl;
    }
    
    public TimeSlotCL GetDetailsbyTimeslotbyCreatedDate(String  Createddate)
    {
    	TimeSlotCL timeslotcl = null;
   	 	try 
   	 	{
   	 	 if(timeslotDao == null)
   	   		 open();   
		QueryBuilder<TimeSlotCL, Integer> qb = timeslotDao.queryBuilder();
		qb.where().eq("createddate", Createddate);
		PreparedQuery<TimeSlotCL> preparedQuery = qb.prepare();
		List<TimeSlotCL> timeslot= (ArrayList<TimeSlotCL>) timeslotDao.query(preparedQuery);
		if(timeslot.size() > 0)
			timeslotcl =timeslot.get(0);
	} catch (SQLException e) 
	{
		e.printStackTrace();
	}
	return timeslotcl;
    }
    
    public boolean InsertUpdateTimeSlot(TimeSlotCL timeSlotCL)
    {
    	// Created date is the match key, so null means no row has exactly this createddate string.
    	TimeSlotCL m_thyroid = GetDetailsbyTimeslotbyCreatedDate(timeSlotCL.CreatedDate);
   		boolean retval = false;
   		if(m_thyroid == null)
   		{
   			// A new row gets a random UUID string as its TimeSlotID before the insert.
   			timeSlotCL.TimeSlotID =  UUID.randomUUID().toString();
   			retval = InsertTimeslot(timeSlotCL);
   		}
   		else
   		{
   			// Existing slot: only take over its ids, nothing is written
   			timeSlotCL._id = m_thyroid._id;
   			timeSlotCL.TimeSlotID = m_thyroid.TimeSlotID;
   		}
		// True only when a new row was inserted; taking over an existing row gives false.
		return retval;
    }
}
