package elletix.coddleonline.uploader;

import android.content.Context;
import android.util.Log;
import java.util.ArrayList;
import java.util.UUID;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.DeliveryDetails;
import elletix.coddleonline.database.DeliveryDetailsAdapter;
import elletix.coddleonline.database.InfantDetails;
import elletix.coddleonline.database.InfantDetailsAdapter;
import elletix.coddleonline.database.MedicalHistoryAdapter;
import elletix.coddleonline.database.MedicalHistoryCL;
import elletix.coddleonline.database.ObstetricAdapter;
import elletix.coddleonline.database.ObstetricCL;
import elletix.logger.Log4jHelper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

/*
 *  Description: Handles the WCF service calls
 */
public class WCFCall {

    Logger log = Log4jHelper.getLogger("WCF Call");

    public boolean FetchObstetricChart(String caseNO, Context context,
                                       String serviceUri) {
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
                if (Status.equals(jObject.getString("status"))) {
                    return false;
                }
                ObstetricCL objModel = new ObstetricCL();
                CaseAdapter obj = new CaseAdapter(context);
                obj.open();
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
                objModel.CreatedDate = jObject.getString("CreatedDatetime");
                objModel.ModifiedDate = jObject.getString("ModifiedDateTime");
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
                objModel._Date = jObject.getString("DeliveryDate");
                objModel._Deliverytype = jObject.getString("DeliveryType");
                objModel._Indication = jObject.getString("Indication");
                objModel._Induction = jObject.getString("Induction");
                objModel._Postpartum = jObject.getString("Postpartum");
                objModel._Breast = jObject.getString("Breast");
                objModel._PA = jObject.getString("PA");
                objModel._EPI = jObject.getString("EPI");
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
                    JSONArray jObject = new JSONArray(json);
                    log.info("Json Response from FetchInfantDetails : "
                            + jObject);
                    for (int i = 0; i < jObject.length(); i++) {
                        JSONObject jobj = jObject.getJSONObject(i);
                        String Status = jobj.getString("status");
                        if (Status.equalsIgnoreCase("nodata")) {
                            break;
                        }

                        InfantDetails objInfant = new InfantDetails();
                        CaseAdapter obj = new CaseAdapter(context);
                        obj.open();
                        CaseCL model = obj.GetDetailsbyCaseNo(Caseno);
                        obj.close();

                        DeliveryDetailsAdapter delAdapter = new DeliveryDetailsAdapter(
                                context);
                        delAdapter.open();
                        DeliveryDetails delModel = delAdapter
                                .GetDetailsbyCaseID(model._CaseID);
                        delAdapter.close();

                        objInfant.CaseID = model._CaseID;
                        objInfant.setDeliveryDetails(delModel);
                        objInfant.setPatientListCL(model.getPatientListCL());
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

                ArrayList<String> casenumbers = new ArrayList<String>();

                JSONArray jObject = null;
                try {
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
                    log.error("Error In WCF Calll : " + ex.getMessage());
                    log.error("Error In FetchANMPatientList WCF Calll : " + ex.getMessage());
                    return null;
                }
                return casenumbers;
            }
        } catch (Exception e) {

            Log.e("Error", "Error In WCF Calll : " + e.getMessage());
            log.error("Error In FetchANMPatientList WCF Calll : " + e.getMessage());
            return null;
        }
        return null;
    }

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

}
