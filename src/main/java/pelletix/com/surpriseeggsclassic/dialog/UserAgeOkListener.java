/*
 * Handles the OK button of the birth-year prompt: it turns the picked year into an age, stores it
 * as a long under "userAge" through the editor it was built with, then closes the dialog, even
 * when that editor is null.
 */
package pelletix.com.surpriseeggsclassic.dialog;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.NumberPicker;

public final class UserAgeOkListener implements View.OnClickListener {
    final SharedPreferences.Editor val$editor;
    final int val$currentYear;
    final NumberPicker val$yearPicker;
    final AlertDialog val$dialog;

    public UserAgeOkListener(SharedPreferences.Editor editor, int currentYear, NumberPicker yearPicker, AlertDialog dialog) {
        this.val$editor = editor;
        this.val$currentYear = currentYear;
        this.val$yearPicker = yearPicker;
        this.val$dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if(this.val$editor != null) {
            // Age is derived from the picked year; picking the current year counts as age 1
            if(this.val$currentYear == this.val$yearPicker.getValue()) {
                this.val$editor.putLong("userAge", 1L);
            }else {
                // Otherwise the age is the gap in years, so a year ten back from the current one
                // stores 10.
                this.val$editor.putLong("userAge", this.val$currentYear - this.val$yearPicker.getValue());
            }
            this.val$editor.apply();
        }
        this.val$dialog.dismiss();
    }
}
