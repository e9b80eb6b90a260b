// Helper for the AndroidJhlabs stand-in filters, written for this project: runs a
// com.jhlabs.image filter over an ARGB int[] through a BufferedImage.
package com.jabistudio.androidjhlabs.filter;

import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;

final class JhlabsBridge {

    private JhlabsBridge() {
    }

    static int[] apply(BufferedImageOp op, int[] src, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, src, 0, width);
        BufferedImage result = op.filter(image, null);
        return result.getRGB(0, 0, width, height, null, 0, width);
    }
}
