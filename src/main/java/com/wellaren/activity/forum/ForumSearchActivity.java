/*
 * Adds nothing to Activity; submitting a search on the account screen opens it.
 */
package com.wellaren.activity.forum;

import android.app.Activity;

public class ForumSearchActivity extends Activity {
}
