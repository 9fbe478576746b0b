/*
 * Chooses the popup's labels for the close button, the landing button and the do-not-show-today
 * check box from a language code. It also defines the enums that select a popup's style, animation
 * and content type. loadStrings tests the code for Korean first, then Chinese, then Japanese, and
 * falls back to English.
 */
package com.igaworks.v2.core.push.popup;

import java.util.HashMap;
import java.util.Map;

public class PopupLocale {

    public static final String CLOSE_BTN_KEY = "close_btn_text";
    public static final String LANDING_BTN_KEY = "landing_btn_text";
    public static final String DONT_SHOW_TODAY_KEY = "do_not_show_today_anymore";

    public static final int LANG_KO = 0;
    public static final int LANG_ZH = 1;
    public static final int LANG_JA = 2;

    /**
     * A new map is built on each loadStrings call, so a caller keeps the map it was given even
     * after another call.
     */
    private static Map<String, String> strings;

    /**
     * Reset on each call, so a non-matching language gets the English defaults.
     */
    private static int languageIndex = -1;

    /**
     * Matches with contains rather than equals, so a tag such as ko-KR also selects Korean.
     */
    public static Map<String, String> loadStrings(String language){

        strings = new HashMap<String, String>();
        languageIndex = -1;
        if (language.contains("ko")) {
            languageIndex = LANG_KO;

        } else if (language.contains("zh")) {
            languageIndex = LANG_ZH;

        } else if (language.contains("ja")) {
            languageIndex = LANG_JA;
        }

        switch (languageIndex) {
            case LANG_KO:
                strings.put(PopupLocale.DONT_SHOW_TODAY_KEY, "오늘 하루 그만보기");
                strings.put(PopupLocale.CLOSE_BTN_KEY, "닫기");
                strings.put(PopupLocale.LANDING_BTN_KEY, "바로가기");
                break;
            case LANG_ZH:
                strings.put(PopupLocale.DONT_SHOW_TODAY_KEY, "今日内不再显示");
                strings.put(PopupLocale.CLOSE_BTN_KEY, "关闭");
                // Every language except Korean uses the landing label Go.
                strings.put(PopupLocale.LANDING_BTN_KEY, "Go");
                break;
            case LANG_JA:
                strings.put(PopupLocale.DONT_SHOW_TODAY_KEY, "今日は表示しない");
                strings.put(PopupLocale.CLOSE_BTN_KEY, "閉じる");
                strings.put(PopupLocale.LANDING_BTN_KEY, "Go");
                break;
            default:
                strings.put(PopupLocale.DONT_SHOW_TODAY_KEY, "Don't show me today");
                strings.put(PopupLocale.CLOSE_BTN_KEY, "Close");
                strings.put(PopupLocale.LANDING_BTN_KEY, "Go");
                break;
        }
        return strings;
    }

    public enum PopupStyle {
        FULL_SCREEN,
        BAR,
        IN_APP
    }

    public enum PopupAnimation {
        VERTICAL_SLIDE,
        FADE_IN_OUT,
        HORIZONTAL_SLIDE
    }

    public enum PopupType {
        IMAGE, WEB_VIEW
    }
}
