/*
 * Defines the page sequence for the wizard-pager library. AbstractWizardModel calls
 * onNewRootPageList to get the root pages, and this model returns four pages: patient details,
 * obstetric chart, medical history and sign up.
 */
package elletix.coddleonline.activities;

import android.content.Context;

import com.tech.freak.wizardpager.model.AbstractWizardModel;
import com.tech.freak.wizardpager.model.PageList;

import elletix.coddleonline.wizardpager.pages.WizardMedicalHistoryPage;
import elletix.coddleonline.wizardpager.pages.WizardObstetricChartPage;
import elletix.coddleonline.wizardpager.pages.WizardPatientInfoPage;
import elletix.coddleonline.wizardpager.pages.WizardSignUpPage;

public class SandwichWizardModel extends AbstractWizardModel {
    public SandwichWizardModel(Context context) {
        super(context);
    }

    @Override
    protected PageList onNewRootPageList() {
        // Every page is marked required, and the string passed to each constructor is its title;
        // the library presents the pages in the order listed here.
        return new PageList(
                new WizardPatientInfoPage(this, "Patient Details").setRequired(
                        true),
                new WizardObstetricChartPage(this, "Obstetric Chart")
                        .setRequired(true),
                new WizardMedicalHistoryPage(this, "Medical History")
                        .setRequired(true),
                new WizardSignUpPage(this, "Sign Up").setRequired(
                        true));
    }
}
