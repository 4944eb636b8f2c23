/*
 * Starts the app on the English screen inside R.id.frame.
 */
package mobi.zentalia.engtooro;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * The launcher: holds R.id.frame, where the English and Odia screens replace each other.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on a fresh start. After a rebuild the fragment manager restores the screen that was
        // shown, and replacing it here would force English back.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame, new ContentFragmentEn())
                    .commit();
        }
    }
}
