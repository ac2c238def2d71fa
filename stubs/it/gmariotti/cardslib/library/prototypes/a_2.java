/*
 * Stand-in for the card library's card with a list of rows (not the library itself): the app calls
 * it by shrunk names that no served release holds. Written from the app's calls only.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

/**
 * A card of a header and one row per child. w() builds it: the header a(), the children c(), then
 * b(). Each row inflates layout d() and is filled by a(child, row); a tap on it goes to the
 * child's listener.
 */
public abstract class a_2 extends b_2 {
    private i header;
    private List<c_2> children;

    public a_2(Context context) {
        super(context);
    }

    protected abstract i a();

    protected abstract void b();

    protected abstract List<c_2> c();

    public abstract int d();

    public abstract View a(c_2 child, View row);

    public void w() {
        header = a();
        children = c();
        b();
    }

    /**
     * Switches off an extra that this stand-in does not have; its callers pass false.
     */
    protected void a(boolean on) {
    }

    @Override
    public void addViewsTo(ViewGroup cardView) {
        LayoutInflater inflater = LayoutInflater.from(v);
        View headerView = inflater.inflate(header.layoutId, cardView, false);
        header.a(headerView);
        cardView.addView(headerView);
        for (final c_2 child : children) {
            View row = a(child, inflater.inflate(d(), cardView, false));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (child.getOnItemClickListener() != null) {
                        child.getOnItemClickListener().a(child);
                    }
                }
            });
            cardView.addView(row);
        }
    }

    /** A row of the list. */
    public interface c_2 {
        d_2 getOnItemClickListener();
    }

    /** Hears a tap on a row. */
    public interface d_2 {
        void a(c_2 child);
    }

    /** A row of the given card; a(listener) sets what a tap on it does. */
    public static class a_3 implements c_2 {
        private d_2 listener;

        public a_3(b_2 parent) {
        }

        public void a(d_2 listener) {
            this.listener = listener;
        }

        @Override
        public d_2 getOnItemClickListener() {
            return listener;
        }
    }
}
