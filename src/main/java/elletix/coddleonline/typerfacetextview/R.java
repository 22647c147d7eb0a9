package elletix.coddleonline.typerfacetextview;

public final class R {
    public static final class attr {
        public static final int customTypeface = 0x7f0100f1;
    }

    public static final class drawable {
        public static final int ic_launcher = 0x7f0200b2;
    }

    public static final class string {
        public static final int app_name = 0x7f050000;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f060000;
        public static final int AppTheme = 0x7f060001;
    }

    public static final class styleable {
        public static final int[] TypefaceTextView = { 0x7f0100f1 };
        public static final int TypefaceTextView_customTypeface = 0;
    }
}
