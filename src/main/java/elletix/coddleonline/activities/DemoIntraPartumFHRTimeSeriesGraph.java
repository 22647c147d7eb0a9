/*
 * Shows a demo intrapartum recording for one fixed case as two strip charts and three latest-value
 * readouts. onCreate binds the views and scroll buttons. FetchAllRecords then reads every stored
 * record for the case and splits each record's 4-byte frames into three byte channels. It wraps
 * them as WaveDataObject entries in the shared dataObjects set, hands that set to both charts on
 * the UI thread and starts a Timer. Each MyTimerTask tick runs on the timer thread and calls
 * GetLastEntry when dataObjects already has entries, or otherwise rebuilds the set from the loaded
 * list. onPostResume returns the user to login when the local database file is gone, and onDestroy
 * and back both cancel the timer.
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
import elletix.coddleonline.database.DemoIntrapartumCL;
import elletix.coddleonline.database.DemoIntrapartumFHRAdapter;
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


public class DemoIntraPartumFHRTimeSeriesGraph extends AppCompatActivity {
	/**
	 * Set to the _id of the last record in the loaded list each time a list is processed.
	 */
	int lastID;

	private TextView patient_name;
	/**
	 * Shown while a load or refresh pass runs and hidden again when it ends.
	 */
	LinearLayout layout;

	private StripChartView fetalView;
	private StripChartView uAView;

	private TextView fhr_value_one, fhr_value_two, fhr_vaue_three;
	private Button fastForwardButton, rewindButton, gotoEndButton,
			gotoBeginningButton,pauseButton;
	private View progress_dialog;
	private TextView progress_txt;

    /**
     * Created in FetchAllRecords. The timer and its task are cancelled in both onDestroy and
     * onBackPressed, and cancelling twice has no further effect.
     */
    Timer timer;
    MyTimerTask myTimerTask;

	/**
	 * Each holds the unsigned value (0–255) of one channel's last sample from the most recent
	 * parse. They are written on the loading thread and read inside UI-thread runnables to fill
	 * the three readouts.
	 */
	int fhr1 = 0;
	int fhr2 = 0;
	int fhr3 = 0;
	/**
	 * Records for the demo case as read in FetchAllRecords; GetLastEntry sets it to null.
	 */
	ArrayList<DemoIntrapartumCL> demoIntrapartumCL;
	/**
	 * Stops MyTimerTask from starting a new pass until the UI thread has reset the flag at the end
	 * of the previous one.
	 */
	boolean isRunning = false;
	String caseno;
	private String intra_patient_name;
	private String intra_age;
	SettingsManager settingsManager ;
	Logger log = Log4jHelper.getLogger("IntraPartumFHRTimeSeriesGraph");
    WaveDataObject waveDataObject;
	/**
	 * Holds every parsed record for both charts. As a TreeSet it keeps entries in WaveDataObject's
	 * own ordering and drops any entry that compares equal to one already present.
	 */
	TreeSet<WaveDataObject> dataObjects= new TreeSet<>();

    TreeSet<WaveDataObject> waveDataObjects;
	/**
	 * Sets up the action bar and fills the header with the fixed demo name, age and case number.
	 * It binds the readouts, charts and scroll buttons before loading the case, because
	 * FetchAllRecords writes to those views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.fetalstrip);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00BCD4")));
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// demo patient details; the intent extras are read but not used
		caseno = "CODI-7DJI97N8COWEIJ";
		intra_patient_name = "Jane Sample";
		getIntent().getStringExtra("IntraPatientName");
		intra_age = "28";
		getIntent().getStringExtra("IntraPatientAge");
		DemoIntrapartumFHRAdapter demointrapartumdbadapter = new DemoIntrapartumFHRAdapter(getApplicationContext());
		fhr_value_one = (TextView) findViewById(R.id.fhr_one);
		fhr_value_two = (TextView) findViewById(R.id.fhr_two);
		fhr_vaue_three = (TextView) findViewById(R.id.fhr_three);


		// graph part
		fetalView = (StripChartView) findViewById(R.id.fhr_graph);
		uAView = (StripChartView) findViewById(R.id.ua_graph);

		fastForwardButton = (Button) findViewById(R.id.fastForward);
		gotoBeginningButton = (Button) findViewById(R.id.gotoBeginning);
		rewindButton = (Button) findViewById(R.id.rewind);
		pauseButton = (Button) findViewById(R.id.pause);
		gotoEndButton = (Button) findViewById(R.id.gotoEnd);
		patient_name = (TextView) findViewById(R.id.intrapatientname_id);

		patient_name.setText(" " + intra_patient_name + " , " + intra_age
				+ "yrs  | CaseNo: " + caseno);
		layout = (LinearLayout) findViewById(R.id.linearViewDateAppointment);
		layout.setVisibility(View.GONE);


        // Both charts share one origin four hours before now; for example, at 14:00 both time axes
        // begin at 10:00.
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
		fastForwardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fast-forward, rewind and pause all act on the fetal chart's scroll parent.
				ScrollService.forward(fetalView.getScrollParent());
			}
		});
		rewindButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScrollService.rewind(fetalView.getScrollParent());
			}
		});
		pauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScrollService.pause(fetalView.getScrollParent());
				// Besides pausing, this turns off real-time use on that scroll parent.
				fetalView.getScrollParent().setUseRealTime(false);
			}
		});

        // Runs synchronously on the UI thread, so the database read and parsing finish before
        // onCreate returns; it also starts the refresh timer.
        FetchAllRecords();
        }

	/**
	 * Runs on every resume. If coddleonline.db is missing from the CoddleOnline folder in external
	 * storage, it clears the app cache, blanks the stored user id and role, asks the XMPP service
	 * to force a disconnect and restarts at LoginActivity. When the file exists, nothing happens.
	 */
	@Override
	protected void onPostResume() {
		super.onPostResume();
		SharedPreferences sharedPref = getSharedPreferences(
				getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		String dbname = Environment.getExternalStorageDirectory()
				+ File.separator + "CoddleOnline" + File.separator
				+ "coddleonline.db";
		File file = new File(dbname);
		if (!file.exists()) {
			Utility.deleteCache(getApplicationContext());
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString(getString(R.string.user_id), "");
			editor.putString(getString(R.string.user_role), "");
			// commit writes synchronously, so the blanked login is stored before LoginActivity
			// starts.
			editor.commit();

			Intent serviceIntent = new Intent("elletix.coddleonline.xmpp.action.CONNECT");
			serviceIntent.putExtra("force", true);
			serviceIntent.putExtra("disconnect", true);
			// From Lollipop on, Android rejects implicit service intents, so the intent is made
			// explicit first on those versions.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				startService(Utility.createExplicitFromImplicitIntent(getApplicationContext(),serviceIntent));
			}else {
				startService(serviceIntent);
			}

			log.info("Xmpp Service Stopped as No DB");
			Intent log_intent = new Intent(this, LoginActivity.class);
			// NEW_TASK together with CLEAR_TASK removes every activity in the task, so pressing
			// back from login cannot return here.
			log_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(log_intent);
			finish();
		}
	}

	/**
	 * Opens its own adapter, reads all records for the fixed case, converts each one into a
	 * WaveDataObject in dataObjects and pushes the set to both charts. It then starts the refresh
	 * timer and closes the adapter; the timer starts whether or not any record was found.
	 */
	public void FetchAllRecords() {
        DemoIntrapartumFHRAdapter demointrapartumdbadapter = new DemoIntrapartumFHRAdapter(
                getApplicationContext());
        demointrapartumdbadapter.open();
        demoIntrapartumCL = demointrapartumdbadapter.GetDetailsbyCaseID("CODI-7DJI97N8COWEIJ");
        // An empty case leaves the charts empty; the last row is read straight away.
        if (demoIntrapartumCL != null && !demoIntrapartumCL.isEmpty()) {
            layout.setVisibility(View.VISIBLE);
            lastID = demoIntrapartumCL.get(demoIntrapartumCL.size() - 1)._id;
            int count = 0;
            // This format is used only to print each record's converted timestamp.
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "MMM dd, yyyy HH:mm a", Locale.getDefault());
            for (int j = 0; j < demoIntrapartumCL.size(); j++) {
                // count restarts for each record, so every record's channel arrays fill from index
                // 0.
                count = 0;
                Date date = Utility.GetLocaleDate(demoIntrapartumCL.get(j)._RECORDED_DATE_TIME);
                System.out.println("Date : " + dateFormat.format(date));
                WaveDataObject waveDataObject = new WaveDataObject();

                waveDataObject.setStartTime(date);
                waveDataObject.setRecordFrequency(4);

				// One sample per 4-byte frame; for example, a 960-byte record gives a count of 240
				// at record frequency 4.
				waveDataObject.setRecordCount(demoIntrapartumCL.get(j)._IntrapartumRecorddata.length/4);


                ArrayList<WaveForm> waveForms = new ArrayList<>();

                WaveForm w = new WaveForm();
				w.setWaveType(4);
                byte[] temp1, temp2;
                byte[] sp;
                temp1 = new byte[demoIntrapartumCL.get(j)._IntrapartumRecorddata.length/4];
                temp2 = new byte[demoIntrapartumCL.get(j)._IntrapartumRecorddata.length/4];
                sp = new byte[demoIntrapartumCL.get(j)._IntrapartumRecorddata.length/4];
                // each sample is 4 bytes: FHR1, FHR2, UA, unused
                for (int k = 0; k < demoIntrapartumCL.get(j)._IntrapartumRecorddata.length; k+=4) {
                    temp1[count] = demoIntrapartumCL.get(j)._IntrapartumRecorddata[k];
                    temp2[count] = demoIntrapartumCL.get(j)._IntrapartumRecorddata[k + 1];
                    sp[count] = demoIntrapartumCL.get(j)._IntrapartumRecorddata[k + 2];

                    // & 0xff reads each byte as unsigned, so a stored byte of -106 gives 150.
                    // After all records are parsed, these fields hold the last frame of the last
                    // record.
                    fhr1 = temp1[count] & 0xff;
                    fhr2 = temp2[count] & 0xff;
                    fhr3 = sp[count] & 0xff;
					count++;
				}

                // Wave types 4 and 5 carry the first and second byte of each frame, and type 2
                // carries the third; both charts receive the same three forms.
                w.setWaveData(temp1);
                waveForms.add(w);
                WaveForm w1 = new WaveForm();
                w1.setWaveType(5);
                w1.setWaveData(temp2);
                waveForms.add(w1);
                WaveForm w2 = new WaveForm();
                w2.setWaveType(2);
                w2.setWaveData(sp);
                waveForms.add(w2);
                waveDataObject.setWaveForms(waveForms);
                // All records go into the one shared set, and the charts are updated only once,
                // after the loop.
                dataObjects.add(waveDataObject);
            }

			   // Called from onCreate, this runs at once, since runOnUiThread executes immediately
			   // when already on the UI thread.
			   runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fetalView.setWaveData(dataObjects);
					fetalView.invalidate();
					uAView.setWaveData(dataObjects);
                uAView.invalidate();
                System.out.println("Plotted Please Check"
                        + "  Dataobjectsize : " + dataObjects.size());


                fhr_value_one.setText("FHR1 : " + String.valueOf(fhr1));
                fhr_value_two.setText("FHR2 : " + String.valueOf(fhr2));
                fhr_vaue_three.setText("UA : " + String.valueOf(fhr3));
            }
        });
            }
            // Hides the layout again after a load, including when the case has no records.
            layout.setVisibility(View.GONE);

            timer = new Timer();
            myTimerTask = new MyTimerTask();
            // The first tick comes after 1 second, then one every 10 seconds at a fixed rate, on
            // the Timer's own thread rather than the UI thread.
            timer.scheduleAtFixedRate(myTimerTask, 1000, 10000);


            // The adapter is closed once the list is in memory; the timer work uses only
            // demoIntrapartumCL and dataObjects.
            demointrapartumdbadapter.close();
	}

    /**
     * Constructs a WCFCall and then sets the list to null, so the check below fails. The method
     * returns false and leaves the charts and readouts unchanged. Its branch body mirrors
     * FetchAllRecords but posts the layout change with runOnUiThread, because it is called from
     * the timer thread.
     */
    public boolean GetLastEntry() {
        //Demo Entries Here To fetch from WCF

        new WCFCall();
        demoIntrapartumCL =  null;
        if (demoIntrapartumCL != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layout.setVisibility(View.VISIBLE);
                }
            });

            lastID = demoIntrapartumCL.get(demoIntrapartumCL.size() - 1)._id;
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy HH:mm a", Locale.getDefault());
            for (int j = 0; j < demoIntrapartumCL.size(); j++) {
                Date date = Utility.GetLocaleDate(demoIntrapartumCL
                        .get(j)._RECORDED_DATE_TIME);
                System.out.println("Date : " + dateFormat.format(date));
                WaveDataObject waveDataObject = new WaveDataObject();

                waveDataObject.setStartTime(date);

                //Sampling Frequency

                waveDataObject.setRecordFrequency(4);

                waveDataObject.setRecordCount(demoIntrapartumCL.get(j)._IntrapartumRecorddata.length/4);


                ArrayList<WaveForm> waveForms = new ArrayList<>();

                WaveForm w = new WaveForm();
                byte[] temp1, temp2;
                byte[] sp;
                temp1 = new byte[demoIntrapartumCL.get(j)._IntrapartumRecorddata.length/4];
                temp2 = new byte[demoIntrapartumCL.get(j)._IntrapartumRecorddata.length/4];
                sp = new byte[demoIntrapartumCL.get(j)._IntrapartumRecorddata.length/4];
				w.setWaveType(4);
                int i = 0;
                for (int k = 0; k < demoIntrapartumCL.get(j)._IntrapartumRecorddata.length; k+=4) {
                    temp1[i] = demoIntrapartumCL.get(j)._IntrapartumRecorddata[k];
                    temp2[i] = demoIntrapartumCL.get(j)._IntrapartumRecorddata[k + 1];
                    sp[i] = demoIntrapartumCL.get(j)._IntrapartumRecorddata[k + 2];

                    fhr1 = temp1[i] & 0xff;
                    fhr2 = temp2[i] & 0xff;
                    fhr3 = sp[i] & 0xff;
					i++;
				}

                w.setWaveData(temp1);
                waveForms.add(w);
                WaveForm w1 = new WaveForm();
                w1.setWaveType(5);
                w1.setWaveData(temp2);
                waveForms.add(w1);
                WaveForm w2 = new WaveForm();
                w2.setWaveType(2);
                w2.setWaveData(sp);
                waveForms.add(w2);
                waveDataObject.setWaveForms(waveForms);
                dataObjects.add(waveDataObject);
            }
			   runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fetalView.setWaveData(dataObjects);
					uAView.setWaveData(dataObjects);
					uAView.invalidate();
					fetalView.invalidate();
					System.out.println("Plotted Please Check"
							+ "  Dataobjectsize : " + dataObjects.size());

                    fhr_value_one.setText("FHR1 : " + String.valueOf(fhr1));
                    fhr_value_two.setText("FHR2 : " + String.valueOf(fhr2));
                    fhr_vaue_three.setText("UA : " + String.valueOf(fhr3));

				}
            });
            // true means records were parsed and posted to both charts.
            return true;
        }

		else {
            return false;
        }
    }

    /**
     * Cancelling here stops the timer thread from continuing to post to the views of a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (myTimerTask!=null)
            myTimerTask.cancel();
        if (timer!=null)
            timer.cancel();
    }


    /**
     * Performs one refresh pass per tick on the Timer thread. It shows the layout, then calls
     * GetLastEntry when dataObjects is non-empty or otherwise rebuilds dataObjects from
     * demoIntrapartumCL. Finally it hides the layout and clears isRunning on the UI thread.
     */
    class MyTimerTask extends TimerTask {

		@Override
		public void run() {
            // Timer runs ticks one after another, but isRunning is cleared only when the posted UI
            // runnable runs, so any tick landing before then is skipped.
            if (isRunning == false) {
				isRunning = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layout.setVisibility(View.VISIBLE);
                    }
                });

                if (!dataObjects.isEmpty()) {

                    GetLastEntry();
                } else {

                    if (demoIntrapartumCL != null && !demoIntrapartumCL.isEmpty()) {
                        lastID = demoIntrapartumCL.get(
                                demoIntrapartumCL.size() - 1)._id;
                        SimpleDateFormat dateFormat = new SimpleDateFormat(
                                "MMM dd, yyyy HH:mm a", Locale.getDefault());
                        for (int j = 0; j < demoIntrapartumCL.size(); j++) {
                            Date date = Utility
                                    .GetLocaleDate(demoIntrapartumCL.get(j)._RECORDED_DATE_TIME);
                            System.out.println("Date : "
                                    + dateFormat.format(date));
                            WaveDataObject waveDataObject = new WaveDataObject();

                            waveDataObject.setStartTime(date);
                            waveDataObject
                                    .setRecordFrequency(4);

                            // This path fixes the sample count and the channel arrays at 240,
                            // which matches a 960-byte record of 240 four-byte frames, instead of
                            // deriving them from the record length.
                            waveDataObject.setRecordCount(240);


                            ArrayList<WaveForm> waveForms = new ArrayList<>();

                            WaveForm w = new WaveForm();
                            byte[] temp1, temp2;
                            byte[] sp;
                            temp1 = new byte[240];
                            temp2 = new byte[240];
                            sp = new byte[240];
                            w.setWaveType(4);
                            int i = 0;
                            for (int k = 0; k < demoIntrapartumCL.get(j)._IntrapartumRecorddata.length; k+=4) {
                                temp1[i] = demoIntrapartumCL.get(j)._IntrapartumRecorddata[k];
                                temp2[i] = demoIntrapartumCL.get(j)._IntrapartumRecorddata[k + 1];
                                sp[i] = demoIntrapartumCL.get(j)._IntrapartumRecorddata[k + 2];
                                fhr1 = temp1[i] & 0xff;
                                fhr2 = temp2[i] & 0xff;
                                fhr3 = sp[i] & 0xff;
                                i++;
                            }

                            w.setWaveData(temp1);
                            waveForms.add(w);
                            WaveForm w1 = new WaveForm();
                            w1.setWaveType(5);
                            w1.setWaveData(temp2);
                            waveForms.add(w1);
                            WaveForm w2 = new WaveForm();
                            w2.setWaveType(2);
                            w2.setWaveData(sp);
                            waveForms.add(w2);
                            waveDataObject.setWaveForms(waveForms);
                            dataObjects.add(waveDataObject);
                        }


                        // Chart and readout updates go through the UI thread because this code
                        // runs on the Timer thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                fetalView.setWaveData(dataObjects);
                                fetalView.invalidate();
								uAView.setWaveData(dataObjects);
								uAView.invalidate();
								System.out.println("Plotted Please Check"
										+ "  Dataobjectsize : "
										+ dataObjects.size());

                                fhr_value_one.setText("FHR1 : " + String.valueOf(fhr1));
                                fhr_value_two.setText("FHR2 : " + String.valueOf(fhr2));
                                fhr_vaue_three.setText("UA : " + String.valueOf(fhr3));

							}
                        });
					}

				}
                // Because this is posted last, isRunning stays true until the UI thread has
                // handled this runnable and everything queued before it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layout.setVisibility(View.GONE);
                        isRunning = false;
                    }
                });
			}
		}
	}

	/**
	 * Also called by the button listener; the View argument is not read.
	 */
	public void goToBeginning(View view) {
		fetalView.getScrollParent().scrollToBeginning();
	}

	/**
	 * Scrolls the fetal chart's scroll parent to its end.
	 */
	public void goToEnd(View view) {
		fetalView.getScrollParent().scrollToEnd();

	}
	/**
	 * The action bar's Up button goes through onBackPressed, which cancels the timer and finishes
	 * the activity; super is still called afterwards.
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
	 * Replaces the default back handling: it cancels the refresh, then finishes. onDestroy cancels
	 * again, which has no further effect.
	 */
	@Override
	public void onBackPressed() {

		if (myTimerTask!=null)
			myTimerTask.cancel();
		if (timer!=null)
			timer.cancel();
		finish();

	}

}
