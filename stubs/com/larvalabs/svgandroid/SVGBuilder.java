/*
 * Stand-in for the svg-android library, which no registry here serves: only the members that
 * LogoFragment calls, parsing with AndroidSVG (com.caverock:androidsvg).
 */
package com.larvalabs.svgandroid;

import android.content.res.Resources;

import com.caverock.androidsvg.SVGParseException;

public class SVGBuilder {
    private Resources mResources;
    private int mResourceId;

    public SVGBuilder readFromResource(Resources resources, int resourceId) {
        mResources = resources;
        mResourceId = resourceId;
        return this;
    }

    /**
     * Parses the resource given to readFromResource; a file that is not valid SVG throws.
     */
    public SVG build() {
        try {
            return new SVG(com.caverock.androidsvg.SVG.getFromResource(mResources, mResourceId));
        } catch (SVGParseException e) {
            throw new IllegalArgumentException("Not a valid SVG resource: " + mResourceId, e);
        }
    }
}
