package com.google.android.gms.common.images;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Stand-in for the Play Games image loader (game server images, not available here): shows
 * what a Uri names, straight from the ImageView; a null Uri leaves the view as it is.
 */
public class ImageManager {

    private ImageManager() {
    }

    public static ImageManager create(Context context) {
        return new ImageManager();
    }

    public void loadImage(ImageView imageView, Uri uri) {
        if (uri != null) {
            imageView.setImageURI(uri);
        }
    }
}
