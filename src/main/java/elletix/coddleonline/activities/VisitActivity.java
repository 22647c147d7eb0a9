/*
 * Lets a user record or edit one patient visit, with measurements and lab values, and can fill the
 * blood pressure fields from a Bluetooth monitor. onCreate wires the form, then loads either the
 * visit named by the "visitid" extra or the visit dated today on the patient's case; visitsCL
 * stays null when neither is found, and Submit then builds a new record. Submit validates the
 * filled fields, copies the whole form into visitsCL, saves it through VisitsAdapter with
 * isUploaded set to 0 and starts the upload service. The BP icon opens BTWrapperActivity; when the
 * returned socket's device name contains "Mytech", one thread writes a prompt while MyTRunnable
 * reads frames, and ParseData posts results back to the UI through the shared dialog and value
 * fields.
 */
package elletix.coddleonline.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.UUID;

import elletix.coddleonline.R;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.PatientDetailsAdapter;
import elletix.coddleonline.database.PatientDetailsCL;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.database.VisitsAdapter;
import elletix.coddleonline.database.VisitsCL;
import elletix.coddleonline.uploader.UploderService;
import elletix.coddleonline.utility.RegexPattern;
import elletix.coddleonline.utility.Utility;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

public class VisitActivity extends AppCompatActivity
{
	/**
	 * Patient key from the "PatientID" extra; it is used to find the case on load and the patient
	 * details and case on the first save.
	 */
	String PatientID = "";
	/**
	 * Date last picked, seeded with today in onCreate so the picker opens on it; month is
	 * zero-based as in Calendar.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Id handled by onCreateDialog; any other id returns null there.
	 */
	static final int DATE_PICKER_ID = 1111;
	EditText textViewWeight, textViewSys, textViewDia, textEdema, textViewByDates,
			textViewDate, textViewByUSG, textViewClinically, textViewPresentation,
			textViewFHS, textViewRemarks, textViewNotes, textviewuricacid,
			textviewhb, textviewcholestrol, textviewglucose;
	ImageView takebpImageView;
	Button btnlCancel, btnlSubmit;
	String title = "";
	/**
	 * Visit key from the "visitid" extra; when it is null, onCreate looks for today's visit on the
	 * patient's case instead.
	 */
	String VISITID;
	/**
	 * The record being edited; it stays null until a stored visit is loaded, and Submit creates a
	 * new one with a fresh UUID only while it is still null.
	 */
	VisitsCL visitsCL = null;
	Logger log = Log4jHelper.getLogger(VisitActivity.class.getSimpleName());

	//region Variables For Mytech

	static BluetoothSocket mbtSocket = null;
	/**
	 * One progress dialog serves every Bluetooth reading; its message shows the live pressure and
	 * it is dismissed once a final reading arrives.
	 */
	ProgressDialog dialog;
	/**
	 * Static streams of the shared socket: the writer side sets the output stream and MyTRunnable
	 * sets the input stream.
	 */
	static OutputStream mbtOutputStream;
	static InputStream mbtInputStream;
	/**
	 * breakval becomes 1 once ParseData has a full reading; the reader loop checks it to stop. A
	 * new reading sets it back to 0.
	 */
	int breakval = 0, systolic_value, diastolic_value;
	/**
	 * Last pressure figure worked out by ParseData from a 0xAA frame and shown in the dialog.
	 */
	int Pressureval;

	/**
	 * Gestation in weeks, from 1 to 42, with optional decimals.
	 */
	private static final String WeekPattern = "^(([1-9]|[1-3][0-9]|4[01])(\\.[0-9]+)?|42(\\.0+)?)$";

	//endregion

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit);

		VISITID = getIntent().getStringExtra("visitid");
		PatientID = getIntent().getStringExtra("PatientID");
		getSupportActionBar().setTitle(title);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// Today's date seeds the picker fields and, further down, selects which stored visit to
		// load when no visit id is given.
		final Calendar c = Calendar.getInstance();

		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		textViewWeight = (EditText) findViewById(R.id.textViewWeight);
		textViewSys = (EditText) findViewById(R.id.textViewSystolic);
		textViewDia = (EditText) findViewById(R.id.textViewDiastolic);
		takebpImageView = (ImageView) findViewById(R.id.takebp);
		textEdema = (EditText) findViewById(R.id.textEdema);
		textViewByDates = (EditText) findViewById(R.id.textViewByDates);
		textViewClinically = (EditText) findViewById(R.id.textViewClinically);
		textViewByUSG = (EditText) findViewById(R.id.textViewByUSG);
		textViewPresentation = (EditText) findViewById(R.id.textViewPresentation);
		textViewFHS = (EditText) findViewById(R.id.textViewFHS);
		textViewRemarks = (EditText) findViewById(R.id.textViewRemarks);
		textViewNotes = (EditText) findViewById(R.id.textViewNotes);
		textViewDate = (EditText) findViewById(R.id.textViewDate);

		textviewuricacid = (EditText) findViewById(R.id.textViewUricacid);
		textviewcholestrol = (EditText) findViewById(R.id.textViewCholesterol);
		textviewhb = (EditText) findViewById(R.id.textViewHB);
		textviewglucose = (EditText) findViewById(R.id.textViewGlucose);

		// The visit date starts as today in display form; Submit converts it back with
		// ConvertDisplaydatetodatabasedate.
		textViewDate.setText(Utility.GetDisplayDate(c.getTime()));

		textViewDate.setEnabled(false);

		textViewDate.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				final DatePickerDialog d = new DatePickerDialog(VisitActivity.this, pickerListener, year, month, day);
				Calendar c = Calendar.getInstance();
				// Capping the picker at the current time means no future date can be chosen.
				d.getDatePicker().setMaxDate(c.getTimeInMillis());
				d.show();
			}
		});

		// onActivityResult resets this dialog's message and cancel listener for each reading.
		dialog = new ProgressDialog(this);

		((MaterialEditText) textViewWeight).addValidator(
				new RegexpValidator("Enter weight in between 1 to 300.",
						RegexPattern.WeightPattern));

		((MaterialEditText) textViewWeight).setAutoValidate(true);
		((MaterialEditText) textViewWeight).validate();

		((MaterialEditText) textViewSys).addValidator(
				new RegexpValidator("Please Enter Value In Between 0 To 250.",
						RegexPattern.SystolicPattern));

		((MaterialEditText) textViewSys).setAutoValidate(false);

		((MaterialEditText) textViewDia).addValidator(
				new RegexpValidator("Please Enter Value In Between 0 To 150.",
						RegexPattern.DiastolicPattern));

		((MaterialEditText) textViewDia).setAutoValidate(false);

		((MaterialEditText) textviewuricacid).addValidator(
				new RegexpValidator("Only decimal and numeric values are accepted.",
						RegexPattern.DecimalVisits));

		((MaterialEditText) textviewuricacid).setAutoValidate(false);

		((MaterialEditText) textviewcholestrol).addValidator(
				new RegexpValidator("Only decimal and numeric values are accepted.",
						RegexPattern.DecimalVisits));

		((MaterialEditText) textviewcholestrol).setAutoValidate(false);

		((MaterialEditText) textviewhb).addValidator(
				new RegexpValidator("Only decimal and numeric values are accepted.",
						RegexPattern.DecimalVisits));

		((MaterialEditText) textviewhb).setAutoValidate(false);

		((MaterialEditText) textviewglucose).addValidator(
				new RegexpValidator("Only decimal and numeric values are accepted.",
						RegexPattern.DecimalVisits));

		((MaterialEditText) textviewglucose).setAutoValidate(false);

		((MaterialEditText) textViewByDates).addValidator(
				new RegexpValidator("Please Enter values in between 1 to 42.",
						WeekPattern));

		((MaterialEditText) textViewByDates).setAutoValidate(false);

		((MaterialEditText) textViewClinically).addValidator(
				new RegexpValidator("Please Enter values in between 1 to 42.",
						WeekPattern));

		((MaterialEditText) textViewByUSG).addValidator(
				new RegexpValidator("Please Enter values in between 1 to 42.",
						WeekPattern));

		((MaterialEditText) textViewByUSG).setAutoValidate(false);

		// Tapping the BP icon starts the Bluetooth flow; the reading comes back through
		// onActivityResult.
		takebpImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				ShowPendingMessage();
			}
		});

		btnlCancel = (Button) findViewById(R.id.btnlCancel);
		btnlSubmit = (Button) findViewById(R.id.btnlSubmit);

		// Submit checks fields in a fixed order and stops at the first failure, focusing that
		// field. Weight must pass; each other field is checked only when it has text, except that
		// a filled systolic or diastolic value also forces its partner to validate.
		btnlSubmit.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{

				// isValidText is current from the start because the weight field auto-validates
				// and validate() runs once during setup.
				if (!((MaterialEditText) textViewWeight).isValidText)
				{
					textViewWeight.requestFocus();
				} else
				{


					if (!textViewDia.getText().toString().isEmpty())
					{
						boolean valid = ((MaterialEditText) textViewDia).validate();
						if (!valid)
						{
							textViewDia.requestFocus();
							return;
						}

						if (!((MaterialEditText) textViewSys).validate())
						{
							textViewSys.requestFocus();
							return;
						}
					}

					if (!textViewSys.getText().toString().isEmpty())
					{
						boolean valid = ((MaterialEditText) textViewSys).validate();
						if (!valid)
						{
							textViewSys.requestFocus();
							return;
						}


						if (!((MaterialEditText) textViewDia).validate())
						{
							textViewDia.requestFocus();
							return;
						}
					}

					// When both are present they are compared as integers: systolic 120 with
					// diastolic 130 fails with an error on the diastolic field, and so does 120
					// with 120.
					if (!textViewDia.getText().toString().isEmpty() &&
							!textViewSys.getText().toString().isEmpty())
					{

						if (Integer.valueOf(textViewDia.getText().toString()) >= Integer
								.valueOf(textViewSys.getText().toString()))
						{
							textViewDia.setError("Diastolic Should be less than Systolic");
							textViewDia.requestFocus();
							return;
						}

					}

					if (!textviewuricacid.getText().toString().isEmpty())
					{
						boolean valid = ((MaterialEditText) textviewuricacid).validate();
						if (!valid)
						{
							textviewuricacid.requestFocus();
							return;
						}
					}

					if (!textviewcholestrol.getText().toString().isEmpty())
					{
						boolean valid = ((MaterialEditText) textviewcholestrol).validate();
						if (!valid)
						{
							textviewcholestrol.requestFocus();
							return;
						}
					}

					if (!textviewhb.getText().toString().isEmpty())
					{
						boolean valid = ((MaterialEditText) textviewhb).validate();
						if (!valid)
						{
							textviewhb.requestFocus();
							return;
						}
					}

					if (!textviewglucose.getText().toString().isEmpty())
					{
						boolean valid = ((MaterialEditText) textviewglucose).validate();
						if (!valid)
						{
							textviewglucose.requestFocus();
							return;
						}
					}

					if (!textViewByDates.getText().toString().isEmpty())
					{
						boolean valid = ((MaterialEditText) textViewByDates).validate();
						if (!valid)
						{
							textViewByDates.requestFocus();
							return;
						}
					}

					if (!textViewClinically.getText().toString().isEmpty())
					{
						boolean valid = ((MaterialEditText) textViewClinically).validate();
						if (!valid)
						{
							textViewClinically.requestFocus();
							return;
						}
					}

					if (!textViewByUSG.getText().toString().isEmpty())
					{
						boolean valid = ((MaterialEditText) textViewByUSG).validate();
						if (!valid)
						{
							textViewByUSG.requestFocus();
							return;
						}
					}

					// One timestamp serves as CreatedDate for a new record and as Modified for
					// every save.
					String currenttime = Utility.currentUTCDateTime();
					// Only a brand-new visit gets an id, the patient details, the case id and a
					// creation time; a loaded visit keeps its own.
					if (visitsCL == null)
					{
						visitsCL = new VisitsCL();
						visitsCL._VisitID = UUID.randomUUID().toString();
						PatientDetailsAdapter patientDetailsAdapter = new PatientDetailsAdapter(VisitActivity.this);
						patientDetailsAdapter.open();
						PatientDetailsCL patientDetailsCL = patientDetailsAdapter.GetDetailsbyPatientDetailsID(PatientID);
						patientDetailsAdapter.close();
						CaseAdapter caseAdapter = new CaseAdapter(getApplicationContext());
						caseAdapter.open();
						CaseCL caseCL = caseAdapter.GetDetailsbyPatientID(PatientID);
						caseAdapter.close();
						visitsCL.setPatientListCL(patientDetailsCL);
						visitsCL.CaseID = caseCL._CaseID;
						visitsCL.CreatedDate = currenttime;
					}
					// Every form field is copied over the record on each save, so clearing a field
					// clears the stored value.
					visitsCL._Weight = textViewWeight.getText().toString();
					visitsCL._BPSystolic = textViewSys.getText().toString();
					visitsCL._BPDiastolic = textViewDia.getText().toString();
					visitsCL.Modified = currenttime;
					// Zero marks the record as not yet uploaded, for the upload service started
					// below.
					visitsCL.isUploaded = 0;
					visitsCL._Date =
							Utility.ConvertDisplaydatetodatabasedate(textViewDate.getText()
									.toString());
					visitsCL._ByUsg = textViewByUSG.getText().toString();
					visitsCL._NextDueDate = "";
					// The creating user is read from the static UserRoleCL.UserID at each save, so
					// an edit records whoever is signed in now.
					visitsCL._insertedby = UserRoleCL.UserID;
					visitsCL._Edema = textEdema.getText().toString();
					visitsCL._ByDates = textViewByDates.getText().toString();
					visitsCL._Clinically = textViewClinically.getText().toString();
					visitsCL._Presentation = textViewPresentation.getText().toString();
					visitsCL._FHS = textViewFHS.getText().toString();
					visitsCL._Remarks = textViewRemarks.getText().toString();
					visitsCL._Notes = textViewNotes.getText().toString();

					visitsCL._UricAcid = textviewuricacid.getText().toString();
					visitsCL._HB = textviewhb.getText().toString();
					visitsCL._Cholestrol = textviewcholestrol.getText().toString();
					visitsCL._Glucose = textviewglucose.getText().toString();

					VisitsAdapter visitsAdapter = new VisitsAdapter(getApplicationContext());
					visitsAdapter.open();
					// The record saved here is either freshly built or the one loaded in onCreate,
					// so re-submitting a loaded visit keeps its id.
					visitsAdapter.InsertUpdateVisitsByVisitDate(visitsCL);
					visitsAdapter.close();


					// An upload is requested after every save, whether the visit is new or edited.
					Intent intent =
							UploderService.newSvcIntent(VisitActivity.this, "coddleonline.uploader.action.UPLOAD_VISITS");

					// From Lollipop the intent goes through createExplicitFromImplicitIntent
					// first, since Android 5.0 refuses to start services from implicit intents.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					{
						startService(Utility.createExplicitFromImplicitIntent(getApplicationContext(),
								intent));
					} else
					{
						startService(intent);
					}

					// The screen closes right after saving; onBackPressed only finishes it.
					onBackPressed();
				}
			}
		});
		btnlCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				onBackPressed();
			}
		});

		// An explicit visit id loads that record into the form, so Submit updates it instead of
		// creating one.
		if (VISITID != null)
		{
			VisitsAdapter visitsAdapter = new VisitsAdapter(getApplicationContext());
			visitsAdapter.open();
			visitsCL = visitsAdapter.GetDetailsbyVisitsID(VISITID);
			visitsAdapter.close();
			textViewWeight.setText(visitsCL._Weight);
			textViewSys.setText(visitsCL._BPSystolic);
			textViewDia.setText(visitsCL._BPDiastolic);
			textEdema.setText(visitsCL._Edema);
			textViewByDates.setText(visitsCL._ByDates);
			textViewClinically.setText(visitsCL._Clinically);
			textViewByUSG.setText(visitsCL._ByUsg);
			textViewPresentation.setText(visitsCL._Presentation);
			textViewFHS.setText(visitsCL._FHS);
			textViewRemarks.setText(visitsCL._Remarks);
			textViewNotes.setText(visitsCL._Notes);
			textViewDate.setText(Utility.GetFormatedDateTime(visitsCL._Date));
			textviewuricacid.setText(visitsCL._UricAcid);
			textviewglucose.setText(visitsCL._Glucose);
			textviewhb.setText(visitsCL._HB);
			textviewcholestrol.setText(visitsCL._Cholestrol);
		} else
		{
			// Without an id, the visit dated today on the patient's case is looked up, and if it
			// exists Submit saves into that record.
			CaseAdapter caseAdapter = new CaseAdapter(getApplicationContext());
			caseAdapter.open();
			CaseCL caseCL = caseAdapter.GetDetailsbyPatientID(PatientID);
			caseAdapter.close();

			VisitsAdapter visitsAdapter = new VisitsAdapter(getApplicationContext());
			visitsAdapter.open();
			visitsCL = visitsAdapter
					.GetDetailsbyVisitsIDbyVisitDate(Utility.GetSchedularDate(c.getTime()),
							caseCL._CaseID);
			visitsAdapter.close();
			// A null result leaves visitsCL null, which tells Submit to build a new record.
			if (visitsCL != null)
			{
				textViewWeight.setText(visitsCL._Weight);
				textViewSys.setText(visitsCL._BPSystolic);
				textViewDia.setText(visitsCL._BPDiastolic);
				textEdema.setText(visitsCL._Edema);
				textViewByDates.setText(visitsCL._ByDates);
				textViewClinically.setText(visitsCL._Clinically);
				textViewByUSG.setText(visitsCL._ByUsg);
				textViewPresentation.setText(visitsCL._Presentation);
				textViewFHS.setText(visitsCL._FHS);
				textViewRemarks.setText(visitsCL._Remarks);
				textViewNotes.setText(visitsCL._Notes);
				textViewDate.setText(Utility.GetFormatedDateTime(visitsCL._Date));
				textviewuricacid.setText(visitsCL._UricAcid);
				textviewglucose.setText(visitsCL._Glucose);
				textviewhb.setText(visitsCL._HB);
				textviewcholestrol.setText(visitsCL._Cholestrol);
			}
		}
	}

	/**
	 * Used both by the picker opened from the date field and by onCreateDialog.
	 */
	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener()
	{

		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay)
		{
			// Keeping the choice lets the next picker open on the same date.
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			// Calendar months are zero-based, as the picker passes them, so they are set without
			// adjustment.
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, month);
			c.set(Calendar.DAY_OF_MONTH, day);
			textViewDate.setText(Utility.GetDisplayDate(c.getTime()));
		}
	};

	@Override protected void onPostResume()
	{
		// On every resume the app checks that its database file exists on external storage;
		// without it the user is signed out: the cache is cleared, the stored id and role are
		// blanked, the XMPP service is told to disconnect, and the login screen starts as a new
		// task.
		super.onPostResume();

		SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key),
				Context.MODE_PRIVATE);

		String dbname =
				Environment.getExternalStorageDirectory() + File.separator + "CoddleOnline" + File.separator + "coddleonline.db";
		File file = new File(dbname);
		if (!file.exists())
		{
			Utility.deleteCache(getApplicationContext());
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString(getString(R.string.user_id), "");
			editor.putString(getString(R.string.user_role), "");
			editor.commit();

			final Intent serviceIntent = new Intent("elletix.coddleonline.xmpp.action.CONNECT");
			serviceIntent.putExtra("force", true);
			serviceIntent.putExtra("disconnect", true);

			// The same Lollipop rule applies as for the upload intent in Submit.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				startService(Utility.createExplicitFromImplicitIntent(getApplicationContext(),
						serviceIntent));
			} else
			{
				startService(serviceIntent);
			}
			log.info("Xmpp Service Stopped as No DB");

			Intent log_intent = new Intent(this, LoginActivity.class);

			// Clearing the task removes this screen and any earlier ones, so Back cannot return to
			// them once the database is gone.
			log_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(log_intent);
			finish();
		}

	}

	/**
	 * Opens BTWrapperActivity for a result with request code 8960, which onActivityResult matches.
	 */
	protected void ShowPendingMessage()
	{
		Intent BTIntent = new Intent(VisitActivity.this, BTWrapperActivity.class);
		startActivityForResult(BTIntent, 8960);
	}

	/**
	 * Only request 8960 is handled. The socket comes from BTWrapperActivity.getSocket(), and a
	 * reading starts only when the remote device's name contains "Mytech"; with other devices the
	 * socket stays set and nothing starts. Any exception in this chain clears mbtSocket.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case 8960:
				try
				{
					mbtSocket = BTWrapperActivity.getSocket();
					String mbtDeviceName = mbtSocket.getRemoteDevice().getName();

					if (mbtDeviceName.contains("Mytech"))
					{
						try
						{
							// If getOutputStream throws, the stream stays null; the writer thread
							// fetches it again itself.
							OutputStream tmpOut = null;
							try
							{
								tmpOut = mbtSocket.getOutputStream();
							} catch (IOException e)
							{

							}
							mbtOutputStream = tmpOut;
							// The prompt is written on its own thread while MyTRunnable reads
							// replies. The dialog stays up until Isertbpval dismisses it, or
							// until it is cancelled, which closes the socket.
							Thread t = new Thread(new Runnable()
							{
								@Override
								public void run()
								{
									senddatatomytechdevice();
								}
							});
							t.start();

							dialog.setMessage("Getting Data");
							dialog.setCancelable(true);
							// This local copy keeps the cancel handler tied to this reading's
							// socket even if the static field is replaced or cleared later.
							final BluetoothSocket cancelSocket = mbtSocket;
							dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
							{
								@Override
								public void onCancel(DialogInterface d)
								{
									try
									{
										cancelSocket.close();
									} catch (IOException e)
									{
										e.printStackTrace();
									}
								}
							});
							dialog.show();
							// Reset before the reader starts, or an earlier finished reading would
							// end the new loop at once.
							breakval = 0;
							Thread VTHandlerThread = new Thread(MyTRunnable);
							VTHandlerThread.start();
						} catch (Exception e1)
						{
							// Any failure while starting clears the shared socket and hides the
							// dialog.
							mbtSocket = null;
							dialog.dismiss();
						}
						break;
					}
				} catch (Exception e2)
				{
					mbtSocket = null;
				}
		}

	}

	// Reads the device's replies and hands each received frame to ParseData
	private Runnable MyTRunnable = new Runnable()
	{
		// Runs on its own thread. If the input stream cannot be obtained, it reports on the UI
		// thread and stops.
		@Override
		public void run()
		{
			try
			{
				mbtInputStream = mbtSocket.getInputStream();
			} catch (Exception e)
			{
				runOnUiThread(new NotConnectedRunnable(VisitActivity.this));
				return;
			}

			// The loop polls available() without blocking, and it ends when ParseData sets
			// breakval to 1 or when a read throws, for instance after the cancel listener has
			// closed the socket.
			int k = 0;
			int count = 0, tempcount = 0;
			byte temp[] = new byte[500];
			boolean msb = false;
			while (k < 20)
			{
				try
				{
					tempcount = count;
					// Each batch of waiting bytes goes to the start of temp, since count is back
					// to 0 after every read: if 8 bytes wait, tempcount is 0, count becomes 8, and
					// temp[0..7] is filled.
					count += mbtInputStream.available();
					if (count > tempcount)
					{
						mbtInputStream.read(temp, tempcount, count - tempcount);
						count = 0;
						msb = true;
					}
				} catch (IOException e)
				{
					runOnUiThread(new ConnectionClosedRunnable(VisitActivity.this));
					break;
				}

				if (msb)
				{
					msb = false;
					// Bytes 4 and 5 of the batch are passed as status and identifier, and the
					// whole buffer goes along for the value bytes.
					ParseData(temp[4], temp[5], temp);
				}

				if (breakval == 1)
					break;

			}
		}
	};

	/**
	 * Writes the characters M, Y, T, E, C, H and flushes, 16 times at 250 ms intervals, about 4
	 * seconds in all. A failed round is logged and dismisses the dialog, but the loop goes on;
	 * failing to get the stream ends the method.
	 */
	private void senddatatomytechdevice()
	{

		try
		{
			mbtOutputStream = mbtSocket.getOutputStream();
			for (int i = 0; i < 16; i++)
			{
				try
				{
					mbtOutputStream.write('M');
					mbtOutputStream.write('Y');
					mbtOutputStream.write('T');
					mbtOutputStream.write('E');
					mbtOutputStream.write('C');
					mbtOutputStream.write('H');

					mbtOutputStream.flush();

					Thread.sleep(250);
				} catch (Exception e)
				{
					e.printStackTrace();
					dialog.dismiss();

				}
			}
		} catch (IOException e)
		{
			e.printStackTrace();
			dialog.dismiss();

		}

	}

	/**
	 * Dispatches on the unsigned values of status and identifier; any other pair is ignored.
	 */
	void ParseData(byte cmdstatus, byte identifier, byte[] data)
	{

		// The mask turns a signed byte into 0 to 255: byte 0xAA is -86 in Java, and -86 & 0xFF is
		// 170, which matches case 0xAA.
		switch (((int) cmdstatus) & 0xFF)
		{
			case 0x0D:
				switch (((int) identifier) & 0xFF)
				{

					// These identifiers are accepted with no action.
					case 0x05:
						break;

					case 0x06:
						break;
				}
				break;

			case 0x01:
				switch (((int) identifier) & 0xFF)
				{

					case 0x02:
						// A 0x01/0x02 frame carries the final reading, with systolic and diastolic
						// as unsigned bytes in data[1] and data[2].
						systolic_value = ((int) data[1]) & 0xFF;
						diastolic_value = ((int) data[2]) & 0xFF;
						Isertbpval();
						// This is set after the values are posted, so the reader loop stops after
						// this frame.
						breakval = 1;
						break;

				}
				break;

			case 0xAA:
				switch (((int) identifier) & 0xFF)
				{
					case 0xAA:
						// A 0xAA/0xAA frame carries a live pressure as a little-endian 16-bit
						// value: data[0]=0xE8 and data[1]=0x03 give 1000, and 1000 * 314 / 1000 -
						// 20 gives 294 with integer division.
						int val_lsb = ((int) data[0]) & 0xFF;
						int val_msb = ((int) data[1]) & 0xFF;
						Pressureval = ((val_msb << 8) | val_lsb) * 314 / 1000 - 20;
						int val_sign = ((int) data[2]) & 0xFF;
						int val_pulse = ((int) data[3]) & 0xFF;
						updateDialog_Mytech();
						break;
				}
				break;
		}
	}

	/**
	 * ParseData runs on the reader thread, so the dialog text is changed through runOnUiThread.
	 */
	protected void updateDialog_Mytech()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				dialog.setMessage("Pressure Value : " + String.valueOf(Pressureval));
			}
		});
	}

	/**
	 * Puts the final reading into the systolic and diastolic fields and closes the progress dialog
	 * on the UI thread; the values are checked only when Submit runs.
	 */
	protected void Isertbpval()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				textViewSys.setText(String.valueOf(systolic_value));
				textViewDia.setText(String.valueOf(diastolic_value));
				dialog.dismiss();
			}
		});
	}

	/**
	 * The action bar's up arrow leaves the screen the same way as Back, and the call to super
	 * still runs afterwards.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Back only finishes the activity, and Submit, Cancel and the up arrow all leave this way.
	 */
	@Override
	public void onBackPressed()
	{
		finish();
	}

	/**
	 * Builds the date picker for DATE_PICKER_ID, opened on the last picked or current date; other
	 * ids get null.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		DatePickerDialog dialog;

		switch (id)
		{

			case DATE_PICKER_ID:
				dialog = new DatePickerDialog(this, pickerListener, year, month, day);
				break;
			default:
				dialog = null;
				break;
		}
		return dialog;
	}
}
