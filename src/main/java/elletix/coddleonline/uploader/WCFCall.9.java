package elletix.coddleonline.uploader;

import android.content.Context;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.DeliveryDetails;
import elletix.coddleonline.database.InfantDetails;
import elletix.coddleonline.database.MedicalHistoryCL;
import elletix.coddleonline.database.MedicationCL;
import elletix.coddleonline.database.ObstetricCL;
import elletix.coddleonline.database.PatientANMMapping;
import elletix.coddleonline.database.PatientANMMappingAdapter;
import elletix.coddleonline.database.PatientDetailsAdapter;
import elletix.coddleonline.database.PatientDetailsCL;
import elletix.coddleonline.database.PreviousPregnancyCL;
import elletix.coddleonline.database.UserRoleCL;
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
import org.json.JSONObject;

public class WCFCall {
	
	SettingsManager settingsManager;
	Logger log = Log4jHelper.getLogger("WCF Call");
	public boolean InsertDeliverySummary(DeliveryDetails deliveryCL,Context c)
	{
		boolean Result=false;
		settingsManager = new SettingsManager( c );
		String URL= settingsManager.serverurl;
		try
		{
			
			CaseAdapter caseAdapter=new CaseAdapter(c);
			caseAdapter.open();
			CaseCL caseCL=caseAdapter.GetDetailsbyCaseID(deliveryCL.CaseID);
			caseAdapter.close();
			
			String RequstLink="http://"+ URL+"/MobileSetWCFService.svc/InsertDeliverySummary/?DeliveryDate="+deliveryCL._Date+"&MTP="+deliveryCL._MTP+"&Deliverytype="+deliveryCL._Deliverytype+"&PatientID="+deliveryCL.getPatientListCL().patientID+"&UserId="+deliveryCL.getPatientListCL().userID+"&CaseRecordNo="+caseCL._CaseNo+"&Indication="+deliveryCL._Indication+"&Induction="+deliveryCL._Induction+"&Postpartum="+deliveryCL._Postpartum+"&Breast="+deliveryCL._Breast+"&PA="+deliveryCL._PA+"&EPI="+deliveryCL._EPI+"&ContraceptionAdvised="+deliveryCL._ContraceptionAdviced+"&Notes="+deliveryCL._Notes+"&placeofdelivery="+deliveryCL._Placeofdelivery+"&CreateDateTime="+deliveryCL._CreatedDate+"&ModifiedDateTime="+deliveryCL._Modified+"&CreatedBY="+UserRoleCL.UserID+"&ModifiedBY="+UserRoleCL.UserID+"&CreatedFrom="+"Mobile"+"&ModifiedFrom="+"Mobile";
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
			CaseCL caseCL=caseAdapter.GetDetailsbyCaseID(medicalHistoryCL.CaseID);
			caseAdapter.close();
			
			String RequstLink="http://"+ URL +"/MobileSetWCFService.svc/InsertMedicalHistory/?CaseRecordNo="+caseCL._CaseNo+"&PatientID="+medicalHistoryCL.getPatientListCL().patientID+"&MedicalHistory="+medicalHistoryCL._MedicalHistory+"&Diabetes="+(int)(medicalHistoryCL._Diabetes)+"&Hypertension="+(int)(medicalHistoryCL._Hypertension)+"&HeartDisease="+(int)(medicalHistoryCL._HeartDisease)+"&TB="+(int)(medicalHistoryCL._TB)+"&Thallasemia="+(int)(medicalHistoryCL._Thallasemia)+"&SurgicalHistory="+medicalHistoryCL._SurgicalHistory+"&DrugAllergy="+medicalHistoryCL._DrugAllergy+"&FamilyHistory="+medicalHistoryCL._FamilyHistory+"&Other="+medicalHistoryCL._Other+"&flag="+flag+"&CreatedBY="+UserRoleCL.UserID+"&CreatedFrom="+"Mobile"+"&CreateDateTime="+medicalHistoryCL.CreatedDate+"&ModifiedBY="+UserRoleCL.UserID+"&ModifiedFrom="+"Mobile"+"&ModifiedDateTime="+medicalHistoryCL.ModifiedDate;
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
	
	public boolean InsertPatient(PatientDetailsCL patientDetailsCL,Context c)
	{
		  boolean Result=false;
		  settingsManager = new SettingsManager( c );
		  String URL= settingsManager.serverurl;
		 int marriedrYears=0;

		if(!patientDetailsCL._MarriedYears.isEmpty())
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
			CaseCL caseCL=caseAdapter.GetDetailsbyPatientID(patientDetailsCL.patientID);
			caseAdapter.close();
			
			
			String status = "false";
			if (patientDetailsCL._Status==1)
				status = "true";
			
			String RequstLink="http://"+ URL +"/MobileSetWCFService.svc/InsertPatient/?PatientID="+patientDetailsCL.patientID+"&PatientName="+patientDetailsCL.patientName+"&HusbandName="+patientDetailsCL._HusbandName+"&Age="+patientDetailsCL._Age+"&Address="+patientDetailsCL._Address+"&Phone="+patientDetailsCL._Phone+"&WifeOccupation="+patientDetailsCL._WifeOccupation+"&HusbandOccupation="+patientDetailsCL._HusbandOccupation+"&MarriedYears="+String.valueOf(marriedrYears)+"&WifeBloodGroup="+patientDetailsCL._WifeBloodGroup.replace("+","positive")+"&HusbandBloodGroup="+patientDetailsCL._HusbandBloodGroup.replace("+","positive")+"&CaseRecordNo="+caseCL._CaseNo+"&Patient_Type="+"regular"+"&DoctorID="+patientDetailsCL._DocID+"&HospitalID="+patientDetailsCL._HosId+"&flag="+1+"&referdoc="+patientDetailsCL._ReferenceDoctor+"&Status="+status+"&Uid="+patientDetailsCL._UID+"&bpl="+(int)(patientDetailsCL._BPLStatus)+"&bplNumber="+patientDetailsCL._BPLNo+"&userid="+patientDetailsCL.userID+"&NotificationID="+patientDetailsCL.Username+"&NotificationPassword="+patientDetailsCL.password+"&CreatedBY="+UserRoleCL.UserID+"&CreatedFrom="+"Mobile"+"&CreateDateTime="+patientDetailsCL.CreatedDate+"&ModifiedBY="+UserRoleCL.UserID+"&ModifiedFrom="+"Mobile"+"&ModifiedDateTime="+patientDetailsCL.ModifiedDate;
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
				  
				  
				  String UserId="1030";
					
					byte[] ImageBytes=patientDetailsCL.imageBytes;
					UploadImage(UserId,"",ImageBytes,URL,caseCL._CaseNo);
				  
				  JSONObject json_response= new JSONObject(response);
				  if(!json_response.getString("PatientID").matches("00000000-0000-0000-0000-000000000000"))
				  {
					  
					  
					  if(UserRoleCL.Role==Roles.ANM)
					  {
						  PatientANMMappingAdapter patientANMMappingAdapter=new PatientANMMappingAdapter(c);
						  patientANMMappingAdapter.open();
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
	
	
}
