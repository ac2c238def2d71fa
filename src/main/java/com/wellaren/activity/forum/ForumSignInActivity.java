/*
 * On submit, reads both fields and writes them to the credential store under the account of the
 * module that the starting intent names, then finishes with RESULT_OK; the server is not contacted
 * here.
 */
package com.wellaren.activity.forum;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.koooora.shoot.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumAccount;

/**
 * Takes a user name and password and stores them for the module's account; the account screen
 * signs in with them when it loads again.
 */
public class ForumSignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_sign_in);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApplicationContext appContext = (ApplicationContext) getApplicationContext();
                // An intent without ARG_MODULE_ID gives 0, and getAccount then creates and uses an
                // account for module 0.
                ForumAccount account = appContext.forumStore.getAccount(getIntent().getLongExtra("ARG_MODULE_ID", 0));
                appContext.credentialStore.setUserName(account, ((EditText) findViewById(R.id.user_name)).getText().toString());
                appContext.credentialStore.setPassword(account, ((EditText) findViewById(R.id.password)).getText().toString());
                // Set before finish so that MainActivity, which reloads on request code 3, sees
                // RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
