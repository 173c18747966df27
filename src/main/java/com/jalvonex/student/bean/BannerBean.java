/*
 * Has one public int field, imageUrl, with no accessors, so callers read and write it directly.
 */
package com.jalvonex.student.bean;

public class BannerBean {
    public int imageUrl;
}
