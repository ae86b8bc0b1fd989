#!/usr/bin/env python3
"""Android build steps Maven has no plugin for (run by exec-maven-plugin in generate-sources).

1. Copies the app's Java/Kotlin sources to target/app-src, leaving out the files the pom lists.
2. Unpacks each AAR: classes.jar and libs/*.jar into target/classes (test AARs into target/test-classes),
   res/ into target/aar-res/<name>/res (rewritten where aapt1 refuses newer forms).
3. Runs aapt once: R.java for the app packages, R.txt, and target/resources.ap_ for Robolectric.
4. Writes <library package>.R for every AAR with symbols, with the ids aapt gave them.
5. Writes com/android/tools/test_config.properties so Robolectric finds the resources.
usage: android_build.py <basedir> <excluded file> ...
"""
import os, re, shutil, subprocess, sys, zipfile

base = os.path.abspath(sys.argv[1])
# Maven turns "$$" into "$" when it passes the list on: compare with single "$"
excluded = set(x.replace("$$", "$") for a in sys.argv[2:] for x in a.split())
T = os.path.join(base, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PKG, EXTRA_PKG = "com.dalvetor.project", "com.tvs.metoo"


def sync_sources():
    src, dst = os.path.join(base, "src/main/java"), os.path.join(T, "app-src")
    shutil.rmtree(dst, ignore_errors=True)
    for root, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(root, f), base)
            if rel.replace("$$", "$") in excluded:
                continue
            out = os.path.join(dst, os.path.relpath(os.path.join(root, f), src))
            os.makedirs(os.path.dirname(out), exist_ok=True)
            shutil.copy2(os.path.join(root, f), out)


def fix_values(path):
    with open(path, encoding="utf-8") as f:
        text = f.read()
    new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    new = re.sub(r'<attr\b[^>]*name="android:[^>]*>',
                 lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), new)

    def dedupe(m):  # aapt1 refuses an attr listed twice in one declare-styleable
        seen, out = set(), []
        for line in m.group(0).split("\n"):
            a = re.search(r'<attr name="([^"]+)"\s*/>', line)
            if a and a.group(1) in seen:
                continue
            if a:
                seen.add(a.group(1))
            out.append(line)
        return "\n".join(out)
    new = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', dedupe, new, flags=re.S)
    if new != text:
        with open(path, "w", encoding="utf-8") as f:
            f.write(new)


def unpack(folder, classes_out, skip=()):
    libs = []
    d = os.path.join(T, folder)
    if not os.path.isdir(d):
        return libs
    for aar in sorted(os.listdir(d)):
        if not aar.endswith(".aar") or aar in skip:
            continue
        name = aar[:-4]
        with zipfile.ZipFile(os.path.join(d, aar)) as z:
            for entry in z.namelist():
                if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    with zipfile.ZipFile(z.open(entry)) as jar:
                        for member in jar.namelist():
                            if (member.endswith(".class") and not member.startswith("META-INF")) \
                                    or member.endswith(".kotlin_module"):
                                jar.extract(member, classes_out)
            manifest = z.read("AndroidManifest.xml").decode("utf-8", "replace")
            pkg = re.search(r'package="([^"]+)"', manifest).group(1)
            rtxt = z.read("R.txt").decode() if "R.txt" in z.namelist() else ""
            res_dir = None
            if not pkg.startswith("android.support") and any(e.startswith("res/") and not e.endswith("/") for e in z.namelist()):
                res_dir = os.path.join(T, "aar-res", name)
                for e in z.namelist():
                    if e.startswith("res/") and not e.endswith("/"):
                        z.extract(e, res_dir)
                res_dir = os.path.join(res_dir, "res")
                for root, _, files in os.walk(res_dir):
                    for f in files:
                        if os.path.basename(root).startswith("values"):
                            fix_values(os.path.join(root, f))
                        elif f.endswith(".xml"):  # aapt1 needs @+id for a forward reference
                            path = os.path.join(root, f)
                            with open(path, encoding="utf-8") as fh:
                                text = fh.read()
                            with open(path, "w", encoding="utf-8") as fh:
                                fh.write(text.replace('"@id/', '"@+id/'))
        libs.append((name, pkg, rtxt, res_dir))
    return libs


def write_lib_r(symbols, pkg, wanted):
    classes = {}
    for line in wanted:
        parts = line.split(" ", 3)
        if len(parts) < 3 or (parts[1], parts[2]) not in symbols:
            continue
        classes.setdefault(parts[1], []).append(symbols[(parts[1], parts[2])])
    if not classes:
        return
    out = os.path.join(T, "generated-sources/r", pkg.replace(".", "/"), "R.java")
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, "w") as f:
        f.write(f"package {pkg};\n\npublic final class R {{\n")
        for kind, lines in sorted(classes.items()):
            f.write(f"  public static final class {kind} {{\n")
            for jtype, name, value in sorted(set(lines)):
                value = value.strip()
                if jtype == "int[]":
                    f.write(f"    public static final int[] {name} = {{ {value.strip('{} ')} }};\n")
                else:
                    f.write(f"    public static final int {name} = {value};\n")
            f.write("  }\n")
        f.write("}\n")


def main():
    sync_sources()
    shutil.rmtree(os.path.join(T, "aar-res"), ignore_errors=True)
    os.makedirs(os.path.join(T, "classes"), exist_ok=True)
    os.makedirs(os.path.join(T, "test-classes"), exist_ok=True)
    libs = unpack("aars", os.path.join(T, "classes"))
    unpack("aars-test", os.path.join(T, "test-classes"), set(os.listdir(os.path.join(T, "aars"))))
    gen = os.path.join(T, "generated-sources/r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    rdir = os.path.join(T, "r-txt")
    os.makedirs(rdir, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "--extra-packages", EXTRA_PKG, "-M", os.path.join(base, "src/main/AndroidManifest.xml"),
           "-S", os.path.join(base, "src/main/res")]
    for _, _, _, res in libs:
        if res:
            cmd += ["-S", res]
    if os.path.isdir(os.path.join(base, "src/main/assets")):
        cmd += ["-A", os.path.join(base, "src/main/assets")]
    cmd += ["-I", FRAMEWORK, "-J", gen, "--output-text-symbols", rdir,
            "-F", os.path.join(T, "resources.ap_")]
    subprocess.run(cmd, check=True)
    symbols = {}
    for line in open(os.path.join(rdir, "R.txt")):
        jtype, kind, name, value = line.rstrip("\n").split(" ", 3)
        symbols[(kind, name)] = (jtype, name, value)
    by_pkg = {}
    for _, pkg, rtxt, _ in libs:
        if pkg not in (APP_PKG, EXTRA_PKG):
            by_pkg.setdefault(pkg, []).extend(rtxt.splitlines())
    by_pkg.setdefault("androidx.room", []).append("int id icon 0")  # ItemSubscribedNewsGroup imports androidx.room.R
    for pkg, wanted in by_pkg.items():
        write_lib_r(symbols, pkg, wanted)
    cfg = os.path.join(T, "test-classes/com/android/tools/test_config.properties")
    os.makedirs(os.path.dirname(cfg), exist_ok=True)
    with open(cfg, "w") as f:
        f.write(f"android_resource_apk={os.path.join(T, 'resources.ap_')}\n"
                f"android_merged_manifest={os.path.join(base, 'src/main/AndroidManifest.xml')}\n"
                f"android_custom_package={APP_PKG}\n")


main()
