/*
 * Handles the feedback button of the rating prompt. It marks the prompt as not to be shown again,
 * builds an e-mail with the device, Android version and app version below a separator, offers it
 * through an app chooser, and closes the dialog. The context must be an Activity, since it is cast
 * to one and used to read strings and start the chooser.
 */
package pelletix.com.surpriseeggsclassic.rater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;

import pelletix.com.surpriseeggsclassic.R;

public final class FeedbackClickListener implements View.OnClickListener {
    final SharedPreferences.Editor val$editor;
    final Context val$context;
    final AlertDialog val$dialog;

    public FeedbackClickListener(SharedPreferences.Editor editor, Context context, AlertDialog dialog) {
        this.val$editor = editor;
        this.val$context = context;
        this.val$dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (this.val$editor != null) {
            // Set before the e-mail is tried, so the prompt stays off even if no mail app can take
            // it.
            this.val$editor.putBoolean("dontshowagain", true);
            this.val$editor.apply();
        }

        FeedbackEmailer emailer = new FeedbackEmailer((Activity)this.val$context);
        // A null context gives a null activity; then no e-mail is built and only the dialog
        // closes.
        if (emailer.activity != null) {
            Intent emailIntent = new Intent("android.intent.action.SEND");
            String deviceName = Build.MANUFACTURER;
            String model = Build.MODEL;
            StringBuilder sb = new StringBuilder();
            sb.append("\n\n\n\n");
            sb.append("------------------------------------\n\n");
            sb.append(emailer.activity.getString(R.string.feedback_email_header));
            sb.append("\n\n");
            // When the model already starts with the manufacturer, only the capitalised model is
            // shown; otherwise the capitalised manufacturer comes first, so "maker" with model
            // "M-1" gives "Maker M-1".
            sb.append("\n" + emailer.activity.getString(R.string.email_heading_android_device, new Object[]{model.startsWith(deviceName) ? FeedbackEmailer.formatDeviceName(model) : FeedbackEmailer.formatDeviceName(deviceName) + " " + model}));
            sb.append("\n" + emailer.activity.getString(R.string.email_heading_android_version, new Object[]{Build.VERSION.RELEASE}));
            sb.append("\n" + emailer.activity.getString(R.string.email_heading_app_version, new Object[]{AppInfo.getVersionName(emailer.activity)}));
            String supportEmail = "support@feedback.example";
            String subject = emailer.activity.getString(R.string.feedback_email_subject_line, new Object[]{AppInfo.getAppName(emailer.activity)});
            String body = sb.toString();
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra("android.intent.extra.EMAIL", new String[]{supportEmail});
            emailIntent.putExtra("android.intent.extra.SUBJECT", subject);
            emailIntent.putExtra("android.intent.extra.TEXT", body);
            try {
                // If no app can take the chooser, the exception is caught and the dialog still
                // closes below.
                emailer.activity.startActivity(Intent.createChooser(emailIntent, emailer.activity.getString(R.string.send_email)));
            } catch (ActivityNotFoundException e) {
            }
        }

        this.val$dialog.dismiss();
    }
}
