package talsavel.sketchphotoart.technology.AppContent.Utils;

import android.graphics.Bitmap;

/**
 * Bitmaps handed from one screen to the next. bitmap and Original hold the picked photo,
 * BlurBitmapTemp a captured sketch, FinalBitmap the image the next step or the share screen takes,
 * and BlackAndWhite the thresholded photo of the blend result screen.
 */
public class CommonUtilities {

    public static Bitmap bitmap;
    public static Bitmap FinalBitmap;
    public static Bitmap BlurBitmapTemp;
    public static Bitmap BlackAndWhite;
    public static Bitmap Original;
}
