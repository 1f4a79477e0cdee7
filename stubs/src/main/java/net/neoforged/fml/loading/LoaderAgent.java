// Stand-in for NeoForge's mod loading, as a Java agent: reads each neoforge.mods.toml on the class
// path, applies its mixin config with the real Mixin library as classes load, and constructs the
// @Mod class of its mod id.
package net.neoforged.fml.loading;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;

import net.neoforged.fml.common.Mod;

import org.objectweb.asm.ClassReader;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class LoaderAgent {
    private static final String SYNTHETIC = "org/spongepowered/asm/synthetic/";
    private static final String[] SKIP = { "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/asm/",
            "com/google/", "net/neoforged/fml/loading/", "org/junit/", "org/opentest4j/", "org/apiguardian/", "org/apache/maven/" };
    private static final Pattern MOD_ID = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static final Pattern CONFIG = Pattern.compile("(?m)^\\s*config\\s*=\\s*\"([^\"]+)\"");
    private static final Set<String> generated = ConcurrentHashMap.newKeySet();
    private static Instrumentation instrumentation;
    private static IMixinTransformer transformer;

    public static void premain(String args, Instrumentation inst) throws Exception {
        instrumentation = inst;
        System.setProperty("mixin.service", LoaderMixinService.class.getName());
        System.setProperty("mixin.bootstrapService", LoaderMixinService.Bootstrap.class.getName());
        System.setProperty("mixin.debug.strict.targets", "true");
        MixinBootstrap.init();
        Map<String, Path> mods = new LinkedHashMap<>();
        for (URL url : Collections.list(LoaderMixinService.LOADER.getResources("META-INF/neoforge.mods.toml"))) {
            Path toml = path(url.toURI());
            String text = Files.readString(toml, StandardCharsets.UTF_8);
            Matcher id = MOD_ID.matcher(text);
            // Only the first modId in a file is read, while NeoForge takes every [[mods]] entry of
            // a mods file.
            if (!id.find()) continue;
            mods.put(id.group(1), toml.getParent().getParent());
            for (Matcher config = CONFIG.matcher(text); config.find(); ) {
                Mixins.addConfiguration(config.group(1));
                System.err.println("[loader] mod " + id.group(1) + ": mixin config " + config.group(1));
            }
        }
        LoaderMixinService service = (LoaderMixinService) MixinService.getService();
        service.phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
        transformer = service.transformerFactory.createTransformer();
        inst.addTransformer(new Transformer(), false);
        // Selects and checks the configs now rather than inside the first class load.
        transformer.couldTransformClass(MixinEnvironment.getCurrentEnvironment(), LoaderAgent.class.getName());
        // Mods are built in the order their files appear on the class path, without NeoForge's
        // sorting by declared dependencies.
        for (Map.Entry<String, Path> mod : mods.entrySet()) construct(mod.getKey(), mod.getValue());
    }

    private static Path path(URI uri) throws IOException {
        if (uri.getScheme().equals("jar")) try { FileSystems.newFileSystem(uri, Map.of()); } catch (FileSystemAlreadyExistsException open) { }
        return Path.of(uri);
    }

    /** Constructs the class under root that carries @Mod(modId), as NeoForge does. */
    private static void construct(String modId, Path root) throws Exception {
        List<Path> classes;
        try (Stream<Path> files = Files.walk(root)) { classes = files.filter(p -> p.toString().endsWith(".class")).toList(); }
        for (Path file : classes) {
            if (!new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains("Lnet/neoforged/fml/common/Mod;")) continue;
            String name = root.relativize(file).toString().replace(root.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
            Class<?> type = Class.forName(name, true, LoaderMixinService.LOADER);
            Mod mod = type.getAnnotation(Mod.class);
            if (mod == null || !mod.value().equals(modId)) continue;
            // Only a no-argument constructor is used, while NeoForge can also hand the mod's event
            // bus, container or dist to a constructor that declares them.
            type.getDeclaredConstructor().newInstance();
            System.err.println("[loader] loaded mod " + modId + " (" + name + ")");
        }
    }

    static final class Transformer implements ClassFileTransformer {
        @Override public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
            if (loader == null || name == null || redefined != null) return null;
            for (String prefix : SKIP) if (name.startsWith(prefix)) return null;
            String dotted = name.replace('/', '.');
            try {
                byte[] out = transformer.transformClassBytes(dotted, dotted, bytes);
                LoaderMixinService.LOADED.add(name);
                if (out == bytes) return null;
                defineSynthetic(out);
                return out;
            } catch (Throwable t) {
                // The JVM swallows what a transformer throws: print it and hand back bytes that
                // cannot load, so a wrong target fails where it is used.
                System.err.println("[loader] mixin failed on " + dotted + ": " + t);
                t.printStackTrace();
                return new byte[] { 0 };
            }
        }
    }

    /** Classes Mixin makes for @ModifyArgs are not on disk: made now, put on the class path in a temp jar. */
    private static void defineSynthetic(byte[] classBytes) throws Exception {
        ClassReader reader = new ClassReader(classBytes);
        char[] buffer = new char[reader.getMaxStringLength()];
        Map<String, byte[]> made = new LinkedHashMap<>();
        for (int i = 1; i < reader.getItemCount(); i++) {
            int offset = reader.getItem(i);
            if (offset <= 0 || classBytes[offset - 1] != 7) continue; // CONSTANT_Class entries only
            String name = reader.readUTF8(offset, buffer);
            if (name.startsWith(SYNTHETIC) && generated.add(name)) {
                String dotted = name.replace('/', '.');
                made.put(name + ".class", transformer.transformClassBytes(dotted, dotted, null));
            }
        }
        if (made.isEmpty()) return;
        File jar = File.createTempFile("loader-synthetic", ".jar");
        jar.deleteOnExit();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            for (Map.Entry<String, byte[]> e : made.entrySet()) { out.putNextEntry(new ZipEntry(e.getKey())); out.write(e.getValue()); out.closeEntry(); }
        }
        instrumentation.appendToSystemClassLoaderSearch(new JarFile(jar));
    }
}
