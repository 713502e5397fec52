/*
 * Main runs the steps in a fixed order: it reads the two AAR lists, resets the merged-assets and
 * generated-sources trees, unpacks every AAR, runs aapt, patches the linked package and writes the
 * library R classes. The steps pass data only through files under target. unpack fills target/aar
 * and merged-assets, aapt writes resources.ap_ and R.txt, and addAssets and writeLibraryRs read
 * those outputs, so the order in main matters. The folders that unpack returns for main AARs feed
 * both aapt's extra -S arguments and the per-library R classes. A failing aapt run stops the build
 * with an exception that shows the full command.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Build step run by Maven in generate-sources (JDK only, no Android SDK):
 * unpacks the AARs that maven-dependency-plugin listed, puts their classes on the class path
 * (target/classes, or target/test-classes for test-only AARs), merges assets, links the app's
 * and the AARs' resources with Debian's aapt into target/resources.ap_ and the app's R, and
 * writes an R class for each library package from that library's R.txt.
 * <p>
 * Arguments: project dir, aapt command, framework-res.apk.
 */
public class PrepareAndroid {

    /**
     * Reads the package attribute as plain text, without parsing the XML; writeLibraryRs uses
     * find, so only the first match in a manifest counts.
     */
    private static final Pattern MANIFEST_PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        String aapt = args[1];
        String framework = args[2];
        Path target = base.resolve("target");
        Path unpacked = target.resolve("aar");
        Path assets = target.resolve("merged-assets");
        Path generated = target.resolve("generated-sources/r");

        Set<String> mainAars = readList(target.resolve("aars-main.txt"));
        Set<String> testAars = readList(target.resolve("aars-test.txt"));
        // An AAR listed for both scopes is dropped from the test set, so it is unpacked once, into
        // target/classes, and its resources are linked.
        testAars.removeAll(mainAars);

        // Both output trees are wiped first so that files from an earlier run, such as assets of
        // an AAR no longer listed or R classes of a removed library, do not survive; target/aar is
        // left alone here because unpack clears each AAR's own folder.
        deleteTree(assets);
        deleteTree(generated);
        Files.createDirectories(assets);
        Files.createDirectories(generated);
        // The app's assets are copied first, so an AAR asset with the same relative path replaces
        // the app's file, and a later AAR replaces an earlier one.
        copyTree(base.resolve("src/main/assets"), assets);

        List<Path> libraries = new ArrayList<>();
        for (String aar : mainAars) {
            // Only main AARs are collected, so only their res folders reach aapt and only they get
            // R classes.
            libraries.add(unpack(Path.of(aar), unpacked, target.resolve("classes"), assets));
        }
        for (String aar : testAars) {
            // Test AARs pass no assets folder, so their classes land in test-classes but their
            // assets stay out of the package.
            unpack(Path.of(aar), unpacked, target.resolve("test-classes"), null);
        }

        // -m with -J writes the app's R.java into package folders under generated-sources/r, -I
        // links against framework-res for android: attributes, -F names the linked package, and
        // --output-text-symbols writes target/R.txt, which is read below; --auto-add-overlay lets
        // resources that exist only in a library folder be added.
        List<String> command = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "--no-crunch", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", framework, "-J", generated.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--output-text-symbols", target.toString(), "-S", base.resolve("src/main/res").toString()));
        // The app's res comes first, and aapt gives the first folder that defines a resource
        // precedence, so an app resource overrides a library one with the same name.
        for (Path library : libraries) {
            if (Files.isDirectory(library.resolve("res"))) {
                command.add("-S");
                command.add(library.resolve("res").toString());
            }
        }
        // inheritIO sends aapt's output to the build console; the exit code is the only success
        // check.
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + String.join(" ", command));
        }
        addAssets(target.resolve("resources.ap_"), assets);

        Map<String, String> appSymbols = new LinkedHashMap<>();
        // R.txt lines look like 'int string ok 0x7f0b0001' or 'int[] styleable View { 0x7f030001,
        // 0x7f030002 }'; the limit of 4 keeps a styleable's whole brace list in parts[3]. The key
        // joins type and name, e.g. 'string ok', and maps to the app's full line; shorter lines
        // are skipped.
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) {
                appSymbols.put(parts[1] + " " + parts[2], line);
            }
        }
        writeLibraryRs(libraries, appSymbols, generated);
    }

    /**
     * Adds the merged assets to the linked package, stored uncompressed so that openFd works.
     * aapt itself refuses file names outside ASCII, such as the app's own sound.
     */
    private static void addAssets(Path apk, Path assets) throws IOException {
        // The aapt output is moved aside and a new file is written at the original path; the moved
        // copy is deleted only after both loops finish.
        Path linked = apk.resolveSibling("resources-linked.ap_");
        Files.move(apk, linked, StandardCopyOption.REPLACE_EXISTING);
        try (ZipFile in = new ZipFile(linked.toFile());
             ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(apk));
             Stream<Path> files = Files.walk(assets)) {
            // Entries from aapt are copied first with their own method, so deflated ones stay
            // deflated.
            for (ZipEntry entry : Collections.list(in.entries())) {
                try (InputStream data = in.getInputStream(entry)) {
                    putEntry(out, entry.getName(), data.readAllBytes(), entry.getMethod());
                }
            }
            // Asset paths get an assets/ prefix and forward slashes, so sounds\rain.ogg on Windows
            // becomes assets/sounds/rain.ogg.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                putEntry(out, "assets/" + assets.relativize(file).toString().replace('\\', '/'),
                        Files.readAllBytes(file), ZipEntry.STORED);
            }
        }
        Files.delete(linked);
    }

    /**
     * ZipOutputStream needs size, compressed size and CRC before a STORED entry is written, and
     * putNextEntry throws without them; for a stored entry both sizes equal the data length, e.g.
     * 4096 and 4096.
     */
    private static void putEntry(ZipOutputStream out, String name, byte[] data, int method) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setMethod(method);
        if (method == ZipEntry.STORED) {
            CRC32 crc = new CRC32();
            crc.update(data);
            entry.setSize(data.length);
            entry.setCompressedSize(data.length);
            entry.setCrc(crc.getValue());
        }
        out.putNextEntry(entry);
        out.write(data);
        out.closeEntry();
    }

    /**
     * Splits on the platform path separator (':' on Unix, ';' on Windows), trims each entry, drops
     * blanks and keeps first-seen order without duplicates; a missing file gives an empty set.
     */
    private static Set<String> readList(Path file) throws IOException {
        Set<String> result = new LinkedHashSet<>();
        if (Files.exists(file)) {
            for (String entry : Files.readString(file).trim().split(java.io.File.pathSeparator)) {
                if (!entry.isBlank()) {
                    result.add(entry.trim());
                }
            }
        }
        return result;
    }

    /**
     * Unpacks one AAR, copies its classes (and libs/*.jar) into classesDir, its assets into
     * assetsDir, and rewrites the resource syntax that aapt 10 does not read.
     */
    private static Path unpack(Path aar, Path unpacked, Path classesDir, Path assetsDir) throws IOException {
        // The file name minus .aar names the folder, e.g. foo.aar unpacks to target/aar/foo, which
        // is cleared first so that stale files from an earlier unpack are gone.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = unpacked.resolve(name);
        deleteTree(dir);
        // Closing the ZipInputStream in unzip also closes the file stream it wraps.
        unzip(Files.newInputStream(aar), dir);
        // classes.jar comes first, then the libs jars in listing order; all are unpacked into one
        // folder, so a class in a later jar replaces one of the same name.
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) {
            jars.add(dir.resolve("classes.jar"));
        }
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> libs = Files.list(dir.resolve("libs"))) {
                libs.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            unzip(Files.newInputStream(jar), classesDir);
        }
        if (assetsDir != null) {
            copyTree(dir.resolve("assets"), assetsDir);
        }
        if (Files.isDirectory(dir.resolve("res"))) {
            try (Stream<Path> files = Files.walk(dir.resolve("res"))) {
                for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                    fixResource(file);
                }
            }
        }
        // The returned root is where the -S res folder, AndroidManifest.xml and R.txt are later
        // read from.
        return dir;
    }

    private static void fixResource(Path file) throws IOException {
        String folder = file.getParent().getFileName().toString();
        String text = Files.readString(file, StandardCharsets.UTF_8);
        String fixed = text;
        if (folder.startsWith("values")) {
            fixed = fixed.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            fixed = fixed.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                    .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
        } else if (folder.startsWith("layout")) {
            fixed = fixed.replace("\"@id/", "\"@+id/");
        }
        if (!fixed.equals(text)) {
            Files.writeString(file, fixed, StandardCharsets.UTF_8);
        }
    }

    /**
     * One R class per library package, holding that library's symbols with the app's ids.
     */
    private static void writeLibraryRs(List<Path> libraries, Map<String, String> appSymbols, Path generated)
            throws IOException {
        // TreeMaps sort packages and resource types, so the output order is stable; two libraries
        // with one package merge into one R class, and the LinkedHashSet drops symbols both
        // declare.
        Map<String, Map<String, Set<String>>> packages = new TreeMap<>();
        for (Path library : libraries) {
            Path manifest = library.resolve("AndroidManifest.xml");
            Path rTxt = library.resolve("R.txt");
            // A library without a manifest or with a missing or empty R.txt gets no R class.
            if (!Files.exists(manifest) || !Files.exists(rTxt) || Files.size(rTxt) == 0) {
                continue;
            }
            Matcher matcher = MANIFEST_PACKAGE.matcher(Files.readString(manifest));
            // Manifests without a package attribute are skipped, as is the one package excluded by
            // name here.
            if (!matcher.find() || matcher.group(1).equals("com.telnobex")) {
                continue;
            }
            Map<String, Set<String>> types = packages.computeIfAbsent(matcher.group(1), k -> new TreeMap<>());
            for (String line : Files.readAllLines(rTxt)) {
                String[] parts = line.split(" ", 4);
                // Only symbols the app's R.txt also has are kept, and the app's line is stored, so
                // a library line 'int string ok 0x7f0a0003' is written with the app's value, say
                // 0x7f0c0010, which the linked package uses; symbols missing from the app's table
                // are dropped.
                if (parts.length == 4 && appSymbols.containsKey(parts[1] + " " + parts[2])) {
                    types.computeIfAbsent(parts[1], k -> new LinkedHashSet<>()).add(appSymbols.get(parts[1] + " " + parts[2]));
                }
            }
        }
        for (Map.Entry<String, Map<String, Set<String>>> pkg : packages.entrySet()) {
            // Each stored line becomes a field in a nested class per resource type; 'int[]
            // styleable View { 0x7f030001 }' becomes public static int[] View = new int[]{
            // 0x7f030001 };.
            StringBuilder java = new StringBuilder("package " + pkg.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, Set<String>> type : pkg.getValue().entrySet()) {
                java.append("  public static final class ").append(type.getKey()).append(" {\n");
                for (String line : type.getValue()) {
                    String[] parts = line.split(" ", 4);
                    java.append("    public static ").append(parts[0]).append(' ').append(parts[2]).append(" = ")
                            .append(parts[3].startsWith("{") ? "new int[]" + parts[3] : parts[3]).append(";\n");
                }
                java.append("  }\n");
            }
            java.append("}\n");
            // The path mirrors the package, e.g. androidx.core gives
            // generated-sources/r/androidx/core/R.java.
            Path file = generated.resolve(pkg.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, java.toString());
        }
    }

    /**
     * Entries whose normalised path lands outside dir, such as ../x, are skipped, as are directory
     * entries. Parent folders are created per file, and Files.copy reads the current entry to its
     * end, replacing any existing file.
     */
    private static void unzip(InputStream input, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(input)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                Path out = dir.resolve(entry.getName()).normalize();
                if (!out.startsWith(dir) || entry.isDirectory()) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * A missing source folder does nothing; regular files keep their relative paths and replace
     * any file already at the target.
     */
    private static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) {
            return;
        }
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path out = to.resolve(from.relativize(file).toString());
                Files.createDirectories(out.getParent());
                Files.copy(file, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Reverse lexicographic order puts every child, whose path extends its parent's, before that
     * parent, so each folder is empty when Files.delete reaches it; a missing folder does nothing.
     */
    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> files = Files.walk(dir)) {
            for (Path file : (Iterable<Path>) files.sorted((a, b) -> b.compareTo(a))::iterator) {
                Files.delete(file);
            }
        }
    }
}
