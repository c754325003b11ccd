package TOMCAT;

import TOMCAT.properties.TomcatPropertyPage;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jdt.core.IJavaProject;

/**
 * Class permettant de stocker les information du projet Tomcat
 */
public class TOMCATProject extends PlatformObject implements IProjectNature {
	protected IProject project;

	protected IJavaProject javaProject;

	private File projectDirectory;

	/**
	 * Constructor.
	 */
	public TOMCATProject() {
		super();
	}

	// related to IProjectNature
	public void configure() throws CoreException {
	}

	// related to IProjectNature
	public void deconfigure() throws CoreException {
	}

	/**
	 * Returns the project.
	 */
	public IProject getProject() {
		return project;
	}

	/**
	 * Sets the project.
	 */
	public void setProject(IProject project) {
		this.project = project;
	}

	/**
	 * Returns the Java project.
	 */
	public IJavaProject getJavaProject() {
		return javaProject;
	}

	/**
	 * Sets the Java project.
	 */
	public void setJavaProject(IJavaProject javaProject) {
		this.javaProject = javaProject;
		this.project = javaProject.getProject();
		// Also sets project and projectDirectory, so this must be called before getLinkValue,
		// which resolves docBase against projectDirectory.
		projectDirectory = new File(this.project.getLocation().toOSString());
	}

	public String getWebAppName() {
		try {
			// Returns null when no Java project is set, when the property is unset, or when
			// reading it fails.
			return javaProject == null ? null : javaProject
					.getResource().getPersistentProperty(
							TomcatPropertyPage.webAppNameQName);
		} catch (Exception ex) {
		}
		return null;
	}

	public String getDirectoryName() {
		try {
			return javaProject == null ? null : javaProject
					.getResource().getPersistentProperty(
							TomcatPropertyPage.directoryAppNameQName);
		} catch (Exception ex) {
		}
		return null;
	}

	public String getLinkValue() {
		StringBuffer buffer = new StringBuffer();
		try {
			String webAppName = javaProject.getResource()
					.getPersistentProperty(TomcatPropertyPage.webAppNameQName);
			String directoryName = getDirectoryName();

			// With no directory name, the project root itself becomes docBase.
			File file = directoryName != null ? new File(projectDirectory,
					directoryName) : projectDirectory;
			// The work directory sits under docBase.
			File workFile = new File(file, "work/org/apache/jsp");

			buffer.append("<Context path=\"");
			// A null or empty name gives path="" (the root context). "shop" gives <Context
			// path="/shop" docBase="..." workDir=".../work/org/apache/jsp" />.
			buffer.append(webAppName != null && webAppName.length() > 0 ? "/"
					: "");
			if (webAppName != null && webAppName.length() > 0) {
				buffer.append(webAppName);
			}
			buffer.append("\" docBase=\"").append(file.getAbsolutePath())
					.append("\" workDir=\"").append(workFile.getAbsolutePath())
					.append("\" />");
		} catch (Exception ex) {
		}
		// On any failure this returns whatever was appended so far, possibly an empty string.
		return buffer.toString();
	}
}
