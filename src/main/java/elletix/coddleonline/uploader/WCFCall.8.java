package elletix.coddleonline.uploader;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import elletix.coddleonline.database.ANCDetailsCL;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.FHRGraphCL;
import elletix.coddleonline.database.Immunization;
import elletix.coddleonline.database.RecordDetailsCL;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.database.VitalDetailsCL;
import elletix.coddleonline.utility.FileIO;
import elletix.coddleonline.utility.Roles;
import elletix.coddleonline.xmpp.SettingsManager;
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

	SettingsManager settingsManager;

	private static String enc(Object value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
	}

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


	public ArrayList<RecordDetailsCL> FetchLatestRecordList(String caseno,int recordid,
			Context p_context,String serverip) {
		try {
			RecordDetailsCL _RecordDetailsCL;
			ArrayList<RecordDetailsCL> recordList = null;

			DefaultHttpClient httpClient = new DefaultHttpClient();
			String link = "http://" + serverip
							+ "/MobileWCFService.svc/GetLatestRecordlist/?caseno="
							+ enc(caseno) +"&recordid=" + recordid ;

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



	public boolean InsertANCDetails(ANCDetailsCL _ANCDetailsCL, Context p_Context) {
		settingsManager = new SettingsManager(p_Context);
		String serverip = SettingsManager.serverurl;
		String link = null;

		try {
			CaseAdapter _caseAdapter = new CaseAdapter(p_Context);
			_caseAdapter.open();
			CaseCL _CaseCL = _caseAdapter
					.GetDetailsbyCaseID(_ANCDetailsCL.CaseID);
			_caseAdapter.close();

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

			link = link.replaceAll(" ", "%20");

			log.info("RequestLink to InsertANCDetails: " + link);

			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpost = new HttpGet(link);

			httpost.setHeader("Accept", "application/json");
			httpost.setHeader("Content-type", "application/json; charset=UTF-8");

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

	public boolean InsertFHRDetails(FHRGraphCL _FHRGraphCL, Context p_Context) {

		settingsManager = new SettingsManager(p_Context);
		String serverip = SettingsManager.serverurl;
		boolean resp = false;

		try {
			CaseAdapter _caseAdapter = new CaseAdapter(p_Context);
			_caseAdapter.open();
			CaseCL _CaseCL = _caseAdapter
					.GetDetailsbyCaseID(_FHRGraphCL.CaseID);
			_caseAdapter.close();

			FileIO fio = new FileIO();
			File file = null;
			file = new File(_FHRGraphCL._FileName);

			String FHRstring = elletix.coddleonline.utility.Base64.encode(fio.readFile(file));

			// upload page
			URL url = new URL("http://" + serverip
					+ "/CoddleOnline/UI/FHRuploaddata.aspx");

			// open the connection
			HttpURLConnection con = (HttpURLConnection) url.openConnection();

			// POST with a request body
			con.setRequestMethod("POST");

			con.setDoOutput(true);
			con.setDoInput(true);

			// create query string

			StringBuffer sb = new StringBuffer();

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
			out.flush();

			// get the response; a line "true" means the upload succeeded

			try {
				BufferedReader rd = new BufferedReader(new InputStreamReader(
						con.getInputStream()));

				String line;

				while ((line = rd.readLine()) != null) {
					if (line.matches("true")) {
						System.out.println(line);
						resp = true;
						break;
					}
				}
				rd.close();
			} catch (Exception e) {

			}

			con.disconnect();

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", "Error In WCF Calll : " + e.getMessage());
			log.error("Error in InsertFHRDetails: " + e.getMessage());
			resp = false;

		}
		return resp;
	}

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

}
