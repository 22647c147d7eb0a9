/*
 * Plain holder of public patient fields with no ORMLite annotations, so ORMLite does not map it to
 * any table and other code fills and reads it directly.
 */
package elletix.coddleonline.database;

public class IntrapartumpatientdetailCL {

     public String patientID;
     public String _uid;

     public String _Patient_Type;

     public int _cervicaldilation;
     public String _Phone;
     public String _Address;

     public String _CaseRecordNo;

     public String _DoctorID;

     public String patientName;

     public String _HusbandName;

     public String _Age;

     public String _HospitalID;

     public int _Gravida;

     public int _Para;

     public String _bedno;

     public String _Isdischarge;

     public String _discharge;

     public String _PatientLocation;
}
