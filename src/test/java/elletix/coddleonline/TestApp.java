package elletix.coddleonline;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import elletix.coddleonline.database.DatabaseHelper;
import elletix.coddleonline.utility.Utility;
import webservice.WebServiceStub;

/** The tests' way into the app: the web service stand-in, the manifest's launcher, the login form. */
public final class TestApp {
    public static final String HOSPITAL = "c7e2f9a4-6d1b-4a3e-b5c8-9f0e1d2c3b03";
    private static WebServiceStub server;
    private static Application app;

    /** The stand-in, started once per JVM on a free loopback port with no rows: tests add their own. */
    public static synchronized WebServiceStub server() {
        try {
            if (server == null) server = WebServiceStub.start(0, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return server;
    }

    /** Launches the launcher activity, lets its 2 s pass and returns the activity it started (the login screen). */
    public static Activity startToLogin() {
        fresh();
        while (shadowOf(app).getNextStartedActivity() != null) continue; // drop what earlier steps started
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        build(launch);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return build(shadowOf(app).getNextStartedActivity());
    }

    /** From the start: logs in against the stand-in; returns the activity the login started, or the login screen. */
    public static Activity login(String user, String password) {
        Activity login = startToLogin();
        ((EditText) login.findViewById(R.id.etlServerURL)).setText("127.0.0.1:" + server().port());
        ((EditText) login.findViewById(R.id.etlUserName)).setText(user);
        ((EditText) login.findViewById(R.id.etlPassword)).setText(password);
        shadowOf(login).setCurrentFocus(login.findViewById(R.id.etlUserName)); // the click hides the keyboard of the focused field
        login.findViewById(R.id.btnlLogin).performClick();
        View form = login.findViewById(R.id.login_form);
        until(() -> form.getVisibility() == View.VISIBLE); // the form is hidden while the log-in task runs
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? login : build(next);
    }

    /** Whether the app broadcast that action after its first {@code sent} broadcasts; reads a copy, as a download's thread may still be adding. */
    public static boolean broadcastSince(int sent, String action) {
        return new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()).stream().skip(sent).anyMatch(i -> action.equals(i.getAction()));
    }

    /** Runs the main looper (background threads run by themselves) until done, at most 60 s. */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        boolean met;
        while (!(met = done.getAsBoolean()) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out", met);
    }

    /** Server rows of a doctor who logs in as user / user+"-pw1"; returns the doctor's id. */
    public static String doctor(String user) {
        String id = UUID.randomUUID().toString();
        user(user, id, "Doctor");
        server().add("doctor", "DocID=" + id, "Name=Dr. " + user, "Mobile=9822012345", "Phone=", "AddrOffice=Pune", "AddrHome=",
                "Email=" + user + "@example.org", "MCIID=MH-1", "Qualification=MD", "OtherDetails=", "Image_Type=", "Image_Content=",
                "NotificationID=" + user, "NotificationPassword=x", "HospitalID=" + HOSPITAL, "Status=1");
        server().add("timeslot", "DocID=" + id, "HospitalID=" + HOSPITAL, "Date=01/04/2024", "TimeSlot=30", "StartTime=09:00",
                "EndTime=13:00", "CreatedDate=01/04/2024 08:30:00", "ModifiedDate=01/04/2024 08:30:00");
        return id;
    }

    /** Server rows of an ANM who logs in as user / user+"-pw1"; returns her id. */
    public static String anm(String user) {
        String id = UUID.randomUUID().toString().replace('1', 'b'); // no message code such as 1001 can stand in it
        user(user, id, "ANM");
        server().add("anm", "ANMID=" + id, "HospitalID=" + HOSPITAL, "Name=" + user, "Mobile=9822054321", "Email=", "Address=Pune",
                "OtherDetails=", "Status=true", "CreatedDate=01/04/2024 09:00:00", "ModifiedDate=01/04/2024 09:00:00",
                "NotificationID=" + user, "NotificationPassword=x");
        return id;
    }

    /** Server rows of a patient who logs in as user / user+"-pw1", her case under the doctor, registered by the ANM; returns the case number. */
    public static String patient(String user, String doctorId, String anmId) {
        String id = UUID.randomUUID().toString(), caseNo = "CODM-" + (System.nanoTime() % 100000000);
        user(user, id, "Patient");
        server().add("patient", "PatientID=" + UUID.randomUUID(), "UserID=" + id, "CaseRecordNo=" + caseNo, "PatientName=" + user,
                "HusbandName=", "Age=26", "Address=Pune", "Phone=9890011223", "WifeOccupation=", "HusbandOccupation=", "MarriedYears=30",
                "WifeBloodGroup=B+", "HusbandBloodGroup=O+", "uid=", "NotificationID=" + user, "NotificationPassword=x", "Image_Content=",
                "Isdischarge=", "CreatedDate=01/05/2024 10:15:00", "ModifiedDateTime=01/05/2024 10:15:00", "bplnumber=", "bpl=0",
                "referdoc=", "flag=1", "Status=true", "email=", "DoctorID=" + doctorId, "HospitalID=" + HOSPITAL, "CreatedBY=" + anmId);
        return caseNo;
    }

    /** One visit, medication, obstetric chart and appointment (02/12/2024 10:00 UTC) of the case on the server. */
    public static void records(String caseNo, String doctorId) {
        server().add("visit", "CaseRecordNo=" + caseNo, "Date=02/12/2024 10:05:00", "Weight=56", "BPSystolic=112", "BPDiastolic=72",
                "FHS=152", "CreateDateTime=02/12/2024 10:05:00", "ModifiedDateTime=02/12/2024 10:05:00");
        server().add("medication", "CaseRecordNo=" + caseNo, "DrugName=Folic acid", "Dose=5 mg", "Notes=daily",
                "CreateDateTime=01/05/2024 10:25:00", "ModifiedDateTime=01/05/2024 10:25:00");
        server().add("obstetric", "CaseRecordNo=" + caseNo, "LMP=11/20/2023", "EDD=08/26/2024", "CreateDateTime=01/05/2024 10:30:00",
                "ModifiedDateTime=01/05/2024 10:30:00");
        server().add("appointment", "PatientID=" + caseNo, "DocID=" + doctorId, "PatientName=Patient", "Date=02/12/2024", "Time=10:00",
                "Subject=Check-up", "Status=1", "CreateDateTime=02/05/2024 11:00:00", "ModifiedDateTime=02/05/2024 11:00:00");
    }

    private static void user(String user, String id, String role) {
        server().add("user", "UserName=" + user, "Password=" + user + "-pw1", "userid=" + id, "Role=" + role, "servername=coddleonline");
    }

    /** Builds and shows the activity the intent names; close() takes it down again. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T build(Intent intent) {
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
            opened.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /*
     * Once per test: the app keeps its database path (made from the external storage folder of the
     * first test) and an open helper in statics; point every test's external storage at that folder,
     * emptied, and close the helper.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Pauses, stops and destroys what build() showed, newest first, so that no timer of theirs polls on. */
    private static void close() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished by its test
            }
        }
        opened.clear();
    }

    private static void fresh() {
        if (app == RuntimeEnvironment.getApplication()) return;
        close(); // the last test's screens, whose timers would otherwise poll on through this one
        app = RuntimeEnvironment.getApplication();
        try {
            Field name = DatabaseHelper.class.getDeclaredField("DATABASE_NAME"), helper = DatabaseHelper.class.getDeclaredField("helper");
            Field count = DatabaseHelper.class.getDeclaredField("usageCounter");
            name.setAccessible(true);
            helper.setAccessible(true);
            count.setAccessible(true);
            File sdcard = new File((String) name.get(null)).getParentFile().getParentFile();
            Utility.deleteDir(sdcard);
            sdcard.mkdirs();
            ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
            DatabaseHelper open = (DatabaseHelper) helper.get(null);
            if (open != null) {
                ((AtomicInteger) count.get(null)).set(1);
                open.close();
                helper.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
