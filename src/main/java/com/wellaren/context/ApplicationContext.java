package com.wellaren.context;

import android.app.Application;
import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.koooora.shoot.R;
import com.wellaren.store.CredentialStore;
import com.wellaren.store.ForumStore;
import com.wellaren.theme.ThemeManager;

/**
 * The app's Application: its theme, the forum store and the credential store.
 */
public class ApplicationContext extends Application {
    public ThemeManager themeManager;
    public ForumStore forumStore;
    public CredentialStore credentialStore;

    @Override
    public void onCreate() {
        super.onCreate();
        // Encoded images are kept and transcoded in Java, so loading them needs no native library.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build());
        themeManager = new ThemeManager(this);
        forumStore = new ForumStore(getString(R.string.forum_server_url));
        credentialStore = new CredentialStore(this);
    }

    /**
     * Screens are started from here, outside an activity, so they need a task of their own.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
