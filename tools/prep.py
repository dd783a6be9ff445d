#!/usr/bin/env python3
"""Build step run by Maven (initialize phase): what the Android Gradle plugin would do.

1. Unpacks the AARs that maven-dependency-plugin copied (target/aar/main, target/aar/test):
   classes.jar and libs/*.jar into target/classes (test-only AARs into target/test-classes).
2. Copies their res folders, made readable for Debian's aapt (v1), and links them with
   src/main/res:  aapt package ... -I framework-res.apk -> R.java for the app, R.txt, resources.ap_.
3. Merges the AAR manifests into target/aapt/AndroidManifest.xml.
4. Writes R classes for each library package and for each own package whose R the code uses.
5. Writes kotlinx.android.synthetic accessors for the layouts the code imports them for.
6. Lays out target/src-tree: links to the source folders in the build (pom build.parts)
   less the files kept out (pom build.excludes).
7. Writes Robolectric's test_config.properties.
Usage: prep.py APP_PACKAGE "PARTS" "EXCLUDES"
"""
import os, re, sys, glob, shutil, zipfile, subprocess

APP = sys.argv[1]
PARTS = sys.argv[2].split() if len(sys.argv) > 2 else []
EXCLUDES = set(sys.argv[3].split()) if len(sys.argv) > 3 else set()
STUBS = sys.argv[4] if len(sys.argv) > 4 else 'stubs'
T = 'target'
SRC = 'src/main/java'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ANDROID_NS = 'http://schemas.android.com/apk/res/android'


def unpack_aars():
    main = sorted(glob.glob(f'{T}/aar/main/*.aar'))
    main_names = {os.path.basename(a) for a in main}
    test = [a for a in sorted(glob.glob(f'{T}/aar/test/*.aar')) if os.path.basename(a) not in main_names]
    libs = []
    for aar, dest in [(a, f'{T}/classes') for a in main] + [(a, f'{T}/test-classes') for a in test]:
        name = os.path.basename(aar)[:-4]
        x = f'{T}/aar/x/{name}'
        if not os.path.exists(x + '/.done'):
            shutil.rmtree(x, ignore_errors=True)
            zipfile.ZipFile(aar).extractall(x)
            os.makedirs(dest, exist_ok=True)
            for jar in [x + '/classes.jar'] + glob.glob(x + '/libs/*.jar'):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for n in z.namelist():
                            if not n.startswith('META-INF/') or n.startswith('META-INF/services/') or n.endswith('.kotlin_module'):
                                z.extract(n, dest)
            open(x + '/.done', 'w').close()
        if dest.endswith('/classes'):
            libs.append(x)
    return libs


def sanitize_res(lib):
    """Copy of an AAR's res folder that aapt v1 accepts."""
    src, dst = lib + '/res', lib + '/res-aapt'
    if not os.path.isdir(src):
        return None
    if os.path.exists(dst + '.done'):
        return dst
    shutil.rmtree(dst, ignore_errors=True)
    only_new, macros = {}, {}
    for f in glob.glob(src + '/values*/*.xml'):
        macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()))
    for _ in range(3):
        macros = {k: re.sub(r'@macro/(\w+)', lambda m: macros[m.group(1)], v) for k, v in macros.items()}
    for d in sorted(os.listdir(src)):
        api = max([int(q[1:]) for q in d.split('-')[1:] if re.fullmatch(r'v\d+', q)] or [0])
        if api >= 30:
            for f in glob.glob(f'{src}/{d}/*'):
                if d.startswith('values'):
                    for t, n in re.findall(r'<(\w+)[^>]*?name="([^"]+)"', open(f, encoding='utf-8').read()):
                        if t in ('color', 'dimen', 'bool', 'integer', 'string', 'style'):
                            only_new[(t, n)] = 1
                else:
                    only_new[(d.split('-')[0], os.path.basename(f).split('.')[0])] = 1
            continue
        os.makedirs(f'{dst}/{d}', exist_ok=True)
        for f in glob.glob(f'{src}/{d}/*'):
            data = open(f, 'rb').read()
            if f.endswith('.xml'):
                s = data.decode('utf-8')
                s = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
                s = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', s)
                s = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>',
                           r'<item name="\1" type="dimen" format="fraction">\2</item>', s)
                s = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', s)
                s = re.sub(r'@macro/(\w+)', lambda m: macros[m.group(1)], s)
                s = re.sub(r'<attr\b[^>]*name="android:[^>]*>',
                           lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), s)
                s = s.replace('<attr name="android:lStar"', '<attr name="aaptcompat_android_lStar"')
                s = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', '', s)
                s = re.sub(r'\s+android:lStar="[^"]*"', '', s)
                data = s.encode('utf-8')
            open(f'{dst}/{d}/{os.path.basename(f)}', 'wb').write(data)
    for f in glob.glob(f'{dst}/values*/*.xml'):
        for t, n in re.findall(r'<(\w+)[^>]*?name="([^"]+)"', open(f, encoding='utf-8').read()):
            only_new.pop((t, n), None)
    for d in glob.glob(f'{dst}/*'):
        for f in glob.glob(d + '/*'):
            only_new.pop((os.path.basename(d).split('-')[0], os.path.basename(f).split('.')[0]), None)
    if only_new:
        ph = {'color': '<color name="%s">#00000000</color>', 'dimen': '<dimen name="%s">0dp</dimen>',
              'bool': '<bool name="%s">false</bool>', 'integer': '<integer name="%s">0</integer>',
              'string': '<string name="%s"></string>', 'style': '<style name="%s"/>',
              'drawable': '<drawable name="%s">#00000000</drawable>'}
        items = [ph[t] % n for (t, n) in only_new if t in ph]
        os.makedirs(dst + '/values', exist_ok=True)
        open(dst + '/values/aaptcompat-placeholders.xml', 'w').write(
            '<resources>\n' + '\n'.join(items) + '\n</resources>\n')
    open(dst + '.done', 'w').close()
    return dst


def gen_ids(res_dirs):
    ids = set()
    for r in res_dirs:
        for f in glob.glob(r + '/*/*.xml'):
            ids.update(re.findall(r'@\+?id/([\w.]+)', open(f, encoding='utf-8', errors='replace').read()))
    os.makedirs(f'{T}/aapt/gen-res/values', exist_ok=True)
    open(f'{T}/aapt/gen-res/values/ids.xml', 'w').write(
        '<resources>\n<attr name="aaptcompat_android_lStar" format="float"/>\n'
        + ''.join(f'<item type="id" name="{i}"/>\n' for i in sorted(ids)) + '</resources>\n')


def lib_package(lib):
    m = re.search(r'package="([^"]+)"', open(lib + '/AndroidManifest.xml', encoding='utf-8').read())
    return m.group(1)


def merge_manifests(libs):
    app = open('src/main/AndroidManifest.xml', encoding='utf-8').read()
    perms, comps = [], []
    for lib in libs:
        s = open(lib + '/AndroidManifest.xml', encoding='utf-8').read()
        pkg = lib_package(lib)
        s = s.replace('${applicationId}', APP)
        for p in re.findall(r'<uses-permission\b[^>]*?/>', s):
            name = re.search(r'android:name="([^"]+)"', p).group(1)
            if f'"{name}"' not in app and p not in perms:
                perms.append(p)
        m = re.search(r'<application[^>]*?>(.*)</application>', s, re.S)
        if m:
            body = re.sub(r'android:name="\.', f'android:name="{pkg}.', m.group(1))
            for c in re.finditer(r'<(activity|service|receiver|provider|meta-data)\b(?:[^>]*?/>|.*?</\1>)', body, re.S):
                name = re.search(r'android:name="([^"]+)"', c.group(0)).group(1)
                if f'android:name="{name}"' in app:
                    continue
                if c.group(1) == 'provider' and name == 'androidx.startup.InitializationProvider':
                    old = [x for x in comps if 'androidx.startup.InitializationProvider' in x]
                    if old:
                        metas = re.findall(r'<meta-data[^>]*/>', c.group(0))
                        comps[comps.index(old[0])] = old[0].replace('</provider>', ''.join(
                            m2 for m2 in metas if m2 not in old[0]) + '</provider>')
                        continue
                comps.append(c.group(0))
    if 'xmlns:tools' not in app:
        app = app.replace('<manifest ', '<manifest xmlns:tools="http://schemas.android.com/tools" ', 1)
    app = re.sub(r'(<application\b)', '\n'.join(perms) + r'\n    \1', app, count=1)
    app = app.replace('</application>', '\n'.join(comps) + '\n    </application>')
    os.makedirs(f'{T}/aapt', exist_ok=True)
    open(f'{T}/aapt/AndroidManifest.xml', 'w').write(app)


def read_rtxt(path):
    """R.txt lines: 'int type name 0x..' or 'int[] styleable name { .. }'."""
    out = []
    for line in open(path, encoding='utf-8'):
        p = line.split(None, 3)
        if len(p) == 4:
            out.append(p)
    return out


def write_r(pkg, entries):
    by_type = {}
    for jt, t, n, v in entries:
        by_type.setdefault(t, []).append((jt, n, v))
    lines = [f'package {pkg};\n', 'public final class R {']
    for t in sorted(by_type):
        lines.append(f'  public static final class {t} {{')
        for jt, n, v in by_type[t]:
            v = v.strip()
            if jt == 'int[]':
                lines.append(f'    public static final int[] {n} = {v};')
            else:
                lines.append(f'    public static final int {n} = {v};')
        lines.append('  }')
    lines.append('}\n')
    d = f'{T}/generated-sources/r/' + pkg.replace('.', '/')
    os.makedirs(d, exist_ok=True)
    open(d + '/R.java', 'w').write('\n'.join(lines))


def gen_r_classes(libs, texts):
    app = {(t, n): (jt, t, n, v) for jt, t, n, v in read_rtxt(f'{T}/aapt/R.txt')}
    for lib in libs:
        if os.path.exists(lib + '/R.txt') and os.path.getsize(lib + '/R.txt') > 0:
            pkg = lib_package(lib)
            if pkg != APP:
                ent = []
                for jt, t, n, v in read_rtxt(lib + '/R.txt'):
                    n2 = n.replace('android_lStar', 'aaptcompat_android_lStar')
                    if (t, n) in app:
                        ent.append(app[(t, n)])
                    elif (t, n2) in app:
                        ent.append((jt, t, n, app[(t, n2)][3]))
                write_r(pkg, ent)
    # own packages: the R names the sources use
    used, pkgs = set(), set()
    for s in texts:
        used.update(re.findall(r'\bR\.(\w+)\.\s*(\w+)', s))
        m = re.search(r'^\s*package\s+([\w.]+)', s, re.M)
        if re.search(r'(?<![\w.])R\.\w+\.\w+', s) and m and not re.search(r'^import\s+[\w.]+\.R;?\s*$', s, re.M):
            pkgs.add(m.group(1))
        pkgs.update(re.findall(r'^import\s+([\w.]+)\.R;?\s*$', s, re.M))
        pkgs.update(re.findall(r'\b((?:com|org)\.[\w.]+?)\.R\.\w+\.\w+', s))
    libpkgs = {lib_package(l) for l in libs if os.path.exists(l + '/R.txt')}
    ent = [app[k] for k in app if k in used or (k[0] == 'styleable' and any(
        k[1].startswith(n) for t, n in used if t == 'styleable'))]
    for p in sorted(pkgs - libpkgs - {APP, 'android'}):
        write_r(p, ent)


def gen_synthetic(texts):
    layouts = set()
    for s in texts:
        layouts.update(re.findall(r'^import kotlinx\.android\.synthetic\.main\.(\w+)(?:\.view)?\.\*', s, re.M))
    out = f'{T}/generated-sources/synthetic/kotlinx/android/synthetic'
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out, exist_ok=True)
    open(out + '/SyntheticViews.java', 'w').write(
        'package kotlinx.android.synthetic;\n'
        '/* Generated by tools/prep.py: view look-up for the kotlinx.android.synthetic accessors. */\n'
        'public final class SyntheticViews {\n'
        '  @SuppressWarnings("unchecked") public static <T extends android.view.View> T find(Object o, int id) {\n'
        '    if (o instanceof android.app.Activity) return (T) ((android.app.Activity) o).findViewById(id);\n'
        '    if (o instanceof android.app.Dialog) return (T) ((android.app.Dialog) o).findViewById(id);\n'
        '    if (o instanceof androidx.fragment.app.Fragment) { android.view.View v = ((androidx.fragment.app.Fragment) o).getView(); return v == null ? null : (T) v.findViewById(id); }\n'
        '    if (o instanceof android.app.Fragment) { android.view.View v = ((android.app.Fragment) o).getView(); return v == null ? null : (T) v.findViewById(id); }\n'
        '    return (T) ((android.view.View) o).findViewById(id);\n  }\n}\n')
    types = {}
    for lay in layouts:
        for f in glob.glob(f'src/main/res/layout*/{lay}.xml'):
            s = open(f, encoding='utf-8').read()
            for tag, attrs in re.findall(r'<([\w.]+)\b([^>]*?)/?>', s):
                m = re.search(r'android:id="@\+?id/(\w+)"', attrs)
                if not m:
                    continue
                if '.' in tag:
                    t = tag
                elif tag in ('View', 'ViewGroup', 'SurfaceView', 'TextureView', 'ViewStub'):
                    t = 'android.view.' + tag
                elif tag == 'WebView':
                    t = 'android.webkit.WebView'
                elif tag in ('include', 'merge', 'fragment', 'requestFocus'):
                    t = 'android.view.View'
                else:
                    t = 'android.widget.' + tag
                old = types.setdefault(lay, {}).get(m.group(1))
                types[lay][m.group(1)] = t if old in (None, t) else 'android.view.View'
    for lay, ids in types.items():
        for sub, recvs in (('', ('android.app.Activity', 'android.app.Dialog', 'android.app.Fragment',
                                 'androidx.fragment.app.Fragment')), ('.view', ('android.view.View',))):
            pkg = f'kotlinx.android.synthetic.main.{lay}{sub}'
            lines = [f'package {pkg}\n', 'import kotlinx.android.synthetic.SyntheticViews', f'import {APP}.R\n']
            for i, t in sorted(ids.items()):
                for r in recvs:
                    lines.append(f'inline val {r}.{i}: {t} get() = SyntheticViews.find<{t}>(this, R.id.{i})')
            d = out + '/' + pkg[len('kotlinx.android.synthetic.'):].replace('.', '/')
            os.makedirs(d, exist_ok=True)
            open(d + '/' + lay + sub.replace('.', '_') + '.kt', 'w').write('\n'.join(lines) + '\n')


def src_tree():
    out = f'{T}/src-tree'
    shutil.rmtree(out, ignore_errors=True)
    files = []
    for part in PARTS:
        p = os.path.join(SRC, part)
        cand = [p] if os.path.isfile(p) else [os.path.join(r, f) for r, _, fs in os.walk(p) for f in fs]
        for f in cand:
            rel = os.path.relpath(f, SRC)
            if rel in EXCLUDES or not f.endswith(('.java', '.kt')):
                continue
            dst = os.path.join(out, rel)
            if os.path.exists(dst):
                continue
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            os.symlink(os.path.abspath(f), dst)
            files.append(f)
    os.makedirs(out, exist_ok=True)
    return files


def main():
    sources = src_tree()
    sources += [os.path.join(r, f) for r, _, fs in os.walk(STUBS) for f in fs if f.endswith(('.java', '.kt'))]
    libs = unpack_aars()
    res = [d for d in (sanitize_res(l) for l in libs) if d]
    app_res = ['src/main/res'] if os.path.isdir('src/main/res') else []
    gen_ids(app_res + res)
    merge_manifests(libs)
    shutil.rmtree(f'{T}/generated-sources/r', ignore_errors=True)
    os.makedirs(f'{T}/generated-sources/r', exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', f'{T}/aapt/AndroidManifest.xml', '-I', FRAMEWORK]
    for r in app_res + res + [f'{T}/aapt/gen-res']:
        cmd += ['-S', r]
    if os.path.isdir('src/main/assets'):
        cmd += ['-A', 'src/main/assets']
    cmd += ['-J', f'{T}/generated-sources/r', '-F', f'{T}/resources.ap_', '--output-text-symbols', f'{T}/aapt']
    subprocess.run(cmd, check=True)
    texts = [open(f, encoding='utf-8', errors='replace').read() for f in sources]
    gen_r_classes(libs, texts)
    gen_synthetic(texts)
    cfg = f'{T}/test-classes/com/android/tools'
    os.makedirs(cfg, exist_ok=True)
    open(cfg + '/test_config.properties', 'w').write(
        f'android_merged_manifest={os.path.abspath(T)}/aapt/AndroidManifest.xml\n'
        f'android_resource_apk={os.path.abspath(T)}/resources.ap_\n'
        f'android_custom_package={APP}\n')


main()
