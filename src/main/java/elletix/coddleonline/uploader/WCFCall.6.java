package elletix.coddleonline.uploader;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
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
						if (!status.equalsIgnoreCase("nodata")) {
							UsgCL usg = new UsgCL();
							CaseAdapter caseAdapter = new CaseAdapter(c);
							caseAdapter.open();
							CaseCL cl = caseAdapter.GetDetailsbyCaseNo(Caseno);
							caseAdapter.close();

							usg.USGDate = json_response.getString("USGDate");

							usg.USG_type = json_response.getString("USG_type");

							usg.setPatientListCL(cl.getPatientListCL());

							usg.CaseID = cl._CaseID;

							String weeks = json_response
									.getString("Gestationalageweek");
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
							String spath = Environment
									.getExternalStorageDirectory()
									+ File.separator
									+ "CoddleOnline";

							Calendar c1 = Calendar.getInstance();
							System.out.println("Current time => "
									+ c1.getTime());
							c1.setTime(Utility.GetLocaleDate(fhr._CreatedDate));
							String formattedDate = String.format(
									"%te%tm%tY%tI%tM%tS", c1, c1, c1, c1, c1,
									c1);
							String filename = formattedDate;
							FileIO fio = new FileIO();
							fio.SetFilename(spath + File.separator + filename
									+ ".txt");
							fio.OpenFile();

							fio.writeToFile(elletix.coddleonline.utility.Base64
									.decode(json_response.getString("FHRFile")));
							fio.CloseFile();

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
}
