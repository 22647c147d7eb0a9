/*
 * Reacts to connectivity broadcasts by reading the NetworkInfo extra and choosing one of three
 * paths. On a connected Wi-Fi network it starts the connection service. When the stored
 * fetchcomplete flag is false, it also restores the user's role and starts FetcherServices the
 * same way BootReceiver does. A second branch sends NETWORK_CHANGED intents to MainService when
 * that service is running. Any other network state sends MainService an intent with force and
 * disconnect extras. Every step sits inside one try block, so an exception is printed and the
 * broadcast is otherwise dropped.
 */
package elletix.coddleonline.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import elletix.coddleonline.R;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.uploader.FetcherServices;
import elletix.coddleonline.xmpp.MainService;

public class NetworkConnectivityReceiver extends BroadcastReceiver {

    @Override

    public void onReceive(Context context, Intent intent) {

        try {

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;


        // Both extras default to false, so a broadcast that lacks EXTRA_NO_CONNECTIVITY counts as
        // connected.
        boolean connectionUnavailable = intent.getBooleanExtra("isFailover", false);
        boolean connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        Log.i("CoddleOnline", "NetworkConnectivityReceiver: connected=" + connected + ", failover=" + connectionUnavailable);

            NetworkInfo net=(NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

            // Wi-Fi is recognised by the type name string "WIFI"; any other network type, or a
            // disconnected network, skips this branch.
            if(net.isConnected() && net.getTypeName().equals("WIFI")){

                Log.i("CoddleOnline", "NetworkConnectivityReceiver: " + "connected on wifi");
                // On Lollipop and later the implicit CONNECT intent is made explicit by Utility
                // before it is started; older versions start it as is.
                if(currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {

                    Intent svcintent = new Intent("elletix.coddleonline.xmpp.action.CONNECT");
                    context.startService(Utility.createExplicitFromImplicitIntent(context, svcintent));

                }
                else
                {

                    context.startService(new Intent("elletix.coddleonline.xmpp.action.CONNECT"));
                }

                SharedPreferences sharedPref = context.getSharedPreferences(
                        context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
                // The flag defaults to true, so the fetch restart below runs only when the flag
                // was saved as false.
                boolean fetchcompletestatus = sharedPref.getBoolean(context.getString(R.string.fetchcomplete), true);
                if (fetchcompletestatus == false) {

                    String role = sharedPref.getString(context.getString(R.string.user_role), "");
                    if (role == null) {
                        role = "";
                    }

                    // An empty role skips the fetch, and a role string other than "Doctor" or
                    // "ANM" leaves UserRoleCL.Role unchanged.
                    if (!"".equals(role)) {
                        UserRoleCL.UserID= sharedPref.getString(context.getString(R.string.user_id), "");

                        if (role.equals("Doctor")) {
                            UserRoleCL.Role = Roles.DOCTOR;
                        } else if (role.equals("ANM")) {
                            UserRoleCL.Role = Roles.ANM;
                        }

                        if (!FetcherServices.IsRunning) {
                            Intent start_fetchservices = new Intent(context, FetcherServices.class);
                            // Only DOCTOR and ANM get a fetch action; other roles send the intent
                            // with none.
                            switch (UserRoleCL.Role) {
                                case DOCTOR:
                                    start_fetchservices.setAction("coddleonline.activities.action.FetchDoctordata");
                                    break;
                                case ANM:
                                    start_fetchservices.setAction("coddleonline.activities.action.FetchAnmdata");
                                    break;
                            }

                            if (currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                context.startService(Utility.createExplicitFromImplicitIntent(context, start_fetchservices));
                            }
                            else
                            {
                                context.startService(start_fetchservices);
                            }

                        }
                    }

                }

            } else if (connected && net != null && net.isConnected() && !connectionUnavailable && net.getTypeName().equals("WIFI"))
            {


                // Nothing is sent unless MainService reports itself running. Each block builds a
                // NETWORK_CHANGED intent through MainService.newSvcIntent with an available extra.
                // That extra is false for a missing, disconnected or failover network and true
                // when connected.
                if(MainService.IsRunning) {
                    if (net == null || !net.isConnected() || connectionUnavailable) {
                        Log.i("CoddleOnline", "NetworkConnectivityReceiver" + ": notifying that the network is unavailable");
                        Intent svcintent = MainService.newSvcIntent(context, "elletix.coddleonline.xmpp.action.NETWORK_CHANGED");
                        svcintent.putExtra("available", false);
                        if (currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            context.startService(Utility.createExplicitFromImplicitIntent(context, svcintent));
                        }
                        else {
                            context.startService(svcintent);
                        }
                    }

                    if (connected) {
                        Log.i("CoddleOnline", "NetworkConnectivityReceiver" + ": notifying that a network is available...");
                        Intent svcintent = MainService.newSvcIntent(context, "elletix.coddleonline.xmpp.action.NETWORK_CHANGED");
                        svcintent.putExtra("available", true);
                        if (currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            context.startService(Utility.createExplicitFromImplicitIntent(context, svcintent));
                        }
                        else
                        {
                            context.startService(svcintent);
                        }
                    }

                }
            }
            else
            {
                Log.i("CoddleOnline", "NetworkConnectivityReceiver" +": no wifi connection");
                // The intent's action is MainService's class name, force and disconnect are both
                // true, and the same Lollipop split applies as above.
                Intent serviceIntent = new Intent(MainService.class.getName());
                serviceIntent.putExtra("force", true);
                serviceIntent.putExtra("disconnect", true);
                if(currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    context.startService(Utility.createExplicitFromImplicitIntent(context, serviceIntent));
                }
                else
                {
                    context.startService(serviceIntent);
                }

            }
    }
        catch(Exception exc){
            // The exception is printed and not rethrown, so the receiver returns normally.
            exc.printStackTrace();
        }
    }


}
