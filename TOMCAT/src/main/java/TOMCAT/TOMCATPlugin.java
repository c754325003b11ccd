/*
 * Holds the plug-in's shared instance and reads its settings from the preference store: the JDK
 * id, the JDK argument lines and the port. It also keeps a working Tomcat copy. controlTomcat
 * copies the bundled "tomcat" folder into the plug-in's state location once, and getTomcatDir and
 * getTomcatIPath return that location. The constructor sets the static plugin field, which every
 * preference getter and getDefault read, so the instance must be built before any of them is
 * called. Text lookups use an optional resource bundle and fall back to the key itself.
 */
package TOMCAT;

import java.io.File;
import java.util.ArrayList;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.evmevan.eclipse.swt.evmevanSWTRessources;
import org.evmevan.eclipse.util.Files;
import org.evmevan.eclipse.util.OutWriter;

public class TOMCATPlugin extends AbstractUIPlugin implements
		evmevanSWTRessources {

	// The plug-in ID
	public static final String PLUGIN_ID = "TOMCAT";

	// Le nature.
	public static final String NATURE_ID = PLUGIN_ID + ".tomcatnature";

	/**
	 * Shared output sink; controlTomcat and getTomcatDir write progress lines to it.
	 */
	public static OutWriter out = new OutWriter();

	// The shared instance.
	private static TOMCATPlugin plugin;

	// Resource bundle.
	private ResourceBundle resourceBundle;

	/**
	 * Constructor
	 */
	public TOMCATPlugin(IPluginDescriptor descriptor) {
		super(descriptor);
		// Publishes the instance first, because getDefault and the preference getters depend on
		// this static field.
		plugin = this;
		try {
			resourceBundle = ResourceBundle
					.getBundle("TOMCAT.TOMCATPluginResources");
		} catch (MissingResourceException x) {
			// A missing bundle leaves the field null, and getResourceBundle then returns null.
			resourceBundle = null;
		}
	}

	public String getTomcatJDK() {
		IPreferenceStore pref = plugin.getPreferenceStore();
		String result = pref.getString("JDK");

		// An empty string, which the store returns for an unset key, means no JDK was chosen, so
		// the workspace default VM's id is used instead.
		if (!"".equals(result))
			return result;
		else {
			return JavaRuntime.getDefaultVMInstall().getId();
		}
	}

	public String[] getAppliArgs() {
		IPreferenceStore pref = plugin.getPreferenceStore();
		String result = pref.getString("JDK_ARGUMENTS");

		// Splitting on "\r?\n" accepts both line-end styles and keeps blank lines as empty
		// entries: "a\n\nb" gives three elements, and an unset preference gives an empty array.
		if (result != null && result.length() > 0)
			return result.split("\r?\n");
		else
			return new String[0];
	}

	/**
	 * Retourne le chemin du dossier tomcat qui se trouve dans les settings
	 * 
	 * @return chemin du dossier tomcat
	 */
	public IPath getTomcatIPath() {
		return new Path(getTomcatDir());
	}

	/**
	 * Returns the raw preference text; ShowBrowserAction puts it unchanged into the URL it opens.
	 */
	public String getPort() {
		IPreferenceStore pref = plugin.getPreferenceStore();
		String result = pref.getString("TOMCAT_PORT");
		return result;
	}

	public String[] getArgs() {
		IPreferenceStore pref = plugin.getPreferenceStore();
		String result = pref.getString("JDK_ARGUMENTS");

		ArrayList listeArgs = new ArrayList();

		// Both "\r" and "\n" separate arguments; StringTokenizer drops empty lines.
		StringTokenizer tokenizer = new StringTokenizer(result, "\r\n");
		while (tokenizer.hasMoreTokens()) {
			listeArgs.add(tokenizer.nextToken());
		}

		return (String[]) listeArgs.toArray(new String[0]);
	}

	public String[] getIncludeFileTypes() {
		return new String[] { ".jsp", ".htm", ".html", ".js", ".css", ".gif",
				".jpg", ".jpeg", ".png", ".pdf" };
	}

	/**
	 * Returns the shared instance.
	 */
	public static TOMCATPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the workspace instance.
	 */
	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	/**
	 * Returns the string from the plugin's resource bundle, or 'key' if not
	 * found.
	 */
	public static String getResourceString(String key) {
		ResourceBundle bundle = TOMCATPlugin.getDefault().getResourceBundle();
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * Returns the plugin's resource bundle,
	 */
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	/**
	 * Cache for getTomcatDir; stays null until its first call.
	 */
	private String currentWorkingPath = null;

	public void controlTomcat() {
		String path = null;

		try {
			// Resolves the "tomcat" folder shipped inside the plug-in to a local path; any
			// exception is swallowed, path stays null, and nothing is copied.
			path = Platform.asLocalURL(
					TOMCATPlugin.getDefault().getDescriptor().find(
							new Path("tomcat")))
					.getPath();
		} catch (Exception exception) {
		}
		if (path != null) {
			File workingFile = new File(new File(TOMCATPlugin.getDefault()
					.getStateLocation().toOSString()),
					"tomcat");
			File pluginFile = new File(path);
			// Copies only when the working folder is absent, so changes made in the state-location
			// copy survive later calls; an existing folder is only logged.
			if (!workingFile.exists()) {
				workingFile.mkdirs();
				Files.copyDir(pluginFile, workingFile);

			} else {
				out.writeln("tomcat is allReadyExist");
			}
		}
	}

	public String getTomcatDir() {
		// Computed once from the state location and reused afterwards, while every call still
		// writes the path to out.
		if (this.currentWorkingPath == null) {
			this.currentWorkingPath = new File(new File(TOMCATPlugin
					.getDefault().getStateLocation().toOSString()),
					"tomcat").getAbsolutePath();
		}
		out.writeln(this.currentWorkingPath);
		return this.currentWorkingPath;

	}
}
