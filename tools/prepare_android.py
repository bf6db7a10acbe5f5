#!/usr/bin/env python3
"""Make Android libraries (AARs) usable from a plain Maven build, and build the Android resources.

1. Resolve android-deps/pom.xml with Maven (collect only), Gradle-style: every library at the highest version
   anything asks for (iterates until stable), ignoring Maven's split of jar/aar types.
2. Download each AAR (one Maven run), unpack classes.jar and install it in the local repository as the jar of
   the same coordinates, and install two flattened POMs: local.android:android-deps:1.0 (main) and
   local.android:android-test-deps:1.0 (test only). The main pom depends on those two.
3. Link the app resources (src/main/res, assets, AndroidManifest.xml) plus every AAR's res/ with aapt2 against
   Debian's framework-res.apk, pinning the app's ids to the committed R.java (--stable-ids), generating R classes
   for the library packages (--extra-packages), and writing com/android/tools/test_config.properties for
   Robolectric's binary resource mode.
Everything goes to build/android/ (survives `mvn clean`).
"""
import os, re, shutil, subprocess, sys, zipfile, hashlib, xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = os.path.join(ROOT, 'build', 'android')
SRC_POM = os.path.join(ROOT, 'android-deps', 'pom.xml')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = os.environ.get('APP_PACKAGE', 'com.evnevia.gymtracker')
APP_R = os.environ.get('APP_R', os.path.join(ROOT, 'src/main/java', *APP_PACKAGE.split('.'), 'R.java'))
DEP_PLUGIN = 'org.apache.maven.plugins:maven-dependency-plugin:3.8.1'
# kotlin-stdlib is declared by the main pom; the -common jars hold no JVM classes.
SKIP_GA = {('org.jetbrains.kotlin', 'kotlin-stdlib-common'), ('org.jetbrains.kotlin', 'kotlin-test-common'),
           ('org.jetbrains.kotlin', 'kotlin-test-annotations-common')}

def log(*a): print('[prepare-android]', *a, flush=True)

def run(cmd, **kw):
    r = subprocess.run(cmd, capture_output=True, text=True, **kw)
    if r.returncode != 0:
        sys.stderr.write(r.stdout[-6000:] + r.stderr[-6000:])
        raise SystemExit(f'failed: {" ".join(cmd)}')
    return r.stdout

def vkey(v):
    return [(0, int(x), '') if x.isdigit() else (-1, 0, x) for x in re.split(r'[.-]', v)]

def local_repo():
    out = run(['mvn', '-B', '-q', 'help:evaluate', '-Dexpression=settings.localRepository', '-DforceStdout', '-f', SRC_POM])
    return re.sub(r'\x1b\[[0-9;]*m', '', out).strip().splitlines()[-1].strip()

NODE = re.compile(r'([\w.\-]+):([\w.\-]+):(jar|aar|pom|bundle)(?::([\w.\-]+))?:([^:\s()]+):(compile|runtime|test|provided|system)')
OMIT = re.compile(r'\(([\w.\-]+):([\w.\-]+):(jar|aar|pom|bundle):(?:[\w.\-]+:)?([^:\s]+):(\w+) - omitted for (?:conflict with|duplicate)')

def tree(pom):
    f = os.path.join(OUT, 'tree.txt')
    run(['mvn', '-B', '-q', '-f', pom, DEP_PLUGIN + ':tree', '-Dverbose=true', '-DoutputFile=' + f])
    want = {}
    for line in open(f):
        for m in OMIT.finditer(line):
            g, a, t, v, s = m.groups()
            want.setdefault((g, a), []).append((v, s))
        s = re.sub(r'\(.*\)', '', line)
        m = NODE.search(s)
        if m:
            g, a, t, c, v, sc = m.groups()
            want.setdefault((g, a), []).append((v, sc))
    return want

def managed_in_source():
    txt = open(SRC_POM).read()
    dm = txt.split('<dependencyManagement>')[1].split('</dependencyManagement>')[0]
    return set(re.findall(r'<groupId>([^<]+)</groupId><artifactId>([^<]+)</artifactId>', dm))

def pin_pom(pins, path):
    txt = open(SRC_POM).read()
    add = ''.join(f'      <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{t}</dependency>\n'
                  for (g, a), v in sorted(pins.items()) for t in ('', '<type>aar</type>'))
    head = '<dependencyManagement>\n    <dependencies>\n'
    assert head in txt, 'android-deps/pom.xml needs a dependencyManagement section'
    open(path, 'w').write(txt.replace(head, head + add, 1))

def resolve():
    fixed = managed_in_source()
    pins, pom = {}, SRC_POM
    for it in range(8):
        want = tree(pom)
        best = {ga: max((v for v, _ in vs), key=vkey) for ga, vs in want.items()}
        new = {ga: v for ga, v in best.items() if ga not in fixed and pins.get(ga) != v}
        if not new:
            break
        pins.update(new)
        pom = os.path.join(OUT, 'resolve-pom.xml')
        pin_pom(pins, pom)
        log(f'pass {it + 1}: pinned {len(new)} libraries to their highest version')
    # final set: the nodes of the last (stable) tree; scope main unless only test
    final = {}
    for ga, vs in want.items():
        if ga in SKIP_GA: continue
        scopes = {s for _, s in vs}
        final[ga] = (best[ga], 'test' if scopes == {'test'} else 'main')
    return final

def packaging(repo, g, a, v):
    p = os.path.join(repo, *g.split('.'), a, v, f'{a}-{v}.pom')
    if not os.path.isfile(p): return None
    m = re.search(r'<packaging>([^<]+)</packaging>', open(p, errors='replace').read())
    return m.group(1) if m else 'jar'

def fetch(repo, libs):
    """Download every artifact of the final set in one Maven run (with its real type)."""
    deps = []
    for (g, a), (v, _) in sorted(libs.items()):
        pk = packaging(repo, g, a, v)
        if pk is None: log('WARNING no POM for', g, a, v); continue
        t = 'aar' if pk == 'aar' else ('pom' if pk == 'pom' else 'jar')
        deps.append((g, a, v, t))
    pom = os.path.join(OUT, 'fetch-pom.xml')
    body = ''.join(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>{t}</type>'
                   f'<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>\n'
                   for g, a, v, t in deps)
    open(pom, 'w').write('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
                         '<groupId>local.android</groupId><artifactId>fetch</artifactId><version>1</version><packaging>pom</packaging>'
                         f'<dependencies>\n{body}</dependencies></project>\n')
    run(['mvn', '-B', '-q', '-f', pom, DEP_PLUGIN + ':resolve'])
    return deps

def unpack_aars(repo, deps):
    aars = []
    adir = os.path.join(OUT, 'aars')
    os.makedirs(adir, exist_ok=True)
    for g, a, v, t in deps:
        if t != 'aar': continue
        base = os.path.join(repo, *g.split('.'), a, v)
        aar = os.path.join(base, f'{a}-{v}.aar')
        if not os.path.isfile(aar): log('WARNING missing', aar); continue
        d = os.path.join(adir, f'{g}__{a}__{v}')
        if not os.path.isdir(d):
            tmp = d + '.tmp'; shutil.rmtree(tmp, ignore_errors=True)
            with zipfile.ZipFile(aar) as z: z.extractall(tmp)
            os.rename(tmp, d)
        cj = os.path.join(d, 'classes.jar')
        jar = os.path.join(base, f'{a}-{v}.jar')
        libs = sorted(os.path.join(d, 'libs', x) for x in os.listdir(os.path.join(d, 'libs'))) if os.path.isdir(os.path.join(d, 'libs')) else []
        merged = os.path.join(d, 'merged-classes.jar')
        if not os.path.isfile(merged):
            # classes.jar plus any libs/*.jar (emoji2 ships its flatbuffers classes there) in one jar
            seen = set()
            with zipfile.ZipFile(merged + '.tmp', 'w', zipfile.ZIP_DEFLATED) as out:
                for src in ([cj] if os.path.isfile(cj) else []) + libs:
                    with zipfile.ZipFile(src) as z:
                        for info in z.infolist():
                            if info.filename in seen or info.filename.upper() == 'META-INF/MANIFEST.MF': continue
                            seen.add(info.filename); out.writestr(info, z.read(info.filename))
                if not seen: out.writestr('META-INF/MANIFEST.MF', 'Manifest-Version: 1.0\n')
            os.rename(merged + '.tmp', merged)
        if not os.path.isfile(jar) or open(jar, 'rb').read() != open(merged, 'rb').read():
            shutil.copyfile(merged, jar)
        aars.append((g, a, v, d))
    return aars

def install_flat(repo, libs, deps, which, art):
    types = {(g, a): t for g, a, v, t in deps}
    body = ''.join(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
                   f'<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>\n'
                   for (g, a), (v, sc) in sorted(libs.items()) if sc == which and types.get((g, a)) in ('jar', 'aar'))
    pom = ('<?xml version="1.0" encoding="UTF-8"?>\n<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>\n'
           f'  <groupId>local.android</groupId><artifactId>{art}</artifactId><version>1.0</version><packaging>pom</packaging>\n'
           f'  <!-- generated by tools/prepare_android.py from android-deps/pom.xml -->\n  <dependencies>\n{body}  </dependencies>\n</project>\n')
    d = os.path.join(repo, 'local', 'android', art, '1.0'); os.makedirs(d, exist_ok=True)
    open(os.path.join(d, f'{art}-1.0.pom'), 'w').write(pom)
    shutil.copyfile(os.path.join(d, f'{art}-1.0.pom'), os.path.join(OUT, f'{art}.pom'))

# ---------------------------------------------------------------- resources
def r_java_ids(path):
    """R.java (committed, fixed ids) -> aapt2 --stable-ids lines."""
    ids, cur = [], None
    for line in open(path):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m: cur = m.group(1); continue
        m = re.match(r'\s*public static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', line)
        if m and cur and cur != 'styleable':
            name = m.group(1).replace('_', '.') if cur == 'style' else m.group(1)  # Theme_GymTracker is Theme.GymTracker
            ids.append(f'{APP_PACKAGE}:{cur}/{name} = 0x{int(m.group(2), 0):08x}')
    return ids

def aapt2_compile(resdir, out):
    if os.path.isfile(out): return out
    run(['aapt2', 'compile', '--dir', resdir, '-o', out + '.tmp']); os.rename(out + '.tmp', out)
    return out

def strip_unsupported(resdir, dst):
    """Copy an AAR's res/ leaving out what framework-res.apk (API 29) cannot link: the android:lStar attribute
    (API 31) that androidx.core declares and uses. Without this, aapt2 link fails: 'resource android:attr/lStar not found'."""
    shutil.rmtree(dst, ignore_errors=True)
    shutil.copytree(resdir, dst)
    for dp, _, fs in os.walk(dst):
        for f in fs:
            if not f.endswith('.xml'): continue
            p = os.path.join(dp, f); s = open(p, encoding='utf-8').read()
            t = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', s)
            t = re.sub(r'\s+android:lStar="[^"]*"', '', t)
            t = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', '', t)
            if t != s: open(p, 'w', encoding='utf-8').write(t)

def resources(aars):
    res_out = os.path.join(OUT, 'res')
    key = hashlib.sha256(open(__file__, 'rb').read()).hexdigest()
    if not os.path.isfile(os.path.join(res_out, 'key')) or open(os.path.join(res_out, 'key')).read() != key:
        shutil.rmtree(res_out, ignore_errors=True)  # the compiled library resources depend on this script
    os.makedirs(res_out, exist_ok=True); open(os.path.join(res_out, 'key'), 'w').write(key)
    flats, pkgs = [], []
    for g, a, v, d in aars:
        man = os.path.join(d, 'AndroidManifest.xml')
        if os.path.isfile(man):
            pkg = ET.parse(man).getroot().get('package')
            rtxt = os.path.join(d, 'R.txt')
            has_r = os.path.isfile(rtxt) and os.path.getsize(rtxt) > 0
            if pkg and has_r and pkg not in pkgs and pkg != APP_PACKAGE: pkgs.append(pkg)
        rd = os.path.join(d, 'res')
        if os.path.isdir(rd) and any(os.scandir(rd)):
            clean = os.path.join(res_out, 'libres', f'{g}__{a}__{v}')
            flat = os.path.join(res_out, f'{g}__{a}__{v}.flata')
            if not os.path.isfile(flat): strip_unsupported(rd, clean)
            flats.append(aapt2_compile(clean, flat))
    app_res = os.path.join(ROOT, 'src/main/res')
    app_flat = os.path.join(res_out, 'app.flata')
    if os.path.exists(app_flat): os.remove(app_flat)
    aapt2_compile(app_res, app_flat)
    # merged assets: the app's and every AAR's
    assets = os.path.join(OUT, 'assets'); shutil.rmtree(assets, ignore_errors=True); os.makedirs(assets)
    for _, _, _, d in aars:
        if os.path.isdir(os.path.join(d, 'assets')): shutil.copytree(os.path.join(d, 'assets'), assets, dirs_exist_ok=True)
    if os.path.isdir(os.path.join(ROOT, 'src/main/assets')): shutil.copytree(os.path.join(ROOT, 'src/main/assets'), assets, dirs_exist_ok=True)
    stable = os.path.join(res_out, 'stable-ids.txt')
    open(stable, 'w').write('\n'.join(r_java_ids(APP_R)) + '\n')
    gen = os.path.join(OUT, 'r-src'); shutil.rmtree(gen, ignore_errors=True)
    apk = os.path.join(OUT, 'resources.ap_')
    manifest = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
    # framework-res.apk is API 29: aapt2 links a copy without what came later (<queries>, android:localeConfig)
    linked = os.path.join(OUT, 'AndroidManifest.xml')
    m = open(manifest, encoding='utf-8').read()
    m = re.sub(r'\s*<queries>.*?</queries>', '', m, flags=re.S)
    open(linked, 'w', encoding='utf-8').write(re.sub(r'\s+android:localeConfig="[^"]*"', '', m))
    cmd = ['aapt2', 'link', '-o', apk, '-I', FRAMEWORK, '--manifest', linked, '-A', assets,
           '--auto-add-overlay', '--no-version-vectors', '--stable-ids', stable, '--java', gen, '--non-final-ids',
           '--extra-packages', ':'.join(pkgs)]
    for f in flats: cmd += ['-R', f]
    cmd += ['-R', app_flat]
    run(cmd)
    # the app keeps its committed R.java: check that aapt2 gave the same ids, then drop the generated one
    app_gen = os.path.join(gen, *APP_PACKAGE.split('.'), 'R.java')
    committed = dict(l.split(' = ') for l in r_java_ids(APP_R))
    got = dict(l.split(' = ') for l in r_java_ids(app_gen))
    bad = [k for k, v in committed.items() if k in got and got[k] != v]
    if bad:
        raise SystemExit(f'aapt2 ids differ from {APP_R} for {len(bad)} resources, e.g. {bad[:5]}')
    missing = [k for k in committed if k not in got]
    if missing:
        log(f'{len(missing)} resources of R.java are not in src/main/res yet, e.g. {missing[:5]}')
    os.remove(app_gen)
    cfg_dir = os.path.join(OUT, 'test-config', 'com', 'android', 'tools'); os.makedirs(cfg_dir, exist_ok=True)
    with open(os.path.join(cfg_dir, 'test_config.properties'), 'w') as f:
        f.write(f'android_merged_manifest={manifest}\nandroid_merged_assets={assets}\n'
                f'android_resource_apk={apk}\nandroid_custom_package={APP_PACKAGE}\n')
    log(f'resources: {len(flats)} AAR res dirs + app linked into {apk}; R for {len(pkgs)} library packages in {gen}')

def main():
    import json
    os.makedirs(OUT, exist_ok=True)
    repo = local_repo()
    key = hashlib.sha256(open(SRC_POM, 'rb').read() + open(__file__, 'rb').read() + repo.encode()).hexdigest()
    state = os.path.join(OUT, 'deps-state.json')
    st = json.load(open(state)) if os.path.isfile(state) else {}
    flat_ok = all(os.path.isfile(os.path.join(repo, 'local', 'android', a, '1.0', f'{a}-1.0.pom')) for a in ('android-deps', 'android-test-deps'))
    if st.get('key') == key and flat_ok and all(os.path.isfile(os.path.join(repo, *g.split('.'), a, v, f'{a}-{v}.jar')) for g, a, v, _ in st['aars']):
        aars = [tuple(x) for x in st['aars']]
        log('dependencies unchanged: reusing', len(aars), 'AARs')
    else:
        libs = resolve()
        deps = fetch(repo, libs)
        aars = unpack_aars(repo, deps)
        install_flat(repo, libs, deps, 'main', 'android-deps')
        install_flat(repo, libs, deps, 'test', 'android-test-deps')
        json.dump({'key': key, 'aars': aars}, open(state, 'w'))
        log(f'{len(libs)} libraries, {len(aars)} AARs installed as jars in {repo}')
    resources(aars)

if __name__ == '__main__':
    main()
