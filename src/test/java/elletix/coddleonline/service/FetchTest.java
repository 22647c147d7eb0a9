/*
 * Drives FetcherServices under Robolectric after a doctor's or ANM's log-in, then checks what it
 * stored in the local database and which progress broadcasts it sent. fetch clears the
 * "fetchcomplete" preference, starts the service with the intent the log-in queued or one given to
 * it, and polls until the flag is set and the last broadcast is the fetch-complete action.
 * nextStart replays a start of the app for the remembered user and runs every FetcherServices
 * start that this triggers. It then asserts that visits, medications and appointments were
 * replaced rather than added twice. caseOf looks up the local case by its case number for both
 * tests.
 */
package elletix.coddleonline.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import elletix.coddleonline.TestApp;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.DatabaseHelper;
import elletix.coddleonline.database.ImmunizationAdapter;
import elletix.coddleonline.database.MedicationAdapter;
import elletix.coddleonline.database.PatientANMMappingAdapter;
import elletix.coddleonline.database.SchedularAdapter;
import elletix.coddleonline.database.VisitsAdapter;
import elletix.coddleonline.uploader.FetcherServices;

/** After log-in FetcherServices downloads the user's cases, their records and the schedule. */
@RunWith(RobolectricTestRunner.class)
public class FetchTest {

    /** Runs the fetch the log-in started; returns the progress broadcasts it sent. */
    static List<Intent> fetch(String action) {
        // LoginTest.startedService drains the started-service queue up to the first intent with
        // this action, so this must follow the log-in that queued it and come before anything else
        // reads that queue.
        return fetch(LoginTest.startedService(action));
    }

    static List<Intent> fetch(Intent start) {
        LoginTest.prefs().edit().putBoolean("fetchcomplete", false).commit(); // so that a second run is waited for too
        // startCommand(0, 1) passes no flags and start id 1; the stored data is only checked after
        // the wait below.
        ServiceController<FetcherServices> s = Robolectric.buildService(FetcherServices.class, start).create().startCommand(0, 1);
        // The list holds every broadcast the application recorded in this test, so callers look at
        // the last entry or search for a match instead of relying on positions.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The isEmpty check keeps sent.get(sent.size() - 1) from failing on an empty list. The
        // action check is needed besides the flag because the flag can be true before the final
        // broadcast goes out.
        TestApp.until(() -> LoginTest.prefs().getBoolean("fetchcomplete", false) && !sent.isEmpty() // saved just before its last broadcast
                && FetcherServices.ACTION_MESSAGE_FETCHCOMPLETE.equals(sent.get(sent.size() - 1).getAction()));
        // The service is destroyed only after the wait, so its shutdown cannot cut the download
        // short.
        s.destroy();
        return sent;
    }

    /** The remembered user's next start: runs each download it starts, then checks the case's records are still single. */
    static void nextStart(Activity home, String caseNo, int appointments) {
        TestApp.startToLogin();
        TestApp.build(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // getNextStartedService removes each intent it returns, so this loop empties the queue;
        // starts of any other service are dropped without being run.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (FetcherServices.class.getName().equals(i.getComponent().getClassName())) fetch(i);
        }
        // Each count of 1 below shows that a second download replaced the stored rows.
        // appointments is 1 in the doctor's test and 0 in the ANM's.
        String caseId = caseOf(home, caseNo)._CaseID;
        // The anonymous subclass calls open() in its initializer, so the adapter is ready before
        // GetDetailsbyCaseID runs.
        assertEquals(1, new VisitsAdapter(home) {{ open(); }}.GetDetailsbyCaseID(caseId).size());
        assertEquals(1, new MedicationAdapter(home) {{ open(); }}.GetDetailsbyCaseID(caseId).size());
        assertEquals(appointments, new SchedularAdapter(home) {{ open(); }}.GetDetailsbyCaseID(caseId).size());
    }

    static CaseCL caseOf(Activity home, String caseNo) {
        // The adapter is opened here and not closed, so the returned case can be read while it
        // stays open.
        CaseAdapter cases = new CaseAdapter(home);
        cases.open();
        return cases.GetDetailsbyCaseNo(caseNo);
    }

    @Test
    public void doctorDownloadsHisPatients() throws Exception {
        // The patient is created with the doctor as hers and "none" as her ANM.
        String doc = TestApp.doctor("drfetch"), caseNo = TestApp.patient("patfetch", doc, "none");
        TestApp.records(caseNo, doc);
        Activity home = TestApp.login("drfetch", "drfetch-pw1");
        List<Intent> sent = fetch(FetcherServices.ACTION_FETCHDOCTORDATA);
        CaseCL c = caseOf(home, caseNo);
        VisitsAdapter visits = new VisitsAdapter(home);
        visits.open();
        assertEquals(1, visits.GetDetailsbyCaseID(c._CaseID).size());
        ImmunizationAdapter immunizations = new ImmunizationAdapter(home);
        immunizations.open();
        assertTrue(immunizations.GetDetailsbyCaseID(c._CaseID).isEmpty()); // the server said nodata
        SchedularAdapter schedule = new SchedularAdapter(home);
        schedule.open();
        assertEquals("Check-up", schedule.GetDetailsbyCaseID(c._CaseID).get(0).subject);
        // "1 out of 1" follows from this doctor having exactly one patient in this test.
        assertTrue(sent.stream().anyMatch(i -> FetcherServices.ACTION_MESSAGE_DOCTOR.equals(i.getAction())
                && "Downloaded details of 1 out of 1 Patients".equals(i.getStringExtra("Count_value"))));
        assertEquals(FetcherServices.ACTION_MESSAGE_FETCHCOMPLETE, sent.get(sent.size() - 1).getAction());
        nextStart(home, caseNo, 1); // the remembered doctor's next start shows what is stored
        // A bare intent with only the action set, unlike the one queued by the log-in.
        fetch(new Intent(FetcherServices.ACTION_FETCHDOCTORDATA).setClass(home, FetcherServices.class)); // a download resumed after a break
        // The case keeps its local ID after the repeated download, and exactly one case row and
        // one patient-details row exist for it.
        assertEquals(c._CaseID, caseOf(home, caseNo)._CaseID);
        assertEquals(1, DatabaseHelper.getHelper(home).getCaseDao().queryForEq("CaseNo", caseNo).size());
        assertEquals(1, DatabaseHelper.getHelper(home).getPatientDetailsDao().queryForEq("PatientID", c.getPatientListCL().patientID).size());
    }

    @Test
    public void anmDownloadsHerPatients() throws Exception {
        String anm = TestApp.anm("anmfetch"), doc = TestApp.doctor("drofanm"), caseNo = TestApp.patient("patofanm", doc, anm);
        TestApp.records(caseNo, doc);
        Activity home = TestApp.login("anmfetch", "anmfetch-pw1");
        List<Intent> sent = fetch(FetcherServices.ACTION_FETCHANMDATA);
        // The ANM's first mapping row must point at the same patient as the downloaded case.
        assertEquals(caseOf(home, caseNo).getPatientListCL().patientID, new PatientANMMappingAdapter(home) {{ open(); }}
                .GetDetailsbyANMID(anm).get(0).getPatientListCL().patientID);
        assertTrue(sent.stream().anyMatch(i -> FetcherServices.ACTION_MESSAGE_ANM.equals(i.getAction())
                && "Downloaded details of 1 out of 1 Patients".equals(i.getStringExtra("Count_value"))));
        assertEquals(FetcherServices.ACTION_MESSAGE_FETCHCOMPLETE, sent.get(sent.size() - 1).getAction());
        nextStart(home, caseNo, 0); // and so does hers
        assertEquals(1, DatabaseHelper.getHelper(home).getPatientDetailsDao().queryForEq("PatientID", caseOf(home, caseNo).getPatientListCL().patientID).size());
    }
}
