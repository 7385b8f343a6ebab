/*
 * Holder with a single package-visible ImageView field named backImage.
 */
package es.bradador.jinnisoft.mycar;

import android.widget.ImageView;

class ViewHolder {
    ImageView backImage;
}
