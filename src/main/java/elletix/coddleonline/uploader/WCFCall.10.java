package elletix.coddleonline.uploader;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.UUID;
import elletix.coddleonline.database.ANMCL;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.DoctorCL;
import elletix.coddleonline.database.DocumentsAdapter;
import elletix.coddleonline.database.DocumentsCL;
import elletix.coddleonline.database.SchedularCL;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.database.VisitsCL;
import elletix.coddleonline.utility.Utility;
import elletix.coddleonline.xmpp.SettingsManager;
import elletix.logger.Log4jHelper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Sends data to and fetches data from the remote web service.
 */
public class WCFCall
{
	Logger log = Log4jHelper.getLogger("WCF Call");
	SettingsManager settingsManager;

	public boolean InsertVisit(VisitsCL visitCL, Context con)
	{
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
			String requestlink = "http://" + serverurl + "/MobileSetWCFService.svc/InsertVisit/?PatientID=" + visitCL.getPatientListCL().patientID + "&CaseRecordNo=" + cl._CaseNo + "&Date=" + visitCL._Date + "&Weight=" + visitCL._Weight + "&BPSystolic=" + visitCL._BPSystolic + "&BPDiastolic=" + visitCL._BPDiastolic + "&Uricacid=" + visitCL._UricAcid + "&Cholesterol=" + visitCL._Cholestrol + "&HB=" + visitCL._HB + "&Edema=" + visitCL._Edema + "&ByDates=" +visitCL._ByDates + "&Clinically=" + visitCL._Clinically + "&ByUsg=" + visitCL._ByUsg + "&Presentation=" + visitCL._Presentation + "&FHS=" + visitCL._FHS + "&Remarks=" + visitCL._Remarks + "&glucose=" +visitCL._Glucose + "&ShedularId=" + 0 + "&flag=1&CreatedBY=" + UserRoleCL.UserID + "&CreatedFrom=Mobile&CreateDateTime=" + visitCL.CreatedDate + "&ModifiedBY=" + UserRoleCL.UserID + "&ModifiedFrom=Mobile&ModifiedDateTime=" + visitCL.Modified;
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

	public boolean InsertDoctor(DoctorCL cl, Context ctx)
	{
		boolean resp = false;
		settingsManager = new SettingsManager(ctx);
		String serverurl = SettingsManager.serverurl;
		try
		{
			String requestlink = "http://" + serverurl + "/MobileSetWCFService.svc/InsertDoctor/?DocID=" + cl.DocID + "&Name=" + cl.DocName + "&Mobile=" + cl.Mobile + "&Phone=" + cl.Phone + "&AddrOffice=" + cl.AddrOffice + "&AddrHome=" + cl.AddrHome + "&MCIID=" + cl.MCIID + "&Qualification=" + cl.Qualification + "&Email=" + cl.Email + "&OtherDetails=" + cl.OtherDetails + "&CreatedBY=" + cl.DocID + "&Status=" + cl.Status + "&HospitalID=" + cl.HospitalID + "&NotificationID=" + settingsManager.login + "&NotificationPassword=" + settingsManager.password;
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

	public boolean InsertANM(ANMCL cl, Context ctx)
	{
		boolean resp = false;
		settingsManager = new SettingsManager(ctx);
		String serverurl = SettingsManager.serverurl;
		try
		{
			String requestlink = "http://" + serverurl + "/MobileSetWCFService.svc/InsertANM/?ANMID=" + cl.ANMID + "&Name=" + cl.DocName + "&Mobile=" + cl.Phone + "&Address=" + cl.Address + "&Email=" + cl.Email + "&OtherDetails=" + cl.OtherDetails + "&CreatedBY=" + cl.ANMID + "&Status=" + cl.Status + "&HospitalID=" + cl.HospitalID + "&NotificationID=" + settingsManager.login + "&NotificationPassword=" + settingsManager.password;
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

	private boolean UploadImage(String Code, String userid,byte[] imagebytes,String Url,String CaseID)
	{
		boolean resp=false;
		try
		{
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

			String result = EntityUtils.toString(entity);
			return result;
		}
		catch (Exception e)
		{

			log.error("Error in http connection "+e.getMessage());
			return null;
		}
	}
}
