package com.jalvonex.student.bean;

/**
 * 删除错题
 */

public class DeleteErrorQuestionBean {
}
