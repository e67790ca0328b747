package com.garrovio;

public final class R {
    public static final class color {
        public static final int actionbar_background_color=0x7f050007;
        public static final int actionbar_title_color=0x7f050008;
        public static final int atcellselector=0x7f050009;
        public static final int background_color=0x7f050004;
        public static final int cell_active_state=0x7f050000;
        public static final int cell_divider=0x7f050002;
        public static final int cell_inactive_state=0x7f050001;
        public static final int info_bg_color=0x7f050005;
        public static final int info_text_color=0x7f050006;
        public static final int list_item_font_color=0x7f050003;
    }
    public static final class drawable {
        public static final int addthis_icon=0x7f020001;
        public static final int addthisbutton=0x7f020002;
        public static final int atbackbtnstate=0x7f020003;
        public static final int atbrowserbtnstate=0x7f020004;
        public static final int atdismissbtnstate=0x7f020005;
        public static final int ateditbtnstate=0x7f020006;
        public static final int atlogoutbtnstate=0x7f020007;
        public static final int atmorebtnstate=0x7f020008;
        public static final int close=0x7f02000b;
        public static final int dismiss=0x7f02000c;
        public static final int dismissfocussed=0x7f02000d;
        public static final int edit=0x7f02000e;
        public static final int facebook_icon=0x7f020010;
        public static final int logout=0x7f02001a;
        public static final int more=0x7f02001b;
        public static final int openinbrowser=0x7f02001c;
        public static final int returntofavorite=0x7f02001d;
        public static final int search=0x7f02001e;
    }
    public static final class id {
        public static final int actionbar=0x7f09001d;
        public static final int descEditText=0x7f090023;
        public static final int descTextView=0x7f090022;
        public static final int favlistplaceholder=0x7f09001e;
        public static final int icon=0x7f09001a;
        public static final int imageAttachedText=0x7f090024;
        public static final int leftItem=0x7f090017;
        public static final int placeholderView=0x7f09001f;
        public static final int rightItem=0x7f090019;
        public static final int text=0x7f09001b;
        public static final int textLabel=0x7f090018;
        public static final int titleEditText=0x7f090021;
        public static final int titleTextView=0x7f090020;
        public static final int webview=0x7f09001c;
    }
    public static final class layout {
        public static final int atactionbar=0x7f030001;
        public static final int atlistitem_image_text=0x7f030002;
        public static final int atoexchangewebview=0x7f030003;
        public static final int atservicelistview=0x7f030004;
        public static final int atshareactivity=0x7f030005;
        public static final int atshareview=0x7f030006;
    }
    public static final class string {
        public static final int allservice_activity_title=0x7f060001;
        public static final int an_error_occured=0x7f06000e;
        public static final int cancel=0x7f060007;
        public static final int confirm=0x7f060009;
        public static final int connecting_twitpic=0x7f060010;
        public static final int delete_msg=0x7f06000a;
        public static final int description=0x7f060014;
        public static final int editview_info_text=0x7f06000c;
        public static final int external_memory_for_image=0x7f06000d;
        public static final int fav_activity_title=0x7f060000;
        public static final int image_attached=0x7f060015;
        public static final int loading_please_wait_msg=0x7f060003;
        public static final int login=0x7f060006;
        public static final int loging_out=0x7f060008;
        public static final int nonetwork_msg=0x7f060002;
        public static final int password=0x7f060005;
        public static final int posting_the_tweet=0x7f060011;
        public static final int send_email=0x7f06000b;
        public static final int successfully_posted=0x7f060012;
        public static final int title=0x7f060013;
        public static final int uploading_please_wait=0x7f06000f;
        public static final int username=0x7f060004;
    }
}
