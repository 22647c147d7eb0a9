/*
 * Reads a byte stream from a Bluetooth device, plots each received chunk live on a strip chart
 * and, when asked, saves the bytes to a timestamped file that is also registered as a row in the
 * local database. The Bluetooth button opens a device picker, and onActivityResult takes the
 * socket from it and starts the FHRRunnable worker thread. The worker reads chunks in a loop and
 * posts each chunk to the UI thread for redrawing. Save opens the file and then sets start_saving,
 * which the worker checks byte by byte. Stop, back and destroy set breakval and close the socket,
 * and the loop also ends at a byte cap or on an exception; the worker then closes the file, starts
 * the uploader and returns the buttons to idle. onPostResume sends the user to login whenever the
 * database file is missing.
 */
package elletix.coddleonline.activities;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.TreeSet;
import java.util.UUID;

import elletix.coddleonline.R;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.FHRGraphAdapter;
import elletix.coddleonline.database.FHRGraphCL;
import elletix.coddleonline.database.PatientDetailsAdapter;
import elletix.coddleonline.database.PatientDetailsCL;
import elletix.coddleonline.fhrplotter.CheckableLinearLayout;
import elletix.coddleonline.uploader.UploderService;
import elletix.coddleonline.utility.FileIO;
import elletix.coddleonline.utility.Utility;
import elletix.coddleonline.xmpp.SettingsManager;
import elletix.fhrchart.model.WaveDataObject;
import elletix.fhrchart.model.WaveForm;
import elletix.fhrchart.util.ScrollService;
import elletix.fhrchart.view.StripChartView;
import elletix.logger.Log4jHelper;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.log4j.Logger;

public class BluetoothFHRTimeSeries extends AppCompatActivity {
    private StripChartView fetalView;
    WaveDataObject waveDataObject;
    TreeSet<WaveDataObject> waveDataObjects;
    /**
     * Three buttons that act as a small state machine. When idle, only Bluetooth is enabled. While
     * a session runs, Stop and Save are enabled. Once saving has started, Save is disabled.
     */
    CheckableLinearLayout bluetoothcheckable, savecheckable, stopcheckable;
    SettingsManager settingsManager;
    String patientID, patientname;
    FileIO fileIO;
    private TextView patient_name;
    private Button
            fastForwardButton,
            gotoBeginningButton,
            gotoEndButton,
            rewindButton,
            pauseButton;
    PatientDetailsCL patientDetailsCL;
    /**
     * Next write index into fsaveecgdata, from 0 to 11; 0 means a new record must be started. The
     * worker advances it only while saving, and a Bluetooth click resets it.
     */
    int byteCnt = 0;
    /**
     * Set on the UI thread by Save, only after the file and its database row exist; the worker
     * reads it once per received byte.
     */
    boolean start_saving = false;

    int start_val = 0;
    int sleep_val = 5;
    /**
     * Set to 1 to ask the worker loop to exit. The loop checks it once per pass before read, so a
     * worker blocked in read sees it only after read returns or throws.
     */
    int breakval = 0;
    /**
     * Bytes received in the current session, counted whether or not they are being saved; it ends
     * the session at 3600.
     */
    int buffer_cnt = 0;

    /**
     * The 12-byte record being filled; it is written out only when full.
     */
    byte[] fsaveecgdata;

    Logger log = Log4jHelper.getLogger("BluetoothFHRTimeSeries");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fetalfhr);
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor("#00BCD4")));
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        patientID = getIntent().getStringExtra("PatientID");
        patientname = getIntent().getStringExtra("PatientName");
        fetalView = (StripChartView) findViewById(R.id.fhr_graph);
        patient_name = (TextView) findViewById(R.id.patientname_id);
        fastForwardButton = (Button) findViewById(R.id.fastForward);
        gotoBeginningButton = (Button) findViewById(R.id.gotoBeginning);
        rewindButton = (Button) findViewById(R.id.rewind);
        pauseButton = (Button) findViewById(R.id.pause);
        gotoEndButton = (Button) findViewById(R.id.gotoEnd);
        bluetoothcheckable = (CheckableLinearLayout) findViewById(R.id.bluetoothcheckable);
        // The patient and case are looked up only to build the header text.
        PatientDetailsAdapter patientDetailsAdapter = new PatientDetailsAdapter(getApplicationContext());
        patientDetailsAdapter.open();
        patientDetailsCL = patientDetailsAdapter.GetDetailsbyPatientDetailsID(patientID);
        patientDetailsAdapter.close();
        CaseAdapter caseAdapter = new CaseAdapter(getApplicationContext().getApplicationContext());
        caseAdapter.open();
        CaseCL caseCL = caseAdapter.GetDetailsbyPatientID(patientID);
        caseAdapter.close();
        // For example, age 30 and case 12 give " <name> , 30yrs  | CaseNo 12".
        patient_name.setText(" " + patientDetailsCL.patientName + " , " + patientDetailsCL._Age + "yrs  | CaseNo " + caseCL._CaseNo);
        patient_name.setSelected(true);
        // This listener uses stopcheckable and savecheckable, which are assigned further down in
        // onCreate; that works because clicks only arrive after onCreate returns.
        bluetoothcheckable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckableLinearLayout) v).setChecked(true);
                // Clear the stop flag, the byte count and the saving state before a new reader
                // thread starts, or the loop would exit at once, stop early, or save before Save
                // and carry over the last recording's unfinished record.
                breakval = 0;
                buffer_cnt = 0;
                start_saving = false;
                byteCnt = 0;
                stopcheckable.setEnabled(true);
                bluetoothcheckable.setEnabled(false);
                savecheckable.setEnabled(true);
                try {
                    // A socket kept from an earlier session is reused at once; otherwise the
                    // worker starts from onActivityResult after the picker returns.
                    if (mbtSocket == null) {
                        // No connection yet: let the user pick a Bluetooth device
                        Intent BTIntent = new Intent(BluetoothFHRTimeSeries.this, BTWrapperActivity.class);
                        startActivityForResult(BTIntent, 8961);
                    } else {
                        Thread FHRHandlerThread = new Thread(FHRRunnable);
                        FHRHandlerThread.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        savecheckable = (CheckableLinearLayout) findViewById(R.id.savecheckable);
        savecheckable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckableLinearLayout) v).setChecked(true);
                // Without a connection, Save does nothing apart from showing as checked.
                if (mbtSocket != null) {
                    try {
                        // Disabled first so a second click cannot open another file for the same
                        // session.
                        savecheckable.setEnabled(false);
                        String spath = Environment.getExternalStorageDirectory() + File.separator + "CoddleOnline";

                        java.util.Calendar c = java.util.Calendar.getInstance();
                        System.out.println("Current time => " + c.getTime());
                        // Name is day (no leading zero), month, year, then hour on a 24-hour clock,
                        // minutes and seconds.
                        String formattedDate = String.format("%te%tm%tY%tH%tM%tS", c, c, c, c, c, c);
                        String filename = formattedDate;
                        fileIO = new FileIO();
                        fileIO.SetFilename(spath + File.separator + filename + ".txt");
                        fileIO.OpenFile();
                        PatientDetailsAdapter pcl = new PatientDetailsAdapter(getApplicationContext());
                        pcl.open();
                        PatientDetailsCL pc = pcl.GetDetailsbyPatientDetailsID(patientID);
                        pcl.close();
                        CaseAdapter caseAdapter = new CaseAdapter(getApplicationContext());
                        caseAdapter.open();
                        CaseCL caseCL = caseAdapter.GetDetailsbyPatientID(patientID);
                        caseAdapter.close();
                        FHRGraphAdapter adp = new FHRGraphAdapter(getApplicationContext());
                        adp.open();
                        // The row holds the case, the patient, the file path, a UTC creation time
                        // and a fresh random id, and it is inserted before any data is written.
                        FHRGraphCL fcl = new FHRGraphCL();
                        fcl.CaseID = caseCL._CaseID;
                        fcl.setPatientListCL(pc);
                        fcl._FileName = spath + File.separator + filename + ".txt";
                        fcl._CreatedDate = Utility.currentUTCDateTime();
                        fcl._flag = 1;
                        fcl.FHRID = UUID.randomUUID().toString();
                        fcl.isUploaded = 0;
                        adp.InsertFHRGraph(fcl);
                        adp.close();
                        // Set last, so the worker writes only to an opened file; if any earlier
                        // step throws, it stays false.
                        start_saving = true;
                    } catch (Exception e) {
                        // Save is re-enabled so the user can try again, and the half-opened file
                        // is closed.
                        e.printStackTrace();
                        savecheckable.setEnabled(true);
                        savecheckable.setChecked(false);
                        try {
                            fileIO.CloseFile();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }

            }
        });
        stopcheckable = (CheckableLinearLayout) findViewById(R.id.stopcheckable);
        stopcheckable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckableLinearLayout) v).setChecked(true);
                stopcheckable.setEnabled(false);
                savecheckable.setEnabled(false);
                // Closing and dropping the socket makes the next Bluetooth click go through the
                // device picker again and wakes a reader blocked in read. breakval tells the
                // running reader loop to exit; Bluetooth is enabled again only once that reader
                // has ended, so a new one never shares its flag, counters or file.
                closeSocket();
                breakval = 1;
                ((CheckableLinearLayout) v).setChecked(false);
                savecheckable.setChecked(false);
                bluetoothcheckable.setChecked(false);
            }
        });

        // The chart's time axis begins one minute before the screen opens.
        Date d = DateUtils.addMinutes(new Date(), -1);
        fetalView.setStartTime(d);
        settingsManager = new SettingsManager(getApplicationContext());

        gotoBeginningButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToBeginning(v);
            }
        });
        gotoEndButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToEnd(v);
            }
        });

        fastForwardButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scroll the current view forward
                ScrollService.forward(fetalView.getScrollParent());
            }
        });
        rewindButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scroll the current view backward
                ScrollService.rewind(fetalView.getScrollParent());

            }
        });
        pauseButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause
                ScrollService.pause(fetalView.getScrollParent());
                // Real-time following is also switched off, so the chart stays where the user
                // paused it.
                fetalView.getScrollParent().setUseRealTime(false);
            }
        });
    }
    @Override
    protected void onPostResume() {
        super.onPostResume();
        SharedPreferences sharedPref = getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        String dbname = Environment.getExternalStorageDirectory() + File.separator + "CoddleOnline"
                + File.separator + "coddleonline.db";
        File file = new File(dbname);
        if (!file.exists()) {
            Utility.deleteCache(getApplicationContext());
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(getString(R.string.user_id), "");
            editor.putString(getString(R.string.user_role), "");
            // commit writes synchronously, so the blanked user id and role are stored before login
            // opens.
            editor.commit();
            Intent serviceIntent = new Intent("elletix.coddleonline.xmpp.action.CONNECT");
            serviceIntent.putExtra("force", true);
            serviceIntent.putExtra("disconnect", true);
            // From Lollipop on, services cannot be started with implicit intents, so the Utility
            // helper turns the CONNECT intent into an explicit one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startService(Utility.createExplicitFromImplicitIntent(getApplicationContext(), serviceIntent));
            } else {
                startService(serviceIntent);
            }
            log.info("Xmpp Service Stopped as No DB");
            Intent log_intent = new Intent(this, LoginActivity.class);
            // Clearing the task stops Back from returning to this screen without a database.
            log_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(log_intent);
            finish();
        }
    }
    /*BT Handler*/
    private BluetoothSocket mbtSocket;
    private InputStream mbtInputStream;
    /**
     * Chunks are only ever added to this set, never removed, so each redraw passes every chunk
     * received while this activity lives, earlier sessions included.
     */
    TreeSet<WaveDataObject> dataObjects = new TreeSet<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 8961:
                try {
                    // The picker hands over its connected socket through a static getter; a null
                    // value means no device was connected.
                    mbtSocket = BTWrapperActivity.getSocket();
                    if (mbtSocket != null) {

                        Thread FHRHandlerThread = new Thread(FHRRunnable);
                        FHRHandlerThread.start();
                    } else {
                        // With no connection, the buttons go back to the idle layout so Bluetooth
                        // can be tried again.
                        stopcheckable.setEnabled(false);
                        bluetoothcheckable.setEnabled(true);
                        bluetoothcheckable.setChecked(false);
                        savecheckable.setEnabled(false);
                    }


                } catch (Exception e) {
                    Log.e("Data", e.toString());
                }

                break;
        }
    }

    /**
     * The worker body. It runs on its own thread, reads chunks until stopped, then closes the
     * file, starts the uploader and resets the UI.
     */
    private Runnable FHRRunnable = new Runnable() {
        // Reused by every read, so each chunk is copied into its own array before buf is
        // overwritten.
        byte[] buf;

        @Override
        public void run() {
            try {
                buf = new byte[100];
                mbtInputStream = mbtSocket.getInputStream();
                while (true) {

                    if (mbtInputStream == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mbtSocket = null;
                                showIdle();
                            }
                        });
                        break;
                    }
                    if (breakval == 1) {
                        break;
                    }
                    // Blocks until bytes arrive and returns the number read, at most 100.
                    int val = mbtInputStream.read(buf);
                    // Each chunk becomes one data object, stamped with the time it was received,
                    // holding one waveform of val bytes.
                    WaveDataObject waveDataObject = new WaveDataObject();
                    waveDataObject.setStartTime(new Date());
                    waveDataObject.setRecordFrequency(4);
                    waveDataObject.setRecordCount(val);
                    ArrayList<WaveForm> waveForms = new ArrayList<WaveForm>();
                    WaveForm w = new WaveForm();
                    w.setWaveType(4);
                    byte[] data = new byte[val];
                    for (int i = 0; i < val; i++) {
                        data[i] = buf[i];
                        buffer_cnt++;
                        // This is checked per byte, so saving can begin in the middle of a chunk;
                        // bytes before that point are plotted but not stored.
                        if (start_saving) {
                            try {
                                // Each saved record: 2-byte header followed by 10 data bytes
                                if (byteCnt == 0) {
                                    fsaveecgdata = new byte[12];
                                    fsaveecgdata[0] = (byte) 0xF9;
                                    fsaveecgdata[1] = 0x0A;
                                    byteCnt += 2;
                                }
                                fsaveecgdata[byteCnt] = buf[i];
                                byteCnt++;
                                // For example, a 25-byte chunk starting at byteCnt 0 fills and
                                // writes two records and leaves byteCnt at 7. The next chunk's
                                // first 5 bytes then complete the third record.
                                if (byteCnt == 12) {
                                    byteCnt = 0;
                                    fileIO.writeToFile(fsaveecgdata);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    w.setWaveData(data);
                    waveForms.add(w);
                    waveDataObject.setWaveForms(waveForms);
                    // The chunk is added here on the worker, then the whole set is handed to the
                    // chart on the UI thread.
                    dataObjects.add(waveDataObject);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fetalView.setWaveData(dataObjects);
                            fetalView.invalidate();
                            System.out.println("Plotted Please Check  Dataobjectsize : " + dataObjects.size());
                        }
                    });
                    // Ends the session once the count since the last Bluetooth click reaches
                    // 3600 at the end of a chunk.
                    if (buffer_cnt >= 3600) {
                        // For example, 35 chunks of 100 bytes give 3500, and one more 100-byte
                        // chunk makes 3600. That last chunk is plotted and saved before the loop
                        // ends, and the count can pass 3600 because it is checked only per chunk.
                        break;
                    }
                    try {
                        // The loop waits 900 ms between reads, and incoming bytes wait in the
                        // stream in the meantime.
                        Thread.sleep(900);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mbtInputStream.close();
                // A file exists only when Save was used; it is closed before the uploader service
                // starts, so the upload sees the finished file.
                if (start_saving) {
                    try {
                        fileIO.CloseFile();
                        Intent intent = UploderService.newSvcIntent(getBaseContext(), "coddleonline.uploader.action.FHR");
                        getBaseContext().startService(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The stream is closed, so the next Bluetooth click picks a device again.
                        closeSocket();
                        showIdle();
                    }
                });
            } catch (Exception e) {
                // A read on a socket closed by Stop, back or destroy also ends up here. The socket
                // and file are closed, the uploader is started, and the screen returns to idle.
                try {
                    Log.e("DATA", "Thread Exception-" + e.toString());
                    if (mbtSocket != null) {
                        mbtSocket.close();
                    }
                    fileIO.CloseFile();
                    Intent intent = UploderService.newSvcIntent(getBaseContext(), "coddleonline.uploader.action.FHR");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startService(Utility.createExplicitFromImplicitIntent(getApplicationContext(), intent));
                    } else {
                        startService(intent);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // Cleared even if close failed, so the next Bluetooth click goes through the
                // picker again.
                mbtSocket = null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        showIdle();
                    }
                });

                Log.e("DATA", "Exception=" + e.toString());
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the worker by setting the loop flag and closing the socket, which unblocks its
        // read.
        breakval = 1;
        finish();
        closeSocket();
    }

    @Override
    public void onBackPressed() {
        // super is not called. The worker is flagged and the socket closed directly, and finish
        // ends the screen.
        breakval = 1;
        finish();
        closeSocket();
    }

    /** The buttons with no recording running: only Bluetooth can be clicked. */
    private void showIdle() {
        stopcheckable.setEnabled(false);
        bluetoothcheckable.setEnabled(true);
        savecheckable.setEnabled(false);
        stopcheckable.setChecked(false);
        savecheckable.setChecked(false);
        bluetoothcheckable.setChecked(false);
    }

    private void closeSocket() {
        // The field is cleared before closing, so the rest of the code sees no connection even if
        // close throws; a second call finds null and does nothing.
        BluetoothSocket socket = mbtSocket;
        mbtSocket = null;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow is handled exactly like Back.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes a View so it fits a click handler's signature; the view itself is ignored.
     */
    public void goToBeginning(View view) {

        fetalView.getScrollParent().scrollToBeginning();
    }

    /**
     * Like goToBeginning, the view argument is ignored; only the chart's scroll parent moves.
     */
    public void goToEnd(View view) {

        fetalView.getScrollParent().scrollToEnd();
    }
}
