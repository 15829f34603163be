package com.alritra.main;

import com.alritra.fish.liebao.R;

/**
 * Re-exports selected resource ids from com.alritra.fish.liebao.R so they can be referenced as
 * com.alritra.main.IR. The empty nested classes expose no ids.
 */
public final class IR {
    public static final class anim {
    }

    public static final class attr {
    }

    public static final class drawable {
        public static final int icon = R.drawable.icon;
        public static final int splash_alritra = R.drawable.splash_alritra;
    }

    public static final class string {
        public static final int alert_button = R.string.alert_button;
        public static final int alert_title = R.string.alert_title;
        public static final int app_name = R.string.app_name;
        public static final int cut_image_cancel = R.string.cut_image_cancel;
        public static final int cut_image_error = R.string.cut_image_error;
    }

    public static final class style {
    }
}
