/*
 * Stand-in for the GifView library (outside code that can't be had here): only the members the
 * app calls. It shows the given GIF resource through the platform's image decoding, which shows
 * its first frame; the image type is kept but changes nothing.
 */
package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {
	public enum GifImageType {
		COVER
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImage(int resId) {
		setImageResource(resId);
	}

	public void setGifImageType(GifImageType type) {
	}
}
