/*
 * Implements an Eclipse property page where a project is marked as a Tomcat webapp, as a project
 * whose source directories may hold web files, or as neither. The two choices are stored as
 * persistent properties on the selected resource, together with a webapp name and a webapp files
 * directory. createContents restores the saved choices, and the two checkbox listeners keep the
 * widgets' visibility consistent, so only one of the two choices is shown once it is checked. On
 * OK, performOk saves the properties, then either removes the Tomcat nature or calls buildFiles.
 * buildFiles sets up the folders, the web.xml file, the nature and the Java classpath, and adds
 * the jar and zip files from Tomcat's includes directory to the classpath.
 */
package TOMCAT.properties;

import TOMCAT.TOMCATPlugin;

import java.io.File;
import java.io.StringBufferInputStream;
import java.util.ArrayList;
import java.util.HashSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PropertyPage;

/*
 * This page allows you to mark a project as a Tomcat webapp or JSP container
 */

public class TomcatPropertyPage extends PropertyPage {

	// Constants
	private static final int TEXT_FIELD_WIDTH = 50;
	
	// UI fields
	private Text ownerText;
	/**
	 * These labels and controls are shown and hidden as a group by createContents and by both
	 * listeners; the text fields are cleared whenever they are hidden, so performOk never saves
	 * stale text for a project that is not a webapp.
	 */
	private Button isAWebAppButton;
	private Button isAJSPContainerButton;
	private Text webAppNameField;
	private Text directoryAppNameField;
	private Label isAWebAppLabel;
	private Label isAJSPContainerLabel;
	private Label webAppNameLabel;
	private Label directoryAppNameLabel;

	/**
	 * Adds a horizontal separator line that stretches to fill the width of the parent's grid
	 * column.
	 */
	private void addSeparator(Composite parent) {
		Label separator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		separator.setLayoutData(gridData);
	}
	
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		composite.setLayout(layout);
		GridData data = new GridData(GridData.FILL);
		data.widthHint = 2;
		data.grabExcessHorizontalSpace = true;
		composite.setLayoutData(data);
		
		isAJSPContainerLabel = new Label(parent, SWT.NULL);
		isAJSPContainerLabel.setText("SRC Directories Can Contain Web Files");

		isAJSPContainerButton = new Button(parent, SWT.CHECK);
		try {
			// If the property cannot be read or is not exactly "true", the checkbox stays
			// unchecked; the same applies to the webapp flag below.
			String isAJSPContainerProperty = ((IResource)this.getElement()).getPersistentProperty(isAJSPContainerQName);
			if ("true".equals(isAJSPContainerProperty)) {
				isAJSPContainerButton.setSelection(true);
			}
		} catch (Exception e) { }
		
		isAJSPContainerButton.addListener(SWT.Selection, new Listener() {
			 
			public void handleEvent(Event e) {
				onIsAJSPContainerButtonChange();
			}
		}
		);
		
		
		isAWebAppLabel = new Label(parent, SWT.NULL);
		isAWebAppLabel.setText("Is A Tomcat Webapp");

		isAWebAppButton = new Button(parent, SWT.CHECK);
		try {
			String isAWebAppProperty = ((IResource)this.getElement()).getPersistentProperty(isAWebAppQName);
			if ("true".equals(isAWebAppProperty)) {
				isAWebAppButton.setSelection(true);
			}
		} catch (Exception e) { }
		
		isAWebAppButton.addListener(SWT.Selection, new Listener() {
			 
			public void handleEvent(Event e) {
				onIsAWebAppButtonChange();
			}
		}
		);
		
		
		webAppNameLabel = new Label(parent, SWT.NULL);
		webAppNameLabel.setText("Webapp Name");

		webAppNameField = new Text(parent, SWT.SINGLE | SWT.BORDER);
		
		directoryAppNameLabel = new Label(parent, SWT.NULL);
		directoryAppNameLabel.setText("Webapp Files Directory");

		directoryAppNameField = new Text(parent, SWT.SINGLE | SWT.BORDER);


		// Sets the first visibility pass from the container flag: when it is checked, the webapp
		// checkbox is hidden, so a project cannot show both choices at once.
		if (isAJSPContainerButton.getSelection()) {
			isAJSPContainerLabel.setVisible(true);
			isAJSPContainerButton.setVisible(true);
			isAWebAppLabel.setVisible(false);
			isAWebAppButton.setVisible(false);
			webAppNameField.setVisible(false);
			webAppNameLabel.setVisible(false);
			directoryAppNameLabel.setVisible(false);
			directoryAppNameField.setVisible(false);
			webAppNameField.setText("");
			directoryAppNameField.setText("");
		}
		else {
			isAJSPContainerLabel.setVisible(true);
			isAJSPContainerButton.setVisible(true);
			isAWebAppLabel.setVisible(true);
			isAWebAppButton.setVisible(true);
			webAppNameField.setVisible(false);
			webAppNameLabel.setVisible(false);
			directoryAppNameLabel.setVisible(false);
			directoryAppNameField.setVisible(false);
			webAppNameField.setText("");
			directoryAppNameField.setText("");
		}

		// This second pass overrides the first for the container controls. A saved webapp restores
		// its name and directory and hides the container checkbox; otherwise the container
		// checkbox is shown, and the webapp checkbox keeps the visibility set above.
		if (isAWebAppButton.getSelection()) {
			try {
				String webAppNameProperty = ((IResource)this.getElement()).getPersistentProperty(webAppNameQName);
				webAppNameField.setText(webAppNameProperty);
			} catch (Exception e) { }
			
			try {
				String directoryAppNameProperty = ((IResource)this.getElement()).getPersistentProperty(directoryAppNameQName);
				directoryAppNameField.setText(directoryAppNameProperty);
			} catch (Exception e) { }
			
			isAJSPContainerLabel.setVisible(false);
			isAJSPContainerButton.setVisible(false);
			isAWebAppLabel.setVisible(true);
			isAWebAppButton.setVisible(true);
			webAppNameField.setVisible(true);
			webAppNameLabel.setVisible(true);
			directoryAppNameLabel.setVisible(true);
			directoryAppNameField.setVisible(true);
		}
		else {
			isAJSPContainerLabel.setVisible(true);
			isAJSPContainerButton.setVisible(true);
			webAppNameField.setVisible(false);
			webAppNameLabel.setVisible(false);
			directoryAppNameLabel.setVisible(false);
			directoryAppNameField.setVisible(false);
			webAppNameField.setText("");
			directoryAppNameField.setText("");
		}

		return composite;
	}

	/**
	 * Builds a two-column grid composite that fills its parent. The grab flags are set after
	 * setLayoutData, but they still take effect because the composite holds the same GridData
	 * object.
	 */
	private Composite createDefaultComposite(Composite parent) {
		Composite composite = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		composite.setLayout(layout);
		GridData data = new GridData();
		data.widthHint = 2;
		data.verticalAlignment = GridData.FILL;
		data.horizontalAlignment = GridData.FILL_HORIZONTAL;
		composite.setLayoutData(data);

		data.grabExcessVerticalSpace = true;
		data.grabExcessHorizontalSpace = true;
		return composite;
	}
	
	protected void performDefaults() {
		
	}

	/**
	 * @see IWorkbenchPropertyPage#performOk()
	 */
	public boolean performOk() {
		// The name and directory are stored as empty strings unless the webapp box is checked. Any
		// failure is printed and returns false, which keeps the dialog open.
		try {
			((IResource)this.getElement()).setPersistentProperty(isAJSPContainerQName, (isAJSPContainerButton.getSelection()) ? "true" : "false");
			((IResource)this.getElement()).setPersistentProperty(isAWebAppQName, (isAWebAppButton.getSelection()) ? "true" : "false");
			((IResource)this.getElement()).setPersistentProperty(webAppNameQName, (isAWebAppButton.getSelection()) ? webAppNameField.getText() : "");
			((IResource)this.getElement()).setPersistentProperty(directoryAppNameQName, (isAWebAppButton.getSelection()) ? directoryAppNameField.getText() : "");
			// With neither box checked, only the Tomcat nature is removed and no files or
			// classpath entries are touched.
			if (!isAWebAppButton.getSelection() && !isAJSPContainerButton.getSelection()) {
				setAsNotTomcatProject(((IResource)this.getElement()).getProject());
			}
			else {
				buildFiles();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Works on the Java project behind the selected resource and stops quietly if the resource has
	 * no project or the project has no Java nature. Only a checked webapp box adds the Tomcat
	 * nature; a container-only project has the nature removed but still gets the includes jars.
	 */
	private void buildFiles() throws Exception {
		if (!isAWebAppButton.getSelection() && !isAJSPContainerButton.getSelection()) {
			return;
		}

		TOMCATPlugin.getDefault().controlTomcat();

		try {
			IProject newProject = ((IResource)this.getElement()).getProject();
			if (newProject == null)
				return;
			IJavaProject newJavaProject = (IJavaProject) newProject.getNature(JavaCore.NATURE_ID);
			if (newJavaProject == null)
				return;
			
			if (!isAWebAppButton.getSelection()) {
				setAsNotTomcatProject(newJavaProject.getProject());
			}
			else {
				setAsTomcatProject(newJavaProject.getProject());
			}
			
			newJavaProject.open(null);
			// Ensures that bin, work and WEB-INF exist. For example, a directory of "webapp" gives
			// webapp/work and webapp/WEB-INF/web.xml, while an empty directory puts work and
			// WEB-INF at the project root.
			if (isAWebAppButton.getSelection()) {
				String directory = directoryAppNameField.getText();
				IFolder folder = null;
				IFolder folderWork = null;
				IFolder binFolder = newJavaProject.getProject().getFolder("bin");
				if (!binFolder.exists())
					binFolder.create(true, true, null);

				if (directory != null && directory.length() != 0) {
					folder = newJavaProject.getProject().getFolder(directory);
					if (!folder.exists())
						folder.create(true, true, null);
					folderWork = folder.getFolder("work");
					folder = folder.getFolder("WEB-INF");
				}
				else {
					folderWork = newJavaProject.getProject().getFolder("work");
					folder = newJavaProject.getProject().getFolder("WEB-INF");
				}
				if (!folderWork.exists())
					folderWork.create(true, true, null);
				
				if (folder != null && !folder.exists())
					folder.create(true, true, null);
				
				IFile webXMLFile = folder.getFile("web.xml");
				if (webXMLFile != null && !webXMLFile.exists()) {
					// Writes a minimal web.xml with an empty web-app element, and only when the
					// file does not already exist, so an edited descriptor is never overwritten.
					String fileStr = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?> <!DOCTYPE web-app PUBLIC \"-//Sun Microsystems, Inc.//DTD Web Application 2.2//EN\" \"http://java.sun.com/j2ee/dtds/web-app_2_2.dtd\"> <web-app></web-app>";
					@SuppressWarnings("deprecation")
					StringBufferInputStream input = new StringBufferInputStream(fileStr);
					webXMLFile.create(input, true, null);
				}
			
				// Rebuilds the raw classpath with bin as the output location and the work folder
				// as the first source entry. sourcesListe holds absolute file system locations and
				// is used to skip duplicate source entries.
				IClasspathEntry[] classPaths = newJavaProject.getRawClasspath();							
				ArrayList<IClasspathEntry> entriesListe = new ArrayList<IClasspathEntry>();
				ArrayList<String> sourcesListe = new ArrayList<String>();
				boolean haveSrcDirectories = false;

				// add the work dir
				newJavaProject.setOutputLocation(binFolder.getFullPath(), null);
				sourcesListe.add(folderWork.getLocation().toOSString());
				entriesListe.add(JavaCore.newSourceEntry(folderWork.getFullPath()));
	
				for (int j = 0; j < classPaths.length; j++) {
					int kindEntry = classPaths[j].getEntryKind();
					if (kindEntry == IClasspathEntry.CPE_SOURCE) {
						// Turns each source entry into an absolute location. For example, a
						// workspace at /ws and an entry /p/src give /ws/p/src; an entry for the
						// project root itself, /p, gives /ws/p, which matches the project location
						// and is dropped.
						String path = newJavaProject.getProject().getWorkspace().getRoot().getLocation().toOSString() + classPaths[j].getPath().toOSString();
						if (path != null && path.equals(newJavaProject.getProject().getProjectRelativePath().toOSString())) {
							entriesListe.add(JavaCore.newSourceEntry(classPaths[j].getPath(), new IPath[] {folderWork.getLocation()}));
							sourcesListe.add(path);
						}
						else if (path != null && !path.equals(newJavaProject.getProject().getLocation().toOSString())) {
							if (!sourcesListe.contains(path)) {
								entriesListe.add(classPaths[j]);
								sourcesListe.add(path);
							}
						}
					}
					else {
						// Library, project, variable and container entries are copied over
						// unchanged.
						entriesListe.add(classPaths[j]);
					}
				}
				
				// Creates a src folder and adds it as a source entry unless its location is
				// already on the list, so running this step again does not add a duplicate.
				if (!haveSrcDirectories) {
					// add the src dir
					IFolder newSrcFolder = newJavaProject.getProject().getFolder("src");
					if (!newSrcFolder.exists())
						newSrcFolder.create(true, true, null);
					if (!sourcesListe.contains(newSrcFolder.getLocation().toOSString()))
						entriesListe.add(JavaCore.newSourceEntry(newSrcFolder.getFullPath()));
				}
				
				IClasspathEntry[] entries = entriesListe.toArray(new IClasspathEntry[entriesListe.size()]);
				newJavaProject.setRawClasspath(entries, null);
			}
			// Add all jar and zip files of the Tomcat "includes" directory to the CLASSPATH
			IClasspathEntry[] entries = newJavaProject.getRawClasspath();
			
			// First, list the entries that are already in the CLASSPATH
			HashSet<String> currentEntries = new HashSet<String>();
			// Records the absolute path of every entry now on the classpath, so the filter skips
			// jars that are already listed.
			for (int i = 0 ; i < entries.length ; i++) {
				currentEntries.add(entries[i].getPath().toFile().getAbsolutePath());
			}
			// Do not list the jars that appear in the current entries
			File includes = new File(TOMCATPlugin.getDefault().getTomcatDir(), "includes");
			// listFiles returns null when the includes directory is missing or is not a directory;
			// the size calculation then counts zero jars.
			File[] includesjars = includes.listFiles(new JarAndZipFileFilter(currentEntries)); 
			// The existing entries come first and the new libraries are appended. For example, 5
			// entries and 2 new jars give an array of 7, with the jars at indexes 5 and 6.
			IClasspathEntry[] newEntries = new IClasspathEntry[(entries != null ? entries.length : 0) + (includesjars != null ? includesjars.length : 0)];
			System.arraycopy(entries, 0, newEntries, 0, entries.length);
			for (int i = 0, n = newEntries.length - entries.length ; i < n ; i++) {
				System.out.println("jar:" + includesjars[i].getAbsolutePath() + "\t:" + includesjars[i].toURL());
				newEntries[i + entries.length] = JavaCore.newLibraryEntry(new Path(includesjars[i].getAbsolutePath()), null, null);
			}
			newJavaProject.setRawClasspath(newEntries, null);
			newJavaProject.close();
		} catch (Exception e) {
			// performOk prints it and keeps the page open.
			throw e;
		}
	}
	
	/**
	 * When checked, this shows the name and directory fields and hides the container checkbox. The
	 * fields are filled with the saved values or, if none are saved, with defaults: a project
	 * named "shop" with nothing stored gets "shop" and "webapp".
	 */
	public void onIsAWebAppButtonChange() {
		IAdaptable resource = getElement();
		IProject project = (IProject) resource.getAdapter(IProject.class);

		if (isAWebAppButton.getSelection()) {
			isAJSPContainerLabel.setVisible(false);
			isAJSPContainerButton.setVisible(false);
			isAWebAppLabel.setVisible(true);
			isAWebAppButton.setVisible(true);
			webAppNameField.setVisible(true);
			webAppNameLabel.setVisible(true);
			directoryAppNameLabel.setVisible(true);
			directoryAppNameField.setVisible(true);
			
			String webAppNameProperty = null;
			String directoryAppNameProperty = null;
			try {
				webAppNameProperty = ((IResource)this.getElement()).getPersistentProperty(webAppNameQName);
			} catch (Exception e) { }
			try {
				directoryAppNameProperty = ((IResource)this.getElement()).getPersistentProperty(directoryAppNameQName);
			} catch (Exception e) { }
			// Both conditions must hold: a null value or an empty saved value falls back to the
			// default.
			webAppNameField.setText((webAppNameProperty != null && webAppNameProperty.length() != 0) ? webAppNameProperty : project.getName());
			directoryAppNameField.setText((directoryAppNameProperty != null && directoryAppNameProperty.length() != 0) ? directoryAppNameProperty : "webapp");
		} 
		else {
			isAJSPContainerLabel.setVisible(true);
			isAJSPContainerButton.setVisible(true);
			isAWebAppLabel.setVisible(true);
			isAWebAppButton.setVisible(true);
			webAppNameField.setVisible(false);
			webAppNameLabel.setVisible(false);
			directoryAppNameLabel.setVisible(false);
			directoryAppNameField.setVisible(false);
			webAppNameField.setText("");
			directoryAppNameField.setText("");
		}
	}

	/**
	 * Checking this box hides every webapp control and clears the fields. Unchecking it shows both
	 * checkboxes again, but the name fields stay hidden until the webapp box is checked.
	 */
	public void onIsAJSPContainerButtonChange() {
		if (isAJSPContainerButton.getSelection()) {
			isAJSPContainerLabel.setVisible(true);
			isAJSPContainerButton.setVisible(true);
			isAWebAppLabel.setVisible(false);
			isAWebAppButton.setVisible(false);
			webAppNameField.setVisible(false);
			webAppNameLabel.setVisible(false);
			directoryAppNameLabel.setVisible(false);
			directoryAppNameField.setVisible(false);
			webAppNameField.setText("");
			directoryAppNameField.setText("");
		} 
		else {
			isAJSPContainerLabel.setVisible(true);
			isAJSPContainerButton.setVisible(true);
			isAWebAppLabel.setVisible(true);
			isAWebAppButton.setVisible(true);
			webAppNameField.setVisible(false);
			webAppNameLabel.setVisible(false);
			directoryAppNameLabel.setVisible(false);
			directoryAppNameField.setVisible(false);
			webAppNameField.setText("");
			directoryAppNameField.setText("");
		}
	}
	
	/**
	 * These keys have an empty qualifier and are read back by their exact local names, so changing
	 * a name, including its spelling, would stop earlier saved settings from being found.
	 */
	public static final QualifiedName isAJSPContainerQName = new QualifiedName("", "isAJSPContainnerApp");
	public static final QualifiedName isAWebAppQName = new QualifiedName("", "isAWebApp");
	public static final QualifiedName webAppNameQName = new QualifiedName("", "webAppName");
	public static final QualifiedName directoryAppNameQName = new QualifiedName("", "directoryAppName");
	
	/*
	 * Return an appropriate size for the property page dialog.
	 */
	public Point computeSize() {
		return super.computeSize();
	}

	/**
	 * Sets the specifier project as a Tomcat project.
	 * @param project   the specifier project.
	 */
	private static void setAsTomcatProject(IProject project) throws CoreException {
		// Looks for the Tomcat nature id with a linear scan and appends it only when it is absent.
		// For example, natures [java] become [java, tomcat]; if the id is already present, the
		// description is not written.
		IProject proj = project.getProject();
		IProjectDescription description = proj.getDescription();
		String[] prevNatures = description.getNatureIds();
		int natureIndex = -1;
		for (int i = 0; i < prevNatures.length; i++) {
			if (prevNatures[i].equals(TOMCATPlugin.NATURE_ID)) {
				natureIndex = i;
				i = prevNatures.length; // break
			}
		}
		if (natureIndex == -1) {
			String[] newNatures = new String[prevNatures.length + 1];
			System.arraycopy(prevNatures, 0, newNatures, 0, prevNatures.length);
			newNatures[prevNatures.length] = TOMCATPlugin.NATURE_ID;
			description.setNatureIds(newNatures);
			proj.setDescription(description, null);
		}
	}

	/**
	 * Unsets the specifier project as a Tomcat project.
	 * @param project   the specifier project.
	 */
	private static void setAsNotTomcatProject(IProject project) throws CoreException {
		// Removes the first occurrence of the nature id by copying the items before and after it.
		// For example, [a, tomcat, b] with the id at index 1 copies [a], then copies b to index 1,
		// giving [a, b]. If the id is absent, nothing is written.
		IProject proj = project.getProject();
		IProjectDescription description = proj.getDescription();
		String[] prevNatures = description.getNatureIds();
		int natureIndex = -1;
		for (int i = 0; i < prevNatures.length; i++) {
			if (prevNatures[i].equals(TOMCATPlugin.NATURE_ID)) {
				natureIndex = i;
				i = prevNatures.length; // break
			}
		}
		if (natureIndex != -1) {
			String[] newNatures = new String[prevNatures.length - 1];
			System.arraycopy(prevNatures, 0, newNatures, 0, natureIndex);
			System
					.arraycopy(prevNatures, natureIndex + 1, newNatures, natureIndex, prevNatures.length
							- (natureIndex + 1));
			description.setNatureIds(newNatures);
			proj.setDescription(description, null);
		}
	}
}
