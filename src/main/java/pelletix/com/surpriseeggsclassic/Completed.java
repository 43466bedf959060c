/*
 * Shows the completion screen; btnStartGameAgain starts MainActivity again on top of it.
 */
package pelletix.com.surpriseeggsclassic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public class Completed extends FragmentActivity {

    public void btnStartGameAgain(View v){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        // Passing null discards any saved state.
        super.onCreate(null);
        setContentView(R.layout.completed);
    }
}
