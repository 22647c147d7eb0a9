/*
 * Displays a stored fetal heart rate recording, chosen by the "FHRID" extra, in a paused strip
 * chart the user scrolls with five buttons. onCreate binds the views and listeners, then
 * FetchAllRecords reads the record's file through FHRGraphAdapter and FileIO, removes each
 * 249-marked byte pair and loads the rest into the fetal chart. Scrolling goes through
 * ScrollService on the chart's scroll parent, which every button acts on. On each resume
 * onPostResume checks for the database file on external storage and, if it is gone, clears the
 * session and opens the login screen.
 */
package elletix.coddleonline.activities;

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
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TreeSet;

import elletix.coddleonline.R;
import elletix.coddleonline.database.FHRGraphAdapter;
import elletix.coddleonline.database.FHRGraphCL;
import elletix.coddleonline.database.RecordDetailsCL;
import elletix.coddleonline.utility.FileIO;
import elletix.coddleonline.utility.Utility;
import elletix.coddleonline.xmpp.SettingsManager;
import elletix.fhrchart.model.WaveDataObject;
import elletix.fhrchart.model.WaveForm;
import elletix.fhrchart.util.ScrollService;
import elletix.fhrchart.view.StripChartView;
import elletix.logger.Log4jHelper;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.log4j.Logger;

public class Static_Stored_FHR extends AppCompatActivity {
    private StripChartView fetalView;
    private StripChartView uAView;
    boolean isRunning = false;
    Timer timer;
    IntraPartumFHRTimeSeriesGraph.MyTimerTask myTimerTask;

    private Button fastForwardButton;
    private Button gotoBeginningButton;
    private Button gotoEndButton;
    private Button rewindButton;
    private Button pauseButton;
    /**
     * The logger is created under the name "StaticFHRTimeSeries", so this class's messages appear
     * under that name.
     */
    Logger log = Log4jHelper.getLogger("StaticFHRTimeSeries");
    FileIO fileIO;
    WaveDataObject waveDataObject;
    TreeSet<WaveDataObject> waveDataObjects;
    LinearLayout layout;
    SettingsManager settingsManager;
    int i=0;
    /**
     * Receives the single wave object built in FetchAllRecords and is passed whole to the fetal
     * chart; empty if nothing loaded.
     */
    TreeSet<WaveDataObject> dataObjects = new TreeSet<>();
    ArrayList<RecordDetailsCL> recordDetailsCLs=null;
    String caseno =null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_static__stored__fhr);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00BCD4")));
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        caseno = getIntent().getStringExtra("caseno");
        fetalView = (StripChartView) findViewById(R.id.fhr_graph);
        uAView = (StripChartView) findViewById(R.id.ua_graph);
        fastForwardButton = (Button) findViewById(R.id.fastForward);
        gotoBeginningButton = (Button) findViewById(R.id.gotoBeginning);
        rewindButton = (Button) findViewById(R.id.rewind);
        pauseButton = (Button) findViewById(R.id.pause);
        gotoEndButton = (Button) findViewById(R.id.gotoEnd);
        layout = (LinearLayout) findViewById(R.id.linearViewDateAppointment);
        layout.setVisibility(View.GONE);
        // Temporary start time of now minus one hour; a successful load resets the fetal chart to
        // the record's created date.
        Date d = DateUtils.addHours(new Date(), -1);
        fetalView.setStartTime(d);
        uAView.setStartTime(d);
        // The second chart is hidden; all data goes to fetalView.
        uAView.setVisibility(View.GONE);
        settingsManager = new SettingsManager(getApplicationContext());




        this.gotoBeginningButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prints a trace line to standard output before scrolling.
                System.out.println("gotoBeginningButton");
                goToBeginning(v);
            }
        });
        this.gotoEndButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToEnd(v);
            }
        });
        this.fastForwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prints a trace line to standard output, then steps the fetal chart forward.
                System.out.println("fastForwardButton..");
                ScrollService.forward(fetalView.getScrollParent());
            }
        });
        this.rewindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScrollService.rewind(fetalView.getScrollParent());
            }
        });
        this.pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScrollService.pause(fetalView.getScrollParent());
                // Pause also switches off real-time mode, matching how the chart is left after
                // loading.
                fetalView.getScrollParent().setUseRealTime(false);
            }
        });


        String FRHID = getIntent().getStringExtra("FHRID");
        // Loading runs inside onCreate, then the chart is scrolled to its start.
        FetchAllRecords(FRHID);
        fetalView.getScrollParent().scrollToBeginning();

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        SharedPreferences sharedPref = getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // A missing database file on external storage is taken to mean the user must log in again.
        String dbname = Environment.getExternalStorageDirectory() + File.separator + "CoddleOnline" + File.separator + "coddleonline.db";
        File file = new File(dbname);
        // On a missing database the cache is deleted, user id and role are set to empty strings,
        // the messaging service gets a forced disconnect request, and login opens in a new task.
        if (!file.exists()) {
            Utility.deleteCache(getApplicationContext());
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(getString(R.string.user_id), "");
            editor.putString(getString(R.string.user_role), "");
            // commit, unlike apply, stores the cleared values before returning.
            editor.commit();
            Intent serviceIntent = new Intent("elletix.coddleonline.xmpp.action.CONNECT");
            serviceIntent.putExtra("force", true);
            serviceIntent.putExtra("disconnect", true);
            // Android 5.0 and later refuse implicit intents in startService, hence the conversion
            // to an explicit intent there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) startService(Utility.createExplicitFromImplicitIntent(getApplicationContext(),serviceIntent));
            else startService(serviceIntent);
            log.info("Xmpp Service Stopped as No DB");
            Intent log_intent = new Intent(this, LoginActivity.class);
            // The flags clear the current task so this screen is not kept under the login screen;
            // finish() also closes it directly.
            log_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(log_intent);
            finish();
        }
    }

    /**
     * Fetches the row for FRHID, closing the adapter right after, then reads the file it names.
     * Any exception while reading, including a null row, is logged and toasted and nothing is
     * drawn. On success one wave object with one wave form of type 4 is built and set on the
     * chart.
     */
    public void FetchAllRecords(String FRHID) {
        FHRGraphAdapter fhrGraphAdapter = new FHRGraphAdapter(getApplicationContext());
        fhrGraphAdapter.open();
        FHRGraphCL fhrGraphCL = fhrGraphAdapter.GetDetailsbyFHRID(FRHID);
        fhrGraphAdapter.close();
        byte[] buffer_array = null;
        try {
            buffer_array = new byte[60*60];
            //Read File Data
            File f = new File(fhrGraphCL._FileName);
            FileIO fileIO = new FileIO();
            buffer_array = fileIO.readFile(f);
        } catch (Exception e) {
            Log.e("DATA ","Exception="+e.toString());
            Toast.makeText(this, "Recording could not be loaded", Toast.LENGTH_LONG).show();
            // A null buffer makes the check below skip drawing.
            buffer_array = null;
        }
        if(buffer_array!=null &&buffer_array.length>0) {
            WaveDataObject waveDataObject = new WaveDataObject();
            // The record's created date, converted by Utility.GetLocaleDate, becomes the start of
            // the wave and of the chart.
            waveDataObject.setStartTime(Utility.GetLocaleDate(fhrGraphCL._CreatedDate));
            waveDataObject.setRecordFrequency(4);
            waveDataObject.setRecordCount(4 * 60);
            ArrayList<WaveForm> waveForms = new ArrayList<>();
            WaveForm w = new WaveForm();
            w.setWaveType(4);

            ArrayList<Byte> temp = new ArrayList<>();
            // A 249 byte marks a pair to skip: drop it together with the byte after it
            for (int i = 0; i < buffer_array.length; i++) {
                if ((buffer_array[i] & 0xFF) == 249) {
                    i = i + 1;
                } else {
                    temp.add(buffer_array[i]);
                }
            }
            // The final record count is the filtered length, 2 in the case above, not the 4 * 60
            // set before the loop.
            waveDataObject.setRecordCount(temp.size());
            // Converts the boxed list into a primitive byte[] for setWaveData.
            byte[] fhrdata = ArrayUtils.toPrimitive(temp.toArray(new Byte[temp.size()]));
            w.setWaveData(fhrdata);
            waveForms.add(w);
            waveDataObject.setWaveForms(waveForms);
            dataObjects.add(waveDataObject);
            fetalView.setStartTime(Utility.GetLocaleDate(fhrGraphCL._CreatedDate));
            fetalView.setWaveData(dataObjects);
            // Leaves the chart out of real-time mode and paused so the user starts from a still
            // view; invalidate requests a redraw.
            fetalView.getScrollParent().setUseRealTime(false);
            ScrollService.pause(fetalView.getScrollParent());
            fetalView.invalidate();
        }
    }


    /**
     * Public with a View parameter, the form a layout onClick handler needs; also called by the
     * button listener.
     */
    public void goToBeginning(View view) {
        fetalView.getScrollParent().scrollToBeginning();
    }

    public void goToEnd(View view) {
        fetalView.getScrollParent().scrollToEnd();
    }

    /**
     * Home in the action bar is routed to onBackPressed and so finishes; the super call still runs
     * and decides the returned value.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Back just finishes this activity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
