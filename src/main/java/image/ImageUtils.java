/*
 * Turns image bytes, such as the face image read from a passport chip, into a Bitmap.
 */
package image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Null for null bytes or bytes Android cannot decode (a JPEG 2000 face, for example).
     */
    public static Bitmap decodeImage(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
