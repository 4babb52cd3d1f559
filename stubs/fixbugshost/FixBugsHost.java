/*
 * Stand-in for the Eclipse workbench that hosts the 002_edu quick-fix plug-in: a bare headless
 * Equinox started from the Maven jars, with a host bundle that holds the built classes and runs
 * FixBugsJobs, which plays the FindBugs plug-in and the Quick Fix dialog on sample sources.
 *
 *   xvfb-run -a java -cp "target/classes:$(cat target/eclipse.classpath)" fixbugshost.FixBugsHost [job ...]
 */
package fixbugshost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * Starts the OSGi host once; fix(job) then runs one quick fix and returns the fixed source.
 */
public final class FixBugsHost {

    /** Eclipse bundles that do not resolve without a workbench; the host bundle holds them on its
     * class path, like the libraries. */
    private static final String[] EMBEDDED = { "org.eclipse.jdt.core.manipulation-", "org.eclipse.jdt.ui-",
            "org.eclipse.ui.ide-" };

    private final File workDir;
    private final Method fix;

    /**
     * @param jars    the jars of the Eclipse set, SpotBugs and Declarative Services
     * @param classes the built classes of the plug-in and the stand-ins
     * @param samples the folder of the sample sources
     */
    public FixBugsHost(List<File> jars, File classes, File samples) throws Exception {
        workDir = Files.createTempDirectory("fixbugshost").toFile();
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("osgi.configuration.area", new File(workDir, "configuration").toURI().toString());
        properties.put("osgi.instance.area", new File(workDir, "workspace").toURI().toString());
        properties.put("osgi.user.area", new File(workDir, "user").toURI().toString());
        properties.put("osgi.ws", "gtk");
        properties.put("osgi.os", "linux");
        properties.put("osgi.arch", "amd64".equals(System.getProperty("os.arch")) ? "x86_64"
                : System.getProperty("os.arch"));
        properties.put("eclipse.ignoreApp", "true");
        properties.put("osgi.noShutdown", "true");
        EclipseStarter.setInitialProperties(properties);
        BundleContext context = EclipseStarter.startup(new String[0], null);

        List<String> classPath = new ArrayList<String>();
        classPath.add("external:" + classes.getAbsolutePath());
        List<Bundle> bundles = new ArrayList<Bundle>();
        for (File jar : jars) {
            String name = symbolicName(jar);
            // SpotBugs and the other libraries go on the class path too: as bundles some of them
            // miss optional imports or services of a full Eclipse
            if (name == null || isEmbedded(jar) || !name.matches("(org\\.(eclipse|osgi|apache\\.felix)|com\\.sun\\.jna)(\\..*)?")) {
                classPath.add("external:" + jar.getAbsolutePath());
            } else if (!name.equals("org.eclipse.osgi")) {
                bundles.add(context.installBundle("reference:" + jar.toURI()));
            }
        }
        // one at a time: a batch fails as a whole on the bundles that need a workbench
        FrameworkWiring wiring = context.getBundle(0).adapt(FrameworkWiring.class);
        List<String> required = new ArrayList<String>();
        for (Bundle bundle : bundles) {
            if (wiring.resolveBundles(Arrays.asList(bundle))
                    && bundle.getHeaders().get(Constants.FRAGMENT_HOST) == null) {
                required.add(bundle.getSymbolicName());
            }
        }
        // Declarative Services first (core.resources needs its components), the rest on first use
        for (Bundle bundle : bundles) {
            if (bundle.getSymbolicName().equals("org.apache.felix.scr")) {
                bundle.start();
            }
        }
        for (Bundle bundle : bundles) {
            if (required.contains(bundle.getSymbolicName())
                    && bundle.getHeaders().get(Constants.BUNDLE_ACTIVATIONPOLICY) != null) {
                bundle.start(Bundle.START_ACTIVATION_POLICY);
            }
        }
        Bundle host = context.installBundle("reference:" + writeHostBundle(classPath, required).toURI());
        Class<?> jobs = host.loadClass("fixbugshost.FixBugsJobs");
        jobs.getMethod("setUp", File.class).invoke(null, samples.getAbsoluteFile());
        fix = jobs.getMethod("fix", String.class);
    }

    private static String symbolicName(File jar) throws IOException {
        try (JarFile file = new JarFile(jar)) {
            Manifest manifest = file.getManifest();
            String name = manifest == null ? null
                    : manifest.getMainAttributes().getValue(Constants.BUNDLE_SYMBOLICNAME);
            return name == null ? null : name.split(";")[0].trim();
        }
    }

    private static boolean isEmbedded(File jar) {
        for (String prefix : EMBEDDED) {
            if (jar.getName().startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A folder bundle that requires every resolved bundle and holds the rest on its class path.
     */
    private File writeHostBundle(List<String> classPath, List<String> required) throws IOException {
        File dir = new File(workDir, "host");
        new File(dir, "META-INF").mkdirs();
        Manifest manifest = new Manifest();
        Attributes attributes = manifest.getMainAttributes();
        attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        attributes.putValue(Constants.BUNDLE_MANIFESTVERSION, "2");
        attributes.putValue(Constants.BUNDLE_SYMBOLICNAME, "fixbugshost");
        attributes.putValue(Constants.BUNDLE_VERSION, "1.0.0");
        attributes.putValue(Constants.BUNDLE_CLASSPATH, String.join(",", classPath));
        attributes.putValue(Constants.REQUIRE_BUNDLE, String.join(",", required));
        try (OutputStream out = new FileOutputStream(new File(dir, "META-INF/MANIFEST.MF"))) {
            manifest.write(out);
        }
        return dir;
    }

    /**
     * Runs the job (see FixBugsJobs) on a fresh copy of its sample and returns the fixed source.
     */
    public String fix(String job) throws Exception {
        return (String) fix.invoke(null, job);
    }

    public void stop() throws Exception {
        EclipseStarter.shutdown();
        delete(workDir);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * The jars listed in target/eclipse.classpath, which the build writes.
     */
    public static List<File> eclipseJars(File classpathFile) throws IOException {
        List<File> jars = new ArrayList<File>();
        for (String path : new String(Files.readAllBytes(classpathFile.toPath())).trim().split(File.pathSeparator)) {
            jars.add(new File(path));
        }
        return jars;
    }

    /**
     * Runs the given jobs, or all, from the repository root, and prints each fixed source.
     */
    public static void main(String[] args) {
        int status = 0;
        try {
            FixBugsHost host = new FixBugsHost(eclipseJars(new File("target/eclipse.classpath")),
                    new File("target/classes"), new File("002_edu/samples"));
            try {
                for (String job : args.length > 0 ? Arrays.asList(args) : FixBugsJobs.JOBS) {
                    System.out.println("==== " + job);
                    System.out.println(host.fix(job));
                }
            } finally {
                host.stop();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            status = 1;
        }
        // the framework's threads would keep the program alive after a failure
        System.exit(status);
    }
}
