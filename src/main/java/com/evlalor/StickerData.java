/*
 * Pairs a SingleFingerView with the position that touch handling compares against a view's tag.
 */
package com.evlalor;

public class StickerData {
    public SingleFingerView singlefview;
    public int pos;

    public StickerData() {
        super();
    }

    public StickerData(SingleFingerView parafv, int pos) {
        this.singlefview = parafv;
        this.pos = pos;
    }
}
