// Stands in for the Flutter engine's PlatformViewRegistry (host): view type -> factory.
package io.flutter.plugin.platform;

import java.util.HashMap;

public final class ViewRegistry {
    public final HashMap factories = new HashMap();
}
