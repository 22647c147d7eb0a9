/*
 * Shows one ANCDetailsCL record as a list row of Yes/No symptom answers plus a day count. The
 * constructor or SetPatientCL sets the record that getView reads. getView inflates
 * items_ancdetails once per recycled view, caches its sixteen text views in a ViewHolder kept as
 * the tag, then rewrites every one of them from the current record. GetPatientID and GetANCID read
 * identifiers from that same record, so they follow whatever was last stored.
 */
package elletix.coddleonline.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import elletix.coddleonline.R;
import elletix.coddleonline.database.ANCDetailsCL;

public class AncRow implements Row {

	private final LayoutInflater inflater;
	public final Context context;
	ANCDetailsCL ancdetailsCL;
	/**
	 * Until SetPatientCL replaces it, every getView call renders this record.
	 */
	public AncRow(LayoutInflater inflater, Context context,ANCDetailsCL ancdetailsCL) {
		this.inflater = inflater;
		this.context = context;
		this.ancdetailsCL=ancdetailsCL;
	}
	
	/**
	 * Swaps the record; views already built keep the old text until getView runs again.
	 */
	public void  SetPatientCL(ANCDetailsCL ancdetailsCL) {
		this.ancdetailsCL=ancdetailsCL;
	}
	
	/**
	 * Goes through the record's getPatientListCL, so it throws if the record or its patient link
	 * is null.
	 */
	public String GetPatientID() {
		return ancdetailsCL.getPatientListCL().patientID;
	}
	

	@Override
	public View getView(View pConvertView) {
		View lView;
		ViewHolder holder;
		if (pConvertView == null) {
			lView = inflater.inflate(R.layout.items_ancdetails, null);
			// Arguments are positional and must follow the ViewHolder constructor's order; the
			// textViewFWCH view becomes textViewFeverWchills and textViewDiarhhoea becomes
			// textViewDiarhheoa.
			holder = new ViewHolder(
					(TextView) lView.findViewById(R.id.textViewHeadache),
					(TextView) lView.findViewById(R.id.textViewDyspnea),
					(TextView) lView.findViewById(R.id.textViewSwellinglegs),
					(TextView) lView.findViewById(R.id.textViewBleeding),
					(TextView) lView.findViewById(R.id.textViewUrineburning),
					(TextView) lView.findViewById(R.id.textViewVomiting),
					(TextView) lView.findViewById(R.id.textViewVaginalDischarge),
					(TextView) lView.findViewById(R.id.textViewFetalMovement),
					(TextView) lView.findViewById(R.id.textViewIcterus),
					(TextView) lView.findViewById(R.id.textViewPallor),
					(TextView) lView.findViewById(R.id.textViewFever),
					(TextView) lView.findViewById(R.id.textViewDays),
					(TextView) lView.findViewById(R.id.textViewCold),
					(TextView) lView.findViewById(R.id.textViewCough),
					(TextView) lView.findViewById(R.id.textViewFWCH),
					(TextView) lView.findViewById(R.id.textViewDiarhhoea));
			lView.setTag(holder);
		} else {
			// A recycled row keeps its old holder, and because every field below is overwritten,
			// nothing from the previous record stays visible.
			lView = pConvertView;
			holder = (ViewHolder) pConvertView.getTag();
		}

		// Each symptom flag is shown as "No" when 0, otherwise "Yes"
		if(ancdetailsCL._headachedata==0){
			holder.textViewHeadache.setText("No");
		}
		else{
			holder.textViewHeadache.setText("Yes");
		}
		if(ancdetailsCL._dyspneadata==0){
			holder.textViewDyspnea.setText("No");
		}else{
			holder.textViewDyspnea.setText("Yes");
		}
		if(ancdetailsCL._swellinginlegsdata==0){
			holder.textViewSwellinglegs.setText("No");
		}else{
			holder.textViewSwellinglegs.setText("Yes");
		}
		if(ancdetailsCL._bleedingdata==0){
			holder.textViewBleeding.setText("No");
		}
		else{
			holder.textViewBleeding.setText("Yes");
		}
		if(ancdetailsCL._urineburningdata==0){
			holder.textViewUrineburning.setText("No");
		}else{
			holder.textViewUrineburning.setText("Yes");
		}
		if(ancdetailsCL._vomitingdata==0){
			holder.textViewVomiting.setText("No");
		}
		else{
			holder.textViewVomiting.setText("Yes");
		}
		if(ancdetailsCL._vaginaldischargedata==0){
			holder.textViewVaginalDischarge.setText("No");
		}else{
			holder.textViewVaginalDischarge.setText("Yes");
		}
		if(ancdetailsCL._fetalmovementdata==0){
			holder.textViewFetalMovement.setText("No");
		}
		else{
			holder.textViewFetalMovement.setText("Yes");
		}
		if(ancdetailsCL._icterusdata==0){
			holder.textViewIcterus.setText("No");
		}
		else{
			holder.textViewIcterus.setText("Yes");
		}
		if(ancdetailsCL._pallordata==0){
			holder.textViewPallor.setText("No");
		}else{
			holder.textViewPallor.setText("Yes");
		}
		if(ancdetailsCL._feverdata==0){
			holder.textViewFever.setText("No");
		}
		else{
			holder.textViewFever.setText("Yes");
		}
		// The day count is the one field copied straight from the record rather than mapped to Yes
		// or No.
		holder.textViewDays.setText(ancdetailsCL._days);
		if(ancdetailsCL._colddata==0){
			holder.textViewCold.setText("No");
		}
		else{
			holder.textViewCold.setText("Yes");
		}
		if(ancdetailsCL._coughdata==0){
			holder.textViewCough.setText("No");
		}
		else{
			holder.textViewCough.setText("Yes");
		}
	if(ancdetailsCL._feverwithchillsdata==0){
			holder.textViewFeverWchills.setText("No");
		}
		else{
			holder.textViewFeverWchills.setText("Yes");
		}
		if(ancdetailsCL._diarhhoeadata==0){
			holder.textViewDiarhheoa.setText("No");
		}
		else{
			holder.textViewDiarhheoa.setText("Yes");
		}


		return lView;
	}

	@Override
	public int getViewType() {
		// Lets a multi-type list pick a matching recycled view; the value is this kind's position
		// in RowType.
		return RowType.ANC_ROW.ordinal();
	}

	public String GetANCID(){
	    return ancdetailsCL.ANCID;	
	}
	/**
	 * Holds the looked-up views so reused rows skip findViewById; it is created only when a new
	 * view is inflated.
	 */
	private class ViewHolder {
		final TextView textViewHeadache;
		final TextView textViewDyspnea;
		final TextView textViewSwellinglegs;
		final TextView textViewBleeding;
		final TextView textViewUrineburning;
		final TextView textViewVomiting;
		final TextView textViewVaginalDischarge;
		final TextView textViewFetalMovement;
		final TextView textViewIcterus;
		final TextView textViewPallor;
		final TextView textViewFever;
		final TextView textViewDays;
		final TextView textViewCold;
		final TextView textViewCough;
		final TextView textViewFeverWchills;
		final TextView textViewDiarhheoa;



		public ViewHolder(TextView textViewHeadache,
						  TextView textViewDyspnea, TextView textViewSwellinglegs,
						  TextView textViewBleeding, TextView textViewUrineburning,
						  TextView textViewVomiting, TextView textViewVaginalDischarge,
						  TextView textViewFetalMovement, TextView textViewIcterus,
						  TextView textViewPallor, TextView textViewFever,
						  TextView textViewDays, TextView textViewCold,
						  TextView textViewCough, TextView textViewFeverWchills,
						  TextView textViewDiarhheoa) {
			this.textViewHeadache = textViewHeadache;
			this.textViewDyspnea = textViewDyspnea;
			this.textViewSwellinglegs = textViewSwellinglegs;
			this.textViewBleeding = textViewBleeding;
			this.textViewUrineburning = textViewUrineburning;
			this.textViewVomiting = textViewVomiting;
			this.textViewVaginalDischarge = textViewVaginalDischarge;
			this.textViewFetalMovement = textViewFetalMovement;
			this.textViewIcterus = textViewIcterus;
			this.textViewPallor = textViewPallor;
			this.textViewFever = textViewFever;
			this.textViewDays = textViewDays;
			this.textViewCold = textViewCold;
			this.textViewCough = textViewCough;
			this.textViewFeverWchills = textViewFeverWchills;
			this.textViewDiarhheoa = textViewDiarhheoa;


		}

	}
}
