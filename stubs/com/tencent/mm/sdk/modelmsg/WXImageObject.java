/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, served by no registry): a shared picture. It
 * keeps its own copy of the bitmap as PNG bytes, so the caller may recycle the bitmap afterwards.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;

    public WXImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        imageData = out.toByteArray();
    }
}
