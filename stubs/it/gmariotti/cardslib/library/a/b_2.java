/*
 * Stand-in for the card library's card (not the library itself): the app calls it by shrunk names
 * that no served release holds. Written from the app's calls only.
 */
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A card; CardViewNative shows it by letting it add its views.
 */
public abstract class b_2 {
    protected final Context v;

    public b_2(Context context) {
        v = context;
    }

    public abstract void addViewsTo(ViewGroup cardView);
}
