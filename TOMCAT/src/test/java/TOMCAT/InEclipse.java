package TOMCAT;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.runner.Description;
import org.junit.runner.Runner;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Runs a test class inside the Eclipse 3.3 host that example/start.sh starts: the configuration
 * that the build lays out in target/eclipse, the example's workbench application, and a workspace
 * in a temporary folder. The test classes join the plug-in as its fragment TOMCAT.tests, so that
 * they see the plug-in's classes as Eclipse loaded them; JUnit comes from the test's class path.
 */
public class InEclipse extends Runner {

	/** The installed plug-in, once the host runs; one host serves all test classes. */
	private static Bundle plugin;

	private final Runner tests;

	public InEclipse(Class<?> testClass) throws Exception {
		// The test class is loaded again through the plug-in bundle, so the tests run on the
		// fragment's copy and not on the one JUnit loaded.
		tests = new BlockJUnit4ClassRunner(plugin().loadClass(testClass.getName()));
	}

	public Description getDescription() {
		return tests.getDescription();
	}

	public void run(RunNotifier notifier) {
		tests.run(notifier);
	}

	private static synchronized Bundle plugin() throws Exception {
		// The host starts once per JVM; the method is synchronized so concurrent runners share it.
		if (plugin == null) {
			Properties config = new Properties();
			InputStream in = new FileInputStream("target/eclipse/configuration/config.ini");
			try {
				config.load(in);
			} finally {
				in.close();
			}
			// A new temporary folder gives every run an empty configuration area and workspace.
			File temp = java.nio.file.Files.createTempDirectory("tomcat-tests").toFile();
			Map<Object, Object> properties = new HashMap<Object, Object>(config);
			properties.put("osgi.configuration.area", new File(temp, "configuration").toURI().toString());
			properties.put("osgi.instance.area", new File(temp, "workspace").toURI().toString());
			// The compiled test classes are added as a referenced bundle, which becomes the
			// fragment.
			properties.put("osgi.bundles", config.getProperty("osgi.bundles") + ",reference:"
					+ new File("target/test-classes").getAbsoluteFile().toURI());
			properties.put("osgi.parentClassloader", "app");
			// JUnit and Hamcrest are delegated to the application loader so bundles and runner
			// share one copy of their classes.
			properties.put("org.osgi.framework.bootdelegation", "org.junit,org.junit.*,junit.*,org.hamcrest,org.hamcrest.*");
			EclipseStarter.setInitialProperties(properties);
			BundleContext context = EclipseStarter.startup(new String[0], null);
			// EclipseStarter.run blocks while the application runs, so it gets its own thread; as
			// a daemon it does not keep the JVM alive.
			Thread workbench = new Thread("workbench") {
				public void run() {
					try {
						EclipseStarter.run(null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			workbench.setDaemon(true);
			workbench.start();
			// If no bundle is named TOMCAT, plugin stays null and the constructor fails on it.
			for (Bundle bundle : context.getBundles()) {
				if ("TOMCAT".equals(bundle.getSymbolicName())) {
					plugin = bundle;
				}
			}
		}
		return plugin;
	}
}
