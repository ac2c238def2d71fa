package com.wellaren.activity.forum;

import android.app.Activity;

/**
 * The forum's profile screen, opened from the account screen; its content is not part of this screen.
 */
public class ForumProfileActivity extends Activity {
}
