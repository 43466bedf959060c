package pelletix.com.surpriseeggsclassic.rater;

import android.app.AlertDialog;
import android.view.View;

/**
 * Closes the rating prompt without recording an answer, so it may show again.
 */
public final class RemindLaterClickListener implements View.OnClickListener {
    final AlertDialog dialog;

    public RemindLaterClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
