package q.rorbin.verticaltablayout;

public final class R {

    public static final class color {
        public static final int colorAccent = 2131099708;
        public static final int colorPrimary = 2131099709;
        public static final int colorPrimaryDark = 2131099710;
    }

    public static final class attr {
        public static final int indicator_color = 2130968819;
        public static final int indicator_corners = 2130968820;
        public static final int indicator_gravity = 2130968821;
        public static final int indicator_width = 2130968822;
        public static final int tab_height = 2130969109;
        public static final int tab_margin = 2130969110;
        public static final int tab_mode = 2130969111;
    }

    public static final class id {
        public static final int fill = 2131296629;
        public static final int fixed = 2131296639;
        public static final int left = 2131296880;
        public static final int right = 2131297178;
        public static final int scrollable = 2131297220;
    }

    public static final class layout {
        public static final int item_qtabview = 2131427586;
    }

    public static final class string {
        public static final int app_name = 2131624030;
    }

    public static final class styleable {
        public static final int[] VerticalTabLayout = new int[]{2130968819, 2130968820, 2130968821, 2130968822, 2130969109, 2130969110, 2130969111};
        public static final int VerticalTabLayout_indicator_color = 0;
        public static final int VerticalTabLayout_indicator_corners = 1;
        public static final int VerticalTabLayout_indicator_gravity = 2;
        public static final int VerticalTabLayout_indicator_width = 3;
        public static final int VerticalTabLayout_tab_height = 4;
        public static final int VerticalTabLayout_tab_margin = 5;
        public static final int VerticalTabLayout_tab_mode = 6;
    }
}
