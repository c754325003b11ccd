package org.evmevan.util.format;

/**
 * marqueur d'interface pour les interfaces disposant d'une mthode de formattage
 */
public interface Format {

}
