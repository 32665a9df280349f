// Stand-in for FML's ModLoader: loads the suspiciousblocks mod the way FML does (buses, @Mod class, subscribers, registries, creative tabs).
package net.neoforged.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Bootstrap;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static final String MOD_PACKAGE = "dev/octopus/suspiciousblocks";

    private static ModContainer container;
    private static Dist loadedDist;
    private static final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> TAB_CONTENTS = new LinkedHashMap<>();

    private ModLoader() {
    }

    /**
     * Loads the mod once per JVM; a second call for the same dist gives the same container.
     */
    public static synchronized ModContainer loadMod(Dist dist) {
        if (container != null) {
            if (dist != loadedDist) {
                throw new IllegalStateException("Mod already loaded for " + loadedDist);
            }
            return container;
        }
        Bootstrap.bootStrap();
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        IEventBus gameBus = NeoForge.EVENT_BUS;

        List<Class<?>> modClasses = scanModClasses();
        Class<?> entryClass = findModClass(modClasses);
        String modId = entryClass.getAnnotation(Mod.class).value();
        ModContainer loaded = new ModContainer();
        try {
            // Only a public constructor taking exactly IEventBus, Dist and ModContainer, in that
            // order, is found here, unlike FML, which accepts any subset of those parameters.
            entryClass.getConstructor(IEventBus.class, Dist.class, ModContainer.class).newInstance(modBus, dist, loaded);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Failed to construct mod " + modId, exception);
        }

        for (Class<?> type : modClasses) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            // Classes are matched only by exact modid and bus, with no dist filter, unlike FML,
            // which also skips subscribers not meant for the loaded dist.
            if (subscriber != null && subscriber.modid().equals(modId)) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : gameBus).register(type);
            }
        }

        // Only these three registries get a RegisterEvent here, so a DeferredRegister for any
        // other registry stays unbound, unlike FML, which fires it for every registry.
        modBus.post(new RegisterEvent(Registries.BLOCK, BuiltInRegistries.BLOCK));
        modBus.post(new RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM));
        modBus.post(new RegisterEvent(Registries.SOUND_EVENT, BuiltInRegistries.SOUND_EVENT));

        // Tab contents are built once at load here, unlike NeoForge, which posts this event each
        // time a tab's contents are rebuilt.
        for (ResourceKey<CreativeModeTab> tab : CreativeModeTabs.tabKeys()) {
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab, CreativeModeTabs.vanillaEntries(tab));
            modBus.post(event);
            TAB_CONTENTS.put(tab, event.getEntries());
        }

        container = loaded;
        loadedDist = dist;
        return loaded;
    }

    /** Each vanilla tab's entries in order, as built at load. */
    public static Map<ResourceKey<CreativeModeTab>, List<ItemStack>> tabContents() {
        return Collections.unmodifiableMap(TAB_CONTENTS);
    }

    private static Class<?> findModClass(List<Class<?>> classes) {
        List<Class<?>> found = new ArrayList<>();
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(Mod.class)) {
                found.add(type);
            }
        }
        if (found.size() != 1) {
            throw new IllegalStateException("Expected one @Mod class under " + MOD_PACKAGE + ", found " + found);
        }
        return found.get(0);
    }

    private static List<Class<?>> scanModClasses() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ModLoader.class.getClassLoader();
        }
        TreeSet<String> names = new TreeSet<>();
        try {
            Enumeration<URL> roots = loader.getResources(MOD_PACKAGE);
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("jar")) {
                    JarURLConnection connection = (JarURLConnection) root.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        for (JarEntry entry : Collections.list(jar.entries())) {
                            addClassName(names, entry.getName());
                        }
                    }
                } else {
                    Path dir = Paths.get(root.toURI());
                    Path base = dir;
                    for (String ignored : MOD_PACKAGE.split("/")) {
                        base = base.getParent();
                    }
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path file : (Iterable<Path>) files::iterator) {
                            addClassName(names, base.relativize(file).toString().replace('\\', '/'));
                        }
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (URISyntaxException exception) {
            throw new IllegalStateException(exception);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            try {
                classes.add(Class.forName(name, false, loader));
            } catch (ClassNotFoundException exception) {
                throw new IllegalStateException("Cannot load mod class " + name, exception);
            }
        }
        return classes;
    }

    private static void addClassName(TreeSet<String> names, String path) {
        if (path.startsWith(MOD_PACKAGE + "/") && path.endsWith(".class") && !path.endsWith("module-info.class")) {
            names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
        }
    }
}
