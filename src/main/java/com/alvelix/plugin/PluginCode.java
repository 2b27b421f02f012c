/*
 * Declares int codes for commands and events, with no methods or state. The codes are grouped by
 * name prefix into numeric blocks, such as 0x200 for OP_ names, 0x600 for IAP_ names and 0x2500
 * for CLOUD_ARCHIVE_ names. Some are written in decimal but still land in their hex block:
 * UT_GET_APP_URL = 772 = 0x304 follows UT_GET_LANGUAGE = 0x303, and IAP_MANUAL_ORDER = 1543 =
 * 0x607 follows IAP_CALLBACK = 0x606. Matching digits do not mean matching values: UT_VIBRATE_NEW
 * = 820 but EV_PUSH_OPEN = 0x820 = 2080. Each field is a compile-time constant, so Java copies its
 * value into the code that reads it, and a changed value reaches that code only after it is
 * recompiled.
 */
package com.alvelix.plugin;

/**
 * 定义了一些常用命令
 */
public class PluginCode {
    //具体命令
    public static final int
            INIT = 0,
            EV_KEY_HOME = 0x100,                 //切出
            EV_KEY_HOME_RESUME = 0x101,          //切入
            EV_IAP_DONE = 0x102,
            EV_STORAGE_CONFLICT = 0x103,
            EV_OFFLINE_TIME = 0x104,             //离线时长 ms
            EV_NETWORK_TIME = 0x105,

            EV_SPEECH_REC_DONE = 0x106,
            EV_FB_GET_USER_INFO_DONE = 0x107,
            EV_FB_GET_FRIEND_INFO_DONE = 0x108,
            EV_SOCIAL_BIND_DONE = 0x109,

            EV_AUTO_STORAGE_CONFLICT = 0x110,
            EV_VIDEO_START = 0x111,
            EV_VIDEO_COMPLETE = 0x112,
            EV_CATCH_SUBSCRIBED = 0x114,
            EV_RESUME_SPLASH = 0x115, //切入时 开屏广告
            EV_IAP_SUCCESS = 0x117,
            EV_ANTI = 0x116,

            EV_AD_REVENUE = 0x118,  //广告收益 广播
            EV_AD_REVENUE_EVENT = 0x119, //同上 但是是广播事件
            EV_GDPR_UMP = 0x120,
            EV_AD_IAP_VALUE = 0x121,
            EV_LOG = 0x123,
            EV_PUSH_OPEN = 0x820,

            IAP_BUY = 0x601,
            IAP_RESTORE = 0x602,
            IAP_GET_PRICE = 0x603,  //获取当前的多国货币格式的价格
            IAP_GET_VALID_SUB = 0x604,
            IAP_MMP_CONDITION = 0x605,  //获得中国mmp支付推起的条件
            IAP_CALLBACK = 0x606, //启动时 有购买订单的话，就需要调用这个 做校验回调
            OP_FB_FOLLOW =0x200,
            OP_TW_FOLLOW =0x201,
            OP_FB_SHARE =0x202,
            OP_TW_SHARE =0x203,
            OP_SHARE =0x204,
            OP_RATE =0x205,
            OP_RATE_IN_GAME =0x206,
            OP_MAIL = 0x207,
            OP_OPEN_URL = 0x208,
            OP_OPEN_URL_IN_GAME = 0x209,
            OP_OPEN_PRIVACY = 0x210,
            OP_OPEN_TERMS = 0x211,
            OP_FB_GROUP = 0x213,
            OP_DISCORD =0x214,

            UT_GET_ONLINE_CONFIG = 0x300,
            UT_GET_LANGUAGE = 0x303,
            /**
             * 获得游戏点 link 去掉app 外面的壳之后的 url
             */
            UT_GET_APP_URL = 772,
            UT_GET_CLIP_TEXT = 773,

            /**
             * 是否为控制器模式
             */
            UT_GET_IS_CTL = 770,
            UT_GET_SERVER_DATA = 769,
            UT_GET_PLATFORM_INFO = 774,
            UT_GET_VERSION_CODE = 775,
            UT_SCREEN_TOAST = 785,
            UT_COPY_TO_CLIP = 786,
            UT_GET_SYSTEM_VERSION = 787,
            UT_TAKE_PHOTO = 788,
            UT_OPEN_PHOTO_ALBUM = 789,
            UT_GET_UTC_TIME = 790,
            UT_GET_LOCAL_TIME = 791,
            UT_GET_GAME_DEBUG = 792,  //是否被调试
            UT_GET_SDK_PLATFORM = 793,
            UT_VIBRATE = 784,
            UT_GET_IS_DARK_MODE = 777,  //  是否为深色模式
            UT_GET_NOTCH = 800, //获得刘海尺寸
            UT_GET_APP_INSTALL = 801, //获得app是否安装

            UT_GET_VERSION_NAME = 803, //获得版本名
            UT_GET_STATUS_BAR_HEIGHT = 804,
            UT_GET_MULTI_WINDOW_STYLE = 805,
            UT_GET_IS_PAD = 806,
            UT_GET_IS_SHAKE = 807,
            UT_GET_SCREEN_HEIGHT = 808,
            UT_GET_SCREEN_DENSITY = 809,
            UT_GET_LANGUAGE_CODE = 817, //获得app中的语言转成标准code
            UT_GET_PACKAGE_NAME = 816,   //获得包名
            UT_GET_COUNTRY_CODE = 818, //获得地区码
            UT_GET_ONLINE_COUNTRY_CODE =822,
            UT_VIBRATE_NEW = 820,//震动
            UT_IS_FROM_GP = 821, //是否从google play 下载到本设备上
            UT_GET_TOTAL_MEMORY = 819,
            UT_GET_CLIP_URLTEXT=823,  //从剪切板中获取 带有url码 的文本

            GA_EVENT = 1024,
            GA_USER = 1025,
            GA_ADJUST_EVENT = 1026,
            GA_FIREBASE_EVENT = 1027,
            GA_ADJUST_GET_ATTRI = 1028,
            GA_FIREBASE_IAP_REVENUE = 1029,
            GA_ADJUST_GET_ID = 1030,
            GA_ADJUST_IAP_EVENT = 1031,
            GA_ADJUST_CUSTOM = 1032,
            GA_ADJUST_OPEN_MOPUB = 1046,
            GA_GET_ADJUST_DEEPLINK = 1047,
            EV_GA_ADJUST_DEEPLINK = 1040,
            EV_GA_EASPRO_INIT = 1045,
            IAP_HISTORY_CALLBACK = 1544,
            IAP_CONSUME_IAP = 1545,
            IAP_MANUAL_ORDER = 1543,

            FB_LOGIN = 0x1100,
            FB_LOGOUT = 0x1101,
            FB_IS_LOGGED_IN = 0x1102,
            FB_GET_USER_INFO = 0x1103,
            FB_GET_FRIEND_INFO = 0x1104,
            FB_GET_TOKEN = 0x1105,

            RANK_CHECK_ACTIVE = 0x1200,
            RANK_UPLOAD_USER_BOARD_DATA = 0x1201,
            RANK_GET_USER_BOARD_DATA = 0x1202,
            RANK_GET_RANGE_BOARD_DATA = 0x1203,
            RANK_GET_OFFSET_BOARD_DATA = 0x1204,
            RANK_FETCH_HISTORICAL_INDEX = 0x1205,
            RANK_GET_USER_ID = 0x1210,
            RANK_FETCH = 0x1211,
            RANK_COMMIT = 0x1212,

            SPEECH_REC_START = 0x1300,
            SPEECH_REC_STOP = 0x1301,

            AILV_ENABLE = 0x1700,
            AILV_EVENT = 0x1701,
            AILV_GET_DIF = 0x1702,
            AILV_GA_EVENT = 0x1703,

            PUSH_CHECK_NOTIFIC = 0x800,
            PUSH_REQUEST_PERMISSION = 0x801,
            PUSH_ADD_NOTICE = 0x802,
            PUSH_REMOVE_ONE_NOTICE = 0x803,
            PUSH_REMOVE_ALL_NOTICE = 0x804,
            PUSH_GOTO_SETTING = 0x805,
            PUSH_IS_BATTERY_OP = 0x806,  //是否在电池优化 中 返回值
            PUSH_GOTO_BATTERY_OP = 0x807, //跳转到电池优化管理

            AIHELP_OPEN_RPA = 0x2400,
            AIHELP_TAGS = 0x2401,
            AIHELP_CUSTOM_DATA=0x2402,
            AIHELP_LANGUAGE = 0x2403,
            EV_AIHELP_MSGCOUNT=0x2404,  //回调 msgcount
            ANTI_IS_REGISTERED =  0x2200,  //获得是否被注册过
            ANTI_REGISTER =  0x2201,  //发送个人信息去注册
            ANTI_GET_USER_TYPE =  0x2202,  //获取用户，成年人，未成年人
            ANTI_GET_LEFT_TIME =  0x2203,  //获取剩余可玩时间
            ANTI_CAN_PAY =  0x2204,  //可以使用金额trigger
            ANTI_PAY =  0x2205,  //扣减金额
            ANTI_MAX_AMOUNT = 0x2206, //最大可扣金额
            ANTI_LEFT_AMOUNT = 0x2207,  //剩余可扣金额
            ANTI_LOGIN_OUT = 0x2208, //退出登录（清除内部注册信息

            IAP_LOAD_REVIEW = 0x620,
            IAP_LAUNCH_REVIEW = 0x621,

            APPLE_LOGIN = 0x1000,
            APPLE_LOGIN_IS_CAN_USE = 0x1001,

            GOOGLE_SIGN_IN = 0x2800,
            GOOGLE_CLEAR_STATE = 0x2801,

            PGS_SHOW_ACHIEVEMENT = 0x2704,  // 显示成就的弹窗
            PGS_IS_SIGN_IN = 0x2700,
            PGS_SIGN_IN = 0x2701,
            PGS_ACHIEVEMENT_UNLOCK = 0x2702,  // 解锁一次性成就
            PGS_ACHIEVEMENT_INCREMENT = 0x2703,  // 增量成就

            DL_SHARE_SESSION=0x1601,
            DL_SHARE=0x1602,
            DL_SENDER_GET_TASK_STATUS=0x1603,
            DL_RECIPIENT_GET_TASK_INFO=0x1604,
            DL_RECIPIENT_UPDATE_TASK=0x1605,
            EV_DL_CODE_LISTENER=0x1600,
            UT_UPDATE_CD_KEY_STATUS=0x1606,  //激活码状态更新
            WORD_DIC_QUERY=0x1500,
            CUS_SERVICE_DIALOG=0x1400,
            CUS_SERVICE_QA=0x1401,
    
            AB_GET_NODE=0x2000,
            AB_REMOVE_NODE=0x2001,
            EV_AB_REMOTE=0x2011,
            AB_GET_REMOTE_VALUE=0x2010,
            AB_TEST_EVEN=0x2012,  //事件参数是否属于命中实验组
    
            YUNBU_GET_IS_LEISURE_GAME		= 0x2100,   //broadcast without args
            YUNBU_LEISURE_GAME_SUBJECT		= 0x2101,   //Broadcast
            YUNBU_GET_IS_MARKET				= 0x2102,   //broadcast without args
            YUNBU_GOTO_MARKET				= 0x2103,   //broadcast without args
            YUNBU_GET_IS_PAY				= 0x2104,   //broadcast without args
            YUNBU_PAY						= 0x2105,   //broadcast without args
            YUNBU_EV_PAY					= 0x2106,	//Callback
            YUNBU_GET_IS_CUSTOMER_SERVICE	= 0x2107,	//broadcast without args
            YUNBU_GET_REMOVE_AD_PRICE		= 0x2108,   //broadcast without args
    
            FIR_INIT_REMOTE_CONFIG = 0x1900,
            FIR_GET_REMOTE_CONFIG = 0x1901,
            FIR_EVENT_SUB_RENEWAL = 0x1902,
            FIR_GET_FCM_TOKEN = 0x1903,
    
            AD_EXIT_SHOW=0x506,
            AD_SHOW_DEBUGGER=0x522,
    
            AD_N_HAS=0x501,
            AD_N_SHOW=0x502,
            AD_IS_LOAD=0x510,
            AD_V_HAS=0x503,
            AD_V_SHOW=0x504,
            AD_SPLASH_SHOW=0x505,
            AD_REMOVE_ADS=0x509,
            AD_NATIVE_HAS=0x507,
            AD_NATIVE_SHOW=0x508,
            AD_B_SHOW=0x500,
            AD_B_HAS=0x511,
            AD_B_GET_HEIGHT=0x512,
    
            AD_GET_VIDEO_ECPM=0x513,
            AD_GET_NGS_ECPM=0x514,
            AD_TRACK_EVENT=0x515,
            AD_FIXED_EVENT=0x516,
            AD_UPDATE_FREE_BIDDING=0x517,
            AD_START_LOAD=0x520,
            EV_AD_SHOW=0x521,
            AD_MAX_MULTI_AD_UNITS = 0x523,
    
            USER_GET_IAP_AMOUNT = 0x1800;

    //===================星火存档参数
    public static final int CLOUD_ARCHIVE_GET_DATA=0x2510;
    /**
     * The first cloud-archive run counts up by one from GET_DATA at 0x2510 to GET_USER_ID at
     * 0x2517. A new code placed directly after this run would take 0x2518, which is free because
     * the next used value is 0x2520.
     */
    public static final int CLOUD_ARCHIVE_SET_DATA=0x2511;
    public static final int CLOUD_ARCHIVE_CHOOSE_STORAGE=0x2512;
    /**
     * These two codes, 0x2513 and 0x2514, keep their mixed-case identifiers. Java names are
     * case-sensitive, so a reference must match this spelling exactly or it will not compile.
     */
    public static final int CLOUD_ARCHIVE_Get_LocalData=0x2513;
    public static final int CLOUD_ARCHIVE_Get_CloudData=0x2514;
    public static final int CLOUD_ARCHIVE_UPLOAD=0x2515;
    public static final int CLOUD_ARCHIVE_DELETE=0x2516;
    public static final int CLOUD_ARCHIVE_GET_USER_ID=0x2517;
    /**
     * Declaration order differs from numeric order here: 0x2532 is declared before 0x2531 and
     * 0x2530. Only the number is matched, so moving these lines changes nothing, but editing a
     * value changes which command it means.
     */
    public static final int CLOUD_ARCHIVE_GET_GAME_STORAGE=0x2532;
    public static final int CLOUD_ARCHIVE_QUERY_CLOUD=0x2531;
    public static final int CLOUD_ARCHIVE_SAVE_LOCAL=0x2530;
    public static final int CLOUD_ARCHIVE_SAVE_CLOUD=0x2534;
    
    
    /**
     * SET_STATUS (0x2535) and GET_STATUS (0x2538) are not adjacent, because 0x2536 and 0x2537
     * belong to EV_CLOUD_ARCHIVE_LOGIN_SUCCESS and QUERY_USERID. The commands and events together
     * fill every value from 0x2530 to 0x2538, so a new code must start at 0x2539.
     */
    public static final int CLOUD_ARCHIVE_SET_STATUS=0x2535;
    public static final int CLOUD_ARCHIVE_GET_STATUS=0x2538;
    public static final int CLOUD_ARCHIVE_QUERY_USERID=0x2537;
    /**
     * This status event stands alone in the 0x2520s, between the 0x2510 and 0x2530 runs. The other
     * two events in the group, 0x2533 and 0x2536, sit inside the 0x2530 run among the commands.
     */
    public static final int EV_CLOUD_ARCHIVE_STATUS=0x2520;
    public static final int EV_CLOUD_ARCHIVE_QUERY_SUCCESS=0x2533;
    public static final int EV_CLOUD_ARCHIVE_LOGIN_SUCCESS=0x2536;
    
    /**
     * The account-agent block uses 0x2610 to 0x2613. QUERY holds the lowest value, 0x2610, even
     * though it is declared last.
     */
    public static final int ACCOUNT_AGENT_REGIST=0x2611;
    public static final int ACCOUNT_AGENT_VERIFY=0x2612;
    public static final int ACCOUNT_AGENT_SET_USERID=0x2613;
    public static final int ACCOUNT_AGENT_QUERY=0x2610;
    
    /**
     * This pair opens a 0x3000 block: 0x3000 is 12288. Despite the UT_ prefix, they lie far from
     * the decimal UT_ codes, which run from 768 to 823, that is 0x300 to 0x337.
     */
    public static final int UT_GET_COCOS_DATA=0x3001;
    public static final int UT_GET_PLUGIN_DATA=0x3000;

    /**
     * The two game-code values, 0x2300 and 0x2301, sit between the ANTI_ block at 0x2200 and the
     * AIHELP_ block at 0x2400. QUERY takes the lower value even though it is declared second.
     */
    public static final int GAMECODE_ACTIVATE = 0x2301;
    public static final int GAMECODE_QUERY = 0x2300;

    /**
     * VIBRATOR_VIBRATE (0x2910) is set apart from the 0x2900 to 0x2902 run below it. These codes
     * are also distinct from UT_VIBRATE (784) and UT_VIBRATE_NEW (820), so each name selects its
     * own command.
     */
    public static final int VIBRATOR_VIBRATE = 0x2910;
    public static final int VIBRATOR_VIBRATE_PATTERN = 0x2900;
    public static final int VIBRATOR_GET_HAS_VIBRATOR = 0x2901;
    /**
     * 0x2902 is the top of the lower vibrator run, so the next value after it, 0x2903, is unused.
     */
    public static final int VIBRATOR_GET_IS_AMPLITUDE_CONTROL = 0x2902;

}
