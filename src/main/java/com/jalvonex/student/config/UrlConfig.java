/*
 * Holds the endpoint addresses the app posts to, each built by appending a service path to the
 * single base host MFG_HOST. The paths fall under four service prefixes: hub-sso for account,
 * feedback, version, log and message calls, hub-pay for orders, payment and redeem codes,
 * hub-subject for textbooks, knowledge trees, mistake records and plans, and hub-game for the game
 * score and ability reports. Callers such as the mistake-book screen pass one of these strings
 * straight to the HTTP client together with their form parameters. Nothing here holds state; every
 * field is a public static final String.
 */
package com.jalvonex.student.config;

/**
 * Because MFG_HOST is a constant String and every address is a constant concatenation of it, each
 * field is a compile-time constant that Java inlines into the classes that read it, so changing
 * the host or a path needs those callers recompiled, not just this class. Some names share one
 * address: Modify_PSW and FIND_PSW both use the modifypassword path, and
 * EXERCISE_SELECT_LOCK_STATE and CHECK_SUBJECT_ISLOCK both use selectlockstate, so editing one of
 * a pair leaves the other unchanged. For example, USER_LOGIN resolves to MFG_HOST followed by
 * /hub-sso/sso/signinuser.
 */
public class UrlConfig {
    // 接口地址
    public final static String MFG_HOST = "http://api.studyhub.example";

    // 意见反馈
    public final static String USER_FEEDBACK = MFG_HOST + "/hub-sso/sso/feedback";

    // 添加补充信息
    public final static String SUPPLEMENT_INFO = MFG_HOST + "/hub-sso/sso/perfectinfo";

    // 修改用户信息
    public final static String MODIFY_USERINFO = MFG_HOST + "/hub-sso/sso/updateuserinfo";

    // 获取步骤
    public final static String GET_STEP = MFG_HOST + "/hub-sso/sso/getsteplist";

    // 记录步骤
    public final static String ADD_STEP = MFG_HOST + "/hub-sso/sso/addstepmessage";

    // 用户登陆
    public final static String USER_LOGIN = MFG_HOST + "/hub-sso/sso/signinuser";

    // 手机号码注册
    public final static String PHONE_REGISTER = MFG_HOST + "/hub-sso/sso/registration";

    // 修改密码
    public final static String Modify_PSW = MFG_HOST + "/hub-sso/sso/modifypassword";

    // 学习能力测试
    public final static String LEARNING_ABILITY_TEST = MFG_HOST + "/hub-sso/sso/updateuserindex";

    // 上传图片
    public final static String UPLOAD_PICTURE = MFG_HOST + "/hub-sso/sso/ssopic";

    // 修改密码
    public final static String FIND_PSW = MFG_HOST + "/hub-sso/sso/modifypassword";

    // 查询版本
    public final static String UPDATE_VERSION = MFG_HOST + "/hub-sso/sso/findversion";

    // 上传log
    public final static String LOG_INFO = MFG_HOST + "/hub-sso/sso/log";

    // 消息列表
    public final static String MSG_LIST = MFG_HOST + "/hub-sso/sso/getmessagelist";

    // 成长之路
    public final static String ROAD_OF_GROWTH = MFG_HOST + "/hub-pay/pay/getpaymessagebyuserid";

    // 获取订单号
    public final static String GET_ORDER_ID = MFG_HOST + "/hub-pay/pay/getpayorder";

    // 购买金额
    public final static String USER_PAY_INFO = MFG_HOST + "/hub-pay/pay/addpaymessage";

    // 查询教材
    public final static String QUERY_TEACHING_MATERIAL = MFG_HOST + "/hub-subject/subject/materisselect";

    // 新增教材
    public final static String NEWLY_INCREASED_TEACHING_MATERIAL = MFG_HOST + "/hub-subject/subject/addbookuser";

    // 查询下一单元教材
    public final static String MAIN_HOME_SUBJECT_TASK = MFG_HOST + "/hub-subject/subject/subjectsec";

    // 获取短信验证码
    public final static String GET_CODE = MFG_HOST + "/hub-sso/sso/sendcode";

    // 求学边走边看树型
    public final static String EXERCISE_TREE_DATA = MFG_HOST + "/hub-subject/subject/treesubject";

    // 求学边走边看树型子节点
    public final static String EXERCISE_TREE_CHILD_DATA = MFG_HOST + "/hub-subject/subject/treesubjectchild";

    // 边走边看掌握率
    public final static String UPLOAD_MASTERY_RATE = MFG_HOST + "/hub-subject/subject/insertdisciplineprogress";

    // 求学边走边看 掌握率查询锁状态
    public final static String EXERCISE_SELECT_LOCK_STATE = MFG_HOST + "/hub-subject/subject/selectlockstate";

    // 求学边走边看 获取订单
    public final static String GET_SUBJECT_LIST = MFG_HOST + "/hub-pay/pay/getpaymessage";

    //提前付款码预支付
    public final static String GET_PREPAY_ORDER = MFG_HOST + "/hub-pay/pay/payadvance";

    // 兑换码兑换
    public final static String SUBMIT_REDEEM_CODE = MFG_HOST + "/hub-pay/pay/findredeem";

    // 激活 兑换码兑换
    public final static String ACTIVATION_SUBJECT = MFG_HOST + "/hub-pay/pay/redeem";

    // 查询锁状态
    public final static String CHECK_SUBJECT_ISLOCK = MFG_HOST + "/hub-subject/subject/selectlockstate";

    // 高考大模块 树型 父节点
    public final static String COLLEGE_ENTRANCE_EXAMINATION_FATHER = MFG_HOST + "/hub-subject/subject/treeheighttest";

    // 高考大模块 树型 子节点
    public final static String COLLEGE_ENTRANCE_EXAMINATION_CHILDREN = MFG_HOST + "/hub-subject/subject/treeheighttestpoint";

    // 错本 答案结果
    public final static String ERRORBEN_ANSWER_RESULT = MFG_HOST + "/hub-subject/subject/answerresult";

    // 错本 题目结果
    public final static String QUERY_ERROR_RESULT = MFG_HOST + "/hub-subject/subject/answerresultbody";

    // 删除错题
    public final static String DELETE_ERROR_RESULT = MFG_HOST + "/hub-subject/subject/deleteanswerresult";

    // 错题针对改名错题订正
    public final static String UNDER_THE_CORRESPONDING_KNOWLEDGE_POINTS = MFG_HOST + "/hub-subject/subject/selectquestion";

    // 错题针对改名错题订正子节点
    public final static String GET_THE_KNOWLEDGE_POINTS = MFG_HOST + "/hub-subject/subject/questionlist";

    // 获取计划列表排行榜
    public final static String PLANTE_RANK = MFG_HOST + "/hub-subject/subject/selectplanelist";

    // 添加到计划
    public final static String ADD_PLANTE_RANK = MFG_HOST + "/hub-subject/subject/addplanelist";

    // 获取计划列表首页
    public final static String PLANTE_HOME = MFG_HOST + "/hub-subject/subject/getplaneinfo";

    // 获取答题时间
    public final static String GET_ANSWER_QUESTION_TIME = MFG_HOST + "/hub-subject/subject/getanswerlist";

    // 大学升学规划获取树
    public final static String GET_COLLEGE_ENTRANCE_EXAMINATION_KNOWLEDGE_POINTS = MFG_HOST + "/hub-subject/subject/questiontestlist";

    //获取魔力值信息
    public final static String STEAM_GAME_MAIN = MFG_HOST + "/hub-game/game/steammain";

    //移除星星
    public final static String REMOVE_STAR = MFG_HOST + "/hub-subject/subject/removetostar";

    //steam 获取单元报告
    public final static String STEAM_GAME_REPORT = MFG_HOST + "/hub-game/game/steamunitscore";

    //分值统计
    public final static String STEAM_GAME_SCORE = MFG_HOST + "/hub-game/game/steamscore";

    //获取能力维度
    public final static String STEAM_GAME_ABILITY = MFG_HOST + "/hub-game/game/steamdimension";

    //能力维度 详情
    public final static String STEAM_GAME_DETAIL = MFG_HOST + "/hub-game/game/steamdetail";
}
