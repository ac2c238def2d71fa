/*
 * Entries live in the private preferences file "credentials" under keys made from the module id,
 * so module 1 uses "1.userName" and "1.password" and no two modules share an entry.
 */
package com.wellaren.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.model.forum.ForumAccount;

/**
 * Keeps the user name and password of each forum account. Setting null removes them.
 */
public final class CredentialStore {
    private final SharedPreferences preferences;

    public CredentialStore(Context context) {
        preferences = context.getSharedPreferences("credentials", Context.MODE_PRIVATE);
    }

    public String getUserName(ForumAccount account) {
        // Null when nothing is stored for this module.
        return preferences.getString(account.moduleId + ".userName", null);
    }

    public String getPassword(ForumAccount account) {
        return preferences.getString(account.moduleId + ".password", null);
    }

    public void setUserName(ForumAccount account, String userName) {
        // apply updates the in-memory values at once and writes the file later, so a get right
        // after already sees the change.
        preferences.edit().putString(account.moduleId + ".userName", userName).apply();
    }

    public void setPassword(ForumAccount account, String password) {
        preferences.edit().putString(account.moduleId + ".password", password).apply();
    }
}
