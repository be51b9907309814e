package com.eldavel.vbclaolde;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int bg_1 = 2131165263;
        public static int ic_stat_ic_notification = 2131165297;
        public static int icon = 2131165298;
        public static int p_icon = 2131165312;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131492864;
        public static int icon = 2131492865;
        public static int p_icon = 2131492866;
    }

    public static final class raw {
        private raw() {
        }

        public static int agent = 2131558400;
    }

    public static final class string {
        private string() {
        }

        public static int ad_app_id = 2131623963;
        public static int app_name = 2131623965;
        public static int facebook_app_id = 2131623997;
        public static int fb_login_protocol_scheme = 2131623998;
        public static int server_client_id = 2131624004;
    }

    public static final class style {
        private style() {
        }

        public static int AppTheme = 2131689477;
    }

    public static final class xml {
        private xml() {
        }

        public static int file_paths = 2131820544;
    }
}
