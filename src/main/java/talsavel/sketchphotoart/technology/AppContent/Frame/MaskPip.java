package talsavel.sketchphotoart.technology.AppContent.Frame;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The index of the chosen frame or shape, as text, kept in the app's preferences so that it
 * outlives the screen and the activity that chose it. "0" before any choice.
 */
public class MaskPip {

    private SharedPreferences preferences;

    public MaskPip(Context context) {
        preferences = context.getSharedPreferences("MaskPip", Context.MODE_PRIVATE);
    }

    public String getPipId() {
        return preferences.getString("PipId", "0");
    }

    public void setPipId(String pipId) {
        preferences.edit().putString("PipId", pipId).apply();
    }
}
