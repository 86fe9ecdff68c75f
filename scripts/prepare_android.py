#!/usr/bin/env python3
"""Build step (run by Maven in generate-sources): what the Android Gradle plugin would do.

1. Unpacks every AAR in target/aars and puts its classes (classes.jar, libs/*.jar) into target/classes.
2. Rewrites forms in the AARs' resources that Debian's aapt1 cannot read.
3. Runs aapt over src/main/res and the AARs' resources: R.java for the app's packages (argv[1:]),
   target/resources.ap_ and R.txt.
4. Writes each library's R from its AAR's R.txt with the app's values, as Gradle does.
5. Writes Robolectric's test_config.properties.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

TARGET = "target"
AARS = os.path.join(TARGET, "aars")
UNPACKED = os.path.join(TARGET, "aar")
CLASSES = os.path.join(TARGET, "classes")
GEN = os.path.join(TARGET, "generated-sources", "r")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
packages = sys.argv[1:]


def unpack(aar):
    dest = os.path.join(UNPACKED, os.path.basename(aar)[:-4])
    if os.path.isdir(dest):
        return dest
    with zipfile.ZipFile(aar) as z:
        z.extractall(dest)
    for jar in [os.path.join(dest, "classes.jar")] + glob.glob(os.path.join(dest, "libs", "*.jar")):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for name in z.namelist():
                    if not re.match(r"META-INF/.*\.(SF|RSA|DSA|MF)$", name):
                        z.extract(name, CLASSES)
    fix_resources(os.path.join(dest, "res"))
    return dest


def fix_resources(res):
    for path in glob.glob(os.path.join(res, "values*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        fixed = re.sub(r"<id\s+name=", '<item type="id" name=', text)
        fixed = re.sub(r"(<item type=\"id\" name=\"[^\"]*\")\s*/>", r"\1/>", fixed)
        fixed = re.sub(r"(<attr\s+name=\"android:[^\"]*\")\s+format=\"[^\"]*\"", r"\1", fixed)
        if fixed != text:
            open(path, "w", encoding="utf-8").write(fixed)


def id_names(res_dirs):
    names = set()
    for res in res_dirs:
        for path in glob.glob(os.path.join(res, "*", "*.xml")):
            text = open(path, encoding="utf-8", errors="replace").read()
            names.update(re.findall(r"@\+?id/([A-Za-z0-9_.]+)", text))
    return names


def write_ids(names):
    values = os.path.join(TARGET, "ids-res", "values")
    os.makedirs(values, exist_ok=True)
    items = "".join('  <item type="id" name="%s"/>\n' % n for n in sorted(names))
    open(os.path.join(values, "ids.xml"), "w").write("<resources>\n%s</resources>\n" % items)
    return os.path.dirname(values)


def read_symbols(path):
    symbols = {}
    for line in open(path):
        parts = line.split(None, 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_library_r(package, names, values):
    by_type = {}
    for (kind, name) in sorted(names):
        if (kind, name) in values:
            by_type.setdefault(kind, []).append((name,) + values[(kind, name)])
    lines = ["package %s;" % package, "", "public final class R {"]
    for kind, entries in sorted(by_type.items()):
        lines.append("  public static final class %s {" % kind)
        for name, java_type, value in entries:
            if java_type == "int[]":
                value = "{ " + value.strip("{} ") + " }"
            lines.append("    public static %s %s = %s;" % (java_type, name, value))
        lines.append("  }")
    lines.append("}")
    out = os.path.join(GEN, *package.split("."))
    os.makedirs(out, exist_ok=True)
    open(os.path.join(out, "R.java"), "w").write("\n".join(lines) + "\n")


def main():
    os.makedirs(CLASSES, exist_ok=True)
    libraries = [unpack(aar) for aar in sorted(glob.glob(os.path.join(AARS, "*.aar")))]
    lib_res = [os.path.join(d, "res") for d in libraries if os.path.isdir(os.path.join(d, "res"))]
    res_dirs = ["src/main/res"] + lib_res
    res_dirs.append(write_ids(id_names(res_dirs)))
    symbols_dir = os.path.join(TARGET, "r-txt")
    os.makedirs(GEN, exist_ok=True)
    os.makedirs(symbols_dir, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", "src/main/AndroidManifest.xml", "-I", FRAMEWORK,
               "-J", GEN, "--output-text-symbols", symbols_dir,
               "-F", os.path.join(TARGET, "resources.ap_")]
    if os.path.isdir("src/main/assets"):
        command += ["-A", "src/main/assets"]
    for res in res_dirs:
        command += ["-S", res]
    if len(packages) > 1:
        command += ["--extra-packages", ":".join(packages[1:])]
    subprocess.run(command, check=True)
    values = read_symbols(os.path.join(symbols_dir, "R.txt"))
    library_symbols = {}
    for lib in libraries:
        manifest = os.path.join(lib, "AndroidManifest.xml")
        r_txt = os.path.join(lib, "R.txt")
        if os.path.exists(manifest) and os.path.exists(r_txt) and os.path.getsize(r_txt):
            package = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read()).group(1)
            if package not in packages:
                library_symbols.setdefault(package, set()).update(read_symbols(r_txt))
    for package, names in library_symbols.items():
        write_library_r(package, names, values)
    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    base = os.path.abspath(".")
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s/src/main/AndroidManifest.xml\n" % base)
        f.write("android_merged_resources=%s/src/main/res\n" % base)
        f.write("android_merged_assets=%s/src/main/assets\n" % base)
        f.write("android_resource_apk=%s/%s/resources.ap_\n" % (base, TARGET))
        f.write("android_custom_package=%s\n" % packages[0])


if __name__ == "__main__":
    main()
