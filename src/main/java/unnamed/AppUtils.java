/*
 * Static helpers used across the app: connectivity checks, soft keyboard control, Gson JSON
 * conversion, input validation, device-ID and file-name building, toasts and snackbars, circular
 * show and hide animations, grayscale image styling, and date or elapsed-time formatting. Each
 * method takes what it needs from its arguments, system services, settings or the clock when it is
 * called. createFileName chains getDeviceId, getCurrentDate and randomId. revealView and hideView
 * both ask isRtlLayout which side to animate from.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bratarel.MCookApp;
import com.bratarel.R;
import com.google.gson.Gson;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class AppUtils {

    private static final AtomicInteger sequence = new AtomicInteger(1);

    /**
     * Returns true only when an active network exists and reports connecting-or-connected,
     * available and connected; otherwise it shows the error_internet toast and returns false. A
     * null Context or missing ConnectivityManager returns false without any toast.
     */
    public static boolean checkNetwork(@Nullable Context context) {
        if (context == null) return false;

        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return false;

        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting() &&
                connectivityManager.getActiveNetworkInfo().isAvailable() &&
                connectivityManager.getActiveNetworkInfo().isConnected()) {
            return true;
        }

        // Toast failures are swallowed so the false result is still returned, e.g. when called
        // from a thread that has no Looper.
        try {
            Toast.makeText(context.getApplicationContext(),
                    context.getString(R.string.error_internet), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // ignored
        }

        return false;
    }

    /**
     * Runs the same three checks as checkNetwork but shows nothing; the context must be non-null
     * and must supply a ConnectivityManager, since neither is checked here.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);


        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();

        if (activeNetInfo != null) {

            if (!(activeNetInfo.isConnectedOrConnecting() &&
                    cm.getActiveNetworkInfo().isAvailable() &&
                    cm.getActiveNetworkInfo().isConnected())) {

                return false;
            }
            return true;
        }

        return false;
    }

    /**
     * A null view or a missing InputMethodManager makes this a no-op; SHOW_IMPLICIT marks the
     * request as not made explicitly by the user.
     */
    public static void showKeyboard(Context context, View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The window token comes from the given view, so it is that view's window whose keyboard is
     * hidden; a null view is ignored.
     */
    public static void hideKeyboard(Context context, @Nullable View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Thin Gson wrappers that build a new Gson on every call; fromJson returns an untyped Object
     * that the caller casts to the requested class.
     */
    public static class JsonUtils {

        public static String toJson(Object object) {
            final Gson gson = new Gson();
            return gson.toJson(object);
        }

        public static Object fromJson(String json, Class type) {
            final Gson gson = new Gson();
            return gson.fromJson(json, type);
        }
    }

    /**
     * A null target returns false before the matcher is reached.
     */
    public static final boolean isValidEmail(CharSequence target) {
        return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Accepts 6 to 10 characters that are not letters only: abcdef fails the letters-only test,
     * abc123 passes, ab1 is too short, and digits-only strings pass; target must not be null.
     */
    public static boolean isValidPassword(String target) {
        if (Pattern.matches("[a-zA-Z]+", target) || target.length() < 6 || target.length() > 10) {
            return false;
        }
        return true;
    }

    /**
     * Same letters-only rule as isValidPassword, but the length must be exactly 10.
     */
    public static boolean isValidPasscode(String target) {
        if (Pattern.matches("[a-zA-Z]+", target) || target.length() != 10) {
            return false;
        }
        return true;
    }

    /**
     * Keeps ANDROID_ID unless it is null, equals EMULATOR_DEVICE_ID or is shorter than 15
     * characters. In those cases a random 64-bit value in hex replaces it. The replacement is not
     * stored, so each such call yields a new ID. Leading zero bits make it shorter than 16 digits.
     */
    public static String getDeviceId(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null || deviceId.equals(EMULATOR_DEVICE_ID) || deviceId.length() < 15) {
            deviceId = new BigInteger(64, new SecureRandom()).toString(16);
        }
        return deviceId;
    }

    private static final String EMULATOR_DEVICE_ID = "9774d56d682e549c";

    /**
     * The red background is set on the snackbar's own view, and the 3500 ms duration replaces the
     * LENGTH_SHORT passed to make.
     */
    public static void showSnackbar(Context context, View coordinatorLayout, String message) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_SHORT);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.material_red));
        snackbar.setDuration(3500);
        snackbar.show();
    }

    /**
     * A null context, or a null or empty message, shows nothing.
     */
    public static void showToast(Context context, String message) {
        if (context == null || message == null || message.isEmpty()) return;
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Groups digits for the device locale, e.g. 1234567 becomes 1,234,567 under a US locale and
     * 1.234.567 under a German one.
     */
    public static String formatNumber(long number) {
        return NumberFormat.getNumberInstance(Locale.getDefault()).format(number);
    }


    /**
     * Logs every argument. For a String argument the text null also counts as blank, while
     * whitespace such as a single space does not.
     */
    public static boolean isBlankOrNull(@Nullable CharSequence s) {
        Log.d("TAG", "str======> " + s);
        return (s == null || s.length() == 0 || s.equals("null"));
    }


    /**
     * Runs a circular reveal centred 50 px from the right edge (or 50 px from the left in RTL), at
     * half the height, growing from 0 to the view's height. E.g. a 400x200 view reveals from (350,
     * 100) with radius 200. Before Lollipop, or on any exception, the view is simply made visible.
     */
    public static void revealView(View v) {
        try {
            int x, y;
            x = v.getWidth() - 50;
            if (isRtlLayout()) {
                x = 50;
            }

            // For example, top 100 and bottom 300 give y = 200 / 2 = 100.
            y = v.getHeight() / 2;
            int radius = v.getHeight();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Animator anim = ViewAnimationUtils.createCircularReveal(v, x, y, 0, radius);
                // The view must be visible when the animator starts; otherwise the reveal would
                // play on a hidden view.
                v.setVisibility(View.VISIBLE);
                anim.setTarget(v);
                anim.start();
            } else {
                v.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            v.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Mirrors revealView: the circle shrinks from the view's height to 0 at the same centre. The
     * view turns INVISIBLE only when the animation ends, so it keeps its layout space.
     */
    public static void hideView(View v) {
        try {
            int x, y;
            x = v.getWidth() - 50;
            if (isRtlLayout()) {
                x = 50;
            }

            y = v.getHeight() / 2;
            int radius = v.getHeight();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Animator anim = ViewAnimationUtils.createCircularReveal(v, x, y, radius, 0);
                // Visibility changes after the shrink finishes; setting it before start would hide
                // the view at once and skip the animation.
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        v.setVisibility(View.INVISIBLE);
                    }
                });
                anim.start();
            } else {
                v.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            v.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Locale.US keeps digits and names fixed whatever the device locale, e.g. yyyyMMdd always
     * gives eight ASCII digits.
     */
    public static String getCurrentDate(String format) {
        String myFormat = format;
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        return sdf.format(new Date());
    }

    /**
     * Joins the device ID, a timestamp down to milliseconds and a five-digit random number with
     * underscores, so two names from one device in the same millisecond differ only by randomId.
     */
    public static String createFileName(Context context) {
        return getDeviceId(context) + "_" + getCurrentDate("yyyyMMdd_HHmmssSSS") + "_" + randomId();
    }

    /**
     * The application context must be MCookApp; offline mode is off unless the offlineMode
     * preference was set to true.
     */
    public static boolean isOfflineMode(Context context) {
        return ((MCookApp) context.getApplicationContext()).getPrefs().getBoolean("offlineMode", false);
    }

    /**
     * Saturation 0 removes colour and image alpha 128 draws at about half opacity. setImageAlpha
     * exists from JELLY_BEAN on; older versions use setAlpha(int).
     */
    public static void setGrayscale(ImageView imageView) {
        if (imageView == null) return;
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(filter);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            imageView.setImageAlpha(128);
        else
            imageView.setAlpha(128);
    }

    /**
     * Undoes setGrayscale by dropping the colour filter and restoring full alpha 255.
     */
    public static void clearGrayscale(ImageView imageView) {
        if (imageView == null) return;
        imageView.setColorFilter(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            imageView.setImageAlpha(255);
        else
            imageView.setAlpha(255);
    }

    /**
     * nextInt(20000) yields 0 to 19999, so results run from 10000 to 29999; e.g. 4321 gives 14321.
     */
    public static int randomId() {
        Random random = new Random();
        return (10000 + random.nextInt(20000));
    }

    /**
     * Minute resolution makes spans under a minute render with a leading 0 (0 minutes ago in
     * English), which the startsWith check turns into Just now; other results keep the platform
     * wording.
     */
    public static String getRelativeTime(long timestamp) {
        String relativeTime = DateUtils.getRelativeTimeSpanString(timestamp,
                System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
        return relativeTime.startsWith("0") ? "Just now" : relativeTime;
    }

    /**
     * Returns time since timestamp as HH:MM with total hours, not wrapped at 24. E.g. a gap of
     * 11,100,000 ms gives 3 hours and 185 - 180 = 5 minutes, so 03:05; 26 hours gives 26:00.
     */
    public static String formatElapsedTime(long timestamp) {

        //milliseconds
        Date startDate = new Date(timestamp);
        Date endDate = new Date();

        long different = endDate.getTime() - startDate.getTime();

        System.out.println("startDate : " + startDate);
        System.out.println("endDate : " + endDate);
        System.out.println("different : " + different);

        TimeUnit.MILLISECONDS.toDays(different);

        int hour = (int) TimeUnit.MILLISECONDS.toHours(different);
        // Minutes within the current hour: total minutes minus the whole hours converted back to
        // minutes.
        int min = (int) (TimeUnit.MILLISECONDS.toMinutes(different) -
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(different)));

        String hourStr = String.valueOf(hour);
        String minuteStr = String.valueOf(min);

        // Pads single digits only; hour counts of 100 or more keep all their digits.
        if (hourStr.length() == 1) {
            hourStr = "0" + hourStr;
        }
        if (minuteStr.length() == 1) {
            minuteStr = "0" + minuteStr;
        }

        return hourStr + ":" + minuteStr;
    }

    /**
     * checks if current layout is right to left or not
     */
    public static boolean isRtlLayout() {
        // Tests the first character of the default locale's display name, which is rendered in the
        // default display locale, e.g. an Arabic name begins with an Arabic letter and yields
        // true.
        String value = Locale.getDefault().getDisplayName();
        final int directionality = Character.getDirectionality(value.charAt(0));
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

}
