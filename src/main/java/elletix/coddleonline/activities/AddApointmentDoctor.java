/*
 * A screen that books an appointment for the signed-in doctor or ANM at a date and time passed in
 * the launching Intent. It loads that user's patients into an autocomplete field. Choosing a
 * patient fills in the phone number and links the saved appointment to that patient and their
 * case. On submit it builds a SchedularCL, derives the end time from the doctor's time-slot
 * length, and saves the row locally marked as not uploaded. It then starts the uploader service
 * and closes once the confirmation snackbar is tapped or hidden. On every resume it checks that
 * the local database file still exists, and if it is missing it clears the session and returns to
 * login.
 */
package elletix.coddleonline.activities;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.widgets.SnackBar;
import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import elletix.coddleonline.R;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.PatientDetailsAdapter;
import elletix.coddleonline.database.PatientDetailsCL;
import elletix.coddleonline.database.SchedularAdapter;
import elletix.coddleonline.database.SchedularCL;
import elletix.coddleonline.database.TimeSlotAdapter;
import elletix.coddleonline.database.TimeSlotCL;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.uploader.UploderService;
import elletix.coddleonline.utility.RegexPattern;
import elletix.coddleonline.utility.Roles;
import elletix.coddleonline.utility.Utility;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

public class AddApointmentDoctor extends AppCompatActivity{

    /**
     * These are the display strings from the Intent; date and time are converted to database and
     * UTC form only when the appointment is saved.
     */
    String displayDate,displaytime,endtime;
    TextView datetextview;
    MaterialEditText contactnumber,subjectEditText,persontakingappointment;
    MaterialAutoCompleteTextView autoCompleteTextView;
    Button btnlSubmit, btnlCancel;
    ArrayList<String> namesarray;
    ArrayList<PatientDetailsCL> patientDetailsCLs;
    /**
     * The position in namesarray of the last dropdown choice; -1 means nothing has been chosen
     * yet.
     */
    int selectedIndex=-1;
    String title="";
    Logger log = Log4jHelper.getLogger("AddApointmentDoctor");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addapointmentdoctor);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00BCD4")));
        displayDate = getIntent().getStringExtra("Date");
        displaytime=getIntent().getStringExtra("Time");
        endtime=getIntent().getStringExtra("EndTime");
        getSupportActionBar().setTitle(this.title);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        datetextview=(TextView)findViewById(R.id.datetextView1);
        autoCompleteTextView=(MaterialAutoCompleteTextView)findViewById(R.id.nameEditType);
        subjectEditText=(MaterialEditText)findViewById(R.id.subjectEditType);
        persontakingappointment=(MaterialEditText)findViewById(R.id.persontakingappointmentEditType);
        autoCompleteTextView.addValidator(new RegexpValidator("Only alphabets and numbers are accepted.", RegexPattern.FullnamePattern));
        autoCompleteTextView.setAutoValidate(true);
        autoCompleteTextView.validate();
        contactnumber=(MaterialEditText)findViewById(R.id.contactnumberEditType);
        contactnumber.setAutoValidate(true);
        contactnumber.validate();
        datetextview.setText(displayDate+" "+displaytime);
        contactnumber.addValidator(new RegexpValidator("Enter 8,10 or 11 digit mobile or phone number.", RegexPattern.PhonenumberPattern));
        PatientDetailsAdapter patientDetailsAdapter=new PatientDetailsAdapter(this);
        patientDetailsAdapter.open();
        // Patients are loaded only for the DOCTOR and ANM roles. For any other role
        // patientDetailsCLs stays null, no suggestions are offered, and every name counts as typed
        // free text.
        if(UserRoleCL.Role== Roles.DOCTOR){
            patientDetailsCLs=patientDetailsAdapter.GetDetailsbyDoctorID(UserRoleCL.UserID);
        }
        else if(UserRoleCL.Role== Roles.ANM){
            patientDetailsCLs=patientDetailsAdapter.GetDetailsbyANMID(UserRoleCL.UserID);
        }
        patientDetailsAdapter.close();
        namesarray=new ArrayList<>();
        if(patientDetailsCLs!=null && patientDetailsCLs.size()>0){
            // namesarray is filled in the same order as patientDetailsCLs, so an index into one
            // selects the matching entry in the other.
            for(int i=0;i<patientDetailsCLs.size();i++) {
                namesarray.add(patientDetailsCLs.get(i).patientName);
            }
            ArrayAdapter<String> patadapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, namesarray);
            autoCompleteTextView.setAdapter(patadapter);
        }
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's position is relative to the filtered dropdown, so it is mapped
                // back to the full list through indexOfSelected.
                selectedIndex=indexOfSelected(autoCompleteTextView.getAdapter().getItem(position));
                Toast.makeText(AddApointmentDoctor.this,patientDetailsCLs.get(selectedIndex).patientName,Toast.LENGTH_SHORT).show();
                contactnumber.setText(patientDetailsCLs.get(selectedIndex)._Phone);
            }
        });
        btnlCancel = (Button) findViewById(R.id.btnlCancel);
        btnlSubmit = (Button) findViewById(R.id.btnlSubmit);
        btnlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                // Validation is checked in field order, and focus moves to the first invalid
                // field; nothing is saved until both the name and the number are valid.
                if(autoCompleteTextView.isValidText == false){
                    autoCompleteTextView.requestFocus();
                }
                else if(contactnumber.isValidText == false){
                    contactnumber.requestFocus();
                }
                else {
                    // The button is disabled before the write so a second tap cannot insert a
                    // second appointment.
                    btnlSubmit.setEnabled(false);
                    // indexOf returns the first match, so with two patients named the same it
                    // would always pick the earlier one. The dropdown choice is preferred when it
                    // still matches the typed text.
                    int index = namesarray.indexOf(autoCompleteTextView.getText().toString());
                    if (selectedIndex != -1 && namesarray.get(selectedIndex).equals(autoCompleteTextView.getText().toString())) {
                        index = selectedIndex;
                    }
                    SchedularCL schedularCL = new SchedularCL();
                    // A value of -1 means the name matches no loaded patient; the appointment is
                    // then saved with only the typed name and number, without a patient or case
                    // link.
                    if (index != -1) {
                        schedularCL.setPatientListCL(patientDetailsCLs.get(index));
                        CaseAdapter caseAdapter = new CaseAdapter(AddApointmentDoctor.this);
                        caseAdapter.open();
                        CaseCL caseCL = caseAdapter.GetDetailsbyPatientID(patientDetailsCLs.get(index).patientID);
                        caseAdapter.close();
                        schedularCL.CaseID = caseCL._CaseID;
                    }
                    // Each appointment gets a new random UUID, so InsertUpdateSchedular always
                    // receives a fresh key from this screen.
                    schedularCL._SchedularID = UUID.randomUUID().toString();
                    schedularCL.ContactNo = contactnumber.getText().toString();
                    schedularCL.PatientName = autoCompleteTextView.getText().toString();
                    schedularCL.DoctorID = UserRoleCL.UserID;
                    schedularCL.PersonaTakingApp = persontakingappointment.getText().toString();
                    schedularCL.subject = subjectEditText.getText().toString();
                    schedularCL.status = 1;
                    String currentdt = Utility.currentUTCDateTime();
                    schedularCL.CreatedDate = currentdt;
                    schedularCL.ModifiedDate = currentdt;
                    schedularCL.date = Utility.ConvertDisplaydatetodatabasedate(displayDate);
                    schedularCL.ModifiedFrom = "";
                    // The start time is converted to UTC before the end time is computed from it,
                    // so both stored times are on the same clock.
                    schedularCL.time = Utility.converttoUTCTime(displaytime);
                    TimeSlotAdapter timeSlotAdapter=new TimeSlotAdapter(AddApointmentDoctor.this);
                    timeSlotAdapter.open();
                    // The time-slot row for the current doctor supplies the appointment length in
                    // minutes.
                    TimeSlotCL timeSlotCL=timeSlotAdapter.GetDetailsbyDocID(UserRoleCL.UserID);
                    timeSlotAdapter.close();
                    // For example, a start of "09:30" with a 15-minute slot gives "09:45". Only
                    // hours and minutes are formatted, so "23:50" plus 15 wraps to "00:05".
                    SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    try {
                        Date ownmodi = df.parse(schedularCL.time);
                        Calendar c = Calendar.getInstance();
                        c.setTime(ownmodi);
                        c.add(Calendar.MINUTE, timeSlotCL._TimeSlot);
                        schedularCL.endtime = df.format(c.getTime());
                    }catch(Exception e){
                        System.out.println(e.getMessage());
                    }
                    // A value of 0 marks the row as not yet sent, and the uploader service started
                    // below works from that state.
                    schedularCL.isUploaded = 0;
                    SchedularAdapter schedularAdapter = new SchedularAdapter(AddApointmentDoctor.this);
                    schedularAdapter.open();
                    schedularAdapter.InsertUpdateSchedular(schedularCL);
                    schedularAdapter.close();
                    MainActivity.check_back=1;
                    Intent intent = UploderService.newSvcIntent(AddApointmentDoctor.this, "coddleonline.uploader.action.APPOINTMENTS");
                    // From API 21, startService rejects implicit Intents, so the Intent is first
                    // made explicit through Utility.
                    if (currentapiVersion >= 21){
                        startService(Utility.createExplicitFromImplicitIntent(AddApointmentDoctor.this, intent));
                    }else {
                        startService(intent);
                    }
                    // Whether the user taps "ok" or the snackbar hides on its own, onBackPressed
                    // runs, so the screen closes either way.
                    final SnackBar s=new SnackBar(AddApointmentDoctor.this," Appointment has been scheduled successfully.","ok",new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    });
                    s.show();
                    s.setOnhideListener(new SnackBar.OnHideListener() {
                        @Override
                        public void onHide() {
                            onBackPressed();
                        }
                    });
                }
            }
        });
        btnlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case android.R.id.home:{
                onBackPressed();
                break;
            }
            default:{
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostResume(){
        super.onPostResume();
        // This runs on every resume, so deleting the database while the app is in the background
        // sends the user to login on return.
        SharedPreferences sharedPref = this.getSharedPreferences(this.getString(R.string.preference_file_key), MODE_PRIVATE);
        String dbname = Environment.getExternalStorageDirectory()+File.separator+"CoddleOnline"+ File.separator+"coddleonline.db";
        File file = new File(dbname);
        if(!file.exists()) {
            Utility.deleteCache(getApplicationContext());
            SharedPreferences.Editor editor = sharedPref.edit();
            // The stored user id and role are blanked rather than removed, so later reads find
            // empty strings.
            editor.putString(getString(R.string.user_id), "");
            editor.putString(getString(R.string.user_role), "");
            editor.commit();
            // The "disconnect" and "force" extras go to the XMPP connect action, which, per the
            // log line below, stops that service.
            Intent i = new Intent("elletix.coddleonline.xmpp.action.CONNECT");
            i.putExtra("force", true);
            i.putExtra("disconnect", true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startService(Utility.createExplicitFromImplicitIntent(getApplicationContext(), i));
            } else {
                startService(i);
            }
            log.info("Xmpp Service Stopped as No DB");
            Intent log_intent = new Intent(AddApointmentDoctor.this, LoginActivity.class);
            // CLEAR_TASK with NEW_TASK removes every activity in the task, so back from login
            // cannot return to this screen.
            log_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(log_intent);
            AddApointmentDoctor.this.finish();
        }
    }

    @Override
    public void onBackPressed(){
        AddApointmentDoctor.this.finish();
    }

    /**
     * getItem returns the same String objects that namesarray holds, so comparing references finds
     * the exact entry chosen even among duplicate names. For example, with "Asha" at positions 2
     * and 5, choosing the second gives 5 instead of 2.
     */
    private int indexOfSelected(Object item){
        for(int i=0;i<namesarray.size();i++){
            if(namesarray.get(i)==item){
                return i;
            }
        }
        // If no reference matches, this falls back to an equality search, which returns the first
        // equal name or -1.
        return namesarray.indexOf(item);
    }
}
