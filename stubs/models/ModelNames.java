// Stands in for Play services' library-version registry (a version recorded per library name).
package models;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public enum ModelNames {
    DEFAULT;

    private final ConcurrentHashMap<String, String> versions = new ConcurrentHashMap<>();

    // Reads key "version" of the classpath resource /<libraryName>.properties; "UNKNOWN" without one.
    public String resolve(String libraryName) {
        return versions.computeIfAbsent(libraryName, name -> {
            try (InputStream in = ModelNames.class.getResourceAsStream("/" + name + ".properties")) {
                if (in == null) {
                    return "UNKNOWN";
                }
                Properties properties = new Properties();
                properties.load(in);
                return properties.getProperty("version", "UNKNOWN");
            } catch (IOException e) {
                return "UNKNOWN";
            }
        });
    }
}
