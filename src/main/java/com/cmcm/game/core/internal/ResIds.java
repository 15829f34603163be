/*
 * Looks up resource ids by name in the app's own package, one method per resource type;
 * Resources.getIdentifier returns 0 when no resource of that name and type exists, so callers must
 * check for 0.
 */
package com.cmcm.game.core.internal;

import android.content.Context;

public final class ResIds {
    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout",
                context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string",
                context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable",
                context.getPackageName());
    }

    public static int getIdId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id",
                context.getPackageName());
    }
}
