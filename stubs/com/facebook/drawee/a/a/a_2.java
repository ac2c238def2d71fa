/*
 * Stand-in for the image library's entry point (not the library itself): the app calls it by
 * shrunk names that no served release holds. Written from the app's calls only.
 */
package com.facebook.drawee.a.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.l.b_2;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * a.b() starts a controller: a(request) sets its image, c() builds it.
 */
public final class a_2 {
    public static final a_2 a = new a_2();

    public Builder b() {
        return new Builder();
    }

    public static final class Builder {
        private b_2 request;

        public Builder a(b_2 request) {
            this.request = request;
            return this;
        }

        /** Switches off an extra that this stand-in does not have; its callers pass false. */
        public Builder a(boolean on) {
            return this;
        }

        /** The view's controller before: nothing of it is reused, the new one replaces it. */
        public Builder a(Controller oldController) {
            return this;
        }

        public Controller c() {
            return new Controller(request);
        }
    }

    /**
     * Sets a view's image: a resource at once, a URI's image once fetched in the background,
     * unless the view has had another controller set by then.
     */
    public static final class Controller {
        private final b_2 request;

        Controller(b_2 request) {
            this.request = request;
        }

        public void show(final SimpleDraweeView view) {
            if (request.uri == null) {
                view.setImageResource(request.resourceId);
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        InputStream in = new URL(request.uri.toString()).openStream();
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                if (view.getController() == Controller.this) {
                                    view.setImageBitmap(bitmap);
                                }
                            }
                        });
                    } catch (IOException ex) {
                        Log.w("SimpleDraweeView", ex);
                    }
                }
            }).start();
        }
    }
}
