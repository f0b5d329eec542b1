#!/usr/bin/env python3
"""Android build step run by Maven in generate-sources (see pom.xml).

Maven puts no AAR on a class path, so each AAR that maven-dependency-plugin copied to
target/aars is opened here (Debian's aapt and framework-res are installed first where missing): its classes.jar and libs/*.jar go into target/classes (test AARs:
target/test-classes), its res/ is staged with the few fixes Debian's aapt 1 needs, aapt builds
target/resources.ap_ and com.zensarel.R, and each library package gets an R with the app's ids."""
import io, os, re, shutil, subprocess, zipfile

T = "target"
STAGE = os.path.join(T, "aar-res")
R_OUT = os.path.join(T, "generated-sources", "r")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def unpack_classes(aar, dest):
    for name in aar.namelist():
        if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
            with zipfile.ZipFile(io.BytesIO(aar.read(name))) as jar:
                jar.extractall(dest, [n for n in jar.namelist() if not n.startswith("META-INF/")])


def stage_res(aar, dest):
    for name in aar.namelist():
        if not name.startswith("res/") or name.endswith("/"):
            continue
        folder = name.split("/")[1]
        level = re.search(r"-v(\d+)$", folder)
        if level and int(level.group(1)) > 29:
            continue
        data = aar.read(name)
        if name.endswith(".xml"):
            text = data.decode("utf-8")
            if folder.startswith("values"):
                text = re.sub(r"<id name=", '<item type="id" name=', text)
                text = re.sub(r'<attr( format="[^"]*")? name="(android:[^"]*)"( format="[^"]*")?', r'<attr name="\2"', text)
            if folder.startswith("layout"):
                text = text.replace('"@id/', '"@+id/')
            data = text.encode("utf-8")
        path = os.path.join(dest, name)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "wb") as f:
            f.write(data)


def main():
    if not shutil.which("aapt") or not os.path.exists(FRAMEWORK):  # a new machine: Debian's aapt 1
        subprocess.run(["apt-get", "update"], check=True)
        subprocess.run(["apt-get", "install", "-y", "aapt", "android-framework-res"], check=True)
    shutil.rmtree(STAGE, ignore_errors=True)
    shutil.rmtree(R_OUT, ignore_errors=True)
    libraries = {}  # package -> lines of its R.txt
    res_dirs = []
    for scope, dest in (("main", os.path.join(T, "classes")), ("test", os.path.join(T, "test-classes"))):
        folder = os.path.join(T, "aars", scope)
        for file in sorted(os.listdir(folder)) if os.path.isdir(folder) else []:
            with zipfile.ZipFile(os.path.join(folder, file)) as aar:
                unpack_classes(aar, dest)
                names = aar.namelist()
                if scope != "main" or "R.txt" not in names:
                    continue
                package = re.search(r'package="([^"]+)"', aar.read("AndroidManifest.xml").decode()).group(1)
                libraries.setdefault(package, []).extend(aar.read("R.txt").decode().splitlines())
                if any(n.startswith("res/") and not n.endswith("/") for n in names):
                    res_dirs.append(os.path.join(STAGE, file))
                    stage_res(aar, res_dirs[-1])

    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
               "-I", FRAMEWORK, "-S", "src/main/res"]
    for d in res_dirs:
        command += ["-S", os.path.join(d, "res")]
    if os.path.isdir("src/main/assets"):
        command += ["-A", "src/main/assets"]
    os.makedirs(R_OUT, exist_ok=True)
    command += ["-J", R_OUT, "--output-text-symbols", T, "-F", os.path.join(T, "resources.ap_")]
    subprocess.run(command, check=True)

    ids = {}
    with open(os.path.join(T, "R.txt")) as f:
        for line in f:
            kind, type_, name, value = line.rstrip("\n").split(" ", 3)
            ids[(type_, name)] = (kind, value)
    for package, lines in libraries.items():
        types = {}
        for line in lines:
            if not line.strip():
                continue
            _, type_, name, _ = line.split(" ", 3)
            if (type_, name) not in ids:  # a symbol of an older dependency that nothing here defines
                continue
            kind, value = ids[(type_, name)]
            types.setdefault(type_, {})[name] = "public static final %s %s = %s;" % (kind, name, value)
        body = "".join("    public static final class %s {\n%s    }\n" % (
            type_, "".join("        %s\n" % v for v in fields.values())) for type_, fields in types.items())
        path = os.path.join(R_OUT, *package.split("."), "R.java")
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "w") as f:
            f.write("package %s;\n\npublic final class R {\n%s}\n" % (package, body))


main()
