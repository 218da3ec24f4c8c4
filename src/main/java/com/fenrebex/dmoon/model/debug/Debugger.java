package com.fenrebex.dmoon.model.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.fenrebex.dmoon.R;

import java.lang.reflect.Field;

/**
 * Class for showing debug info and sending error report e-mails.
 */
public class Debugger {

    private Context context;
    private final String appName = "Deluxe Moon for Android";
    private final String emailAddress = "support@devsupport.example";
    private final String SINGLE_LINE_SEP = "\n";

    /**
     * Default constructor. Construct a debugger, show an error report dialogue, and log to LogCat.
     *
     * @param context Activity context on which to show the error report dialogue.
     * @param e Throwable object.
     * @param crash Whether this is a crash report, which is sent by e-mail without a dialogue.
     * @param object Object from which to find field values.
     */
    public Debugger(Context context, Throwable e, boolean crash, Object object) {
        // A null context or throwable makes the constructor do nothing at all: no dialog, no
        // e-mail and no log entry.
        if ((context == null) || (e == null)) {
            return;
        }

        // Every exception raised while building or dispatching the report is only logged, so
        // creating a Debugger never throws back into code that is already handling an error.
        try {
            this.context = context;

            // The report opens with the throwable's toString(), which is its class name plus its
            // message, if it has one.
            StringBuffer reportBuffer = new StringBuffer(e.toString());
            StackTraceElement[] stackTrace = e.getStackTrace();

            reportBuffer.append("\n\nStack trace");
            reportBuffer.append(SINGLE_LINE_SEP);
            for (int i = 0; i < stackTrace.length; i++) {
                reportBuffer.append(stackTrace[i].toString());
                reportBuffer.append(SINGLE_LINE_SEP);
            }

            // The Cause heading is always written, even when there is no cause. Only one level of
            // cause is reported, and its frames are indented by four spaces.
            reportBuffer.append("\n\nCause");
            reportBuffer.append(SINGLE_LINE_SEP);
            Throwable cause = e.getCause();
            if (cause != null) {
                reportBuffer.append(cause.toString());
                reportBuffer.append(SINGLE_LINE_SEP);

                StackTraceElement[] causeStackTrace = cause.getStackTrace();
                for (int i = 0; i < causeStackTrace.length; i++) {
                    reportBuffer.append("    ");
                    reportBuffer.append(causeStackTrace[i].toString());
                    reportBuffer.append(SINGLE_LINE_SEP);
                }
            }

            // Add device info and app version
            addDeviceInfoAndVersion(reportBuffer);

            // Add app state info
            if (object != null) {
                // Only fields declared by the object's own class are listed. Inherited fields do
                // not appear.
                addClassState(reportBuffer, object);
            }

            // A non-crash report shows a dialog only when the context is an Activity. For any
            // other context it is just logged below.
            if (!crash) {
                // If not crashing, display non-crash report dialog
                if (context instanceof Activity) {
                    // Display error dialog
                    ((Activity) context).runOnUiThread(new Runnable() {
                        // The dialog is posted to the UI thread because the constructor may run on
                        // any thread. The buffer is read when the Runnable runs.
                        public void run() {
                            showDialog(reportBuffer.toString());
                        }
                    });
                }
            }
            else {
                // If crashing, send an e-mail
                reportBuffer.append("\n\nCrash!");
                reportBuffer.append(SINGLE_LINE_SEP);
                // Crash reports skip the dialog and go straight to the e-mail chooser, with a
                // trailing Crash! marker.
                sendEmail(reportBuffer.toString());
            }

            // On the normal path the full report is logged in both modes, after the dialog has
            // been posted or the e-mail started.
            Log.e(appName, reportBuffer.toString());

        }
        catch (Exception e2) {
            Log.e(appName, e2.toString());
        }
    }

    /**
     * Default constructor. Construct a debugger, show an error report dialogue, and log to LogCat.
     *
     * @param context Activity context on which to show the error report dialogue.
     * @param e Throwable object.
     */
    public Debugger(Context context, Throwable e) {
        // This form always reports a non-crash error and adds no object state.
        this(context, e, false, null);
    }

    /**
     * Alternative constructor to allow adding state info. Construct a debugger, show an error
     * report dialogue, and log to LogCat.
     *
     * @param context Activity context on which to show the error report dialogue.
     * @param e Throwable object.
     * @param object Object from which to find field values.
     */
    public Debugger(Context context, Throwable e, Object object) {
        // This form always reports a non-crash error.
        this(context, e, false, object);
    }

    /**
     * Add device and app-specific data.
     *
     * @param b StringBuffer in which to store the info.
     */
    private void addDeviceInfoAndVersion(StringBuffer b) {
        // Sections are appended in order. If one step throws, whatever came before it stays in the
        // buffer and the constructor carries on.
        try {
            b.append("\n\nDevice");
            b.append(SINGLE_LINE_SEP);

            b.append("Brand: ");
            b.append(Build.BRAND);
            b.append(SINGLE_LINE_SEP);

            b.append("Device: ");
            b.append(Build.DEVICE);
            b.append(SINGLE_LINE_SEP);

            b.append("Model: ");
            b.append(Build.MODEL);
            b.append(SINGLE_LINE_SEP);

            b.append("Id: ");
            b.append(Build.ID);
            b.append(SINGLE_LINE_SEP);

            b.append("Product: ");
            b.append(Build.PRODUCT);
            b.append(SINGLE_LINE_SEP);

            b.append("\n\nFirmware");
            b.append(SINGLE_LINE_SEP);

            b.append("SDK: ");
            b.append(Build.VERSION.SDK_INT);
            b.append(SINGLE_LINE_SEP);

            b.append("Release: ");
            b.append(Build.VERSION.RELEASE);
            b.append(SINGLE_LINE_SEP);

            b.append("Incremental: ");
            b.append(Build.VERSION.INCREMENTAL);
            b.append(SINGLE_LINE_SEP);

            // If the package lookup throws, the Device and Firmware sections remain but the App
            // section is left out.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            b.append("\n\nApp");
            b.append(SINGLE_LINE_SEP);

            b.append("Code version: ");
            b.append(packageInfo.versionCode);
            b.append(SINGLE_LINE_SEP);

            b.append("Version name: ");
            b.append(packageInfo.versionName);
            b.append(SINGLE_LINE_SEP);

        }
        catch (Exception e) {
            Log.e(appName, e.toString());
        }
    }

    /**
     * Add state data from passed object to string buffer.
     *
     * @param b StringBuffer in which to store the info.
     * @param object Object from which we want to read field values.
     */
    private void addClassState(StringBuffer b, Object object) {
        try {
            Field[] fields = object.getClass().getDeclaredFields();

            b.append("\n\nClass: ");
            b.append(object.getClass().getName());
            b.append(SINGLE_LINE_SEP);

            b.append("Fields:");
            b.append(SINGLE_LINE_SEP);

            for (Field f : fields) {
                // setAccessible allows private fields to be read. A failure on one field ends the
                // listing but keeps the lines already written.
                f.setAccessible(true);
                b.append(f.getName());
                b.append(" = ");
                // Values are appended through their string form, so a null field is shown as
                // "null".
                b.append(f.get(object));
                b.append(SINGLE_LINE_SEP);
            }

        }
        catch (Exception e) {
            Log.e(appName, e.toString());
        }
    }

    /**
     * Show error report dialogue on UI thread.
     *
     * @param message Message string.
     */
    private void showDialog(final String message) {
        try {
            // This needs an Activity context. It is reached only through the Activity branch of
            // the constructor.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // The dialog shows a fixed message. The report text is not displayed and is only
            // handed to sendEmail.
            builder.setMessage(R.string.error_message)
                    .setTitle(R.string.error_title)
                    .setPositiveButton(R.string.send_email, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Send e-mail
                            sendEmail(message);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        // Cancel does nothing extra, because an AlertDialog button dismisses the
                        // dialog on its own.
                        public void onClick(DialogInterface dialog, int id) {
                            // Close dialog
                        }
                    });
            AlertDialog dialog = builder.create();

            // Show dialog
            dialog.show();

        }
        catch (Exception e) {
            Log.e("TrackKit", e.toString());
        }
    }

    /**
     * Send error log e-mail to developer.
     *
     * @param message Message string.
     */
    private void sendEmail(String message) {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, appName + " Error Log");
            emailIntent.putExtra(Intent.EXTRA_TEXT, message);
            // The chooser lets the user pick a mail app. If no activity can be started, the
            // failure is only logged.
            context.startActivity(Intent.createChooser(emailIntent, appName + "\n" + context.getString(R.string.error_message)));
        }
        catch (Exception e) {
            Log.e(appName, e.toString());
        }
    }
}
