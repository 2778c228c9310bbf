#!/usr/bin/env python3
"""Build step run by Maven before compiling (see pom.xml).

- copies every source under src/main/java that excluded-sources.txt does not name, and the stand-ins in stubs/,
  into target/src, and the tests under src/test/java that it does not name into target/test-src;
- unpacks each AAR that Maven fetched (target/aars) and its classes.jar into target/aar-classes;
- copies each AAR's res/ into target/aar-res, leaving out what Debian's old aapt can't read
  (framework attributes newer than API 29);
- merges the libraries' manifests into the app's (target/merged/AndroidManifest.xml), as Android's build does;
- runs aapt on it: R for the app package and every library package, and the resource apk that Robolectric loads;
- writes com/android/tools/test_config.properties for Robolectric.
"""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.zalrolix.fpie"
# packages whose code uses its own R without a shell for it in the first commit
CODE_R_PACKAGES = {"com.alnoro.jallator", "com.facebook", "com.zalrolix.pay", "com.viewpagerindicator", "com.braintreepayments.api.threedsecure"}
# framework attributes that aapt from Android 10 doesn't know
NEW_ATTR_NAMES = (r"(lStar|fontVariationSettings|textFontWeight|ttcIndex|forceDarkAllowed|windowLayoutInDisplayCutoutMode|"
                  r"enforce\w+Contrast|dialogCornerRadius|windowSplashScreen\w*|preferKeepClear|showSoftInputOnLock|"
                  r"lineBreakStyle|lineBreakWordStyle|windowOptOutEdgeToEdgeEnforcement|[a-zA-Z]+Compat)")
# their ids in the framework that Robolectric runs: the library code reads R.styleable.Foo_android_<attr>, so
# the styleables that declared them get them back after aapt (see restore_framework_attrs)
FRAMEWORK_ATTR_IDS = {"ttcIndex": 0x0101056f, "fontVariationSettings": 0x01010570, "textFontWeight": 0x01010585,
                      "lStar": 0x01010647}
STRIPPED_STYLEABLE_ATTRS = {}
NEW_ATTRS = re.compile(r'\s+android:' + NEW_ATTR_NAMES + r'="[^"]*"')


def excluded():
    path = os.path.join(ROOT, "excluded-sources.txt")
    if not os.path.exists(path):
        return set()
    return {l.strip() for l in open(path, encoding="utf-8") if l.strip() and not l.startswith("#")}


def copy_sources():
    out = os.path.join(TARGET, "src")
    shutil.rmtree(out, ignore_errors=True)
    skip = excluded()
    base = os.path.join(ROOT, "src", "main", "java")
    count = 0
    for d, _, files in os.walk(base):
        for f in files:
            if not f.endswith((".kt", ".java")):
                continue
            src = os.path.join(d, f)
            rel = os.path.relpath(src, ROOT)
            if rel in skip:
                continue
            dst = os.path.join(out, os.path.relpath(src, base))
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            os.link(src, dst) if os.stat(src).st_dev == os.stat(TARGET).st_dev else shutil.copy(src, dst)
            count += 1
    tests_out = os.path.join(TARGET, "test-src")
    shutil.rmtree(tests_out, ignore_errors=True)
    tests = os.path.join(ROOT, "src", "test", "java")
    os.makedirs(tests_out)
    for d, _, files in os.walk(tests):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), ROOT)
            if f.endswith((".kt", ".java")) and rel not in skip:
                dst = os.path.join(tests_out, os.path.relpath(os.path.join(d, f), tests))
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                shutil.copy(os.path.join(d, f), dst)
    stubs = os.path.join(ROOT, "stubs")
    for d, _, files in os.walk(stubs):
        for f in files:
            if f.endswith((".kt", ".java")):
                dst = os.path.join(out, os.path.relpath(os.path.join(d, f), stubs))
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                shutil.copy(os.path.join(d, f), dst)
    print(f"prepare: {count} sources in the build, {len(skip)} kept out")


def unpack_aars():
    aars = os.path.join(TARGET, "aars")
    classes = os.path.join(TARGET, "aar-classes")
    res_out = os.path.join(TARGET, "aar-res")
    shutil.rmtree(classes, ignore_errors=True)
    shutil.rmtree(res_out, ignore_errors=True)
    os.makedirs(classes)
    packages, res_dirs = [], []
    macros = {}
    unpacked = os.path.join(TARGET, "aars-unpacked")
    shutil.rmtree(unpacked, ignore_errors=True)
    for aar in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
        name = aar[:-len(".aar")]
        d = os.path.join(unpacked, name)
        with zipfile.ZipFile(os.path.join(aars, aar)) as z:
            z.extractall(d)
        jars = [os.path.join(d, "classes.jar")]
        libs = os.path.join(d, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for member in z.namelist():
                        if not member.endswith("/") and not member.startswith("META-INF/versions/"):
                            z.extract(member, classes)
        manifest = os.path.join(d, "AndroidManifest.xml")
        if os.path.exists(manifest):
            m = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read())
            if m:
                packages.append(m.group(1))
        res = os.path.join(d, "res")
        if os.path.isdir(res) and os.listdir(res):
            dst = os.path.join(res_out, name)
            for rd, _, files in os.walk(res):
                qualifier = os.path.basename(rd)
                # resource folders for API levels above 29 aren't read by this aapt
                m = re.search(r"-v(\d+)$", qualifier)
                if m and int(m.group(1)) > 29:
                    continue
                for f in files:
                    src = os.path.join(rd, f)
                    target = os.path.join(dst, os.path.relpath(src, res))
                    os.makedirs(os.path.dirname(target), exist_ok=True)
                    if f.endswith(".xml"):
                        text = open(src, encoding="utf-8").read()
                        for m in re.finditer(r'<declare-styleable name="([\w.]+)"[^>]*>(.*?)</declare-styleable>', text, re.S):
                            for a in re.findall(r'<attr name="android:(\w+)"', m.group(2)):
                                if a in FRAMEWORK_ATTR_IDS:
                                    STRIPPED_STYLEABLE_ATTRS.setdefault(m.group(1).replace(".", "_"), set()).add(a)
                        text = NEW_ATTRS.sub("", text)
                        text = re.sub(r'\s*<item name="android:' + NEW_ATTR_NAMES + r'"[^>]*>[^<]*</item>', "", text)
                        text = re.sub(r'<attr name="android:' + NEW_ATTR_NAMES + r'"\s*/>', "", text)
                        # forms that this aapt doesn't read
                        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                        text = re.sub(r'<overlayable[\s\S]*?</overlayable>', "", text)
                        text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
                        text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
                        if not qualifier.startswith("values"):
                            text = text.replace('"@id/', '"@+id/')  # aapt2 reads ids declared further on
                        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                            macros[m.group(1)] = m.group(2).strip()
                        text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
                        open(target, "w", encoding="utf-8").write(text)
                    else:
                        shutil.copy(src, target)
            res_dirs.append(dst)
    # aapt2's macros: written out where they are used
    for d in res_dirs:
        for rd, _, files in os.walk(d):
            for f in files:
                p = os.path.join(rd, f)
                if f.endswith(".xml"):
                    text = open(p, encoding="utf-8").read()
                    if "@macro/" in text:
                        for _ in range(3):
                            text = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
                        open(p, "w", encoding="utf-8").write(text)
    return packages, res_dirs


def own_r_packages():
    """Packages of the first commit's R.java shells and of the code that uses R unqualified."""
    base = os.path.join(ROOT, "src", "main", "java")
    pkgs = set()
    for d, _, files in os.walk(base):
        if "R.java" in files:
            pkgs.add(os.path.relpath(d, base).replace(os.sep, "."))
    return pkgs | CODE_R_PACKAGES


def run_aapt(packages, res_dirs):
    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    extra = sorted((set(packages) | own_r_packages()) - {APP_PACKAGE})
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", merge_manifest(),
           "-I", FRAMEWORK, "-J", gen, "--custom-package", APP_PACKAGE,
           "--extra-packages", ":".join(extra),
           "-F", os.path.join(TARGET, "resources.ap_")]
    own_res = os.path.join(ROOT, "src", "main", "res")
    if os.path.isdir(own_res):
        cmd += ["-S", own_res]
    for r in res_dirs:
        cmd += ["-S", r]
    assets = os.path.join(ROOT, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit("prepare: aapt failed")
    restore_framework_attrs(gen)
    # the first commit's R shells that aapt now makes are excluded from the build
    print(f"prepare: aapt made R for {1 + len(extra)} packages")


def restore_framework_attrs(gen):
    """Puts the framework attributes that were stripped for aapt back into their styleables' arrays (kept in id
    order, as obtainStyledAttributes wants) and gives each its index field; the other indexes follow."""
    for rd, _, files in os.walk(gen):
        if "R.java" not in files:
            continue
        path = os.path.join(rd, "R.java")
        text = open(path, encoding="utf-8").read()
        for styleable, attrs in STRIPPED_STYLEABLE_ATTRS.items():
            m = re.search(r"( +)public static final int\[\] " + styleable + r" = \{([^}]*)\};", text)
            if not m:
                continue
            ids = [int(x, 16) for x in re.findall(r"0x[0-9a-fA-F]+", m.group(2))]
            new_ids = sorted(set(ids) | {FRAMEWORK_ATTR_IDS[a] for a in attrs})
            fields = re.compile(r"(\{@link #" + styleable + r"\} array\.(?:(?!\*/).)*?\*/\s*public static final int \w+ = )(\d+);", re.S)
            text = fields.sub(lambda f: f.group(1) + str(new_ids.index(ids[int(f.group(2))])) + ";", text)
            added = "".join(f"\n{m.group(1)}public static final int {styleable}_android_{a} = {new_ids.index(FRAMEWORK_ATTR_IDS[a])};"
                            for a in sorted(attrs))
            array = f"{m.group(1)}public static final int[] {styleable} = {{ {', '.join(f'0x{i:08x}' for i in new_ids)} }};"
            text = text.replace(m.group(0), array + added, 1)
        open(path, "w", encoding="utf-8").write(text)


def merge_manifest():
    """The merged manifest that Robolectric reads, as Android's manifest merger makes it: the app's manifest with the
    <application> entries of each library's manifest (providers, services, receivers, activities, meta-data) added,
    ${applicationId} filled in; one name is one entry (a provider's meta-data of several libraries are joined), and
    an entry that the app's manifest marks tools:node="remove" is left out."""
    android, tools = "http://schemas.android.com/apk/res/android", "http://schemas.android.com/tools"
    ET.register_namespace("android", android)
    ET.register_namespace("tools", tools)
    name = "{%s}name" % android
    tree = ET.parse(os.path.join(ROOT, "src", "main", "AndroidManifest.xml"))
    application = tree.getroot().find("application")
    removed = {(e.tag, e.get(name)) for e in application if e.get("{%s}node" % tools) == "remove"}
    for e in [e for e in application if (e.tag, e.get(name)) in removed]:
        application.remove(e)
    entries = {(e.tag, e.get(name)): e for e in application}
    unpacked = os.path.join(TARGET, "aars-unpacked")
    for lib in sorted(os.listdir(unpacked)):
        path = os.path.join(unpacked, lib, "AndroidManifest.xml")
        if not os.path.exists(path):
            continue
        root = ET.fromstring(open(path, encoding="utf-8").read().replace("${applicationId}", APP_PACKAGE))
        lib_application = root.find("application")
        for e in lib_application if lib_application is not None else []:
            if e.get(name, "").startswith("."):
                e.set(name, root.get("package") + e.get(name))
            key = (e.tag, e.get(name))
            if key in removed:
                continue
            if key not in entries:
                application.append(e)
                entries[key] = e
                continue
            have = {(c.tag, c.get(name)) for c in entries[key]}
            entries[key].extend(c for c in e if (c.tag, c.get(name)) not in have)
    out = os.path.join(TARGET, "merged", "AndroidManifest.xml")
    os.makedirs(os.path.dirname(out), exist_ok=True)
    tree.write(out, encoding="utf-8", xml_declaration=True)
    return out


def compile_native():
    """The stand-ins of the app's missing native libraries (stubs/native), built for this machine against the JDK's JNI
    headers into target/native, which surefire puts on java.library.path."""
    javac = os.path.realpath(shutil.which("javac"))
    jdk = os.environ.get("JAVA_HOME") or os.path.dirname(os.path.dirname(javac))
    out = os.path.join(TARGET, "native")
    os.makedirs(out, exist_ok=True)
    for f in sorted(os.listdir(os.path.join(ROOT, "stubs", "native"))):
        if f.endswith(".c"):
            subprocess.run(["cc", "-shared", "-fPIC", "-O2", "-I", os.path.join(jdk, "include"),
                            "-I", os.path.join(jdk, "include", "linux"), "-o", os.path.join(out, "lib" + f[:-2] + ".so"),
                            os.path.join(ROOT, "stubs", "native", f)], check=True)


def write_test_config():
    d = os.path.join(TARGET, "test-config", "com", "android", "tools")
    os.makedirs(d, exist_ok=True)
    assets = os.path.join(ROOT, "src", "main", "assets")
    with open(os.path.join(d, "test_config.properties"), "w") as f:
        f.write(f"android_merged_manifest={os.path.join(TARGET, 'merged', 'AndroidManifest.xml')}\n")
        f.write(f"android_resource_apk={os.path.join(TARGET, 'resources.ap_')}\n")
        f.write(f"android_merged_assets={assets}\n")
        f.write(f"android_custom_package={APP_PACKAGE}\n")


if __name__ == "__main__":
    os.makedirs(TARGET, exist_ok=True)
    for stale in ("classes", "test-classes"):  # each build compiles everything again
        shutil.rmtree(os.path.join(TARGET, stale), ignore_errors=True)
    copy_sources()
    packages, res_dirs = unpack_aars()
    run_aapt(packages, res_dirs)
    compile_native()
    write_test_config()
