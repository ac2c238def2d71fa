package com.wellaren.activity.forum;

import android.app.Activity;

/**
 * The forum's statistics screen, opened from the account screen; its content is not part of this screen.
 */
public class ForumStatisticsActivity extends Activity {
}
