/*
 * Shows a case's fetal heart rate and uterine activity strip charts, first loading its recorded
 * samples from the server and then polling for newer ones. onCreate sets up the header, the chart
 * start time and the scroll buttons, then starts a background thread that runs FetchAllRecords.
 * That method decodes every record into WaveDataObjects in the shared dataObjects set, plots both
 * charts on the UI thread and then schedules MyTimerTask. Each tick of that task either calls
 * GetLastEntry for records after lastID or, while nothing has loaded yet, repeats the full fetch.
 * onPostResume sends the user to login when the local database file is missing, and onDestroy or
 * Back cancel the polling timer.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import elletix.coddleonline.R;
import elletix.coddleonline.database.RecordDetailsCL;
import elletix.coddleonline.uploader.WCFCall;
import elletix.coddleonline.utility.Utility;
import elletix.coddleonline.xmpp.SettingsManager;
import elletix.fhrchart.model.WaveDataObject;
import elletix.fhrchart.model.WaveForm;
import elletix.fhrchart.util.ScrollService;
import elletix.fhrchart.view.StripChartView;
import elletix.logger.Log4jHelper;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.log4j.Logger;

/**
 * Screen for one case number, taken from the launching intent, whose charts grow as polled records
 * arrive.
 */
public class IntraPartumFHRTimeSeriesGraph extends AppCompatActivity {
    private TextView patient_name;

    private StripChartView fetalView;

    private StripChartView uAView;

    private Button fastForwardButton;

    private Button rewindButton;

    private Button gotoBeginningButton;

    private Button pauseButton;

    private Button gotoEndButton;

    /**
     * These show the three channel values of the most recently decoded sample.
     */
    private TextView fhr_value_one, fhr_value_two, fhr_vaue_three;
    private View progress_dialog;
    private TextView progress_txt;

    /**
     * Unsigned values of the last decoded sample. They are overwritten for every sample, so after
     * a decode loop they hold the final sample of the final record. They are written on the fetch
     * and timer threads and read by the UI-thread runnables.
     */
    int fhr1 = 0, fhr2 = 0, fhr3 = 0;

    WaveDataObject waveDataObject;
    TreeSet<WaveDataObject> waveDataObjects;
    /**
     * Replaced by each server call, so it only ever holds the latest result.
     */
    ArrayList<RecordDetailsCL> recordDetailsCLs;
    SettingsManager settingsManager;
    String caseno;
    private String intra_patient_name,intra_age;
    /**
     * Busy strip: made visible when a fetch finds records or a timer tick starts, and hidden again
     * when FetchAllRecords finishes.
     */
    LinearLayout layout;
    MyTimerTask myTimerTask;
    Timer timer;
    /**
     * _ID of the final record from the latest non-null fetch; GetLastEntry passes it to
     * FetchLatestRecordList.
     */
    int lastID;
    /**
     * Set when a timer tick starts and cleared on the UI thread at its end; a tick that finds it
     * set does nothing.
     */
    boolean isRunning = false;
    /**
     * Set in onDestroy so that the deferred timer setup in FetchAllRecords can see the screen is
     * gone.
     */
    boolean destroyed = false;
    Logger log = Log4jHelper.getLogger("IntraPartumFHRTimeSeriesGraph");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fetalstrip);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00BCD4")));
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // A missing extra comes back as null, and the string concatenation below then prints the
        // text null in the header.
        caseno=getIntent().getStringExtra("caseno");
        intra_patient_name=getIntent().getStringExtra("IntraPatientName");
        intra_age=getIntent().getStringExtra("IntraPatientAge");
        fhr_value_one = (TextView) findViewById(R.id.fhr_one);
        fhr_value_two = (TextView) findViewById(R.id.fhr_two);
        fhr_vaue_three = (TextView) findViewById(R.id.fhr_three);
        fetalView = (StripChartView) findViewById(R.id.fhr_graph);
        uAView = (StripChartView) findViewById(R.id.ua_graph);
        fastForwardButton = (Button) findViewById(R.id.fastForward);
        gotoBeginningButton = (Button) findViewById(R.id.gotoBeginning);
        rewindButton = (Button) findViewById(R.id.rewind);
        pauseButton = (Button) findViewById(R.id.pause);
        gotoEndButton = (Button) findViewById(R.id.gotoEnd);
       patient_name=(TextView)findViewById(R.id.intrapatientname_id);
        // For example, name Ann, age 30 and case C7 give " Ann , 30yrs  | CaseNo: C7".
        patient_name.setText(" "+intra_patient_name+" , "+intra_age+"yrs  | CaseNo: "+caseno);

        layout = (LinearLayout) findViewById(R.id.linearViewDateAppointment);
        layout.setVisibility(View.GONE);

        // Both charts start four hours before now, so opening the screen at 14:00 starts the time
        // axis at 10:00.
        Date d = DateUtils.addHours(new Date(), -4);
        fetalView.setStartTime(d);
        uAView.setStartTime(d);

        settingsManager = new SettingsManager(getApplicationContext());

        gotoBeginningButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                goToBeginning(v);
            }
        });
        gotoEndButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                goToEnd(v);
            }
        });
        fastForwardButton.setOnClickListener(new  View.OnClickListener(){
            @Override
            public void onClick(View v) {
              // The scroll buttons act only on the fetal chart's scroll parent.
              ScrollService.forward(fetalView.getScrollParent());
            }
        });

        rewindButton.setOnClickListener(new  View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ScrollService.rewind(fetalView.getScrollParent());
            }
        });

        pauseButton.setOnClickListener(new  View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ScrollService.pause(fetalView.getScrollParent());
                // Besides pausing, this turns off the scroll parent's real-time flag, and no
                // button in this class turns it back on.
                fetalView.getScrollParent().setUseRealTime(false);
            }
        });

        // Keeps the server fetch off the UI thread; FetchAllRecords posts its own view changes
        // through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FetchAllRecords();
            }
        }).start();
    }

    /**
     * Can be called from any thread, because the change to the view is posted to the UI thread.
     */
    private void setLayoutVisibility(final int visibility) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layout.setVisibility(visibility);
            }
        });
    }



    @Override
    protected void onPostResume() {
        super.onPostResume();

        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // Path of the local database on external storage; its absence is treated as logged out.
        String dbname=Environment.getExternalStorageDirectory()+File.separator+"CoddleOnline"+File.separator+"coddleonline.db";
        File file=new File(dbname);

        if (!file.exists() )
        {
            // Clears the cache and blanks the stored user id and role before leaving for login.
            Utility.deleteCache(getApplicationContext());
            SharedPreferences.Editor editor=sharedPref.edit();
            editor.putString(getString(R.string.user_id),"");
            editor.putString(getString(R.string.user_role),"");
            // commit writes synchronously, so the blanked values are stored before the login
            // screen starts.
            editor.commit();

            // Ask the XMPP service to disconnect
            Intent serviceIntent = new Intent("elletix.coddleonline.xmpp.action.CONNECT");
            serviceIntent.putExtra("force",true);
            serviceIntent.putExtra("disconnect",true);
            // From Lollipop on, startService rejects implicit intents, so the intent is first made
            // explicit.
            if (Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP)
            {
                startService(Utility.createExplicitFromImplicitIntent(getApplicationContext(),serviceIntent));
            }
            else
            {
                startService(serviceIntent);
            }
            log.info("Xmpp Service Stopped as No DB");
            Intent log_intent=new Intent(this,LoginActivity.class);
            // NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to this
            // screen.
            log_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(log_intent);
            finish();


        }
    }


    /**
     * Loads every record of the case and builds the initial chart data, then starts polling. It
     * runs on the thread started in onCreate, and ends by scheduling the timer even when the fetch
     * returned null.
     */
    public void FetchAllRecords() {
        WCFCall wcfCall = new WCFCall();
        recordDetailsCLs = wcfCall.FetchRecordList(caseno,getApplicationContext(),settingsManager.serverurl);

        if (recordDetailsCLs != null) {
            setLayoutVisibility(View.VISIBLE);
            // lastID is taken from the final list element, so later polls continue from there.
            lastID = recordDetailsCLs.get(recordDetailsCLs.size() - 1)._ID;
            int count = 0;
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy HH:mm a", Locale.getDefault());
            for (int j = 0; j < recordDetailsCLs.size(); j++) {
                Date date = Utility.GetLocaleDate(recordDetailsCLs.get(j)._RECORDED_DATE_TIME);
                System.out.println("Date : " + dateFormat.format(date));
                WaveDataObject waveDataObject = new WaveDataObject();
                waveDataObject.setStartTime(date);
                // Frequency 4 matches the four-byte stride used to split the record. The record
                // count set here is the number of samples in the record.
                waveDataObject.setRecordFrequency(4);
                // Each sample takes 4 bytes, so a 960-byte record gives 240 samples.
                waveDataObject.setRecordCount(recordDetailsCLs.get(j).recorddata.length / 4);
                ArrayList<WaveForm> waveForms = new ArrayList<>();
                WaveForm w = new WaveForm();
                w.setWaveType(4);
                // These buffers are fixed at 240 entries, the sample count of a 960-byte record;
                // GetLastEntry sizes its buffers from the record length instead.
                byte[] data = new byte[240];
                byte[] data2 = new byte[240];
                byte[] data3 = new byte[240];
                count = 0;
                // Each 4-byte sample holds FHR1, FHR2 and UA in its first three bytes
                for (int k = 0; k < recordDetailsCLs.get(j).recorddata.length; k = k + 4) {
                    data[count] = recordDetailsCLs.get(j).recorddata[k];
                    data2[count] = recordDetailsCLs.get(j).recorddata[k + 1];
                    data3[count] = recordDetailsCLs.get(j).recorddata[k + 2];
                    // Masking with 0xFF reads the byte as unsigned: the byte -56 (0xC8) becomes
                    // 200, not -56.
                    fhr1 = data[count] & 0xFF;
                    fhr2 = data2[count] & 0xFF;
                    fhr3 = data3[count] & 0xFF;
                    count++;
                }
                w.setWaveData(data);
                waveForms.add(w);
                WaveForm w2 = new WaveForm();
                // The types pair with the labels below: type 4 holds the FHR1 bytes, type 5 the
                // FHR2 bytes and type 2 the UA bytes.
                w2.setWaveType(5);
                w2.setWaveData(data2);
                waveForms.add(w2);
                WaveForm w3 = new WaveForm();
                w3.setWaveType(2);
                w3.setWaveData(data3);
                waveForms.add(w3);
                waveDataObject.setWaveForms(waveForms);
                // dataObjects is a TreeSet, so any object that compares equal to one already
                // present under WaveDataObject's ordering is not added.
                dataObjects.add(waveDataObject);
            }

            // FetchAllRecords runs on a background thread started from onCreate, so this block is
            // queued to the UI thread.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fetalView.setWaveData(dataObjects);
                    fetalView.invalidate();
                    uAView.setWaveData(dataObjects);
                    uAView.invalidate();

                    System.out.println("Plotted Please Check  Dataobjectsize : " + dataObjects.size());
                    fhr_value_one.setText("FHR1 : " + String.valueOf(fhr1));
                    fhr_value_two.setText("FHR2 : " + String.valueOf(fhr2));
                    fhr_vaue_three.setText("UA : " + String.valueOf(fhr3));

                }
            });

        }
        // The hide is posted after the plotting runnable, so the UI thread runs the plot first and
        // then hides the strip.
        setLayoutVisibility(View.GONE);

        // Scheduled on the UI thread, and only while the screen is still there: a screen destroyed
        // during the fetch has already run its cancels, and its timer would poll on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                timer = new Timer();
                myTimerTask = new MyTimerTask();
                // The first poll comes 1 second after scheduling, then one every 10 seconds at a
                // fixed rate.
                timer.scheduleAtFixedRate(myTimerTask, 1000, 10000);
            }
        });
    }

    /**
     * Fetches records after lastID, decodes them like FetchAllRecords, adds them to dataObjects
     * and redraws both charts. Returns true when the server returned a list and false when it
     * returned null. Called from the timer thread.
     */
    public boolean GetLastEntry() {

        WCFCall wcfCall = new WCFCall();
        // Cleared first, so a failed call leaves null here rather than the previous batch.
        recordDetailsCLs = null;
        recordDetailsCLs = wcfCall.FetchLatestRecordList(caseno, lastID,getApplicationContext(),settingsManager.serverurl);

        if (recordDetailsCLs != null) {
            lastID = recordDetailsCLs.get(recordDetailsCLs.size() - 1)._ID;
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy HH:mm a", Locale.getDefault());
            for (int j = 0; j < recordDetailsCLs.size(); j++) {

                Date date = Utility.GetLocaleDate(recordDetailsCLs.get(j)._RECORDED_DATE_TIME);
                System.out.println("Date : " + dateFormat.format(date));
                WaveDataObject waveDataObject = new WaveDataObject();
                waveDataObject.setStartTime(date);
                waveDataObject.setRecordFrequency(4);
                waveDataObject.setRecordCount(recordDetailsCLs.get(j).recorddata.length / 4);
                ArrayList<WaveForm> waveForms = new ArrayList<>();
                WaveForm w = new WaveForm();
                // Sized as record length / 4, so every sample fits: a 1200-byte record gives
                // 300-entry buffers.
                byte[] data = new byte[(recordDetailsCLs.get(j).recorddata.length) / 4];
                byte[] data2 = new byte[(recordDetailsCLs.get(j).recorddata.length) / 4];
                byte[] data3 = new byte[(recordDetailsCLs.get(j).recorddata.length) / 4];
                w.setWaveType(4);
                int i = 0;
                for (int k = 0; k < recordDetailsCLs.get(j).recorddata.length; k = k + 4) {
                    data[i] = recordDetailsCLs.get(j).recorddata[k];
                    data2[i] = recordDetailsCLs.get(j).recorddata[k + 1];
                    data3[i] = recordDetailsCLs.get(j).recorddata[k + 2];
                    fhr1 = data[i] & 0xFF;
                    fhr2 = data2[i] & 0xFF;
                    fhr3 = data3[i] & 0xFF;
                    i++;
                }
                w.setWaveData(data);
                waveForms.add(w);
                WaveForm w2 = new WaveForm();
                w2.setWaveType(5);
                w2.setWaveData(data2);
                waveForms.add(w2);
                WaveForm w3 = new WaveForm();
                w3.setWaveType(2);
                w3.setWaveData(data3);
                waveForms.add(w3);
                waveDataObject.setWaveForms(waveForms);
                dataObjects.add(waveDataObject);
            }

            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The whole accumulated set is handed to both charts, not only the new batch.
                    fetalView.setWaveData(dataObjects);
                    uAView.setWaveData(dataObjects);
                    uAView.invalidate();
                    fetalView.invalidate();
                    System.out.println("Plotted Please Check  Dataobjectsize : " + dataObjects.size());
                    fhr_value_one.setText("FHR1 : " + String.valueOf(fhr1));
                    fhr_value_two.setText("FHR2 : " + String.valueOf(fhr2));
                    fhr_vaue_three.setText("UA : " + String.valueOf(fhr3));
                }
            });
            return true;
        }

        return false;
    }

    /**
     * Every decoded record of the case, ordered by WaveDataObject's natural ordering. It is filled
     * by the fetch and timer threads and handed to both charts on the UI thread.
     */
    TreeSet<WaveDataObject> dataObjects = new TreeSet<>();


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy runs on the UI thread, so a timer-setup runnable still queued there runs after
        // this assignment and returns without scheduling.
        destroyed = true;
        if (myTimerTask != null) {
            myTimerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    public void goToBeginning(View view) {

        fetalView.getScrollParent().scrollToBeginning();
    }

    public void goToEnd(View view) {

        fetalView.getScrollParent().scrollToEnd();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation goes through onBackPressed, so the timer is cancelled before the
                // screen finishes.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Cancels polling before finishing, so no further tick fetches or posts updates.
        if (myTimerTask != null) {
            myTimerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        finish();
    }


    /**
     * Polling step run on the Timer's thread. It shows the busy strip, then fetches either new
     * records or, while nothing has loaded, the whole list again.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            // A tick that begins while isRunning is still set skips all work.
            if (!isRunning) {
                isRunning = true;
                IntraPartumFHRTimeSeriesGraph.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layout.setVisibility(View.VISIBLE);
                    }
                });

                // An empty set means the initial fetch produced nothing, so the full list is
                // requested again instead of records after lastID.
                if (!dataObjects.isEmpty()) {

                    GetLastEntry();
                } else {

                    WCFCall wcfCall = new WCFCall();
                  recordDetailsCLs = null;
                    recordDetailsCLs = wcfCall.FetchRecordList(caseno,getApplicationContext(),settingsManager.serverurl);
                    if (recordDetailsCLs != null) {
                        lastID = recordDetailsCLs.get(recordDetailsCLs.size() - 1)._ID;
                        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy HH:mm a", Locale.getDefault());
                        for (int j = 0; j < recordDetailsCLs.size(); j++) {

                            Date date = Utility.GetLocaleDate(recordDetailsCLs.get(j)._RECORDED_DATE_TIME);
                            System.out.println("Date : " + dateFormat.format(date));
                            WaveDataObject waveDataObject = new WaveDataObject();
                            waveDataObject.setStartTime(date);
                            waveDataObject.setRecordFrequency(4);
                            // Here the record count is fixed at 240 rather than taken from the
                            // record length.
                            waveDataObject.setRecordCount(240);
                            ArrayList<WaveForm> waveForms = new ArrayList<>();
                            WaveForm w = new WaveForm();
                            byte[] data = new byte[240];
                            byte[] data2 = new byte[240];
                            byte[] data3 = new byte[240];
                            w.setWaveType(4);
                            int i = 0;
                            for (int k = 0; k < recordDetailsCLs.get(j).recorddata.length; k = k + 4) {
                                data[i] = recordDetailsCLs.get(j).recorddata[k];
                                data2[i] = recordDetailsCLs.get(j).recorddata[k + 1];
                                data3[i] = recordDetailsCLs.get(j).recorddata[k + 2];
                                fhr1 = data[i] & 0xFF;
                                fhr2 = data2[i] & 0xFF;
                                fhr3 = data3[i] & 0xFF;
                                i++;
                            }
                            w.setWaveData(data);
                            waveForms.add(w);
                            WaveForm w2 = new WaveForm();
                            w2.setWaveType(5);
                            w2.setWaveData(data2);
                            waveForms.add(w2);
                            WaveForm w3 = new WaveForm();
                            w3.setWaveType(2);
                            w3.setWaveData(data3);
                            waveForms.add(w3);
                            waveDataObject.setWaveForms(waveForms);
                            dataObjects.add(waveDataObject);
                        }

                        IntraPartumFHRTimeSeriesGraph.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                fetalView.setWaveData(dataObjects);
                                fetalView.invalidate();
                                uAView.setWaveData(dataObjects);
                                uAView.invalidate();
                                System.out.println("Plotted Please Check  Dataobjectsize : " + dataObjects.size());
                                fhr_value_one.setText("FHR1 : " + String.valueOf(fhr1));
                                fhr_value_two.setText("FHR2 : " + String.valueOf(fhr2));
                                fhr_vaue_three.setText("UA : " + String.valueOf(fhr3));
                            }
                        });

                    }
                }

                // Cleared through the UI thread, after the plot runnable queued above, so the next
                // tick starts new work only once these posts have run.
                IntraPartumFHRTimeSeriesGraph.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isRunning = false;
                    }
                });

            }
        }
    }
}
