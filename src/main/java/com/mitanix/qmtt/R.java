package com.mitanix.qmtt;

public final class R {
    public static final class drawable {
		public static final int xlsdk_test__icon=0x7f020015;
	}
    public static final class id {
		public static final int button1=0x7f070000;
		public static final int button2=0x7f070001;
		public static final int button3=0x7f070002;
		public static final int button4=0x7f070003;
		public static final int button5=0x7f070004;
	}
    public static final class layout {
		public static final int xlsdk_test__activity=0x7f030000;
	}
    public static final class string {
        public static final int app_name = 0x7f050000;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f060000;

        public static final int AppTheme = 0x7f060001;
    }
}
