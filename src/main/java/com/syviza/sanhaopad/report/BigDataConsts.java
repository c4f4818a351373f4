/*
 * Codes for analytics reports. Each group pairs an event name with the action codes passed as the
 * first report parameter for that event. Action codes restart at "1" in every group, so a code has
 * meaning only together with its event name.
 */
package com.syviza.sanhaopad.report;

public class BigDataConsts {

    public static final String START = "start";//应用启动
    public static final String START_ON = "1";
    public static final String START_SUCESS = "2";

    public static final String LOADING = "loading";//正在启动课堂
    public static final String LOADING_KETANG_ON = "1";
    public static final String LOADING_KETANG_SUCESS = "2";

    public static final String LOGIN = "login";//登录
    public static final String LOGIN_ON = "1";
    public static final String LOGIN_SUCESS = "2";
    public static final String LOGIN_FAIL = "3";

    public static final String REGISTER = "register";//注册
    public static final String REGISTER_ON = "1";
    public static final String REGISTER_SUCESS = "2";

    /**
     * Also used by BigDataActionUtil.init as the fixed source value of every report.
     */
    public static final String CLASSROOM = "classroom";//课堂
    public static final String CLASSROOM_BAIBAN = "1";
    public static final String CLASSROOM_JIANGTAI = "2";
    public static final String CLASSROOM_KEJIAN = "3";
    public static final String CLASSROOM_GONGXIANG = "4";
    public static final String CLASSROOM_VIDEO = "5";
    public static final String CLASSROOM_SWITCH_BTN= "6";
    public static final String CLASSROOM_EXIT = "7";

    public static final String HOME = "home";//首页
    public static final String HOME_KEBIAO = "1";
    public static final String HOME_TEST_COURSE = "2";
    public static final String HOME_EXPERIENCE_COURSE = "3";
    public static final String HOME_EXIT_LOGIN = "4";
    public static final String HOME_RESET_KETANG = "5";

}
