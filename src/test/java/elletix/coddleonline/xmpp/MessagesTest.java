/*
 * Tests that push caret-separated messages to a logged-in user through the Xmpp helper's Pusher.
 * Each test waits until the matching acknowledgements come back and the open screen's lists
 * change, then reads the result from the app's local database adapters. Each test creates fresh
 * people, retrying until their ids hold no message code, and resets the Xmpp helper afterwards.
 */
package elletix.coddleonline.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.regex.Pattern;

import elletix.coddleonline.R;
import elletix.coddleonline.TestApp;
import elletix.coddleonline.activities.PatientProfileActivity;
import elletix.coddleonline.database.ANMAdapter;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.HbsAgAdapter;
import elletix.coddleonline.database.SchedularAdapter;
import elletix.coddleonline.fragments.InvestigationFragment;
import elletix.coddleonline.fragments.VisitsFragment;

/** Messages pushed by the server's account are stored, acknowledged and refresh the open screen; a bad one is not acknowledged. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /** The app routes a message by any message code found in it, so the test's ids must hold none. */
    static final Pattern CODE = Pattern.compile("10(0[1-9]|[12][0-9]|3[0-3])");

    /**
     * Runs after each test, whether it passed or failed.
     */
    @After
    public void tearDown() {
        Xmpp.reset();
    }

    /**
     * Searches every fragment the activity holds, not only the shown one, so a tab the pager
     * created beside the current one is found as well; it fails if none matches.
     */
    static ExpandableListView list(PatientProfileActivity a, Class<? extends Fragment> tab) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (tab.isInstance(f)) return f.getView().findViewById(R.id.expandableListView1);
        throw new AssertionError("no " + tab.getSimpleName());
    }

    static int groups(ExpandableListView l) {
        return l.getExpandableListAdapter().getGroupCount();
    }

    @Test
    public void patientGetsAppointmentVisitAndLabResult() throws Exception {
        String doc, anm, user, caseNo;
        // Creates a new doctor, ANM and patient until none of their ids contains a message code;
        // an id holding 1017, for example, matches CODE and forces another round.
        do {
            doc = TestApp.doctor(Xmpp.name("d"));
            anm = TestApp.anm(Xmpp.name("a"));
            caseNo = TestApp.patient(user = Xmpp.name("msgpat"), doc, anm);
        } while (CODE.matcher(doc + anm + caseNo).find());
        TestApp.records(caseNo, doc);
        Xmpp.account(user);
        PatientProfileActivity a = (PatientProfileActivity) TestApp.login(user, user + "-pw1");
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(5); // visits, with investigations beside it
        ShadowLooper.idleMainLooper();
        // Before any push, the visits tab has one group and the investigations tab has none.
        ExpandableListView visits = list(a, VisitsFragment.class), tests = list(a, InvestigationFragment.class);
        assertEquals(1, groups(visits));
        assertEquals(0, groups(tests));
        Xmpp.connect();
        Xmpp.Pusher server = Xmpp.pusher();
        String ack = "|ACK|" + user + "|";
        // Each message is caret-separated fields ending in a message id and |, and an ack reads
        // |ACK|, the user, the code, 3 and that id. m0's date field cannot be parsed.
        server.push(user, "1025^" + caseNo + "^^not a date^m0|"); // rejected: never acknowledged
        server.push(user, "1004^" + doc + "^" + caseNo + "^Priya^03/15/2024^09:30^Review^1^Sunita^9890011223^" + anm
                + "^Web^03/01/2024 09:00:00^^^^m1|");
        server.push(user, "1025^" + caseNo + "^^03/20/2024 09:30:00^58^114^74^4.2^172^11.4^Nil^18 weeks^18 weeks^18 weeks 2 days"
                + "^Cephalic^148^Growth normal^96^^^^03/20/2024 09:35:00^^03/20/2024 09:35:00^m2|");
        server.push(user, "1012^inv-hbsag^1^03/21/2024^^" + caseNo + "^^03/21/2024 08:00:00^m3|");
        server.push(user, "1014^inv-hbsag^^^Reactive^Repeat test^^03/22/2024 08:00:00^^m4|");
        server.push(user, "1002^" + anm + "^Sunita Devi^9822054321^Sub-centre Hadapsar, Pune^^^^01/04/2024 09:00:00^1^" + TestApp.HOSPITAL + "^m5|");
        // Waits for all five acks and for the lists to grow by one visit and one investigation.
        Xmpp.until(() -> server.got(ack + "1004|3|m1") && server.got(ack + "1025|3|m2") && server.got(ack + "1012|3|m3")
                && server.got(ack + "1014|3|m4") && server.got(ack + "1002|3|m5") && groups(visits) == 2 && groups(tests) == 1);
        assertEquals("Sub-centre Hadapsar, Pune", new ANMAdapter(a) {{ open(); }}.GetDetailsbyANMID(anm).Address); // a comma in the address
        // This is checked only after the later messages were acknowledged; on failure, the message
        // lists everything the server received.
        assertFalse(server.received.toString(), server.received.stream().anyMatch(m -> m.endsWith("|m0")));
        SchedularAdapter schedule = new SchedularAdapter(a);
        schedule.open();
        // The schedule entry is looked up by the date and start time that the 1004 message
        // carries.
        assertEquals("Review", schedule.GetDetailsbyCreatedDate("03/15/2024", "09:30").subject);
        assertEquals("10:00", schedule.GetDetailsbyCreatedDate("03/15/2024", "09:30").endtime); // her doctor's 30-minute slot
        HbsAgAdapter hbsAg = new HbsAgAdapter(a);
        hbsAg.open();
        assertEquals("Reactive", hbsAg.GetDetailsbyInvestigationID("inv-hbsag").HbsAgvalue);
        // Fetches the app's notification by its id, then checks its title and the activity that
        // its tap opens.
        Notification n = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(12356896);
        assertEquals("Appointment Accepted", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(PatientProfileActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void deleteRemovesThePatientAndClosesTheDoctorsOpenProfile() throws Exception {
        String user, caseNo;
        // Only the case number is checked against CODE here; user keeps the doctor's name for the
        // login.
        do caseNo = TestApp.patient(Xmpp.name("p"), TestApp.doctor(user = Xmpp.name("msgdoc")), TestApp.anm(Xmpp.name("a")));
        while (CODE.matcher(caseNo).find());
        Xmpp.account(user);
        TestApp.login(user, user + "-pw1");
        Xmpp.fetch();
        Xmpp.until(() -> Xmpp.state() == 2);
        String no = caseNo, ack = "|ACK|" + user + "|1032|3|m7";
        String id = TestApp.server().rows("patient").stream().filter(r -> r.get("CaseRecordNo").equals(no)).findFirst().get().get("PatientID");
        // Opens the profile by the PatientID that the server row holds for this case.
        PatientProfileActivity a = Robolectric.buildActivity(PatientProfileActivity.class, new Intent().putExtra("PatientID", id)).setup().get();
        Xmpp.Pusher server = Xmpp.pusher();
        server.push(user, "1032^" + caseNo + "^m7|");
        // Passes once the delete is acknowledged and the open profile is finishing; after that,
        // the case is gone from the local cases table.
        Xmpp.until(() -> server.got(ack) && a.isFinishing());
        CaseAdapter cases = new CaseAdapter(a);
        cases.open();
        assertNull(cases.GetDetailsbyCaseNo(caseNo));
    }
}
