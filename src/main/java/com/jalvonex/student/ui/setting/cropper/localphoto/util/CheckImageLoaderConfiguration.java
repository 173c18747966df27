/*
 * Sets up the global Universal Image Loader singleton only when
 * UniversalImageLoadTool.checkImageLoader() returns false, so repeat calls skip the setup whenever
 * that check passes.
 */
package com.jalvonex.student.ui.setting.cropper.localphoto.util;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * 检查ImageLoaderConfiguration配置
 * 
 */
public class CheckImageLoaderConfiguration {
	public static void checkImageLoaderConfiguration(Context mContext) {
		// Resolved on every call, even when no setup follows; the disk cache writes its MD5-named
		// files into this directory.
		File cacheDir = StorageUtils.getCacheDirectory(mContext);
		if (!UniversalImageLoadTool.checkImageLoader()) {
			// LIFO ordering makes the most recently requested images load first, and
			// memoryCacheExtraOptions caps bitmaps decoded for the memory cache at 480 by 800
			// pixels.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					mContext)
					.memoryCacheExtraOptions(480, 800)
					// 线程优先级
					.threadPriority(Thread.NORM_PRIORITY)
					.denyCacheImageMultipleSizesInMemory()
					.diskCacheFileNameGenerator(new Md5FileNameGenerator()) // 将保存的时候的URI名称用MD5加密
					.diskCache(new UnlimitedDiskCache(cacheDir)) // 缓存路径
					.diskCacheSize(50 * 1024 * 1024) // 50 Mb sd卡(本地)缓存的最大值
					.diskCacheFileCount(100) // 缓存的文件数量
					.imageDownloader(
							new BaseImageDownloader(mContext, 5 * 1000,
									30 * 1000)) // connectTimeout(5s),
																// readTimeout(30s)超时时间
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.build();// 开始构建
			ImageLoader.getInstance().init(config);
		}
	}
}
