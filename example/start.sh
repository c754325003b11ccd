#!/usr/bin/env bash
# Starts Eclipse 3.3 (Equinox) with the TOMCAT plug-in installed, on the workspace folder given as
# argument. Needs a display (DISPLAY; e.g. Xvfb) and the layout that `mvn verify` or
# `mvn package -DskipTests` leaves in TOMCAT/target/eclipse.
set -eu
top=$(cd "$(dirname "$0")/.." && pwd)
eclipse=$top/TOMCAT/target/eclipse
workspace=${1:?usage: example/start.sh WORKSPACE}
# A configuration area of this run's own, holding the config.ini that the build wrote.
configuration=$(mktemp -d)
trap 'rm -rf "$configuration"' EXIT
cp "$eclipse/configuration/config.ini" "$configuration/"
export PATH=$top/stubs:$PATH
# EclipseStarter leaves the framework running after the application unless osgi.noShutdown is false.
java -Dosgi.noShutdown=false -cp "$eclipse/plugins/org.eclipse.osgi.jar" org.eclipse.core.runtime.adaptor.EclipseStarter \
  -configuration "$configuration" -data "$workspace" -consoleLog
