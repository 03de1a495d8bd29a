/*
 * Static helpers that all screens share. The one piece of shared state is the single
 * progressDialog field: showProgressDialog always dismisses the previous dialog before tracking a
 * new one, and dismissProgressDialog always clears the field. callWebServiceWithMultiParam is the
 * only network path; it builds a form body, posts it and returns the reply as text. Callers run it
 * on a background thread and parse the reply afterwards. The remaining helpers are independent:
 * dialogs, keyboard hiding, device id, e-mail check and date reformatting.
 */
package comm.vpipl.vmedico.WebServiceFiles.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import comm.vpipl.vmedico.Login_Activity;
import comm.vpipl.vmedico.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;

/**
 * Helpers every screen shares: the web service call, network check, dialogs and input checks.
 */
public class AppUtils {

    /**
     * When true, callWebServiceWithMultiParam logs every request body and reply at error level
     * under the caller's tag.
     */
    public static boolean showLogs = false;
    /**
     * A six-digit PIN code whose first digit is not 0, e.g. "600001".
     */
    public static String mPINCodePattern = "^[1-9][0-9]{5}$";

    /**
     * One dialog for the whole app; showing a new one from any screen replaces and dismisses the
     * last.
     */
    private static ProgressDialog progressDialog;

    /**
     * Returns false when there is no active network, and also when one exists but isn't connected
     * yet.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Posts the pairs form-encoded to the web service method named by method, whose base address is
     * the string web_service_url, and returns the reply text.
     */
    public static String callWebServiceWithMultiParam(Context context, List<NameValuePair> postParameters, String method, String tag) throws Exception {
        // Builds an application/x-www-form-urlencoded body. For example, the pairs (WID, 12) and
        // (Note, a b) give "WID=12&Note=a+b", since URLEncoder turns a space into '+'.
        StringBuilder body = new StringBuilder();
        for (NameValuePair pair : postParameters) {
            // The '&' goes only between pairs, so an empty list sends an empty body.
            if (body.length() > 0)
                body.append('&');
            body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        if (showLogs)
            Log.e(tag, method + " request..." + body);

        // The method name is appended to the web_service_url string directly, with no separator
        // added.
        HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.web_service_url) + method).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Needed before getOutputStream, which otherwise refuses to open for writing.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream outputStream = connection.getOutputStream();
            // The body is sent as UTF-8, matching the charset declared in Content-Type.
            outputStream.write(body.toString().getBytes("UTF-8"));
            outputStream.close();

            // For an HTTP error status, getInputStream throws an IOException; it reaches the
            // caller, which then keeps its empty response.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder response = new StringBuilder();
            String line;
            // readLine drops line breaks, so a reply spread over several lines is returned joined
            // without them.
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            reader.close();
            if (showLogs)
                Log.e(tag, method + " response..." + response);
            return response.toString();
        } finally {
            // Runs on success and on every exception, so the connection is released either way.
            connection.disconnect();
        }
    }

    /**
     * Shows a non-cancelable dialog whose OK only closes it. An exception while showing is
     * printed, not thrown.
     */
    public static void alertDialog(Context context, String message) {
        try {
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("OK", null)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Its OK finishes the activity.
     */
    public static void alertDialogWithFinish(final Activity activity, String message) {
        // Not cancelable, so the only way out is OK, which always finishes the activity.
        try {
            new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showExceptionDialog(Context context) {
        alertDialog(context, "Something went wrong. Please try again.");
    }

    /**
     * Any earlier dialog is closed first, so two calls in a row leave just one dialog on screen.
     */
    public static void showProgressDialog(Context context) {
        try {
            dismissProgressDialog();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            // Not cancelable: the back key can't close it, and only dismissProgressDialog removes
            // it.
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissProgressDialog() {
        try {
            // Safe to call when nothing is showing; a null or hidden dialog is just skipped.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even if dismiss threw, so the field never holds a dialog that has gone away.
        progressDialog = null;
    }

    /**
     * A dialog with the layout dialog_confirm: txt_DialogTitle, txt_submit and txt_cancel.
     */
    public static Dialog createDialog(Activity activity, boolean isCancelable) {
        // Returns the dialog without showing it; the caller must fill the title, wire the buttons
        // and call show.
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirm);
        dialog.setCancelable(isCancelable);
        return dialog;
    }

    /**
     * Asks first; Logout clears the login flag and opens the login screen.
     */
    public static void showDialogSignOut(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Are you sure you want to Logout?")
                .setPositiveButton("Logout", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the IsLogin flag is reset; the UserInfo preferences stay until the
                        // next login clears them.
                        AppController.getSpIsLogin().edit().putBoolean(SPUtils.IS_LOGIN, false).commit();
                        Intent intent = new Intent(activity, Login_Activity.class);
                        // An empty msg keeps the login screen's message line hidden.
                        intent.putExtra("msg", "");
                        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so
                        // back from the login screen can't reach a signed-in screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * The device id that orders send as HostIp. Where the phone gives none (no phone-state
     * permission, Android 10 and later, or no id), the ANDROID_ID.
     */
    public static String getDeviceId(Context context) {
        try {
            // Throws SecurityException without the phone-state permission; that is caught, and a
            // null id also falls through to ANDROID_ID.
            String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (deviceId != null)
                return deviceId;
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void hideKeyboardOnClick(Context context, View view) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the text is not a valid e-mail address.
     */
    public static boolean isInvalidMail(String email) {
        // Uses the platform's EMAIL_ADDRESS pattern, and the whole text must match, not just part
        // of it.
        return !Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The web service's date, e.g. "2026-12-12T21:52:18", as "12-12-2026"; other text is returned
     * as it is.
     */
    public static String getDateFromAPIDate(String apiDate) {
        try {
            // Both formats use Locale.US so digits and separators aren't localized. parse reads
            // from the start of the text and ignores anything after the seconds, so a trailing
            // fraction such as ".123" still converts.
            return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(apiDate));
        } catch (Exception e) {
            return apiDate;
        }
    }
}
