package elletix.coddleonline.utility;

/**
 * Base64 text for files and images sent to or fetched from the web service.
 */
public class Base64 {

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }

    // One line, no line breaks, so the text can be posted as a single form value.
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
