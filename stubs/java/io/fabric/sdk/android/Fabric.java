// Stand-in for Fabric (crash-report service not served here): with() keeps the kits it is given;
// nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static final List<Kit> kits = new ArrayList<Kit>();

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... newKits) {
        kits.clear();
        kits.addAll(Arrays.asList(newKits));
        return new Fabric();
    }

    /** The kit of the given type set up by with(), or null. */
    public static synchronized <T extends Kit> T getKit(Class<T> type) {
        for (Kit kit : kits) {
            if (type.isInstance(kit)) {
                return type.cast(kit);
            }
        }
        return null;
    }
}
