/*
 * Image view that scales a picture to fit the view while keeping its aspect ratio.
 */
package com.cymetec.game.channel.sdk.viewpager;

import android.content.Context;
import android.widget.ImageView;

/**
 * 把圖片依原比例放到最大, 整張顯示在頁面裡.
 */
public class StretchImageView extends ImageView {
	public StretchImageView(Context context) {
		super(context);
		// With adjustViewBounds, the view resizes itself to the image's proportions.
		setScaleType(ScaleType.FIT_CENTER);
		setAdjustViewBounds(true);
	}
}
