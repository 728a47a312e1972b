/*
 * Static helpers for the app's screens: resource strings, the font size setting in sp, soft
 * keyboard and clipboard, day keys and long dates for list headers, and dp to pixel conversion.
 * Nothing here keeps state apart from the constant font size table.
 */
package com.mitetia.qdic.Helpers;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils {
    /**
     * Text sizes in sp for the font size setting: small, normal, large, huge.
     */
    private static final float[] FONT_SIZES = {14, 16, 20, 24};

    public static String getString(Context context, int id) {
        return context.getResources().getString(id);
    }

    /**
     * A string by its resource name; empty when there is none.
     */
    public static String getString(Context context, String name) {
        // getIdentifier returns 0 for an unknown name, so a missing string gives the empty string
        // instead of throwing.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getResources().getString(id);
    }

    /**
     * A setting outside 0..3 gives the normal size.
     */
    public static float getFontSize(int setting) {
        // Example: setting 2 gives 20 sp; -1 or 4 gives 16.
        return setting >= 0 && setting < FONT_SIZES.length ? FONT_SIZES[setting] : FONT_SIZES[1];
    }

    public static void hideSoftKeyBoard(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        // Without a focused view, the decor view still supplies the window token that
        // hideSoftInputFromWindow needs.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void requestTextFocus(Activity activity, View view) {
        if (activity == null || view == null) return;
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void copyToClipboard(Context context, String text, String message) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is also used as the clip's label.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The day of a date as yyyymmdd, so dates of one day give one value.
     */
    public static int getDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // MONTH counts from 0, hence the +1: year Y, month index 2 and day 5 give Y*10000 + 305.
        // Calendar.getInstance uses the default time zone, so the day is the local one.
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static String formatDate(Date date) {
        return DateFormat.getDateInstance(DateFormat.LONG).format(date);
    }

    public static String getCapText(String text) {
        return NlpUtils.capitalizeString(text);
    }

    public static int dpToPixel(Context context, int dp) {
        // The cast truncates: 10 dp at density 1.5 gives 15, and 3 dp at 1.5 gives 4 (4.5 cut
        // down).
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
