/*
 * Stand-in for the image library's image request (not the library itself): the app calls it by
 * shrunk names that no served release holds. Written from the app's calls only.
 */
package com.facebook.imagepipeline.l;

import android.net.Uri;

/**
 * An image request: a drawable resource or a URI; a() builds it.
 */
public final class b_2 {
    public final int resourceId;
    public final Uri uri;

    private b_2(int resourceId, Uri uri) {
        this.resourceId = resourceId;
        this.uri = uri;
    }

    public static b_2 a(int resourceId) {
        return new b_2(resourceId, null);
    }

    public static b_2 a(Uri uri) {
        return new b_2(0, uri);
    }

    public b_2 a() {
        return this;
    }
}
