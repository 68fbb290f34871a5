/*
 * Helpers shared by the screens: the device's Android ID, the last known location and its street
 * address, a message dialog builder, and today's year, month and day from Calendar. getLat,
 * getLong and getCurrentLocation each call last_location afresh, so each call may see a newer fix.
 * When no fix is available, the coordinate getters return 0 and the address getter returns an
 * empty string, rather than failing.
 */
package com.example.maskproductionentry;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Utility {
    public static String ver = "Ver 1.0";

    public static String getDeviceUniqueID(Context context) {
        // Reads ANDROID_ID from the secure settings through the context's content resolver, so a
        // Context is needed even though nothing else in the activity is used.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // the newest last known location of the enabled providers; null when none or not permitted
    static Location last_location(Context context) {
        Location best = null;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) lists only enabled providers, and each provider's cached fix is
            // compared by getTime; with gps at time 100 and network at time 200, the network fix
            // wins.
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException e) {
            // getLastKnownLocation throws SecurityException without location permission, which is
            // treated the same as having no fix.
            return null;
        }
        return best;
    }

    public static double getLat(Context context) {
        Location l = last_location(context);
        // 0 stands for "no fix", so a caller cannot tell it apart from a real latitude of 0.
        return l == null ? 0 : l.getLatitude();
    }

    public static double getLong(Context context) {
        Location l = last_location(context);
        return l == null ? 0 : l.getLongitude();
    }

    // address of the last known location; "" when there is none
    public static String getCurrentLocation(Context context) {
        Location l = last_location(context);
        // Geocoder.isPresent is false when the device has no geocoding backend, and no request is
        // made then.
        if (l == null || !Geocoder.isPresent()) return "";
        try {
            List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
            if (list == null || list.isEmpty()) return "";
            Address a = list.get(0);
            StringBuilder res = new StringBuilder();
            // Address lines run from 0 up to getMaxAddressLineIndex inclusive and are joined by ",
            // "; an index of -1 gives an empty string.
            for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                res.append(i > 0 ? ", " : "").append(a.getAddressLine(i));
            }
            return res.toString();
        } catch (Exception e) {
            // Any geocoding failure, such as an IOException from the lookup service, gives the
            // same empty result as no address.
            return "";
        }
    }

    // a message box with an OK button that closes it; callers may replace the buttons
    public static AlertDialog.Builder msgdlg(Context context, String title, String msg) {
        AlertDialog.Builder bldr = new AlertDialog.Builder(context);
        bldr.setTitle(title);
        bldr.setMessage(msg);
        bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        // The builder is returned unshown, so a caller can call setPositiveButton again to replace
        // the OK action before show(), as the entry screens do.
        return bldr;
    }

    public static int get_current_year() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    // zero-based, as Calendar counts months
    public static int get_current_month() {
        // For example, January gives 0 and December gives 11.
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    public static int get_current_days() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }
}
