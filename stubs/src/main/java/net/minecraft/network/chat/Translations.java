// Stand-in helper for Minecraft's translated text, written from the mod's calls; not Minecraft code.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.Set;

/** The en_us text of every assets/<namespace>/lang/en_us.json on the classpath, read once. */
final class Translations {
    private static Map<String, String> texts;

    private Translations() {
    }

    /** The text for the key, or the key itself when no lang file has it. */
    static synchronized String get(String key) {
        if (texts == null) {
            texts = load();
        }
        return texts.getOrDefault(key, key);
    }

    private static Map<String, String> load() {
        ClassLoader loader = Translations.class.getClassLoader();
        Map<String, String> loaded = new HashMap<>();
        try {
            for (String namespace : namespaces(loader)) {
                for (URL url : Collections.list(loader.getResources("assets/" + namespace + "/lang/en_us.json"))) {
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                            loaded.put(entry.getKey(), entry.getValue().getAsString());
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return loaded;
    }

    /** Folder names under assets/ in every classpath directory. */
    private static Set<String> namespaces(ClassLoader loader) throws IOException {
        Set<String> names = new TreeSet<>();
        for (URL url : Collections.list(loader.getResources("assets"))) {
            // Only directory entries on the classpath are searched for namespaces, so lang files
            // packed inside jars give no text here, unlike Minecraft, which reads the lang files
            // of every loaded resource pack.
            if (url.getProtocol().equals("file")) {
                File[] folders;
                try {
                    folders = new File(url.toURI()).listFiles(File::isDirectory);
                } catch (URISyntaxException e) {
                    throw new IOException(e);
                }
                for (File folder : folders == null ? new File[0] : folders) {
                    names.add(folder.getName());
                }
            }
        }
        return names;
    }
}
