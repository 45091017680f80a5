/*
 * Final screen after an image is saved: shows a reduced preview of the saved file and offers
 * sharing, rating and a way back home. onCreate reads the file path from the "FinalURI" extra,
 * decodes a downsampled copy into the background view, and routes the clicks of six buttons to
 * onClick. Share buttons build ACTION_SEND intents that attach the same file as a file Uri, either
 * through a general chooser or aimed at one installed app package. Home and back both finish this
 * screen and start MainActivity.
 */
package talsavel.sketchphotoart.technology.AppContent.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import talsavel.sketchphotoart.technology.R;

import java.io.File;
import java.io.FileInputStream;

public class FinalImageActivity extends Activity implements View.OnClickListener
{

    /**
     * Clickable button areas, found in onCreate and wired to onClick.
     */
    LinearLayout shareLayout, rateLayout;
    LinearLayout whatsappLayout, facebookLayout, instagramLayout, shareGalleryLayout;
    LinearLayout homeLayout;
    /**
     * Launch extras; "FinalURI" holds the saved image's path as a string, and every share path
     * reads it.
     */
    Bundle extras;
    ImageView backImage;
    /**
     * Static fields, so they are shared across instances; onCreate sets mContext to the latest
     * instance.
     */
    private static Context mContext;
    private static Animation animation;
    /**
     * Mutable ARGB_8888 preview of the saved file; it stays null if decoding fails.
     */
    Bitmap bitmap = null;

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View v)
    {
        // Dispatches by view id; views without a case here do nothing.
        switch (v.getId())
        {
            case R.id.llshare:
                shareImage();
                break;
            case R.id.llrate:
                rate_apps();
                break;
            case R.id.llhome:

                // Finishes before starting MainActivity, so this screen is removed rather than
                // left under home.
                finish();
                startActivity(new Intent(FinalImageActivity.this, MainActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);

                break;
            case R.id.llwhatsapp:
                // Checks that the target package is installed before building the intent;
                // otherwise a toast is shown and nothing starts.
                if(appInstalledOrNot("com.whatsapp")){
                    Intent whatsappIntent = new Intent();
                    whatsappIntent.setAction(Intent.ACTION_SEND);
                    whatsappIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(extras.get("FinalURI").toString())));
                    // The MIME type is set after the stream, and setPackage sends the intent
                    // straight to that app with no chooser.
                    whatsappIntent.setType("image/jpg");
                    whatsappIntent.setPackage("com.whatsapp");
                    startActivity(whatsappIntent);
                }
                else{
                    Toast.makeText(this, "Sorry You have No Application Installed", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.llFacebook:
                if(appInstalledOrNot("com.facebook.katana")){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    // setType is called twice; the later "image/jpeg" replaces "text", so the
                    // intent goes out typed as a JPEG image.
                    intent.setType("text");
                    intent.putExtra(Intent.EXTRA_TEXT, "www.google.com");
                    intent.putExtra(Intent.EXTRA_TITLE, "www.google.com");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "www.google.com");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(extras.get("FinalURI").toString())));
                    intent.setType("image/jpeg");
                    // Asks the receiver to be given read access to the attached Uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setPackage("com.facebook.katana");
                    // Even with setPackage the intent is wrapped in a chooser, which then lists
                    // only that package's matching activities.
                    startActivity(Intent.createChooser(intent, "send"));
                }
                else{
                    Toast.makeText(this, "Sorry You have No Application Installed", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.llInstagram:
                if(appInstalledOrNot("com.instagram.android")){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    // Same as the case above, aimed at a different package; "image/jpeg" again
                    // replaces the first type.
                    intent.setType("text");
                    intent.putExtra(Intent.EXTRA_TEXT, "www.google.com");
                    intent.putExtra(Intent.EXTRA_TITLE, "www.google.com");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "www.google.com");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(extras.get("FinalURI").toString())));
                    intent.setType("image/jpeg");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setPackage("com.instagram.android");
                    startActivity(Intent.createChooser(intent, "send"));
                }
                else{
                    Toast.makeText(this, "Sorry You have No Application Installed", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Delegates to launchMarket.
     */
    public void rate_apps()
    {
        launchMarket();
    }

    public void launchMarket()
    {
        try
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        }
        catch (ActivityNotFoundException e)
        {
            Toast.makeText(this, " Sorry, Not able to open!", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Returns true if getPackageInfo finds the package and false if it throws
     * NameNotFoundException; only presence is checked, not version.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_image);

        // Null if the launching intent had no extras; the try block below then fails and the
        // preview stays empty.
        extras = getIntent().getExtras();
        backImage = findViewById(R.id.BackImage);
        mContext = this;

        try {

            // toString works both for a String extra and for a Uri whose string form is a plain
            // path.
            File file = new File(extras.get("FinalURI").toString());
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes about one tenth of each side; the decoder may round the factor down to a
            // power of two, so a 4000x3000 file could load as 500x375.
            options.inSampleSize = 10;
            options.inMutable = true;
            FileInputStream in = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            // Copies into ARGB_8888; if decodeStream returned null, this throws and the catch
            // below leaves the view empty.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            backImage.setImageBitmap(bitmap);

        } catch (Exception e) {
            e.printStackTrace();
        }

        shareLayout = findViewById(R.id.llshare);
        shareGalleryLayout = findViewById(R.id.LL_Share_Gallery);
        rateLayout = findViewById(R.id.llrate);
        homeLayout = findViewById(R.id.llhome);
        whatsappLayout = findViewById(R.id.llwhatsapp);
        facebookLayout = findViewById(R.id.llFacebook);
        instagramLayout = findViewById(R.id.llInstagram);

        shareLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
        whatsappLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        instagramLayout.setOnClickListener(this);
    }

    /**
     * General share: a chooser over every app that accepts SEND with any MIME type, carrying a
     * store link for this app and the file.
     */
    private void shareImage() {
        try{

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_TEXT, "Download App From here : https://play.google.com/store/apps/details?id=" + getPackageName());
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(extras.get("FinalURI").toString())));
            startActivity(Intent.createChooser(intent, "Share Image!"));

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; MainActivity is then started with the
        // same slide animation as the home button.
        super.onBackPressed();
        finish();
        startActivity(new Intent(FinalImageActivity.this, MainActivity.class));
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
