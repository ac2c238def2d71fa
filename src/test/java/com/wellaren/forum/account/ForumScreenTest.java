/*
 * Base of the account-screen tests: before each test it takes Robolectric's application and starts
 * ForumServer on the port of forum_server_url, and it stops the server after. Loads run on
 * BaseAsyncTask's single worker and finish on the main looper, so the helpers idle that looper and
 * poll a condition under a ten-second limit. Hold blocks the worker to freeze a load midway, and
 * drain queues a task behind all others to wait them out.
 */
package com.wellaren.forum.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.koooora.shoot.R;
import com.sun.net.httpserver.HttpServer;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.task.BaseAsyncTask;

import forumserver.ForumServer;
import it.gmariotti.cardslib.library.view.CardViewNative;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * The app as a user starts it: MainActivity in Robolectric, against the forum server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ForumScreenTest {
    protected ApplicationContext app;
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        app = (ApplicationContext) RuntimeEnvironment.getApplication();
        // Only the port is taken from the setting, so the server listens where ForumStore sends
        // its requests.
        server = ForumServer.start(Uri.parse(app.getString(R.string.forum_server_url)).getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    protected ForumAccount account() {
        // Module 1 is MainActivity's MODULE_ID, the account every tested screen uses.
        return app.forumStore.getAccount(1);
    }

    /**
     * Takes effect at the next load, which signs in with these values.
     */
    protected void storeCredentials(String userName, String password) {
        app.credentialStore.setUserName(account(), userName);
        app.credentialStore.setPassword(account(), password);
    }

    protected MainActivity launch() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        waitForLoad(activity);
        return activity;
    }

    /** Runs the UI thread until the account screen's load has ended and its progress bar is gone. */
    protected static void waitForLoad(Activity activity) {
        // Runs pending main-thread work before polling, so a result that was already posted gets
        // applied.
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
    }

    protected static void refresh(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        waitForLoad(activity);
    }

    /** Runs the UI thread until the tasks queued on the app's worker before now have ended. */
    protected static void drain() {
        Hold hold = Hold.start();
        hold.latch.countDown();
        // The worker runs tasks in order and each posts onPostExecute to the main looper in order,
        // so this one finishing means every earlier task's onPostExecute has run too.
        waitUntil(() -> hold.status == BaseAsyncTask.TaskStatus.FINISHED);
    }

    protected static void waitUntil(BooleanSupplier done) {
        // The deadline is wall-clock time; each round also sleeps 5 ms so the worker thread can
        // progress.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idleFor moves the looper's clock 20 ms and runs what falls due, such as posted
            // results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException ex) {
                throw new AssertionError(ex);
            }
        }
    }

    /** The card's header title, then the label of each row. */
    protected static List<String> texts(MainActivity activity, int cardId) {
        CardViewNative card = activity.findViewById(cardId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < card.getChildCount(); i++) {
            // Child 0 is the header; the signed-in account card gives [ann, Messages,
            // Conversations, Profile, Sign out].
            TextView text = card.getChildAt(i).findViewById(i == 0 ? R.id.card_header_title : R.id.row_label);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    protected static void tap(Activity activity, int cardId, String label) {
        CardViewNative card = activity.findViewById(cardId);
        // Starts at 1 to skip the header; the first row with the label is clicked.
        for (int i = 1; i < card.getChildCount(); i++) {
            View row = card.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.row_label)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** A task that holds the app's worker, and so the tasks queued after it, until its latch opens. */
    protected static final class Hold extends BaseAsyncTask {
        final CountDownLatch latch = new CountDownLatch(1);

        protected static Hold start() {
            Hold hold = new Hold();
            hold.execute();
            return hold;
        }

        @Override
        protected Object doInBackground() {
            try {
                // Blocks the shared worker, so every task queued behind it waits until the test
                // counts the latch down.
                latch.await();
            } catch (InterruptedException ex) {
                throw new AssertionError(ex);
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Object result) {
        }

        @Override
        protected void onCancelled() {
        }
    }
}
