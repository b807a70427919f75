package com.jallania.mybabyballoongame;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int adbg=0x7f020000;
        public static final int button4=0x7f020001;
        public static final int button4p=0x7f020002;
        public static final int customtogglebutton4=0x7f020003;
        public static final int jallania=0x7f020004;
        public static final int icon=0x7f020005;
        public static final int logo=0x7f020006;
        public static final int logo_pad=0x7f020007;
        public static final int star=0x7f020008;
    }
    public static final class raw {
        public static final int a0=0x7f030000;
        public static final int a1=0x7f030001;
        public static final int b0=0x7f030002;
        public static final int b1=0x7f030003;
        public static final int c0=0x7f030004;
        public static final int c1=0x7f030005;
        public static final int d0=0x7f030006;
        public static final int d1=0x7f030007;
        public static final int e0=0x7f030008;
        public static final int e1=0x7f030009;
        public static final int gamebg=0x7f03000a;
        public static final int gamebgloop=0x7f03000b;
        public static final int touch=0x7f03000c;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int exit=0x7f040001;
    }
}
