/*
 * On each broadcast, starts the connection service. If the stored fetchcomplete flag is false, it
 * restores the saved user id and role into UserRoleCL. It then starts FetcherServices with the
 * fetch action for that role, unless that service reports it is already running.
 */
package elletix.coddleonline.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import elletix.coddleonline.R;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.uploader.FetcherServices;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        Intent i = new Intent("elletix.coddleonline.xmpp.action.CONNECT");
        context.startService(Utility.createExplicitFromImplicitIntent(context, i));
        SharedPreferences sharedPref = context.getSharedPreferences(
                context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // The flag defaults to true, so nothing beyond the connection start happens when the flag
        // was never saved.
        boolean fetchcompletestatus = sharedPref.getBoolean(context.getString(R.string.fetchcomplete), true);
        if (fetchcompletestatus == false) {

            String role = sharedPref.getString(context.getString(R.string.user_role), "");
            if (role == null) {
                role = "";
            }

            // An empty or missing role skips the fetch. A role other than "Doctor" or "ANM" leaves
            // UserRoleCL.Role at its prior value.
            if (!"".equals(role)) {
                UserRoleCL.UserID= sharedPref.getString(context.getString(R.string.user_id), "");

                if (role.equals("Doctor")) {
                    UserRoleCL.Role = Roles.DOCTOR;
                } else if (role.equals("ANM")) {
                    UserRoleCL.Role = Roles.ANM;
                }

                if (!FetcherServices.IsRunning) {
                    Intent start_fetchservices = new Intent(context, FetcherServices.class);
                    // Only DOCTOR and ANM set an action; for any other role the intent is sent
                    // without one.
                    switch (UserRoleCL.Role) {
                        case DOCTOR:
                            start_fetchservices.setAction("coddleonline.activities.action.FetchDoctordata");
                            break;
                        case ANM:
                            start_fetchservices.setAction("coddleonline.activities.action.FetchAnmdata");
                            break;
                    }

                    // On Lollipop and later the intent goes through
                    // Utility.createExplicitFromImplicitIntent; older versions start it as built.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        context.startService(Utility.createExplicitFromImplicitIntent(context, start_fetchservices));
                    } else {
                        context.startService(start_fetchservices);
                    }

                }
            }

        }
        // start service only when preference false
    }
}
