package elletix.coddleonline.uploader;

import android.content.Context;
import android.util.Log;
import java.text.SimpleDateFormat;
import java.util.UUID;
import elletix.coddleonline.database.ANCDetailsAdapter;
import elletix.coddleonline.database.ANCDetailsCL;
import elletix.coddleonline.database.ANMAdapter;
import elletix.coddleonline.database.ANMCL;
import elletix.coddleonline.database.BloodGroupAdapter;
import elletix.coddleonline.database.BloodGroupCL;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.HIVAdapter;
import elletix.coddleonline.database.HIVCL;
import elletix.coddleonline.database.InvestigationAdapter;
import elletix.coddleonline.database.InvestigationCL;
import elletix.coddleonline.database.TimeSlotAdapter;
import elletix.coddleonline.database.TimeSlotCL;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.utility.Utility;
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

public class WCFCall {

	Logger log = Log4jHelper.getLogger("WCF Call");

	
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
							ANMCL anm = anmadapter.GetDetailsbyANMID(json_response.getString("anmid"));
							anmadapter.close();
							
							ANCDetailsCL anccl = new ANCDetailsCL();
							anccl.setANMCL(anm);
							anccl._HosId = json_response.getString("hosid");
							String casenumber = json_response.getString("CaseRecordNo");
							CaseAdapter caseadapter = new CaseAdapter(con);
							caseadapter.open();
							CaseCL cl = caseadapter.GetDetailsbyCaseNo(casenumber);
							caseadapter.close();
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
		
							SimpleDateFormat parser = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
							SimpleDateFormat parser1=new SimpleDateFormat("MM/dd/yyyy");
							anccl._date = parser1.format(parser.parse(json_response.getString("CreateDateTime")));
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
							cl._InvestigationID = json_response.getString("InvestigationId");
							String casenumber = json_response.getString("CaseRecordNo");
							CaseAdapter caseadapter = new CaseAdapter(con);
							caseadapter.open();
							CaseCL casecl = caseadapter.GetDetailsbyCaseNo(casenumber);
							caseadapter.close();
							cl.CaseID = casecl._CaseID;
							cl.setPatientListCL(casecl.getPatientListCL());
							cl._InvestigationDate = json_response.getString("InvestidationDate");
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
	
	public boolean FetchTimeSlot(String Userid, Context con,String ipaddress){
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
				
				if("Failed".equals(json_response.getString("status"))){
					return false;
				}
					TimeSlotCL timeslot = new TimeSlotCL();
					timeslot._DocId = UserRoleCL.UserID;
					timeslot.Date = json_response.getString("Date");
					timeslot._TimeSlot = json_response.getInt("TimeSlot");
					timeslot.CreatedDate = json_response.getString("CreatedDate");
					timeslot.Modified = json_response.getString("ModifiedDate");
					timeslot.TimeSlotID = UUID.randomUUID().toString();
					timeslot.isUploaded = 1;
					timeslot.StartTime = json_response.getString("StartTime");
					timeslot.EndTime = json_response.getString("EndTime");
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
	
}
