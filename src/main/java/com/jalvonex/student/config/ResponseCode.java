package com.jalvonex.student.config;

/**
 * 请求返回标识类
 */
public class ResponseCode
{
	// 请求正常，无异常
	public static final String STATUS_0 = "0";
	
	/* 用户相关 */
	// 兑换成功
	public static final String STATUS_00 = "100000";
	// 兑换失败
	public static final String STATUS_01 = "100001";
	// 兑换错误,内部服务错误
	public static final String STATUS_02 = "100002";
	// 兑换失败：用户金币不足
	public static final String STATUS_03 = "100003";
	// 登录成功
	public static final String STATUS_04 = "100004";
	// 登录失败：用户不存在
	public static final String STATUS_05 = "100005";
	// 登录失败：密码错误
	public static final String STATUS_06 = "100006";
	// 注册成功
	public static final String STATUS_07 = "100007";
	// 注册失败：用户已经存在
	public static final String STATUS_08 = "100008";
	// 用户更改密码成功
	public static final String STATUS_09 = "100009";
	// 用户更改密码失败
	public static final String STATUS_10 = "100010";
	// 用户不存在
	public static final String STATUS_11 = "100011";
	// 账号被暂停、停止使用
	public static final String STATUS_12 = "100012";
	// 邀请关系已经存在
	public static final String STATUS_13 = "100013";
	// 邀请关系不存在
	public static final String STATUS_14 = "100014";
	// 邀请人不存在
	public static final String STATUS_15 = "100015";
	// 手机号码已经被注册
	public static final String STATUS_16 = "100016";
	
	/* 宝石相关 */
	// 无题目信息
	public static final String STATUS_20 = "200000";
	// 答错
	public static final String STATUS_21 = "200101";
	// 答对
	public static final String STATUS_22 = "200102";
	// 答对,选择答案不属于选项中的一个
	public static final String STATUS_23 = "200103";
	
	// 只适用于个人投稿
	public static final String STATUS_30 = "300000";
	 
}
