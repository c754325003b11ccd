/*
 * Checks the plug-in's preference-backed getters, its resource lookup and the Context line a
 * TOMCATProject builds, each run inside the Eclipse host through InEclipse. Every test reaches the
 * plug-in through TOMCATPlugin.getDefault(), so they share one preference store. The arguments
 * test restores the JDK_ARGUMENTS default in a finally block, which keeps later tests from seeing
 * its value. The log test deletes the log first, so the read proves that getTomcatDir wrote it
 * anew.
 */
package TOMCAT;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.Test;
import org.junit.runner.RunWith;

import TOMCAT.properties.TomcatPropertyPage;

@RunWith(InEclipse.class)
public class TOMCATPluginTest {

	@Test
	public void portComesFromPreferencesIni() {
		assertEquals("8080", TOMCATPlugin.getDefault().getPort());
	}

	@Test
	public void unknownResourceKeysComeBackAsTheKey() {
		assertEquals("no.such.key", TOMCATPlugin.getResourceString("no.such.key"));
	}

	@Test
	public void jdkArgumentsSplitOnWindowsLineEnds() {
		IPreferenceStore store = TOMCATPlugin.getDefault().getPreferenceStore();
		// Both \r\n pairs must be consumed, the trailing one included: the expected array has two
		// elements, so no empty third argument may appear.
		store.setValue("JDK_ARGUMENTS", "-Xmx256m\r\n-Dport=8080\r\n");
		try {
			String[] expected = { "-Xmx256m", "-Dport=8080" };
			assertArrayEquals(expected, TOMCATPlugin.getDefault().getArgs());
			assertArrayEquals(expected, TOMCATPlugin.getDefault().getAppliArgs());
		} finally {
			store.setToDefault("JDK_ARGUMENTS");
		}
	}

	@Test
	public void tomcatDirIsLoggedInTheTemporaryFolder() throws Exception {
		File log = new File(System.getProperty("java.io.tmpdir"), "tomcatforeclipseplugin.txt");
		log.delete();
		String tomcatDir = TOMCATPlugin.getDefault().getTomcatDir();
		// Only the first line of the log is compared with the returned directory.
		assertEquals(tomcatDir, java.nio.file.Files.readAllLines(log.toPath()).get(0));
	}

	@Test
	public void linkValueIsTheContextOfTheWebapp() throws Exception {
		IJavaProject javaProject = Host.javaProject("linked", new IClasspathEntry[0]);
		javaProject.getProject().setPersistentProperty(TomcatPropertyPage.webAppNameQName, "shop");
		javaProject.getProject().setPersistentProperty(TomcatPropertyPage.directoryAppNameQName, "webapp");
		TOMCATProject project = new TOMCATProject();
		project.setJavaProject(javaProject);
		File docBase = new File(javaProject.getProject().getLocation().toFile(), "webapp");
		// With name shop and directory webapp, docBase is the project location plus webapp, and
		// workDir is that docBase plus work/org/apache/jsp.
		assertEquals("<Context path=\"/shop\" docBase=\"" + docBase + "\" workDir=\""
				+ new File(docBase, "work/org/apache/jsp") + "\" />", project.getLinkValue());
	}
}
