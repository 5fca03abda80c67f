/*
 * Loads the image at a URL into this ImageView with Glide, tied to the view's lifecycle.
 */
package com.syvelin.officeonphone.utils

import android.widget.ImageView
import com.bumptech.glide.Glide

fun ImageView.load(url: String) {
    Glide.with(this).load(url).into(this)
}
