/*
 * Unpacks the AARs named in target/aars-main.txt and aars-test.txt, copies the classes from their
 * jars into the class folders and runs aapt once over the app's res plus every main AAR's
 * non-empty res/. Main AARs are handled first because their res/ folders and manifest packages
 * make up aapt's command line. Only aapt's exit code decides success.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven before compiling (Maven cannot put an AAR on a class path): expands each
 * AAR's classes.jar and libs/*.jar into target/classes (test-scope AARs into target/test-classes)
 * and runs aapt over the app's resources and every AAR's res/, which writes R for every package
 * and the resource APK that Robolectric loads.
 *
 * Usage: java AndroidBuild.java PROJECT_DIR TARGET_DIR FRAMEWORK_RES_APK
 */
public class AndroidBuild {

    /**
     * Finds the first package attribute by text search rather than by XML parsing; group 1 holds
     * the name.
     */
    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        Path project = Path.of(args[0]);
        Path target = Path.of(args[1]);
        Set<String> main = readList(target.resolve("aars-main.txt"));
        Set<String> test = readList(target.resolve("aars-test.txt"));
        // An AAR listed in both files stays main only, so its classes are copied once, into
        // target/classes.
        test.removeAll(main);

        // -f overwrites earlier output, -m places R under package folders of the -J directory, and
        // --auto-add-overlay lets later -S folders add resources the app's folder lacks.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", project.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", args[2],
                "-S", project.resolve("src/main/res").toString()));
        // Keeps insertion order and drops duplicates, so two AARs sharing a package add it once.
        Set<String> packages = new LinkedHashSet<>(List.of("com.valmebex.arch"));
        for (String aar : main) {
            Path dir = unpack(Path.of(aar), target.resolve("aars"));
            expandClasses(dir, target.resolve("classes"));
            Path res = dir.resolve("res");
            // A res/ holding only empty folders adds neither a -S nor a package.
            if (Files.isDirectory(res) && hasFiles(res)) {
                command.add("-S");
                command.add(res.toString());
                packages.add(manifestPackage(dir));
            }
        }
        // Test AARs contribute classes only; their resources never reach aapt.
        for (String aar : test) {
            expandClasses(unpack(Path.of(aar), target.resolve("aars")), target.resolve("test-classes"));
        }

        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // Packages are joined with colons, e.g. com.valmebex.arch:x.y, and aapt writes an R for
        // each.
        command.addAll(List.of("-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--extra-packages", String.join(":", packages)));
        Process process = new ProcessBuilder(command).inheritIO().start();
        // Through inheritIO, aapt's output appears on this process's console; a non-zero exit
        // fails with the full command.
        if (process.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + String.join(" ", command));
        }
    }

    private static Set<String> readList(Path file) throws IOException {
        Set<String> entries = new LinkedHashSet<>();
        if (Files.exists(file)) {
            // Splits on the platform path separator and trims, so a.aar:b.aar plus a newline gives
            // [a.aar, b.aar] on Unix; a missing file gives an empty set.
            for (String entry : Files.readString(file).trim().split(java.io.File.pathSeparator)) {
                if (!entry.isBlank()) entries.add(entry.trim());
            }
        }
        return entries;
    }

    private static Path unpack(Path aar, Path root) throws IOException {
        // The folder is the file name minus a trailing .aar, e.g. core-1.0.aar goes to
        // aars/core-1.0; old contents are overwritten, not cleared.
        Path dir = root.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
        try (InputStream in = Files.newInputStream(aar)) {
            unzip(in, dir);
        }
        return dir;
    }

    private static void expandClasses(Path aarDir, Path classes) throws IOException {
        List<Path> jars = new ArrayList<>();
        // classes.jar goes first, so a libs/ jar with the same entry overwrites it; absent jars
        // are skipped.
        jars.add(aarDir.resolve("classes.jar"));
        Path libs = aarDir.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (Stream<Path> files = Files.list(libs)) {
                files.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            if (Files.exists(jar)) {
                try (InputStream in = Files.newInputStream(jar)) {
                    unzip(in, classes);
                }
            }
        }
    }

    private static void unzip(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // Normalizing folds .. segments, so an entry such as ../x ends outside dir and is
                // skipped.
                Path out = dir.resolve(entry.getName()).normalize();
                if (!out.startsWith(dir)) continue;
                if (entry.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    // Parents are created here because a zip need not list directory entries
                    // before their files.
                    Files.createDirectories(out.getParent());
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> files = Files.walk(dir)) {
            return files.anyMatch(Files::isRegularFile);
        }
    }

    private static String manifestPackage(Path aarDir) throws IOException {
        Matcher m = PACKAGE.matcher(Files.readString(aarDir.resolve("AndroidManifest.xml")));
        // A missing manifest fails in readString; a manifest without a package fails here.
        if (!m.find()) throw new IllegalStateException("no package in " + aarDir);
        return m.group(1);
    }
}
