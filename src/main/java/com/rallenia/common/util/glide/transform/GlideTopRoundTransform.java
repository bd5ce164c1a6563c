package com.rallenia.common.util.glide.transform;

/**
 * Rounds the two top corners of the bitmap by a radius in pixels.
 */
public class GlideTopRoundTransform extends GlideRoundTransform {

    public GlideTopRoundTransform(int radius) {
        // radius is in pixels here, not dp as in GlideRoundTransform's public constructor.
        super(radius, true);
    }
}
