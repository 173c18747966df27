package com.jalvonex.student.bean;

import java.io.Serializable;

/**
 * 用户关联的教本（登录返回 appuser.booklists[] 的一项）；登录页逐项手工解析，这里不读取字段
 */
public class BookListsEntity implements Serializable {
}
