package com.britevik.common;

import android.graphics.Bitmap;

import com.britevik.qqd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Universal Image Loader display options shared by the screens.
 */
public class ImageLoadTool {

    /**
     * Pictures and avatars: the app icon shows while loading and when there is no image.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.app_icon)
            .showImageForEmptyUri(R.mipmap.app_icon)
            .showImageOnFail(R.mipmap.app_icon)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Home menu icons: no placeholder while loading, so a cached icon does not flash.
     */
    public static DisplayImageOptions homeOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.app_icon)
            .showImageOnFail(R.mipmap.app_icon)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
}
