package elletix.coddleonline.utility;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import elletix.coddleonline.database.ANCDetailsAdapter;
import elletix.coddleonline.database.BloodGroupAdapter;
import elletix.coddleonline.database.CBCCLAdapter;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.DeliveryDetailsAdapter;
import elletix.coddleonline.database.DemoIntrapartumFHRAdapter;
import elletix.coddleonline.database.DocumentsAdapter;
import elletix.coddleonline.database.FHRGraphAdapter;
import elletix.coddleonline.database.HCVAdapter;
import elletix.coddleonline.database.HIVAdapter;
import elletix.coddleonline.database.HbsAgAdapter;
import elletix.coddleonline.database.ImmunizationAdapter;
import elletix.coddleonline.database.InfantDetailsAdapter;
import elletix.coddleonline.database.InvestigationAdapter;
import elletix.coddleonline.database.MedicalHistoryAdapter;
import elletix.coddleonline.database.MedicationAdapter;
import elletix.coddleonline.database.ObstetricAdapter;
import elletix.coddleonline.database.PatientDetailsAdapter;
import elletix.coddleonline.database.PreviousPregnancyAdapter;
import elletix.coddleonline.database.ThyroidAdapter;
import elletix.coddleonline.database.USGAdapter;
import elletix.coddleonline.database.UrineAdapter;
import elletix.coddleonline.database.VDRLAdapter;
import elletix.coddleonline.database.VisitsAdapter;

/**
 * Shared helpers. Dates travel as text: records are stamped in UTC as "MM/dd/yyyy HH:mm:ss" (the
 * web service's form), days are stored as "MM/dd/yyyy", times of day as UTC "HH:mm", and days are
 * shown to the user as "dd MMM yyyy".
 */
public class Utility {
    private static final String DATETIME = "MM/dd/yyyy HH:mm:ss";
    private static final String DATE = "MM/dd/yyyy";
    private static final String TIME = "HH:mm";
    private static final String DISPLAY = "dd MMM yyyy";
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private static SimpleDateFormat format(String pattern, TimeZone zone) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(zone);
        return f;
    }

    // null when the text doesn't start with the pattern
    private static Date parse(String pattern, TimeZone zone, String text) {
        try {
            return format(pattern, zone).parse(text);
        } catch (Exception e) {
            return null;
        }
    }

    // Day text in another pattern; text that doesn't parse is returned as it is.
    private static String reformat(String text, String from, String to) {
        Date d = parse(from, TimeZone.getDefault(), text);
        return d == null ? text : format(to, TimeZone.getDefault()).format(d);
    }

    // Moves a time of day "HH:mm" by the given milliseconds.
    private static String shiftTime(String time, long millis) {
        Date d = parse(TIME, UTC, time);
        return d == null ? time : format(TIME, UTC).format(new Date(d.getTime() + millis));
    }

    private static long localOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }

    public static String currentUTCDateTime() {
        return format(DATETIME, UTC).format(new Date());
    }

    // True only when both parse and the incoming modified date is later than the stored one.
    public static boolean CompareDate(String stored, String incoming) {
        Date s = parse(DATETIME, UTC, stored), i = parse(DATETIME, UTC, incoming);
        return s != null && i != null && i.after(s);
    }

    // A UTC time stamp as a Date; a plain stored day is read as that local day.
    public static Date GetLocaleDate(String utc) {
        Date d = parse(DATETIME, UTC, utc);
        return d != null ? d : parse(DATE, TimeZone.getDefault(), utc);
    }

    // A UTC time stamp shown in local time.
    public static String GetLocaleDatetime(String utc) {
        Date d = parse(DATETIME, UTC, utc);
        return d == null ? utc : format(DISPLAY + " hh:mm a", TimeZone.getDefault()).format(d);
    }

    public static String GetLocalTime(String utcTime) {
        return shiftTime(utcTime, localOffset());
    }

    public static String converttoUTCTime(String localTime) {
        return shiftTime(localTime, -localOffset());
    }

    // Device time zone as "+hhmm" or "-hhmm".
    public static String timeZone() {
        return new SimpleDateFormat("Z", Locale.US).format(new Date());
    }

    /**
     * The last part of a path or link without its extension: "reports/scan 1.pdf" gives "scan 1".
     * A name with no "." is returned whole.
     */
    public static String GetFileNameWithoutExtension(String path) {
        String name = path.substring(path.lastIndexOf("/") + 1);
        int dot = name.lastIndexOf(".");
        return dot >= 0 ? name.substring(0, dot) : name;
    }

    public static String GetDisplayDate(Date date) {
        return format(DISPLAY, TimeZone.getDefault()).format(date);
    }

    public static String GetSchedularDate(Date date) {
        return format(DATE, TimeZone.getDefault()).format(date);
    }

    public static String ConvertDisplaydatetodatabasedate(String displayDate) {
        return reformat(displayDate, DISPLAY, DATE);
    }

    // The day of a stored date or time stamp, as shown to the user.
    public static String GetFormatedDateTime(String date) {
        return reformat(date, DATE, DISPLAY);
    }

    // Expected delivery date, shown as a display date: 280 days after the last menstrual period.
    public static String calculateEDD(Date lmp) throws ParseException {
        Calendar c = Calendar.getInstance();
        c.setTime(lmp);
        c.add(Calendar.DATE, 280);
        return GetDisplayDate(c.getTime());
    }

    // How many whole slots of slotMinutes fit between the start and end times ("HH:mm").
    public static int GetMaximumAppointments(String startTime, String endTime, int slotMinutes) {
        Date s = parse(TIME, UTC, startTime), e = parse(TIME, UTC, endTime);
        return s == null || e == null ? 0 : (int) ((e.getTime() - s.getTime()) / 60000 / slotMinutes);
    }

    // Not exported where the platform allows it (SDK 33+): only this app's own broadcasts reach the receiver.
    public static void registerOwnReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33)
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            context.registerReceiver(receiver, filter);
    }

    // From Lollipop on a service can't be started with an implicit intent: this names the one
    // service that answers it, or gives null when not exactly one does.
    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }
        ResolveInfo serviceInfo = resolveInfo.get(0);
        ComponentName component = new ComponentName(serviceInfo.serviceInfo.packageName, serviceInfo.serviceInfo.name);
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    public static void deleteCache(Context context) {
        deleteDir(context.getCacheDir());
    }

    // Deletes the folder with everything in it.
    public static void deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        dir.delete();
    }

    // Removes a case (by case number), every record kept for it, and its patient.
    public static void DeleteRecords(String caseNo, Context context) {
        CaseAdapter caseAdapter = new CaseAdapter(context);
        caseAdapter.open();
        CaseCL caseCL = caseAdapter.GetDetailsbyCaseNo(caseNo);
        String caseID = caseCL._CaseID, patientID = caseCL.getPatientListCL().patientID;
        ANCDetailsAdapter anc = new ANCDetailsAdapter(context); anc.open(); anc.DeleteRecord(caseID); anc.close();
        DeliveryDetailsAdapter delivery = new DeliveryDetailsAdapter(context); delivery.open(); delivery.DeleteRecord(caseID); delivery.close();
        DemoIntrapartumFHRAdapter demo = new DemoIntrapartumFHRAdapter(context); demo.open(); demo.DeleteRecord(caseID); demo.close();
        DocumentsAdapter documents = new DocumentsAdapter(context); documents.open(); documents.DeleteRecord(caseID); documents.close();
        FHRGraphAdapter fhr = new FHRGraphAdapter(context); fhr.open(); fhr.DeleteRecord(caseID); fhr.close();
        ImmunizationAdapter immunization = new ImmunizationAdapter(context); immunization.open(); immunization.DeleteRecord(caseID); immunization.close();
        InfantDetailsAdapter infant = new InfantDetailsAdapter(context); infant.open(); infant.DeleteRecord(caseID); infant.close();
        InvestigationAdapter investigation = new InvestigationAdapter(context); investigation.open(); investigation.DeleteRecord(caseID); investigation.close();
        MedicalHistoryAdapter history = new MedicalHistoryAdapter(context); history.open(); history.DeleteRecord(caseID); history.close();
        MedicationAdapter medication = new MedicationAdapter(context); medication.open(); medication.DeleteRecord(caseID); medication.close();
        ObstetricAdapter obstetric = new ObstetricAdapter(context); obstetric.open(); obstetric.DeleteRecord(caseID); obstetric.close();
        PreviousPregnancyAdapter previous = new PreviousPregnancyAdapter(context); previous.open(); previous.DeleteRecord(caseID); previous.close();
        USGAdapter usg = new USGAdapter(context); usg.open(); usg.DeleteRecord(caseID); usg.close();
        VisitsAdapter visits = new VisitsAdapter(context); visits.open(); visits.DeleteRecord(caseID); visits.close();
        BloodGroupAdapter bloodGroup = new BloodGroupAdapter(context); bloodGroup.open(); bloodGroup.DeleteRecord(patientID); bloodGroup.close();
        CBCCLAdapter cbc = new CBCCLAdapter(context); cbc.open(); cbc.DeleteRecord(patientID); cbc.close();
        HCVAdapter hcv = new HCVAdapter(context); hcv.open(); hcv.DeleteRecord(patientID); hcv.close();
        HIVAdapter hiv = new HIVAdapter(context); hiv.open(); hiv.DeleteRecord(patientID); hiv.close();
        HbsAgAdapter hbsAg = new HbsAgAdapter(context); hbsAg.open(); hbsAg.DeleteRecord(patientID); hbsAg.close();
        ThyroidAdapter thyroid = new ThyroidAdapter(context); thyroid.open(); thyroid.DeleteRecord(patientID); thyroid.close();
        UrineAdapter urine = new UrineAdapter(context); urine.open(); urine.DeleteRecord(patientID); urine.close();
        VDRLAdapter vdrl = new VDRLAdapter(context); vdrl.open(); vdrl.DeleteRecord(patientID); vdrl.close();
        caseAdapter.DeleteRecord(patientID);
        caseAdapter.close();
        PatientDetailsAdapter patient = new PatientDetailsAdapter(context); patient.open(); patient.DeleteRecord(patientID); patient.close();
    }

    // Removes one investigation of a case and its result row; the type numbers the result table
    // as the investigation list does (1 HbsAg, 2 Thyroid, 3 VDRL, 4 HCV, 5 Urine, 6 CBC,
    // 7 Blood group, 8 HIV).
    public static void DeleteInvestigation(String caseNo, Context context, String investigationID, String type) {
        CaseAdapter caseAdapter = new CaseAdapter(context);
        caseAdapter.open();
        CaseCL caseCL = caseAdapter.GetDetailsbyCaseNo(caseNo);
        caseAdapter.close();
        InvestigationAdapter investigation = new InvestigationAdapter(context);
        investigation.open();
        investigation.DeleteInvestigationRecord(caseCL._CaseID, investigationID);
        investigation.close();
        switch (Integer.parseInt(type.trim())) {
            case 1: HbsAgAdapter hbsAg = new HbsAgAdapter(context); hbsAg.open(); hbsAg.DeleteRecordbyInvestigationID(investigationID); hbsAg.close(); break;
            case 2: ThyroidAdapter thyroid = new ThyroidAdapter(context); thyroid.open(); thyroid.DeleteRecordbyInvestigationID(investigationID); thyroid.close(); break;
            case 3: VDRLAdapter vdrl = new VDRLAdapter(context); vdrl.open(); vdrl.DeleteRecordbyInvestigationID(investigationID); vdrl.close(); break;
            case 4: HCVAdapter hcv = new HCVAdapter(context); hcv.open(); hcv.DeleteRecordbyInvestigationID(investigationID); hcv.close(); break;
            case 5: UrineAdapter urine = new UrineAdapter(context); urine.open(); urine.DeleteRecordbyInvestigationID(investigationID); urine.close(); break;
            case 6: CBCCLAdapter cbc = new CBCCLAdapter(context); cbc.open(); cbc.DeleteRecordbyInvestigationID(investigationID); cbc.close(); break;
            case 7: BloodGroupAdapter bloodGroup = new BloodGroupAdapter(context); bloodGroup.open(); bloodGroup.DeleteRecordbyInvestigationID(investigationID); bloodGroup.close(); break;
            case 8: HIVAdapter hiv = new HIVAdapter(context); hiv.open(); hiv.DeleteRecordbyInvestigationID(investigationID); hiv.close(); break;
        }
    }
}
