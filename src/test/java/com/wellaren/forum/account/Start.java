package com.wellaren.forum.account;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.wellaren.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): opens MainActivity against the forum server stand-in, waits for the load and
 * saves the screen as target/screen.png. With -Duser=NAME -Dpassword=PASSWORD it is stored as a
 * sign-in first. Not a test: run it with -Dtest=Start.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start extends ForumScreenTest {
    @Test
    public void start() throws Exception {
        if (System.getProperty("user") != null) {
            storeCredentials(System.getProperty("user"), System.getProperty("password"));
        }
        MainActivity activity = launch();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen saved: " + file.getAbsolutePath());
    }
}
