package com.wellaren.forum.account;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.koooora.shoot.R;
import com.wellaren.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README): opens MainActivity against the forum server stand-in, waits for the load and
 * the avatar, and saves the screen as target/screen.png. With -Duser=NAME -Dpassword=PASSWORD it is
 * stored as a sign-in first. Not a test: run it with -Dtest=Start.
 */
@Config(qualifiers = "w360dp-h640dp")
public class Start extends ForumScreenTest {
    @Test
    public void start() throws Exception {
        if (System.getProperty("user") != null) {
            storeCredentials(System.getProperty("user"), System.getProperty("password"));
        }
        MainActivity activity = launch();
        SimpleDraweeView avatar = activity.findViewById(R.id.card_header_ico);
        waitUntil(() -> avatar.getHierarchy().hasImage());
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The avatar fades in from its first drawing, so the screen is drawn again after the fade.
        screen.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen saved: " + file.getAbsolutePath());
    }
}
