/*
 * Prepares Android resources and library classes before compiling. Each AAR listed in aars.txt is
 * extracted under target/aar, and its classes.jar is merged into the class output. One aapt
 * package run then covers the app's res folder and those of the non-test AARs, and writes the R
 * sources, app.ap_ and target/R.txt. That R.txt is indexed by resource type and name. Each library
 * with a manifest package and a non-empty R.txt then gets an R class that repeats the app's ids.
 * aars.txt must exist before this runs.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step (JDK only): unpacks the AARs listed in target/aars.txt, puts their classes on the
 * class path (target/classes, or target/test-classes for androidx.test), runs Debian's aapt over
 * the app's and the AARs' resources (R of the app packages, the resource apk, R.txt) and writes
 * each AAR package's own R class with the app's ids.
 * Arguments: basedir, build directory, aapt executable, framework-res.apk.
 */
public class AndroidResources {
    public static void main(String[] args) throws Exception {
        // Arguments are read by index without checks, so fewer than four ends in
        // ArrayIndexOutOfBoundsException.
        Path base = Path.of(args[0]);
        Path target = Path.of(args[1]);
        String aapt = args[2];
        String framework = args[3];
        Path classes = target.resolve("classes");
        Path testClasses = target.resolve("test-classes");
        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);
        Files.createDirectories(rDir);

        List<Path> resDirs = new ArrayList<>();
        // LinkedHashMap keeps the order of aars.txt, so R classes are written in that order; a
        // later AAR with the same manifest package replaces the earlier one's R.txt.
        Map<String, Path> libSymbols = new LinkedHashMap<>();
        String listed = Files.readString(target.resolve("aars.txt")).trim();
        // The empty check matters because an empty list would otherwise split into a single empty
        // entry.
        for (String entry : listed.isEmpty() ? new String[0] : listed.split(java.io.File.pathSeparator)) {
            Path aar = Path.of(entry);
            // For example, libs/foo-1.0.aar is extracted to target/aar/foo-1.0, so two AARs with
            // the same file name share one folder.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = target.resolve("aar").resolve(name);
            unzip(aar, dir);
            // Backslashes are turned into slashes so Windows paths match too; AARs under
            // androidx/test go to test-classes.
            Path out = entry.replace('\\', '/').contains("/androidx/test/") ? testClasses : classes;
            if (Files.exists(dir.resolve("classes.jar"))) {
                unzip(dir.resolve("classes.jar"), out);
            }
            // Test AARs contribute only classes: their resources and symbols reach neither aapt
            // nor any R class.
            if (out == testClasses) {
                continue;
            }
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) {
                resDirs.add(res);
            }
            Path rTxt = dir.resolve("R.txt");
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // An AAR without a manifest package or with an empty R.txt gets no R class of its own.
            if (pkg != null && Files.exists(rTxt) && Files.size(rTxt) > 0) {
                libSymbols.put(pkg, rTxt);
            }
        }

        // -m writes R.java into package folders under -J. The app's res folder is passed before
        // the AAR folders added below, and --auto-add-overlay lets those folders add resources the
        // app lacks.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", framework,
                "-J", rDir.toString(),
                "-F", target.resolve("app.ap_").toString(),
                "--output-text-symbols", target.toString(),
                "--extra-packages", "com.obtalio.tbcommon",
                "-S", base.resolve("src/main/res").toString()));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        // inheritIO shows aapt's output in the build log; a nonzero exit stops the step before any
        // library R class is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        Map<String, String> appSymbols = new HashMap<>();
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            // A line such as "int string app_name 0x7f0b0001" splits into value type, resource
            // type, name and value, and is keyed as "string app_name"; shorter lines are ignored.
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) {
                appSymbols.put(parts[1] + " " + parts[2], line);
            }
        }
        for (Map.Entry<String, Path> lib : libSymbols.entrySet()) {
            writeLibraryR(lib.getKey(), lib.getValue(), appSymbols, rDir);
        }
    }

    private static void writeLibraryR(String pkg, Path rTxt, Map<String, String> appSymbols, Path rDir)
            throws IOException {
        Map<String, StringBuilder> types = new LinkedHashMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] parts = line.split(" ", 4);
            if (parts.length < 4) {
                continue;
            }
            // A library symbol the app's R.txt lacks is dropped, so the library R has only ids the
            // app really has.
            String app = appSymbols.get(parts[1] + " " + parts[2]);
            if (app == null) {
                continue;
            }
            String[] appParts = app.split(" ", 4);
            // A styleable value such as "{ 0x1, 0x2 }" becomes "new int[]{ 0x1, 0x2 }" so it
            // compiles as a field initializer; int values are copied as they are.
            String value = appParts[0].equals("int[]") ? "new int[]" + appParts[3] : appParts[3];
            // Fields are grouped into one nested class per resource type, in first-seen order, and
            // are public static but not final.
            types.computeIfAbsent(parts[1], k -> new StringBuilder())
                    .append("    public static ").append(appParts[0]).append(' ').append(parts[2])
                    .append(" = ").append(value).append(";\n");
        }
        StringBuilder java = new StringBuilder("package ").append(pkg).append(";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> type : types.entrySet()) {
            java.append("  public static final class ").append(type.getKey()).append(" {\n")
                    .append(type.getValue()).append("  }\n");
        }
        java.append("}\n");
        // Package a.b gives generated-sources/r/a/b/R.java.
        Path file = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, java);
    }

    private static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) {
            return null;
        }
        // Takes the first package="..." attribute anywhere in the text by regex, without parsing
        // the XML.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    private static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                // Directory entries and META-INF are skipped; folders are created from each file's
                // own path.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) {
                    continue;
                }
                Path out = dir.resolve(e.getName()).normalize();
                // An entry whose normalized path leaves dir, such as "../x", is skipped.
                if (!out.startsWith(dir)) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                // REPLACE_EXISTING lets a rerun overwrite earlier output, and a later jar
                // overwrites same-named classes from an earlier one.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
