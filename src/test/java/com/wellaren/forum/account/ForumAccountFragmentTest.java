/*
 * Drives the account screen end to end through MainActivity against ForumServer, checking the rows
 * of the two cards, the header avatar, the search item and the screens that taps start. Signed-out
 * and signed-in states come from credentials written before a load. Config flags are changed on
 * the loaded account object and then refreshed, since the tests expect a refresh to keep a config
 * that is already loaded. Log counts under the ErrorLogger tag show how many loads failed, and
 * Hold freezes a load so the screen can be checked while it runs.
 */
package com.wellaren.forum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.koooora.shoot.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class ForumAccountFragmentTest extends ForumScreenTest {
    /**
     * Header then rows: signed out, the header reads "Account"; signed in, it shows the user name
     * "ann".
     */
    private static final List<String> SIGNED_OUT = Arrays.asList("Account", "Sign in", "Sign up");
    private static final List<String> SIGNED_IN = Arrays.asList("ann", "Messages", "Conversations", "Profile", "Sign out");

    private static ForumAccountFragment fragment(MainActivity activity) {
        return (ForumAccountFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Runs the UI thread until the header's image has loaded, then tells whether it is the resource. */
    private static boolean showsImage(MainActivity activity, int res) {
        SimpleDraweeView view = activity.findViewById(R.id.card_header_ico);
        waitUntil(() -> view.getHierarchy().hasImage());
        // Compares image requests, so it is true only when the view was given exactly this
        // resource.
        return view.getController().isSameImageRequest(Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(res).build()).build());
    }

    @Test
    public void loadHidesCardsUntilItEndsThenShowsSignedOutRows() {
        // The worker is held before the activity starts, so the screen's load queues behind Hold
        // and cannot end while the first checks run.
        Hold hold = Hold.start();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.card_account).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.card_forum).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
        hold.latch.countDown();
        waitForLoad(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_account).getVisibility());
        assertEquals(SIGNED_OUT, texts(activity, R.id.card_account));
        // No user is loaded, so the header shows the light default avatar.
        assertTrue(showsImage(activity, R.drawable.default_avatar_light));
        // With the server's default config, a guest sees the People row.
        assertEquals(Arrays.asList("Forum", "People", "Statistics"), texts(activity, R.id.card_forum));
    }

    @Test
    public void storedCredentialsSignInAndShowTheUser() {
        // Written before launch, so the first load signs in and loads the user.
        storeCredentials("ann", "ann-secret");
        MainActivity activity = launch();
        assertEquals(SIGNED_IN, texts(activity, R.id.card_account));
        assertFalse(showsImage(activity, R.drawable.default_avatar_light));
        assertEquals(Arrays.asList("Forum", "People", "Statistics"), texts(activity, R.id.card_forum));
    }

    @Test
    public void failedLoadIsLoggedAndShowsSignedOutRows() {
        // The server refuses this password, so the load fails, is logged once, and the screen
        // falls back to the signed-out rows.
        storeCredentials("ann", "wrong");
        MainActivity activity = launch();
        assertEquals(SIGNED_OUT, texts(activity, R.id.card_account));
        assertEquals(1, ShadowLog.getLogsForTag("ErrorLogger").size());
        // With the server stopped, the next load fails to connect and logs a second error.
        stopServer();
        // Clearing the config makes the refresh try to load it again, so the failure leaves every
        // flag off: no Sign up and no People.
        account().config = null;
        refresh(activity);
        assertEquals(Arrays.asList("Account", "Sign in"), texts(activity, R.id.card_account));
        assertEquals(Arrays.asList("Forum", "Statistics"), texts(activity, R.id.card_forum));
        assertEquals(2, ShadowLog.getLogsForTag("ErrorLogger").size());
    }

    @Test
    public void rowsFollowTheConfigLoadedOnce() {
        MainActivity activity = launch();
        // Flags are edited on the loaded object; the refresh is expected to keep it, so the rows
        // follow these edits rather than the server.
        account().config.signUpEnabled = "0";
        account().config.guestPeopleEnabled = "0";
        refresh(activity);
        assertEquals(Arrays.asList("Account", "Sign in"), texts(activity, R.id.card_account));
        assertEquals(Arrays.asList("Forum", "Statistics"), texts(activity, R.id.card_forum));
        storeCredentials("ann", "ann-secret");
        account().config.messageEnabled = "0";
        account().config.peopleDisabled = "1";
        // Signed in with messageEnabled "0" and peopleDisabled "1", Messages and People are both
        // gone while Conversations and Profile stay.
        refresh(activity);
        assertEquals(Arrays.asList("ann", "Conversations", "Profile", "Sign out"), texts(activity, R.id.card_account));
        assertEquals(Arrays.asList("Forum", "Statistics"), texts(activity, R.id.card_forum));
    }

    /** Taps the row and checks the screen it starts with ARG_MODULE_ID, and its request code if not -1. */
    private Intent assertTapStarts(MainActivity activity, int cardId, String row, Class<?> screen, int requestCode) {
        // Each check takes the next recorded start, so taps are checked in the order they happen.
        tap(activity, cardId, row);
        if (requestCode != -1) {
            assertEquals(requestCode, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getLongExtra("ARG_MODULE_ID", 0));
        return intent;
    }

    @Test
    public void rowTapsOpenTheirScreens() {
        MainActivity activity = launch();
        // Sign in and Sign up start for result with codes 3 and 7; the forum rows start plainly,
        // so -1 skips the code check.
        assertTapStarts(activity, R.id.card_account, "Sign in", ForumSignInActivity.class, 3);
        assertTapStarts(activity, R.id.card_account, "Sign up", ForumSignUpActivity.class, 7);
        assertTapStarts(activity, R.id.card_forum, "People", ForumPeopleActivity.class, -1);
        assertTapStarts(activity, R.id.card_forum, "Statistics", ForumStatisticsActivity.class, -1);
        storeCredentials("ann", "ann-secret");
        refresh(activity);
        assertTapStarts(activity, R.id.card_account, "Messages", ForumMessageActivity.class, -1);
        assertTapStarts(activity, R.id.card_account, "Conversations", ForumConversationActivity.class, -1);
        Intent profile = assertTapStarts(activity, R.id.card_account, "Profile", ForumProfileActivity.class, -1);
        assertEquals("ann", profile.getStringExtra("ARG_USER_NAME"));
        // The Profile intent carries the loaded user's name and the id "1" that the server gives
        // ann.
        assertEquals("1", profile.getStringExtra("ARG_USER_ID"));
    }

    @Test
    public void signInScreenStoresCredentialsAndTheAccountScreenSignsIn() {
        MainActivity activity = launch();
        tap(activity, R.id.card_account, "Sign in");
        // The intent the account screen sent is reused to start the real sign-in screen, so it
        // carries module 1.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity signIn = Robolectric.buildActivity(ForumSignInActivity.class, request).setup().get();
        ((EditText) signIn.findViewById(R.id.user_name)).setText("ann");
        ((EditText) signIn.findViewById(R.id.password)).setText("ann-secret");
        signIn.findViewById(R.id.submit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        // Delivers the result to MainActivity with request code 3, which puts in a new account
        // screen that signs in with the stored values.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        waitForLoad(activity);
        assertEquals(SIGNED_IN, texts(activity, R.id.card_account));
    }

    private static AlertDialog tapSignOut(Activity activity) {
        tap(activity, R.id.card_account, "Sign out");
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void signOutAsksThenEndsTheSession() {
        storeCredentials("ann", "ann-secret");
        MainActivity activity = launch();
        // Cancelling the dialog changes nothing: the user stays signed in and the credentials are
        // kept.
        tapSignOut(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(SIGNED_IN, texts(activity, R.id.card_account));
        assertEquals("ann", app.credentialStore.getUserName(account()));
        // The session is saved before signing out, so the test can check afterwards that the
        // server, not only the app, ended it.
        String cookie = app.forumStore.sessionCookie;
        String token = app.forumStore.sessionToken;
        tapSignOut(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForLoad(activity);
        assertEquals(SIGNED_OUT, texts(activity, R.id.card_account));
        assertNull(app.credentialStore.getUserName(account()));
        assertNull(app.credentialStore.getPassword(account()));
        // Restoring the saved cookie and token makes loadUser use the old session, so its refusal
        // can only come from the server.
        app.forumStore.sessionCookie = cookie;
        app.forumStore.sessionToken = token;
        try {
            app.forumStore.loadUser(1);
            fail("the ended session was accepted");
        } catch (IOException expected) {
        }
    }

    @Test
    public void signOutInAnotherHostClearsTheCredentials() {
        storeCredentials("ann", "ann-secret");
        Bundle args = new Bundle();
        args.putLong("ARG_MODULE_ID", 1);
        ForumAccountFragment fragment = new ForumAccountFragment();
        fragment.setArguments(args);
        // A plain AppCompatActivity host, not MainActivity, shows that sign-out clears the
        // credentials even without MainActivity.onSignOut.
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitForLoad(host);
        tapSignOut(host).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForLoad(host);
        assertNull(app.credentialStore.getUserName(account()));
    }

    @Test
    public void refreshLoadsOnlyWhenNoLoadRunsAndRequest111Reloads() throws InterruptedException {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        // Each signed-out load logs the refused sign-in; this one's background part has then ended.
        for (int i = 0; ShadowLog.getLogsForTag("ErrorLogger").size() < 2; i++) {
            assertTrue("no load", i < 1000);
            Thread.sleep(5);
        }
        // Gives the worker time to post its result; the main looper has not been idled since, so
        // that result has not run and the load still counts as running.
        Thread.sleep(100);
        // This click comes while that load is still running, and the count staying at 2 after
        // drain shows that it started nothing.
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        drain();
        assertEquals(2, ShadowLog.getLogsForTag("ErrorLogger").size());
        storeCredentials("ann", "ann-secret");
        // Request code 5 with RESULT_OK does not reload, so the stored credentials are not used
        // yet.
        fragment(activity).onActivityResult(5, Activity.RESULT_OK, null);
        drain();
        assertEquals(SIGNED_OUT, texts(activity, R.id.card_account));
        // Request code 111 reloads and signs in with them.
        fragment(activity).onActivityResult(111, Activity.RESULT_OK, null);
        waitForLoad(activity);
        assertEquals(SIGNED_IN, texts(activity, R.id.card_account));
    }

    @Test
    public void searchShowsWhenAllowedAndSubmitOpensTheSearchScreen() {
        Hold hold = Hold.start();
        // Held as in the first test, so the search item can be checked while the load runs.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ForumAccountFragment fragment = fragment(activity);
        assertFalse(fragment.searchItem.isVisible());
        hold.latch.countDown();
        waitForLoad(activity);
        assertTrue(fragment.searchItem.isVisible());
        account().config.guestSearchEnabled = "0";
        refresh(activity);
        assertFalse(fragment.searchItem.isVisible());
        storeCredentials("ann", "ann-secret");
        // Signed in, search shows even with guestSearchEnabled "0".
        refresh(activity);
        assertTrue(fragment.searchItem.isVisible());
        fragment.searchItem.expandActionView();
        ((SearchView) fragment.searchItem.getActionView()).setQuery("rules", true);
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(ForumSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(1, search.getLongExtra("ARG_MODULE_ID", 0));
        assertEquals("rules", search.getStringExtra("ARG_SEARCH_QUERY"));
        assertFalse(fragment.searchItem.isActionViewExpanded());
    }

    private static void assertTheme(MainActivity activity, int rowColor, int titleColor, int refreshIcon) {
        assertEquals(rowColor, ((TextView) activity.findViewById(R.id.row_label)).getCurrentTextColor());
        assertEquals(activity.getColor(titleColor), ((TextView) activity.findViewById(R.id.card_header_title)).getCurrentTextColor());
        ActionMenuItemView refresh = activity.findViewById(R.id.menu_refresh);
        assertEquals(refreshIcon, shadowOf(refresh.getItemData().getIcon()).getCreatedFromResId());
    }

    @Test
    public void themeSettingsPickLayoutsTitleColourAndIcons() {
        app.themeManager.theme.PrimaryBgColor = "DARK";
        app.themeManager.theme.ActionBarBgColor = "#212121";
        MainActivity dark = launch();
        // "DARK" gives white rows, the dark title colour, a white refresh icon and the dark
        // default avatar.
        assertTheme(dark, Color.WHITE, R.color.theme_dark_title, R.drawable.ic_refresh_white_24dp);
        assertTrue(showsImage(dark, R.drawable.default_avatar_dark));
        // "Dark" does not count as "DARK": rows take 0xFF212121 and the light title colour.
        app.themeManager.theme.PrimaryBgColor = "Dark";
        app.themeManager.theme.ActionBarBgColor = "#FFFFFF";
        // The icon colours match ColorUtils.getContrastColor for the bars: #212121 has brightness
        // 33 and gets white, and #FFFFFF has 255 and gets black.
        assertTheme(launch(), 0xFF212121, R.color.theme_light_title, R.drawable.ic_refresh_black_24dp);
    }
}
