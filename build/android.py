#!/usr/bin/env python3
"""Android build step run by Maven in generate-sources (there is no Gradle or Android SDK here).

Unpacks the AAR dependencies into target/classes (test AARs into target/test-classes), compiles
and links all resources with Debian's aapt2 so that the ids of the committed R.java files keep
their values, writes and compiles the library R classes, and writes Robolectric's
test_config.properties.
"""
import glob, os, re, shutil, subprocess, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(BASE, "target")
APP = "com.syvelin.officeonphone"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
COMMITTED_R = ["src/main/java/com/syvelin/officeonphone/R.java", "src/main/java/androidx/recyclerview/R.java"]


def run(*cmd):
    subprocess.run(cmd, check=True)


def unpack(aar_dir, classes_dir):
    libs = []
    for aar in sorted(glob.glob(os.path.join(T, aar_dir, "*.aar"))):
        out = os.path.join(T, "aar", os.path.basename(aar)[:-4])
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes_dir)
        libs.append(out)
    return libs


def stable_ids(path):
    lines = []
    for r in COMMITTED_R:
        kind = None
        for line in open(os.path.join(BASE, r), encoding="utf-8"):
            m = re.search(r"static final class (\w+)", line)
            if m:
                kind = m.group(1)
                continue
            m = re.search(r"static final int (\w+)\s*=\s*(\d+);", line)
            if m and kind != "styleable":
                name = m.group(1).replace("_", ".") if kind == "style" else m.group(1)
                lines.append("%s:%s/%s = 0x%08x" % (APP, kind, name, int(m.group(2))))
    with open(path, "w") as f:
        f.write("\n".join(lines) + "\n")


def library_r(libs, symbols, src_dir):
    """Each library's R class: the names of its own R.txt with the values of the linked app."""
    values = {}
    for line in open(symbols):
        kind, typ, name, value = line.rstrip("\n").split(" ", 3)
        values[(typ, name)] = (kind, value)
    files = []
    for lib in libs:
        r_txt = os.path.join(lib, "R.txt")
        manifest = os.path.join(lib, "AndroidManifest.xml")
        if not os.path.exists(r_txt) or not os.path.getsize(r_txt):
            continue
        package = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read()).group(1)
        if package in (APP, "androidx.recyclerview"):
            continue
        types = {}
        for line in open(r_txt):
            parts = line.split(" ", 3)
            if len(parts) < 4 or (parts[1], parts[2]) not in values:
                continue
            kind, value = values[(parts[1], parts[2])]
            java = "int[]" if kind == "int[]" else "int"
            value = value.replace("{", "{ ").replace("}", " }") if kind == "int[]" else value
            types.setdefault(parts[1], []).append("public static final %s %s = %s;" % (java, parts[2], value))
        path = os.path.join(src_dir, package.replace(".", "/"), "R.java")
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "w") as f:
            f.write("package %s;\npublic final class R {\n" % package)
            for typ, fields in types.items():
                f.write("public static final class %s {\n%s\n}\n" % (typ, "\n".join(fields)))
            f.write("}\n")
        files.append(path)
    return files


def main():
    classes = os.path.join(T, "classes")
    test_classes = os.path.join(T, "test-classes")
    os.makedirs(classes, exist_ok=True)
    libs = unpack("aars", classes)
    unpack("test-aars", test_classes)

    res = os.path.join(T, "res")
    shutil.rmtree(res, ignore_errors=True)
    os.makedirs(res)
    compiled = []
    for lib in libs:
        if os.path.isdir(os.path.join(lib, "res")) and os.listdir(os.path.join(lib, "res")):
            out = os.path.join(res, os.path.basename(lib) + ".zip")
            run("aapt2", "compile", "--dir", os.path.join(lib, "res"), "-o", out)
            compiled.append(out)
    run("aapt2", "compile", "--dir", os.path.join(BASE, "src/main/res"), "-o", os.path.join(res, "app.zip"))
    compiled.append(os.path.join(res, "app.zip"))

    ids = os.path.join(T, "stable-ids.txt")
    stable_ids(ids)
    symbols = os.path.join(T, "R.txt")
    apk = os.path.join(T, "resources.ap_")
    link = ["aapt2", "link", "-I", FRAMEWORK, "--manifest", os.path.join(BASE, "src/main/AndroidManifest.xml"),
            "--auto-add-overlay", "--stable-ids", ids, "--java", os.path.join(T, "generated-r"),
            "--output-text-symbols", symbols, "-A", os.path.join(BASE, "src/main/assets"), "-o", apk]
    for c in compiled:
        link += ["-R", c]
    run(*link)

    r_src = os.path.join(T, "library-r")
    shutil.rmtree(r_src, ignore_errors=True)
    files = library_r(libs, symbols, r_src)
    run("javac", "-nowarn", "-d", classes, *files)

    config = os.path.join(test_classes, "com/android/tools/test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, "w") as f:
        f.write("android_merged_manifest=%s/src/main/AndroidManifest.xml\n" % BASE)
        f.write("android_merged_assets=%s/src/main/assets\n" % BASE)
        f.write("android_resource_apk=%s\n" % apk)
        f.write("android_custom_package=%s\n" % APP)


if __name__ == "__main__":
    main()
