package com.wellaren.activity.forum;

import android.app.Activity;

/**
 * The forum's messages screen, opened from the account screen; its content is not part of this screen.
 */
public class ForumMessageActivity extends Activity {
}
