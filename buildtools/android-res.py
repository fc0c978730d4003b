#!/usr/bin/env python3
"""Android step of the Maven build, run by exec-maven-plugin in generate-sources.

Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the class
path (target/classes; test-only AARs in target/test-classes), rewrites their aapt2-only resources
for Debian's aapt1, pins the ids of the app's own R.java with a generated public.xml, compiles all
resources into target/resources.ap_, writes and compiles each library package's R class, and writes
the test_config.properties through which Robolectric loads the compiled resources.
"""
import glob
import os
import re
import shutil
import subprocess
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
PACKAGE = 'com.wellevex.qualitychecker'
APP_R = os.path.join(ROOT, 'src/main/java/com/wellevex/qualitychecker/R.java')
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
WORK = os.path.join(TARGET, 'android')


def read(path):
    with open(path, encoding='utf-8') as f:
        return f.read()


def write(path, text):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w', encoding='utf-8') as f:
        f.write(text)


def unpack_aars(kind, classes_dir, skip=()):
    """Unzips each AAR once and copies its jars' classes into classes_dir."""
    dirs = []
    for aar in sorted(glob.glob(os.path.join(TARGET, 'aars', kind, '*.aar'))):
        if os.path.basename(aar) in skip:
            continue
        dest = os.path.join(WORK, 'aar', os.path.basename(aar)[:-4])
        if not os.path.isdir(dest):
            with zipfile.ZipFile(aar) as z:
                z.extractall(dest)
        jars = [os.path.join(dest, 'classes.jar')] + glob.glob(os.path.join(dest, 'libs', '*.jar'))
        for jar in jars:
            if os.path.isfile(jar):
                with zipfile.ZipFile(jar) as z:
                    for name in z.namelist():
                        if name.endswith('.class') and not name.endswith('module-info.class'):
                            z.extract(name, classes_dir)
        dirs.append(dest)
    return dirs


MACRO = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)


def rewrite_aar_resources(aar_dirs):
    """Rewrites, in the unpacked copies, what aapt2 accepts and aapt1 does not."""
    files = [f for d in aar_dirs for f in glob.glob(os.path.join(d, 'res', '*', '*.xml'))]
    macros = {}
    for f in files:
        for name, value in MACRO.findall(read(f)):
            macros[name] = value.strip()
    for f in files:
        text = original = read(f)
        text = MACRO.sub('', text)
        text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
        if os.path.basename(os.path.dirname(f)).startswith('values'):
            text = re.sub(r'<id\s+name="([^"]+)"\s*(/>|>\s*</id>)', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<attr([^>]*?)\s+format="[^"]*"([^>]*name="android:)', r'<attr\1\2', text)
            text = re.sub(r'<attr([^>]*name="android:[^"]*"[^>]*?)\s+format="[^"]*"', r'<attr\1', text)
            text = re.sub(r'<dimen\s+name="([^"]+)"\s*>([^<]*%)</dimen>',
                          r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
        else:
            text = text.replace('"@id/', '"@+id/')
        if text != original:
            write(f, text)


def app_resources():
    """Copies src/main/res; aapt1 has no navigation type, so graphs become xml plus an alias."""
    res = os.path.join(WORK, 'res')
    shutil.rmtree(res, ignore_errors=True)
    shutil.copytree(os.path.join(ROOT, 'src/main/res'), res)
    aliases = []
    for f in sorted(glob.glob(os.path.join(res, 'navigation', '*.xml'))):
        name = os.path.basename(f)[:-4]
        os.makedirs(os.path.join(res, 'xml'), exist_ok=True)
        shutil.move(f, os.path.join(res, 'xml', name + '.xml'))
        aliases.append('    <item type="navigation" name="%s">@xml/%s</item>\n' % (name, name))
    shutil.rmtree(os.path.join(res, 'navigation'), ignore_errors=True)
    if aliases:
        write(os.path.join(res, 'values', 'navigation_aliases.xml'),
              '<resources>\n' + ''.join(aliases) + '</resources>\n')
    return res


def lstar_stub():
    """A tiny package 'android' declaring attr lStar (API 31), which androidx.core uses."""
    stub = os.path.join(WORK, 'lstar')
    write(os.path.join(stub, 'AndroidManifest.xml'), '<manifest package="android"/>\n')
    write(os.path.join(stub, 'res', 'values', 'values.xml'),
          '<resources>\n    <attr name="lStar" format="float"/>\n'
          '    <public type="attr" name="lStar" id="0x01010647"/>\n</resources>\n')
    apk = os.path.join(stub, 'lstar.apk')
    subprocess.run(['aapt', 'package', '-f', '-x', '-M', os.path.join(stub, 'AndroidManifest.xml'),
                    '-S', os.path.join(stub, 'res'), '-F', apk], check=True)
    return apk


def aapt(res_dirs, lstar, out, apk=None):
    """Compiles the resources and returns the symbol table; only a pass given apk writes one."""
    os.makedirs(out, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '--max-res-version', '30', '-M', MANIFEST, '-I', FRAMEWORK, '-I', lstar,
           '-J', out, '--output-text-symbols', out]
    if apk:
        cmd += ['-F', apk]
    for d in res_dirs:
        cmd += ['-S', d]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        raise SystemExit('aapt failed:\n' + result.stderr)
    return parse_rtxt(os.path.join(out, 'R.txt'))


def parse_rtxt(path):
    """(type, name) -> value text, for every line of an R.txt."""
    table = {}
    if os.path.isfile(path):
        for line in read(path).splitlines():
            parts = line.split(' ', 3)
            if len(parts) == 4:
                table[(parts[1], parts[2])] = (parts[0], parts[3])
    return table


def app_r_fields():
    fields, kind = [], None
    for line in read(APP_R).splitlines():
        m = re.search(r'static final class (\w+)', line)
        if m:
            kind = m.group(1)
        m = re.search(r'public static int (\w+) = (\d+);', line)
        if m and kind:
            fields.append((kind, m.group(1), int(m.group(2))))
    return fields


def public_xml(res, res_dirs, table):
    """Pins R.java's ids for the resources that exist; no anim (aapt1 wants attr at type 0x01)."""
    real = {}
    for d in res_dirs:
        for f in glob.glob(os.path.join(d, 'values*', '*.xml')):
            for name in re.findall(r'<style\s+name="([^"]+)"', read(f)):
                real[name.replace('.', '_')] = name
    lines = []
    for kind, name, value in app_r_fields():
        if kind == 'anim':
            continue
        if kind == 'id':
            lines.append('    <item type="id" name="%s"/>' % name)
        elif (kind, name) not in table:
            continue
        resource = real.get(name, name) if kind == 'style' else name
        lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, resource, value))
    write(os.path.join(res, 'values', 'public.xml'), '<resources>\n' + '\n'.join(lines) + '\n</resources>\n')


def library_r_classes(aar_dirs, table):
    """One R per library package, from its own R.txt with the final ids."""
    packages = {}
    for d in aar_dirs:
        manifest = os.path.join(d, 'AndroidManifest.xml')
        symbols = parse_rtxt(os.path.join(d, 'R.txt'))
        if not symbols or not os.path.isfile(manifest):
            continue
        package = re.search(r'package="([^"]+)"', read(manifest)).group(1)
        packages.setdefault(package, set()).update(symbols)
    src = os.path.join(WORK, 'r-src')
    shutil.rmtree(src, ignore_errors=True)
    files = []
    for package, symbols in packages.items():
        if package == PACKAGE:
            continue
        kinds = {}
        for kind, name in sorted(symbols):
            if (kind, name) in table:
                java_type, value = table[(kind, name)]
                kinds.setdefault(kind, []).append('        public static %s %s = %s;' % (
                    java_type, name, value.strip()))
        body = ''.join('    public static final class %s {\n%s\n    }\n' % (k, '\n'.join(v))
                       for k, v in sorted(kinds.items()))
        path = os.path.join(src, package.replace('.', '/'), 'R.java')
        write(path, 'package %s;\n\npublic final class R {\n%s}\n' % (package, body))
        files.append(path)
    write(os.path.join(WORK, 'r-files.txt'), '\n'.join(files) + '\n')
    subprocess.run(['javac', '-nowarn', '-d', os.path.join(TARGET, 'classes'),
                    '@' + os.path.join(WORK, 'r-files.txt')], check=True)


def main():
    classes = os.path.join(TARGET, 'classes')
    test_classes = os.path.join(TARGET, 'test-classes')
    main_aars = unpack_aars('main', classes)
    test_aars = unpack_aars('test', test_classes, os.listdir(os.path.join(TARGET, 'aars', 'main')))
    aar_dirs = main_aars + test_aars
    rewrite_aar_resources(aar_dirs)
    res = app_resources()
    res_dirs = [res] + [os.path.join(d, 'res') for d in aar_dirs if os.path.isdir(os.path.join(d, 'res'))]
    lstar = lstar_stub()
    table = aapt(res_dirs, lstar, os.path.join(WORK, 'first'))
    public_xml(res, res_dirs, table)
    table = aapt(res_dirs, lstar, os.path.join(WORK, 'final'), os.path.join(TARGET, 'resources.ap_'))
    library_r_classes(aar_dirs, table)
    write(os.path.join(test_classes, 'com', 'android', 'tools', 'test_config.properties'),
          'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' % (
              os.path.join(TARGET, 'resources.ap_'), MANIFEST, PACKAGE))


if __name__ == '__main__':
    main()
