package org.evmevan.eclipse.swt;

/**
 * Marks a plug-in as a holder of the SWT resources of its UI. Nothing reads a member of it.
 */
public interface evmevanSWTRessources {

}
