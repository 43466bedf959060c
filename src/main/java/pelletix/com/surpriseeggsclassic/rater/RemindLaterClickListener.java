/*
 * Only closes the rating prompt and leaves its preferences untouched, so the prompt can show again
 * on a later resume.
 */
package pelletix.com.surpriseeggsclassic.rater;

import android.app.AlertDialog;
import android.view.View;

public final class RemindLaterClickListener implements View.OnClickListener {
    final AlertDialog val$dialog;

    public RemindLaterClickListener(AlertDialog dialog) {
        this.val$dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.val$dialog.dismiss();
    }
}
