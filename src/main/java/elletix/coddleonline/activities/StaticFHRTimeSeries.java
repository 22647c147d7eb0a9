/*
 * Shows one stored fetal heart rate recording as a scrollable strip chart. onCreate wires the
 * views and the five playback buttons, then calls FetchAllRecords with the "FHRID" intent extra.
 * That method looks the record up through FHRGraphAdapter, reads its file, drops marked byte pairs
 * and gives the result to the fetal chart as a single wave object. The chart starts paused with
 * real-time mode off, and the buttons, through ScrollService or goToBeginning/goToEnd, move the
 * view through the data. onPostResume sends the user back to login whenever the local database
 * file is missing.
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

public class StaticFHRTimeSeries extends AppCompatActivity {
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
    Logger log = Log4jHelper.getLogger("StaticFHRTimeSeries");
    FileIO fileIO;
    WaveDataObject waveDataObject;
    TreeSet<WaveDataObject> waveDataObjects;
    LinearLayout layout;
    SettingsManager settingsManager;
    int i=0;
    /**
     * Set given to fetalView.setWaveData; FetchAllRecords adds the one object built from the
     * recording, so the set stays empty when loading fails.
     */
    TreeSet<WaveDataObject> dataObjects = new TreeSet<>();
    ArrayList<RecordDetailsCL> recordDetailsCLs=null;
    String caseno =null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fetalstrip);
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
        // Placeholder start one hour before now for both charts; FetchAllRecords replaces the
        // fetal chart's start with the record's created date once data loads, so this value
        // remains only when loading fails.
        Date d = DateUtils.addHours(new Date(), -1);
        fetalView.setStartTime(d);
        uAView.setStartTime(d);
        // Only the fetal chart is used on this screen; the second chart stays hidden.
        uAView.setVisibility(View.GONE);
        settingsManager = new SettingsManager(getApplicationContext());




        this.gotoBeginningButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Pausing also clears real-time mode, the same state FetchAllRecords leaves the
                // chart in after loading.
                ScrollService.pause(fetalView.getScrollParent());
                fetalView.getScrollParent().setUseRealTime(false);
            }
        });


        // The record id comes from the "FHRID" extra; the scroll to the beginning runs after
        // loading so the view opens at the start of the loaded data.
        String FRHID = getIntent().getStringExtra("FHRID");
        FetchAllRecords(FRHID);
        fetalView.getScrollParent().scrollToBeginning();

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        SharedPreferences sharedPref = getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // Path of the app database on external storage; its absence is treated as a logged-out
        // state.
        String dbname = Environment.getExternalStorageDirectory() + File.separator + "CoddleOnline" + File.separator + "coddleonline.db";
        File file = new File(dbname);
        // Without the database the session cannot continue: the cache and the stored user id and
        // role are cleared, the messaging service is asked to disconnect, and a fresh login task
        // replaces this one.
        if (!file.exists()) {
            Utility.deleteCache(getApplicationContext());
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(getString(R.string.user_id), "");
            editor.putString(getString(R.string.user_role), "");
            // commit writes synchronously, so the blanked id and role are stored before the login
            // screen starts.
            editor.commit();
            Intent serviceIntent = new Intent("elletix.coddleonline.xmpp.action.CONNECT");
            serviceIntent.putExtra("force", true);
            serviceIntent.putExtra("disconnect", true);
            // From Lollipop on, Android rejects implicit service intents, so the action is turned
            // into an explicit intent first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) startService(Utility.createExplicitFromImplicitIntent(getApplicationContext(),serviceIntent));
            else startService(serviceIntent);
            log.info("Xmpp Service Stopped as No DB");
            Intent log_intent = new Intent(this, LoginActivity.class);
            // NEW_TASK with CLEAR_TASK clears the existing task, so Back cannot return here;
            // finish() ends this instance as well.
            log_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(log_intent);
            finish();
        }
    }

    /**
     * Loads the recording with the given id and draws it. The row is fetched and the adapter
     * closed before any file work. A missing row, an unreadable file or any other exception in the
     * read step is logged and shown as a toast, leaving the chart untouched; an empty file is
     * skipped without a message.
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
            // Nulling here sends the failure past the drawing block below.
            buffer_array = null;
        }
        if(buffer_array!=null &&buffer_array.length>0) {
            WaveDataObject waveDataObject = new WaveDataObject();
            // The wave starts at the record's created date, converted by Utility.GetLocaleDate;
            // the same converted date is given to the chart further down.
            waveDataObject.setStartTime(Utility.GetLocaleDate(fhrGraphCL._CreatedDate));
            waveDataObject.setRecordFrequency(4);
            waveDataObject.setRecordCount(4 * 60);
            ArrayList<WaveForm> waveForms = new ArrayList<>();
            WaveForm w = new WaveForm();
            w.setWaveType(4);
            // Example: for bytes 120, 249, 7, 131 the loop keeps 120 and 131. A 249 in the last
            // position simply ends the loop, because i then passes the length.
            ArrayList<Byte> temp = new ArrayList<>();
            // A 249 byte marks a pair to skip: drop it together with the byte after it
            for (int i = 0; i < buffer_array.length; i++) {
                if ((buffer_array[i] & 0xFF) == 249) {
                    i = i + 1;
                } else {
                    temp.add(buffer_array[i]);
                }
            }
            // The record count becomes the number of kept bytes, 2 in the example above, replacing
            // the 4 * 60 set earlier.
            waveDataObject.setRecordCount(temp.size());
            // ArrayUtils.toPrimitive unboxes the list into the byte[] the wave form takes.
            byte[] fhrdata = ArrayUtils.toPrimitive(temp.toArray(new Byte[temp.size()]));
            w.setWaveData(fhrdata);
            waveForms.add(w);
            waveDataObject.setWaveForms(waveForms);
            dataObjects.add(waveDataObject);
            fetalView.setStartTime(Utility.GetLocaleDate(fhrGraphCL._CreatedDate));
            fetalView.setWaveData(dataObjects);
            // The chart is left out of real-time mode and paused, so playback starts still;
            // invalidate asks for a redraw with the new data.
            fetalView.getScrollParent().setUseRealTime(false);
            ScrollService.pause(fetalView.getScrollParent());
            fetalView.invalidate();
        }
    }


    /**
     * Takes a View so it fits the layout onClick signature; here the button listener calls it.
     */
    public void goToBeginning(View view) {
        fetalView.getScrollParent().scrollToBeginning();
    }

    public void goToEnd(View view) {
        fetalView.getScrollParent().scrollToEnd();
    }

    /**
     * The action bar Up arrow goes through onBackPressed, which finishes; super is still called
     * and its result returned.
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
     * Back only finishes this activity, with no other handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
