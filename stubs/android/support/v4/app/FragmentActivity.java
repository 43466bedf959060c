package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's FragmentActivity: the framework's Activity, which hosts
 * the framework fragments that the Fragment stand-in extends.
 */
public class FragmentActivity extends Activity {
}
