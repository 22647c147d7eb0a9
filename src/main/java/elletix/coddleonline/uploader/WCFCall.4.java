package elletix.coddleonline.uploader;

import android.content.Context;
import android.util.Log;
import java.util.UUID;
import elletix.coddleonline.database.CBCCL;
import elletix.coddleonline.database.CBCCLAdapter;
import elletix.coddleonline.database.HCVAdapter;
import elletix.coddleonline.database.HCVCL;
import elletix.coddleonline.database.InvestigationAdapter;
import elletix.coddleonline.database.InvestigationCL;
import elletix.coddleonline.database.ThyroidAdapter;
import elletix.coddleonline.database.ThyroidCL;
import elletix.coddleonline.database.UrineAdapter;
import elletix.coddleonline.database.UrineCL;
import elletix.coddleonline.database.VDRLAdapter;
import elletix.coddleonline.database.VDRLCL;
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
						InvestigationCL investigation=invest.GetDetailsbyInvestigationID(json.getString("investigationid"));
						invest.close();
						ThyroidCL thyroid=new ThyroidCL();
						thyroid.setInvestigationCL(investigation);
						thyroid.setPatientListCL(investigation.getPatientListCL());
						// read but not stored
						json.getString("CaseRecordNo");
						thyroid.T3= Float.valueOf(json.getString("T3"));
						thyroid.T4 = Float.valueOf(json.getInt("T4"));
						thyroid.TSH = Float.valueOf(json.getInt("TSH"));
						thyroid.FreeT3 =Float.valueOf(json.getInt("T4"));
						thyroid.FreeT3= Float.valueOf(json.getInt("FreeT3"));
						thyroid.FreeT4 = Float.valueOf(json.getInt("FreeT4"));
						thyroid.Thyroglobulin =Float.valueOf(json.getInt("Thyroglobulin"));
						thyroid.ThyroidAntibodies = Float.valueOf(json.getInt("ThyroidAntibodies"));
						thyroid.comments=json.getString("Comments");
						thyroid.CreatedDate=json.getString("CreateDateTime");
						thyroid.Modified=json.getString("ModifiedDateTime");
						thyroid.Filepath=json.getString("Path");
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
						urine.Glucosevalue= json.getInt("GlucoseValue");
						urine.isGlucose=(byte) (json.getBoolean("IsGlucosePresent")?1:0);
						urine.IsAcetonePresent=(byte) (json.getBoolean("IsAcetonePresent")?1:0);
						urine.AcetoneValue= json.getInt("AcetoneValue");
						urine.Color= json.getString("Color");
						urine.SpecificGravity= Float.valueOf(json.getString("SpecificGravity"));
						urine.PH= Float.valueOf(json.getString("SpecificGravity"));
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
						cbc.Hemoglobin= Float.valueOf(json.getString("Hemoglobin"));
						cbc.Hematocrit = Float.valueOf(json.getInt("Hematocrit"));
						cbc.RBCcount =Float.valueOf(json.getString("RBCcount"));
						cbc.WBCcount= Float.valueOf(json.getInt("WBCcount"));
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
	
	
	
}
