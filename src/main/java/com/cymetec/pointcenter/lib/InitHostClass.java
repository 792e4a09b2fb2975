/*
 * Prepares shared components before content is shown. These are the process-wide image loader
 * configuration and the AnimProgressDialog that BaseGETAsyncTask shows when a listener's isAnim is
 * true.
 */
package com.cymetec.pointcenter.lib;

import android.content.Context;
import android.graphics.Bitmap;

import com.cymetec.pointcenter.dialog.AnimProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 宿主開始時需要的共用元件.
 */
public class InitHostClass {
    private Context context;

    public InitHostClass(Context context) {
        this.context = context;
    }

    /** ImageLoader 是整個程式共用的; 已設定過時不再設定. */
    public void initImageLoader() {
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        // By default each displayed image is cached both in memory and on disc.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).build();
        // The application context is used because the loader outlives any activity. Only one size
        // of each image is kept in memory, and disc copies are limited to 1080x1920 and stored as
        // PNG with quality setting 75.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(options).denyCacheImageMultipleSizesInMemory()
                .discCacheExtraOptions(1080, 1920, Bitmap.CompressFormat.PNG, 75, null).build());
    }

    public void initAnimProgressDialog() {
        AnimProgressDialog.initDialog(context);
    }
}
