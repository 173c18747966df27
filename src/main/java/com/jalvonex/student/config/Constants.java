/*
 * Holds compile-time constants: int codes for client/server messages, connection requests and app
 * modules, plus string keys, display text, a date pattern and configuration values. Nothing here
 * runs. These are static final primitives and string literals, so the compiler inlines them into
 * the code that uses them, and a changed value takes effect only where that code is rebuilt.
 */
package com.jalvonex.student.config;

public class Constants {

    /**
     * These message codes share one number range with REQUEST_SERVER and REQUEST_SERVER1 below:
     * together they use 0 through 5, each exactly once, so a new code must avoid all six.
     */
    public static final int MSG_FROM_CLIENT = 0;        //客户端发送给服务端
    public static final int MSG_FROM_SERVER = 1;        //服务端回复客户端
    public static final int MSG_MESSAGE = 3;            //消息
    public static final int MSG_FROM_SERVER1 = 5;        //服务端回复客户端

    public static final String DESCRIPTOR = "com.umeng.share";
    public static final String USER_ID = "user_id";

    public static final String USER_PHONE = "user_phone";    //用户手机号
    public static final String USER_PASSWORD = "user_password"; // 密码
    /**
     * A key is the string value, not the constant name: AUTO_LOGIN resolves to "anto_login" and
     * USER_UUID to "uuid". Editing a value changes any key built from it, while renaming a
     * constant does not.
     */
    public static final String AUTO_LOGIN = "anto_login";   //自动登录
    public static final String USER_GRADE = "user_grade";   //初中  高中
    public static final String USER_NICK_NAME = "user_nick_name";   //用户名称
    public static final String USER_UUID = "uuid";
    public static final String CORP_MFG_TOKEN = "corp_mfg_token";   //标识

    public static final String WX_OPEN_ID = "wx_open_id";   //微信id号
    public static final String QQ_OPEN_ID = "qq_open_id";   //qq id号

    public static final String IS_FIRST = "is_first";   //给左侧菜单使用
    public static final String IS_CHEMISTRY = "is_chemistry";   //用户是否购买了化学。
    public static final String IS_PHYSICAL = "is_physical";   //用户是否购买了物理
    public static final String IS_MATH = "is_math";   //用户是否购买了数学
    public static final String IS_TEST = "is_test";   // 0 为初中   1 为高中 高中新页面走测试流程

    /**
     * Uses java.text.SimpleDateFormat letters: MM is the month, mm the minute and HH the 24-hour
     * clock, so swapping case changes which field is read or written.
     */
    public static final String FORMAT_TYPE = "yyyy-MM-dd HH:mm:ss";
    public static final String API_KEY = "YOUR_API_KEY";

    public static final String REQUEST_MAINFRAGMENT_QT = "MAINFRAGMENT_QT";   //首页流
    public static final String REQUEST_ANSWERTIME_QT = "REQUEST_ANSWERTIME_QT";
    /**
     * Text shown in place of a count; it is not a number, so Integer.parseInt on it throws
     * NumberFormatException.
     */
    public static final String MAX_NUM = "99+";
    public static final String MFGLOGIN = "mfglogin";
    public static final String INTENT_DATA = "intent_data";

    public static final String ACCOUNT = "account";      //游客登录账号信息

    public static final String BRAIN_VALUE = "brain_value";
    public static final String PHYSICAL_VALUE = "physical_value";
    public static final String SUBJECT_VALUE = "subject_value";

    public static final String MATH_PERCENT = "math_percent";
    public static final String CHEMISTRY_PERCENT = "chemistry_percent";
    public static final String PHYSICAL_PERCENT = "physical_percent";
    public static final String GOLD_SUBMIT = "gold_submit";
    public static final String PERSON_NUM = "people_num";
    public static final String DAY_NUM = "day_num";

    public static final String CUR_USER_ACCOUNT = "cur_user_account";
    public static final String CUR_PWD = "cur_pwd";
    public static final String APP_USER_ENTITY = "app_user_entity";

    public static final int REQUEST_SERVER = 2;        //客户端向服务器请求连接
    public static final int REQUEST_SERVER1 = 4;

    public static final String INTENT_TYPE = "intent_type";

    public static final String PHOTO_URL = "photo_url";
    //模块标志
    public static final int HOME_PAGER_MODULE = 0;                // 首页
    /**
     * Module flags run 0 through 9, starting at HOME_PAGER_MODULE above, one per module with no
     * gaps or repeats, so a new module fits at 10.
     */
    public static final int SUBJECT_EXERCISE_MODULE = 1;        // 实体学科练题
    public static final int STEAM_MODULE = 2;                    // STEAM
    public static final int PHYSICAL_MODULE = 3;                // 赚体力
    public static final int PLANET_TRIBE_MODULE = 4;            // 星球部落
    public static final int ERROR_QUESTION_MODULE = 5;            // 错题本
    public static final int MESSAGE_MODULE = 6;                    // 消息
    public static final int PERSON_MODULE = 7;                    // 个人
    public static final int PAY_MODULE = 8;                        // 教材
    public static final int LEFT_MENU = 9;                        // 菜单
    public static final String KEY_HEAD_ICON = "key_head_icon";
    public static final String KEY_UPLOAD_PIC_PATH = "key_upload_pic_path";
    public static final String STAR_ID = "star_id";
    public static final String ID_CARD = "id_card";
    /**
     * The math key is the bare "edition_name" while chemistry and physics add a suffix, which
     * keeps the three subject keys distinct.
     */
    public static final String EDITION_NAME_MATH = "edition_name";
    public static final String EDITION_NAME_CHEMISTRY = "edition_name_chemistry";
    public static final String EDITION_NAME_PHYSICS = "edition_name_physics";
    public static final String DIFFICULT = "difficult";
    public static final String REQUEST_XQBL_QT = "XQBL_QT";   //雷达

    //微信支付
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    public static final String mchID = "YOUR_MCH_ID";
    //加密key
    public static final String DES_KEY = "YOUR_DES_KEY";
    //存储路径
    public static final String STORAGE_PATH = "storagepath";
}
