package com.example.kanyahosakul.government.commonclass;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Shows one image at full size over the screen. Back closes it. An empty url (a ticket without an
 * image) leaves the screen blank.
 */
public class ShowFullSizePhoto {

    public void ShowPhoto(String url, Context context) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView photo_imageView = new ImageView(context);
        dialog.setContentView(photo_imageView);
        if (!url.isEmpty()) {
            Picasso.with(context)
                    .load(url)
                    .into(photo_imageView);
        }
        dialog.show();
    }
}
