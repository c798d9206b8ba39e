#!/usr/bin/env python3
"""Resource step: library .aar classes into target/classes; app res + library res through Debian's aapt 1.

usage: res.py <basedir> <target> <extra R packages, colon-joined>
Library res were built for aapt2: the rewrites below make aapt 1 take them (see ../shared/probe/RESOURCES.md).
"""
import glob, os, re, shutil, subprocess, sys, zipfile

base, target, extra = sys.argv[1], sys.argv[2], sys.argv[3]
APP = 'com.oplus.backuprestore'
work, classes = os.path.join(target, 'res-work'), os.path.join(target, 'classes')
gen, apk = os.path.join(target, 'generated-sources', 'aapt'), os.path.join(target, 'resources.ap_')
manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
shutil.rmtree(work, ignore_errors=True)
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)

# 1. each .aar: classes.jar (+ libs/*.jar) into target/classes, res/ into the work folder, R.txt and package
libs = []  # (R.txt lines, package, res folder)
aars = sorted(glob.glob(os.path.join(target, 'aars', '*.aar')))
stamp = os.path.join(classes, '.aars')
done = os.path.isfile(stamp) and open(stamp).read() == '\n'.join(aars)
for aar in aars:
    name = os.path.basename(aar)[:-4]
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        if not done:
            for j in [n for n in names if n == 'classes.jar' or re.match(r'libs/[^/]+\.jar$', n)]:
                with z.open(j) as f, zipfile.ZipFile(f) as cz:
                    for e in cz.infolist():
                        out = os.path.join(classes, e.filename)
                        if e.is_dir() or e.filename == 'META-INF/MANIFEST.MF' or os.path.exists(out):
                            continue
                        os.makedirs(os.path.dirname(out), exist_ok=True)
                        with open(out, 'wb') as o:
                            o.write(cz.read(e))
        rtxt = z.read('R.txt').decode() if 'R.txt' in names else ''
        pkg = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode()).group(1)
        res = [n for n in names if n.startswith('res/') and not n.endswith('/')]
        if res:
            z.extractall(os.path.join(work, name), res)
    libs.append((rtxt.count('\n'), pkg, os.path.join(work, name, 'res')))
os.makedirs(classes, exist_ok=True)
open(stamp, 'w').write('\n'.join(aars))

# 2. the app's res first, then library res, larger R.txt first
folders = []
app_res = os.path.join(base, 'src', 'main', 'res')
if os.path.isdir(app_res):
    shutil.copytree(app_res, os.path.join(work, 'app', 'res'))
    folders.append(os.path.join(work, 'app', 'res'))
libs.sort(key=lambda l: -l[0])
folders += [l[2] for l in libs if os.path.isdir(l[2])]

def xmls(folder, sub=''):
    return [p for p in glob.glob(os.path.join(folder, sub + '*', '*.xml'))]

# rewrite 1: folders for API > 29 go
for folder in folders:
    for d in glob.glob(os.path.join(folder, '*')):
        if any(re.fullmatch(r'v(\d+)', q) and int(q[1:]) > 29 for q in os.path.basename(d).split('-')):
            shutil.rmtree(d)
# rewrite 2: macros (aapt2 only) are inlined
macro_re = re.compile(r'\s*<macro name="([^"]+)">([^<]*)</macro>')
macros = {}
for folder in folders:
    for p in xmls(folder, 'values'):
        macros.update(macro_re.findall(open(p, encoding='utf-8').read()))

def values_fix(s):
    s = macro_re.sub('', s)
    s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)            # rewrite 3
    s = re.sub(r'<attr [^>]*name="android:[^>]*>',                                        # rewrite 4
               lambda m: re.sub(r'\s*format="[^"]*"', '', m.group(0)), s)
    s = s.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')  # rewrite 5
    return re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', s)  # 7

for folder in folders:
    ids, declared = set(), set()
    for p in xmls(folder):
        s = orig = open(p, encoding='utf-8').read()
        for m, v in macros.items():
            s = s.replace('@macro/' + m, v)
        if os.path.basename(os.path.dirname(p)).startswith('values'):
            s = values_fix(s)
        ids.update(re.findall(r'"@\+id/([A-Za-z0-9_.]+)"', s))
        declared.update(re.findall(r'<item type="id" name="([^"]+)"', s))
        if s != orig:
            open(p, 'w', encoding='utf-8').write(s)
    # rewrite 6: aapt 1 refuses forward @id references: declare each @+id again
    ids -= declared
    if ids:
        os.makedirs(os.path.join(folder, 'values'), exist_ok=True)
        with open(os.path.join(folder, 'values', 'zz_gen_ids.xml'), 'w') as f:
            f.write('<resources>\n%s</resources>\n' % ''.join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)))

# 3. aapt: the app's R and one R for each library and each other package the code imports
pkgs = [l[1] for l in libs if l[0] > 0] + [p for p in extra.split(':') if p]
pkgs = ':'.join(sorted(set(pkgs) - {APP}))
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest,
       '-I', '/usr/share/android-framework-res/framework-res.apk']
for f in folders:
    cmd += ['-S', f]
if os.path.isdir(os.path.join(base, 'src', 'main', 'assets')):
    cmd += ['-A', os.path.join(base, 'src', 'main', 'assets')]
cmd += ['-J', gen, '--extra-packages', pkgs, '-F', apk]
subprocess.run(cmd, check=True)

# 4. what Robolectric reads, as the Android Gradle plugin hands it over
cfg = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
os.makedirs(cfg, exist_ok=True)
with open(os.path.join(cfg, 'test_config.properties'), 'w') as f:
    f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' % (apk, manifest, APP))
