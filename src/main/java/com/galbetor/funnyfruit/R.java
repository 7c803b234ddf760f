package com.galbetor.funnyfruit;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int inlogic=0x7f020002;
        public static final int no=0x7f020003;
    }
    public static final class id {
        public static final int customTextView=0x7f050000;
        public static final int editText=0x7f050002;
        public static final int imageView1=0x7f05000f;
        public static final int midpform=0x7f050003;
        public static final int midpgauge=0x7f050004;
        public static final int midpgauge_label=0x7f050005;
        public static final int midpgauge_progressbar=0x7f050006;
        public static final int midplist=0x7f050007;
        public static final int midplistitem=0x7f050008;
        public static final int midplistitem_image=0x7f050009;
        public static final int midplistitem_text=0x7f05000a;
        public static final int midpstringitem=0x7f05000b;
        public static final int midpstringitem_label=0x7f05000c;
        public static final int midpstringitem_value=0x7f05000d;
        public static final int plus1BannerView=0x7f05000e;
        public static final int relativeLayout1=0x7f050001;
    }
    public static final class layout {
        public static final int custom_dialog=0x7f030000;
        public static final int dialog_text_entry=0x7f030001;
        public static final int main=0x7f030002;
        public static final int midpform=0x7f030003;
        public static final int midpgauge=0x7f030004;
        public static final int midplist=0x7f030005;
        public static final int midplistitem=0x7f030006;
        public static final int midpstringitem=0x7f030007;
        public static final int plus1wapstart=0x7f030008;
        public static final int splash=0x7f030009;
    }
    public static final class raw {
        public static final int text=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int btn_cancel=0x7f060001;
        public static final int btn_ok=0x7f060002;
        public static final int hello=0x7f060003;
    }
    public static final class style {
        public static final int Theme_NoBackground=0x7f070000;
    }
}
