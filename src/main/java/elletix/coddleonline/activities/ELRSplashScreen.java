/*
 * Shows a full-screen splash layout, then after a 2-second delay posted on a Handler opens
 * LoginActivity and finishes itself.
 */
package elletix.coddleonline.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import elletix.coddleonline.R;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

public class ELRSplashScreen extends Activity {
	Logger log;
	private Handler handler;
	private Runnable openLogin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log = Log4jHelper.getLogger("ELRSplashScreen ");
		setContentView(R.layout.activity_fullscreen);

		handler = new Handler();
		openLogin = new Runnable() {
			@Override
			public void run() {

                Intent i = new Intent(ELRSplashScreen.this, LoginActivity.class);
                startActivity(i);
                log.info("Starting Login Activity");
                finish();
			}
		};
		// The delay is given in milliseconds.
		handler.postDelayed(openLogin, 2000L);
	}

	@Override
	protected void onDestroy() {
		// Removing the pending Runnable keeps a splash that closes within the 2 seconds from
		// opening login afterwards.
		handler.removeCallbacks(openLogin);
		super.onDestroy();
	}

}
