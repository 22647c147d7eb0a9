/*
 * Plain holder whose package-private fields MaterialNavigationDrawer reads to fill the drawer
 * header; a change shows only after notifyAccountDataChanged runs.
 */
package elletix.coddleonline.materialnavigationdrawer;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * The user shown in the drawer's header: name, email, photo and header background.
 */
public class MaterialAccount {
    String title;
    String subTitle;
    Drawable photo;
    Drawable background;

    public MaterialAccount(String title, String subTitle, Drawable photo, Drawable background) {
        this.title = title;
        this.subTitle = subTitle;
        this.photo = photo;
        this.background = background;
    }

    public void setPhoto(Bitmap photo) {
        // Wraps the bitmap in a BitmapDrawable, so both setters store the Drawable the header
        // reads.
        this.photo = new BitmapDrawable(null, photo);
    }

    public void setPhoto(Drawable photo) {
        this.photo = photo;
    }
}
