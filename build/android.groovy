// The part of an Android Gradle build that this Maven build needs, run at `initialize` by gmavenplus:
//  1. AARs: unpacks each one under target/aar and puts its classes.jar (and libs/*.jar) on the classpaths.
//  2. Sources: links src/main/java and stubs/ into target/sources, less the pom's excluded.sources,
//     and writes BuildConfig.
//  3. Resources: compiles the libraries' res and src/main/res with Debian's aapt2, links them into
//     target/resources.apk with the ids of the committed R.java (--stable-ids), checks those ids, writes the
//     libraries' R classes, and writes Robolectric's test_config.properties.
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.nio.file.Files
import java.util.zip.ZipFile

def base = project.basedir
def target = new File(project.build.directory)
def log = { String s -> println "[android] $s" }

def run = { List<String> cmd ->
    def p = new ProcessBuilder(cmd*.toString()).redirectErrorStream(true).start()
    def out = p.inputStream.text
    if (p.waitFor() != 0) throw new RuntimeException("failed: ${cmd.take(3).join(' ')} …\n$out")
    out
}

def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            def f = new File(dest, e.name)
            if (e.directory) { f.mkdirs(); return }
            f.parentFile.mkdirs()
            f.withOutputStream { o -> o << z.getInputStream(e) }
        }
    }
}

// ---- 1. AARs -------------------------------------------------------------------------------------------
def jarHandler = new DefaultArtifactHandler('aar')
jarHandler.addedToClasspath = true
jarHandler.extension = 'aar'
jarHandler.language = 'java'
def libraries = []   // unpacked folders of the libraries whose resources are linked
def extraJars = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aar/${a.groupId}-${a.artifactId}-${a.version}")
    if (!new File(dir, 'AndroidManifest.xml').exists()) unzip(a.file, dir)
    def classes = new File(dir, 'classes.jar')
    if (!classes.exists()) { classes.parentFile.mkdirs(); new java.util.jar.JarOutputStream(new FileOutputStream(classes)).close() }
    a.file = classes
    a.artifactHandler = jarHandler
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { j ->
        def extra = new DefaultArtifact(a.groupId, "${a.artifactId}-${j.name - '.jar'}", a.version, a.scope, 'jar', null, jarHandler)
        extra.file = j
        extraJars << extra
    }
    if (a.scope in ['compile', 'runtime']) libraries << dir
}
project.artifacts.addAll(extraJars)

// ---- 2. Sources ----------------------------------------------------------------------------------------
def excluded = (project.properties['excluded.sources'] ?: '').readLines()*.trim().findAll { it && !it.startsWith('#') } as Set
def sources = new File(target, 'sources')
sources.deleteDir()
def linked = 0
['src/main/java', 'stubs'].each { root ->
    def rootDir = new File(base, root)
    if (!rootDir.exists()) return
    rootDir.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        def rel = rootDir.toPath().relativize(f.toPath()).toString()
        if ("$root/$rel".toString() in excluded || !(f.name ==~ /.*\.(kt|java)/)) return
        def link = new File(sources, rel)
        link.parentFile.mkdirs()
        Files.createSymbolicLink(link.toPath(), f.toPath())
        linked++
    }
}
def missing = excluded.findAll { !new File(base, it).exists() }
if (missing) throw new RuntimeException("excluded.sources names files that do not exist: $missing")
log "sources: $linked files, ${excluded.size()} left out"

def generated = new File(target, 'generated-sources/android')
generated.deleteDir()
def buildConfig = new File(generated, 'com/lanlatix/cwwebsite/BuildConfig.java')
buildConfig.parentFile.mkdirs()
buildConfig.text = """package com.lanlatix.cwwebsite;

/** Written by build/android.groovy from the pom, as Gradle writes it. */
public final class BuildConfig {
    public static final String VERSION_NAME = "${project.version}";
}
"""
project.addCompileSourceRoot(generated.path)

// ---- 3. Resources --------------------------------------------------------------------------------------
def aapt2 = '/usr/bin/aapt2'
def frameworkRes = '/usr/share/android-framework-res/framework-res.apk'
def resDir = new File(target, 'res')
resDir.mkdirs()

// R.java's entries: type -> name -> id (a field name maps back to its resource name; styles use dots)
def rJava = new File(base, 'src/main/java/com/lanlatix/cwwebsite/R.java')
def rIds = [:]
def type = null
rJava.eachLine { line ->
    def t = line =~ /public static final class (\w+)/
    if (t) { type = t[0][1]; return }
    def f = line =~ /public static int (\S+) = (-?\d+);/
    if (f && type != 'styleable') rIds.computeIfAbsent(type) { [:] }[f[0][1]] = f[0][2] as long
}
def appRes = new File(base, 'src/main/res')
def styleNames = [:]
appRes.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    if (f.name.endsWith('.xml') && f.parentFile.name.startsWith('values')) {
        (f.getText('UTF-8') =~ /<style\s+name="([^"]+)"/).each { styleNames[it[1].replace('.', '_')] = it[1] }
    }
}
def stableIds = new File(target, 'stable-ids.txt')
stableIds.withWriter('UTF-8') { w ->
    rIds.each { t, names ->
        names.each { n, id ->
            def name = t == 'style' ? (styleNames[n] ?: n.replace('_', '.')) : n
            w.println "com.lanlatix.cwwebsite:$t/$name = 0x${Long.toHexString(id)}"
        }
    }
}

// Resource names that the API-29 framework-res lacks and the libraries use, at their real framework ids.
def androidStub = new File(resDir, 'android-stub.apk')
if (!androidStub.exists()) {
    def androidAll = project.artifacts.find { it.artifactId == 'android-all' }.file
    def loader = new URLClassLoader([androidAll.toURI().toURL()] as URL[], (ClassLoader) null)
    def colors = loader.loadClass('android.R$color')
    def names = [] as SortedSet
    libraries.each { dir ->
        if (new File(dir, 'res').exists()) new File(dir, 'res').eachFileRecurse(groovy.io.FileType.FILES) { f ->
            if (f.name.endsWith('.xml')) (f.getText('UTF-8') =~ /@android:color\/(system_\w+)/).each { names << it[1] }
        }
    }
    def stubRes = new File(resDir, 'android-stub/values')
    stubRes.mkdirs()
    new File(stubRes, 'public.xml').withWriter('UTF-8') { w ->
        w.println '<resources>'
        w.println '  <attr name="lStar" format="float"/>'
        w.println '  <public type="attr" name="lStar" id="0x01010647"/>'
        names.each { n ->
            w.println "  <color name=\"$n\">#ff000000</color>"
            w.println "  <public type=\"color\" name=\"$n\" id=\"0x${Integer.toHexString(colors.getField(n).getInt(null))}\"/>"
        }
        w.println '</resources>'
    }
    def stubManifest = new File(resDir, 'android-stub/AndroidManifest.xml')
    stubManifest.text = '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>'
    run([aapt2, 'compile', '--dir', stubRes.parent, '-o', "$resDir/android-stub.zip"])
    run([aapt2, 'link', '-x', '--manifest', stubManifest.path, '-o', androidStub.path, "$resDir/android-stub.zip"])
}

// Each library's res, compiled once; material's <macro>s are expanded first (this aapt2 predates them).
def packages = [] as LinkedHashSet
def overlays = []
libraries.each { dir ->
    def manifest = new File(dir, 'AndroidManifest.xml')
    def pkg = (manifest.getText('UTF-8') =~ /package="([^"]+)"/)[0][1]
    packages << pkg
    def res = new File(dir, 'res')
    if (!res.exists() || !res.list()) return
    def zip = new File(resDir, "${dir.name}.zip")
    if (!zip.exists()) {
        def macros = [:]
        res.eachFileRecurse(groovy.io.FileType.FILES) { f ->
            if (f.name.endsWith('.xml')) (f.getText('UTF-8') =~ /<macro name="([^"]+)">([^<]*)<\/macro>/).each { macros[it[1]] = it[2] }
        }
        if (macros) {
            def copy = new File(resDir, "${dir.name}-res")
            copy.deleteDir()
            res.eachFileRecurse(groovy.io.FileType.FILES) { f ->
                def out = new File(copy, res.toPath().relativize(f.toPath()).toString())
                out.parentFile.mkdirs()
                if (!f.name.endsWith('.xml')) { out.bytes = f.bytes; return }
                def text = f.getText('UTF-8').replaceAll(/\s*<macro name="[^"]+">[^<]*<\/macro>/, '')
                while (text.contains('@macro/')) text = text.replaceAll(/@macro\/([\w.]+)/) { all, n -> macros[n] }
                out.setText(text, 'UTF-8')
            }
            res = copy
        }
        run([aapt2, 'compile', '--dir', res.path, '-o', zip.path])
    }
    overlays << zip.path
}
def appZip = new File(resDir, 'app.zip')
appZip.delete()
if (appRes.exists()) {
    run([aapt2, 'compile', '--dir', appRes.path, '-o', appZip.path])
    overlays << appZip.path
}

// The merged manifest that is linked into the apk and that Robolectric reads: the app's, with the libraries' components, meta-data and permissions
// added as Gradle's manifest merger adds them (a component named twice gets the children of both).
def ANDROID = 'http://schemas.android.com/apk/res/android'
def TOOLS = 'http://schemas.android.com/tools'
def dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance()
dbf.namespaceAware = true
def parse = { File f -> dbf.newDocumentBuilder().parse(f) }
def elements = { node -> (0..<node.childNodes.length).collect { node.childNodes.item(it) }.findAll { it.nodeType == org.w3c.dom.Node.ELEMENT_NODE } }
def merged = parse(new File(base, 'src/main/AndroidManifest.xml'))
def appNode = merged.getElementsByTagName('application').item(0)
def keyOf = { el, String pkg ->
    def name = el.getAttributeNS(ANDROID, 'name')
    "${el.tagName}:${name.startsWith('.') ? pkg + name : name}".toString()
}
def present = [:]
elements(appNode).each { present[keyOf(it, 'com.lanlatix.cwwebsite')] = it }
def permissions = elements(merged.documentElement).findAll { it.tagName == 'uses-permission' }.collect { it.getAttributeNS(ANDROID, 'name') } as Set
libraries.each { dir ->
    def lib = parse(new File(dir, 'AndroidManifest.xml'))
    def pkg = lib.documentElement.getAttribute('package')
    elements(lib.documentElement).findAll { it.tagName == 'uses-permission' }.each { p ->
        if (permissions.add(p.getAttributeNS(ANDROID, 'name'))) merged.documentElement.insertBefore(merged.importNode(p, true), appNode)
    }
    def libApp = lib.getElementsByTagName('application').item(0)
    if (libApp == null) return
    elements(libApp).each { el ->
        if (el.getAttributeNS(TOOLS, 'node') == 'remove') return
        def name = el.getAttributeNS(ANDROID, 'name')
        if (name.startsWith('.')) el.setAttributeNS(ANDROID, 'android:name', pkg + name)
        def key = keyOf(el, pkg)
        def own = present[key]
        if (own == null) {
            present[key] = appNode.appendChild(merged.importNode(el, true))
        } else {
            def have = elements(own).collect { keyOf(it, pkg) } as Set
            elements(el).each { child -> if (!(keyOf(child, pkg) in have)) own.appendChild(merged.importNode(child, true)) }
        }
    }
}
def mergedManifest = new File(target, 'AndroidManifest.xml')
def xml = new StringWriter()
javax.xml.transform.TransformerFactory.newInstance().newTransformer().transform(
        new javax.xml.transform.dom.DOMSource(merged), new javax.xml.transform.stream.StreamResult(xml))
mergedManifest.setText(xml.toString().replace('${applicationId}', 'com.lanlatix.cwwebsite'), 'UTF-8')

def rOut = new File(target, 'generated-sources/r')
rOut.deleteDir()
rOut.mkdirs()
def apk = new File(target, 'resources.apk')
def emitted = new File(target, 'emitted-ids.txt')
def cmd = [aapt2, 'link', '-o', apk.path, '--manifest', mergedManifest.path,
           '-I', frameworkRes, '-I', androidStub.path, '--auto-add-overlay', '--no-version-vectors', '--warn-manifest-validation',
           '--stable-ids', stableIds.path, '--emit-ids', emitted.path, '--non-final-ids',
           '--java', rOut.path, '--extra-packages', (packages - 'com.lanlatix.cwwebsite').join(':')]
overlays.each { cmd += ['-R', it] }
def assets = new File(base, 'src/main/assets')
if (assets.exists()) cmd += ['-A', assets.path]
run(cmd)
new File(rOut, 'com/lanlatix/cwwebsite/R.java').delete()   // the committed R.java is the app's R
project.addCompileSourceRoot(rOut.path)

// Every resource the app defines must sit at R.java's id.
def wrong = []
emitted.eachLine('UTF-8') { line ->
    def m = line =~ /^com\.lanlatix\.cwwebsite:(\w+)\/(\S+) = 0x([0-9a-f]+)$/
    if (!m) return
    def (t, n, id) = [m[0][1], m[0][2].replace('.', '_'), Long.parseLong(m[0][3], 16)]
    def want = rIds[t]?.get(n)
    if (want != null && want != id) wrong << "$t/$n: linked 0x${Long.toHexString(id)}, R.java 0x${Long.toHexString(want)}"
}
if (wrong) throw new RuntimeException("resource ids differ from R.java:\n" + wrong.join('\n'))
log "resources: ${overlays.size()} packages linked into ${apk.name}, ids as in R.java"

def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = """android_merged_manifest=$mergedManifest
android_resource_apk=$apk
android_merged_assets=${assets}
android_custom_package=com.lanlatix.cwwebsite
"""
