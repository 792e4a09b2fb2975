package com.cymetec.game.channel.sdk;

public final class R {

    public static final class anim {
        public static final int fade_in = 2130968577;
        public static final int fade_out = 2130968578;
        public static final int nothing = 2130968579;
    }

    public static final class color {
        public static final int BackgroundGray = 2131361796;
        public static final int BackgroundWhite = 2131361795;
        public static final int SpinnerBroder = 2131361794;
        public static final int TabNotSelectedTextColor = 2131361793;
        public static final int TabSelectedTextColor = 2131361792;
        public static final int WordWhite = 2131361797;
        public static final int background_orange = 2131361799;
        public static final int press_orange = 2131361798;
        public static final int tab_text_selector = 2131361855;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
    }

    public static final class drawable {
        public static final int BackgroundTransparentBlack = 2130837712;
        public static final int TabBackgroundColor = 2130837711;
        public static final int arrow_left_2 = 2130837504;
        public static final int arrow_right = 2130837505;
        public static final int arrow_right_2 = 2130837506;
        public static final int bg_sec_menu = 2130837508;
        public static final int dash_line = 2130837577;
        public static final int gobottom = 2130837599;
        public static final int ic_launcher = 2130837604;
        public static final int orange_button_shape = 2130837648;
        public static final int radio_selector = 2130837674;
        public static final int radiobox_off = 2130837675;
        public static final int radiobox_on = 2130837676;
        public static final int right_top_tag_1 = 2130837677;
        public static final int right_top_tag_2 = 2130837678;
        public static final int right_top_tag_3 = 2130837679;
        public static final int right_top_tag_4 = 2130837680;
        public static final int right_top_tag_5 = 2130837681;
        public static final int spinner_arrow_down = 2130837698;
        public static final int spinner_shape = 2130837699;
        public static final int status_button_1 = 2130837700;
        public static final int status_button_2 = 2130837701;
        public static final int status_button_3 = 2130837702;
    }

    public static final class id {
        public static final int FooterLoadingMoreTextView = 2131558490;
        public static final int FooterProgressBar = 2131558489;
        public static final int container = 2131558566;
        public static final int customListView = 2131558583;
        public static final int description_textView = 2131558573;
        public static final int download_button = 2131558572;
        public static final int head_contentLayout = 2131558491;
        public static final int icon_imageView = 2131558540;
        public static final int imageView = 2131558586;
        public static final int lvHeaderArrowIv = 2131558492;
        public static final int lvHeaderLastUpdatedTv = 2131558495;
        public static final int lvHeaderProgressBar = 2131558493;
        public static final int lvHeaderTipsTv = 2131558494;
        public static final int more_imageView = 2131558574;
        public static final int name_textView = 2131558532;
        public static final int next_imageView = 2131558456;
        public static final int other_imageView1 = 2131558575;
        public static final int other_imageView2 = 2131558577;
        public static final int other_imageView3 = 2131558579;
        public static final int other_imageView4 = 2131558581;
        public static final int other_textView1 = 2131558576;
        public static final int other_textView2 = 2131558578;
        public static final int other_textView3 = 2131558580;
        public static final int other_textView4 = 2131558582;
        public static final int pre_imageView = 2131558454;
        public static final int price_textView = 2131558570;
        public static final int progressBar1 = 2131558488;
        public static final int right_top_imageView = 2131558585;
        public static final int scrollView = 2131558569;
        public static final int size_textView = 2131558571;
        public static final int spinner = 2131558587;
        public static final int status_imageView = 2131558584;
        public static final int tabFrameLayout = 2131558568;
        public static final int tabhost = 2131558436;
        public static final int tabs = 2131558567;
        public static final int textView = 2131558509;
        public static final int title_textView = 2131558541;
        public static final int view_pager = 2131558466;
        public static final int viewpager = 2131558455;
    }

    public static final class layout {
        public static final int activity_main = 2130903042;
        public static final int activity_view_pager = 2130903047;
        public static final int custom_dialog = 2130903061;
        public static final int custom_listview_footer = 2130903062;
        public static final int custom_listview_header = 2130903063;
        public static final int fragment_game = 2130903093;
        public static final int fragment_game_channel = 2130903094;
        public static final int fragment_game_detail = 2130903095;
        public static final int fragment_game_list = 2130903096;
        public static final int fragment_game_list_base_item = 2130903097;
        public static final int fragment_game_list_image_item = 2130903098;
        public static final int fragment_game_list_spinner = 2130903099;
        public static final int fragment_game_list_spinner_pop = 2130903100;
        public static final int fragment_game_list_top = 2130903101;
        public static final int tabhost_tab = 2130903157;
    }

    public static final class string {
        public static final int action_settings = 2131230722;
        public static final int app_name = 2131230720;
        public static final int hello_world = 2131230721;
        public static final int str_Loading = 2131230723;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
        public static final int LodingDialog = 2131296258;
    }
}
