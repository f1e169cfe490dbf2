package com.google.android.gms.common.images;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Stand-in for the Play Games image loader (game server images, not available here): the local
 * server's images are placeholders, "placeholder://rrggbb/..." Uris, each shown as a plain disc
 * of that colour (96 x 96, scaled by the view); a null Uri leaves the view as it is.
 */
public class ImageManager {

    private ImageManager() {
    }

    public static ImageManager create(Context context) {
        return new ImageManager();
    }

    public void loadImage(ImageView imageView, Uri uri) {
        if (uri != null) {
            ShapeDrawable disc = new ShapeDrawable(new OvalShape());
            disc.getPaint().setColor(Color.parseColor("#" + uri.getHost()));
            disc.setIntrinsicWidth(96);
            disc.setIntrinsicHeight(96);
            // Set at once here; the real manager loads the image later.
            imageView.setImageDrawable(disc);
        }
    }
}
