/*
 * An activity that adds nothing to Activity; tapping Messages opens it.
 */
package com.wellaren.activity.forum;

import android.app.Activity;

public class ForumMessageActivity extends Activity {
}
