/*
 * Shows the account fragment in a container built in code, with an up button that simply closes
 * the screen.
 */
package org.pridara.duchinese.ui.views.settings;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.pridara.duchinese.ui.fragments.settings.UserAccountFragment;
import org.pridara.yomuyomu.R;

/**
 * Hosts the account screen of a signed-in user; the screen closes it after signing out or deleting
 * the account.
 */
public class UserAccountActivity extends AppCompatActivity implements UserAccountFragment.OnFragmentInteractionListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_activity_user_account);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        setContentView(container);
        // Only on first creation: after recreation the fragment manager restores the existing
        // fragment, and replacing it would lose that fragment's state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(container.getId(), new UserAccountFragment()).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
