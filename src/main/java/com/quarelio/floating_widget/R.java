package com.quarelio.floating_widget;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() { }

        public static int ic_close_red = 2131230844;
        public static int launch_background = 2131230846;
        public static int rounded_primary_fw = 2131230861;
    }

    public static final class id {
        private id() { }

        public static int buttonClose = 2131296336;
        public static int buttonSimplifiedCoding = 2131296338;
        public static int buttonSimplifiedCodingExpanded = 2131296339;
        public static int collapsed_iv = 2131296351;
        public static int layoutCollapsed = 2131296395;
        public static int layoutExpanded = 2131296396;
        public static int relativeLayoutParent = 2131296426;
        public static int txtcont = 2131296498;
        public static int txttit = 2131296499;
    }

    public static final class layout {
        private layout() {}

        public static int layout_floating_widget_nad = 2131492901;
    }
}
