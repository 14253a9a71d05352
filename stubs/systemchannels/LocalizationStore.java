// Stands in for Flutter's LocalizationPlugin: the app string resource named key (locale tag may be null), or null.
package systemchannels;

public interface LocalizationStore {
    String getStringResource(String key, String locale);
}
