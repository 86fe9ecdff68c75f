/*
 * Injects dependencies and sets up a toolbar with Up navigation. On first creation it places a
 * MyAccountFragment into content_frame, with the intent's platform passed on. Pressing Up behaves
 * like the system Back button.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;

import javax.inject.Inject;

/**
 * Hosts MyAccountFragment. The platform arrives under Globals.PLATFORM and is handed to the
 * fragment under Globals.PLATAFORMA, the key the fragment reads.
 */
public class MyAccountActivity extends AppCompatActivity {

    @Inject
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        ((OblemexApp) getApplicationContext()).getComponent().inject(this);

        // The toolbar id comes from the carnaval R class, not the app's own R, so the layout must
        // contain that id.
        Toolbar toolbar = findViewById(com.oblemex.interactvtymobile.oblemex.carnaval.R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.actionBar));
        // getSupportActionBar is non-null here only because setSupportActionBar ran just before.
        getSupportActionBar().setTitle(getResources().getString(R.string.action_account));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            // A missing extra gives null, which is stored as is. An extra of another type throws
            // ClassCastException at this cast.
            bundle.putSerializable(Globals.PLATAFORMA, (Platform) getIntent().getSerializableExtra(Globals.PLATFORM));
            MyAccountFragment fragment = new MyAccountFragment();
            fragment.setArguments(bundle);
            // replace rather than add, so any fragment already in content_frame is removed first.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up does the same as the system Back button. The value from super is still returned
            // afterwards.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
