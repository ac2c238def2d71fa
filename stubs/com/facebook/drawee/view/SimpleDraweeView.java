/*
 * Stand-in for the image library's image view (not the library itself): the app calls it by shrunk
 * names that no served release holds. Written from the app's calls only.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.a.a.a_2;

/**
 * An image view whose controller sets its image.
 */
public class SimpleDraweeView extends ImageView {
    private a_2.Controller controller;

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public a_2.Controller getController() {
        return controller;
    }

    public void setController(a_2.Controller controller) {
        this.controller = controller;
        controller.show(this);
    }
}
