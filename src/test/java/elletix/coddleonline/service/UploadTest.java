/*
 * Checks that pending local rows are sent by the uploader and stay pending when the server refuses
 * them. pendingMedication logs a patient in, inserts a new medication for her case and returns the
 * open adapter. It also sets caseNo, which serverHasIt uses to look for an "Iron" row of that case
 * on the server. One test runs UploderService's upload-all action and waits until no medication is
 * pending; the other renames the case on the server and calls UploadAll's per-kind methods
 * directly.
 */
package elletix.coddleonline.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.UUID;

import elletix.coddleonline.TestApp;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.DeliveryDetails;
import elletix.coddleonline.database.DeliveryDetailsAdapter;
import elletix.coddleonline.database.MedicationAdapter;
import elletix.coddleonline.database.MedicationCL;
import elletix.coddleonline.uploader.UploadAll;
import elletix.coddleonline.uploader.UploderService;
import elletix.coddleonline.utility.Utility;

/** Pending local rows go to the server and are marked uploaded only when it accepts them. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /**
     * Set by pendingMedication; serverHasIt needs it set first.
     */
    private String caseNo;

    /** A patient logged in (her case downloaded) who added a medication not yet uploaded. */
    private MedicationAdapter pendingMedication() {
        caseNo = TestApp.patient("patup", TestApp.doctor("drup"), "none");
        Activity home = TestApp.login("patup", "patup-pw1");
        CaseCL c = FetchTest.caseOf(home, caseNo);
        // The medication is tied to the case's patient and case, with a random ID and the same UTC
        // time as created and modified time.
        MedicationCL m = new MedicationCL(c.getPatientListCL());
        m._MedicationID = UUID.randomUUID().toString();
        m.CaseID = c._CaseID;
        m._Name = "Iron";
        m._Dose = "100 mg";
        m._Notes = "after food";
        m.CreatedDate = m.Modified = Utility.currentUTCDateTime();
        MedicationAdapter meds = new MedicationAdapter(home);
        meds.open();
        // The new row counts as not uploaded, since both tests find it through
        // GetUnUploadedMedication.
        meds.InsertMedication(m);
        return meds;
    }

    private boolean serverHasIt() {
        return TestApp.server().rows("medication").stream().anyMatch(r -> caseNo.equals(r.get("CaseRecordNo")) && "Iron".equals(r.get("DrugName")));
    }

    @Test
    public void uploadAllSendsPendingRows() {
        MedicationAdapter meds = pendingMedication();
        Robolectric.buildService(UploderService.class, UploderService.newSvcIntent(RuntimeEnvironment.getApplication(),
                UploderService.ACTION_UPLOADALL)).create().startCommand(0, 1);
        // The wait is on the local pending list. The server is only checked afterwards, once the
        // row is marked uploaded.
        TestApp.until(() -> meds.GetUnUploadedMedication().isEmpty());
        assertTrue(serverHasIt());
    }

    /** The server refuses records of a case it no longer holds: the row stays pending. */
    @Test
    public void refusedRowStaysPending() {
        MedicationAdapter meds = pendingMedication();
        DeliveryDetails d = new DeliveryDetails(meds.GetUnUploadedMedication().get(0).getPatientListCL()); // so is a delivery summary
        d._deliveryID = UUID.randomUUID().toString();
        d.CaseID = meds.GetUnUploadedMedication().get(0).CaseID;
        DeliveryDetailsAdapter deliveries = new DeliveryDetailsAdapter(RuntimeEnvironment.getApplication());
        deliveries.InsertDeliveryDetails(d);
        // After renaming, no server patient row carries this case number, so the server refuses
        // records sent for it.
        for (Map<String, String> r : TestApp.server().rows("patient")) if (caseNo.equals(r.get("CaseRecordNo"))) r.put("CaseRecordNo", "closed");
        // Called directly on the test thread, with the checks right after it and no wait.
        new UploadAll().uploadMedication(RuntimeEnvironment.getApplication());
        // Still exactly one pending medication, and nothing new on the server.
        assertEquals(1, meds.GetUnUploadedMedication().size());
        assertTrue(!serverHasIt());
        new UploadAll().uploadDeliveryDetails(RuntimeEnvironment.getApplication());
        // The delivery summary is refused in the same way and stays pending.
        assertEquals(1, deliveries.GetUnUploadedDeliveryDetails().size());
    }
}
