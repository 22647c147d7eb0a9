/*
 * Declares an empty Activity subclass with no layout or behaviour of its own.
 */
package elletix.coddleonline.activities;

import android.app.Activity;

public class ProfileActivity extends Activity{
}
