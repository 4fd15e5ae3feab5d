/*
 * Holds the integer constants that the other classes pass to Android resource calls, grouped by
 * kind in nested classes: drawables, view ids, layouts, strings and styles. CheckBoxDialog, for
 * example, takes its style from Styles, its layout from Layouts and its views from Ids. Every
 * field is a static final int set from a literal, so the Java compiler copies each value into the
 * classes that read it. After a value changes, those classes have to be rebuilt or they keep the
 * old number.
 */
package com.telnotec.base;

/**
 * Declared final and holding only static nested classes, so callers use it purely as a namespace,
 * as in AppResources.Layouts.dialog_checkbox.
 */
public final class AppResources {

    /**
     * Drawable constants, all distinct. Within each button colour the plain, disabled, pressed and
     * selector entries take four consecutive values, for example btn_blue 2130837509 up to
     * btn_blue_selector 2130837512.
     */
    public static final class Drawables {
        public static final int abc_ic_cab_done_holo_dark = 2130837504;
        public static final int bg_countdown = 2130837505;
        public static final int bg_rounded_rectangle_darkgreen = 2130837506;
        public static final int bg_rounded_rectangle_skyblue = 2130837507;
        public static final int btn_blue = 2130837509;
        public static final int btn_blue_disabled = 2130837510;
        public static final int btn_blue_pressed = 2130837511;
        public static final int btn_blue_selector = 2130837512;
        public static final int btn_green = 2130837513;
        public static final int btn_green_disabled = 2130837514;
        public static final int btn_green_pressed = 2130837515;
        public static final int btn_green_selector = 2130837516;
        public static final int btn_orange = 2130837517;
        public static final int btn_orange_disabled = 2130837518;
        public static final int btn_orange_pressed = 2130837519;
        public static final int btn_orange_selector = 2130837520;
        public static final int btn_pink = 2130837521;
        public static final int btn_pink_disabled = 2130837522;
        public static final int btn_pink_pressed = 2130837523;
        public static final int btn_pink_selector = 2130837524;
        public static final int btn_red = 2130837525;
        public static final int btn_red_disabled = 2130837526;
        public static final int btn_red_pressed = 2130837527;
        public static final int btn_red_selector = 2130837528;
        public static final int btn_yellow = 2130837529;
        public static final int btn_yellow_disabled = 2130837530;
        public static final int btn_yellow_pressed = 2130837531;
        public static final int btn_yellow_selector = 2130837532;
        public static final int dialog_full_holo_dark = 2130837576;
        public static final int dialog_full_holo_light = 2130837577;
        public static final int edittext_clear_btn = 2130837578;
        public static final int ic_action_location = 2130837579;
        public static final int ic_action_location_white = 2130837580;
        public static final int ic_action_refresh = 2130837581;
        public static final int ic_action_refresh_white = 2130837582;
        public static final int ic_action_settings = 2130837583;
        public static final int ic_action_settings_white = 2130837584;
        public static final int ic_action_share = 2130837585;
        public static final int ic_action_share_white = 2130837586;
        public static final int ic_arrow_left = 2130837587;
        public static final int ic_arrow_right = 2130837588;
        public static final int ic_oem_account = 2130837591;
        public static final int ic_question_mark = 2130837592;
        public static final int microphone = 2130837608;
        public static final int no_pg = 2130837609;
        public static final int shape_red_circle = 2130837623;
    }

    /**
     * View ids looked up with findViewById. Values are distinct within this class, but a name here
     * can repeat one in another class with a different number, as dialog_checkbox does in Layouts.
     */
    public static final class Ids {
        public static final int apr_btn = 2131492902;
        public static final int aug_btn = 2131492906;
        public static final int calendar_left_btn = 2131492895;
        public static final int calendar_pager = 2131492898;
        public static final int calendar_right_btn = 2131492897;
        public static final int calendar_title = 2131492896;
        public static final int dec_btn = 2131492910;
        /**
         * Not the same value as Layouts.dialog_checkbox (2131492894 against 2130903044), so the
         * qualifying class decides which number a call receives.
         */
        public static final int dialog_checkbox = 2131492894;
        /**
         * The checkbox, close button and text ids are the three views CheckBoxDialog finds inside
         * its dialog_checkbox layout and casts to CheckBox, View and TextView.
         */
        public static final int dialog_checkbox_checkbox = 2131492883;
        public static final int dialog_checkbox_close_btn = 2131492884;
        public static final int dialog_checkbox_text = 2131492882;
        public static final int dialog_countdown_number_text = 2131492886;
        public static final int dialog_input_with_btn_btn = 2131492888;
        public static final int dialog_input_with_btn_input = 2131492887;
        public static final int dialog_message = 2131492893;
        public static final int feb_btn = 2131492900;
        /**
         * The twelve month button ids run consecutively in calendar order from jan_btn 2131492899
         * to dec_btn 2131492910, so dec_btn equals jan_btn + 11, even though the fields are listed
         * alphabetically.
         */
        public static final int jan_btn = 2131492899;
        public static final int jul_btn = 2131492905;
        public static final int jun_btn = 2131492904;
        public static final int mar_btn = 2131492901;
        public static final int may_btn = 2131492903;
        public static final int nov_btn = 2131492909;
        public static final int oct_btn = 2131492908;
        public static final int sep_btn = 2131492907;
        public static final int stt_dialog_mic_container = 2131492889;
        public static final int stt_dialog_mic_db_indicator = 2131492890;
        public static final int stt_dialog_mic_img = 2131492891;
        public static final int stt_dialog_msg = 2131492892;
    }

    /**
     * Layout constants passed to setContentView. CheckBoxDialog inflates dialog_checkbox in its
     * constructor, before any of its view lookups run.
     */
    public static final class Layouts {
        public static final int dialog_checkbox = 2130903044;
        public static final int dialog_countdown = 2130903046;
        public static final int dialog_input_with_btn = 2130903047;
        public static final int dialog_single_text = 2130903048;
        public static final int dialog_stt = 2130903049;
        public static final int dialog_yes_no_checkbox = 2130903050;
        public static final int view_calendar = 2130903051;
        public static final int view_calendar_month = 2130903052;
        public static final int view_month_calendar = 2130903056;
    }

    /**
     * String constants accepted wherever an int resource id is expected, such as
     * TextView.setText(int) or Dialog.setTitle(int). Their order in the source does not follow
     * their values, and tag_key is the largest.
     */
    public static final class Strings {
        public static final int cancel = 2131034133;
        public static final int close = 2131034134;
        public static final int confirm = 2131034135;
        public static final int dialog_exit_confirm = 2131034137;
        public static final int dont_show_again = 2131034145;
        public static final int no = 2131034151;
        public static final int str_continue = 2131034153;
        public static final int tag_key = 2131034172;
        public static final int toast_msg_no_google_play_store = 2131034162;
        public static final int toast_msg_no_ollehmarket = 2131034163;
        public static final int toast_msg_no_tstore = 2131034164;
        public static final int toast_press_back_again_for_exit = 2131034160;
        public static final int yes = 2131034161;
    }

    /**
     * Style constants. MyDialog, the lowest value here, is the theme CheckBoxDialog passes to the
     * Dialog constructor.
     */
    public static final class Styles {
        public static final int AdView = 2131230721;
        public static final int AdViewOld = 2131230722;
        public static final int Btn = 2131230724;
        public static final int BtnBlue = 2131230725;
        public static final int BtnBlueLarge = 2131230726;
        public static final int BtnGreen = 2131230727;
        public static final int BtnGreenLarge = 2131230728;
        public static final int BtnLarge = 2131230729;
        public static final int BtnOrange = 2131230730;
        public static final int BtnOrangeLarge = 2131230731;
        public static final int BtnRed = 2131230732;
        public static final int BtnRedLarge = 2131230733;
        public static final int CalendarMonthBtn = 2131230734;
        public static final int CalendarMonthRow = 2131230735;
        public static final int DialogActivity = 2131230736;
        public static final int MyDialog = 2131230720;
        public static final int TransparentActivity = 2131230739;
        public static final int TransparentDialog = 2131230740;
    }
}
