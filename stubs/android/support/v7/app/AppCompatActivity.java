package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's AppCompatActivity (com.android.support:appcompat-v7, which no
 * reachable registry serves): a plain Activity.
 */
public class AppCompatActivity extends Activity {
}
