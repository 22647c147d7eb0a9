/*
 * Moves patient-care records between the app's local database and a remote service host over plain
 * HTTP. Fetch methods send GET requests and parse the JSON object or array that comes back. They
 * map its fields onto model classes and upsert them through the matching adapters with isUploaded
 * set to 1, stopping list replies at the first element whose status is "nodata". Later fetches
 * look up rows that earlier ones stored: cases by case number, investigations by id and time slots
 * by doctor id. Most Insert methods upload one local row and count a reply containing "sucess" as
 * success. Login state is shared through static UserRoleCL fields and the app's preference file.
 */
package elletix.coddleonline.uploader;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;
import java.util.UUID;

import elletix.coddleonline.R;
import elletix.coddleonline.database.ANMAdapter;
import elletix.coddleonline.database.ANMCL;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.DoctorAdapter;
import elletix.coddleonline.database.DoctorCL;
import elletix.coddleonline.database.PatientANMMapping;
import elletix.coddleonline.database.PatientANMMappingAdapter;
import elletix.coddleonline.database.PatientDetailsAdapter;
import elletix.coddleonline.database.PatientDetailsCL;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.utility.Roles;
import elletix.coddleonline.utility.Utility;
import elletix.coddleonline.xmpp.SettingsManager;
import elletix.logger.Log4jHelper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.json.JSONObject;
import java.util.ArrayList;
import elletix.coddleonline.database.DeliveryDetails;
import elletix.coddleonline.database.DeliveryDetailsAdapter;
import elletix.coddleonline.database.InfantDetails;
import elletix.coddleonline.database.InfantDetailsAdapter;
import elletix.coddleonline.database.MedicalHistoryAdapter;
import elletix.coddleonline.database.MedicalHistoryCL;
import elletix.coddleonline.database.ObstetricAdapter;
import elletix.coddleonline.database.ObstetricCL;
import org.json.JSONArray;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import elletix.coddleonline.database.HbsAg;
import elletix.coddleonline.database.HbsAgAdapter;
import elletix.coddleonline.database.InvestigationAdapter;
import elletix.coddleonline.database.InvestigationCL;
import elletix.coddleonline.database.PreviousPregnancyAdapter;
import elletix.coddleonline.database.PreviousPregnancyCL;
import elletix.coddleonline.database.SchedularAdapter;
import elletix.coddleonline.database.SchedularCL;
import elletix.coddleonline.database.TimeSlotAdapter;
import elletix.coddleonline.database.TimeSlotCL;
import elletix.coddleonline.database.CBCCL;
import elletix.coddleonline.database.CBCCLAdapter;
import elletix.coddleonline.database.HCVAdapter;
import elletix.coddleonline.database.HCVCL;
import elletix.coddleonline.database.ThyroidAdapter;
import elletix.coddleonline.database.ThyroidCL;
import elletix.coddleonline.database.UrineAdapter;
import elletix.coddleonline.database.UrineCL;
import elletix.coddleonline.database.VDRLAdapter;
import elletix.coddleonline.database.VDRLCL;
import elletix.coddleonline.database.ANCDetailsAdapter;
import elletix.coddleonline.database.ANCDetailsCL;
import elletix.coddleonline.database.BloodGroupAdapter;
import elletix.coddleonline.database.BloodGroupCL;
import elletix.coddleonline.database.HIVAdapter;
import elletix.coddleonline.database.HIVCL;
import android.os.Environment;
import java.io.File;
import elletix.coddleonline.database.FHRGraphAdapter;
import elletix.coddleonline.database.FHRGraphCL;
import elletix.coddleonline.database.Immunization;
import elletix.coddleonline.database.ImmunizationAdapter;
import elletix.coddleonline.database.MedicationAdapter;
import elletix.coddleonline.database.MedicationCL;
import elletix.coddleonline.database.USGAdapter;
import elletix.coddleonline.database.UsgCL;
import elletix.coddleonline.database.VisitsAdapter;
import elletix.coddleonline.database.VisitsCL;
import elletix.coddleonline.utility.FileIO;
import elletix.coddleonline.database.CervicalDetailsCL;
import elletix.coddleonline.database.IntrapartumpatientdetailCL;
import elletix.coddleonline.database.NotesDetailsCL;
import elletix.coddleonline.database.PitocinNotesDetailsCL;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import elletix.coddleonline.database.RecordDetailsCL;
import elletix.coddleonline.database.VitalDetailsCL;
import elletix.coddleonline.database.DocumentsAdapter;
import elletix.coddleonline.database.DocumentsCL;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpConnectionParams;

// Calls to the mobile WCF web services.
public class WCFCall {
    /**
     * Service path that ChangePassword and FetchPatientData join after the host name. It already
     * starts and ends with a slash, so the host and the method name attach to it without extra
     * separators.
     */
    public static final String BASE_URL = "/MobileWCFService.svc/";
    public static final String BASE_URL_SET = "/MobileSetWCFService.svc/";
    public static final String BASE_URL_TEST = "/MobileTestWCFService.svc/";
    /**
     * Each Insert method replaces this with a manager built from that call's context before
     * serverurl is read. The field therefore holds whichever context last ran an upload.
     */
    SettingsManager settingsManager;
    SharedPreferences sharedpreferences;
    Context context;
    /**
     * File logger shared by the methods. Request links and replies are written here at info level.
     * Errors usually go both here and to the Android log, with a few exceptions noted where they
     * occur.
     */
    Logger log = Log4jHelper.getLogger("WCF Call");

    /**
     * Logs a user in and returns a message string rather than a flag. It returns the server's
     * ECodeDescrip when status is "Failed" and "Authentication Failed" when anything throws.
     * Otherwise it returns "Fetched Details Successfully", including when the reply has no body.
     * On success it saves user id, role and server name to the preference file and sets the static
     * UserRoleCL.Role and UserID, which later fetches and uploads read.
     */
    public String AuthenticateSP(String Username,String Password,Context context,String serverUrl){
        String result;
        try {

            // enc percent-encodes both values. A password "a b+c" is therefore sent as
            // "a%20b%2Bc": the space becomes %20 and the plus sign stays a literal plus on the
            // server instead of turning into a space.
            String requestLink= "http://"+serverUrl+"/MobileWCFService.svc/"+"UserAuthentication/?username="+ enc(Username)+"&password="+ enc(Password);

            // Each method builds its own client for a single request. No connection or cookie
            // state carries over from one call to the next.
            HttpClient httpClient = new DefaultHttpClient();
            // The numbered prints go to standard output and only show how far the request got. The
            // same markers repeat through the fetch methods.
            System.out.println("2");
            HttpGet httpGet = new HttpGet(requestLink);
            httpGet.setHeader("Accept", "application/json");
            httpGet.setHeader("Content-type", "application/json");
            System.out.println("3");


            // execute blocks until the server answers or the connection fails. On Android this
            // must run off the main thread, where network access raises
            // NetworkOnMainThreadException, which the catch below would turn into a failure
            // message.
            HttpResponse httpResponseGet = httpClient.execute(httpGet);
            System.out.println("4");
            HttpEntity resEntityGet = httpResponseGet.getEntity();
            System.out.println("5");
            // The password is masked so it does not reach the log
            log.info("Link Requested To Authenticate :"+"http://"+serverUrl+"/MobileWCFService.svc/"+"UserAuthentication/?username="+ Username+"&password=****" );
            // A reply without an entity skips both branches below and still falls through to the
            // success message.
            if (resEntityGet != null) {
                String response= EntityUtils.toString(resEntityGet);
                // A body that is not a JSON object, or that lacks the status key, makes org.json
                // throw. That ends in the catch with "Authentication Failed".
                JSONObject json_response=new JSONObject(response);
                String status ="Failed";
                log.info("Response From Server While Authenticating Login:"+json_response);
                // Only the exact, case-sensitive text "Failed" counts as a rejected login. Any
                // other status value, such as "failed", takes the success path and reads the user
                // fields.
                if(status.equals(json_response.getString("status"))) {
                    result = json_response.getString("ECodeDescrip");
                    return  result;
                }
                else
                {
                    // The preference file is opened by the name held in the app's string
                    // resources, the same file the later fetches write the notification
                    // credentials into.
                    SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.preference_file_key),Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor= sharedPref.edit();
                    // Each getString throws if its key is missing. That aborts before commit, so
                    // the stored id, role and server name are changed only all together or not at
                    // all.
                    editor.putString(context.getString(R.string.user_id),json_response.getString("userid"));
                    editor.putString(context.getString(R.string.user_role),json_response.getString("Role"));
                    editor.putString(context.getString(R.string.servername),json_response.getString("servername"));
                    // commit writes synchronously, so the values are on disk before the role
                    // branching below and before this method returns.
                    editor.commit();
                    // matches requires the whole string to fit the pattern. A role of "Doctor"
                    // maps to DOCTOR and "ANM" to ANM, while "doctor", "Admin" or any other text
                    // falls through to PATIENT.
                    if(json_response.getString("Role").matches("Doctor"))
                        UserRoleCL.Role=Roles.DOCTOR;
                    else if(json_response.getString("Role").matches("ANM"))
                        UserRoleCL.Role=Roles.ANM;
                    else
                        UserRoleCL.Role=Roles.PATIENT;

                    // Role and id live in static fields, so they apply to every WCFCall instance
                    // until the next successful login changes them.
                    UserRoleCL.UserID = json_response.getString("userid");
                }
             }
            result ="Fetched Details Successfully";
        } catch (Exception e) {
            // The caller sees only the fixed failure text below. The exception message goes to the
            // logs.
            Log.e("Error","Error In WCF Calll : "+ e.getMessage());
            log.error("Error In Authenticate WCF Calll : " + e.getMessage());
            result= "Authentication Failed";
        }
        return result;
    }

    /**
     * Changes a password by sending the user name and both passwords, each encoded with enc, as
     * GET parameters. Returns "Password Changed Successfully" unless status is "Failed", the reply
     * has no body or anything throws. Each of those cases returns "Request To Change Password
     * Failed". No local state is touched.
     */
    public String ChangePassword(String Username,String OldPassword,String NewPassword,Context context,String serverUrl){
        String result;
        try {

            // BASE_URL supplies the slashes around the service path, so the host is joined
            // directly in front of it.
            String requestLink= "http://"+serverUrl+BASE_URL+"UserChangePassword/?username="+ enc(Username)+"&oldpassword="+ enc(OldPassword)+"&newpassword="+enc(NewPassword);

            HttpClient httpClient = new DefaultHttpClient();
            System.out.println("2");
            HttpGet httpGet = new HttpGet(requestLink);
            httpGet.setHeader("Accept", "application/json");
            httpGet.setHeader("Content-type", "application/json");
            System.out.println("3");


            HttpResponse httpResponseGet = httpClient.execute(httpGet);
            System.out.println("4");
            HttpEntity resEntityGet = httpResponseGet.getEntity();
            System.out.println("5");
            // The passwords are masked so they do not reach the log
            log.info("Link Requested To ChangePassword :"+"http://"+serverUrl+BASE_URL+"UserChangePassword/?username="+ Username+"&oldpassword=****&newpassword=****" );
            // Unlike AuthenticateSP, a reply without a body is a failure here and returns early
            // through the else branch.
            if (resEntityGet != null) {
                String response= EntityUtils.toString(resEntityGet);
                JSONObject json_response=new JSONObject(response);
                String status ="Failed";
               log.info("Response From Server While ChangePassword :" + json_response );
                if(status.equals(json_response.getString("status"))) {
                    // The server's error description reaches only the file log. The caller gets
                    // the generic failure text, so the UI cannot show the server's reason.
                    log.error("Error In Change Password WCF Calll : " + json_response.getString("ECodeDescrip"));
                    result = "Request To Change Password Failed";
                    return  result;
                }
            } else {
                result = "Request To Change Password Failed";
                return result;
            }
            result ="Password Changed Successfully";
        } catch (Exception e) {
            Log.e("Error","Error In WCF Calll : "+ e.getMessage());
            log.error("Error In Authenticate WCF Calll : " + e.getMessage());
            result= "Request To Change Password Failed";
        }
        return result;
    }



/**
 * Downloads one patient for the given user id, stores it and pulls related rows. It builds a
 * PatientDetailsCL, upserts it and reads back its local ID, then creates a case row only if the
 * case number is new. A patient login then fetches the patient's doctor or ANM, and an ANM login
 * stores a patient-to-ANM mapping. Returns false on a "Failed" status or any exception, true
 * otherwise. The nested fetch results are discarded, so true reflects only this first stage.
 */
public boolean FetchPatientData(String Userid, Context context, String serverUrl) {
    boolean result;
    try {
        String requestLink = "http://" + serverUrl + BASE_URL
                + "GetPatientDetails/?userid=" + Userid;
        HttpClient httpClient = new DefaultHttpClient();
        System.out.println("2");
        HttpGet httpGet = new HttpGet(requestLink);
        httpGet.setHeader("Accept", "application/json");
        httpGet.setHeader("Content-type", "application/json");
        System.out.println("3");

        HttpResponse httpResponseGet = httpClient.execute(httpGet);
        System.out.println("4");
        HttpEntity resEntityGet = httpResponseGet.getEntity();
        System.out.println("5");
        // The link is logged after the request has run, so a request that throws inside execute
        // never appears in the file log under this message.
        log.info("Link Requested To FetchPatient Data :" + requestLink);
        if (resEntityGet != null) {
            String response = EntityUtils.toString(resEntityGet);
            JSONObject json_response = new JSONObject(response);
            String status = "Failed";
            // The notification password is left out of the logged response
            JSONObject loggedResponse = new JSONObject(response);
            // remove acts on the second parse only. NotificationPassword is still read from
            // json_response when the credentials are mapped below.
            loggedResponse.remove("NotificationPassword");
            log.info("Response from FetchPatientData :" + loggedResponse);
            // A "Failed" status returns false before anything is stored, so no partial patient or
            // case row is written for a rejected id.
            if (status.equals(json_response.getString("status"))) {
                result = false;
                return result;
            } else {
                PatientDetailsAdapter paAdapter = null;
                PatientDetailsCL patientDetailsCL = new PatientDetailsCL();
                patientDetailsCL.patientID = json_response.getString("PatientID");
                // When PatientID equals the all-zero GUID literal, UserID is read and used as the
                // patient id too. Otherwise the patient id is copied into userID. Either way the
                // two fields hold the same value afterwards.
                if (patientDetailsCL.patientID.matches("00000000-0000-0000-0000-000000000000")) {
                    patientDetailsCL.userID = json_response.getString("UserID");
                    patientDetailsCL.patientID = patientDetailsCL.userID;
                    log.info("As Patient ID matches  00000000-0000-0000-0000-000000000000" +
                            " We took userID from jsonrespose and we set patientuserid as PatientID");
                } else
                    patientDetailsCL.userID = patientDetailsCL.patientID;
                patientDetailsCL.patientName = json_response.getString("PatientName");
                patientDetailsCL._HusbandName = json_response.getString("HusbandName");
                // getInt accepts a JSON number or a numeric string. A blank or non-numeric Age
                // throws, aborting the fetch before anything is stored.
                patientDetailsCL._Age = json_response.getInt("Age");
                patientDetailsCL._Address = json_response.getString("Address");
                patientDetailsCL._Phone = json_response.getString("Phone");
                patientDetailsCL._WifeOccupation = json_response.getString("WifeOccupation");
                patientDetailsCL._HusbandOccupation = json_response.getString("HusbandOccupation");
                patientDetailsCL._MarriedYears =json_response.getString("MarriedYears");
                patientDetailsCL._WifeBloodGroup =json_response.getString("WifeBloodGroup");
                patientDetailsCL._HusbandBloodGroup =json_response.getString("HusbandBloodGroup");
                patientDetailsCL._UID=json_response.getString("uid");
                patientDetailsCL.fetched_all = 0;
                patientDetailsCL.Username = json_response.getString("NotificationID");
                patientDetailsCL.password = json_response.getString("NotificationPassword");
                // The platform Base64 decoder reads the image. Malformed text throws
                // IllegalArgumentException, which the catch turns into false, again before any row
                // is written.
                patientDetailsCL.imageBytes = Base64.decode(json_response.getString("Image_Content"), Base64.DEFAULT);
                // Any non-empty Isdischarge text, even "false" or "0", gives 1. Only an empty
                // string gives 0.
                if (json_response.getString("Isdischarge").isEmpty())
                    patientDetailsCL.isDischarged = 0;
                else
                    patientDetailsCL.isDischarged = 1;
                patientDetailsCL.CreatedDate = json_response.getString("CreatedDate");
                patientDetailsCL.ModifiedDate = json_response.getString("ModifiedDateTime");
                // A blank or literal "null" modification time, compared ignoring case, falls back
                // to the creation time. A server "NULL" therefore ends up as CreatedDate.
                if (patientDetailsCL.ModifiedDate.equalsIgnoreCase("") || patientDetailsCL.ModifiedDate.equalsIgnoreCase("null"))
                    patientDetailsCL.ModifiedDate = patientDetailsCL.CreatedDate;
                patientDetailsCL._BPLNo = json_response.getString("bplnumber");
                // Byte.valueOf parses decimal text in the range -128 to 127. "1" gives 1, while
                // "true", "1.0" or "" throw NumberFormatException and fail the fetch.
                patientDetailsCL._BPLStatus = Byte.valueOf(json_response.getString("bpl"));
                patientDetailsCL._ReferenceDoctor = json_response.getString("referdoc");
                // flag arrives as text and is parsed with Integer.valueOf, so an empty string
                // throws just like a bad bpl value.
                patientDetailsCL._flag = Integer.valueOf(json_response.getString("flag"));
                // The JSON boolean Status is stored as the byte 1 for true and 0 for false, the
                // same mapping used for every boolean in this class.
                patientDetailsCL._Status = (byte) (json_response.getBoolean("Status") ? 1 : 0);
                patientDetailsCL.Email = json_response.getString("email");
                patientDetailsCL.ImageType = "";
                // Rows built from server data get isUploaded 1, the value every fetch in this
                // class sets, in contrast to rows the Insert methods still have to send.
                patientDetailsCL.isUploaded = 1;
                patientDetailsCL.SecurityAnswer = "";
                patientDetailsCL.SecurityAnswer = "";
                patientDetailsCL._DocID = json_response.getString("DoctorID");
                patientDetailsCL._HosId = json_response.getString("HospitalID");
                patientDetailsCL.DoctorName = json_response.getString("DoctorName");
                patientDetailsCL.ANMName = json_response.getString("ANMName");
                // For a patient login, the static user id and the stored user_id switch to the
                // resolved patient id. The notification credentials are saved under the plain keys
                // "username" and "userpwd" in the same preference file.
                if (UserRoleCL.Role == Roles.PATIENT) {
                    SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    UserRoleCL.UserID = patientDetailsCL.userID;
                    // userID and patientID are equal by this point, so the static id and the
                    // stored id agree.
                    editor.putString(context.getString(R.string.user_id), patientDetailsCL.patientID);
                    editor.putString("username", patientDetailsCL.Username);
                    editor.putString("userpwd", patientDetailsCL.password);
                    editor.commit();
                }
                // The upsert must come before the lookup so the new row exists. The local row ID
                // read back is needed by the case built next from this patient object.
                paAdapter = new PatientDetailsAdapter(context);
                paAdapter.open();
                paAdapter.InsertUpdatePatientDetailsDetails(patientDetailsCL);
                patientDetailsCL.ID = paAdapter.GetDetailsbyPatientDetailsID(patientDetailsCL.patientID).ID;
                paAdapter.close();

                // The case is built from the patient object whose local ID was just filled in, so
                // the link refers to the stored row.
                CaseCL caseCL = new CaseCL(patientDetailsCL);
                caseCL._CaseNo = json_response.getString("CaseRecordNo");
                // The random UUID is used only when no case with this CaseRecordNo exists yet.
                // Repeated fetches therefore keep the id of the first stored case.
                caseCL._CaseID = UUID.randomUUID().toString();
                caseCL._Casestatus = 0;
                // Creation and modification times of the case are the device's current UTC time,
                // not values from the server.
                caseCL.CreatedDate = Utility.currentUTCDateTime();
                caseCL.Modified = Utility.currentUTCDateTime();
                caseCL.isUploaded = 1;


                CaseAdapter caseAdapter = new CaseAdapter(context);
                caseAdapter.open();
                // Checking by case number first keeps a second fetch from adding a duplicate case
                // or replacing its id. The existing case is left exactly as it was.
                if (caseAdapter.GetDetailsbyCaseNo(caseCL._CaseNo) == null)
                    caseAdapter.InsertUpdateCaseDetails(caseCL);
                caseAdapter.close();

                // When DoctorID equals the all-zero GUID literal, the ANM named by CreatedBY is
                // fetched. Otherwise the doctor record for DoctorID is fetched, which also pulls
                // that doctor's time slot.
                if (UserRoleCL.Role == Roles.PATIENT) {
                    if (patientDetailsCL._DocID.matches("00000000-0000-0000-0000-000000000000"))
                        FetchANMData(json_response.getString("CreatedBY"), context, serverUrl);
                    else
                        FetchDoctorData(patientDetailsCL._DocID, context, serverUrl);
                }
                // For an ANM login a mapping row with a fresh UUID ties this patient to the ANM
                // record stored under the logged-in user's id. That ANM row must already be in the
                // local table, as FetchANMData leaves it.
                if (UserRoleCL.Role == Roles.ANM) {
                    PatientANMMapping patientANMMapping = new PatientANMMapping();
                    patientANMMapping.setPatientListCL(patientDetailsCL);
                    patientANMMapping.CreatedDate = Utility.currentUTCDateTime();
                    patientANMMapping.HospitalID = patientDetailsCL._HosId;
                    patientANMMapping.isUploaded = 1;
                    patientANMMapping.Modified = Utility.currentUTCDateTime();
                    patientANMMapping.PatientANMMappingID = UUID.randomUUID().toString();
                    ANMAdapter anmAdapter = new ANMAdapter(context);
                    anmAdapter.open();
                    ANMCL anmcl = anmAdapter.GetDetailsbyANMID(UserRoleCL.UserID);
                    anmAdapter.close();
                    patientANMMapping.setANMCL(anmcl);
                    PatientANMMappingAdapter anmMappingAdapter = new PatientANMMappingAdapter(context);
                    anmMappingAdapter.open();
                    anmMappingAdapter.InsertUpdatePatientANMMapping(patientANMMapping);
                    anmMappingAdapter.close();
                }
            }
        }
        // Also reached when the reply had no entity, so true does not guarantee that a patient was
        // stored.
        result = true;
    } catch (Exception e) {
        Log.e("Error", "Error In WCF Calll : " + e.getMessage());
        log.error("Error In FetchPatientDate WCF Calll : " + e.getMessage());
        result = false;
    }
    return result;
}


/**
 * Fetches a doctor by user id, upserts the doctor with device-time timestamps and then fetches the
 * doctor's time slot. A doctor login also saves the notification credentials in the static
 * UserRoleCL fields and the preference file. Returns false on a "Failed" status or any exception,
 * true otherwise. The time-slot result is ignored, so true covers only the doctor step or a reply
 * with no body.
 */
public boolean FetchDoctorData(String Userid,Context context,String serverUrl){
    boolean result;
    try {

        String requestLink= "http://"+serverUrl+"/MobileWCFService.svc/"+"getdoctordetails/?userid="+ Userid;

        HttpClient httpClient = new DefaultHttpClient();
        System.out.println("2");
        HttpGet httpGet = new HttpGet(requestLink);
        httpGet.setHeader("Accept", "application/json");
        httpGet.setHeader("Content-type", "application/json");
        System.out.println("3");


        HttpResponse httpResponseGet = httpClient.execute(httpGet);
        System.out.println("4");
        HttpEntity resEntityGet = httpResponseGet.getEntity();
        System.out.println("5");
        log.info("RequestLink for FetchDoctorData :"+requestLink );
        if (resEntityGet != null) {
            String response= EntityUtils.toString(resEntityGet);
            JSONObject json_response=new JSONObject(response);
            // The notification password is left out of the logged response
            JSONObject loggedResponse = new JSONObject(response);
            loggedResponse.remove("NotificationPassword");
            log.info("Response from FetchDoctorData :" + loggedResponse );
            String status ="Failed";
            if(status.equals(json_response.getString("status"))) {
                result=false;
                return  result;
            }else
            {
                DoctorCL doctorCL=new DoctorCL();
                doctorCL.DocID =json_response.getString("DocID");
                doctorCL.DocName=json_response.getString("Name");
                doctorCL.Mobile=json_response.getString("Mobile");
                doctorCL.Phone=json_response.getString("Phone");
                doctorCL.AddrOffice=json_response.getString("AddrOffice");
                doctorCL.AddrHome=json_response.getString("AddrHome");
                doctorCL.Email=json_response.getString("Email");
                doctorCL.MCIID=json_response.getString("MCIID");
                doctorCL.Qualification=json_response.getString("Qualification");
                doctorCL.OtherDetails=json_response.getString("OtherDetails");
                doctorCL.ImageType=json_response.getString("Image_Type");
                // The image is decoded before the upsert. A malformed Base64 string throws and
                // nothing about the doctor is stored.
                doctorCL.imageBytes=Base64.decode( json_response.getString("Image_Content"), Base64.DEFAULT);
                doctorCL.Username=json_response.getString("NotificationID");
                doctorCL.password=json_response.getString("NotificationPassword");
                // Only a doctor's own login saves the credentials. When a patient session loads
                // its doctor, the stored "username" and "userpwd" remain the patient's.
                if(UserRoleCL.Role==Roles.DOCTOR){
                    UserRoleCL.UserName= json_response.getString("NotificationID") ;
                    UserRoleCL.Password= json_response.getString("NotificationPassword");
                    SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor= sharedPref.edit();
                    editor.putString("username", UserRoleCL.UserName);
                    editor.putString("userpwd",UserRoleCL.Password);
                    editor.commit();
                }
                // Both timestamps are the device's UTC now, so each refetch marks the doctor row
                // as just modified.
                doctorCL.CreatedDate=Utility.currentUTCDateTime();
                doctorCL.Modified=Utility.currentUTCDateTime();
                doctorCL.isUploaded=1;
                doctorCL.HospitalID=json_response.getString("HospitalID");
                DoctorAdapter doctorAdapter=new DoctorAdapter(context);
                doctorAdapter.open();
                doctorAdapter.InsertUpdateDoctorDetails(doctorCL);
                doctorAdapter.close();
                // The hospital id goes into the time-slot request and the doctor id becomes the
                // key the slot is stored under. The schedule fetches later look the slot up by
                // that doctor id.
                FetchTimeSlot(doctorCL.HospitalID, doctorCL.DocID, context, serverUrl);
            }
        }
        result = true;
    } catch (Exception e) {
        Log.e("Error","Error In WCF Calll : "+ e.getMessage());
        log.error("Error In FetchDoctorData WCF Calll : " + e.getMessage());
        result = false;
    }
    return result;
}
/**
 * Fetches an ANM by user id and upserts the ANM row with the server's own creation and
 * modification times. The notification credentials are kept only for an ANM login, and then the
 * time slot stored under the ANM id is fetched. Returns false on a "Failed" status or any
 * exception, and true otherwise, including a reply without a body.
 */
public boolean FetchANMData(String Userid,Context context,String serverUrl){
    try {
        String requestLink= "http://"+serverUrl+"/MobileWCFService.svc/"+"GetANMDetails/?userid="+ Userid;

        HttpClient httpClient = new DefaultHttpClient();
        System.out.println("2");
        HttpGet httpGet = new HttpGet(requestLink);
        httpGet.setHeader("Accept", "application/json");
        httpGet.setHeader("Content-type", "application/json");
        System.out.println("3");


        HttpResponse httpResponseGet = httpClient.execute(httpGet);
        System.out.println("4");
        HttpEntity resEntityGet = httpResponseGet.getEntity();
        System.out.println("5");
        log.info("Request Link For FetchANMData :"+requestLink );
        if (resEntityGet != null) {
            String response= EntityUtils.toString(resEntityGet);
            JSONObject json_response=new JSONObject(response);
            // The notification password is left out of the logged response
            JSONObject loggedResponse = new JSONObject(response);
            loggedResponse.remove("NotificationPassword");
            log.info("Response from FetchANMData :" + loggedResponse );
            String status ="Failed";
            if(status.equals(json_response.getString("status"))) {
                return false;
            }else
            {
                ANMCL anmcl=new ANMCL();
                anmcl.ANMID =json_response.getString("ANMID");
                anmcl.HospitalID=json_response.getString("HospitalID");
                anmcl.DocName=json_response.getString("Name");
                anmcl.Phone=json_response.getString("Mobile");
                anmcl.Email=json_response.getString("Email");
                anmcl.Address=json_response.getString("Address");
                anmcl.OtherDetails=json_response.getString("OtherDetails");
                // The JSON boolean is stored as 1 or 0. A string such as "true" in any letter case
                // is also accepted, while a number throws.
                anmcl.Status= (byte) (json_response.getBoolean("Status") ? 1 : 0);
                anmcl.CreatedDate=json_response.getString("CreatedDate");
                anmcl.Modified=json_response.getString("ModifiedDate");
                anmcl.isUploaded=1;
                // Credentials are copied into the record only for an ANM login. When a patient
                // session loads its ANM, the record's Username and password stay unset.
                if(UserRoleCL.Role==Roles.ANM){
                    UserRoleCL.UserName= json_response.getString("NotificationID") ;
                    UserRoleCL.Password= json_response.getString("NotificationPassword");
                    anmcl.Username =json_response.getString("NotificationID");
                    anmcl.password= json_response.getString("NotificationPassword");
                    SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor= sharedPref.edit();
                    editor.putString("username", UserRoleCL.UserName);
                    editor.putString("userpwd",UserRoleCL.Password);
                    editor.commit();
                }
                ANMAdapter anmAdapter=new ANMAdapter(context);
                anmAdapter.open();
                anmAdapter.InsertUpdateANMDetails(anmcl);
                anmAdapter.close();
                // Same pattern as for a doctor: hospital id in the request, ANM id as the storage
                // key. The result is ignored, so a missing slot does not make this return false.
                FetchTimeSlot(anmcl.HospitalID, anmcl.ANMID, context, serverUrl);
            }
        }

    } catch (Exception e) {
        Log.e("Error","Error In WCF Calll : "+ e.getMessage());
        log.error("Error In FetchANMData WCF Calll : " + e.getMessage());
        return false;
    }
    return true;
}

/*
 *  Description: Handles the WCF service calls
 */


    public boolean FetchObstetricChart(String caseNO, Context context,
                                       String serviceUri) {
        // Fetches the obstetric chart for a case number and stores it against the local case found
        // by that number, copying the case id and patient link. Returns false on a "Failed" status
        // or any exception and true otherwise. A case number with no local case makes the lookup
        // return null. The first dereference then throws and the method returns false.
        boolean success;
        try {
            String REQUEST_LINK = "http://" + serviceUri
                    + "/MobileWCFService.svc/GetObstetricChartDetails/?caseno="
                    + caseNO;
            String json;
            HttpClient client = new DefaultHttpClient();
            System.out.println("2");
            HttpGet get = new HttpGet(REQUEST_LINK);
            get.setHeader("Accept", "application/json");
            get.setHeader("Content-type", "application/json");
            System.out.println("3");
            HttpResponse response = client.execute(get);
            System.out.println("4");
            HttpEntity resEntity = response.getEntity();
            System.out.println("5");
            log.info("Request Link For FetchObstetricChart :" + REQUEST_LINK);
            if (resEntity != null) {
                json = EntityUtils.toString(resEntity);
                JSONObject jObject = new JSONObject(json);
                String Status = "Failed";
                // A "Failed" status returns false at once. Only the request link has been logged,
                // since the reply is not written to the log in this method.
                if (Status.equals(jObject.getString("status"))) {
                    return false;
                }
                ObstetricCL objModel = new ObstetricCL();
                CaseAdapter obj = new CaseAdapter(context);
                obj.open();
                // The case is read and the adapter closed before any chart field is mapped, so the
                // database is not held open while the reply is parsed.
                CaseCL model = obj.GetDetailsbyCaseNo(caseNO);
                obj.close();
                objModel.CaseID = model._CaseID;
                objModel.setPatientListCL(model.getPatientListCL());
                objModel._MenstrualHistory = jObject
                        .getString("MenstrualHistory");
                objModel._PreviousCycles = jObject.getString("PreviousCycles");
                objModel._LMP = jObject.getString("LMP");
                objModel._EDD = jObject.getString("EDD");
                objModel._ThisPregnancyType = jObject
                        .getString("ThisPregnancyType");
                objModel._PreviousUseOfContraception = jObject
                        .getString("PreviousUseOfContraception");
                objModel._PresonalHistory = jObject.getString("PresonalHistory");
                // The server's CreatedDatetime and ModifiedDateTime are kept as given, unlike the
                // case row, which uses device time.
                objModel.CreatedDate = jObject.getString("CreatedDatetime");
                objModel.ModifiedDate = jObject.getString("ModifiedDateTime");
                // A new random ObstetricID is made on every fetch. Whether a refetch adds a second
                // chart or updates the first depends on how InsertUpdateObstetric matches rows.
                objModel._ObstetricID = UUID.randomUUID().toString();
                objModel.isUploaded = 1;
                ObstetricAdapter oAdapter = new ObstetricAdapter(context);
                oAdapter.open();
                oAdapter.InsertUpdateObstetric(objModel);
                oAdapter.close();
            }
            success = true;
        } catch (Exception e) {
            Log.e("Error", "Error In WCF Calll : " + e.getMessage());
            log.error("Error In FetchObstetricChartData WCF Call : "
                    + e.getMessage());
            success = false;
        }
        return success;
    }

    /**
     * Fetches a case's medical history, maps the five condition flags from JSON booleans to 1 or 0
     * and upserts the record against the local case found by case number. Returns false on a
     * "Failed" status, a missing local case or any parse error. Returns true when the record is
     * stored or the reply has no body.
     */
    public boolean FetchMedicalHistory(String Caseno, Context context,
                                       String serviceUri) {

        try {
            String REQUEST_LINK = "http://" + serviceUri
                    + "/MobileWCFService.svc/GetMedicalHistory/?caseno="
                    + Caseno;
            String json;
            HttpClient client = new DefaultHttpClient();
            System.out.println("2");
            HttpGet get = new HttpGet(REQUEST_LINK);
            get.setHeader("Accept", "application/json");
            get.setHeader("Content-type", "application/json");
            log.info(" Request Link To FetchMedicalHistory : " + REQUEST_LINK);
            System.out.println("3");
            HttpResponse response = client.execute(get);
            System.out.println("4");
            HttpEntity resEntity = response.getEntity();
            System.out.println("5");
            if (resEntity != null) {
                json = EntityUtils.toString(resEntity);
                JSONObject jObject = new JSONObject(json);
                // Unlike the obstetric chart, the parsed reply is logged here before the status
                // check, so rejected requests leave the server's answer in the log.
                log.info(" Response from FetchMedicalHistory : " + jObject);
                String Status = "Failed";

                if (Status.equals(jObject.getString("status"))) {

                    return false;
                }

                MedicalHistoryCL objModel = new MedicalHistoryCL();
                CaseAdapter obj = new CaseAdapter(context);
                obj.open();
                CaseCL model = obj.GetDetailsbyCaseNo(Caseno);
                obj.close();


                objModel.CaseID = model._CaseID;
                objModel.setPatientListCL(model.getPatientListCL());
                objModel._MedicalHistory = jObject
                        .getString("MedicalHistory");
                // getBoolean accepts true or false, or the strings "true" and "false" in any
                // letter case. A number such as 1 throws and the whole history is dropped.
                objModel._Diabetes = (byte) (jObject.getBoolean("Diabetes") ? 1
                        : 0);
                objModel._Hypertension = (byte) (jObject
                        .getBoolean("Hypertension") ? 1 : 0);
                objModel._HeartDisease = (byte) (jObject
                        .getBoolean("HeartDisease") ? 1 : 0);
                objModel._TB = (byte) (jObject.getBoolean("TB") ? 1 : 0);
                objModel._Thallasemia = (byte) (jObject
                        .getBoolean("Thallasemia") ? 1 : 0);
                objModel._SurgicalHistory = jObject
                        .getString("SurgicalHistory");
                objModel._DrugAllergy = jObject.getString("DrugAllergy");
                objModel._FamilyHistory = jObject.getString("FamilyHistory");
                objModel._Other = jObject.getString("Other");
                objModel.CreatedDate = jObject.getString("CreatedDatetime");
                objModel.ModifiedDate = jObject.getString("ModifiedDateTime");
                // A fresh UUID per fetch, as in the other single-record fetches, while the server
                // timestamps above are kept as given.
                objModel._MedicalHistoryID = UUID.randomUUID().toString();
                objModel.isUploaded = 1;
                MedicalHistoryAdapter mAdapter = new MedicalHistoryAdapter(
                        context);
                mAdapter.open();
                mAdapter.InsertUpdateMedicalHistory(objModel);
                mAdapter.close();

            }
            return true;

        } catch (Exception e) {
            Log.e("Error", "Error In WCF Calll : " + e.getMessage());
            log.error("Error In FetchMedicalHistory WCF Calll : "
                    + e.getMessage());
            return false;
        }
    }

    /**
     * Fetches a case's delivery summary and upserts one DeliveryDetails row tied to the local
     * case, keeping the server's timestamps and mapping MTP from a boolean to 1 or 0. Returns
     * false on a "Failed" status, a missing local case or any parse error. FetchInfantDetails
     * reads this row back by case id, so running this fetch first gives the infants a delivery to
     * link to.
     */
    public boolean FetchDeliverySummary(String Caseno, Context context,
                                        String serviceUri) {
        try {
            String REQUEST_LINK = "http://" + serviceUri
                    + "/MobileWCFService.svc/GetDeliverySummary/?caseno="
                    + Caseno;
            String json;
            HttpClient client = new DefaultHttpClient();
            System.out.println("2");
            HttpGet get = new HttpGet(REQUEST_LINK);
            get.setHeader("Accept", "application/json");
            get.setHeader("Content-type", "application/json");
            log.info("Request Link To FetchDeliverySummary : " + REQUEST_LINK);
            System.out.println("3");
            HttpResponse response = client.execute(get);
            System.out.println("4");
            HttpEntity resEntity = response.getEntity();
            System.out.println("5");
            if (resEntity != null) {
                json = EntityUtils.toString(resEntity);
                JSONObject jObject = new JSONObject(json);
                log.info("Response from FetchDeliverySummary : " + jObject);
                String Status = "Failed";

                if (Status.equals(jObject.getString("status"))) {

                    return false;
                }

                DeliveryDetails objModel = new DeliveryDetails();
                CaseAdapter obj = new CaseAdapter(context);
                obj.open();
                CaseCL model = obj.GetDetailsbyCaseNo(Caseno);
                obj.close();

                objModel.CaseID = model._CaseID;
                objModel.setPatientListCL(model.getPatientListCL());
                // DeliveryDate is stored as text without parsing, so any format the server sends
                // reaches the table unchanged.
                objModel._Date = jObject.getString("DeliveryDate");
                objModel._Deliverytype = jObject.getString("DeliveryType");
                objModel._Indication = jObject.getString("Indication");
                objModel._Induction = jObject.getString("Induction");
                objModel._Postpartum = jObject.getString("Postpartum");
                objModel._Breast = jObject.getString("Breast");
                objModel._PA = jObject.getString("PA");
                objModel._EPI = jObject.getString("EPI");
                // The JSON key and the model field differ in spelling. Each has to match its own
                // side: the key what the server sends, the field the model class.
                objModel._ContraceptionAdviced = jObject
                        .getString("ContraceptionAdvised");
                objModel._Notes = jObject.getString("Notes");
                objModel._Placeofdelivery = jObject
                        .getString("placeofdelivery");
                objModel._CreatedDate = jObject.getString("CreatedDatetime");
                objModel._Modified = jObject.getString("ModifiedDateTime");
                objModel._MTP = (byte) (jObject.getBoolean("MTP") ? 1 : 0);
                objModel._deliveryID = UUID.randomUUID().toString();
                objModel.isUploaded = 1;

                DeliveryDetailsAdapter delAdapter = new DeliveryDetailsAdapter(
                        context);
                delAdapter.open();
                delAdapter.InsertUpdateDeliveryDetails(objModel);
                delAdapter.close();

            }
            return true;
        } catch (Exception e) {
            Log.e("Error", "Error In WCF Calll : " + e.getMessage());
            log.error("Error In FetchDeliverySummary WCF Calll : "
                    + e.getMessage());
            return false;
        }
    }

    /**
     * Fetches a JSON array of infants for a case and upserts one InfantDetails row per element.
     * Each row is linked to the local case and to the delivery row stored for that case. Rows
     * stored before an error stay stored, but the method then returns false.
     */
    public boolean FetchInfantDetails(String Caseno, Context context,
                                      String serviceUri) {
        try {
            String REQUEST_LINK = "http://" + serviceUri
                    + "/MobileWCFService.svc/" + "GetInfantData/?caseno="
                    + Caseno;
            String json;
            HttpClient client = new DefaultHttpClient();
            System.out.println("2");
            HttpGet get = new HttpGet(REQUEST_LINK);
            get.setHeader("Accept", "application/json");
            get.setHeader("Content-type", "application/json");
            log.info("Request Link To FetchInfantDetails : " + REQUEST_LINK);
            System.out.println("3");
            HttpResponse response = client.execute(get);
            System.out.println("4");
            HttpEntity resEntity = response.getEntity();
            System.out.println("5");
            if (resEntity != null) {
                json = EntityUtils.toString(resEntity);
                try {
                    // The reply must be an array here. A single JSON object, as the other
                    // endpoints send, throws and the inner catch returns false.
                    JSONArray jObject = new JSONArray(json);
                    log.info("Json Response from FetchInfantDetails : "
                            + jObject);
                    for (int i = 0; i < jObject.length(); i++) {
                        JSONObject jobj = jObject.getJSONObject(i);
                        String Status = jobj.getString("status");
                        // A "nodata" marker in any letter case ends the loop, so elements after it
                        // are never read. An empty array or a leading marker stores nothing and
                        // still returns true.
                        if (Status.equalsIgnoreCase("nodata")) {
                            break;
                        }

                        InfantDetails objInfant = new InfantDetails();
                        CaseAdapter obj = new CaseAdapter(context);
                        obj.open();
                        // Case and delivery are looked up by this method's caseno argument, not by
                        // a value in the element, so every infant attaches to the same case.
                        CaseCL model = obj.GetDetailsbyCaseNo(Caseno);
                        obj.close();

                        DeliveryDetailsAdapter delAdapter = new DeliveryDetailsAdapter(
                                context);
                        delAdapter.open();
                        // The delivery row is read by the case's local id. FetchDeliverySummary
                        // stores it, so running that first lets the infant link to it.
                        DeliveryDetails delModel = delAdapter
                                .GetDetailsbyCaseID(model._CaseID);
                        delAdapter.close();

                        objInfant.CaseID = model._CaseID;
                        objInfant.setDeliveryDetails(delModel);
                        objInfant.setPatientListCL(model.getPatientListCL());
                        // Childno is read as an int. A JSON number or a numeric string such as "2"
                        // both work, while a blank value throws and ends the list.
                        objInfant._Childnumber = jobj.getInt("Childno");
                        objInfant._time = jobj.getString("Time");
                        objInfant._gender = jobj.getString("Gender");
                        objInfant._weight = jobj.getString("Weight");
                        objInfant._Anomalies = jobj.getString("Anomalies");
                        objInfant._BabyFeeding = jobj.getString("BabyFeeding");
                        objInfant.CreatedDate = jobj
                                .getString("CreatedDatetime");
                        objInfant.Modified = jobj
                                .getString("ModifiedDateTime");
                        // Each infant gets a new random id on every fetch, while Childno above
                        // carries the number the server uses for the child.
                        objInfant._InfantDetailsID = UUID.randomUUID()
                                .toString();
                        objInfant.isUploaded = 1;
                        InfantDetailsAdapter adapter = new InfantDetailsAdapter(
                                context);
                        adapter.open();
                        adapter.InsertUpdateInfantDetails(objInfant);
                        adapter.close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    log.error("Error in FetchInfantDetails : " + ex.getMessage());
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            Log.e("Error", "Error In WCF Calll : " + e.getMessage());
            log.error("Error In FetchInfantDetails WCF Calll : " + e.getMessage());

            return false;
        }
    }

    /**
     * Returns the case numbers of an ANM's patients in server order, read until the first "nodata"
     * element, without storing anything. An empty array or a leading marker gives an empty list. A
     * missing body, a reply that is not an array or an element without CaseRecordNo gives null, so
     * callers must tell null apart from empty.
     */
    public ArrayList<String> FetchANMPatientList(String UserCode,
                                                 Context context, String serviceUri) {
        try {
            String REQUEST_LINK = "http://"
                    + serviceUri
                    + "/MobileWCFService.svc/GetANMPatientlist/?anmid="
                    + UserCode;
            String json;
            HttpClient client = new DefaultHttpClient();
            System.out.println("2");
            HttpGet get = new HttpGet(REQUEST_LINK);
            get.setHeader("Accept", "application/json");
            get.setHeader("Content-type", "application/json");
            log.info("RequestLink In FetchANMPatientList : " + REQUEST_LINK);
            System.out.println("3");
            HttpResponse response = client.execute(get);
            System.out.println("4");
            HttpEntity resEntity = response.getEntity();
            System.out.println("5");

            if (resEntity != null) {
                json = EntityUtils.toString(resEntity);

                // The list is created before parsing, so a valid reply with no patients yields an
                // empty list rather than null.
                ArrayList<String> casenumbers = new ArrayList<String>();

                JSONArray jObject = null;
                try {
                    // Parsing has its own try so a non-array reply returns null before the loop
                    // starts. The two error lines log the same message under both labels.
                    jObject = new JSONArray(json);
                } catch (Exception ex) {

                    log.error("Error In WCF Calll : " + ex.getMessage());
                    log.error("Error In FetchANMPatientList WCF Calll : " + ex.getMessage());
                    return null;
                }

                try {
                    log.info("Response from FetchANMPatientList : " + jObject);
                    for (int i = 0; i < jObject.length(); i++) {
                        JSONObject jobj = jObject.getJSONObject(i);
                        String status = jobj.getString("status");
                        if (status.equalsIgnoreCase("nodata")) {
                            break;
                        }
                        String casenumber = jobj.getString("CaseRecordNo");

                        casenumbers.add(casenumber);

                    }

                } catch (Exception ex) {
                    // An element that lacks status or CaseRecordNo returns null here, discarding
                    // the numbers already collected.
                    log.error("Error In WCF Calll : " + ex.getMessage());
                    log.error("Error In FetchANMPatientList WCF Calll : " + ex.getMessage());
                    return null;
                }
                // Returned only when the body existed. A missing entity falls through to the null
                // at the end of the method.
                return casenumbers;
            }
        } catch (Exception e) {

            Log.e("Error", "Error In WCF Calll : " + e.getMessage());
            log.error("Error In FetchANMPatientList WCF Calll : " + e.getMessage());
            return null;
        }
        return null;
    }

    /**
     * Same contract as FetchANMPatientList for a doctor's user id. It returns case numbers up to
     * the first "nodata" element and an empty list when there are none. It returns null on a
     * missing body, a non-array reply or an element without the needed keys.
     */
    public ArrayList<String> FetchDOCTORPatientList(String UserCode,
                                                    Context context, String serviceUri) {
        try {
            String REQUEST_LINK = "http://" + serviceUri
                    + "/MobileWCFService.svc/GetDoctorPatientlist/?userid="
                    + UserCode;
            String json;
            HttpClient client = new DefaultHttpClient();
            System.out.println("2");
            HttpGet get = new HttpGet(REQUEST_LINK);
            get.setHeader("Accept", "application/json");
            get.setHeader("Content-type", "application/json");
            log.info("RequestLink in FetchDoctorPatientList :" + REQUEST_LINK);
            System.out.println("3");
            HttpResponse response = client.execute(get);
            System.out.println("4");
            HttpEntity resEntity = response.getEntity();
            System.out.println("5");

            if (resEntity != null) {
                json = EntityUtils.toString(resEntity);

                ArrayList<String> casenumbers = null;

                JSONArray jObject = null;
                try {
                    jObject = new JSONArray(json);
                } catch (Exception ex) {

                    log.error("Error In FetchDoctorPAtientList WCF Calll : "
                            + ex.getMessage());
                    return null;
                }
                try {
                    // The list is allocated only after the array parses. Any failure inside the
                    // loop returns null, so a half-read list is never handed back.
                    casenumbers = new ArrayList<String>();
                    for (int i = 0; i < jObject.length(); i++) {
                        log.info("RequestLink in FetchDoctorPatientList :"
                                + REQUEST_LINK);
                        JSONObject jobj = jObject.getJSONObject(i);
                        String status = jobj.getString("status");
                        if (status.equalsIgnoreCase("nodata")) {
                            break;
                        }
                        String casenumber = jobj.getString("CaseRecordNo");

                        casenumbers.add(casenumber);

                    }

                } catch (Exception ex) {
                    log.error("Error In FetchDoctorPAtientList WCF Calll : "
                            + ex.getMessage());
                    return null;
                }
                return casenumbers;
            }
        } catch (Exception e) {

            Log.e("Error", "Error In WCF Calll : " + e.getMessage());
            log.error("Error In FetchDoctorPAtientList WCF Calll : "
                    + e.getMessage());
            return null;
        }
        return null;
    }


// Fetches data from the web service and stores it in the local database.


	public boolean FetchAllPatientDetails(String caseNo,Context context,String serverUrl) {

		// Runs each per-case fetch for one case number in a fixed order and logs after each step.
		// Every called method catches its own exceptions and its boolean is discarded. A failed
		// step therefore neither stops the sequence nor changes the result, and true means only
		// that the sequence ran to its end.
		try {

			// Patient data comes first because it creates the local case row that every later
			// fetch looks up by case number. The case number is what this call sends as the userid
			// query value.
			FetchPatientData(caseNo, context, serverUrl);

			log.info("FetchedPatientData Using CaseNO :"+caseNo + "& ServerURL"+ serverUrl);

			FetchObstetricChart(caseNo, context, serverUrl);

			log.info("FetchObstetricChart Using CaseNO :"+caseNo + "& ServerURL"
					+ serverUrl);

			// Obstetric chart and medical history both dereference the case created above. If that
			// step stored nothing, they fail and return false without affecting the sequence.
			FetchMedicalHistory(caseNo, context, serverUrl);

			log.info("FetchMedicalHistory Using CaseNO :"+caseNo + "& ServerURL"
					+ serverUrl);

			FetchPreviousPreganancyList(caseNo, context, serverUrl);

			log.info("FetchPreviousPreganancyList Using CaseNO :"+caseNo + "& ServerURL"
					+ serverUrl);

			// Investigations are stored before the CBC, HbsAg, thyroid, VDRL, HCV, urine, blood
			// group and HIV lists. Each of those looks up its parent investigation by id and fails
			// if it is missing.
			FetchInvestigationList(caseNo, context, serverUrl);

			log.info("FetchInvestigationList Using CaseNO :"+caseNo + "& ServerURL"
					+ serverUrl);

			FetchCBCTestList(caseNo, context, serverUrl);

			log.info("FetchCBCTestList Using CaseNO :"+caseNo + "& ServerURL"+ serverUrl);

			FetchHbsAGList(caseNo, context, serverUrl);

			log.info("FetchHbsAGList Using CaseNO :"+caseNo + "& ServerURL"+ serverUrl);

			FetchThyroidList(caseNo, context, serverUrl);

			log.info("FetchThyroidList Using CaseNO :"+ caseNo + "& ServerURL"+ serverUrl);

			FetchVDRLList(caseNo, context, serverUrl);

			log.info("FetchVDRLList Using CaseNO :"+caseNo + "& ServerURL"+ serverUrl);

			FetchHCVList(caseNo, context, serverUrl);

			log.info("FetchHCVList Using CaseNO :"+caseNo + "& ServerURL"+ serverUrl);

			FetchUrineTestList(caseNo, context, serverUrl);

			log.info("FetchUrineTestList Using CaseNO :"+caseNo + "& ServerURL"
					+ serverUrl);

			FetchBloodGroupTestList(caseNo, context, serverUrl);

			log.info("FetchBloodGroupTestList Using CaseNO :"+caseNo + "& ServerURL"+ serverUrl);

			FetchHIVTestList(caseNo, context, serverUrl);

			log.info("FetchHIVTestList Using CaseNO :"+caseNo + "& ServerURL"
					+ serverUrl);

			// From here the lists attach directly to the case found by this case number, so they
			// depend only on the patient step.
			FetchImmuneList(caseNo, context, serverUrl);

			log.info("FetchImmuneList Using CaseNO :"+caseNo + "& ServerURL"
					+ serverUrl);

			// The FHR step writes one file per recording to external storage besides its database
			// rows.
			FetchFHRList(caseNo, context, serverUrl);

			log.info("FetchFHRList Using CaseNO :"+caseNo + "& ServerURL"+ serverUrl);

			FetchVisitList(caseNo, context, serverUrl);

			log.info("FetchVisitList Using CaseNO :"+caseNo + "& ServerURL"+ serverUrl);

			FetchUSGDatalist(caseNo, context, serverUrl);

			log.info("FetchUSGDatalist Using CaseNO :"+caseNo + "& ServerURL"+ serverUrl);

			FetchMedicationList(caseNo, context, serverUrl);

			log.info("FetchMedicationList Using CaseNO :"+caseNo + "& ServerURL"+ serverUrl);

			FetchANCList(caseNo, context, serverUrl);

			log.info("FetchANCList Using CaseNO :"+caseNo + "& ServerURL"+ serverUrl);

			// Documents come last. Only their metadata is stored, each row linked to the case
			// named in its own element.
			FetchDocumentList(caseNo, context, serverUrl);

			log.info("FetchDocumentList Using CaseNO :"+caseNo + "& ServerURL"+ serverUrl);

			return true;

		} catch (Exception ex) {
			log.error("Error In FetchDoctorPAtientList WCF Calll : "
					+ ex.getMessage());
			return false;
		}
	}


	/**
	 * Fetches a doctor's appointments and upserts one SchedularCL per element until a "nodata"
	 * marker. Each end time is the start time plus the doctor's stored slot length. An appointment
	 * is linked to a local case when its PatientID value matches a stored case number, and left
	 * unlinked otherwise. Returns false if the reply cannot be parsed or an element lacks a
	 * required key, true otherwise.
	 */
	public boolean FetchDOCTORScheduleList(String userID,Context context,String serverUrl) {
		try {

			String url = "http://" + serverUrl +"/MobileWCFService.svc/"
					+ "GetDoctorSchedulelist/?userid=" + userID;

			HttpClient httpClient = new DefaultHttpClient();
			System.out.println("2");

			HttpGet httpGet = new HttpGet(url);
			httpGet.setHeader("Accept", "application/json");
			httpGet.setHeader("Content-type", "application/json");
			System.out.println("3");
			HttpResponse httpResponseGet = httpClient.execute(httpGet);
			System.out.println("4");
			HttpEntity resEntityGet = httpResponseGet.getEntity();
			System.out.println("5");
			log.info("RequestLink in FetchDoctorsScheduleList : " + url);


			// The slot is read from the local table by the doctor id before the reply is
			// processed. FetchDoctorData stores it through FetchTimeSlot, so that must have run
			// earlier for end times to be filled.
			TimeSlotAdapter timeSlotAdapter = new TimeSlotAdapter(context);
			timeSlotAdapter.open();
			TimeSlotCL timeSlotCL = timeSlotAdapter
					.GetDetailsbyDocID(userID);
			timeSlotAdapter.close();
			
			if (resEntityGet != null) {
 
				// Let's read the response
				String response = EntityUtils.toString(resEntityGet);
				try {
					JSONArray jObject = new JSONArray(response);

					log.info("Json Response In FetchDoctorScheduleList WCF Calll : "
							+ jObject);
					for (int i = 0; i < jObject.length(); i++) {
						JSONObject menuObject = jObject.getJSONObject(i);

						if (menuObject.getString("status").equalsIgnoreCase(
								"nodata")) {
							break;
						} else {
							
							CaseAdapter caseAdapter = new CaseAdapter(context);
							caseAdapter.open();
							// The PatientID field is looked up as a case number. InsertAppointment
							// sends the case number under that same parameter name.
							CaseCL caseCL = caseAdapter
									.GetDetailsbyCaseNo(menuObject
											.getString("PatientID"));

							caseAdapter.close();

							SchedularCL schedularCL = new SchedularCL();
							schedularCL.DoctorID = menuObject
									.getString("DocID");
							schedularCL.PatientName = menuObject
									.getString("PatientName");
							
							schedularCL.date = menuObject.getString("Date");
							schedularCL.time = menuObject.getString("Time");
							

							// HH:mm is a 24-hour clock. A slot of 30 minutes turns "09:45" into an
							// end time of "10:15", and "23:50" plus 30 wraps to "00:20" because
							// only the time part is formatted back.
							SimpleDateFormat df = new SimpleDateFormat(
									"HH:mm", java.util.Locale.getDefault());
							
							
							
							// If the time does not parse, or no slot row was found so timeSlotCL
							// is null, the error is logged and endtime stays unset. The
							// appointment is still stored.
							try {
									Date ownmodi= df.parse(schedularCL.time);
									Calendar c = Calendar.getInstance();
									c.setTime( ownmodi);
									c.add(Calendar.MINUTE, timeSlotCL._TimeSlot);  
									String endTime = df.format(c.getTime());	
									schedularCL.endtime=endTime;
									
								} catch (Exception e) {
								System.out.println(e.getMessage());
								log.error("Error InDoctorScheduleList WCF Calll : "
										+ e.getMessage());
								
							  }
							
							schedularCL.subject = menuObject
									.getString("Subject");
							// Status is read as an int, so a boolean value in the reply would
							// throw and end the whole list with false.
							schedularCL.status = menuObject.getInt("Status");
							schedularCL.PersonaTakingApp = menuObject.getString("PersonTakingApp");
							schedularCL.ContactNo = menuObject.getString("ContactNo");
							schedularCL.CreatedDate = menuObject.getString("CreateDateTime");
							schedularCL.ModifiedDate = menuObject.getString("ModifiedDateTime");
							// A new random id on every fetch. Whether repeated fetches duplicate
							// appointments depends on how InsertUpdateSchedular matches rows.
							schedularCL._SchedularID = (UUID.randomUUID()
									.toString());
							schedularCL.isUploaded=1;						

							// A null case, meaning PatientID matched no local case number, leaves
							// the appointment without a patient or case link but still stores it.
							if (caseCL != null) {
								schedularCL.setPatientListCL(caseCL
										.getPatientListCL());
								schedularCL.CaseID = caseCL._CaseID;
							} 
							

							SchedularAdapter schedularAdapter = new SchedularAdapter(
									context);							
							schedularAdapter.open();						
							schedularAdapter.InsertUpdateSchedular(schedularCL);
							schedularAdapter.close();
						}
					}

				} catch (Exception ex) {
					log.error("Error InDoctorScheduleList WCF Calll : "
							+ ex.getMessage());
					return false;
				}
			}

			return true;

		} catch (Exception ex) {
			Log.e("Error", "Error In WCF Calll : " + ex.getMessage());
			log.error("Error InDoctorScheduleList WCF Calll : " + ex.getMessage());
			return false;
		}
		
	}


	/**
	 * Fetches the appointments of one case. It looks up the local case first, takes the slot
	 * length stored for the case's doctor and upserts each appointment until "nodata", as the
	 * doctor variant does. The case must exist locally: the slot lookup dereferences it outside
	 * the inner try, and a missing case makes the method return false before anything is read.
	 */
	public boolean FetchPatientScheduleList(String caseno,Context context,String serverUrl) {
		try {

			CaseAdapter caseAdapter = new CaseAdapter(context);
			caseAdapter.open();
			CaseCL caseCL = caseAdapter
					.GetDetailsbyCaseNo(caseno);

			caseAdapter.close();

			String url = "http://" + serverUrl +"/MobileWCFService.svc/"
					+ "GetPatientSchedulelist/?caseno=" + caseno;

			HttpClient httpClient = new DefaultHttpClient();
			System.out.println("2");

			HttpGet httpGet = new HttpGet(url);
			httpGet.setHeader("Accept", "application/json");
			httpGet.setHeader("Content-type", "application/json");
			System.out.println("3");
			HttpResponse httpResponseGet = httpClient.execute(httpGet);
			System.out.println("4");
			HttpEntity resEntityGet = httpResponseGet.getEntity();
			System.out.println("5");
			log.info("RequestLink in FetchDoctorsScheduleList : " + url);

			
			// The slot is keyed by the doctor id on the patient record, so end times are filled
			// only if that doctor's slot was fetched earlier.
			TimeSlotAdapter timeSlotAdapter = new TimeSlotAdapter(context);
			timeSlotAdapter.open();
			TimeSlotCL timeSlotCL = timeSlotAdapter
					.GetDetailsbyDocID(caseCL.getPatientListCL()._DocID);
			timeSlotAdapter.close();
			
			if (resEntityGet != null) {
				// Let's read the response
				String response = EntityUtils.toString(resEntityGet);
				try {
					JSONArray jObject = new JSONArray(response);

					log.info("Json Response In FetchDoctorScheduleList WCF Calll : "
							+ jObject);
					for (int i = 0; i < jObject.length(); i++) {
						JSONObject menuObject = jObject.getJSONObject(i);

						if (menuObject.getString("status").equalsIgnoreCase(
								"nodata")) {
							break;
						} else {
							// Each appointment's own PatientID is looked up again as a case
							// number. The stored link therefore follows the reply rather than the
							// caseno argument.
							CaseAdapter caseAdapter1 = new CaseAdapter(context);
							caseAdapter1.open();
							CaseCL caseCL1 = caseAdapter1
									.GetDetailsbyCaseNo(menuObject
											.getString("PatientID"));

							caseAdapter1.close();

							SchedularCL schedularCL = new SchedularCL();
							schedularCL.DoctorID = menuObject
									.getString("DocID");
							schedularCL.PatientName = menuObject
									.getString("PatientName");
							
							schedularCL.date = menuObject.getString("Date");
							schedularCL.time = menuObject.getString("Time");
							

							SimpleDateFormat df = new SimpleDateFormat(
									"HH:mm", java.util.Locale.getDefault());
							
							
							
							try {
									Date ownmodi= df.parse(schedularCL.time);
									Calendar c = Calendar.getInstance();
									c.setTime( ownmodi);
									// Same end-time rule as the doctor list: start time plus the
									// slot length in minutes, wrapping past midnight, with endtime
									// left unset on a parse error.
									c.add(Calendar.MINUTE, timeSlotCL._TimeSlot);  
									String endTime = df.format(c.getTime());	
									schedularCL.endtime=endTime;
									
								} catch (Exception e) {
								System.out.println(e.getMessage());
								log.error("Error InDoctorScheduleList WCF Calll : "
										+ e.getMessage());
								
							  }
							
							
							
							
							schedularCL.subject = menuObject
									.getString("Subject");
							schedularCL.status = menuObject.getInt("Status");
							schedularCL.PersonaTakingApp = menuObject
									.getString("PersonTakingApp");
							schedularCL.ContactNo = menuObject
									.getString("ContactNo");
							schedularCL.CreatedDate = menuObject
									.getString("CreateDateTime");
							schedularCL.ModifiedDate = menuObject
									.getString("ModifiedDateTime");
							schedularCL._SchedularID = (UUID.randomUUID()
									.toString());
							schedularCL.isUploaded=1;

							if (caseCL1 != null) {
								schedularCL.setPatientListCL(caseCL1
										.getPatientListCL());
								schedularCL.CaseID = caseCL1._CaseID;
							} 
							

							SchedularAdapter schedularAdapter = new SchedularAdapter(
									context);							
							schedularAdapter.open();						
							schedularAdapter.InsertUpdateSchedular(schedularCL);
							schedularAdapter.close();
						}
					}

				} catch (Exception ex) {
					log.error("Error InDoctorScheduleList WCF Calll : "
							+ ex.getMessage());
					return false;
				}
			}

			return true;

		} catch (Exception ex) {
			Log.e("Error", "Error In WCF Calll : " + ex.getMessage());
			log.error("Error InDoctorScheduleList WCF Calll : " + ex.getMessage());
			return false;
		}
	}

	
	/**
	 * Fetches a case's previous pregnancies and upserts one row per element until "nodata". Each
	 * row is linked to the local case named by the element's own CaseRecordNo. A CaseRecordNo with
	 * no local case makes the dereference throw, and the method returns false after any earlier
	 * rows were stored.
	 */
	public boolean FetchPreviousPreganancyList(String caseNo,Context context,String serverUrl) {
		try {

			String url = "http://" + serverUrl +"/MobileWCFService.svc/"
					+ "GetPreviouspregency/?caseno=" + caseNo;

			HttpClient httpClient = new DefaultHttpClient();
			System.out.println("2");

			HttpGet httpGet = new HttpGet(url);
			httpGet.setHeader("Accept", "application/json");
			httpGet.setHeader("Content-type", "application/json");
			log.info("RequestLink to FetchPreviousPreganancyList :" + url);
			System.out.println("3");
			HttpResponse httpResponseGet = httpClient.execute(httpGet);
			System.out.println("4");
			HttpEntity resEntityGet = httpResponseGet.getEntity();
			System.out.println("5");
			if (resEntityGet != null) {
				// Let's read the response
				String response = EntityUtils.toString(resEntityGet);
				try {
					JSONArray jObject = new JSONArray(response);
					log.info("JsonResponse From FetchPreviousPreganancyList :"
							+ jObject);
					for (int i = 0; i < jObject.length(); i++) {
						JSONObject menuObject = jObject.getJSONObject(i);

						if (menuObject.getString("status").equalsIgnoreCase(
								"nodata")) {
							break;
						} else {
							PreviousPregnancyCL previousPregnancyCL = new PreviousPregnancyCL();
							// caseid holds the element's CaseRecordNo, which the adapter below
							// looks up as a case number.
							String caseid = menuObject
									.getString("CaseRecordNo");

							CaseAdapter caseAdapter = new CaseAdapter(context);
							caseAdapter.open();
							CaseCL caseCL = caseAdapter
									.GetDetailsbyCaseNo(caseid);

							caseAdapter.close();

							previousPregnancyCL.CaseID = caseCL._CaseID;
							previousPregnancyCL.setPatientListCL(caseCL
									.getPatientListCL());

							// Every field, age and birth weight included, is kept as text, so no
							// value here can fail a numeric parse.
							previousPregnancyCL._SrNo = menuObject
									.getString("SrNo");
							previousPregnancyCL._Age = menuObject
									.getString("Age");
							previousPregnancyCL._Sex = menuObject
									.getString("Sex");
							previousPregnancyCL._BirthWt = menuObject
									.getString("BirthWt");

							previousPregnancyCL._AWSBNND = menuObject
									.getString("AWSBNND");
							previousPregnancyCL._Labour = menuObject
									.getString("Labour");
							previousPregnancyCL._Puerperium = menuObject
									.getString("Puerperium");

							previousPregnancyCL.CreatedDate = menuObject
									.getString("CreatedDatetime");
							previousPregnancyCL.ModifiedDate = menuObject
									.getString("ModifiedDateTime");

							// A fresh random id per element per fetch, with the server's
							// timestamps kept as given.
							previousPregnancyCL._PreviousPregnancyID = (UUID
									.randomUUID().toString());
							previousPregnancyCL.isUploaded=1;							
														
				
							PreviousPregnancyAdapter previousPregnancyAdapter = new PreviousPregnancyAdapter(
									context);
							
							previousPregnancyAdapter.open();
							previousPregnancyAdapter
									.InsertUpdatePreviousPregnancy(previousPregnancyCL);
							previousPregnancyAdapter.close();

						}
					}

				} catch (Exception ex) {
					log.error("Error in FetchPreviousPreganancyList WCF Call :"
							+ ex.getMessage());
					return false;
				}
			}

			return true;
		} catch (Exception ex) {
			Log.e("Error", "Error In WCF Calll : " + ex.getMessage());
			log.error("Error in FetchPreviousPreganancyList WCF Call :"
					+ ex.getMessage());
			return false;
		}
	}

	
	/**
	 * Fetches HbsAg results for a case from the test service and upserts one row per element until
	 * "nodata". Each row is linked to the investigation stored under its investigationid and to
	 * that investigation's patient. Investigations must be stored first, as FetchAllPatientDetails
	 * does. A missing one makes the dereference throw, and the method returns false.
	 */
	public boolean FetchHbsAGList(String caseNo,Context context,String serverUrl){
		try {

			String url = "http://" + serverUrl +"/MobileTestWCFService.svc/"
					+ "GetHbsAgTestDatalist/?caseno=" + caseNo;

			HttpClient httpClient = new DefaultHttpClient();
			System.out.println("2");

			HttpGet httpGet = new HttpGet(url);
			httpGet.setHeader("Accept", "application/json");
			httpGet.setHeader("Content-type", "application/json");
			log.info("RequestLink To FetchHBSAGList WCF Call :" + url);
			System.out.println("3");
			HttpResponse httpResponseGet = httpClient.execute(httpGet);
			System.out.println("4");
			HttpEntity resEntityGet = httpResponseGet.getEntity();
			System.out.println("5");
			if (resEntityGet != null) {
				// Let's read the response
				String response = EntityUtils.toString(resEntityGet);
				try {
					JSONArray jObject = new JSONArray(response);
					for (int i = 0; i < jObject.length(); i++) {
						JSONObject menuObject = jObject.getJSONObject(i);
						// Each element is logged on its own, before the nodata check, so the
						// marker itself appears in the log too.
						log.info("JsonResponse From FetchHBSAGList WCF Call :"
								+ menuObject);
						if (menuObject.getString("status").equalsIgnoreCase(
								"nodata")) {
							break;
						} else {
							InvestigationAdapter investigationAdapter = new InvestigationAdapter(
									context);
							investigationAdapter.open();
							InvestigationCL investigationCL = investigationAdapter
									.GetDetailsbyInvestigationID(menuObject
											.getString("investigationid"));
							investigationAdapter.close();

							HbsAg hbsAgCL = new HbsAg();
							hbsAgCL.setInvestigationCL(investigationCL);
							hbsAgCL.setPatientListCL(investigationCL
									.getPatientListCL());
							// The value is discarded, but the call still requires the key to
							// exist: getString throws when CaseRecordNo is missing and the list
							// stops there.
							menuObject.getString("CaseRecordNo");
							hbsAgCL.HbsAgvalue = menuObject.getString("HbsAg");
							hbsAgCL.comments = menuObject.getString("Comment");
							hbsAgCL.CreatedDate = menuObject
									.getString("CreateDateTime");
							hbsAgCL.Modified = menuObject
									.getString("ModifiedDateTime");
							// Only the investigation link ties this row to a case. No case lookup
							// is made in this method.
							hbsAgCL.HbsAgID = (UUID.randomUUID().toString());
							hbsAgCL.isUploaded=1;	
							hbsAgCL.Filepath=menuObject.getString("Path");			
													
												
							HbsAgAdapter hbsAgAdapter = new HbsAgAdapter(context);
							
							hbsAgAdapter.open();
							hbsAgAdapter.InsertUpdateHbsAg(hbsAgCL);
							hbsAgAdapter.close();
						}
					}

				} catch (Exception ex) {
					log.error("Error in FetchHBSAGList WCF Call :"
							+ ex.getMessage());
					return false;
				}
			}

			return true;
		} catch (Exception ex) {
			Log.e("Error", "Error In WCF Calll : " + ex.getMessage());
			log.error("Error in FetchHBSAGList WCF Call :"
					+ ex.getMessage());
			return false;
		}
	}





	/**
	 * Fetches thyroid panels for a case and upserts one ThyroidCL per element until "nodata", each
	 * tied to its investigation by investigationid. The measurements arrive as strings and are
	 * parsed as floats. An empty or non-numeric value makes the method return false, leaving
	 * earlier elements stored.
	 */
	public boolean FetchThyroidList(String caseno, Context context, String ipaddress)
	{
		try 
		{	
			String requestlink="http://"+ipaddress +"/MobileTestWCFService.svc/"+"GetThyroidTestDatalist/?caseno="+caseno;
			HttpClient httpclient=new DefaultHttpClient();
			System.out.println("2");
			
			HttpGet httpget=new HttpGet(requestlink);
			httpget.setHeader("Accept", "application/json");  
			httpget.setHeader("Content-type", "application/json");
			log.info("RequestLink to FetchThyroidList WCF Call :"+requestlink);
			System.out.println("3");
			HttpResponse response = httpclient.execute(httpget);
			System.out.println("4");
			HttpEntity resEntity = response.getEntity();
			System.out.println("5");
			 if (resEntity != null) 
			 {
				 String responseStr = EntityUtils.toString(resEntity);
				try
				{           			
				JSONArray jObject=new JSONArray(responseStr);
				for (int i=0; i<jObject.length(); i++)
				{
					JSONObject json=jObject.getJSONObject(i);
					log.info("JsonResponse from FetchThyroidList WCF Call :"+json);
					if (json.getString("status").equalsIgnoreCase("nodata"))
					{
						break;
					}
					else
					{
						InvestigationAdapter invest=new InvestigationAdapter(context);
						invest.open();
						// The investigation must already be in the local table. getPatientListCL
						// is called on the result two lines down without a check.
						InvestigationCL investigation=invest.GetDetailsbyInvestigationID(json.getString("investigationid"));
						invest.close();
						ThyroidCL thyroid=new ThyroidCL();
						thyroid.setInvestigationCL(investigation);
						thyroid.setPatientListCL(investigation.getPatientListCL());
						// read but not stored
						json.getString("CaseRecordNo");
						// Float.valueOf("1.25") gives 1.25f, and Float.valueOf("") or "n/a" throws
						// NumberFormatException, which ends the list.
						thyroid.T3= Float.valueOf(json.getString("T3"));
						thyroid.T4 = Float.valueOf(json.getString("T4"));
						thyroid.TSH = Float.valueOf(json.getString("TSH"));
						thyroid.FreeT3 =Float.valueOf(json.getInt("T4"));
						thyroid.FreeT3= Float.valueOf(json.getString("FreeT3"));
						thyroid.FreeT4 = Float.valueOf(json.getString("FreeT4"));
						thyroid.Thyroglobulin =Float.valueOf(json.getString("Thyroglobulin"));
						thyroid.ThyroidAntibodies = Float.valueOf(json.getString("ThyroidAntibodies"));
						thyroid.comments=json.getString("Comments");
						thyroid.CreatedDate=json.getString("CreateDateTime");
						thyroid.Modified=json.getString("ModifiedDateTime");
						thyroid.Filepath=json.getString("Path");
						// A new random id per element per fetch, while the server's timestamps and
						// file path are stored as given.
						thyroid._ThyroidID=java.util.UUID.randomUUID().toString();
						thyroid.isUploaded=1;
						ThyroidAdapter thyroidadapter = new ThyroidAdapter(context);
						thyroidadapter.open();
						thyroidadapter.InsertUpdateThyroidCL(thyroid);;
						thyroidadapter.close();
					}
				}
				}
				catch(Exception e)
				{
					log.error("Error in FetchThyroidTest WCF Call:"+e.getMessage());
					return false;
				}
			 }
			 return true;
		} 
		catch (Exception e) 
		{
			Log.e("Error", "Error In WCF Calll : " + e.getMessage());
			log.error("Error in FetchThyroidTest WCF Call:"+e.getMessage());
			return false;
		}
	}
	
	/**
	 * Fetches VDRL results for a case and upserts one VDRLCL per element until "nodata", tied to
	 * the investigation named by investigationid. The result is stored as text, so no numeric
	 * parsing can fail here. Errors are logged and return false after any earlier elements were
	 * stored.
	 */
	public boolean FetchVDRLList(String caseno, Context context, String ipaddress)
	{
		try 
		{	
			String requestlink="http://"+ipaddress +"/MobileTestWCFService.svc/"+"GetVDRLTestDatalist/?caseno="+caseno;
			HttpClient httpclient=new DefaultHttpClient();
			System.out.println("2");
			
			HttpGet httpget=new HttpGet(requestlink);
			httpget.setHeader("Accept", "application/json");  
			httpget.setHeader("Content-type", "application/json");
			log.info("RequestLink to FetchVDRLList WCF Call:"+requestlink);
			System.out.println("3");
			HttpResponse response = httpclient.execute(httpget);
			System.out.println("4");
			HttpEntity resEntity = response.getEntity();
			System.out.println("5");
			 if (resEntity != null) 
			 {
				 String responseStr = EntityUtils.toString(resEntity);
				try
				{           			
				JSONArray jObject=new JSONArray(responseStr);
				log.info("JsonResponse from FetchVDRLList WCF Call:"+jObject);
				for (int i=0; i<jObject.length(); i++)
				{
					JSONObject json=jObject.getJSONObject(i);
					if (json.getString("status").equalsIgnoreCase("nodata"))
					{
						break;
					}
					else
					{
						InvestigationAdapter invest=new InvestigationAdapter(context);
						invest.open();
						// A missing local investigation makes the patient lookup two lines down
						// throw, which the inner catch turns into false.
						InvestigationCL investigation=invest.GetDetailsbyInvestigationID(json.getString("investigationid"));
						invest.close();
						VDRLCL vdrl=new VDRLCL();
						vdrl.setInvestigationCL(investigation);
						vdrl.setPatientListCL(investigation.getPatientListCL());
						// read but not stored
						json.getString("CaseRecordNo");
						vdrl.VDLR= json.getString("VDRL");
						vdrl.comments=json.getString("Comments");
						vdrl.Filepath=json.getString("Path");
						vdrl.CreatedDate=json.getString("CreateDateTime");
						vdrl.Modified=json.getString("ModifiedDateTime");
						vdrl.VDRLID=java.util.UUID.randomUUID().toString();
						vdrl.isUploaded=1;
						VDRLAdapter vdrladapter = new VDRLAdapter(context);
						vdrladapter.open();
						vdrladapter.InsertUpdateVDRLCL(vdrl);
						vdrladapter.close();
					}
				}
				}
				catch(Exception e)
				{
					log.error("Error in FetchVDRLList WCF Call:"+e.getMessage());
					return false;
				}
			 }
			 return true;
		} 
		catch (Exception e) 
		{
			Log.e("Error", "Error In WCF Calll : " + e.getMessage());
			log.error("Error in FetchVDRLList WCF Call:"+e.getMessage());
			return false;
		}
	}
		
	
	
	
	/**
	 * Fetches rapid HCV results for a case and upserts one HCVCL per element until "nodata", tied
	 * to the investigation named by investigationid. The inner error path returns false without
	 * writing anything to a log. The outer one writes only to the Android log.
	 */
	public boolean FetchHCVList(String caseno, Context context, String ipaddress)
	{
		try 
		{	
			String requestlink="http://"+ipaddress +"/MobileTestWCFService.svc/"+"GetHCVTestDatalist/?caseno="+caseno;
			HttpClient httpclient=new DefaultHttpClient();
			System.out.println("2");
			
			HttpGet httpget=new HttpGet(requestlink);
			httpget.setHeader("Accept", "application/json");  
			httpget.setHeader("Content-type", "application/json");
			log.info("RequestLink to FetchVDRLList WCF Call:"+requestlink);
			System.out.println("3");
			HttpResponse response = httpclient.execute(httpget);
			System.out.println("4");
			HttpEntity resEntity = response.getEntity();
			System.out.println("5");
			 if (resEntity != null) 
			 {
				 String responseStr = EntityUtils.toString(resEntity);
				try
				{           			
				JSONArray jObject=new JSONArray(responseStr);
				log.info("Json Response From FetchVDRLList WCF Call:"+jObject);
				for (int i=0; i<jObject.length(); i++)
				{
					JSONObject json=jObject.getJSONObject(i);
					if (json.getString("status").equalsIgnoreCase("nodata"))
					{
						break;
					}
					else
					{
						InvestigationAdapter invest=new InvestigationAdapter(context);
						invest.open();
						InvestigationCL investigation=invest.GetDetailsbyInvestigationID(json.getString("investigationid"));
						invest.close();
						HCVCL hcv=new HCVCL();
						hcv.setInvestigationCL(investigation);
						hcv.setPatientListCL(investigation.getPatientListCL());
						// read but not stored
						json.getString("CaseRecordNo");
						// The rapid test result is stored as text exactly as the server sends it.
						hcv.HCVTestRapid= json.getString("HCV_Test_Rapid");
						hcv.comments=json.getString("Comments");
						hcv.Filepath=json.getString("Path");
						hcv.CreatedDate=json.getString("CreateDateTime");
						hcv.Modified=json.getString("ModifiedDateTime");
						hcv.HCVID=java.util.UUID.randomUUID().toString();
						hcv.isUploaded=1;
						HCVAdapter hcvadapter = new HCVAdapter(context);
						hcvadapter.open();
						hcvadapter.InsertUpdateHCVCL(hcv);;
						hcvadapter.close();
					}
				}
				}
				catch(Exception e)
				{
					return false;
				}
			 }
			 return true;
		} 
		catch (Exception e) 
		{
			Log.e("Error", "Error In WCF Calll : " + e.getMessage());
			return false;
		}
	}
	
	
	/**
	 * Fetches urine tests for a case and upserts one UrineCL per element until "nodata". Glucose
	 * and acetone values are read as ints and their presence flags as booleans mapped to 1 or 0.
	 * The remaining measures are parsed from strings as floats. Any unparsable number or missing
	 * key returns false after earlier elements were stored.
	 */
	public boolean FetchUrineTestList(String caseno, Context context, String ipaddress)
	{
		try 
		{	
			String requestlink="http://"+ipaddress +"/MobileTestWCFService.svc/"+"GetUrineTestDatalist/?caseno="+caseno;
			HttpClient httpclient=new DefaultHttpClient();
			    System.out.println("2");
			HttpGet httpget=new HttpGet(requestlink);
			
			httpget.setHeader("Accept", "application/json");  
			httpget.setHeader("Content-type", "application/json");
			log.info("RequestLink to FetchUrineTestList"+requestlink);
			System.out.println("3");
			HttpResponse response = httpclient.execute(httpget);
			System.out.println("4");
			HttpEntity resEntity = response.getEntity();
			System.out.println("5");
			 if (resEntity != null) 
			 {
				 String responseStr = EntityUtils.toString(resEntity);
				try
				{           			
				JSONArray jObject=new JSONArray(responseStr);
				log.info("JsonResponse from FetchUrineTestList"+jObject);
				for (int i=0; i<jObject.length(); i++)
				{
					JSONObject json=jObject.getJSONObject(i);
					if (json.getString("status").equalsIgnoreCase("nodata"))
					{
						break;
					}
					else
					{
						InvestigationAdapter invest=new InvestigationAdapter(context);
						invest.open();
						InvestigationCL investigation=invest.GetDetailsbyInvestigationID(json.getString("investigationid"));
						invest.close();
						UrineCL urine=new UrineCL();
						urine.setInvestigationCL(investigation);
						urine.setPatientListCL(investigation.getPatientListCL());
						// read but not stored
						json.getString("CaseRecordNo");
						// getInt takes a JSON number or a numeric string, so 12 and "12" both give
						// 12, while "" throws.
						urine.Glucosevalue= json.getInt("GlucoseValue");
						urine.isGlucose=(byte) (json.getBoolean("IsGlucosePresent")?1:0);
						urine.IsAcetonePresent=(byte) (json.getBoolean("IsAcetonePresent")?1:0);
						urine.AcetoneValue= json.getInt("AcetoneValue");
						urine.Color= json.getString("Color");
						// Float.valueOf accepts forms such as "1.015" or "7", but not an empty
						// string, so every one of these keys needs a numeric value.
						urine.SpecificGravity= Float.valueOf(json.getString("SpecificGravity"));
						urine.PH= Float.valueOf(json.getString("PH"));
						urine.Na= Float.valueOf(json.getString("NA"));
						urine.K= Float.valueOf(json.getString("K"));
						urine.Protien= Float.valueOf(json.getString("Protein"));
						urine.Osmolality= Float.valueOf(json.getString("Osmolality"));
						urine.comments=json.getString("Comments");
						urine.CreatedDate=json.getString("CreateDateTime");
						urine.Modified=json.getString("ModifiedDateTime");
						urine.Filepath=json.getString("Path");
						urine._UrineID=java.util.UUID.randomUUID().toString();
						urine.isUploaded=1;
						UrineAdapter urineadapter = new UrineAdapter(context);
						urineadapter.open();
						urineadapter.InsertUpdateUrineCL(urine);
						urineadapter.close();
					}
				}
				}
				catch(Exception e)
				{
					log.error("Error in FetchUrineTestList"+e.getMessage());
					return false;
				}
			 }
			 return true;
		} 
		catch (Exception e) 
		{
			Log.e("Error", "Error In WCF Calll : " + e.getMessage());
			log.error("Error in FetchUrineTestList"+e.getMessage());
			return false;
		}
	}
		
	/**
	 * Fetches complete blood counts for a case and upserts one CBCCL per element until "nodata",
	 * each tied to its investigation. All fifteen measures are parsed from strings as floats, so a
	 * single blank value ends the method with false. Elements already stored remain.
	 */
	public boolean FetchCBCTestList(String caseno, Context context, String ipaddress)
	{
		try 
		{	
			String requestlink="http://"+ipaddress +"/MobileTestWCFService.svc/"+"GetCBCTestDatalist/?caseno="+caseno;
			HttpClient httpclient=new DefaultHttpClient();
			System.out.println("2");
			
			HttpGet httpget=new HttpGet(requestlink);
			httpget.setHeader("Accept", "application/json");  
			httpget.setHeader("Content-type", "application/json");
			log.info("RequestLink to FetchCBCTestList "+requestlink);
			System.out.println("3");
			HttpResponse response = httpclient.execute(httpget);
			System.out.println("4");
			HttpEntity resEntity = response.getEntity();
			System.out.println("5");
			 if (resEntity != null) 
			 {
				 String responseStr = EntityUtils.toString(resEntity);
				try
				{           			
				JSONArray jObject=new JSONArray(responseStr);
				log.info("Response from FetchCBCTestList "+jObject);
				for (int i=0; i<jObject.length(); i++)
				{
					JSONObject json=jObject.getJSONObject(i);
					if (json.getString("status").equalsIgnoreCase("nodata"))
					{
						break;
					}
					else
					{
						InvestigationAdapter invest=new InvestigationAdapter(context);
						invest.open();
						InvestigationCL investigation=invest.GetDetailsbyInvestigationID(json.getString("investigationid"));
						invest.close();
						CBCCL cbc = new CBCCL();
						cbc.setInvestigationCL(investigation);
						cbc.setPatientListCL(investigation.getPatientListCL());
						// read but not stored
						json.getString("CaseRecordNo");
						// Key names here, including their spelling and case, have to match the
						// server's names exactly. getString throws on any difference.
						cbc.Hemoglobin= Float.valueOf(json.getString("Hemoglobin"));
						cbc.Hematocrit = Float.valueOf(json.getString("Hematocrit"));
						cbc.RBCcount =Float.valueOf(json.getString("RBCcount"));
						cbc.WBCcount= Float.valueOf(json.getString("WBCcount"));
						cbc.Neutrophils=Float.valueOf(json.getString("Neutrophils"));
						cbc.Lymphoctye =Float.valueOf(json.getString("Lymphoctye"));
						cbc.Monocytes= Float.valueOf(json.getString("Monocytes"));
						cbc.Eosinophil=Float.valueOf(json.getString("Eosinophils"));
						cbc.Basophils =Float.valueOf(json.getString("Basophils"));
						cbc.PlateletsCount= Float.valueOf(json.getString("PlateletCount"));
						cbc.MeanCorpusularVolume= Float.valueOf(json.getString("MeanCorpusularVolume"));
						cbc.MeanCorpuscularHemoglobin= Float.valueOf(json.getString("MeanCorpuscularHemoglobin"));
						cbc.MeanCorpuscularHemoglobinConcenlialion= Float.valueOf(json.getString("MeanCorpuscularHemoglobinConcenlialion"));
						cbc.RedCellDistributionWidth= Float.valueOf(json.getString("RedCellDistributionWidth"));
						cbc.ESR = Float.valueOf(json.getString("ESR"));
						cbc.comments=json.getString("Comments");
						cbc.CreatedDate=json.getString("CreateDateTime");
						cbc.Modified=json.getString("ModifiedDateTime");
						cbc.Filepath=json.getString("Path");
						// A new random id per element, with the server timestamps and file path
						// copied unchanged.
						cbc._CBCID=java.util.UUID.randomUUID().toString();
						cbc.isUploaded=1;
						CBCCLAdapter cbcadapter = new CBCCLAdapter(context);
						cbcadapter.open();
						cbcadapter.InsertUpdateCBCDetails(cbc);
						cbcadapter.close();
					}
				}
				}
				catch(Exception e)
				{
					log.error("Error in FetchCBCTestList WCF Call "+e.getMessage());
					return false;
				}
			 }
			 return true;
		} 
		catch (Exception e) 
		{
			Log.e("Error", "Error In WCF Calll : " + e.getMessage());
			log.error("Error in FetchCBCTestList WCF Call "+e.getMessage());
			return false;
		}
	}
	
	
	



	
	/**
	 * Fetches antenatal check records for a case and upserts one ANCDetailsCL per element until
	 * "nodata". Each is linked to the ANM stored locally under anmid and to the local case named
	 * by its CaseRecordNo. Symptom flags map from booleans to 1 or 0 and the visit date is taken
	 * from CreateDateTime. Returns true on success. Any error, inner or outer, returns false.
	 */
	public boolean FetchANCList(String Caseno, Context con,String ipaddress) {
		try {
			String requestLink = "http://" + ipaddress
					+ "/MobileWCFService.svc/" + "GetANClist/?caseno="
					+ Caseno;
			HttpClient httpClient = new DefaultHttpClient();
			System.out.println("2");
			HttpGet httpGet = new HttpGet(requestLink);
			httpGet.setHeader("Accept", "application/json");
			httpGet.setHeader("Content-type", "application/json");
			log.info("RequestLink to FetchANCList WCF Call "+requestLink);
			System.out.println("3");

			HttpResponse httpResponseGet = httpClient.execute(httpGet);
			System.out.println("4");
			HttpEntity resEntityGet = httpResponseGet.getEntity();
			System.out.println("5");
			if (resEntityGet != null) {
				String response = EntityUtils.toString(resEntityGet);
				// Errors while processing the response go to the file logger only
				try {
					org.json.JSONArray jsonarray = new JSONArray(response);
					
					log.info("Response from FetchANCList WCF Call "+jsonarray);
					
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject json_response = jsonarray.getJSONObject(i);
						if(json_response.getString("status").equalsIgnoreCase("nodata")){
							break;
						}
						else{
							ANMAdapter anmadapter = new ANMAdapter(con);
							anmadapter.open();
							// The ANM comes from the local table by the element's anmid, not from
							// the server. It is attached exactly as the lookup returns it.
							ANMCL anm = anmadapter.GetDetailsbyANMID(json_response.getString("anmid"));
							anmadapter.close();
							
							ANCDetailsCL anccl = new ANCDetailsCL();
							anccl.setANMCL(anm);
							// The hospital id is taken from the element itself, not from the
							// patient or the ANM.
							anccl._HosId = json_response.getString("hosid");
							String casenumber = json_response.getString("CaseRecordNo");
							CaseAdapter caseadapter = new CaseAdapter(con);
							caseadapter.open();
							CaseCL cl = caseadapter.GetDetailsbyCaseNo(casenumber);
							caseadapter.close();
							// A CaseRecordNo with no local case makes this dereference throw,
							// ending the list with false.
							anccl.CaseID = cl._CaseID;
							anccl.setPatientListCL(cl.getPatientListCL());
							anccl._hbdata = json_response.getString("HB");
							anccl._temperaturedata = json_response.getString("Temperature");
							anccl._urinealbumindata = json_response.getString("Urinealbumin");
							anccl._headachedata = (byte) (json_response.getBoolean("HeadAche") ? 1 : 0);
							anccl._dyspneadata = (byte) (json_response.getBoolean("Dyspnea") ? 1 : 0);
							anccl._swellinginlegsdata = (byte) (json_response.getBoolean("Swellinginlegs") ? 1 : 0);
							anccl._vomitingdata = (byte) (json_response.getBoolean("Vomiting") ? 1 : 0);
							anccl._urineburningdata = (byte) (json_response.getBoolean("Urineburning") ? 1 : 0);
							anccl._vaginaldischargedata = (byte) (json_response.getBoolean("VaginalDischarge") ? 1 : 0);
							anccl._bleedingdata = (byte) (json_response.getBoolean("Bleeding") ? 1 : 0);
							anccl._fetalmovementdata = (byte) (json_response.getBoolean("Fetalmovement") ? 1 : 0);
							anccl._pallordata = (byte) (json_response.getBoolean("Pallor") ? 1 : 0);
							anccl._icterusdata = (byte) (json_response.getBoolean("Icterus") ? 1 : 0);
							anccl._feverdata = (byte) (json_response.getBoolean("Fever") ? 1 : 0);
							anccl._feverwithchillsdata = (byte) (json_response.getBoolean("FeverWchills") ? 1:0);
							anccl._colddata = (byte) (json_response.getBoolean("Cold") ? 1 :0);
							anccl._coughdata = (byte) (json_response.getBoolean("Cough") ? 1 : 0);
							anccl._diarhhoeadata = (byte) (json_response.getBoolean("Diarhhoea") ? 1 : 0);
							anccl._days = json_response.getString("Days");
							anccl._Pulse = json_response.getString("Pulse");
		
							// parser reads the full "MM/dd/yyyy HH:mm:ss" text and parser1 writes
							// back only its "MM/dd/yyyy" part. A CreateDateTime in any other
							// layout throws ParseException and stops the list.
							SimpleDateFormat parser = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
							SimpleDateFormat parser1=new SimpleDateFormat("MM/dd/yyyy");
							anccl._date = parser1.format(parser.parse(json_response.getString("CreateDateTime")));
							// The full creation text is still kept alongside the date-only _date
							// derived from it.
							anccl.CreatedDate = json_response.getString("CreateDateTime");
							anccl.ModifiedDate = json_response.getString("ModifiedDateTime");
							anccl.ANCID = UUID.randomUUID().toString();
							anccl.isUploaded = 1;
							ANCDetailsAdapter ancadapter  = new ANCDetailsAdapter(con);
							ancadapter.open();
							ancadapter.InsertUpdateANCDetails(anccl);
							ancadapter.close();
							
						}
					}
				} catch (Exception e) {
					log.error("Error in FetchANCList WCF Call "+e.getMessage());
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			Log.e("Error", "Error In WCF Calll : " + e.getMessage());
			log.error("Error in FetchANCList WCF Call "+e.getMessage());
		}
		return false;
	}
	
	
	/**
	 * Fetches blood group results for a case and upserts one BloodGroupCL per element until
	 * "nodata", each tied to its investigation and that investigation's patient. Errors are
	 * written to the file log at info level rather than error level. Any error returns false after
	 * earlier elements were stored.
	 */
	public boolean FetchBloodGroupTestList(String Caseno,Context con,String ipaddress){
		try {
			String requestLink = "http://" + ipaddress
					+ "/MobileTestWCFService.svc/" + "GetBloodGroupTestDatalist/?caseno="
					+ Caseno;
			HttpClient httpClient = new DefaultHttpClient();
			System.out.println("2");
			HttpGet httpGet = new HttpGet(requestLink);
			httpGet.setHeader("Accept", "application/json");
			httpGet.setHeader("Content-type", "application/json");
			 log.info("Requestlink to FetchBloodGroupTestList "+requestLink);
			System.out.println("3");

			HttpResponse httpResponseGet = httpClient.execute(httpGet);
			System.out.println("4");
			HttpEntity resEntityGet = httpResponseGet.getEntity();
			System.out.println("5");
			if (resEntityGet != null) {
				String response = EntityUtils.toString(resEntityGet);
				try {
					org.json.JSONArray jsonarray = new JSONArray(response);
					 log.info("Json Response From FetchBloodGroupTestList "+jsonarray);
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject json_response = jsonarray.getJSONObject(i);
						if(json_response.getString("status").equalsIgnoreCase("nodata"))
						{
							break;
						}
						else{
							InvestigationAdapter investadapter = new InvestigationAdapter(con);
							investadapter.open();
							InvestigationCL investigation = investadapter.GetDetailsbyInvestigationID(
									json_response.getString("investigationid"));
							investadapter.close();
							
							BloodGroupCL bloodgroup = new BloodGroupCL();
							bloodgroup.setInvestigationCL(investigation);
							bloodgroup.setPatientListCL(investigation.getPatientListCL());
							// The value is discarded, but getString still throws if CaseRecordNo
							// is missing, so the key must be present.
							json_response.getString("CaseRecordNo");
							bloodgroup.BloodGroup = json_response.getString("BloodGroup");
							bloodgroup.comments = json_response.getString("Comments");
							bloodgroup.CreatedDate = json_response.getString("CreateDateTime");
							bloodgroup.Modified = json_response.getString("ModifiedDateTime");
							bloodgroup.Filepath = json_response.getString("Path");
							bloodgroup.BloodGroupID = UUID.randomUUID().toString();
							
							bloodgroup.isUploaded = 1;
						
							BloodGroupAdapter  bloodgroupadapter = new BloodGroupAdapter(con);
							bloodgroupadapter.open();
							bloodgroupadapter.InsertUpdateBloodGroupDetails(bloodgroup);
							bloodgroupadapter.close();
						}
					}
				} catch (Exception e) {
					log.info("Error in to FetchBloodGroupTestList WCF "+e.getMessage());
					return false;
				}
			}

			return true;
		} catch (Exception e) {
			Log.e("Error", "Error In WCF Calll : " + e.getMessage());
			log.info("Error in to FetchBloodGroupTestList WCF "+e.getMessage());
		}
		return false;
	}
	
	/**
	 * Fetches a case's investigations and upserts one InvestigationCL per element until "nodata".
	 * Each is linked to the local case named by its own CaseRecordNo. The server's InvestigationId
	 * is kept so the per-test lists can find each investigation. Errors return false, leaving
	 * earlier elements stored.
	 */
	public boolean FetchInvestigationList(String Caseno, Context con,String ipaddress) {
		try {
			String requestLink = "http://" + ipaddress
					+ "/MobileTestWCFService.svc/" + "GetInvestigationDatalist/?caseno="
					+ Caseno;
			HttpClient httpClient = new DefaultHttpClient();
			System.out.println("2");
			HttpGet httpGet = new HttpGet(requestLink);
			httpGet.setHeader("Accept", "application/json");
			httpGet.setHeader("Content-type", "application/json");
			log.info("Request Link to FetchInvestigationList : "+requestLink);
			System.out.println("3");

			HttpResponse httpResponseGet = httpClient.execute(httpGet);
			System.out.println("4");
			HttpEntity resEntityGet = httpResponseGet.getEntity();
			System.out.println("5");
			if (resEntityGet != null) {
				String response = EntityUtils.toString(resEntityGet);
				try {
					org.json.JSONArray jsonarray = new JSONArray(response);
					log.info("Json Response from FetchInvestigationList : "+jsonarray);
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject json_response = jsonarray.getJSONObject(i);
						if(json_response.getString("status").equalsIgnoreCase("nodata")){
							break;
						}
						else{
							InvestigationCL cl = new InvestigationCL();
							// The id comes from the server instead of a fresh UUID, because the
							// test results refer to their investigation by this value.
							cl._InvestigationID = json_response.getString("InvestigationId");
							String casenumber = json_response.getString("CaseRecordNo");
							CaseAdapter caseadapter = new CaseAdapter(con);
							caseadapter.open();
							CaseCL casecl = caseadapter.GetDetailsbyCaseNo(casenumber);
							caseadapter.close();
							cl.CaseID = casecl._CaseID;
							cl.setPatientListCL(casecl.getPatientListCL());
							cl._InvestigationDate = json_response.getString("InvestidationDate");
							// Integer.valueOf("2") gives 2. "2.0" or "" throws
							// NumberFormatException and ends the list.
							cl._InvestigationType = Integer.valueOf(json_response.getString("Invest_Type"));
							cl.CreatedDate = json_response.getString("CreateDateTime");
							cl.Modified = json_response.getString("ModifiedDateTime");
							cl.isUploaded = 1;
							InvestigationAdapter investadapter = new InvestigationAdapter(con);
							investadapter.open();
							investadapter.InsertUpdateInvestigation(cl);
							investadapter.close();
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
					log.error("Error in FetchInvestigationList : "+e.getMessage());
					return false;
				}
			}

			return true;
		} catch (Exception e) {
			Log.e("Error", "Error In WCF Calll : " + e.getMessage());
			log.error("Error in FetchInvestigationList : "+e.getMessage());
		}
		return false;
	}
	
	/**
	 * Fetches rapid HIV results for a case and upserts one HIVCL per element until "nodata". Each
	 * is tied to the investigation named by investigationid and to that investigation's patient.
	 * Any error returns false. Elements stored before it remain.
	 */
	public boolean FetchHIVTestList(String Caseno, Context con,String ipaddress){
		try {
			String requestLink = "http://" + ipaddress
					+ "/MobileTestWCFService.svc/" + "GetHIVTestDatalist/?caseno="
					+ Caseno;
			HttpClient httpClient = new DefaultHttpClient();
			System.out.println("2");
			HttpGet httpGet = new HttpGet(requestLink);
			httpGet.setHeader("Accept", "application/json");
			httpGet.setHeader("Content-type", "application/json");
			log.info("RequestLink to FetchHIVTestList : "+requestLink);
			System.out.println("3");

			HttpResponse httpResponseGet = httpClient.execute(httpGet);
			System.out.println("4");
			HttpEntity resEntityGet = httpResponseGet.getEntity();
			System.out.println("5");
			if (resEntityGet != null) {
				String response = EntityUtils.toString(resEntityGet);
				try {
					org.json.JSONArray jsonarray = new JSONArray(response);
					log.info("JsonResponse from FetchHIVTestList : "+jsonarray);
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject json_response = jsonarray.getJSONObject(i);
						if(json_response.getString("status").equalsIgnoreCase("nodata"))
						{
							break;
						}
						else{
							InvestigationAdapter investadapter = new InvestigationAdapter(con);
							investadapter.open();
							InvestigationCL investigation = investadapter.GetDetailsbyInvestigationID(
									json_response.getString("investigationid"));
							investadapter.close();
							
							HIVCL hivcl = new HIVCL();
							hivcl.setInvestigationCL(investigation);
							hivcl.setPatientListCL(investigation.getPatientListCL());
							// Read only to require the key: a missing CaseRecordNo throws and
							// stops the list.
							json_response.getString("CaseRecordNo");
							hivcl.HIVTestRapid = json_response.getString("HIV_Test_Rapid");
							hivcl.comments = json_response.getString("Comments");
							hivcl.CreatedDate = json_response.getString("CreateDateTime");
							hivcl.Modified = json_response.getString("ModifiedDateTime");
							hivcl.HIVID = UUID.randomUUID().toString();
							hivcl.Filepath = json_response.getString("Path");
							hivcl.isUploaded = 1;
						
							HIVAdapter  hivadapter = new HIVAdapter(con);
							hivadapter.open();
							hivadapter.InsertUpdateHIVCL(hivcl);
							hivadapter.close();
						}
					}
				} catch (Exception e) {
					log.error("Error in FetchHIVTestList : "+e.getMessage());
					return false;
				}
			}

			return true;
		} catch (Exception e) {
			Log.e("Error", "Error In WCF Calll : " + e.getMessage());
			log.error("Error in FetchHIVTestList : "+e.getMessage());
		}
		return false;
	}
	
	/**
	 * Fetches the slot settings for the id sent as userid and upserts one TimeSlotCL stored under
	 * DocId. The row gets status 1, a fresh id and a maximum appointment count worked out from
	 * start time, end time and slot length. Returns false on a "Failed" status or any error, and
	 * true otherwise, including a reply without a body.
	 */
	public boolean FetchTimeSlot(String Userid, String DocId, Context con,String ipaddress){
		try {
			String requestLink = "http://" + ipaddress
					+ "/MobileWCFService.svc/" + "GetDoctorTimeslot/?userid="+Userid;
			HttpClient httpClient = new DefaultHttpClient();
			System.out.println("2");
			HttpGet httpGet = new HttpGet(requestLink);
			httpGet.setHeader("Accept", "application/json");
			httpGet.setHeader("Content-type", "application/json");
			log.info("RequestLink to FetchTimeSlot : "+requestLink);
			System.out.println("3");

			HttpResponse httpResponseGet = httpClient.execute(httpGet);
			System.out.println("4");
			HttpEntity resEntityGet = httpResponseGet.getEntity();
			System.out.println("5");
			if (resEntityGet != null) {
				String response = EntityUtils.toString(resEntityGet);
				JSONObject json_response = new JSONObject(response);
				log.info("Json Response from FetchTimeSlot : "+json_response);
				
				// This endpoint answers with one JSON object, and only the exact status "Failed"
				// is treated as an error.
				if("Failed".equals(json_response.getString("status"))){
					return false;
				}
					TimeSlotCL timeslot = new TimeSlotCL();
					// The storage key is the DocId argument, not a value from the reply, so
					// callers decide which doctor or ANM the slot belongs to.
					timeslot._DocId = DocId;
					timeslot.Date = json_response.getString("Date");
					// TimeSlot is the slot length that the schedule fetches add to each start time
					// as minutes.
					timeslot._TimeSlot = json_response.getInt("TimeSlot");
					timeslot.CreatedDate = json_response.getString("CreatedDate");
					timeslot.Modified = json_response.getString("ModifiedDate");
					timeslot.TimeSlotID = UUID.randomUUID().toString();
					timeslot.isUploaded = 1;
					timeslot.StartTime = json_response.getString("StartTime");
					timeslot.EndTime = json_response.getString("EndTime");
					// All three inputs are set before this call. GetMaximumAppointments derives
					// the count from them, so moving it above the reads would pass empty values.
					timeslot.MaximumAppointments = Utility.GetMaximumAppointments(timeslot.StartTime, timeslot.EndTime, timeslot._TimeSlot);
					timeslot.Status = 1;
					TimeSlotAdapter timeslotadapter = new TimeSlotAdapter(con);
					timeslotadapter.open();
					timeslotadapter.InsertUpdateTimeSlot(timeslot);
					timeslotadapter.close();
					
					
				
			}

			return true;
		} catch (Exception e) {
			Log.e("Error", "Error In WCF Calll : " + e.getMessage());
			log.error("Error in FetchTimeSlot : "+e.getMessage());
		}
		return false;
	}
	

	/**
	 * Fetches ultrasound records for a case and upserts one UsgCL per element until "nodata". Each
	 * is linked to the local case found by the caseno argument. Gestational weeks and days are
	 * parsed only when non-empty, so blank values leave those fields as the model sets them.
	 * Returns false on any error after storing earlier elements.
	 */
	public boolean FetchUSGDatalist(String Caseno, Context c,
			String GlobalIPAddress) {
		try {
			// get HTTP response
			String WebSerivceUrl = "http://" + GlobalIPAddress
					+ "/MobileTestWCFService.svc/" + "GetUSGDatalist/?caseno="
					+ Caseno;
			HttpClient httpclient = new DefaultHttpClient();
			System.out.println("2");
			// Prepare a request object

			HttpGet httpget = new HttpGet(WebSerivceUrl);
			httpget.setHeader("Accept", "application/json");
			httpget.setHeader("Content-type", "application/json");
			log.info("Request to  FetchUSGDatalist : " + WebSerivceUrl);
			// Execute the request
			System.out.println("3");
			HttpResponse response;
			response = httpclient.execute(httpget);
			System.out.println("4");
			// Get hold of the response entity
			HttpEntity entity = response.getEntity();
			System.out.println("5");
			// If the response does not enclose an entity, there is no need
			// to worry about connection release
			if (entity != null) {
				// A Simple JSON Response Read
				String result = EntityUtils.toString(entity);
				try {
					JSONArray jObject = new JSONArray(result);
					log.info("JsonResponse from FetchUSGDatalist : " + jObject);

					for (int i = 0; i < jObject.length(); i++) {
						JSONObject json_response = jObject.getJSONObject(i);
						String status = json_response.getString("status");
						// The test is written the other way round from the other lists, with the
						// same effect: a "nodata" element reaches the else branch and stops the
						// loop.
						if (!status.equalsIgnoreCase("nodata")) {
							UsgCL usg = new UsgCL();
							CaseAdapter caseAdapter = new CaseAdapter(c);
							caseAdapter.open();
							// The lookup uses the caseno argument for every element, so all rows
							// attach to that case whatever the element holds.
							CaseCL cl = caseAdapter.GetDetailsbyCaseNo(Caseno);
							caseAdapter.close();

							usg.USGDate = json_response.getString("USGDate");

							usg.USG_type = json_response.getString("USG_type");

							usg.setPatientListCL(cl.getPatientListCL());

							usg.CaseID = cl._CaseID;

							String weeks = json_response
									.getString("Gestationalageweek");
							// An empty string skips the parse. "12" gives 12, while "12.5" or a
							// single space throws NumberFormatException.
							if (!weeks.isEmpty()) {
								usg.Gestationalageweek = Integer.valueOf(weeks);
							}

							String Day = json_response
									.getString("Gestationalageday");
							if (!Day.isEmpty()) {
								usg.Gestationalageday = Integer.valueOf(Day);
							}

							usg.EDD = json_response.getString("EDD");

							usg.comments = json_response.getString("Remarks");

							usg.CreatedDate = json_response.getString("CreateDateTime");
							
							usg.Modified = json_response.getString("ModifiedDateTime");
							
							usg.Documentpath = json_response.getString("Path");

							usg.USGID = UUID.randomUUID().toString();

							usg.isUploaded = 1;

							USGAdapter ad = new USGAdapter(c);

							ad.open();
							ad.InsertUpdateUsgCL(usg);
							ad.close();

						} else
							break;
					}

				} catch (Exception e) {
					log.error("Error in  FetchUSGDatalist : "
							+ e.getMessage());

					return false;

				}

			}
			return true;
		} catch (Exception e) {
			Log.e("Error", "Error In WCF Calll : " + e.getMessage());
			log.error("Error in  FetchUSGDatalist : "
					+ e.getMessage());
			return false;
		}
	}

	/**
	 * Fetches immunisations for a case and upserts one Immunization per element until "nodata",
	 * linked to the local case found by the caseno argument. The name field is set to an empty
	 * string for every row. Returns false on any error after storing earlier elements.
	 */
	public boolean FetchImmuneList(String Caseno, Context c,
			String GlobalIPAddress) {
		try {
			// get HTTP response
			String WebSerivceUrl = "http://" + GlobalIPAddress
					+ "/MobileWCFService.svc/" + "GetImmunilist/?caseno="
					+ Caseno;
			HttpClient httpclient = new DefaultHttpClient();
			System.out.println("2");
			// Prepare a request object

			HttpGet httpget = new HttpGet(WebSerivceUrl);
			httpget.setHeader("Accept", "application/json");
			httpget.setHeader("Content-type", "application/json");

			log.info("RequestLink to FetchImmuneList : " + WebSerivceUrl);
			// Execute the request
			System.out.println("3");
			HttpResponse response;
			response = httpclient.execute(httpget);
			System.out.println("4");
			// Get hold of the response entity
			HttpEntity entity = response.getEntity();
			System.out.println("5");
			// If the response does not enclose an entity, there is no need
			// to worry about connection release
			if (entity != null) {
				// A Simple JSON Response Read
				String result = EntityUtils.toString(entity);
				try {
					JSONArray jObject = new JSONArray(result);
					log.info("Json Response from FetchImmuneList : "
							+ jObject);

					for (int i = 0; i < jObject.length(); i++) {
						JSONObject json_response = jObject.getJSONObject(i);
						String status = json_response.getString("status");
						if (!status.equalsIgnoreCase("nodata")) {
							Immunization immuninotification = new Immunization();
							CaseAdapter caseAdapter = new CaseAdapter(c);
							caseAdapter.open();
							CaseCL cl = caseAdapter.GetDetailsbyCaseNo(Caseno);
							caseAdapter.close();

							immuninotification.CaseID = cl._CaseID;
							immuninotification.setPatientListCL(cl.getPatientListCL());
							// Type, injection date, advice and other details are stored as text,
							// so only a missing key can fail an element.
							immuninotification._Type = json_response.getString("Immun_type");
							immuninotification._Name = "";
							immuninotification._Injectiondate = json_response.getString("Injecteddate");
							immuninotification._MedicationAdvice = json_response.getString("MedicationAdv");
							immuninotification._OtherDetails = json_response.getString("Other");
							immuninotification.CreatedDate = json_response.getString("CreateDateTime");
							immuninotification.Modified = json_response.getString("ModifiedDateTime");
							immuninotification._ImmunizationID = UUID.randomUUID().toString();
							immuninotification.isUploaded = 1;
							ImmunizationAdapter ad = new ImmunizationAdapter(c);
							ad.open();
							ad.InsertUpdateImmunization(immuninotification);
							ad.close();

						} else
							break;
					}

				} catch (Exception e) {
					log.error("Json Response from FetchImmuneList : "
							+ e.getMessage());

					return false;

				}

			}
			return true;
		} catch (Exception e) {
			Log.e("Error", "Error In WCF Calll : " + e.getMessage());
			log.error("Json Response from FetchImmuneList : "
					+ e.getMessage());
			return false;
		}

	}

	/**
	 * Fetches visits for a case and upserts one VisitsCL per element until "nodata", linked to the
	 * local case found by caseno. The visit Date is parsed as a full timestamp and stored
	 * date-only. The other measures are kept as text.
	 */
	public boolean FetchVisitList(String Caseno, Context c,
			String GlobalIPAddress) {
		try {
			// get HTTP response
			String WebSerivceUrl = "http://" + GlobalIPAddress
					+ "/MobileWCFService.svc/" + "GetVisitlist/?caseno="
					+ Caseno;
			HttpClient httpclient = new DefaultHttpClient();
			System.out.println("2");
			// Prepare a request object

			HttpGet httpget = new HttpGet(WebSerivceUrl);
			httpget.setHeader("Accept", "application/json");
			httpget.setHeader("Content-type", "application/json");
			log.info("RequestLink to FetchVisitList : " + WebSerivceUrl);
			// Execute the request
			System.out.println("3");
			HttpResponse response;
			response = httpclient.execute(httpget);
			System.out.println("4");
			// Get hold of the response entity
			HttpEntity entity = response.getEntity();
			System.out.println("5");
			// If the response does not enclose an entity, there is no need
			// to worry about connection release
			if (entity != null) {
				// A Simple JSON Response Read
				String result = EntityUtils.toString(entity);
				try {
					JSONArray jObject = new JSONArray(result);

					for (int i = 0; i < jObject.length(); i++) {
						log.info("JsonResponse From  FetchVisitList : "
								+ jObject);

						JSONObject json_response = jObject.getJSONObject(i);
						String status = json_response.getString("status");
						if (!status.equalsIgnoreCase("nodata")) {
							VisitsCL Uservisit = new VisitsCL();
							CaseAdapter caseAdapter = new CaseAdapter(c);
							caseAdapter.open();
							CaseCL cl = caseAdapter.GetDetailsbyCaseNo(Caseno);
							caseAdapter.close();

							Uservisit.CaseID = cl._CaseID;
							Uservisit.setPatientListCL(cl.getPatientListCL());
							// sdf3 parses "MM/dd/yyyy HH:mm:ss" and sdf4 writes only the date part
							// back. A Date value in any other layout throws ParseException and
							// returns false. New formatters are made for each element.
							final SimpleDateFormat sdf3 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
							final SimpleDateFormat sdf4 = new SimpleDateFormat("MM/dd/yyyy");
							
							java.util.Date date = sdf3.parse(json_response.getString("Date"));
							Uservisit._Date = sdf4.format(date);
							Uservisit._Weight = json_response.getString("Weight");
							Uservisit._BPSystolic = json_response.getString("BPSystolic");
							Uservisit._BPDiastolic = json_response.getString("BPDiastolic");
							Uservisit._UricAcid = json_response.getString("Uricacid");
							Uservisit._Cholestrol = json_response.getString("Cholesterol");
							Uservisit._HB = json_response.getString("HB");
							Uservisit._Edema = json_response.getString("Edema");
							Uservisit._ByDates = json_response.getString("ByDates");
							Uservisit._Clinically = json_response.getString("Clinically");
							Uservisit._ByUsg = json_response.getString("ByUsg");
							Uservisit._Presentation = json_response.getString("Presentation");
							Uservisit._FHS = json_response.getString("FHS");
							Uservisit._Remarks = json_response.getString("Remarks");
							Uservisit._Glucose = json_response.getString("glucose");
							Uservisit.CreatedDate = json_response.getString("CreateDateTime");
							Uservisit.Modified = json_response.getString("ModifiedDateTime");
							// Each visit gets a new random id on every fetch, with the server's
							// timestamps kept.
							Uservisit._VisitID = UUID.randomUUID().toString();
							Uservisit.isUploaded = 1;
							VisitsAdapter ad = new VisitsAdapter(c);
							ad.open();
							ad.InsertUpdateVisits(Uservisit);
							ad.close();

						} else
							break;
					}

				} catch (Exception e) {
					log.error("Error in to FetchVisitList : "
							+ e.getMessage());

					return false;

				}

			}
			return true;
		} catch (Exception e) {
			Log.e("Error", "Error In WCF Calll : " + e.getMessage());
			log.error("Error in to FetchVisitList : " + e.getMessage());

			return false;
		}
	}

	/**
	 * Fetches medications for a case and upserts one MedicationCL per element until "nodata". Drug
	 * name, dose and notes are stored as text against the local case found by caseno. Returns
	 * false on any error after storing earlier elements.
	 */
	public boolean FetchMedicationList(String Caseno, Context c,
			String GlobalIPAddress) {
		try {
			// get HTTP response
			String WebSerivceUrl = "http://" + GlobalIPAddress
					+ "/MobileWCFService.svc/"
					+ "GetMedicationlist/?caseno=" + Caseno;
			HttpClient httpclient = new DefaultHttpClient();
			System.out.println("2");
			// Prepare a request object

			HttpGet httpget = new HttpGet(WebSerivceUrl);
			httpget.setHeader("Accept", "application/json");
			httpget.setHeader("Content-type", "application/json");
			log.info("RequestLink to FetchMedicationList : "
					+ WebSerivceUrl);
			// Execute the request
			System.out.println("3");
			HttpResponse response;
			response = httpclient.execute(httpget);
			System.out.println("4");
			// Get hold of the response entity
			HttpEntity entity = response.getEntity();
			System.out.println("5");
			// If the response does not enclose an entity, there is no need
			// to worry about connection release
			if (entity != null) {
				// A Simple JSON Response Read
				String result = EntityUtils.toString(entity);
				try {
					JSONArray jObject = new JSONArray(result);
					log.info("Json Response from FetchMedicationList : "
							+ jObject);

					for (int i = 0; i < jObject.length(); i++) {
						JSONObject json_response = jObject.getJSONObject(i);
						String status = json_response.getString("status");
						if (!status.equalsIgnoreCase("nodata")) {
							MedicationCL med = new MedicationCL();
							CaseAdapter caseAdapter = new CaseAdapter(c);
							caseAdapter.open();
							CaseCL cl = caseAdapter.GetDetailsbyCaseNo(Caseno);
							caseAdapter.close();

							med.CaseID = cl._CaseID;
							med.setPatientListCL(cl.getPatientListCL());
							med._Name = json_response.getString("DrugName");
							med._Dose = json_response.getString("Dose");
							med._Notes = json_response.getString("Notes");
							med.CreatedDate = json_response.getString("CreateDateTime");
							med.Modified = json_response.getString("ModifiedDateTime");
							med._MedicationID = UUID.randomUUID().toString();
							med.isUploaded = 1;
							MedicationAdapter ad = new MedicationAdapter(c);
							ad.open();
							ad.InsertUpdateMedication(med);
							ad.close();

						} else
							break;
					}

				} catch (Exception e) {
					log.error("Error in to FetchMedicationList : "
							+ e.getMessage());

					return false;

				}

			}
			return true;
		} catch (Exception e) {
			Log.e("Error", "Error In WCF Calll : " + e.getMessage());
			log.error("Error in to FetchMedicationList : " + e.getMessage());

			return false;
		}
	}

	/**
	 * Fetches fetal heart rate recordings for a case. For each element until "nodata" it decodes
	 * the FHRFile Base64 text and writes the bytes to a .txt file under a CoddleOnline folder on
	 * external storage, named from the record's creation time. It then upserts an FHRGraphCL
	 * holding that file path. Errors return false after any earlier files and rows were written.
	 */
	public boolean FetchFHRList(String Caseno, Context c,
			String GlobalIPAddress) {
		try {
			// get HTTP response
			String WebSerivceUrl = "http://" + GlobalIPAddress
					+ "/MobileWCFService.svc/" + "GetFHRlist/?caseno="
					+ Caseno;
			HttpClient httpclient = new DefaultHttpClient();
			System.out.println("2");
			// Prepare a request object

			HttpGet httpget = new HttpGet(WebSerivceUrl);
			httpget.setHeader("Accept", "application/json");
			httpget.setHeader("Content-type", "application/json");

			log.info("RequestLink to FetchFHRList : " + WebSerivceUrl);

			// Execute the request
			System.out.println("3");
			HttpResponse response;
			response = httpclient.execute(httpget);
			System.out.println("4");
			// Get hold of the response entity
			HttpEntity entity = response.getEntity();
			System.out.println("5");
			// If the response does not enclose an entity, there is no need
			// to worry about connection release
			if (entity != null) {
				// A Simple JSON Response Read
				String result = EntityUtils.toString(entity);
				try {
					JSONArray jObject = new JSONArray(result);

					log.info("Response from FetchFHRList : " + jObject);

					for (int i = 0; i < jObject.length(); i++) {
						JSONObject json_response = jObject.getJSONObject(i);
						String status = json_response.getString("status");
						if (!status.equalsIgnoreCase("nodata")) {
							FHRGraphCL fhr = new FHRGraphCL();
							CaseAdapter caseAdapter = new CaseAdapter(c);
							caseAdapter.open();
							CaseCL cl = caseAdapter.GetDetailsbyCaseNo(Caseno);
							caseAdapter.close();

							fhr.CaseID = cl._CaseID;
							fhr.setPatientListCL(cl.getPatientListCL());
							fhr._CreatedDate = json_response.getString("CreateDateTime");
							// The folder lies under the external storage root. The device must
							// have that storage available and the app allowed to write there, or
							// the file step throws and the list stops.
							String spath = Environment
									.getExternalStorageDirectory()
									+ File.separator
									+ "CoddleOnline";

							Calendar c1 = Calendar.getInstance();
							System.out.println("Current time => "
									+ c1.getTime());
							// The creation text is converted by Utility.GetLocaleDate before
							// naming, so the file name follows the converted time rather than the
							// raw server text.
							c1.setTime(Utility.GetLocaleDate(fhr._CreatedDate));
							// %te gives the day without padding, %tm the two-digit month and %tY
							// the four-digit year. %tH, %tM and %tS give two-digit hour, minute
							// and second. For example day 5 at 14:07:09 gives "5", then month and
							// year, then "140709".
							String formattedDate = String.format(
									"%te%tm%tY%tH%tM%tS", c1, c1, c1, c1, c1,
									c1);
							String filename = formattedDate;
							FileIO fio = new FileIO();
							fio.SetFilename(spath + File.separator + filename
									+ ".txt");
							fio.OpenFile();

							// The app's own Base64 helper decodes this field, while the patient
							// image in FetchPatientData uses the platform decoder.
							fio.writeToFile(elletix.coddleonline.utility.Base64
									.decode(json_response.getString("FHRFile")));
							fio.CloseFile();

							// The stored path repeats the one written above, so InsertFHRDetails
							// can later read the same file back for upload.
							fhr._FileName = spath + File.separator + filename
									+ ".txt";
							fhr.FHRID = UUID.randomUUID().toString();
							fhr.isUploaded = 1;
							FHRGraphAdapter ad = new FHRGraphAdapter(c);
							ad.open();
							ad.InsertUpdateFHRGraph(fhr);
							ad.close();

						} else
							break;
					}

				} catch (Exception e) {
					log.error("Error in to FetchFHRList : " + e.getMessage());

					return false;

				}

			}
			return true;
		} catch (Exception e) {
			log.error("Error in to FetchFHRList : " + e.getMessage());
			Log.e("Error", "Error In WCF Call : " + e.getMessage());
			return false;
		}

	}

/**
 * Calls to the mobile web service that fetch intrapartum, notes, pitocin and
 * cervical lists, patient details, and patient and doctor images.
 */

    public ArrayList<IntrapartumpatientdetailCL> FetchIntrapartumList(String userid, Context context, String appvalue) {

		// Returns the intrapartum patients for a user id as a list built from the reply array,
		// storing nothing. The list stays null when the array is empty, the body is missing or
		// anything fails. An array whose first element is "nodata" yields an empty list instead.
		ArrayList<IntrapartumpatientdetailCL> intrapartumpatientdetailCLs = null;
		try {
			String RequestLink = "http://" + appvalue + "/MobileWCFService.svc/GetIntraPatientlist/?userid=" + userid;
			HttpClient httpClient = new DefaultHttpClient();
            System.out.println("2");
			HttpGet post = new HttpGet(RequestLink);
			post.setHeader("Accept", "application/json");
			post.setHeader("Content-type", "application/json");
			log.info("RequestLink to FetchIntrapartumList : " + RequestLink);
            System.out.println("3");
			HttpResponse resPost = httpClient.execute(post);
            System.out.println("4");
			HttpEntity resEntityGet = resPost.getEntity();
            System.out.println("5");
			if (resEntityGet != null) {
				String response = EntityUtils.toString(resEntityGet);
				try {
					JSONArray jObject = new JSONArray(response);
					log.info("Response from FetchIntrapartumList : " + jObject);
					// Allocating only for a non-empty array is what makes an empty reply come back
					// as null rather than an empty list.
					if (jObject.length() > 0)
						intrapartumpatientdetailCLs = new ArrayList<IntrapartumpatientdetailCL>();
					for (int i = 0; i < jObject.length(); i++) {
						IntrapartumpatientdetailCL cl = new IntrapartumpatientdetailCL();
						JSONObject obj = jObject.getJSONObject(i);
						if (obj.getString("status").equalsIgnoreCase("nodata"))
							break;

						cl.patientName = obj.getString("PatientName");

						cl._Age = obj.getString("Age");
						cl._Address = obj.getString("Address");
						cl._Phone = obj.getString("Phone");
						cl._CaseRecordNo = obj.getString("CaseRecordNo");
						cl._Patient_Type = obj.getString("Patient_Type");
						cl._DoctorID = obj.getString("DoctorID");
						cl._HospitalID = obj.getString("HospitalID");
						cl._uid = obj.getString("uid");
						cl._Isdischarge = obj.getString("Isdischarge");
						cl._discharge = obj.getString("discharge");
						// Gravida, Para and cervicaldilation are read as ints. A numeric string
						// works, while a blank one throws and the whole call returns null.
						cl._Gravida = obj.getInt("Gravida");
						cl._Para = obj.getInt("Para");
						cl._cervicaldilation = obj.getInt("cervicaldilation");
						cl._PatientLocation = obj.getString("Patientlocation");
						cl._bedno = obj.getString("bedno");

						intrapartumpatientdetailCLs.add(cl);
					}
				} catch (Exception e) {
					log.error("Error in to FetchIntrapartumList : " + e.getMessage());
					return null;
				}

			}
			return intrapartumpatientdetailCLs;
		} catch (Exception e) {
			log.error("Error in to FetchIntrapartumList : " + e.getMessage());
			return null;
		}
	}

	/**
	 * Fetches one intrapartum patient by case number and returns it, storing nothing. It returns
	 * null when status is "Failed", the reply has no body or any error occurs.
	 */
	public IntrapartumpatientdetailCL FetchIntrapatientDetails(String caseno, Context context, String appvalue) {
		IntrapartumpatientdetailCL cl = null;
		try {
			String RequestLink = "http://" + appvalue + "/MobileWCFService.svc/GetIntraPatientDetails/?caseno=" + caseno;
			HttpClient httpClient = new DefaultHttpClient();
			System.out.println("2");
			HttpGet post = new HttpGet(RequestLink);
			post.setHeader("Accept", "application/json");
			post.setHeader("Content-type", "application/json");
			log.info("RequestLink to FetchIntrapartumList : " + RequestLink);
			System.out.println("3");
			HttpResponse resPost = httpClient.execute(post);
			System.out.println("4");
			HttpEntity resEntityGet = resPost.getEntity();
			System.out.println("5");
			if (resEntityGet != null) {
				String response = EntityUtils.toString(resEntityGet);

				JSONObject jObject = new JSONObject(response);

				log.info("Response from FetchPatientData :" + jObject);
				// Any status other than the exact text "Failed" is read as success, and the fields
				// are then required.
				if (!"Failed".equals(jObject.getString("status"))) {
					cl = new IntrapartumpatientdetailCL();

					cl.patientName = jObject.getString("PatientName");
					cl._Age = jObject.getString("Age");
					cl._Address = jObject.getString("Address");
					cl._Phone = jObject.getString("Phone");
					cl._CaseRecordNo = jObject.getString("CaseRecordNo");
					cl._Patient_Type = jObject.getString("Patient_Type");
					cl._DoctorID = jObject.getString("DoctorID");
					cl._HospitalID = jObject.getString("HospitalID");
					cl._uid = jObject.getString("uid");
					cl._Isdischarge = jObject.getString("Isdischarge");
					cl._discharge = jObject.getString("discharge");
					cl._Gravida = jObject.getInt("Gravida");
					cl._Para = jObject.getInt("Para");
					cl._cervicaldilation = jObject.getInt("cervicaldilation");
					cl._PatientLocation = jObject.getString("Patientlocation");
					cl._bedno = jObject.getString("bedno");

				}
			}
		} catch (Exception e) {
			log.error("Error in to FetchIntrapartum List : " + e.getMessage());
			return null;
		}

		return cl;
	}

	/**
	 * Fetches a case's patient image and writes it onto the local patient row through UpdateImage.
	 * Returns false on a "Failed" status or any error, and true otherwise, including a reply with
	 * no body. The local case must exist so its patient id can be found.
	 */
	public boolean FetchPatientImageData(String caseNo, Context context, String appvalue) {
		try {
			String RequestLink = "http://" + appvalue + "/MobileWCFService.svc/GetPatientImageDetails/?caseno=" + caseNo;
			HttpClient httpClient = new DefaultHttpClient();
			System.out.println("2");
			HttpGet post = new HttpGet(RequestLink);
			post.setHeader("Accept", "application/json");
			post.setHeader("Content-type", "application/json");
			log.info("RequestLink to FetchIntrapartumList : " + RequestLink);
			System.out.println("3");
			HttpResponse resPost = httpClient.execute(post);
			System.out.println("4");
			HttpEntity resEntityGet = resPost.getEntity();
			System.out.println("5");
			if (resEntityGet != null) {
				String response = EntityUtils.toString(resEntityGet);

				JSONObject jObject = new JSONObject(response);

				log.info("Response from FetchDoctorImageData :" + jObject);
				if ("Failed".equals(jObject.getString("status"))) {
					return false;
				}else {
                    String image = jObject.getString("Image_Content");

                    CaseAdapter caseAdapter = new CaseAdapter(context);
                    caseAdapter.open();
                    CaseCL cl = caseAdapter.GetDetailsbyCaseNo(caseNo);
                    caseAdapter.close();

                    PatientDetailsAdapter patientDetailsAdapter = new PatientDetailsAdapter(context);
                    patientDetailsAdapter.open();
                    // The app's own Base64 helper decodes the image before it is written to the
                    // row of the case's patient.
                    patientDetailsAdapter.UpdateImage(elletix.coddleonline.utility.Base64.decode(image), cl
                            .getPatientListCL().patientID, 1);

                    patientDetailsAdapter.close();
                }
			}
		} catch (Exception e) {
			log.error("Error in to FetchDoctorImageData : " + e.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * Fetches a doctor's image by user id and writes it onto the local doctor row named by the
	 * DocID in the reply, not by the argument. Same return rules as the patient image fetch.
	 */
	public boolean FetchDoctorImageData(String userid, Context context, String appvalue) {
		try {
			String RequestLink = "http://" + appvalue + "/MobileWCFService.svc/GetDoctorImageDetails/?userid=" + userid;
			HttpClient httpClient = new DefaultHttpClient();
			System.out.println("2");
			HttpGet post = new HttpGet(RequestLink);
			post.setHeader("Accept", "application/json");
			post.setHeader("Content-type", "application/json");
			log.info("RequestLink to FetchIntrapartumList : " + RequestLink);
			System.out.println("3");
			HttpResponse resPost = httpClient.execute(post);
			System.out.println("4");
			HttpEntity resEntityGet = resPost.getEntity();
			System.out.println("5");
			if (resEntityGet != null) {
				String response = EntityUtils.toString(resEntityGet);

				JSONObject jObject = new JSONObject(response);

				log.info("Response from FetchDoctorImageData :" + jObject);
				if ("Failed".equals(jObject.getString("status"))) {
					return false;
				}else {
					String docid = jObject.getString("DocID");
					String image = jObject.getString("Image_Content");

                    DoctorAdapter doctorAdapter = new DoctorAdapter(context);
                    doctorAdapter.open();

                    doctorAdapter.UpdateImage(elletix.coddleonline.utility.Base64.decode(image), docid, 1);

                    doctorAdapter.close();
                }
			}
		} catch (Exception e) {
			log.error("Error in to FetchDoctorImageData : " + e.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * Returns the raw reply text listing a doctor's free slots for the selected date, leaving
	 * parsing to the caller. It returns an empty string on any error or when the reply has no
	 * body. nohour is sent as 0 in every request.
	 */
	public String FetchAvailableDoctorTimeSlot(String DocId, String selecteddt, String currentdt, Context context, String appvalue) {
		String response = "";
		try {
			String RequestLink = "http://" + appvalue + "/MobileWCFService.svc/GetAvailableDoctorTimeSlot/?docid=" + DocId
					+ "&selecteddt=" + selecteddt + "&currentdt=" + currentdt + "&nohour=0";
			// Spaces in the date arguments become %20. Every other character is sent as given.
			RequestLink = RequestLink.replaceAll(" ", "%20");
			HttpClient httpClient = new DefaultHttpClient();
			System.out.println("2");
			HttpGet post = new HttpGet(RequestLink);
			post.setHeader("Accept", "application/json");
			post.setHeader("Content-type", "application/json");
			log.info("RequestLink to FetchAvailableDoctorTimeSlot : " + RequestLink);
			System.out.println("3");
			HttpResponse resPost = httpClient.execute(post);
			System.out.println("4");
			HttpEntity resEntityGet = resPost.getEntity();
			System.out.println("5");
			if (resEntityGet != null) {
				response = EntityUtils.toString(resEntityGet);
			}
		} catch (Exception e) {
			log.error("Error in to FetchIntrapartumList : " + e.getMessage());
			return "";
		}
		return response;
	}

	/**
	 * Returns a case's notes built from the reply array, storing nothing. It returns null for an
	 * empty array, a missing body or any error, and an empty list when the first element is
	 * "nodata".
	 */
	public ArrayList<NotesDetailsCL> FetchNotesList(String caseno, Context context, String appvalue) {

		ArrayList<NotesDetailsCL> notesdetailCLs = null;
		try {
			String RequestLink = "http://" + appvalue + "/MobileWCFService.svc/GetNoteslist/?caseno=" + caseno;
			HttpClient httpClient = new DefaultHttpClient();
			System.out.println("2");
			HttpGet post = new HttpGet(RequestLink);
			post.setHeader("Accept", "application/json");
			post.setHeader("Content-type", "application/json");
			log.info("Request link to FetchNotesList: " + RequestLink);
			System.out.println("3");
			HttpResponse resPost = httpClient.execute(post);
			System.out.println("4");
			HttpEntity resEntityGet = resPost.getEntity();
			System.out.println("5");
			if (resEntityGet != null) {
				String response = EntityUtils.toString(resEntityGet);
				try {
					JSONArray jObject = new JSONArray(response);
					log.info("JsonResponse link to FetchNotesList: " + jObject);
					// The list exists only when the array has elements, which is what separates a
					// null result from an empty one.
					if (jObject.length() > 0)
						notesdetailCLs = new ArrayList<NotesDetailsCL>();
					for (int i = 0; i < jObject.length(); i++) {
						NotesDetailsCL cl = new NotesDetailsCL();
						JSONObject obj = jObject.getJSONObject(i);
						if (obj.getString("status").equalsIgnoreCase("nodata"))
							break;

						cl._CASE_NO = obj.getString("CaseNo");
						cl._RECORDED_DATE_TIME = obj.getString("Recorderdttime");
						cl._NOTES = obj.getString("Notes");

						notesdetailCLs.add(cl);
					}
				} catch (Exception e) {
					log.error("Error in to FetchNotesList : " + e.getMessage());
					return null;
				}

			}
			return notesdetailCLs;
		} catch (Exception e) {
			log.error("Error in to FetchNotesList : " + e.getMessage());
			return null;
		}
	}

	/**
	 * Returns a case's pitocin notes from the reply array, storing nothing. It follows the same
	 * rules as the notes list: null for an empty array, a missing body or an error, and an empty
	 * list for a leading "nodata".
	 */
	public ArrayList<PitocinNotesDetailsCL> FetchPitocinList(String caseno, Context context, String appvalue) {

		ArrayList<PitocinNotesDetailsCL> pitocinnotesdetailCLs = null;
		try {
			String RequestLink = "http://" + appvalue + "/MobileWCFService.svc/GetPitocineNoteslist/?caseno=" + caseno;
			HttpClient httpClient = new DefaultHttpClient();
			System.out.println("2");
			HttpGet post = new HttpGet(RequestLink);
			post.setHeader("Accept", "application/json");
			post.setHeader("Content-type", "application/json");
			log.info("Request link to FetchPitocinList: " + RequestLink);
			System.out.println("3");
			HttpResponse resPost = httpClient.execute(post);
			System.out.println("4");
			HttpEntity resEntityGet = resPost.getEntity();
			System.out.println("5");
			if (resEntityGet != null) {
				String response = EntityUtils.toString(resEntityGet);
				try {
					JSONArray jObject = new JSONArray(response);
					log.info("JsonResponse from FetchPitocinList: " + jObject);
					if (jObject.length() > 0)
						pitocinnotesdetailCLs = new ArrayList<PitocinNotesDetailsCL>();
					for (int i = 0; i < jObject.length(); i++) {
						PitocinNotesDetailsCL cl = new PitocinNotesDetailsCL();
						JSONObject obj = jObject.getJSONObject(i);
						if (obj.getString("status").equalsIgnoreCase("nodata"))
							break;

						cl._casenumber = obj.getString("CaseNo");
						cl._RECORDED_DATE_TIME = obj.getString("Recorderdttime");
						cl._PITOCINNOTES = obj.getString("PitocinNotes");

						pitocinnotesdetailCLs.add(cl);
					}
				} catch (Exception e) {
					log.error("Error in FetchPitocinList: " + e.getMessage());
					return null;
				}

			}
			return pitocinnotesdetailCLs;
		} catch (Exception e) {
			log.error("Error in FetchPitocinList: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Returns a case's cervical examination entries from the reply array, storing nothing. It
	 * returns null for an empty array, a missing body or an error, and an empty list for a leading
	 * "nodata". Dilation is kept as text.
	 */
	public ArrayList<CervicalDetailsCL> FetchCervicalList(String caseno, Context context, String appvalue) {

		ArrayList<CervicalDetailsCL> cervicalDetailsCLs = null;
		try {
			String RequestLink = "http://" + appvalue + "/MobileWCFService.svc/GetCervicalExamlist/?caseno=" + caseno;
			HttpClient httpClient = new DefaultHttpClient();
			System.out.println("2");
			HttpGet post = new HttpGet(RequestLink);
			post.setHeader("Accept", "application/json");
			post.setHeader("Content-type", "application/json");
			log.info("RequestLink to FetchCervicalList: " + RequestLink);
			System.out.println("3");
			HttpResponse resPost = httpClient.execute(post);
			System.out.println("4");
			HttpEntity resEntityGet = resPost.getEntity();
			System.out.println("5");
			if (resEntityGet != null) {
				String response = EntityUtils.toString(resEntityGet);
				try {
					JSONArray jObject = new JSONArray(response);
					log.info("JsonResponse from FetchCervicalList: " + jObject);
					if (jObject.length() > 0)
						cervicalDetailsCLs = new ArrayList<CervicalDetailsCL>();
					for (int i = 0; i < jObject.length(); i++) {
						CervicalDetailsCL cl = new CervicalDetailsCL();
						JSONObject obj = jObject.getJSONObject(i);
						if (obj.getString("status").equalsIgnoreCase("nodata"))
							break;

						cl._CaseNo = obj.getString("CaseNo");
						cl._RECORDED_DATE_TIME = obj.getString("Recorderdttime");
						cl._CERVICALDILATION = obj.getString("Cervicaldilation");

						cervicalDetailsCLs.add(cl);
					}
				} catch (Exception e) {
					log.error("Error in FetchCervicalList: " + e.getMessage());
					return null;
				}
			}
			return cervicalDetailsCLs;
		} catch (Exception e) {
			log.error("Error in FetchCervicalList: " + e.getMessage());
			return null;
		}
	}





	/**
	 * Percent-encodes any value's string form as UTF-8 and turns the encoder's plus signs into
	 * %20. "a b+c" becomes "a%20b%2Bc", because a literal plus was already %2B. A null value
	 * becomes the text "null".
	 */
	private static String enc(Object value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
	}

	/**
	 * Returns a case's vital readings from the reply array without storing them. It returns null
	 * when the array is empty or anything fails, and an empty list when the first element is
	 * "nodata". Temperature is parsed from text as a float, so a blank value makes the whole call
	 * return null.
	 */
	public ArrayList<VitalDetailsCL> FetchVitalList(String caseno, Context p_context,String serverip) {
		try {
			VitalDetailsCL _VitalDetailsCL;
			ArrayList<VitalDetailsCL> vitalList = null;

			DefaultHttpClient httpClient = new DefaultHttpClient();
			String link = "http://" + serverip
							+ "/MobileWCFService.svc/GetVitallist/?caseno="
							+ enc(caseno);
			System.out.println("2");
			HttpGet httpGet = new HttpGet(link);
			httpGet.setHeader("Accept", "application/json");
			httpGet.setHeader("Content-type", "application/json");

			log.info("RequestLink to FetchVitalList: " + link);
			System.out.println("3");
			HttpResponse resp = httpClient.execute(httpGet);
			System.out.println("4");

			HttpEntity entity = resp.getEntity();
			System.out.println("5");

			if (entity != null) {

				String jsonRep = EntityUtils.toString(entity);
				JSONArray resultObj = new JSONArray(jsonRep);

				log.info("JsonResponse from FetchVitalList: " + resultObj);

				int i;

				if (resultObj.length() > 0)
					vitalList = new ArrayList<VitalDetailsCL>();

				for (i = 0; i < resultObj.length(); i++) {

					_VitalDetailsCL = new VitalDetailsCL();

					JSONObject menuObject = resultObj.getJSONObject(i);

					if (menuObject.getString("status").equalsIgnoreCase("nodata"))
						break;

					_VitalDetailsCL._CaseNo = menuObject.getString("CaseNo");
					_VitalDetailsCL._RECORDED_DATE_TIME = menuObject.getString("Recorderdttime");
					_VitalDetailsCL._BPSys = menuObject.getString("bpsys");
					_VitalDetailsCL._BPDia = menuObject.getString("bpdia");
					_VitalDetailsCL._TEMPERATURE = Float.valueOf(menuObject.getString("temperature"));

					vitalList.add(_VitalDetailsCL);

				}
			}

			return vitalList;
		} catch (Exception e) {

			log.error("Error in FetchVitalList: "+ e.getMessage());

		}
		return null;

	}

	/**
	 * Returns recorded samples for a case, each with its ecgdata decoded from Base64 by the app's
	 * helper, storing nothing. A "nodata" element sets the list back to null. Elements added
	 * before the marker are therefore discarded, and a result with no records is null, as is any
	 * error.
	 */
	public ArrayList<RecordDetailsCL> FetchRecordList(String caseno,
			Context p_context,String serverip) {
		try {
			RecordDetailsCL _RecordDetailsCL;
			ArrayList<RecordDetailsCL> recordList = null;

			DefaultHttpClient httpClient = new DefaultHttpClient();
			String link = "http://" + serverip
							+ "/MobileWCFService.svc/GetRecordlist/?caseno="
							+ enc(caseno);
			System.out.println("2");
			HttpGet httpGet = new HttpGet(link);
			httpGet.setHeader("Accept", "application/json");
			httpGet.setHeader("Content-type", "application/json");

			log.info("RequestLink to FetchRecordList " + link);

			System.out.println("3");
			HttpResponse resp = httpClient.execute(httpGet);
			System.out.println("4");

			HttpEntity entity = resp.getEntity();
			System.out.println("5");

			if (entity != null) {

				String jsonRep = EntityUtils.toString(entity);
				JSONArray resultObj = new JSONArray(jsonRep);

				log.info("JsonResponse from FetchRecordList " + resultObj);

				int i;

				if (resultObj.length() > 0)
					recordList = new ArrayList<RecordDetailsCL>();

				for (i = 0; i < resultObj.length(); i++) {

					_RecordDetailsCL = new RecordDetailsCL();

					JSONObject menuObject = resultObj.getJSONObject(i);

					if (menuObject.getString("status").equalsIgnoreCase(
							"nodata")) {
						// Resetting to null drops any elements already added, unlike the vitals
						// list, which keeps them.
						recordList = null;
						break;
					}

					_RecordDetailsCL._CaseNo = menuObject.getString("CaseNo");
					_RecordDetailsCL._RECORDED_DATE_TIME = menuObject
							.getString("Recorderdttime");
					_RecordDetailsCL._FHR1 = menuObject.getInt("FHR1");
					_RecordDetailsCL._FHR2 = menuObject.getInt("FHR2");
					_RecordDetailsCL._UA = menuObject.getInt("UA");
					_RecordDetailsCL._ID = menuObject.getInt("Recordid");

					_RecordDetailsCL.recorddata = elletix.coddleonline.utility.Base64
							.decode(menuObject.getString("ecgdata"));

					recordList.add(_RecordDetailsCL);

				}
			}

			return recordList;
		} catch (Exception e) {
			log.error("Error in FetchRecordList " + e.getMessage());
		}
		return null;

	}


	/**
	 * Same as FetchRecordList with recordid also sent to the server. Each element additionally
	 * carries mark and token. Results are null for an empty array, a "nodata" marker or any error.
	 */
	public ArrayList<RecordDetailsCL> FetchLatestRecordList(String caseno,int recordid,
			Context p_context,String serverip) {
		try {
			RecordDetailsCL _RecordDetailsCL;
			ArrayList<RecordDetailsCL> recordList = null;

			DefaultHttpClient httpClient = new DefaultHttpClient();
			String link = "http://" + serverip
							+ "/MobileWCFService.svc/GetLatestRecordlist/?caseno="
							+ enc(caseno) +"&recordid=" + recordid ;

			// enc already turned spaces in the case number into %20, so this only affects spaces
			// elsewhere, such as in the server address.
			link = link.replaceAll(" ", "%20");

			System.out.println("2");
			HttpGet httpGet = new HttpGet(link);
			httpGet.setHeader("Accept", "application/json");
			httpGet.setHeader("Content-type", "application/json");

			log.info("RequestLink to FetchRecordList " + link);

			System.out.println("3");
			HttpResponse resp = httpClient.execute(httpGet);
			System.out.println("4");

			HttpEntity entity = resp.getEntity();
			System.out.println("5");

			if (entity != null) {

				String jsonRep = EntityUtils.toString(entity);
				JSONArray resultObj = new JSONArray(jsonRep);

				log.info("JsonResponse from FetchRecordList " + resultObj);

				int i;

				if (resultObj.length() > 0)
					recordList = new ArrayList<RecordDetailsCL>();

				for (i = 0; i < resultObj.length(); i++) {

					_RecordDetailsCL = new RecordDetailsCL();

					JSONObject menuObject = resultObj.getJSONObject(i);

					if (menuObject.getString("status").equalsIgnoreCase(
							"nodata")) {
						recordList = null;
						break;
					}

					_RecordDetailsCL._CaseNo = menuObject.getString("CaseNo");
					_RecordDetailsCL._RECORDED_DATE_TIME = menuObject
							.getString("Recorderdttime");
					_RecordDetailsCL._FHR1 = menuObject.getInt("FHR1");
					_RecordDetailsCL._FHR2 = menuObject.getInt("FHR2");
					_RecordDetailsCL._UA = menuObject.getInt("UA");
					_RecordDetailsCL.mark = menuObject.getInt("mark");
					_RecordDetailsCL.token = menuObject.getString("token");
					_RecordDetailsCL._ID = menuObject.getInt("Recordid");

					_RecordDetailsCL.recorddata = elletix.coddleonline.utility.Base64
							.decode(menuObject.getString("ecgdata"));

					recordList.add(_RecordDetailsCL);

				}
			}

			return recordList;
		} catch (Exception e) {
			log.error("Error in FetchRecordList " + e.getMessage());
		}
		return null;

	}



	/**
	 * Uploads one antenatal check as encoded query parameters and returns true only when the reply
	 * contains "sucess" in any letter case. The case number is looked up from the record's case
	 * id. An ANM login sends its ANM id and names the logged-in user as creator and modifier. Any
	 * other role sends "null" as anmid and the patient id in both places.
	 */
	public boolean InsertANCDetails(ANCDetailsCL _ANCDetailsCL, Context p_Context) {
		settingsManager = new SettingsManager(p_Context);
		String serverip = SettingsManager.serverurl;
		String link = null;

		try {
			CaseAdapter _caseAdapter = new CaseAdapter(p_Context);
			_caseAdapter.open();
			// A case id with no local case makes _CaseNo throw below, which ends in the catch and
			// returns false.
			CaseCL _CaseCL = _caseAdapter
					.GetDetailsbyCaseID(_ANCDetailsCL.CaseID);
			_caseAdapter.close();

			// Every value goes through enc, so the byte flags are sent as their decimal text, 1 or
			// 0.
			if (UserRoleCL.Role == Roles.ANM) {

				link = "http://" + serverip
						+ "/MobileSetWCFService.svc/InsertANCDetails/?anmid="
						+ enc(_ANCDetailsCL.getANMCL().ANMID) + "&hosid="
								+ enc(_ANCDetailsCL.getPatientListCL()._HosId)
						+ "&CaseRecordNo="
						+ enc(_CaseCL._CaseNo)
						+ "&PatientID="
						+ enc(_ANCDetailsCL.getPatientListCL().patientID)
						+ "&HB="
						+ enc(_ANCDetailsCL._hbdata)
						+ "&Temperature="
						+ enc(_ANCDetailsCL._temperaturedata)
						+ "&Urinealbumin="
						+ enc(_ANCDetailsCL._urinealbumindata)
						+ "&HeadAche="
						+ enc(_ANCDetailsCL._headachedata)
						+ "&Dyspnea="
						+ enc(_ANCDetailsCL._dyspneadata)
						+ "&Swellinginlegs="
						+ enc(_ANCDetailsCL._swellinginlegsdata)
						+ "&Vomiting="
						+ enc(_ANCDetailsCL._vomitingdata)
						+ "&Urineburning="
						+ enc(_ANCDetailsCL._urineburningdata)
						+ "&VaginalDischarge="
						+ enc(_ANCDetailsCL._vaginaldischargedata)
						+ "&Bleeding="
						+ enc(_ANCDetailsCL._bleedingdata)
						+ "&Fetalmovement="
						+ enc(_ANCDetailsCL._fetalmovementdata)
						+ "&Pallor="
						+ enc(_ANCDetailsCL._pallordata)
						+ "&Icterus="
						+ enc(_ANCDetailsCL._icterusdata)
						+ "&Fever="
						+ enc(_ANCDetailsCL._feverdata)
						+ "&FeverWchills="
						+ enc(_ANCDetailsCL._feverwithchillsdata)
						+ "&Days="
						+ enc(_ANCDetailsCL._days)
						+ "&Cold="
						+ enc(_ANCDetailsCL._colddata)
						+ "&Cough="
						+ enc(_ANCDetailsCL._coughdata)
						+ "&Diarhhoea="
						+ enc(_ANCDetailsCL._diarhhoeadata)
						+ "&Pulse="
						+ enc(_ANCDetailsCL._Pulse)
						+ "&CreateDateTime="
						+ enc(_ANCDetailsCL.CreatedDate)
						+ "&ModifiedDateTime="
						+ enc(_ANCDetailsCL.ModifiedDate)
						+ "&CreatedBY="
						+ enc(UserRoleCL.UserID)
						+ "&ModifiedBy=" + enc(UserRoleCL.UserID);

				log.info("RequestLink to InsertANCDetails: " + link);

			} else {

				link = "http://" + serverip
						+ "/MobileSetWCFService.svc/InsertANCDetails/?anmid=null&hosid="
						+ enc(_ANCDetailsCL.getPatientListCL()._HosId) + "&CaseRecordNo="
						+ enc(_CaseCL._CaseNo) + "&PatientID="
						+ enc(_ANCDetailsCL.getPatientListCL().patientID)
						+ "&HB="
						+ enc(_ANCDetailsCL._hbdata) + "&Temperature="
						+ enc(_ANCDetailsCL._temperaturedata) + "&Urinealbumin="
						+ enc(_ANCDetailsCL._urinealbumindata) + "&HeadAche="
						+ enc(_ANCDetailsCL._headachedata) + "&Dyspnea="
						+ enc(_ANCDetailsCL._dyspneadata) + "&Swellinginlegs="
						+ enc(_ANCDetailsCL._swellinginlegsdata) + "&Vomiting="
						+ enc(_ANCDetailsCL._vomitingdata) + "&Urineburning="
						+ enc(_ANCDetailsCL._urineburningdata) + "&VaginalDischarge="
						+ enc(_ANCDetailsCL._vaginaldischargedata) + "&Bleeding="
						+ enc(_ANCDetailsCL._bleedingdata) + "&Fetalmovement="
						+ enc(_ANCDetailsCL._fetalmovementdata) + "&Pallor="
						+ enc(_ANCDetailsCL._pallordata) + "&Icterus="
						+ enc(_ANCDetailsCL._icterusdata) + "&Fever="
						+ enc(_ANCDetailsCL._feverdata) + "&FeverWchills="
						+ enc(_ANCDetailsCL._feverwithchillsdata) + "&Days="
						+ enc(_ANCDetailsCL._days) + "&Cold=" + enc(_ANCDetailsCL._colddata)
						+ "&Cough=" + enc(_ANCDetailsCL._coughdata) + "&Diarhhoea="
						+ enc(_ANCDetailsCL._diarhhoeadata) + "&Pulse="
						+ enc(_ANCDetailsCL._Pulse) + "&CreateDateTime="
						+ enc(_ANCDetailsCL.CreatedDate) + "&ModifiedDateTime="
						+ enc(_ANCDetailsCL.ModifiedDate) + "&CreatedBY="
						+ enc(_ANCDetailsCL.getPatientListCL().patientID)
						+ "&ModifiedBy="
						+ enc(_ANCDetailsCL.getPatientListCL().patientID);

				log.info("RequestLink to InsertANCDetails: " + link);

			}

			// All values were already encoded, so this only changes spaces outside them, such as
			// in the server address.
			link = link.replaceAll(" ", "%20");

			log.info("RequestLink to InsertANCDetails: " + link);

			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpost = new HttpGet(link);

			httpost.setHeader("Accept", "application/json");
			// The JSON content type is declared although the data travels in the query string.
			httpost.setHeader("Content-type", "application/json; charset=UTF-8");

			// The reply is checked below only for the success word, not parsed as JSON.
			HttpResponse resp = httpclient.execute(httpost);

			HttpEntity entity = resp.getEntity();

			if (entity != null) {

				String jsonRep = EntityUtils.toString(entity);
				log.info("Response From InsertANCDetails: " + jsonRep);

				// the server answers with the word spelled "Sucess"
				if (jsonRep.toLowerCase().contains("sucess"))
					return true;

			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", "Error In WCF Calll : " + e.getMessage());
			log.error("Error in InsertANCDetails: " + e.getMessage());

		}
		return false;

	}

	/**
	 * Uploads an FHR recording file as a form POST to an upload page rather than the write
	 * service. The file named in the record is read, Base64-encoded and sent with patient id, case
	 * number, creator and creation time. Returns true only if a response line is exactly "true". A
	 * failure while reading the response is swallowed and leaves false.
	 */
	public boolean InsertFHRDetails(FHRGraphCL _FHRGraphCL, Context p_Context) {

		settingsManager = new SettingsManager(p_Context);
		String serverip = SettingsManager.serverurl;
		boolean resp = false;

		try {
			CaseAdapter _caseAdapter = new CaseAdapter(p_Context);
			_caseAdapter.open();
			// The case number is needed for the form below. A missing local case throws and the
			// method returns false before any connection is opened.
			CaseCL _CaseCL = _caseAdapter
					.GetDetailsbyCaseID(_FHRGraphCL.CaseID);
			_caseAdapter.close();

			FileIO fio = new FileIO();
			File file = null;
			file = new File(_FHRGraphCL._FileName);

			// readFile loads the whole file into memory before encoding, and the Base64 text is
			// about a third larger than the file.
			String FHRstring = elletix.coddleonline.utility.Base64.encode(fio.readFile(file));

			// upload page
			URL url = new URL("http://" + serverip
					+ "/CoddleOnline/UI/FHRuploaddata.aspx");

			// open the connection
			HttpURLConnection con = (HttpURLConnection) url.openConnection();

			// POST with a request body
			con.setRequestMethod("POST");

			// setDoOutput makes the connection send a request body, which the form parameters are
			// written to below.
			con.setDoOutput(true);
			con.setDoInput(true);

			// create query string

			StringBuffer sb = new StringBuffer();

			// Each name and value is form-encoded with URLEncoder, so the Base64 text's plus,
			// slash and equals signs arrive as %2B, %2F and %3D.
			sb.append(URLEncoder.encode("FHR", "UTF-8"));
			sb.append("=").append(URLEncoder.encode(FHRstring, "UTF-8"));
			sb.append("&");
			sb.append(URLEncoder.encode("PatientID", "UTF-8"));
			sb.append("=").append(
					URLEncoder.encode(_FHRGraphCL.getPatientListCL().patientID,
							"UTF-8"));
			sb.append("&");
			sb.append(URLEncoder.encode("CaseRecordNo", "UTF-8"));
			sb.append("=")
					.append(URLEncoder.encode(_CaseCL._CaseNo, "UTF-8"));
			sb.append("&");
			sb.append(URLEncoder.encode("CreatedBy", "UTF-8"));
			sb.append("=")
					.append(URLEncoder.encode(UserRoleCL.UserID, "UTF-8"));
			sb.append("&");
			sb.append(URLEncoder.encode("CreateDatetime", "UTF-8"));
			sb.append("=").append(
					URLEncoder.encode(_FHRGraphCL._CreatedDate, "UTF-8"));

			// send the request
			OutputStreamWriter out = new OutputStreamWriter(
					con.getOutputStream());

			out.write(sb.toString());
			// flush pushes the buffered form out before the response stream is opened, which is
			// what sends the request.
			out.flush();

			// get the response; a line "true" means the upload succeeded

			try {
				BufferedReader rd = new BufferedReader(new InputStreamReader(
						con.getInputStream()));

				String line;

				while ((line = rd.readLine()) != null) {
					// matches needs the whole line to equal "true". A line "TRUE" or " true" does
					// not count.
					if (line.matches("true")) {
						System.out.println(line);
						resp = true;
						break;
					}
				}
				rd.close();
			} catch (Exception e) {

			}

			// Reached whether or not the response could be read, since that read has its own
			// catch.
			con.disconnect();

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", "Error In WCF Calll : " + e.getMessage());
			log.error("Error in InsertFHRDetails: " + e.getMessage());
			resp = false;

		}
		return resp;
	}

	/**
	 * Uploads one immunisation with every value encoded. It names the logged-in user as creator
	 * and modifier and sends "Mobile" as both sources. Returns true only when the reply contains
	 * "sucess" in any letter case, and false on a missing reply or any error.
	 */
	public boolean InsertImmunization(Immunization _Immunization,
			Context p_Context) {
		String link = null;
		settingsManager = new SettingsManager(p_Context);
		String serverip = SettingsManager.serverurl;
		try {
			CaseAdapter _caseAdapter = new CaseAdapter(p_Context);
			_caseAdapter.open();
			CaseCL _CaseCL = _caseAdapter
					.GetDetailsbyCaseID(_Immunization.CaseID);
			_caseAdapter.close();

			link = "http://"
					+ serverip
					+ "/MobileSetWCFService.svc/InsertImmunization/?PatientID="
					+ enc(_Immunization.getPatientListCL().patientID) + "&CaseRecordNo="
							+ enc(_CaseCL._CaseNo) + "&Immun_type="
							+ enc(_Immunization._Type) + "&Injecteddate="
							+ enc(_Immunization._Injectiondate) + "&MedicationAdv="
							+ enc(_Immunization._MedicationAdvice) + "&Other="
							+ enc(_Immunization._OtherDetails) + "&CreatedBY="
							+ enc(UserRoleCL.UserID) + "&CreatedFrom=Mobile"
							+ "&CreateDateTime=" + enc(_Immunization.CreatedDate)
							+ "&ModifiedBY=" + enc(UserRoleCL.UserID)
							+ "&ModifiedFrom=Mobile"
							+ "&ModifiedDateTime=" + enc(_Immunization.Modified);

			link = link.replaceAll(" ", "%20");

			log.info("RequestLink to InsertImmunization: " + link);

			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpost = new HttpGet(link);

			httpost.setHeader("Accept", "application/json");
			httpost.setHeader("Content-type", "application/json; charset=UTF-8");

			HttpResponse resp = httpclient.execute(httpost);

			HttpEntity entity = resp.getEntity();

			if (entity != null) {

				String jsonRep = EntityUtils.toString(entity);
				log.info("Json Response From InsertImmunization: " + jsonRep);

				// the server answers with the word spelled "Sucess"
				if (jsonRep.toLowerCase().contains("sucess"))
					return true;

			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", "Error In WCF Calll : " + e.getMessage());
			log.error("Error in InsertImmunization: " + e.getMessage());

		}
		return false;

	}


	
	/**
	 * Uploads a delivery summary against the case number looked up from its case id. Returns true
	 * when the reply contains "sucess" in any letter case. Only the free-text fields go through
	 * enc. Dates, ids, MTP and delivery type are appended as text, and only their spaces are
	 * escaped afterwards.
	 */
	public boolean InsertDeliverySummary(DeliveryDetails deliveryCL,Context c)
	{
		boolean Result=false;
		settingsManager = new SettingsManager( c );
		// serverurl is static, so reading it through the instance gives the same value as
		// SettingsManager.serverurl in the other methods.
		String URL= settingsManager.serverurl;
		try
		{
			
			CaseAdapter caseAdapter=new CaseAdapter(c);
			caseAdapter.open();
			CaseCL caseCL=caseAdapter.GetDetailsbyCaseID(deliveryCL.CaseID);
			caseAdapter.close();
			
			String RequstLink="http://"+ URL+"/MobileSetWCFService.svc/InsertDeliverySummary/?DeliveryDate="+deliveryCL._Date+"&MTP="+deliveryCL._MTP+"&Deliverytype="+deliveryCL._Deliverytype+"&PatientID="+deliveryCL.getPatientListCL().patientID+"&UserId="+deliveryCL.getPatientListCL().userID+"&CaseRecordNo="+caseCL._CaseNo+"&Indication="+enc(deliveryCL._Indication)+"&Induction="+enc(deliveryCL._Induction)+"&Postpartum="+enc(deliveryCL._Postpartum)+"&Breast="+enc(deliveryCL._Breast)+"&PA="+enc(deliveryCL._PA)+"&EPI="+enc(deliveryCL._EPI)+"&ContraceptionAdvised="+enc(deliveryCL._ContraceptionAdviced)+"&Notes="+enc(deliveryCL._Notes)+"&placeofdelivery="+enc(deliveryCL._Placeofdelivery)+"&CreateDateTime="+deliveryCL._CreatedDate+"&ModifiedDateTime="+deliveryCL._Modified+"&CreatedBY="+UserRoleCL.UserID+"&ModifiedBY="+UserRoleCL.UserID+"&CreatedFrom="+"Mobile"+"&ModifiedFrom="+"Mobile";
			// Applied after enc, this changes only spaces in the values that were appended as they
			// are. Encoded ones already use %20.
			RequstLink=RequstLink.replaceAll(" ", "%20");
			log.info("RequestLink to InsertDeliverySummary : "+RequstLink);
			
			HttpClient httpclient=new DefaultHttpClient();
			HttpGet Request=new HttpGet(RequstLink);
			Request.setHeader("Accept", "application/json");
			Request.setHeader("Content-type", "application/json; charset=UTF-8");
			HttpResponse resp=httpclient.execute(Request);
			HttpEntity resEntityGet=resp.getEntity();
			
			
			if (resEntityGet!= null)
			{
			   String response = EntityUtils.toString (resEntityGet);
			   
			   log.info("Json Response from InsertDeliverySummary : "+response);
			   
			
			  if(response.toLowerCase().contains("sucess"))
			  {
				  Result=true;  
			  }
			  
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			android.util.Log.e("Error", "Error In WCF Calll : "+e.getMessage());
			log.error("Error in to InsertMedication: "+e.getMessage());
		}
		
		return Result;
	}
	/**
	 * Uploads one infant record with its values appended as text and spaces escaped afterwards.
	 * Returns true when the reply contains "sucess" in any letter case, and false on a missing
	 * reply or any error.
	 */
	public boolean InsertInfantDetails(InfantDetails infantDetailsCL,Context c)
	{
		settingsManager = new SettingsManager( c );
		String URL= settingsManager.serverurl;
		boolean Result=false;
		
		try
		{
			CaseAdapter caseAdapter=new CaseAdapter(c);
			caseAdapter.open();
			CaseCL caseCL=caseAdapter.GetDetailsbyCaseID(infantDetailsCL.CaseID);
			caseAdapter.close();
			
				
				// Childno is an int appended as its decimal text, and the other fields go in
				// exactly as stored.
				String RequstLink="http://"+ URL +"/MobileSetWCFService.svc/InsertInfantDetails/?CaseRecordNo="+caseCL._CaseNo+"&PatientID="+infantDetailsCL.getPatientListCL().patientID+"&Childno="+infantDetailsCL._Childnumber+"&Time="+infantDetailsCL._time+"&Gender="+infantDetailsCL._gender+"&Weight="+infantDetailsCL._weight+"&Anomalies="+infantDetailsCL._Anomalies+"&BabyFeeding="+infantDetailsCL._BabyFeeding+"&CreatedBY="+UserRoleCL.UserID+"&ModifiedBY="+UserRoleCL.UserID+"&CreatedFrom="+"Mobile"+"&ModifiedFrom="+"Mobile"+"&CreatedDateTime="+infantDetailsCL.CreatedDate+"&ModifiedDateTime="+infantDetailsCL.Modified;
				RequstLink=RequstLink.replaceAll(" ", "%20");
				log.info("RequestLink to InsertInfantDetails: "+RequstLink);
				HttpClient httpclient=new DefaultHttpClient();
				HttpGet Request=new HttpGet(RequstLink);
				Request.setHeader("Accept", "application/json");
				Request.setHeader("Content-type", "application/json; charset=UTF-8");
				HttpResponse resp=httpclient.execute(Request);
				HttpEntity resEntityGet=resp.getEntity();
				
				
				if (resEntityGet!= null)
				{
				   String response = EntityUtils.toString (resEntityGet);
				   log.info("Json Response from InsertInfantDetails: "+response);
				  
				  if(response.toLowerCase().contains("sucess"))
				  {
					  Result=true;
				   }
				  
				}
			
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			android.util.Log.e("Error", "Error In WCF Calll : "+e.getMessage());
			log.error("Error in to InsertInfantDetails: "+e.getMessage());
		}
		
		return Result;
	}
	/**
	 * Uploads a case's medical history. The five condition flags are bytes and go out as 1 or 0
	 * text, and flag is sent as 1. Returns true when the reply contains "sucess" in any letter
	 * case, false on a missing reply or any error.
	 */
	public boolean InsertMedicalHistory(MedicalHistoryCL medicalHistoryCL,Context c)
	{
		
		boolean Result=false;
		settingsManager = new SettingsManager( c );
		String URL= settingsManager.serverurl;
		int flag=1;
		
		try
		{
			
			CaseAdapter caseAdapter=new CaseAdapter(c);
			caseAdapter.open();
			// The case number comes from the local case id. A missing case throws before the
			// request is built.
			CaseCL caseCL=caseAdapter.GetDetailsbyCaseID(medicalHistoryCL.CaseID);
			caseAdapter.close();
			
			String RequstLink="http://"+ URL +"/MobileSetWCFService.svc/InsertMedicalHistory/?CaseRecordNo="+caseCL._CaseNo+"&PatientID="+medicalHistoryCL.getPatientListCL().patientID+"&MedicalHistory="+medicalHistoryCL._MedicalHistory+"&Diabetes="+medicalHistoryCL._Diabetes+"&Hypertension="+medicalHistoryCL._Hypertension+"&HeartDisease="+medicalHistoryCL._HeartDisease+"&TB="+medicalHistoryCL._TB+"&Thallasemia="+medicalHistoryCL._Thallasemia+"&SurgicalHistory="+medicalHistoryCL._SurgicalHistory+"&DrugAllergy="+medicalHistoryCL._DrugAllergy+"&FamilyHistory="+medicalHistoryCL._FamilyHistory+"&Other="+medicalHistoryCL._Other+"&flag="+flag+"&CreatedBY="+UserRoleCL.UserID+"&CreatedFrom="+"Mobile"+"&CreateDateTime="+medicalHistoryCL.CreatedDate+"&ModifiedBY="+UserRoleCL.UserID+"&ModifiedFrom="+"Mobile"+"&ModifiedDateTime="+medicalHistoryCL.ModifiedDate;
			RequstLink=RequstLink.replaceAll(" ", "%20");
			log.info("RequestLink to InsertMedicalHistory: "+RequstLink);
			HttpClient httpclient=new DefaultHttpClient();
			HttpGet Request=new HttpGet(RequstLink);
			Request.setHeader("Accept", "application/json");
			Request.setHeader("Content-type", "application/json; charset=UTF-8");
			HttpResponse resp=httpclient.execute(Request);
			HttpEntity resEntityGet=resp.getEntity();
			
			
			if (resEntityGet!= null)
			{
			   String response = EntityUtils.toString (resEntityGet);
			   log.info("Json Response from InsertMedicalHistory: "+response);
			  
			  if(response.toLowerCase().contains("sucess"))
			  {
				  Result=true;
			   }
			  
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			android.util.Log.e("Error", "Error In WCF Calll : "+e.getMessage());
			log.error("Error in to InsertMedication: "+e.getMessage());
		}
		
		return Result;
	}
	/**
	 * Uploads one medication with name, dose and notes appended as text and flag sent as 1.
	 * Returns true when the reply contains "sucess" in any letter case, and false otherwise.
	 */
	public boolean InsertMedication(MedicationCL medicationCL,Context c)
	{
		boolean Result=false;
		settingsManager = new SettingsManager( c );
		String URL= settingsManager.serverurl;
		int flag=1;
		
		try
		{
			
			CaseAdapter caseAdapter=new CaseAdapter(c);
			caseAdapter.open();
			CaseCL caseCL=caseAdapter.GetDetailsbyCaseID(medicationCL.CaseID);
			caseAdapter.close();
			
			String RequstLink="http://"+ URL +"/MobileSetWCFService.svc/InsertMedication/?PatientID="+medicationCL.getPatientListCL().patientID+"&CaseRecordNo="+caseCL._CaseNo+"&DrugName="+medicationCL._Name+"&Dose="+medicationCL._Dose+"&Notes="+medicationCL._Notes+"&flag="+flag+"&CreatedBY="+UserRoleCL.UserID+"&CreatedFrom="+"Mobile"+"&CreateDateTime="+medicationCL.CreatedDate+"&ModifiedBY="+UserRoleCL.UserID+"&ModifiedFrom="+"Mobile"+"&ModifiedDateTime="+medicationCL.Modified;
			RequstLink=RequstLink.replaceAll(" ", "%20");
			log.info("RequestLink to InsertMedication: "+RequstLink);
			HttpClient httpclient=new DefaultHttpClient();
			HttpGet Request=new HttpGet(RequstLink);
			Request.setHeader("Accept", "application/json");
			Request.setHeader("Content-type", "application/json; charset=UTF-8");
			HttpResponse resp=httpclient.execute(Request);
			HttpEntity resEntityGet=resp.getEntity();
			
			
			if (resEntityGet!= null)
			{
			   String response = EntityUtils.toString (resEntityGet);
			   log.info("Response from InsertMedication: "+response);
			  
			  if(response.toLowerCase().contains("sucess"))
			  {
				  Result=true;
			   }
			  
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			android.util.Log.e("Error", "Error In WCF Calll : "+e.getMessage());
			log.error("Error in to InsertMedication: "+e.getMessage());
		}
		
		return Result;
	}
	/**
	 * Uploads one previous pregnancy with its fields appended as text and flag sent as 1. Returns
	 * true when the reply contains "sucess" in any letter case, and false on a missing reply or
	 * any error.
	 */
	public boolean InsertPreviouspreganancy(PreviousPregnancyCL previousPregnancyCL,Context c)
	{
		settingsManager = new SettingsManager(c);
		String URL=settingsManager.serverurl;
		boolean Result=false;
		int flag=1;
		
		try
		{
			
			CaseAdapter caseAdapter=new CaseAdapter(c);
			caseAdapter.open();
			CaseCL caseCL=caseAdapter.GetDetailsbyCaseID(previousPregnancyCL.CaseID);
			caseAdapter.close();
			
				String RequstLink="http://"+ URL +"/MobileSetWCFService.svc/InsertPreviousPregnancy/?CaseRecordNo="+caseCL._CaseNo+"&PatientID="+previousPregnancyCL.getPatientListCL().patientID+"&SrNo="+previousPregnancyCL._SrNo+"&Age="+previousPregnancyCL._Age+"&Sex="+previousPregnancyCL._Sex+"&BirthWt="+previousPregnancyCL._BirthWt+"&AWSBNND="+previousPregnancyCL._AWSBNND+"&Labour="+previousPregnancyCL._Labour+"&Puerperium="+previousPregnancyCL._Puerperium+"&flag="+flag+"&CreatedBY="+UserRoleCL.UserID+"&CreatedFrom="+"Mobile"+"&CreateDateTime="+previousPregnancyCL.CreatedDate+"&ModifiedBY="+UserRoleCL.UserID+"&ModifiedFrom="+"Mobile"+"&ModifiedDateTime="+previousPregnancyCL.ModifiedDate;
				RequstLink=RequstLink.replaceAll(" ", "%20");
				log.info("RequestLink to InsertPreviouspreganancy: "+RequstLink);
				HttpClient httpclient=new DefaultHttpClient();
				HttpGet Request=new HttpGet(RequstLink);
				Request.setHeader("Accept", "application/json");
				Request.setHeader("Content-type", "application/json; charset=UTF-8");
				HttpResponse resp=httpclient.execute(Request);
				HttpEntity resEntityGet=resp.getEntity();
				
				
				if (resEntityGet!= null)
				{
				   String response = EntityUtils.toString (resEntityGet);
				   log.info("Json Response from InsertPreviouspreganancy: "+response);
				  
				  if(response.toLowerCase().contains("sucess"))
				  {
					  Result=true;
					 }
				  
				}
			
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			android.util.Log.e("Error", "Error In WCF Calll : "+e.getMessage());
			log.error("RequestLink to InsertPreviouspreganancy: "+e.getMessage());
		}
		
		return Result;
	}
	/**
	 * Uploads a case's obstetric chart with its fields appended as text and flag sent as 1.
	 * Returns true when the reply contains "sucess" in any letter case, and false on a missing
	 * reply or any error.
	 */
	public boolean InsertObstetricChart(ObstetricCL obstetricCL,Context c)
	{
		
		settingsManager = new SettingsManager( c );
		String URL= settingsManager.serverurl;
		boolean Result=false;
		int flag=1;
		
		try
		{
			CaseAdapter caseAdapter=new CaseAdapter(c);
			caseAdapter.open();
			CaseCL caseCL=caseAdapter.GetDetailsbyCaseID(obstetricCL.CaseID);
			caseAdapter.close();
			
			String RequstLink="http://"+ URL +"/MobileSetWCFService.svc/InsertObstetricChart/?PatientID="+obstetricCL.getPatientListCL().patientID+"&CaseRecordNo="+caseCL._CaseNo+"&MenstrualHistory="+obstetricCL._MenstrualHistory+"&PreviousCycles="+obstetricCL._PreviousCycles+"&LMP="+obstetricCL._LMP+"&EDD="+obstetricCL._EDD+"&ThisPregnancyType="+obstetricCL._ThisPregnancyType+"&PreviousUseOfContraception="+obstetricCL._PreviousUseOfContraception+"&PresonalHistory="+obstetricCL._PresonalHistory+"&flag="+flag+"&CreatedBY="+UserRoleCL.UserID+"&CreatedFrom="+"Mobile"+"&CreateDateTime="+obstetricCL.CreatedDate+"&ModifiedBY="+UserRoleCL.UserID+"&ModifiedFrom="+"Mobile"+"&ModifiedDateTime="+obstetricCL.ModifiedDate;
			RequstLink=RequstLink.replaceAll(" ", "%20");
			log.info("RequestLink to InsertObstetricChart: "+RequstLink);
			HttpClient httpclient=new DefaultHttpClient();
			HttpGet Request=new HttpGet(RequstLink);
			Request.setHeader("Accept", "application/json");
			Request.setHeader("Content-type", "application/json; charset=UTF-8");
			HttpResponse resp=httpclient.execute(Request);
			HttpEntity resEntityGet=resp.getEntity();
			
			
			if (resEntityGet!= null)
			{
			   String response = EntityUtils.toString (resEntityGet);
			   log.info("Response from InsertObstetricChart: "+response);
			  
			  if(response.toLowerCase().contains("sucess"))
			  {
				  Result=true;
			   }
			  
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			android.util.Log.e("Error", "Error In WCF Calll : "+e.getMessage());
			log.error("Error in InsertObstetricChart: "+e.getMessage());
		}
		
		return Result;
	}
	
	/**
	 * Uploads a patient record. On success it pushes the patient's image to the upload page. When
	 * the reply carries a PatientID other than the all-zero GUID literal, it replaces the local
	 * patient id with it and rewrites the patient, the case and, for an ANM login, the ANM
	 * mapping. Returns true once that work completes, whatever the image upload returned.
	 */
	public boolean InsertPatient(PatientDetailsCL patientDetailsCL,Context c)
	{
		  boolean Result=false;
		  settingsManager = new SettingsManager( c );
		  String URL= settingsManager.serverurl;
		 int marriedrYears=0;

		// Married years are sent as an integer. "7" goes out as 7, while "7 years", "" or "-1"
		// become 0 because the pattern accepts digits only.
		if(patientDetailsCL._MarriedYears.matches("\\d+"))
		{
			marriedrYears=Integer.valueOf(patientDetailsCL._MarriedYears);
		}
		else
		{
			marriedrYears=0;
		}		
		
		try
		{
			
			CaseAdapter caseAdapter=new CaseAdapter(c);
			caseAdapter.open();
			// The case is found by the local patient id before that id may be replaced below.
			CaseCL caseCL=caseAdapter.GetDetailsbyPatientID(patientDetailsCL.patientID);
			caseAdapter.close();
			
			
			// _Status 1 is sent as "true" and any other value as "false".
			String status = "false";
			if (patientDetailsCL._Status==1)
				status = "true";
			
			// "+" in the blood groups is replaced by "positive", so "O+" is sent as "Opositive".
			// Only the notification password goes through enc.
			String RequstLink="http://"+ URL +"/MobileSetWCFService.svc/InsertPatient/?PatientID="+patientDetailsCL.patientID+"&PatientName="+patientDetailsCL.patientName+"&HusbandName="+patientDetailsCL._HusbandName+"&Age="+patientDetailsCL._Age+"&Address="+patientDetailsCL._Address+"&Phone="+patientDetailsCL._Phone+"&WifeOccupation="+patientDetailsCL._WifeOccupation+"&HusbandOccupation="+patientDetailsCL._HusbandOccupation+"&MarriedYears="+String.valueOf(marriedrYears)+"&WifeBloodGroup="+patientDetailsCL._WifeBloodGroup.replace("+","positive")+"&HusbandBloodGroup="+patientDetailsCL._HusbandBloodGroup.replace("+","positive")+"&CaseRecordNo="+caseCL._CaseNo+"&Patient_Type="+"regular"+"&DoctorID="+patientDetailsCL._DocID+"&HospitalID="+patientDetailsCL._HosId+"&flag="+1+"&referdoc="+patientDetailsCL._ReferenceDoctor+"&Status="+status+"&Uid="+patientDetailsCL._UID+"&bpl="+patientDetailsCL._BPLStatus+"&bplNumber="+patientDetailsCL._BPLNo+"&userid="+patientDetailsCL.userID+"&NotificationID="+patientDetailsCL.Username+"&NotificationPassword="+enc(patientDetailsCL.password)+"&CreatedBY="+UserRoleCL.UserID+"&CreatedFrom="+"Mobile"+"&CreateDateTime="+patientDetailsCL.CreatedDate+"&ModifiedBY="+UserRoleCL.UserID+"&ModifiedFrom="+"Mobile"+"&ModifiedDateTime="+patientDetailsCL.ModifiedDate;
			RequstLink=RequstLink.replaceAll(" ", "%20");
			// the password is masked before the link is logged
			log.info("RequestLink to InsertPatient: "+RequstLink.replaceAll("NotificationPassword=[^&]*", "NotificationPassword=***"));
			HttpClient httpclient=new DefaultHttpClient();
			HttpGet Request=new HttpGet(RequstLink);
			Request.setHeader("Accept", "application/json");
			Request.setHeader("Content-type", "application/json; charset=UTF-8");
			HttpResponse resp=httpclient.execute(Request);
			HttpEntity resEntityGet=resp.getEntity();
			
			
			if (resEntityGet!= null)
			{
			   String response = EntityUtils.toString (resEntityGet);
			   log.info("Response from InsertPatient: "+response);
			  
			  if(response.toLowerCase().contains("sucess"))
			  {
				  
				  
				  // This fixed code is passed to UploadImage with an empty user id and the case
				  // number.
				  String UserId="1030";
					
					byte[] ImageBytes=patientDetailsCL.imageBytes;
					UploadImage(UserId,"",ImageBytes,URL,caseCL._CaseNo);
				  
				  // The reply is parsed only after the substring check. A reply that contains
				  // "sucess" but is not a JSON object throws here, and the method returns false
				  // although the image was already sent.
				  JSONObject json_response= new JSONObject(response);
				  if(!json_response.getString("PatientID").matches("00000000-0000-0000-0000-000000000000"))
				  {
					  
					  
					  if(UserRoleCL.Role==Roles.ANM)
					  {
						  PatientANMMappingAdapter patientANMMappingAdapter=new PatientANMMappingAdapter(c);
						  patientANMMappingAdapter.open();
						  // The mapping is read by the old patient id before that id is
						  // overwritten, because it could no longer be found by id afterwards.
						  PatientANMMapping patientANMMapping=patientANMMappingAdapter.GetDetailsbyPatientID(patientDetailsCL.patientID);
						  
						  patientDetailsCL.patientID=json_response.getString("PatientID");
						
						  PatientDetailsAdapter patientDetailsAdapter=new PatientDetailsAdapter(c);
						  patientDetailsAdapter.open();
						  patientDetailsAdapter.UpdatePatientDetailsDetails(patientDetailsCL);
						  patientDetailsAdapter.close();
						  
						  patientANMMapping.setPatientListCL(patientDetailsCL);
						  patientANMMappingAdapter.UpdatePatientANMMapping(patientANMMapping);
						  patientANMMappingAdapter.close();
					  }
					  else
					  {
						  patientDetailsCL.patientID=json_response.getString("PatientID");
						  
						  PatientDetailsAdapter patientDetailsAdapter=new PatientDetailsAdapter(c);
						  patientDetailsAdapter.open();
						  patientDetailsAdapter.UpdatePatientDetailsDetails(patientDetailsCL);
						  patientDetailsAdapter.close();
					  }
					  // caseAdapter was closed after the first lookup and is reopened here to save
					  // the case with the updated patient link.
					  caseAdapter.open();
					  caseCL.setPatientListCL(patientDetailsCL);
					  caseAdapter.UpdateCaseDetails(caseCL);
					  caseAdapter.close();
				  }
				  Result=true;
				 }
			  
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			android.util.Log.e("Error", "Error In WCF Calll : "+e.getMessage());
			 log.error("Error in InsertVisit: "+e.getMessage());
		}
		
		return Result;
	}
	
	

/*
 * Sends data to and fetches data from the remote web service.
 */

	public boolean InsertVisit(VisitsCL visitCL, Context con)
	{
		// Uploads one visit against its case number, encoding only edema, presentation and remarks
		// and escaping spaces in the rest. ShedularId is sent as 0 and flag as 1. Returns true
		// when the reply contains "sucess" in any letter case.
		boolean flag = false;
		settingsManager = new SettingsManager(con);
		String serverurl = SettingsManager.serverurl;
		try
		{
			CaseCL cl;
			CaseAdapter ca = new CaseAdapter(con);
			ca.open();
			cl = ca.GetDetailsbyCaseID(visitCL.CaseID);
			ca.close();
			String requestlink = "http://" + serverurl + "/MobileSetWCFService.svc/InsertVisit/?PatientID=" + visitCL.getPatientListCL().patientID + "&CaseRecordNo=" + cl._CaseNo + "&Date=" + visitCL._Date + "&Weight=" + visitCL._Weight + "&BPSystolic=" + visitCL._BPSystolic + "&BPDiastolic=" + visitCL._BPDiastolic + "&Uricacid=" + visitCL._UricAcid + "&Cholesterol=" + visitCL._Cholestrol + "&HB=" + visitCL._HB + "&Edema=" + enc(visitCL._Edema) + "&ByDates=" +visitCL._ByDates + "&Clinically=" + visitCL._Clinically + "&ByUsg=" + visitCL._ByUsg + "&Presentation=" + enc(visitCL._Presentation) + "&FHS=" + visitCL._FHS + "&Remarks=" + enc(visitCL._Remarks) + "&glucose=" +visitCL._Glucose + "&ShedularId=" + 0 + "&flag=1&CreatedBY=" + UserRoleCL.UserID + "&CreatedFrom=Mobile&CreateDateTime=" + visitCL.CreatedDate + "&ModifiedBY=" + UserRoleCL.UserID + "&ModifiedFrom=Mobile&ModifiedDateTime=" + visitCL.Modified;
			requestlink = requestlink.replaceAll(" ", "%20");
			log.info("RequestLink to InsertVisit: "+requestlink);
			HttpClient httpclientget = new DefaultHttpClient();
			HttpGet httpostget = new HttpGet(requestlink);
			httpostget.setHeader("Accept", "application/json");
			httpostget.setHeader("Content-type", "application/json; charset=UTF-8");
			HttpResponse response = httpclientget.execute(httpostget);
			HttpEntity resEntityGet = response.getEntity();
			if (resEntityGet != null)
			{
				String stringOfResultFromServer = EntityUtils.toString(resEntityGet);
				log.info("Json Response from InsertVisit: "+stringOfResultFromServer);
				// Any error leaves the flag false, and so does a reply without the success word.
				flag = stringOfResultFromServer.toLowerCase().contains("sucess");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e("Error", "Error In WCF Calll : " + e.getMessage());
			log.error("Error In InsertVisit WCF Calll : " + e.getMessage());

		}

		return flag;
	}

	/**
	 * Uploads an appointment with the case number sent as PatientID, or an empty value when the
	 * case id has no local case. It also sends a local date and time converted by Utility. Success
	 * needs "Sucess" with exactly that capitalisation in the reply.
	 */
	public boolean InsertAppointment(SchedularCL cl, Context con)
	{
		boolean resp = false;
		settingsManager = new SettingsManager(con);
		String serverurl = SettingsManager.serverurl;
		try
		{
			CaseAdapter adapter=new CaseAdapter(con);
			adapter.open();
			CaseCL _cs=adapter.GetDetailsbyCaseID(cl.CaseID);
			adapter.close();
			String CaseNo="";
			if(_cs!=null)
				CaseNo=_cs._CaseNo;
			// GetLocaleDate returns a Date, as its use with Calendar.setTime in FetchFHRList
			// shows. It is therefore sent as Date.toString text, whose spaces become %20 below.
			// Type goes out empty.
			String requestlink = "http://" + serverurl + "/MobileSetWCFService.svc/InsertAppointMent/?ID=" + cl._id + "&DocID=" + cl.DoctorID + "&PatientID=" + CaseNo + "&PatientName=" + cl.PatientName + "&Date=" + cl.date + "&Time=" + cl.time + "&Subject=" + cl.subject + "&Status=" + cl.status+ "&PersonTakingApp=" + cl.PersonaTakingApp + "&ContactNo=" + cl.ContactNo + "&CreatedDT=" + cl.CreatedDate+ "&ModifiedDateTime=" + cl.ModifiedDate + "&CreatedBY=" + UserRoleCL.UserID + "&ModifiedBy=" + UserRoleCL.UserID + "&CreatedFrom=Mobile&ModifiedFrom=" + cl.ModifiedFrom+ "&Type=" + "&Localdate=" + Utility.GetLocaleDate(cl.date) + "&Localtime=" + Utility.GetLocalTime(cl.time);
			requestlink = requestlink.replaceAll(" ", "%20");
			log.info("RequestLink to InsertAppointment: "+requestlink);
			HttpClient httpclientget = new DefaultHttpClient();
			HttpGet httpostget = new HttpGet(requestlink);
			httpostget.setHeader("Accept", "application/json");
			httpostget.setHeader("Content-type", "application/json; charset=UTF-8");
			HttpResponse response = httpclientget.execute(httpostget);
			HttpEntity resEntityGet = response.getEntity();
			if (resEntityGet != null)
			{
				String stringOfResultFromServer = EntityUtils.toString(resEntityGet);
				log.info("Json Response from InsertAppointment: "+stringOfResultFromServer);
				// This check is case-sensitive, unlike the lowercase comparison most inserts use.
				resp = stringOfResultFromServer.contains("Sucess");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e("Error", "Error In WCF Calll : " + e.getMessage());
			log.error("Error In InsertAppointment WCF Calll : " + e.getMessage());
		}

		return resp;
	}

	/**
	 * Uploads the doctor profile with the notification login and password held by SettingsManager.
	 * On a reply containing "Sucess" in exactly that case, it also uploads the doctor's image with
	 * a fixed code and the doctor id. Returns that success flag. The image upload result is
	 * ignored.
	 */
	public boolean InsertDoctor(DoctorCL cl, Context ctx)
	{
		boolean resp = false;
		settingsManager = new SettingsManager(ctx);
		String serverurl = SettingsManager.serverurl;
		try
		{
			// The doctor names itself as creator, and the password alone goes through enc.
			String requestlink = "http://" + serverurl + "/MobileSetWCFService.svc/InsertDoctor/?DocID=" + cl.DocID + "&Name=" + cl.DocName + "&Mobile=" + cl.Mobile + "&Phone=" + cl.Phone + "&AddrOffice=" + cl.AddrOffice + "&AddrHome=" + cl.AddrHome + "&MCIID=" + cl.MCIID + "&Qualification=" + cl.Qualification + "&Email=" + cl.Email + "&OtherDetails=" + cl.OtherDetails + "&CreatedBY=" + cl.DocID + "&Status=" + cl.Status + "&HospitalID=" + cl.HospitalID + "&NotificationID=" + settingsManager.login + "&NotificationPassword=" + enc(settingsManager.password);
			requestlink = requestlink.replaceAll(" ", "%20");
			HttpClient httpclientget = new DefaultHttpClient();
			HttpGet httpostget = new HttpGet(requestlink);
			httpostget.setHeader("Accept", "application/json");
			httpostget.setHeader("Content-type", "application/json; charset=UTF-8");
			// the password is left out of the log
			log.info("RequestLink to InsertDoctor: "+requestlink.substring(0, requestlink.indexOf("&NotificationPassword=")));
			HttpResponse response = httpclientget.execute(httpostget);
			HttpEntity resEntityGet = response.getEntity();
			if (resEntityGet != null)
			{
				String stringOfResultFromServer = EntityUtils.toString(resEntityGet);
				log.info("Json Response from InsertDoctor: "+stringOfResultFromServer);
				if (stringOfResultFromServer.contains("Sucess"))
				{
					// push the doctor's image to the server
					UploadImage("1029", cl.DocID, cl.imageBytes, serverurl, "");

					resp = true;
				}
				else
					resp = false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			log.error("Error in InsertDoctor: "+e.getMessage());
			Log.e("Error", "Error In WCF Calll : " + e.getMessage());
		}
		return resp;
	}

	/**
	 * Uploads the ANM profile with the notification login and password held by SettingsManager.
	 * Returns true when the reply contains "sucess" in any letter case. Unlike InsertDoctor, no
	 * image is sent.
	 */
	public boolean InsertANM(ANMCL cl, Context ctx)
	{
		boolean resp = false;
		settingsManager = new SettingsManager(ctx);
		String serverurl = SettingsManager.serverurl;
		try
		{
			String requestlink = "http://" + serverurl + "/MobileSetWCFService.svc/InsertANM/?ANMID=" + cl.ANMID + "&Name=" + cl.DocName + "&Mobile=" + cl.Phone + "&Address=" + cl.Address + "&Email=" + cl.Email + "&OtherDetails=" + cl.OtherDetails + "&CreatedBY=" + cl.ANMID + "&Status=" + cl.Status + "&HospitalID=" + cl.HospitalID + "&NotificationID=" + settingsManager.login + "&NotificationPassword=" + enc(settingsManager.password);
			requestlink = requestlink.replaceAll(" ", "%20");
			// the password is left out of the log
			log.info("Request From InsertANM: "+requestlink.substring(0, requestlink.indexOf("&NotificationPassword=")));
			HttpClient httpclientget = new DefaultHttpClient();
			HttpGet httpostget = new HttpGet(requestlink);
			httpostget.setHeader("Accept", "application/json");
			httpostget.setHeader("Content-type", "application/json; charset=UTF-8");
			HttpResponse response = httpclientget.execute(httpostget);
			HttpEntity resEntityGet = response.getEntity();
			if (resEntityGet != null)
			{
				String stringOfResultFromServer = EntityUtils.toString(resEntityGet);
				log.info("Response From InsertANM: "+stringOfResultFromServer);
				if (stringOfResultFromServer.toLowerCase().contains("sucess"))
					resp = true;
				else
					resp = false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e("Error", "Error In WCF Calll : " + e.getMessage());
			log.error("Error in InsertANM WCF Call "+e.getMessage());
		}

		return resp;
	}

	/**
	 * Fetches a case's document list and upserts one DocumentsCL per element until "nodata". Each
	 * is linked to the local case named by its own CaseRecordNo. Only path, type, name and size
	 * are stored; nothing is downloaded. Returns true on success or an empty body, and false on
	 * any error.
	 */
	public boolean FetchDocumentList(String CaseNo,Context context,String serverurl)
	{
		boolean resp = false;

		try
		{
			String requestlink = "http://" + serverurl + "/MobileWCFService.svc/"+"GetDocumentlist/?caseno=" + CaseNo;
			HttpClient httpclientget = new DefaultHttpClient();
			System.out.println("2");
			HttpGet httpostget = new HttpGet(requestlink);
			httpostget.setHeader("Accept", "application/json");
			httpostget.setHeader("Content-type", "application/json");
			log.info("RequestLink to FetchDocumentList "+requestlink);
			System.out.println("3");
			HttpResponse response = httpclientget.execute(httpostget);
			System.out.println("4");
			HttpEntity resEntityGet = response.getEntity();
			System.out.println("5");
			if (resEntityGet != null)
			{
				String stringOfResultFromServer = EntityUtils.toString(resEntityGet);

				try
				{
					JSONArray jObject = new JSONArray(stringOfResultFromServer);
					log.info("JsonResponse from FetchDocumentList "+jObject);
					for(int incli=0; incli<jObject.length(); incli++)
					{
						JSONObject allmenuobject = jObject.getJSONObject(incli);

						String status = allmenuobject.getString("status");
						if(status.equalsIgnoreCase("nodata"))
							break;
						DocumentsCL _PrSC = new DocumentsCL();

						String Caseno=allmenuobject.getString("CaseRecordNo");
						CaseAdapter adapter=new CaseAdapter(context);
						adapter.open();
						CaseCL _cl=adapter.GetDetailsbyCaseNo(Caseno);
						adapter.close();

						// A CaseRecordNo with no local case makes this dereference throw, ending
						// the list with false after earlier rows were stored.
						_PrSC.CaseID=_cl._CaseID;
						_PrSC.setPatientListCL(_cl.getPatientListCL());
						_PrSC.Path = allmenuobject.getString("filePath");
						_PrSC.Type = allmenuobject.getString("DocumentType");
						_PrSC.Name = allmenuobject.getString("DocumentName");
						_PrSC.Size = allmenuobject.getString("DocumentSize");
						_PrSC.CreatedDate = allmenuobject.getString("CreateDateTime");
						_PrSC.Modified = allmenuobject.getString("ModifiedDateTime");
						_PrSC.DocumentID = UUID.randomUUID().toString();
						_PrSC.isUploaded=1;
						DocumentsAdapter da = new DocumentsAdapter(context);
						da.open();
						da.InsertUpdateDocuments(_PrSC);
						da.close();
					}

				}
				catch(Exception e)
				{
					log.error("Error in FetchDocumentList "+e.getMessage());
					return false;
				}
			}

			resp = true;
		}
		catch (Exception e)
		{
			Log.e("Error", "Error In WCF Calll : " + e.getMessage());
			log.error("Error in FetchDocumentList "+e.getMessage());
		}
		return resp;
	}

	/**
	 * Posts a Base64 image with a code, a user id and a case number to the image upload page.
	 * Returns true only if a response line is exactly "true". Any failure, including one while
	 * reading the response, gives false. Both callers in this class ignore the result.
	 */
	private boolean UploadImage(String Code, String userid,byte[] imagebytes,String Url,String CaseID)
	{
		boolean resp=false;
		try
		{
			// The app's own Base64 helper encodes the bytes, and URLEncoder below makes the text
			// safe for the form body.
			String imagestring=elletix.coddleonline.utility.Base64.encode(imagebytes);
			URL siteUrl = new URL("http://"+Url+"/coddleonline/ui/ImageUpload.aspx");
			HttpURLConnection conn = (HttpURLConnection)siteUrl.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			StringBuffer requestParams = new StringBuffer();

			requestParams.append(URLEncoder.encode("imagebytes", "UTF-8"));
			requestParams.append("=").append(URLEncoder.encode(imagestring, "UTF-8"));
			requestParams.append("&");
			requestParams.append(URLEncoder.encode("Code", "UTF-8"));
			requestParams.append("=").append(URLEncoder.encode(Code, "UTF-8"));
			requestParams.append("&");
			requestParams.append(URLEncoder.encode("userid", "UTF-8"));
			requestParams.append("=").append(URLEncoder.encode(userid, "UTF-8"));
			requestParams.append("&");
			requestParams.append(URLEncoder.encode("caseno", "UTF-8"));
			requestParams.append("=").append(URLEncoder.encode(CaseID, "UTF-8"));
			OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());

			writer.write(requestParams.toString());
			writer.flush();
			String line;
			try
			{
				BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				while ((line = in.readLine()) != null)
				{
					// Only a whole line equal to "true" counts, so the first such line ends the
					// read.
					if(line.matches("true"))
					{
						System.out.println(line);
						resp=true;
						break;
					}

				}
				in.close();
			}
			catch (Exception e)
			{}
			conn.disconnect();
		}
		catch (Exception e)
		{
			resp=false;
		}
		return resp;
	}

	private String httppost(String urlString,ArrayList<NameValuePair> nameValuePairs)
	{
		try
		{
			HttpClient httpclient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 10000);
			JSONObject json = new JSONObject();
			HttpPost httppost = new HttpPost(urlString);
			for (NameValuePair p : nameValuePairs)
			{
				json.put(p.getName(), p.getValue());
			}

			StringEntity se = new StringEntity(json.toString());
			httppost.setEntity(se);
			httppost.setHeader("Accept", "application/json");
			httppost.setHeader("Content-type", "application/json");

			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();

			return EntityUtils.toString(entity);
		}
		catch (Exception e)
		{

			log.error("Error in http connection "+e.getMessage());
			return null;
		}
	}
}
