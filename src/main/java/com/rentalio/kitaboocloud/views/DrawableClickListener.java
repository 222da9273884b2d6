package com.rentalio.kitaboocloud.views;

/**
 * Receives taps on one of the compound drawables of a {@link BookshelfEditSerach}.
 */
public interface DrawableClickListener {

    /**
     * The side of the text box whose drawable was tapped.
     */
    enum DrawablePosition {TOP, BOTTOM, LEFT, RIGHT}

    void onClick(DrawablePosition target);
}
