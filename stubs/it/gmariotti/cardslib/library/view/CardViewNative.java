/*
 * Stand-in for the card library's card view (not the library itself): the app calls it by shrunk
 * names that no served release holds. Written from the app's calls only.
 */
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.a.b_2;

/**
 * Shows one card, its views stacked; a(card) replaces it.
 */
public class CardViewNative extends LinearLayout {
    private b_2 card;

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public b_2 getCard() {
        return card;
    }

    public void setCard(b_2 card) {
        this.card = card;
        removeAllViews();
        card.addViewsTo(this);
    }

    public void a(b_2 card) {
        setCard(card);
    }
}
