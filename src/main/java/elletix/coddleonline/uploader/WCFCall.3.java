package elletix.coddleonline.uploader;

import android.content.Context;
import android.util.Log;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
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

// Fetches data from the web service and stores it in the local database.
public class WCFCall {

	Logger log = Log4jHelper.getLogger("WCF Call");

	public boolean FetchAllPatientDetails(String caseNo,Context context,String serverUrl) {

		try {

			FetchPatientData(caseNo, context, serverUrl);

			log.info("FetchedPatientData Using CaseNO :"+caseNo + "& ServerURL"+ serverUrl);

			FetchObstetricChart(caseNo, context, serverUrl);

			log.info("FetchObstetricChart Using CaseNO :"+caseNo + "& ServerURL"
					+ serverUrl);

			FetchMedicalHistory(caseNo, context, serverUrl);

			log.info("FetchMedicalHistory Using CaseNO :"+caseNo + "& ServerURL"
					+ serverUrl);

			FetchPreviousPreganancyList(caseNo, context, serverUrl);

			log.info("FetchPreviousPreganancyList Using CaseNO :"+caseNo + "& ServerURL"
					+ serverUrl);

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

			FetchImmuneList(caseNo, context, serverUrl);

			log.info("FetchImmuneList Using CaseNO :"+caseNo + "& ServerURL"
					+ serverUrl);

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

			FetchDocumentList(caseNo, context, serverUrl);

			log.info("FetchDocumentList Using CaseNO :"+caseNo + "& ServerURL"+ serverUrl);

			return true;

		} catch (Exception ex) {
			log.error("Error In FetchDoctorPAtientList WCF Calll : "
					+ ex.getMessage());
			return false;
		}
	}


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
							

							SimpleDateFormat df = new SimpleDateFormat(
									"HH:mm", java.util.Locale.getDefault());
							
							
							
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
							schedularCL.status = menuObject.getInt("Status");
							schedularCL.PersonaTakingApp = menuObject.getString("PersonTakingApp");
							schedularCL.ContactNo = menuObject.getString("ContactNo");
							schedularCL.CreatedDate = menuObject.getString("CreateDateTime");
							schedularCL.ModifiedDate = menuObject.getString("ModifiedDateTime");
							schedularCL._SchedularID = (UUID.randomUUID()
									.toString());
							schedularCL.isUploaded=1;						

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
							menuObject.getString("CaseRecordNo");
							hbsAgCL.HbsAgvalue = menuObject.getString("HbsAg");
							hbsAgCL.comments = menuObject.getString("Comment");
							hbsAgCL.CreatedDate = menuObject
									.getString("CreateDateTime");
							hbsAgCL.Modified = menuObject
									.getString("ModifiedDateTime");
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

}
