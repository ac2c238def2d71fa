/*
 * Stand-in for the card library's card header (not the library itself): the app calls it by shrunk
 * names that no served release holds. Written from the app's calls only.
 */
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

/**
 * A card's header: its layout, its title A, and a(view), which fills the inflated layout.
 */
public class i {
    public String A;
    public final int layoutId;

    public i(Context context, int layoutId) {
        this.layoutId = layoutId;
    }

    public void a(View view) {
    }
}
