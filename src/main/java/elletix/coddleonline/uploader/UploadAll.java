package elletix.coddleonline.uploader;

import android.content.Context;

import java.util.ArrayList;

import elletix.coddleonline.database.ANCDetailsAdapter;
import elletix.coddleonline.database.ANCDetailsCL;
import elletix.coddleonline.database.ANMAdapter;
import elletix.coddleonline.database.ANMCL;
import elletix.coddleonline.database.DeliveryDetails;
import elletix.coddleonline.database.DeliveryDetailsAdapter;
import elletix.coddleonline.database.DoctorAdapter;
import elletix.coddleonline.database.DoctorCL;
import elletix.coddleonline.database.FHRGraphAdapter;
import elletix.coddleonline.database.FHRGraphCL;
import elletix.coddleonline.database.Immunization;
import elletix.coddleonline.database.ImmunizationAdapter;
import elletix.coddleonline.database.InfantDetails;
import elletix.coddleonline.database.InfantDetailsAdapter;
import elletix.coddleonline.database.MedicalHistoryAdapter;
import elletix.coddleonline.database.MedicalHistoryCL;
import elletix.coddleonline.database.MedicationAdapter;
import elletix.coddleonline.database.MedicationCL;
import elletix.coddleonline.database.ObstetricAdapter;
import elletix.coddleonline.database.ObstetricCL;
import elletix.coddleonline.database.PatientDetailsAdapter;
import elletix.coddleonline.database.PatientDetailsCL;
import elletix.coddleonline.database.PreviousPregnancyAdapter;
import elletix.coddleonline.database.PreviousPregnancyCL;
import elletix.coddleonline.database.SchedularAdapter;
import elletix.coddleonline.database.SchedularCL;
import elletix.coddleonline.database.VisitsAdapter;
import elletix.coddleonline.database.VisitsCL;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

/**
 * Pushes every local record that is not yet uploaded to the server, one category at a time, and
 * marks a record locally only after the server call for it reports success. The only state kept
 * between calls is the WCFCall field.
 */
public class UploadAll {

    /**
     * Each upload method puts a new WCFCall here before it starts, so the field only ever holds
     * the instance of the most recent category.
     */
    WCFCall wcfCall;
    Logger log = Log4jHelper.getLogger("UploadALL");

    /**
     * The categories run one after another on the calling thread with no try/catch. An exception
     * in any category ends this method, so the categories after it are not attempted in that run.
     */
    public void uploadALL(Context context) {
        //Starts uploading ANC Details to the Server
        uploadANCDetails(context);
        // Each Done line is logged once the category method returns, whether or not any of its
        // records were accepted.
        log.info("UploadANCDetails Done");
        //Starts uploading Previous Pregnancy Details to the Server
        uploadPreviousPreganancy(context);
        log.info("UploadPreviousPregnancy Done");
        //Starts uploading Immunization Details to the Server
        uploadImmunization(context);
        log.info("UploadImmunization Done");
        //Starts uploading Medication Details to the Server
        uploadMedication(context);
        log.info("UploadMedication Done");
        //Starts uploading Visits Details to the Server
        uploadVisits(context);
        log.info("UploadVisits Done");
        //Starts uploading Delivery Details to the Server
        uploadDeliveryDetails(context);
        log.info("UploadDelivery Done");
        //Starts uploading Doctor Info Details to the Server
        uploadDoctorInfo(context);
        log.info("UploadDoctor Info Done");
        //Starts uploading ANM Details to the Server
        uploadANM(context);
        log.info("Upload ANM Done");
        //Starts uploading Medical History Details to the Server
        uploadMedicalHistory(context);
        log.info("Upload Medical History Done");
        //Starts uploading Obstetric Chart Details to the Server
        uploadObstetricChart(context);
        log.info("Upload Obstetric Chart Done");
        //Starts uploading Patient Details to the Server
        uploadPatientInfo(context);
        log.info("Upload Patient Info Done");
        //Starts uploading Appointment Details to the server
        uploadAppointment(context);
        log.info("Upload Appointment Done");
        uploadFHRDetails(context);
        log.info("Upload FHR Done");
    }


    //Method for All Uploading ANC Details

    public void uploadANCDetails(Context context) {
        // A fresh WCFCall per category, so no category reuses the instance of the one before it.
        wcfCall = new WCFCall();
        //Creating object of ANCDetails Adapter class
        ANCDetailsAdapter ancDbAdapter = new ANCDetailsAdapter(context);
        //Opening ANCDetails Adapter class
        ancDbAdapter.open();
        //Getting Array List Object of ANCDetailsCL
        ArrayList<ANCDetailsCL> ancDetailsCLs = ancDbAdapter.GetUnUploadedANCDetails();
        // An empty list skips the loop, but the adapter is still opened and closed.
        for (int i = 0; i < ancDetailsCLs.size(); i++) {
            // A false result leaves the record unmarked. Only records the server accepts are
            // passed to UpdatetoSite.
            boolean returntype =
                    //Invoking InsertANCDetails method from wcfcall class
                    wcfCall.InsertANCDetails(ancDetailsCLs.get(i), context);
            if (returntype) {
                //Invoking UpdatetoSite method from ANCDetails Adapter class
                ancDbAdapter.UpdatetoSite(ancDetailsCLs.get(i).isUploaded, 1, ancDetailsCLs.get(i).ANCID);
                // Logs the isUploaded value held by the list entry, which was read from the
                // adapter before UpdatetoSite ran.
                log.info("ANCDetailsUploaded Are:" + ancDetailsCLs.get(i).isUploaded);
            }
        }
        //Closing ANCDetails Adapter class
        ancDbAdapter.close();
    }

    //Method for All Uploading Previous Pregnancy Details
    public void uploadPreviousPreganancy(Context context) {
        wcfCall = new WCFCall();
        //Creating object of PreviousPregnancy Adapter class
        PreviousPregnancyAdapter previousPregnancyAdapter = new PreviousPregnancyAdapter(context);
        // Opening PreviousPregnancy Adapter class
        previousPregnancyAdapter.open();
        //Getting Array ListObject of PreviousPregnancyCL
        ArrayList<PreviousPregnancyCL> pregnancyCLs = previousPregnancyAdapter.GetUnUploadedPreviousPregnancy();
        // An empty list skips the loop, but the adapter is still opened and closed.
        for (int i = 0; i < pregnancyCLs.size(); i++) {
            // Only a true result from InsertPreviouspreganancy marks the record. Records are keyed
            // by CaseID here.
            boolean returntype =
                    //Invoking InsertPreviouspreganancy method from wcfcall class
                    wcfCall.InsertPreviouspreganancy(pregnancyCLs.get(i), context);
            if (returntype) {
                //Invoking UpdatetoSite method from PreviousPregnancy Adapter class
                previousPregnancyAdapter.UpdatetoSite(pregnancyCLs.get(i).isUploaded, 1, pregnancyCLs.get(i).CaseID);
                log.info("PreviousPregnancy Uploaded Are:" + pregnancyCLs.get(i).isUploaded);
            }
        }
        //Closing PreviousPregnancy Adapter class
        previousPregnancyAdapter.close();
    }

    //Method for all uploading Immunization Details
    public void uploadImmunization(Context context) {
        wcfCall = new WCFCall();
        //Creating object of Immunization Adapter Class
        ImmunizationAdapter immunizationAdapter = new ImmunizationAdapter(context);
        //Opening immunization Adapter class
        immunizationAdapter.open();
        //Getting ArrayList Object of Immunization class
        ArrayList<Immunization> immunizationCLs = immunizationAdapter.GetUnUploadedImmunizaion();
        // An empty list skips the loop, but the adapter is still opened and closed.
        for (int i = 0; i < immunizationCLs.size(); i++) {
            // Only a true result from InsertImmunization marks the record. The rest stay as they
            // were.
            boolean returntype =
                    //Inovking InsertImmunization from wcfcall class
                    wcfCall.InsertImmunization(immunizationCLs.get(i), context);
            if (returntype) {
                //Invoking UpdatetoSite method from immunization Adapter class
                immunizationAdapter.UpdatetoSite(immunizationCLs.get(i).isUploaded, 1, immunizationCLs.get(i)._ImmunizationID);
                log.info("Immunization Uploaded Are:" + immunizationCLs.get(i).isUploaded);
            }
        }
        //Closing immunizationAdapter class
        immunizationAdapter.close();
    }

    //Uploading Medication Details
    public void uploadMedication(Context context) {
        wcfCall = new WCFCall();
        //Creating Object of MedicationAdapter Class
        MedicationAdapter medicationAdapter = new MedicationAdapter(context);
        //Opening MedicationAdapter
        medicationAdapter.open();
        // Getting ArrayList Object of Medication Class
        ArrayList<MedicationCL> medicationCLs = medicationAdapter.GetUnUploadedMedication();
        // An empty list skips the loop, but the adapter is still opened and closed.
        for (int i = 0; i < medicationCLs.size(); i++) {
            // Only a true result from InsertMedication marks the record. The rest stay as they
            // were.
            boolean returntype =
                    //Invoking InsertMedication method from wcfcall class
                    wcfCall.InsertMedication(medicationCLs.get(i), context);
            if (returntype) {
                //Invoking UpdatetoSite method from MedicationAdapter Class
                medicationAdapter.UpdatetoSite(medicationCLs.get(i).isUploaded, 1, medicationCLs.get(i)._MedicationID);
                log.info("Medication Uploaded Are:" + medicationCLs.get(i).isUploaded);
            }
        }
        //Closing MedicationAdapter Class
        medicationAdapter.close();
    }

    //Uploading Visits Details
    public void uploadVisits(Context context) {
        wcfCall = new WCFCall();
        //Creating object of VisitsAdapter class
        VisitsAdapter visitsAdapter = new VisitsAdapter(context);
        //Opening VisitsAdapter class
        visitsAdapter.open();
        // Getting ArrayList Obejct of VisitsCL class
        ArrayList<VisitsCL> visitsCLs = visitsAdapter.GetUnUploadedVisits();
        // An empty list skips the loop, but the adapter is still opened and closed.
        for (int i = 0; i < visitsCLs.size(); i++) {
            // Only a true result from InsertVisit marks the record. The rest stay as they were.
            boolean returntype =
                    //Invoking InsertVisit from wcfcall class
                    wcfCall.InsertVisit(visitsCLs.get(i), context);
            if (returntype) {
                //Invoking UpdatetoSite method from VisitsAdapter class
                visitsAdapter.UpdatetoSite(visitsCLs.get(i).isUploaded, 1, visitsCLs.get(i)._VisitID);
                log.info("Visits Uploaded Are:" + visitsCLs.get(i).isUploaded);
            }
        }
        //Closing VisitsAdapter class
        visitsAdapter.close();
    }

    //Uploading Delivery Details
    public void uploadDeliveryDetails(Context context) {
        wcfCall = new WCFCall();
        //Creating object of Delivery Adapter Class
        DeliveryDetailsAdapter deliveryDetailsAdapter = new DeliveryDetailsAdapter(context);
        //Opening DeliveryDetailsAdapter Class
        deliveryDetailsAdapter.open();
        //Getting ArrayList Object of DeliveryDetails Class
        ArrayList<DeliveryDetails> deliveryDetailsCLs = deliveryDetailsAdapter.GetUnUploadedDeliveryDetails();
        for (int i = 0; i < deliveryDetailsCLs.size(); i++) {
            //Invoking InsertDeliverySummary method from wcfcall class
            boolean returntype = wcfCall.InsertDeliverySummary(deliveryDetailsCLs.get(i), context);
            if (returntype) {
                //invoking UpdatetoSite method from DeliveryDetailsAdapter class
                deliveryDetailsAdapter.UpdatetoSite(deliveryDetailsCLs.get(i).isUploaded, 1, deliveryDetailsCLs.get(i)._deliveryID);
                log.info("Delivery Details Uploaded Are:" + deliveryDetailsCLs.get(i).isUploaded);
            }
        }
        //Closing delivery details adapter class
        deliveryDetailsAdapter.close();

        //Creating object of InfantDetailsAdapter class
        InfantDetailsAdapter infantDetailsAdapter = new InfantDetailsAdapter(context);
        //Opening InfantDetailsAdapter Class
        infantDetailsAdapter.open();
        //Getting ArrayList Object of InfantDetails Class
        ArrayList<InfantDetails> infantDetails = infantDetailsAdapter.GetUnUploadedInfantDetails();
        // Infant records are handled in the same call, after the delivery adapter is closed. They
        // reuse the WCFCall created at the top of this method.
        for (int i = 0; i < infantDetails.size(); i++) {
            //Invoking InsertInfantDetails method from wcfcall class
            boolean returntype = wcfCall.InsertInfantDetails(infantDetails.get(i), context);
            if (returntype) {
                //invoking UpdatetoSite method from InfantDetailsAdapter class
                infantDetailsAdapter.UpdatetoSite(infantDetails.get(i).isUploaded, 1, infantDetails.get(i)._InfantDetailsID);
                log.info("Infant Details Uploaded Are:" + infantDetails.get(i).isUploaded);
            }
        }
        //Closing Infant Details Adapter Class
        infantDetailsAdapter.close();
    }

    //Uploading Doctor Info Details
    public void uploadDoctorInfo(Context context) {
        wcfCall = new WCFCall();
        //Creating object of DoctorAdapter Class
        DoctorAdapter doctorAdapter = new DoctorAdapter(context);
        // Opening DoctorAdapter Class
        doctorAdapter.open();
        //Getting ArrayList Object of Doctor CL
        ArrayList<DoctorCL> doctorCLs = doctorAdapter.GetUnUploadedDoctorInfo();
        // An empty list skips the loop, but the adapter is still opened and closed.
        for (int i = 0; i < doctorCLs.size(); i++) {
            // Only a true result from InsertDoctor marks the record. Records are keyed by DocID.
            boolean returntype =
                    //Invoking InsertDoctor method from wcfcall class
                    wcfCall.InsertDoctor(doctorCLs.get(i), context);
            if (returntype) {
                //Invoking UpdatetoSite from DoctorAdapter Class
                doctorAdapter.UpdatetoSite(doctorCLs.get(i).isUploaded, 1, doctorCLs.get(i).DocID);
                log.info("Doctor Details Uploaded Are:" + doctorCLs.get(i).isUploaded);
            }
        }
        //Closing DoctorAdapter Class
        doctorAdapter.close();
    }

    /**
     * Uploads unsent ANM records. Only those for which InsertANM returns true are marked through
     * UpdatetoSite, keyed by ANMID.
     */
    public void uploadANM(Context context) {
        wcfCall = new WCFCall();
        //Creating object of ANM Adapter Class
        ANMAdapter anmAdapter = new ANMAdapter(context);
        anmAdapter.open();
        ArrayList<ANMCL> anmCLs = anmAdapter.GetUnUploadedANMDetails();
        for (int i = 0; i < anmCLs.size(); i++) {
            boolean returntype = wcfCall.InsertANM(anmCLs.get(i), context);
            if (returntype) {
                anmAdapter.UpdatetoSite(anmCLs.get(i).isUploaded, 1, anmCLs.get(i).ANMID);
                log.info("ANM Details Uploaded Are:" + anmCLs.get(i).isUploaded);
            }
        }
        anmAdapter.close();
    }

    /**
     * Uploads unsent medical history records. A record is marked only when InsertMedicalHistory
     * returns true.
     */
    public void uploadMedicalHistory(Context context) {
        wcfCall = new WCFCall();
        //Creating object of MedicalHistoryAdapter Class
        MedicalHistoryAdapter medicalHistoryAdapter = new MedicalHistoryAdapter(context);
        //opening the medicalhistory adapter class
        medicalHistoryAdapter.open();
        //Getting ArrayList Object of Medical History Class
        ArrayList<MedicalHistoryCL> medicalHistoryCLs = medicalHistoryAdapter.GetUnUploadedMedicalHistory();
        for (int i = 0; i < medicalHistoryCLs.size(); i++) {
            boolean returntype =
                    //Invoking InsertMedicalHistory method from wcfcall class
                    wcfCall.InsertMedicalHistory(medicalHistoryCLs.get(i), context);
            if (returntype) {
                medicalHistoryAdapter.UpdatetoSite(medicalHistoryCLs.get(i).isUploaded, 1, medicalHistoryCLs.get(i)._MedicalHistoryID);
                log.info("Medical History Details Uploaded Are:" + medicalHistoryCLs.get(i).isUploaded);
            }
        }
        medicalHistoryAdapter.close();
    }

    /**
     * Uploads unsent obstetric chart records. A record is marked only when InsertObstetricChart
     * returns true.
     */
    public void uploadObstetricChart(Context context) {
        wcfCall = new WCFCall();
        //Creating object of ObstetricAdapter Class
        ObstetricAdapter obstetricAdapter = new ObstetricAdapter(context);
        obstetricAdapter.open();
        ArrayList<ObstetricCL> obstetricCLs = obstetricAdapter.GetUnUploadedObstetricChart();
        for (int i = 0; i < obstetricCLs.size(); i++) {
            boolean returntype = wcfCall.InsertObstetricChart(obstetricCLs.get(i), context);
            if (returntype) {
                obstetricAdapter.UpdatetoSite(obstetricCLs.get(i).isUploaded, 1, obstetricCLs.get(i)._ObstetricID);
                log.info("Obstetric Chart Details Uploaded Are:" + obstetricCLs.get(i).isUploaded);
            }
        }
        obstetricAdapter.close();
    }

    /**
     * Uploads unsent patient records. A record is marked only when InsertPatient returns true,
     * keyed by patientID.
     */
    public void uploadPatientInfo(Context context) {
        wcfCall = new WCFCall();
        PatientDetailsAdapter patientDetailsAdapter = new PatientDetailsAdapter(context);
        patientDetailsAdapter.open();
        ArrayList<PatientDetailsCL> patientDetailsCLs = patientDetailsAdapter.GetUnUploadedPatientInfo();
        for (int i = 0; i < patientDetailsCLs.size(); i++) {
            boolean returntype
                    //calling InsertPatient method from WCFCall class
                    = wcfCall.InsertPatient(patientDetailsCLs.get(i), context);
            if (returntype) {
                //               calling UpdatetoSite method from PatientDetailsAdapter
                patientDetailsAdapter.UpdatetoSite(patientDetailsCLs.get(i).isUploaded, 1, patientDetailsCLs.get(i).patientID);
                log.info("Patient Details Uploaded Are:" + patientDetailsCLs.get(i).isUploaded);
            }
        }
        patientDetailsAdapter.close();
    }

    /**
     * Uploads unsent FHR graph records, the last category in uploadALL. A record is marked only
     * when InsertFHRDetails returns true.
     */
    public void uploadFHRDetails(Context context) {
        wcfCall = new WCFCall();
        FHRGraphAdapter fhrGraphAdapter = new FHRGraphAdapter(context);
        fhrGraphAdapter.open();
        ArrayList<FHRGraphCL> fhrGraphCLs = fhrGraphAdapter.GetUnUploadedFHRInfo();
        for (int i = 0; i < fhrGraphCLs.size(); i++) {
            boolean returntype
                    //calling InsertFHRDetails method from WCFCall class
                    = wcfCall.InsertFHRDetails(fhrGraphCLs.get(i), context);
            if (returntype) {
                //               calling UpdatetoSite method from FHRGraphAdapter
                fhrGraphAdapter.UpdatetoSite(fhrGraphCLs.get(i).isUploaded, 1, fhrGraphCLs.get(i).FHRID);
                log.info("FHR Graph Details Uploaded Are:" + fhrGraphCLs.get(i).isUploaded);
            }
        }
        fhrGraphAdapter.close();
    }

    /**
     * Uploads unsent appointment records kept by the SchedularAdapter. A record is marked only
     * when InsertAppointment returns true.
     */
    public void uploadAppointment(Context context) {
        wcfCall = new WCFCall();
        //Creating object of SchedularAdapter Class
        SchedularAdapter schedularAdapter = new SchedularAdapter(context);
        //Opening the schedularadapter
        schedularAdapter.open();
        //Getting ArrayList Object of SchedularCL class
        ArrayList<SchedularCL> schedularCLs = schedularAdapter.GetUnUploadedAppointmentInfo();
        // An empty list skips the loop, but the adapter is still opened and closed.
        for (int i = 0; i < schedularCLs.size(); i++) {
            boolean returntype
                    //calling InsertAppointment method from WCFCall class
                    = wcfCall.InsertAppointment(schedularCLs.get(i), context);
            if (returntype) {
                //               calling UpdatetoSite method from SchedularAdapter
                schedularAdapter.UpdatetoSite(schedularCLs.get(i).isUploaded, 1, schedularCLs.get(i)._SchedularID);
                log.info("Appointments Details Uploaded Are:" + schedularCLs.get(i).isUploaded);
            }
        }
        //closing SchedularAdapter
        schedularAdapter.close();
    }

}
