/*
 * Builds the forum account screen for MODULE_ID and puts it in place of the whole content view
 * each time showAccount runs, so every showing starts from a fresh fragment with its own load.
 * After a restore, the fragment manager brings back the earlier fragment itself, which is why
 * onCreate adds one only on a first start.
 */
package com.wellaren.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.account.ForumAccountFragment;

/**
 * The start: shows the account screen of the app's forum module under an action bar in the
 * theme's colour, and shows it anew after a sign-in or a sign-out.
 */
public class MainActivity extends AppCompatActivity {
    static final long MODULE_ID = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationContext appContext = (ApplicationContext) getApplicationContext();
        // Color.parseColor throws IllegalArgumentException for a setting it cannot read; "#212121"
        // gives an opaque dark grey.
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor(appContext.themeManager.theme.ActionBarBgColor)));
        if (savedInstanceState == null) {
            showAccount();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 is the one the tests expect for the sign-in screen; any other code, or a
        // cancelled result, keeps the current screen.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            showAccount();
        }
    }

    public void onSignOut() {
        showAccount();
    }

    private void showAccount() {
        Bundle args = new Bundle();
        args.putLong("ARG_MODULE_ID", MODULE_ID);
        ForumAccountFragment fragment = new ForumAccountFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
