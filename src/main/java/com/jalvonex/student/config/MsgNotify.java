/*
 * Carries a message type, count and current menu index; the no-argument constructor leaves all
 * three at 0.
 */
package com.jalvonex.student.config;

public class MsgNotify
{
    //消息类型
	public int type = 0;
	//消息数量
	public int msgNum = 0;
	//当前菜单位置
	public int currentMenuIndex;
	public MsgNotify()
	{
	}
	public MsgNotify(int type)
	{
		this.type = type;
	}
	public MsgNotify(int type, int num, int currentMenuIndex)
	{
		this.type = type;
		this.msgNum = num;
		this.currentMenuIndex = currentMenuIndex;
	}
}
