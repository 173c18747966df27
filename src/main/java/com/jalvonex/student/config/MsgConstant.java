/*
 * Integer message codes, each a distinct value from 0 through 24 with no gaps, so each code names
 * one kind of event, such as a menu refresh, an auction step, a pay status or a finished exercise.
 * These are static final ints and are inlined where used.
 */
package com.jalvonex.student.config;

public class MsgConstant {
    /**
     * A repeated value would make two messages indistinguishable wherever codes are compared, so a
     * new code takes 25.
     */
    public static final int REFRESH_MENU_MSG_NUM = 0;//刷新菜单红点数量
    public static final int LEFT_MENU_SELECTED_FRAGMENT = 1;//选中子fragment
    public static final int OPEN_LEFT_MENU = 2;
    public static final int CLOSE_LEFT_MENU = 3;
    public static final int POP_UP_UNLOCK_DIALOG = 4;
    public static final int AUCTION_MESSAGE = 5;
    public static final int AUCTION_SIGN = 6;
    public static final int AUCTION_SIGN_CONFIRM = 7;
    public static final int AUCTION_SIGN_ADDRESS = 8;
    public static final int OPEN_AUCTION_MENU = 9;
    public static final int POP_UP_UNLOCK_DIALOG_PAYMORE = 10;
    public static final int WX_PAY_STATUS = 11;
    public static final int REFRESH_PERSON_HOME = 12;
    public static final int AUCTION_SIGN_SUCCEED = 13;
    public static final int CLOSE_MENU_CORNER = 14;
    public static final int STEAM_ABILITY = 15;
    public static final int STEAM_REPORT = 16;
    public static final int MAIN_KNOWLEDGE_POINT = 17;//知识点
    public static final int MAIN_HOME_INTO_GAME = 18;//进入游戏
    public static final int MATH_EXERCISE_FINISH_TO_MAIN = 19;//数学答题完成，返回
    public static final int PHYSICAL_EXERCISE_FINISH_TO_MAIN = 20;//物理答题完成，返回
    public static final int CHEMISTRY_EXERCISE_FINISH_TO_MAIN = 21;//化学答题完成，返回
    public static final int STEAM_EXERCISE_FINISH_TO_MAIN = 22;//STEAM答题完成，返回
    public static final int PLANET_KNOWLEDGE_POINT = 23;//部落知识点
    public static final int EXERCISE_KNOWLEDGE_POINT = 24;//数物化知识点

}
