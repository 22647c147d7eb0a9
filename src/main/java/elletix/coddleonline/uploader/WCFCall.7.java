package elletix.coddleonline.uploader;

import android.content.Context;
import android.util.Base64;
import java.util.ArrayList;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.CervicalDetailsCL;
import elletix.coddleonline.database.DoctorAdapter;
import elletix.coddleonline.database.IntrapartumpatientdetailCL;
import elletix.coddleonline.database.NotesDetailsCL;
import elletix.coddleonline.database.PatientDetailsAdapter;
import elletix.coddleonline.database.PitocinNotesDetailsCL;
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

/**
 * Calls to the mobile web service that fetch intrapartum, notes, pitocin and
 * cervical lists, patient details, and patient and doctor images.
 */
public class WCFCall {
    Logger log = Log4jHelper.getLogger("WCF Call");

    public ArrayList<IntrapartumpatientdetailCL> FetchIntrapartumList(String userid, Context context, String appvalue) {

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

	public String FetchAvailableDoctorTimeSlot(String DocId, String selecteddt, String currentdt, Context context, String appvalue) {
		String response = "";
		try {
			String RequestLink = "http://" + appvalue + "/MobileWCFService.svc/GetAvailableDoctorTimeSlot/?docid=" + DocId
					+ "&selecteddt=" + selecteddt + "&currentdt=" + currentdt + "&nohour=0";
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

}
