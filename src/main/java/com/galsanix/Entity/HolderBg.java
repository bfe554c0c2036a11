package com.galsanix.Entity;

import android.widget.ImageView;

/**
 * img is public, so callers can skip the accessors and still reach the same field.
 */
public class HolderBg  {
/**
 * 此类用做View复用时的Holder
 * 
 */

public ImageView img = null;
/**
 * @return the img
 */
public final ImageView getImg() {
	return img;
}
/**
 * @param img the img to set
 */
public final void setImg(ImageView img) {
	this.img = img;
}

}
