/*
 * Prepares the project's library archives and resources for the Android resource tool and the test
 * run, and redoes only the work whose inputs changed. main sets the static paths and package name,
 * and every other method reads them, so main must run first. extract fills target/aar and writes
 * macros.properties. unpackClasses and link read only from there, so extraction must come before
 * them. Stamp files hold a SHA-256 of each input's path, size and modification time: one for the
 * extracted AARs, one per class directory and one for the link. A step is skipped when its stored
 * stamp matches.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * The Android part of the Maven build (pom.xml runs it at generate-sources: java build/AndroidBuild.java BASEDIR PACKAGE).
 * 1. Extracts the AARs that dependency:build-classpath listed (target/aapt/aars-app.txt, aars-all.txt) to target/aar/
 *    and unpacks their classes.jar and libs/*.jar into target/classes (test-only AARs: target/test-classes).
 * 2. Rewrites the AAR res/ and a copy of src/main/res into what aapt1 accepts, merges the libraries' manifests
 *    into src/main/AndroidManifest.xml (target/aapt/AndroidManifest.xml) and merges the assets.
 * 3. Links it all with Debian's aapt against a framework shim (src/main/aapt-framework-shim: symbols newer than
 *    API 29) and framework-res.apk (API 29) into target/aapt/resources.ap_, and copies the changed R.java files to
 *    target/generated-sources/aapt. Skipped when no input changed.
 * 4. Writes com/android/tools/test_config.properties, which tells Robolectric where the manifest and the APK are.
 */
public class AndroidBuild {
    /**
     * ANDROID is the namespace read by getAttributeNS for android: attributes. clean strips
     * attributes in the TOOLS namespace, and mergeInto uses TOOLS to read tools:node.
     */
    static final String ANDROID = "http://schemas.android.com/apk/res/android", TOOLS = "http://schemas.android.com/tools";
    static final Path FRAMEWORK = Path.of("/usr/share/android-framework-res/framework-res.apk");
    /**
     * Written as targetSdkVersion only when the app manifest has no uses-sdk element.
     */
    static final String TARGET_SDK = "35";
    /**
     * ID covers both the self-closing and the empty-pair form of id. ATTR_FORMAT and FORMAT_ATTR
     * drop format from redeclared android: attrs, with format written after or before name.
     * FRACTION only takes values ending in % or %p, so <dimen name="w">50%p</dimen> becomes a
     * fraction item. MACRO is lazy and DOTALL, so a body may span lines and ends at its first
     * closing tag.
     */
    static final Pattern ID = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)"),
            ATTR_FORMAT = Pattern.compile("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\""),
            FORMAT_ATTR = Pattern.compile("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")"),
            FRACTION = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[\\d.]+%p?)\\s*</dimen>"),
            MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL),
            MACRO_REF = Pattern.compile("@macro/([\\w.]+)"),
            PACKAGE = Pattern.compile("<manifest[^>]*?\\spackage=\"([^\"]+)\""),
            MIN_SDK = Pattern.compile("minSdkVersion=\"(\\d+)\"");
    /**
     * Assigned once in main; out is target/aapt, which also holds the AAR list files that aarList
     * reads.
     */
    static Path base, target, aars, out;
    static String pkg;

    public static void main(String[] args) throws Exception {
        base = Path.of(args[0]).toAbsolutePath().normalize();
        pkg = args[1];
        target = base.resolve("target");
        aars = target.resolve("aar");
        out = target.resolve("aapt");
        // testOnly is all minus app, keeping order: all [a, b, c] and app [a, c] give testOnly
        // [b].
        List<Path> app = aarList("aars-app.txt"), all = aarList("aars-all.txt");
        List<Path> testOnly = new ArrayList<>(all);
        testOnly.removeAll(app);
        // The key depends on every AAR's path, size and modification time, in list order. A
        // missing AAR still adds a fixed ":none" entry.
        String aarKey = hash(all.stream().map(AndroidBuild::stamp).collect(Collectors.joining("\n")));
        // read gives null when no stamp exists, so the first run always extracts.
        if (!aarKey.equals(read(aars.resolve(".stamp")))) {
            extract(all);
            // The stamp is written only after extraction finished, so a run that failed part way
            // extracts again next time.
            Files.writeString(aars.resolve(".stamp"), aarKey);
        }
        // Each destination keeps its own stamp file, so deleting a class directory also deletes
        // its stamp and forces a new unpack.
        unpackClasses(app, target.resolve("classes"), aarKey);
        unpackClasses(testOnly, target.resolve("test-classes"), aarKey);
        // Only the app's AARs are linked; test-only AARs contribute classes but no resources.
        link(app, aarKey);
        Path config = target.resolve("generated-test-resources/aapt/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // The paths are absolute, because out is derived from the normalized absolute base.
        Files.writeString(config, "android_merged_manifest=" + out.resolve("AndroidManifest.xml")
                + "\nandroid_resource_apk=" + out.resolve("resources.ap_") + "\nandroid_custom_package=" + pkg + "\n");
    }

    // ---- AARs: extract, rewrite res, unpack classes

    static List<Path> aarList(String name) throws IOException {
        // read returns null for a missing file, which is turned into a build failure.
        String s = read(out.resolve(name));
        if (s == null) throw fail("missing target/aapt/" + name + " (written by dependency:build-classpath)");
        // trim drops the trailing newline, and empty pieces are filtered out, so an empty file
        // yields an empty list.
        return Stream.of(s.trim().split(java.io.File.pathSeparator)).filter(p -> !p.isEmpty()).map(Path::of).toList();
    }

    static Path dir(Path aar) {
        // Only a trailing .aar is removed: foo-1.2.aar extracts to target/aar/foo-1.2.
        return aars.resolve(aar.getFileName().toString().replaceFirst("\\.aar$", ""));
    }

    static void extract(List<Path> all) throws IOException {
        // The whole tree is deleted first, including the old stamp and macros.properties, so an
        // AAR dropped from the list leaves nothing behind.
        delete(aars);
        for (Path aar : all) unzip(aar, dir(aar), n -> true);
        // One table for all AARs. A macro name defined twice keeps the body found last in list
        // order and file order.
        Properties macros = new Properties();
        for (Path aar : all)
            for (Path f : xmlFiles(dir(aar).resolve("res")))
                if (isValues(f)) MACRO.matcher(Files.readString(f)).results().forEach(m -> macros.put(m.group(1), m.group(2).trim()));
        // The table is saved so link can inline the same macros into the app's own res copy
        // without extracting again.
        try (var w = Files.newBufferedWriter(aars.resolve("macros.properties"))) {
            macros.store(w, "aapt1 knows no <macro>: they are inlined");
        }
        // Rewriting starts only after every macro is collected, so a reference can resolve to a
        // macro defined in another AAR.
        for (Path aar : all) rewriteRes(dir(aar).resolve("res"), macros);
        System.out.println("AndroidBuild: extracted " + all.size() + " AARs to " + aars);
    }

    /** The rewrites aapt1 needs for AGP-era resources. */
    static void rewriteRes(Path res, Properties macros) throws IOException {
        for (Path f : xmlFiles(res)) {
            // t starts as s, and the file is written back only when some rewrite changed it.
            String s = Files.readString(f), t = s;
            if (isValues(f)) {
                t = ID.matcher(t).replaceAll("<item type=\"id\" name=\"$1\"/>");
                t = ATTR_FORMAT.matcher(t).replaceAll("$1");
                t = FORMAT_ATTR.matcher(t).replaceAll("<attr $1");
                t = FRACTION.matcher(t).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                // Definitions are removed here; their bodies were already collected by the caller.
                t = MACRO.matcher(t).replaceAll("");
            } else {
                // Outside values folders, references of the form "@id/ become "@+id/, so aapt
                // creates the id if it is not declared. Only a reference at the start of an
                // attribute value is matched.
                t = t.replace("\"@id/", "\"@+id/");
            }
            // Up to ten rounds resolve macros whose bodies name other macros: a→@macro/b and
            // b→@string/x give @macro/b after round one and @string/x after round two. An unknown
            // name is left as written, so its reference keeps the loop going until the limit.
            // quoteReplacement keeps $ and \ in bodies literal.
            for (int i = 0; i < 10 && MACRO_REF.matcher(t).find(); i++)
                t = MACRO_REF.matcher(t).replaceAll(m -> Matcher.quoteReplacement(macros.getProperty(m.group(1), m.group())));
            if (!t.equals(s)) Files.writeString(f, t);
        }
    }

    static void unpackClasses(List<Path> list, Path dest, String key) throws IOException {
        Path stampFile = dest.resolve(".aar-classes");
        // Skips the whole unpack when this directory was already filled from the same set of AARs.
        if (key.equals(read(stampFile))) return;
        for (Path aar : list) {
            List<Path> jars = new ArrayList<>(List.of(dir(aar).resolve("classes.jar")));
            jars.addAll(files(dir(aar).resolve("libs"), ".jar"));
            for (Path jar : jars)
                if (Files.exists(jar))
                    unzip(jar, dest, n -> !n.endsWith("module-info.class") && !n.startsWith("META-INF/"));
        }
        // Written after all jars are unpacked, so a failed unpack is repeated on the next run.
        Files.writeString(stampFile, key);
    }

    // ---- resources: manifest merge, assets, aapt

    static void link(List<Path> app, String aarKey) throws Exception {
        // The first executable aapt found in PATH order wins. fail returns rather than throws, so
        // it can serve as the orElseThrow supplier.
        Path tool = Stream.of(System.getenv("PATH").split(":")).map(d -> Path.of(d, "aapt")).filter(Files::isExecutable)
                .findFirst().orElseThrow(() -> fail("aapt not found: apt-get install aapt android-framework-res"));
        if (!Files.exists(FRAMEWORK)) throw fail(FRAMEWORK + " not found: apt-get install android-framework-res");
        Path src = base.resolve("src/main"), res = src.resolve("res"), shim = src.resolve("aapt-framework-shim");
        Path apk = out.resolve("resources.ap_"), gen = target.resolve("generated-sources/aapt");
        // Any change in size or modification time relinks: every file under res, assets and the
        // shim, the app manifest, this script and the aapt binary.
        String key = hash(aarKey + treeStamp(res) + treeStamp(src.resolve("assets")) + treeStamp(shim)
                + stamp(src.resolve("AndroidManifest.xml")) + stamp(base.resolve("build/AndroidBuild.java")) + stamp(tool));
        // Outputs must also still exist, so deleting the package or the generated sources forces a
        // relink despite a matching stamp.
        if (key.equals(read(out.resolve(".stamp"))) && Files.exists(apk) && Files.isDirectory(gen)) {
            System.out.println("AndroidBuild: resources up to date");
            return;
        }
        long t0 = System.currentTimeMillis();
        Path appRes = out.resolve("app-res/res"), assets = out.resolve("assets"), rTmp = out.resolve("r-tmp");
        // Deletes app-res as a whole, so files removed from src/main/res do not survive in the
        // copy.
        delete(appRes.getParent());
        if (Files.isDirectory(res)) {
            copyTree(res, appRes);
            Properties macros = new Properties();
            // macros.properties exists whenever extract has run, which the matching AAR stamp in
            // main guarantees.
            try (var r = Files.newBufferedReader(aars.resolve("macros.properties"))) {
                macros.load(r);
            }
            // Only the copy is rewritten; src/main/res is never modified.
            rewriteRes(appRes, macros);
        }
        mergeManifest(app, out.resolve("AndroidManifest.xml"));
        delete(assets);
        Files.createDirectories(assets);
        // AAR assets are copied first and the app's own assets last, so the app's file wins on a
        // name clash; among AARs, a later one overwrites an earlier one.
        for (Path aar : app) copyTree(dir(aar).resolve("assets"), assets);
        copyTree(src.resolve("assets"), assets);
        // Builds the shim into its own package, which the main link then includes with -I ahead of
        // framework-res.
        run(List.of(tool.toString(), "package", "-f", "-x", "-M", shim.resolve("AndroidManifest.xml").toString(),
                "-S", shim.resolve("res").toString(), "-F", out.resolve("framework-shim.apk").toString()), null);

        // -m writes R.java under package directories below -J. --auto-add-overlay lets later -S
        // directories add resources that earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of(tool.toString(), "package", "-f", "-m", "--auto-add-overlay",
                "-M", out.resolve("AndroidManifest.xml").toString(), "-I", out.resolve("framework-shim.apk").toString(),
                "-I", FRAMEWORK.toString()));
        // The app's res copy is the first -S, followed by each app AAR's res in list order.
        if (Files.isDirectory(appRes)) cmd.addAll(List.of("-S", appRes.toString()));
        Set<String> extra = new TreeSet<>();
        for (Path aar : app) {
            Path d = dir(aar), rTxt = d.resolve("R.txt");
            if (Files.isDirectory(d.resolve("res"))) cmd.addAll(List.of("-S", d.resolve("res").toString()));
            String m = read(d.resolve("AndroidManifest.xml"));
            Matcher p = m == null ? null : PACKAGE.matcher(m);
            // A package is added unless the AAR's R.txt exists and is empty. The TreeSet sorts the
            // packages and keeps one entry when two AARs declare the same package.
            if (p != null && p.find() && (!Files.exists(rTxt) || Files.size(rTxt) > 0)) extra.add(p.group(1));
        }
        // The app's own package is removed, since aapt already writes its R from the manifest.
        extra.remove(pkg);
        // -A is passed only when the merged assets directory holds at least one file.
        if (files(assets, "").size() > 0) cmd.addAll(List.of("-A", assets.toString()));
        if (!extra.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", extra)));
        cmd.addAll(List.of("-J", rTmp.toString(), "-F", apk.toString()));
        // Saved before running so the failure message in run can point to the exact command.
        Files.writeString(out.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        // rTmp is emptied first so that only files from this run are compared below.
        delete(rTmp);
        Files.createDirectories(rTmp);
        // appRes is passed so that error output names src/main/res instead of the copy.
        run(cmd, appRes);

        int changed = 0;
        Set<Path> fresh = new HashSet<>();
        for (Path f : files(rTmp, ".java")) {
            Path g = gen.resolve(rTmp.relativize(f).toString());
            fresh.add(g);
            // Files.mismatch returns -1 for identical content, so unchanged R files are not
            // rewritten and keep their modification time.
            if (!Files.exists(g) || Files.mismatch(f, g) != -1) {
                Files.createDirectories(g.getParent());
                Files.copy(f, g, StandardCopyOption.REPLACE_EXISTING);
                changed++;
            }
        }
        // Deletes generated files this run did not produce, such as the R of a library no longer
        // on the list.
        for (Path g : files(gen, "")) if (!fresh.contains(g)) Files.delete(g);
        delete(rTmp);
        // Written only after success, because run throws on a non-zero exit and the stamp is never
        // reached.
        Files.writeString(out.resolve(".stamp"), key);
        System.out.printf("AndroidBuild: aapt linked %d resource dirs in %.1f s, %d of %d R/Manifest files changed%n",
                Collections.frequency(cmd, "-S"), (System.currentTimeMillis() - t0) / 1000.0, changed, fresh.size());
    }

    /** Adds the libraries' permissions and application children (keyed on tag + android:name) to the app manifest. */
    static void mergeManifest(List<Path> app, Path dest) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for the getAttributeNS lookups in mergeInto and clean.
        dbf.setNamespaceAware(true);
        Document doc = dbf.newDocumentBuilder().parse(base.resolve("src/main/AndroidManifest.xml").toFile());
        Element root = doc.getDocumentElement(), application = child(root, "application");
        // The package attribute from the command line is used only when the manifest has none.
        if (root.getAttribute("package").isEmpty()) root.setAttribute("package", pkg);
        if (application == null) application = (Element) root.appendChild(doc.createElement("application"));
        // minSdk starts at 1 and becomes the highest minSdkVersion among the libraries: libraries
        // with 14 and 21 give 21. The regex reads the first such value in the raw file text.
        int minSdk = 1;
        for (Path aar : app) {
            Path m = dir(aar).resolve("AndroidManifest.xml");
            if (!Files.exists(m)) continue;
            Element lib = dbf.newDocumentBuilder().parse(m.toFile()).getDocumentElement();
            for (Element e : children(lib)) {
                // Only application children and permission elements are taken from a library; its
                // other top-level elements are ignored.
                if (e.getTagName().equals("application")) for (Element c : children(e)) mergeInto(application, c);
                else if (e.getTagName().matches("uses-permission|permission")) mergeInto(root, e);
            }
            Matcher s = MIN_SDK.matcher(Files.readString(m));
            if (s.find()) minSdk = Math.max(minSdk, Integer.parseInt(s.group(1)));
        }
        // An existing uses-sdk in the app manifest is kept as is; otherwise the new element goes
        // in as the first child of the root.
        if (child(root, "uses-sdk") == null) { // as the Android Gradle plugin adds it
            Element sdk = doc.createElement("uses-sdk");
            sdk.setAttributeNS(ANDROID, "android:minSdkVersion", String.valueOf(minSdk));
            sdk.setAttributeNS(ANDROID, "android:targetSdkVersion", TARGET_SDK);
            root.insertBefore(sdk, root.getFirstChild());
        }
        // Runs after merging, so imported library nodes are cleaned too.
        clean(root);
        Transformer tf = TransformerFactory.newInstance().newTransformer();
        tf.setOutputProperty(OutputKeys.INDENT, "yes");
        tf.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
        tf.transform(new DOMSource(doc), new StreamResult(dest.toFile()));
    }

    static void mergeInto(Element parent, Element e) {
        // Matches both tools:node="remove" and "removeAll"; such an element is not merged at all.
        if (e.getAttributeNS(TOOLS, "node").startsWith("remove")) return;
        String name = e.getAttributeNS(ANDROID, "name");
        // An element matches only if it has the same tag and the same non-empty android:name.
        // Elements without a name are always appended, even when duplicated.
        Element same = name.isEmpty() ? null : children(parent).stream()
                .filter(c -> c.getTagName().equals(e.getTagName()) && name.equals(c.getAttributeNS(ANDROID, "name")))
                .findFirst().orElse(null);
        // importNode copies deeply because the element belongs to the library's document. On a
        // match, only its named children are merged: a matching activity's meta-data is added, but
        // its unnamed intent-filter is not.
        if (same == null) parent.appendChild(parent.getOwnerDocument().importNode(e, true));
        else for (Element c : children(e)) if (!c.getAttributeNS(ANDROID, "name").isEmpty()) mergeInto(same, c);
    }

    /** Drops tools: attributes and blank text (for indenting) and fills in ${applicationId}. */
    static void clean(Element e) {
        for (Node n = e.getFirstChild(), next; n != null; n = next) {
            // next is saved before removal, because a removed node no longer links to its old
            // sibling.
            next = n.getNextSibling();
            if (n instanceof Text t && t.getData().isBlank()) e.removeChild(n);
        }
        NamedNodeMap attrs = e.getAttributes();
        // Walks backwards because removing an attribute shifts the indices of the ones after it.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            // The second test also drops the xmlns:tools declaration, whose value is the tools
            // namespace URI.
            if (TOOLS.equals(a.getNamespaceURI()) || TOOLS.equals(a.getValue())) e.removeAttributeNode(a);
            else a.setValue(a.getValue().replace("${applicationId}", pkg));
        }
        for (Element c : children(e)) clean(c);
    }

    static List<Element> children(Element e) {
        List<Element> l = new ArrayList<>();
        // Returns a new list of element children only, in document order, so callers may change
        // the tree while looping over it.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element c) l.add(c);
        return l;
    }

    static Element child(Element e, String tag) {
        return children(e).stream().filter(c -> c.getTagName().equals(tag)).findFirst().orElse(null);
    }

    static void run(List<String> cmd, Path appRes) throws Exception {
        // stderr is merged into stdout, and all output is read before waitFor, so the child cannot
        // stall on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() == 0) return;
        if (appRes != null) log = log.replace(appRes.toString(), base.resolve("src/main/res").toString());
        System.err.println(log);
        // cmd.get(1) is the aapt subcommand, here always "package".
        throw fail(cmd.get(1) + " failed (command in target/aapt/aapt-command.txt)");
    }

    // ---- files

    static boolean isValues(Path f) {
        // The parent directory's name decides, so values-v21 and values-night count as values
        // folders.
        return f.getParent().getFileName().toString().startsWith("values");
    }

    static List<Path> xmlFiles(Path dir) throws IOException {
        return files(dir, ".xml");
    }

    static List<Path> files(Path dir, String suffix) throws IOException {
        // A missing directory gives an empty list. An empty suffix matches every file, and sorting
        // keeps stamps, hashes and copy order the same from run to run.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(f -> Files.isRegularFile(f) && f.toString().endsWith(suffix)).sorted().toList();
        }
    }

    static void unzip(Path zip, Path dest, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // normalize plus the startsWith check skips any entry that would resolve outside
                // dest, such as one containing ../.
                Path f = dest.resolve(e.getName()).normalize();
                if (e.isDirectory() || !f.startsWith(dest) || !keep.test(e.getName())) continue;
                Files.createDirectories(f.getParent());
                Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        for (Path f : files(from, "")) {
            // A missing source copies nothing; existing targets are overwritten.
            Path g = to.resolve(from.relativize(f).toString());
            Files.createDirectories(g.getParent());
            Files.copy(f, g, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void delete(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts children before their parents, so each directory is empty when it
            // is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }

    static String read(Path f) throws IOException {
        // null stands for "no file", and callers compare stamps against it with equals, which
        // never matches null.
        return Files.exists(f) ? Files.readString(f) : null;
    }

    static String stamp(Path f) {
        try {
            // For example src/main/AndroidManifest.xml:2048:<millis>. An unreadable or missing
            // file gives path:none, so a file that appears later still changes the key.
            return f + ":" + Files.size(f) + ":" + Files.getLastModifiedTime(f).toMillis();
        } catch (IOException e) {
            return f + ":none";
        }
    }

    static String treeStamp(Path dir) throws IOException {
        // The directory path leads each stamp, so a missing or empty directory still contributes
        // its own line.
        return files(dir, "").stream().map(AndroidBuild::stamp).collect(Collectors.joining("\n", dir + "\n", "\n"));
    }

    static String hash(String s) throws Exception {
        // Returns the 64-character lowercase hex form of SHA-256 over the UTF-8 bytes.
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    static RuntimeException fail(String msg) {
        // Returned rather than thrown, so callers write throw fail(...) or pass it to orElseThrow.
        return new IllegalStateException("AndroidBuild: " + msg);
    }
}
