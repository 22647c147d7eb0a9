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

// Calls to the mobile WCF web services.
public class WCFCall {
    public static final String BASE_URL = "/MobileWCFService.svc/";
    public static final String BASE_URL_SET = "/MobileSetWCFService.svc/";
    public static final String BASE_URL_TEST = "/MobileTestWCFService.svc/";
    SettingsManager settingsManager;
    SharedPreferences sharedpreferences;
    Context context;
    Logger log = Log4jHelper.getLogger("WCF Call");

    public String AuthenticateSP(String Username,String Password,Context context,String serverUrl){
        String result;
        try {

            String requestLink= "http://"+serverUrl+"/MobileWCFService.svc/"+"UserAuthentication/?username="+ Username+"&password="+ Password;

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
            // The password is masked so it does not reach the log
            log.info("Link Requested To Authenticate :"+"http://"+serverUrl+"/MobileWCFService.svc/"+"UserAuthentication/?username="+ Username+"&password=****" );
            if (resEntityGet != null) {
                String response= EntityUtils.toString(resEntityGet);
                JSONObject json_response=new JSONObject(response);
                String status ="Failed";
                log.info("Response From Server While Authenticating Login:"+json_response);
                if(status.equals(json_response.getString("status"))) {
                    result = json_response.getString("ECodeDescrip");
                    return  result;
                }
                else
                {
                    SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.preference_file_key),Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor= sharedPref.edit();
                    editor.putString(context.getString(R.string.user_id),json_response.getString("userid"));
                    editor.putString(context.getString(R.string.user_role),json_response.getString("Role"));
                    editor.putString(context.getString(R.string.servername),json_response.getString("servername"));
                    editor.commit();
                    if(json_response.getString("Role").matches("Doctor"))
                        UserRoleCL.Role=Roles.DOCTOR;
                    else if(json_response.getString("Role").matches("ANM"))
                        UserRoleCL.Role=Roles.ANM;
                    else
                        UserRoleCL.Role=Roles.PATIENT;

                    UserRoleCL.UserID = json_response.getString("userid");
                }
             }
            result ="Fetched Details Successfully";
        } catch (Exception e) {
            Log.e("Error","Error In WCF Calll : "+ e.getMessage());
            log.error("Error In Authenticate WCF Calll : " + e.getMessage());
            result= "Authentication Failed";
        }
        return result;
    }

    public String ChangePassword(String Username,String OldPassword,String NewPassword,Context context,String serverUrl){
        String result;
        try {

            String requestLink= "http://"+serverUrl+BASE_URL+"UserChangePassword/?username="+ Username+"&oldpassword="+ OldPassword+"&newpassword="+NewPassword;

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
            if (resEntityGet != null) {
                String response= EntityUtils.toString(resEntityGet);
                JSONObject json_response=new JSONObject(response);
                String status ="Failed";
               log.info("Response From Server While ChangePassword :" + json_response );
                if(status.equals(json_response.getString("status"))) {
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
        log.info("Link Requested To FetchPatient Data :" + requestLink);
        if (resEntityGet != null) {
            String response = EntityUtils.toString(resEntityGet);
            JSONObject json_response = new JSONObject(response);
            String status = "Failed";
            // The notification password is left out of the logged response
            JSONObject loggedResponse = new JSONObject(response);
            loggedResponse.remove("NotificationPassword");
            log.info("Response from FetchPatientData :" + loggedResponse);
            if (status.equals(json_response.getString("status"))) {
                result = false;
                return result;
            } else {
                PatientDetailsAdapter paAdapter = null;
                PatientDetailsCL patientDetailsCL = new PatientDetailsCL();
                patientDetailsCL.patientID = json_response.getString("PatientID");
                if (patientDetailsCL.patientID.matches("00000000-0000-0000-0000-000000000000")) {
                    patientDetailsCL.userID = json_response.getString("UserID");
                    patientDetailsCL.patientID = patientDetailsCL.userID;
                    log.info("As Patient ID matches  00000000-0000-0000-0000-000000000000" +
                            " We took userID from jsonrespose and we set patientuserid as PatientID");
                } else
                    patientDetailsCL.userID = patientDetailsCL.patientID;
                patientDetailsCL.patientName = json_response.getString("PatientName");
                patientDetailsCL._HusbandName = json_response.getString("HusbandName");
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
                patientDetailsCL.imageBytes = Base64.decode(json_response.getString("Image_Content"), Base64.DEFAULT);
                if (json_response.getString("Isdischarge").isEmpty())
                    patientDetailsCL.isDischarged = 0;
                else
                    patientDetailsCL.isDischarged = 1;
                patientDetailsCL.CreatedDate = json_response.getString("CreatedDate");
                patientDetailsCL.ModifiedDate = json_response.getString("ModifiedDateTime");
                if (patientDetailsCL.ModifiedDate.equalsIgnoreCase("") || patientDetailsCL.ModifiedDate.equalsIgnoreCase("null"))
                    patientDetailsCL.ModifiedDate = patientDetailsCL.CreatedDate;
                patientDetailsCL._BPLNo = json_response.getString("bplnumber");
                patientDetailsCL._BPLStatus = Byte.valueOf(json_response.getString("bpl"));
                patientDetailsCL._ReferenceDoctor = json_response.getString("referdoc");
                patientDetailsCL._flag = Integer.valueOf(json_response.getString("flag"));
                patientDetailsCL._Status = (byte) (json_response.getBoolean("Status") ? 1 : 0);
                patientDetailsCL.Email = json_response.getString("email");
                patientDetailsCL.ImageType = "";
                patientDetailsCL.isUploaded = 1;
                patientDetailsCL.SecurityAnswer = "";
                patientDetailsCL.SecurityAnswer = "";
                patientDetailsCL._DocID = json_response.getString("DoctorID");
                patientDetailsCL._HosId = json_response.getString("HospitalID");
                patientDetailsCL.DoctorName = json_response.getString("DoctorName");
                patientDetailsCL.ANMName = json_response.getString("ANMName");
                if (UserRoleCL.Role == Roles.PATIENT) {
                    SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    UserRoleCL.UserID = patientDetailsCL.userID;
                    editor.putString("UserID", patientDetailsCL.patientID);
                    editor.putString("username", patientDetailsCL.Username);
                    editor.putString("userpwd", patientDetailsCL.password);
                    editor.commit();
                }
                paAdapter = new PatientDetailsAdapter(context);
                paAdapter.open();
                paAdapter.InsertUpdatePatientDetailsDetails(patientDetailsCL);
                paAdapter.close();

                CaseCL caseCL = new CaseCL(patientDetailsCL);
                caseCL._CaseNo = json_response.getString("CaseRecordNo");
                caseCL._CaseID = UUID.randomUUID().toString();
                caseCL._Casestatus = 0;
                caseCL.CreatedDate = Utility.currentUTCDateTime();
                caseCL.Modified = Utility.currentUTCDateTime();
                caseCL.isUploaded = 1;


                CaseAdapter caseAdapter = new CaseAdapter(context);
                caseAdapter.open();
                caseAdapter.InsertUpdateCaseDetails(caseCL);
                caseAdapter.close();

                if (UserRoleCL.Role == Roles.PATIENT) {
                    if (patientDetailsCL._DocID.matches("00000000-0000-0000-0000-000000000000"))
                        FetchANMData(json_response.getString("CreatedBY"), context, serverUrl);
                    else
                        FetchDoctorData(patientDetailsCL._DocID, context, serverUrl);
                }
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
        result = true;
    } catch (Exception e) {
        Log.e("Error", "Error In WCF Calll : " + e.getMessage());
        log.error("Error In FetchPatientDate WCF Calll : " + e.getMessage());
        result = false;
    }
    return result;
}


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
                doctorCL.imageBytes=Base64.decode( json_response.getString("Image_Content"), Base64.DEFAULT);
                doctorCL.Username=json_response.getString("NotificationID");
                doctorCL.password=json_response.getString("NotificationPassword");
                if(UserRoleCL.Role==Roles.DOCTOR){
                    UserRoleCL.UserName= json_response.getString("NotificationID") ;
                    UserRoleCL.Password= json_response.getString("NotificationPassword");
                    SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor= sharedPref.edit();
                    editor.putString("username", UserRoleCL.UserName);
                    editor.putString("userpwd",UserRoleCL.Password);
                    editor.commit();
                }
                doctorCL.CreatedDate=Utility.currentUTCDateTime();
                doctorCL.Modified=Utility.currentUTCDateTime();
                doctorCL.isUploaded=1;
                doctorCL.HospitalID=json_response.getString("HospitalID");
                DoctorAdapter doctorAdapter=new DoctorAdapter(context);
                doctorAdapter.open();
                doctorAdapter.InsertUpdateDoctorDetails(doctorCL);
                doctorAdapter.close();
                FetchTimeSlot(doctorCL.HospitalID, context, serverUrl);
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
                anmcl.Status= (byte) (json_response.getBoolean("Status") ? 1 : 0);
                anmcl.CreatedDate=json_response.getString("CreatedDate");
                anmcl.Modified=json_response.getString("ModifiedDate");
                anmcl.isUploaded=1;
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
                FetchTimeSlot(anmcl.HospitalID, context, serverUrl);
            }
        }

    } catch (Exception e) {
        Log.e("Error","Error In WCF Calll : "+ e.getMessage());
        log.error("Error In FetchANMData WCF Calll : " + e.getMessage());
        return false;
    }
    return true;
}
}
