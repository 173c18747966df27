package com.jalvonex.student.config;

import android.os.Environment;

/**
 * SD卡存储路径配置
 */
public class SDCardConfigs
{
    // 项目跟目录
    public final static String TEACHERCLIENT = "/jalvonex";
    // 获取SD卡的根目录
    public final static String SDCARD_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    // 公共的文件根目录
    public static final String APP_ROOT_PATH = SDCARD_ROOT_PATH + TEACHERCLIENT;
    // 保存log日志目录存放在根目录下
    public static final String SAVE_LOG = SDCARD_ROOT_PATH + TEACHERCLIENT + "/log/";
    // 图片缓存目录(在sd卡的指定目录下)
    public static final String IMAGE_DISKCACHEPATH = SDCARD_ROOT_PATH + TEACHERCLIENT + "/imageCache/";
}
