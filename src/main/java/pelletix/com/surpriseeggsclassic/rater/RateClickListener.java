package pelletix.com.surpriseeggsclassic.rater;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

/**
 * Click handler for the rate button of the rating prompt.
 */
public final class RateClickListener implements View.OnClickListener {
    final SharedPreferences.Editor val$editor;
    final Context val$context;
    final AlertDialog val$dialog;

    public RateClickListener(SharedPreferences.Editor editor, Context context, AlertDialog dialog) {
        this.val$editor = editor;
        this.val$context = context;
        this.val$dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // A null editor skips the flag, so the rating prompt can show again after the store opens.
        if (this.val$editor != null) {
            // Rating counts as a final answer, so the prompt is marked not to show again before
            // leaving.
            this.val$editor.putBoolean("dontshowagain", true);
            this.val$editor.apply();
        }
        // Opens the store listing for this app's own package. With no store app, the exception is
        // swallowed and the dialog still closes, as with the feedback button.
        try {
            this.val$context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + this.val$context.getPackageName())));
        } catch (ActivityNotFoundException e) {
        }
        // The dialog is dismissed after the store launch succeeds or throws, never before it.
        this.val$dialog.dismiss();
    }
}
