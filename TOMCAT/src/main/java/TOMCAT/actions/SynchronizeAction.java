/*
 * Walks every workspace project and, for each Java project flagged as a web app, calls
 * EclipseJavaProjectUtil.synchronizeRessourceFile, then shows a report in an information dialog.
 * The report lists each project's name on its own line, plus an error line for any project that
 * failed. The dialog uses the shell of the window passed to init, so init must run before run.
 */
package TOMCAT.actions;

import TOMCAT.properties.TomcatPropertyPage;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.evmevan.eclipse.util.EclipseJavaProjectUtil;

/**
 * Synchronise le contenu du dossier de l'application Web Tomcat.
 */
public class SynchronizeAction implements IWorkbenchWindowActionDelegate {
	// La fenetre eclipse courante.
	private IWorkbenchWindow window;

	/**
	 * Constructor
	 */
	public SynchronizeAction() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see IWorkbenchWindowActionDelegate#init(IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see IActionDelegate#run (IAction)
	 */
	public void run(IAction action) {
		// Report text built up across the loop and shown in the dialog at the end.
		String result = "";
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot()
				.getProjects();

		ArrayList liste = new ArrayList();
		for (int i = 0; i < projects.length; i++) {
			try {
				result += projects[i].getName() + "\n";
				try {
                    // getNature returns null when the Java nature is absent and throws for a
                    // closed or missing project; the inner catch then adds an "ERROR" line and the
                    // loop goes on to the next project.
                    IJavaProject iJavaProject = (IJavaProject) projects[i].getNature( JavaCore.NATURE_ID );
                    if( iJavaProject != null ) {
    					// Lecture de la valeur 'isAWebApp'.
    					String isAWebApp = iJavaProject.getResource().getPersistentProperty( TomcatPropertyPage.isAWebAppQName );
    					// Only the exact string "true" counts; an unset property (null) or any
    					// other value skips the project.
    					if( "true".equals( isAWebApp )) {
                            liste.add( iJavaProject );
                            // Each call gets four new empty maps, so nothing is shared between
                            // projects.
                            EclipseJavaProjectUtil.synchronizeRessourceFile( iJavaProject, new HashMap(), new HashMap(), new HashMap(), new HashMap());
    					}
                    }
				} catch( Exception ex ) {
					result += "ERROR" + ex.getMessage() + "\n";
				}
			} catch (Exception ex) {
				result += projects[i].getName() + ":" + ex.getMessage() + "\n";
			}
		}

		MessageDialog.openInformation(window.getShell(),
				"TOMCAT For Eclipse Plug-in", result);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}

	/**
	 * Called when the action is disposed.
	 */
	public void dispose() {
	}
}
