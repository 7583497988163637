// Stand-in host, not Forge code: loads the mod the way the mod expects Forge to (mods.toml, @Mod, subscribers, events).
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static final String MODS_TOML = "META-INF/mods.toml";
    private static final Pattern MOD_ID = Pattern.compile("^modId\\s*=\\s*\"([^\"]*)\"");

    private static boolean loaded;
    private static String modId;
    private static IEventBus modBus;

    private ModLoader() {
    }

    /** Loads the mod once per JVM; later calls do nothing. */
    public static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        ClassLoader loader = ModLoader.class.getClassLoader();
        URL toml = loader.getResource(MODS_TOML);
        if (toml == null) {
            throw new IllegalStateException("No " + MODS_TOML + " on the classpath");
        }
        modId = readModId(toml);
        List<Class<?>> classes = new ArrayList<>();
        for (String name : classNames(toml)) {
            try {
                classes.add(Class.forName(name, false, loader));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        Class<?> modClass = classes.stream()
            .filter(type -> type.isAnnotationPresent(Mod.class) && type.getAnnotation(Mod.class).value().equals(modId))
            .findFirst()
            .orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class found"));

        modBus = new EventBus();
        FMLJavaModLoadingContext.setCurrent(new FMLJavaModLoadingContext(modBus));
        construct(modClass);

        // Both sides' subscribers: the host is a client with an integrated server.
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId)) {
                IEventBus bus = subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS;
                bus.register(type);
            }
        }

        // One RegisterEvent is posted for all registries, whereas Forge posts one per registry,
        // each naming its registry key.
        modBus.post(new RegisterEvent());
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
    }

    /** The first modId="..." inside a [[mods]] table. */
    private static String readModId(URL toml) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8))) {
            boolean inMods = false;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("[")) {
                    inMods = line.startsWith("[[mods]]");
                } else if (inMods) {
                    Matcher matcher = MOD_ID.matcher(line);
                    if (matcher.find()) {
                        // Only the first mod in the file is found; Forge reads every [[mods]]
                        // entry.
                        return matcher.group(1);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No modId in a [[mods]] table of " + toml);
    }

    /** Names of the .class files under com/ in the directory holding mods.toml, sorted. */
    private static List<String> classNames(URL toml) {
        List<String> paths = new ArrayList<>();
        try {
            Path root = Path.of(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(Files::isRegularFile)
                    .forEach(file -> paths.add(root.relativize(file).toString().replace('\\', '/')));
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        // Only classes under com/ are loaded, unlike Forge, which scans every class in the mod
        // file for annotations.
        return paths.stream()
            .filter(path -> path.startsWith("com/") && path.endsWith(".class"))
            .filter(path -> !path.endsWith("module-info.class") && !path.endsWith("package-info.class"))
            .map(path -> path.substring(0, path.length() - ".class".length()).replace('/', '.'))
            .sorted()
            .toList();
    }

    private static void construct(Class<?> modClass) {
        try {
            modClass.getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException e) {
            throw EventBus.unwrap(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
