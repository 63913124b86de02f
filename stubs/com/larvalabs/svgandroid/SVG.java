/*
 * Stand-in for the svg-android library, which no registry here serves: only the members that
 * LogoFragment calls, rendering with AndroidSVG (com.caverock:androidsvg).
 */
package com.larvalabs.svgandroid;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;

public class SVG {
    private final com.caverock.androidsvg.SVG mSvg;

    SVG(com.caverock.androidsvg.SVG svg) {
        mSvg = svg;
    }

    /**
     * The image as a PictureDrawable, which needs a software layer to draw.
     */
    public Drawable getDrawable() {
        return new PictureDrawable(mSvg.renderToPicture());
    }
}
