/*
 * Exercises stored and live FHR recordings and a visit's blood-pressure reading under Robolectric.
 * In each test a patient seeded on TestApp's server logs in and opens a profile tab, and the test
 * reaches every later screen by building the activity the last one started. Stored recordings come
 * from server rows fetched at login. Live data comes through a BluetoothStandIn socket, which the
 * picker in BTWrapperActivity connects to. The tests read StripChartView's plotted TreeSet of
 * WaveDataObject by reflection and compare its bytes. The device is read on a background thread,
 * so checks poll with TestApp.until and wait with drained() until one send is read before the
 * next.
 */
package elletix.coddleonline.fhr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;

import elletix.coddleonline.R;
import elletix.coddleonline.TestApp;
import elletix.coddleonline.activities.BTWrapperActivity;
import elletix.coddleonline.activities.BluetoothFHRTimeSeries;
import elletix.coddleonline.activities.Static_Stored_FHR;
import elletix.coddleonline.activities.VisitActivity;
import elletix.coddleonline.database.FHRGraphAdapter;
import elletix.coddleonline.database.FHRGraphCL;
import elletix.coddleonline.fhrplotter.CheckableLinearLayout;
import elletix.coddleonline.uploader.UploderService;
import elletix.coddleonline.utility.Base64;
import elletix.fhrchart.model.WaveDataObject;
import elletix.fhrchart.view.StripChartView;
import elletix.fhrchart.view.TimeScrollView;

/** Stored and live FHR recordings and the Bluetooth blood-pressure reading of a visit, run from a patient's log-in, with a Bluetooth stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FhrTest {

    /** A patient (with a case on the server) logs in and lands on her profile, opened at the given tab. */
    static Activity profile(String user, int tab) {
        // The case number is not needed here; creating the doctor and ANM first gives the patient
        // a case on the server.
        TestApp.patient(user, TestApp.doctor(user + "-doc"), TestApp.anm(user + "-anm"));
        Activity profile = TestApp.login(user, user + "-pw1");
        ((ViewPager) profile.findViewById(R.id.pager)).setCurrentItem(tab);
        // Lets the chosen tab load its contents.
        ShadowLooper.idleMainLooper();
        return profile;
    }

    static <T extends Activity> T next() {
        // The target type is inferred at the call site, so a screen of another type fails at the
        // assignment with a ClassCastException.
        return TestApp.build(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The caller's "pick a device" step: BTWrapperActivity lists the paired devices, the first (if any) is tapped. */
    static void pickDevice(Activity caller, boolean tap) {
        // The picker was started for a result, so it is taken from the caller's result queue.
        Intent pick = shadowOf(caller).getNextStartedActivityForResult().intent;
        BTWrapperActivity bt = Robolectric.buildActivity(BTWrapperActivity.class, pick).setup().get();
        ListView list = bt.findViewById(R.id.btDeviceList);
        // Position 0 is the first paired device; otherwise the picker finishes with nothing
        // chosen.
        if (tap) list.performItemClick(null, 0, 0);
        else bt.finish();
        TestApp.until(bt::isFinishing);
        // Hands the picker's result code back with no data Intent; any connected socket is kept by
        // BTWrapperActivity, as getSocket() shows.
        shadowOf(caller).receiveResult(pick, shadowOf(bt).getResultCode(), null);
    }

    static TreeSet<WaveDataObject> plotted(StripChartView chart) {
        // The chart's private waveData field, which is null before any data arrives.
        return ReflectionHelpers.getField(chart, "waveData");
    }

    static byte[] samples(TreeSet<WaveDataObject> data) {
        List<Byte> all = new ArrayList<>();
        // Concatenates the first waveform of each WaveDataObject in the set's order.
        for (WaveDataObject o : data) for (byte b : o.getWaveForms().get(0).getWaveData()) all.add(b);
        byte[] b = new byte[all.size()];
        for (int i = 0; i < b.length; i++) b[i] = all.get(i);
        return b;
    }

    @Test
    public void storedRecordingIsPlottedFromItsStartWithTheScrollButtons() throws Exception {
        // Server times are UTC in MM/dd/yyyy HH:mm:ss.
        SimpleDateFormat utc = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Ten minutes before now; the plot must start at exactly this instant.
        String created = utc.format(new Date(System.currentTimeMillis() - 600000));
        // Two records, each opening with 0xF9 0x0A, the first with ten samples and the second with
        // two; the plot must show the twelve samples 140 to 151 without the markers.
        byte[] file = {(byte) 0xF9, 0x0A, (byte) 140, (byte) 141, (byte) 142, (byte) 143, (byte) 144, (byte) 145, (byte) 146,
                (byte) 147, (byte) 148, (byte) 149, (byte) 0xF9, 0x0A, (byte) 150, (byte) 151};
        String caseNo = TestApp.patient("fhrstored", TestApp.doctor("fhrstored-doc"), TestApp.anm("fhrstored-anm"));
        TestApp.server().add("fhr", "CaseRecordNo=" + caseNo, "CreateDateTime=" + created, "FHRFile=" + Base64.encode(file));
        // Two recordings of one day, 12 hours apart
        SimpleDateFormat local = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        // The local times are parsed, then written as UTC; each file's first sample is the
        // character at index 11, the hour's first digit, '0' for 08:20 and '2' for 20:20, so the
        // plotted recording can be told apart.
        for (String at : new String[]{"01/15/2024 08:20:40", "01/15/2024 20:20:40"})
            TestApp.server().add("fhr", "CaseRecordNo=" + caseNo, "CreateDateTime=" + utc.format(local.parse(at)),
                    "FHRFile=" + Base64.encode(new byte[]{(byte) 0xF9, 0x0A, (byte) at.charAt(11), 1, 2, 3, 4, 5, 6, 7, 8, 9}));
        Activity profile = TestApp.login("fhrstored", "fhrstored-pw1");
        ((ViewPager) profile.findViewById(R.id.pager)).setCurrentItem(13);
        ShadowLooper.idleMainLooper();
        ListView list = profile.findViewById(R.id.listViewFHR);
        list.performItemClick(null, 1, 0); // row 0 is the header placeholder
        Static_Stored_FHR graph = next();
        StripChartView fhr = graph.findViewById(R.id.fhr_graph);
        TreeSet<WaveDataObject> data = plotted(fhr);
        // The plot starts at the recording's creation time, not at the time it was opened.
        assertEquals(utc.parse(created), data.first().getStartTime());
        assertArrayEquals(new byte[]{(byte) 140, (byte) 141, (byte) 142, (byte) 143, (byte) 144, (byte) 145, (byte) 146, (byte) 147,
                (byte) 148, (byte) 149, (byte) 150, (byte) 151}, samples(data));
        // The UA chart is hidden for this stored recording.
        assertEquals(android.view.View.GONE, graph.findViewById(R.id.ua_graph).getVisibility());

        TimeScrollView scroll = fhr.getScrollParent();
        draw(graph); // the first draw shows the newest data
        // The newest position, which fastForward and gotoEnd must return to.
        int end = scroll.getScrollX();
        assertTrue(end > 0);
        graph.findViewById(R.id.gotoBeginning).performClick();
        draw(graph);
        assertEquals(0, scroll.getScrollX());
        // fastForward scrolls while the looper runs, back to the end.
        graph.findViewById(R.id.fastForward).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(end, scroll.getScrollX());
        graph.findViewById(R.id.rewind).performClick();
        graph.findViewById(R.id.pause).performClick(); // paused before the rewind moved
        ShadowLooper.idleMainLooper();
        assertEquals(end, scroll.getScrollX());
        // Unpaused, a rewind now reaches 0.
        graph.findViewById(R.id.rewind).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, scroll.getScrollX());
        graph.findViewById(R.id.gotoEnd).performClick();
        draw(graph);
        assertEquals(end, scroll.getScrollX());

        list.performItemClick(null, 2, 0); // the morning's recording plots its own samples
        // '0' marks the 08:20 recording.
        assertEquals((byte) '0', samples(plotted(((Static_Stored_FHR) next()).findViewById(R.id.fhr_graph)))[0]);
    }

    /** Lets the screen's smooth scrolls run: time passes and the window is drawn. */
    static void draw(Activity a) {
        // Three rounds, each advancing the main looper by 500 ms and then drawing the window into
        // a bitmap of its size.
        android.view.View root = a.getWindow().getDecorView();
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                    android.graphics.Bitmap.Config.ARGB_8888)));
        }
    }

    @Test
    public void liveRecordingIsPlottedSavedAndUploaded() throws Exception {
        // Paired before the profile opens, so the picker has one bonded device to list.
        BluetoothStandIn monitor = BluetoothStandIn.pair("FHR Monitor");
        Activity profile = profile("fhrlive", 13);
        profile.findViewById(R.id.buttonnewFHR).performClick();
        BluetoothFHRTimeSeries live = next();
        CheckableLinearLayout bluetooth = live.findViewById(R.id.bluetoothcheckable);
        // Checking Bluetooth opens the device picker.
        bluetooth.performClick();
        assertTrue(bluetooth.isChecked());
        pickDevice(live, true);
        StripChartView fhr = live.findViewById(R.id.fhr_graph);

        monitor.send(140, 141, 142, 143, 144);
        // The five samples before Save form the first plotted object.
        TestApp.until(() -> plotted(fhr) != null && plotted(fhr).size() == 1);
        // Save creates an un-uploaded FHR row whose file is written as samples arrive.
        live.findViewById(R.id.savecheckable).performClick();
        FHRGraphAdapter rows = new FHRGraphAdapter(live);
        rows.open();
        FHRGraphCL saved = rows.GetUnUploadedFHRInfo().get(0);
        rows.close();
        monitor.drained();
        monitor.send(130, 131, 132, 133, 134, 135, 136, 137, 138, 139, 120, 121, 122, 123, 124, 125, 126, 127, 128, 129);
        TestApp.until(() -> plotted(fhr).size() == 2);
        // The plot keeps all 25 samples in order, whether or not they were saved.
        assertArrayEquals(new byte[]{(byte) 140, (byte) 141, (byte) 142, (byte) 143, (byte) 144, (byte) 130, (byte) 131, (byte) 132,
                (byte) 133, (byte) 134, (byte) 135, (byte) 136, (byte) 137, (byte) 138, (byte) 139, (byte) 120, (byte) 121, (byte) 122,
                (byte) 123, (byte) 124, (byte) 125, (byte) 126, (byte) 127, (byte) 128, (byte) 129}, samples(plotted(fhr)));

        Intent upload = stop(live, monitor, fhr);
        byte[] file = Files.readAllBytes(new File(saved._FileName).toPath());
        // file[12] is the second record's marker and file[14] its first sample, 120, so the first
        // record is 130 to 139; the five samples before Save and the lone 110 are not in the file.
        assertEquals(24, file.length); // two records: 0xF9 0x0A and ten samples
        assertEquals((byte) 0xF9, file[12]);
        assertEquals((byte) 120, file[14]);

        // Runs the upload that Stop started.
        Robolectric.buildService(UploderService.class, upload).create().startCommand(0, 1);
        TestApp.until(() -> {
            // The server keeps the file as Base64 in the FHR column.
            for (Map<String, String> r : TestApp.server().rows("fhr")) if (Base64.encode(file).equals(r.get("FHR"))) return true;
            return false;
        });

        // A second recording on the same screen saves only what came between its Save and its Stop.
        monitor = BluetoothStandIn.pair("FHR Monitor"); // the picker connects anew
        TestApp.until(bluetooth::isEnabled); // once the first reader has ended
        // A new reader, connected through the picker again.
        bluetooth.performClick();
        pickDevice(live, true);
        monitor.send(100, 101);
        // Both samples sent before Save have been read.
        TestApp.until(() -> plotted(fhr).last().getRecordCount() == 2);
        live.findViewById(R.id.savecheckable).performClick();
        monitor.drained();
        monitor.send(90, 91, 92, 93, 94, 95, 96, 97, 98, 99);
        TestApp.until(() -> plotted(fhr).last().getRecordCount() == 10);
        stop(live, monitor, fhr);
        rows.open();
        List<FHRGraphCL> unsent = rows.GetUnUploadedFHRInfo();
        rows.close();
        // Only the ten samples between Save and Stop make a record; the 100 and 101 before Save
        // and the 110 after are left out.
        assertArrayEquals(new byte[]{(byte) 0xF9, 0x0A, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99},
                Files.readAllBytes(new File(unsent.get(unsent.size() - 1)._FileName).toPath()));
    }

    /** A sample short of a full record, then Stop and a chunk to wake the reader; returns the upload it then starts. */
    static Intent stop(Activity live, BluetoothStandIn monitor, StripChartView fhr) throws Exception {
        // One sample starts a record that is never completed.
        monitor.send(110);
        TestApp.until(() -> plotted(fhr).last().getRecordCount() == 1);
        live.findViewById(R.id.stopcheckable).performClick();
        assertFalse(live.findViewById(R.id.bluetoothcheckable).isEnabled()); // no new reader while this one runs
        monitor.send(111); // the reader notices Stop after its next read, if it waits in one
        Intent upload = null;
        // Polls every 50 ms for up to 10 s; other services started meanwhile are taken off the
        // queue, and null comes back if no FHR upload starts.
        for (long end = System.currentTimeMillis() + 10000; upload == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (i != null && UploderService.ACTION_UPLOAD_FHR.equals(i.getAction())) upload = i;
        }
        return upload;
    }

    @Test
    public void bloodPressureComesFromTheMytechMeter() throws Exception {
        BluetoothStandIn meter = BluetoothStandIn.pair("Mytech BP-01");
        // Tab 5 holds the visits.
        Activity profile = profile("bpmeter", 5);
        profile.findViewById(R.id.buttonnewVisit).performClick();
        VisitActivity visit = next();
        visit.findViewById(R.id.takebp).performClick();
        pickDevice(visit, true);
        // After connecting, the app first writes the six ASCII bytes "MYTECH".
        assertEquals("MYTECH", meter.sent(6));
        meter.send(0xE8, 0x03, 0, 72, 0xAA, 0xAA); // cuff pressure 1000 * 314 / 1000 - 20
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Waits for the cuff pressure shown in the progress dialog, 294.
        TestApp.until(() -> "Pressure Value : 294".equals(String.valueOf(shadowOf(dialog).getMessage())));
        meter.drained();
        // The final frame carries 121 and 79, which fill the fields and close the dialog.
        meter.send(0, 121, 79, 0, 0x01, 0x02);
        TestApp.until(() -> ((EditText) visit.findViewById(R.id.textViewSystolic)).getText().toString().equals("121"));
        assertEquals("79", ((EditText) visit.findViewById(R.id.textViewDiastolic)).getText().toString());
        assertFalse(dialog.isShowing());

        // Taking BP again on the same form completes too.
        meter = BluetoothStandIn.pair("Mytech BP-01"); // the picker connects anew
        visit.findViewById(R.id.takebp).performClick();
        pickDevice(visit, true);
        // Read low byte first, 0xD0 0x07 is 2000, and 2000 * 314 / 1000 - 20 = 608.
        meter.send(0xD0, 0x07, 0, 72, 0xAA, 0xAA); // 2000 * 314 / 1000 - 20
        TestApp.until(() -> "Pressure Value : 608".equals(String.valueOf(shadowOf(dialog).getMessage())));
        meter.drained();
        meter.send(0, 118, 76, 0, 0x01, 0x02);
        TestApp.until(() -> ((EditText) visit.findViewById(R.id.textViewSystolic)).getText().toString().equals("118"));
        assertEquals("76", ((EditText) visit.findViewById(R.id.textViewDiastolic)).getText().toString());
        assertFalse(dialog.isShowing());
    }

    /** No device chosen, and a monitor whose connection drops. */
    @Test
    public void noDeviceAndDroppedConnectionGoBackToIdle() throws Exception {
        // No devices are paired, so the picker closes with nothing chosen.
        BluetoothStandIn.unpair();
        Activity profile = profile("fhr-err", 13);
        profile.findViewById(R.id.buttonnewFHR).performClick();
        BluetoothFHRTimeSeries live = next();
        CheckableLinearLayout bluetooth = live.findViewById(R.id.bluetoothcheckable), stop = live.findViewById(R.id.stopcheckable);
        bluetooth.performClick();
        pickDevice(live, false);
        // Without a choice no socket is kept, and the screen stays idle: Bluetooth is unchecked
        // but usable and Stop is disabled.
        assertNull(BTWrapperActivity.getSocket());
        assertFalse(bluetooth.isChecked());
        assertTrue(bluetooth.isEnabled());
        assertFalse(stop.isEnabled());

        BluetoothStandIn monitor = BluetoothStandIn.pair("FHR Monitor");
        bluetooth.performClick();
        // The monitor is paired only now, and the picker is run again to connect to it.
        pickDevice(live, true);
        monitor.send(140, 141);
        StripChartView fhr = live.findViewById(R.id.fhr_graph);
        TestApp.until(() -> plotted(fhr) != null);
        // Stop becomes usable once data is flowing.
        assertTrue(stop.isEnabled());
        monitor.drop();
        // End of stream returns the screen to idle without Stop being pressed.
        TestApp.until(() -> !bluetooth.isChecked() && bluetooth.isEnabled() && !stop.isEnabled());
    }
}
