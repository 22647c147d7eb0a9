/*
 * Keeps one shared SQLite database for the app through OrmLite. A single helper instance is handed
 * out by getHelper and reference-counted, so the connection closes only when the last user calls
 * close. When the file has no schema yet, onCreate builds one table per entity class; when the
 * stored version is lower than DATABASE_VERSION, onUpgrade drops those tables and rebuilds them,
 * discarding stored rows. Each entity has a getter that fetches its DAO from OrmLite on first use
 * and caches it in a field. When the count reaches zero, closeHelper clears and nulls those cached
 * DAOs and forgets the shared instance, so the next getHelper starts over.
 */
package elletix.coddleonline.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Absolute path built from the external storage root, evaluated once when the class loads.
     * Because the name is a full path, the database file lives in the CoddleOnline folder there
     * rather than in the app's private database directory.
     */
    private static final String DATABASE_NAME = Environment.getExternalStorageDirectory() + File.separator + "CoddleOnline" + File.separator + "coddleonline.db";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices holding a file with a
     * lower version, and here that wipes and recreates every table.
     */
    private static final int DATABASE_VERSION = 4;

    /**
     * Counts getHelper calls not yet matched by close; only the close that brings it to zero
     * really shuts the database. For example, two screens call getHelper (count 2); the first
     * close leaves 1 and keeps everything open, and the second close reaches 0 and tears down.
     */
    private static final AtomicInteger usageCounter = new AtomicInteger(0);

    /**
     * The one shared instance. getHelper creates it on demand and closeHelper sets it back to
     * null, both while holding the DatabaseHelper.class lock.
     */
    private static DatabaseHelper helper = null;

    /**
     * Cached DAOs, one per entity class. Each stays null until its getter first runs; the ones
     * closeHelper resets are null again after the final close, so a later getter call fetches them
     * anew.
     */
    private Dao<ANMCL, Integer> anmDao = null;
    private Dao<ANCDetailsCL, Integer> ancDao = null;
    private Dao<BloodGroupCL, Integer> bloodgroupDao = null;
    private Dao<CaseCL, Integer> caseDao = null;
    private Dao<CBCCL, Integer> cbcDao = null;
    private Dao<DeliveryDetails, Integer> deliverydetailsDao = null;
    private Dao<DoctorCL, Integer> doctorDao = null;
    private Dao<DocumentsCL, Integer> documentsDao = null;
    private Dao<FHRGraphCL, Integer> fhrDao = null;
    private Dao<HbsAg, Integer> hbsagDao = null;
    private Dao<HCVCL, Integer> hcvDao = null;
    private Dao<HIVCL, Integer> hivDao = null;
    private Dao<Immunization, Integer> ImmunizationDao = null;
    private Dao<InfantDetails, Integer> infantdetailsDao = null;
    private Dao<InvestigationCL, Integer> investigationDao = null;
    private Dao<MedicalHistoryCL, Integer> medicalhistoryDao = null;
    private Dao<MedicationCL, Integer> medicationDao = null;
    private Dao<ObstetricCL, Integer> obstetricDao = null;
    private Dao<PatientANMMapping, Integer> patientanmmappingDao = null;
    private Dao<PatientDetailsCL, Integer> patientdetailsDao = null;
    private Dao<PreviousPregnancyCL, Integer> previouspregnancyDao = null;
    private Dao<SchedularCL, Integer> schedularDao = null;
    private Dao<ThyroidCL, Integer> thyroidDao = null;
    private Dao<TimeSlotCL, Integer> timeslotDAO = null;
    private Dao<UrineCL, Integer> urineDao = null;
    private Dao<UsgCL, Integer> usgDao = null;

    private Dao<VDRLCL, Integer> vdrlDao = null;
    private Dao<VisitsCL, Integer> visitDao = null;
    private Dao<DemoIntrapartumCL, Integer> demointrapartumDao = null;

    private Context _Context;

    /**
     * Private, so getHelper is the only way to get an instance and one instance is shared per
     * process; the null cursor factory selects the platform's default cursors.
     */
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        _Context = context;

    }

    /**
     * Get a helper for this action.
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        // Only the context passed on the call that creates the instance is used; contexts from
        // later calls are ignored until a final close clears the instance.
        if (helper == null) {
            helper = new DatabaseHelper(context);
        }
        // Counts every call, including the one that built the instance, so each caller must pair
        // it with exactly one close for the count to return to zero.
        usageCounter.incrementAndGet();
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {

        // Runs when the database file has no schema yet, and again from onUpgrade after every
        // table has been dropped.
        try {
            Log.i(DatabaseHelper.class.getName(), "onCreate");
            TableUtils.createTable(connectionSource, ANMCL.class);
            TableUtils.createTable(connectionSource, DoctorCL.class);
            TableUtils.createTable(connectionSource, PatientDetailsCL.class);
            TableUtils.createTable(connectionSource, PatientANMMapping.class);
            TableUtils.createTable(connectionSource, CaseCL.class);
            TableUtils.createTable(connectionSource, ANCDetailsCL.class);
            TableUtils.createTable(connectionSource, Immunization.class);
            TableUtils.createTable(connectionSource, MedicalHistoryCL.class);
            TableUtils.createTable(connectionSource, MedicationCL.class);
            TableUtils.createTable(connectionSource, ObstetricCL.class);
            TableUtils.createTable(connectionSource, PreviousPregnancyCL.class);
            TableUtils.createTable(connectionSource, SchedularCL.class);
            TableUtils.createTable(connectionSource, TimeSlotCL.class);
            // The PatientDetails table, which this entity's patient column definition references,
            // was created three steps earlier.
            TableUtils.createTable(connectionSource, DeliveryDetails.class);
            TableUtils.createTable(connectionSource, InfantDetails.class);
            TableUtils.createTable(connectionSource, DocumentsCL.class);
            TableUtils.createTable(connectionSource, FHRGraphCL.class);
            TableUtils.createTable(connectionSource, InvestigationCL.class);
            TableUtils.createTable(connectionSource, HbsAg.class);
            TableUtils.createTable(connectionSource, HCVCL.class);
            TableUtils.createTable(connectionSource, HIVCL.class);
            TableUtils.createTable(connectionSource, BloodGroupCL.class);
            TableUtils.createTable(connectionSource, CBCCL.class);
            TableUtils.createTable(connectionSource, ThyroidCL.class);
            TableUtils.createTable(connectionSource, UrineCL.class);
            TableUtils.createTable(connectionSource, VDRLCL.class);
            TableUtils.createTable(connectionSource, VisitsCL.class);
            TableUtils.createTable(connectionSource, UsgCL.class);
            TableUtils.createTable(connectionSource, DemoIntrapartumCL.class);


        } catch (SQLException exception) {
            // The callback cannot declare SQLException, so the failure is wrapped in an unchecked
            // exception and propagates out of the database open that triggered it.
            Log.e(DatabaseHelper.class.getName(), "Can't create database", exception);
            throw new RuntimeException(exception);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        // oldVersion and newVersion are not consulted: any upgrade takes the same path of dropping
        // the same 29 tables that onCreate creates and then recreating them, so every locally
        // stored row is lost.
        try {
            Log.i(DatabaseHelper.class.getName(), "onUpgrade");
            // The true flag tells OrmLite to ignore errors, so a table missing from the older
            // schema does not stop the remaining drops.
            TableUtils.dropTable(connectionSource, ANCDetailsCL.class, true);
            TableUtils.dropTable(connectionSource, ANMCL.class, true);
            TableUtils.dropTable(connectionSource, BloodGroupCL.class, true);
            TableUtils.dropTable(connectionSource, CaseCL.class, true);
            TableUtils.dropTable(connectionSource, CBCCL.class, true);
            TableUtils.dropTable(connectionSource, DeliveryDetails.class, true);
            TableUtils.dropTable(connectionSource, DoctorCL.class, true);
            TableUtils.dropTable(connectionSource, DocumentsCL.class, true);
            TableUtils.dropTable(connectionSource, FHRGraphCL.class, true);
            TableUtils.dropTable(connectionSource, HbsAg.class, true);


            TableUtils.dropTable(connectionSource, HCVCL.class, true);
            TableUtils.dropTable(connectionSource, HIVCL.class, true);
            TableUtils.dropTable(connectionSource, Immunization.class, true);
            TableUtils.dropTable(connectionSource, InfantDetails.class, true);
            TableUtils.dropTable(connectionSource, InvestigationCL.class, true);
            TableUtils.dropTable(connectionSource, MedicalHistoryCL.class, true);
            TableUtils.dropTable(connectionSource, MedicationCL.class, true);
            TableUtils.dropTable(connectionSource, ObstetricCL.class, true);
            TableUtils.dropTable(connectionSource, PatientANMMapping.class, true);
            TableUtils.dropTable(connectionSource, PatientDetailsCL.class, true);
            TableUtils.dropTable(connectionSource, PreviousPregnancyCL.class, true);
            TableUtils.dropTable(connectionSource, SchedularCL.class, true);
            TableUtils.dropTable(connectionSource, ThyroidCL.class, true);
            TableUtils.dropTable(connectionSource, TimeSlotCL.class, true);
            TableUtils.dropTable(connectionSource, UrineCL.class, true);
            TableUtils.dropTable(connectionSource, UsgCL.class, true);
            TableUtils.dropTable(connectionSource, VDRLCL.class, true);
            TableUtils.dropTable(connectionSource, VisitsCL.class, true);
            TableUtils.dropTable(connectionSource, DemoIntrapartumCL.class, true);
            // Rebuilds the tables through the create path, so a new entity must be added to both
            // the drop list above and onCreate to survive an upgrade.
            onCreate(db, connectionSource);
        } catch (Exception e) {
            Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the Database Access Object (DAO) for a ANC.
     */

    public Dao<ANCDetailsCL, Integer> getANCDetailsDao() throws SQLException {
        // The first call asks OrmLite's getDao for the class and stores the result; later calls
        // return the stored DAO until closeHelper resets the field. A SQLException from getDao
        // passes straight to the caller and leaves the field null, so the next call tries again.
        if (ancDao == null) {
            ancDao = getDao(ANCDetailsCL.class);
        }
        return ancDao;
    }

    /**
     * Returns the Database Access Object (DAO) for a ANM.
     */

    public Dao<ANMCL, Integer> getANMCLDao() throws SQLException {
        // Same lazy fetch as the other getters: null means not yet fetched, or reset by the final
        // close.
        if (anmDao == null) {
            anmDao = getDao(ANMCL.class);
        }
        return anmDao;
    }

    /**
     * Returns the Database Access Object (DAO) for a BloodGroup.
     */

    public Dao<BloodGroupCL, Integer> getBloodgroupDao() throws SQLException {
        if (bloodgroupDao == null) {
            bloodgroupDao = getDao(BloodGroupCL.class);
        }
        return bloodgroupDao;
    }

    /**
     * Returns the Database Access Object (DAO) for a CaseCL.
     */
    public Dao<CaseCL, Integer> getCaseDao() throws SQLException {
        if (caseDao == null) {
            caseDao = getDao(CaseCL.class);
        }
        return caseDao;
    }

    /**
     * Returns the Database Access Object (DAO) for a CBC.
     */
    public Dao<CBCCL, Integer> getCBCDao() throws SQLException {
        if (cbcDao == null) {
            cbcDao = getDao(CBCCL.class);
        }
        return cbcDao;
    }

    /**
     * Returns the Database Access Object (DAO) for a DeliveryDetails.
     */

    public Dao<DeliveryDetails, Integer> getdeliveryDao() throws SQLException {
        // This is the DAO through which DeliveryDetails rows, together with their linked patient,
        // are read and written.
        if (deliverydetailsDao == null) {
            deliverydetailsDao = getDao(DeliveryDetails.class);
        }
        return deliverydetailsDao;
    }

    /**
     * Returns the Database Access Object (DAO) for a DoctorCL
     */

    public Dao<DoctorCL, Integer> getDoctorDao() throws SQLException {
        if (doctorDao == null) {
            doctorDao = getDao(DoctorCL.class);
        }
        return doctorDao;
    }

    /**
     * Returns the Database Access Object (DAO) for a Documents
     */

    public Dao<DocumentsCL, Integer> getDocumentsDao() throws SQLException {
        if (documentsDao == null) {
            documentsDao = getDao(DocumentsCL.class);
        }
        return documentsDao;
    }

    /**
     * Returns the Database Access Object (DAO) for a FHRGraphCL
     */

    public Dao<FHRGraphCL, Integer> getFHRDao() throws SQLException {
        if (fhrDao == null) {
            fhrDao = getDao(FHRGraphCL.class);
        }
        return fhrDao;
    }

    /**
     * Returns the Database Access Object (DAO) for a Hbsag.
     */

    public Dao<HbsAg, Integer> getHbsAgDao() throws SQLException {
        if (hbsagDao == null) {
            hbsagDao = getDao(HbsAg.class);
        }
        return hbsagDao;
    }

    /**
     * Returns the Database Access Object (DAO) for a HCVCL.
     */

    public Dao<HCVCL, Integer> getHCVDao() throws SQLException {
        if (hcvDao == null) {
            hcvDao = getDao(HCVCL.class);
        }
        return hcvDao;
    }

    /**
     * Returns the Database Access Object (DAO) for a HIV.
     */

    public Dao<HIVCL, Integer> getHIVDao() throws SQLException {
        if (hivDao == null) {
            hivDao = getDao(HIVCL.class);
        }
        return hivDao;
    }

    /**
     * Returns the Database Access Object (DAO) for a immunization.
     */

    public Dao<Immunization, Integer> getImmunizationDao() throws SQLException {
        if (ImmunizationDao == null) {
            ImmunizationDao = getDao(Immunization.class);
        }
        return ImmunizationDao;
    }

    /**
     * Returns the Database Access Object (DAO) for a InfantDetails.
     */

    public Dao<InfantDetails, Integer> getInfantdetailsDao() throws SQLException {
        if (infantdetailsDao == null) {
            infantdetailsDao = getDao(InfantDetails.class);
        }
        return infantdetailsDao;
    }

    /**
     * Returns the Database Access Object (DAO) for a InvestigationCL.
     */

    public Dao<InvestigationCL, Integer> getInvestigationDao() throws SQLException {
        if (investigationDao == null) {
            investigationDao = getDao(InvestigationCL.class);
        }
        return investigationDao;
    }

    /**
     * Returns the Database Access Object (DAO) for a MedicalHistoryCL.
     */
    public Dao<MedicalHistoryCL, Integer> getMedicalHistoryDao() throws SQLException {
        if (medicalhistoryDao == null) {
            medicalhistoryDao = getDao(MedicalHistoryCL.class);
        }
        return medicalhistoryDao;
    }

    /**
     * Returns the Database Access Object (DAO) for a MedicationCL.
     */
    public Dao<MedicationCL, Integer> getMeidcationDao() throws SQLException {
        if (medicationDao == null) {
            medicationDao = getDao(MedicationCL.class);
        }
        return medicationDao;
    }

    /**
     * Returns the Database Access Object (DAO) for a ObstetricCL.
     */
    public Dao<ObstetricCL, Integer> getObstetricDao() throws SQLException {
        if (obstetricDao == null) {
            obstetricDao = getDao(ObstetricCL.class);
        }
        return obstetricDao;
    }

    /**
     * Returns the Database Access Object (DAO) for a PatientANMMapping.
     */
    public Dao<PatientANMMapping, Integer> getPatientANMMappingDao() throws SQLException {
        if (patientanmmappingDao == null) {
            patientanmmappingDao = getDao(PatientANMMapping.class);
        }
        return patientanmmappingDao;
    }

    /**
     * Returns the Database Access Object (DAO) for a PatientDetailsCL.
     */

    public Dao<PatientDetailsCL, Integer> getPatientDetailsDao() throws SQLException {
        if (patientdetailsDao == null) {
            // Patient rows are also created indirectly when an entity with foreignAutoCreate on a
            // patient field is saved, such as DeliveryDetails.
            patientdetailsDao = getDao(PatientDetailsCL.class);
        }
        return patientdetailsDao;
    }

    /**
     * Returns the Database Access Object (DAO) for a PreviousPregnancy.
     */

    public Dao<PreviousPregnancyCL, Integer> getPreviousPregnancyDao() throws SQLException {
        if (previouspregnancyDao == null) {
            previouspregnancyDao = getDao(PreviousPregnancyCL.class);
        }
        return previouspregnancyDao;
    }

    /**
     * Returns the Database Access Object (DAO) for a SchedularCL.
     */

    public Dao<SchedularCL, Integer> getSchedularDao() throws SQLException {
        if (schedularDao == null) {
            schedularDao = getDao(SchedularCL.class);
        }
        return schedularDao;
    }

    /**
     * Returns the Database Access Object (DAO) for a ThyroidCL.
     */

    public Dao<ThyroidCL, Integer> getThyroidDao() throws SQLException {
        if (thyroidDao == null) {
            thyroidDao = getDao(ThyroidCL.class);
        }
        return thyroidDao;
    }

    /**
     * Returns the Database Access Object (DAO) for a TimeSlotCL.
     */

    public Dao<TimeSlotCL, Integer> getTimeslotDAO() throws SQLException {
        if (timeslotDAO == null) {
            // Same lazy fetch; the field name is spelled timeslotDAO here, and closeHelper does
            // not reset this field, so it can keep its DAO after the final close.
            timeslotDAO = getDao(TimeSlotCL.class);
        }
        return timeslotDAO;
    }

    /**
     * Returns the Database Access Object (DAO) for a UrineCL.
     */

    public Dao<UrineCL, Integer> getUrineDao() throws SQLException {
        if (urineDao == null) {
            urineDao = getDao(UrineCL.class);
        }
        return urineDao;
    }

    /**
     * Returns the Database Access Object (DAO) for a VDRLCL.
     */

    public Dao<VDRLCL, Integer> getVDRLDao() throws SQLException {
        if (vdrlDao == null) {
            vdrlDao = getDao(VDRLCL.class);
        }
        return vdrlDao;
    }

    /**
     * Returns the Database Access Object (DAO) for a VisitsCL.
     */

    public Dao<VisitsCL, Integer> getVisitsDao() throws SQLException {
        if (visitDao == null) {
            visitDao = getDao(VisitsCL.class);
        }
        return visitDao;
    }

    /**
     * Returns the Database Access Object (DAO) for a UsgCL.
     */

    public Dao<UsgCL, Integer> getUsgCLDao() throws SQLException {
        if (usgDao == null) {
            usgDao = getDao(UsgCL.class);
        }
        return usgDao;
    }

    /**
     * Returns the Database Access Object (DAO) for a DemoIntrapartumCL.
     */

    public Dao<DemoIntrapartumCL, Integer> getDemoIntrapartumCLDao() throws SQLException {
        if (demointrapartumDao == null) {
            // Same lazy fetch as the other getters, for the last of the 29 entity classes.
            demointrapartumDao = getDao(DemoIntrapartumCL.class);
        }
        return demointrapartumDao;
    }

    /**
     * Close the database connections and clear any cached DAOs, under the lock that getHelper
     * takes, so that no thread is handed a helper while it is being closed.
     */
    @Override
    public void close() {
        // This is the monitor the static synchronized getHelper holds, so decrementing and tearing
        // down cannot interleave with another thread taking a new reference.
        synchronized (DatabaseHelper.class) {
            closeHelper();
        }
    }

    private void closeHelper() {
        // decrementAndGet returns the new count; with three outstanding getHelper calls, the first
        // two closes leave 2 and 1 and do nothing else, and only the third reaches 0.
        if (usageCounter.decrementAndGet() == 0) {
            // The base-class close releases the OrmLite connection source first; the steps after
            // it only clear and drop in-memory DAO objects.
            super.close();
            if (ancDao != null) {
                // clearObjectCache empties any objects the DAO keeps in memory; the field is then
                // nulled so a later getter call on this instance fetches a fresh DAO instead of
                // reusing this one.
                ancDao.clearObjectCache();
            }
            ancDao = null;

            if (anmDao != null) {
                anmDao.clearObjectCache();
            }
            anmDao = null;

            if (bloodgroupDao != null) {
                bloodgroupDao.clearObjectCache();
            }
            bloodgroupDao = null;

            if (caseDao != null) {
                caseDao.clearObjectCache();
            }
            caseDao = null;

            if (cbcDao != null) {
                cbcDao.clearObjectCache();
            }
            cbcDao = null;

            if (deliverydetailsDao != null) {
                deliverydetailsDao.clearObjectCache();
            }
            deliverydetailsDao = null;

            if (doctorDao != null) {
                doctorDao.clearObjectCache();
            }
            doctorDao = null;

            if (documentsDao != null) {
                documentsDao.clearObjectCache();
            }
            documentsDao = null;

            if (fhrDao != null) {
                fhrDao.clearObjectCache();
            }
            fhrDao = null;

            if (hbsagDao != null) {
                hbsagDao.clearObjectCache();
            }
            hbsagDao = null;

            if (hcvDao != null) {
                hcvDao.clearObjectCache();
            }
            hcvDao = null;

            if (hivDao != null) {
                hivDao.clearObjectCache();
            }
            hivDao = null;

            if (ImmunizationDao != null) {
                ImmunizationDao.clearObjectCache();
            }
            ImmunizationDao = null;

            if (infantdetailsDao != null) {
                infantdetailsDao.clearObjectCache();
            }
            infantdetailsDao = null;

            if (investigationDao != null) {
                investigationDao.clearObjectCache();
            }
            investigationDao = null;

            if (medicalhistoryDao != null) {
                medicalhistoryDao.clearObjectCache();
            }
            medicalhistoryDao = null;

            if (medicationDao != null) {
                medicationDao.clearObjectCache();
            }
            medicationDao = null;

            if (obstetricDao != null) {
                obstetricDao.clearObjectCache();
            }
            obstetricDao = null;

            if (patientanmmappingDao != null) {
                patientanmmappingDao.clearObjectCache();
            }
            patientanmmappingDao = null;


            if (patientdetailsDao != null) {
                patientdetailsDao.clearObjectCache();
            }
            patientdetailsDao = null;

            if (previouspregnancyDao != null) {
                previouspregnancyDao.clearObjectCache();
            }
            previouspregnancyDao = null;

            if (schedularDao != null) {
                schedularDao.clearObjectCache();
            }
            schedularDao = null;

            if (thyroidDao != null) {
                thyroidDao.clearObjectCache();
            }
            thyroidDao = null;

            if (urineDao != null) {
                urineDao.clearObjectCache();
            }
            urineDao = null;

            if (vdrlDao != null) {
                vdrlDao.clearObjectCache();
            }
            vdrlDao = null;

            if (visitDao != null) {
                visitDao.clearObjectCache();
            }
            visitDao = null;

            if (usgDao != null) {
                usgDao.clearObjectCache();
            }
            usgDao = null;

            if (demointrapartumDao != null) {
                demointrapartumDao.clearObjectCache();
            }
            demointrapartumDao = null;

            // Forgetting the instance makes the next getHelper build a new helper, with the count
            // going from 0 to 1; code still holding this object keeps a closed helper.
            helper = null;
        }
    }
}
