// Stand-in for the image cropper's CropImageView, which no registry serves: an image view whose
// crop window is the whole image, so croppedImage is a copy of the bitmap it shows.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Bitmap getCroppedImage() {
        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }
}
