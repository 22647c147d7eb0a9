package elletix.coddleonline.xmpp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import elletix.coddleonline.R;

/**
 * Settings Manager, a convenience class to manage preferences settings
 */
public class SettingsManager {
    /**
     * Static, so every SettingsManager shares it and the most recent import from any instance sets
     * it.
     */
    public static String serverurl;
    public String servername;
    public String login;
    public String password;
    private Context _context;
    private SharedPreferences _sharedPreferences;
    private SharedPreferences.OnSharedPreferenceChangeListener _changeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            Log.d("CoddleOnline", "Preferences updated: key=" + key);
            // If any preference for which we're registered is updated, import
            // all of our preferences
            importPreferences();
            // Then do anything we might need to do after importing
            // the preferences
            OnPreferencesUpdated();
        }
    };

    public SettingsManager(Context context) {
        _context = context;
        _sharedPreferences = _context.getSharedPreferences(
                "CoddleOnline", Context.MODE_PRIVATE);
        // Registered before the first import, so later edits re-import automatically; Destroy
        // undoes this registration.
        _sharedPreferences.registerOnSharedPreferenceChangeListener(_changeListener);
        importPreferences();
    }

    public void Destroy() {
        _sharedPreferences.unregisterOnSharedPreferenceChangeListener(_changeListener);
    }

    /**
     * Hook run after each change-triggered import, but not after the constructor's initial import.
     */
    public void OnPreferencesUpdated() {
        // Do nothing by default
    }

    private void importPreferences() {
        // This function pulls the preference values from
        // the shared preferences store

        password = _sharedPreferences.getString("userpwd", "");
        login = _sharedPreferences.getString("username", "");
        serverurl = _sharedPreferences.getString("serverurl", "203.0.113.10");
        // Unlike the other keys, this key is read from a string resource.
        servername = _sharedPreferences.getString(_context.getString(R.string.servername), "");


    }
}
