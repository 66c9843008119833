#!/usr/bin/env bash
# Starts the flow designer (this plug-in) in an Eclipse 4.26 IDE workbench made of Debian's bundles,
# on a fresh workspace holding the example project. Run it after the build (`mvn -B install`).
#   002_flow/launch.sh [workspace]      (default: 002_flow/target/workspace, made anew each start)
set -euo pipefail
FLOW=$(cd "$(dirname "$0")" && pwd)
ROOT=$(dirname "$FLOW")
T=$FLOW/target/eclipse
WS=${1:-$FLOW/target/workspace}
P=/usr/lib/eclipse/plugins
J=/usr/share/java

# 1. Debian's packages: the Eclipse 4.26 bundles, GTK, Xvfb and a font for the Chinese labels.
PKGS="libeclipse-ui-ide-application-java libeclipse-ui-navigator-resources-java libeclipse-ui-console-java
 libeclipse-jdt-ui-java libequinox-launcher-java libequinox-event-java libfelix-scr-java libeclipse-emf-ecore-change-java
 libsac-java libbatik-java libcommons-jxpath-java libservlet-api-java libgeronimo-annotation-1.3-spec-java
 libatinject-jsr330-api-java libicu4j-java libjna-java libjna-platform-java libxz-java libgtk-3-0 xvfb
 fonts-wqy-microhei"
MISSING=$(for p in $PKGS; do dpkg -s "$p" >/dev/null 2>&1 || echo "$p"; done)
if [ -n "$MISSING" ]; then
  apt-get update && DEBIAN_FRONTEND=noninteractive apt-get install -y --no-install-recommends $MISSING
fi

# 2. The built plug-in and GEF fragment.
PLUGIN=$(ls "$FLOW"/target/002_flow-*.jar 2>/dev/null | head -1 || true)
FRAGMENT=$(ls "$ROOT"/stubs/gef-compat/target/gef-compat-*.jar 2>/dev/null | head -1 || true)
if [ -z "$PLUGIN" ] || [ -z "$FRAGMENT" ]; then
  echo "Build first: cd $ROOT && mvn -B install" >&2; exit 1
fi
# copies, so that a rebuild doesn't change the jars under the running workbench
mkdir -p "$T/plugins" && cp "$PLUGIN" "$FRAGMENT" "$T/plugins/"
PLUGIN=$T/plugins/$(basename "$PLUGIN") FRAGMENT=$T/plugins/$(basename "$FRAGMENT")

# 3. Jars from Maven Central that Debian doesn't serve as bundles, into target/eclipse/lib.
case $(uname -m) in aarch64|arm64) SWT_ARCH=aarch64 ;; *) SWT_ARCH=x86_64 ;; esac
ARTIFACTS="org.osgi:org.osgi.service.event:1.4.1 org.osgi:org.osgi.service.prefs:1.1.2
 org.osgi:org.osgi.util.promise:1.2.0 org.osgi:org.osgi.util.function:1.2.0
 org.bouncycastle:bcprov-jdk18on:1.72 org.bouncycastle:bcpg-jdk18on:1.72
 org.eclipse.platform:org.eclipse.swt:3.122.0 org.eclipse.platform:org.eclipse.swt.gtk.linux.$SWT_ARCH:3.122.0
 org.eclipse:draw2d:3.2.100-v20070529 org.eclipse:gef:3.2.100-v20070620"
mkdir -p "$T/lib"
LIBS="" OSGI_LIBS=""
for a in $ARTIFACTS; do
  IFS=: read -r g n v <<<"$a"
  [ -f "$T/lib/$n-$v.jar" ] || mvn -B -q dependency:copy -Dartifact="$a" -DoutputDirectory="$T/lib" >"$T/mvn.log" 2>&1 || { cat "$T/mvn.log"; exit 1; }
  LIBS="$LIBS $T/lib/$n-$v.jar"
  [ "$g" != org.osgi ] || OSGI_LIBS="$OSGI_LIBS $T/lib/$n-$v.jar"
done

# 4. The Equinox configuration: every bundle, the ones to start with their start levels.
BUNDLES="$P/org.eclipse.equinox.common_3.17.0.jar@2:start $P/org.eclipse.equinox.event_1.6.100.jar@2:start
 $P/org.eclipse.core.runtime_3.26.100.jar@start $J/org.apache.felix.scr.jar@2:start"
ECLIPSE="equinox.app_1.6.200 equinox.bidi_1.4.200 equinox.preferences_3.10.100 equinox.registry_3.11.200
  equinox.security_1.3.1000 equinox.p2.artifact.repository_1.4.600 equinox.p2.core_2.9.200 equinox.p2.engine_2.7.500
  equinox.p2.jarprocessor_1.2.300 equinox.p2.metadata_2.6.300 equinox.p2.metadata.repository_1.4.100
  equinox.p2.repository_2.6.300 compare_3.8.500 compare.core_3.7.100 core.commands_3.10.300 core.contenttype_3.8.200
  core.databinding_1.11.200 core.databinding.observable_1.12.100 core.databinding.property_1.9.100
  core.expressions_3.8.200 core.filebuffers_3.7.200 core.filesystem_1.9.500 core.jobs_3.13.200 core.net_1.4.0
  core.resources_3.18.100 e4.core.commands_1.0.300 e4.core.contexts_1.11.0 e4.core.di_1.8.300
  e4.core.di.annotations_1.7.200 e4.core.di.extensions_0.17.200 e4.core.di.extensions.supplier_0.16.400
  e4.core.services_2.3.400 e4.emf.xpath_0.3.100 e4.ui.bindings_0.13.200 e4.ui.css.core_0.13.400 e4.ui.css.swt_0.14.700
  e4.ui.css.swt.theme_0.13.200 e4.ui.di_1.4.100 e4.ui.dialogs_1.3.400 e4.ui.ide_3.16.200
  e4.ui.model.workbench_2.2.300 e4.ui.services_1.5.100 e4.ui.widgets_1.3.100 e4.ui.workbench_1.14.0
  e4.ui.workbench.addons.swt_1.4.500 e4.ui.workbench.renderers.swt_0.15.700 e4.ui.workbench.swt_0.16.700
  e4.ui.workbench3_0.16.100 emf.common_2.27.0 emf.ecore_2.29.0 emf.ecore.change_2.14.0 emf.ecore.xmi_2.17.0
  help_3.9.100 jface_3.28.0 jface.databinding_1.14.0 jface.text_3.22.0 ltk.core.refactoring_3.13.0
  ltk.ui.refactoring_3.12.200 team.core_3.9.600 team.ui_3.9.500 text_3.12.300 ui_3.201.200 ui.editors_3.14.400
  ui.forms_3.11.500 ui.ide_3.20.0 ui.ide.application_1.4.600 ui.navigator_3.10.400 ui.navigator.resources_3.8.500
  ui.views_3.11.300 ui.views.properties.tabbed_3.9.300 ui.workbench_3.127.0 ui.workbench.texteditor_3.16.600
  urischeme_1.2.200 core.variables_3.5.100 debug.core_3.20.0 debug.ui_3.17.100 jface.notifications_0.5.100
  search_3.14.300 ui.console_3.11.400 jdt.annotation_2.2.700 jdt.core_3.32.0 jdt.core.manipulation_1.17.0
  jdt.debug_3.20.0 jdt.launching_3.19.800 jdt.ui_3.27.100"
for b in $ECLIPSE; do
  BUNDLES="$BUNDLES $P/org.eclipse.$b.jar"
done
for b in atinject-jsr330-api geronimo-annotation-1.3-spec icu4j sac batik-css batik-util batik-i18n batik-gui-util \
  commons-jxpath servlet-api jna jna-platform xz; do
  BUNDLES="$BUNDLES $J/$b.jar"
done
BUNDLES="$BUNDLES $LIBS $FRAGMENT $PLUGIN@start"
LIST=""
for b in $BUNDLES; do
  f=${b%%@*}; [ -f "$f" ] || { echo "missing bundle $f" >&2; exit 1; }
  LIST="$LIST,reference:file:$b"
done
mkdir -p "$T/configuration"
rm -rf "$T/configuration/org.eclipse.osgi" "$T"/configuration/*.log
cat > "$T/configuration/config.ini" <<EOF
osgi.framework=file:$P/org.eclipse.osgi_3.18.200.jar
osgi.bundles=${LIST#,}
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
eclipse.pluginCustomization=$T/plugin_customization.ini
EOF
cat > "$T/plugin_customization.ini" <<EOF
org.eclipse.urischeme/skipAutoRegistration=true
org.eclipse.ui.ide/EXIT_PROMPT_ON_CLOSE_LAST_WINDOW=false
EOF

# 5. A fresh workspace with the example project copied in and made known to the workspace (by
#    ImportProject.java, with core.resources outside the workbench), so the Project Explorer shows it.
EXAMPLE=$FLOW/example/ifp-demo
rm -rf "$WS" && mkdir -p "$WS"
cp -r "$EXAMPLE" "$WS/"
IMPORT=""
for b in $P/org.eclipse.equinox.common_3.17.0.jar@2:start $P/org.eclipse.core.jobs_3.13.200.jar \
  $P/org.eclipse.equinox.registry_3.11.200.jar $P/org.eclipse.equinox.preferences_3.10.100.jar \
  $P/org.eclipse.core.contenttype_3.8.200.jar $P/org.eclipse.equinox.app_1.6.200.jar \
  $P/org.eclipse.core.runtime_3.26.100.jar@start $P/org.eclipse.core.filesystem_1.9.500.jar \
  $P/org.eclipse.core.expressions_3.8.200.jar $P/org.eclipse.core.resources_3.18.100.jar \
  $P/org.eclipse.equinox.event_1.6.100.jar $J/org.apache.felix.scr.jar@2:start $OSGI_LIBS; do
  IMPORT="$IMPORT,reference:file:$b"
done
mkdir -p "$T/import" && rm -rf "$T/import/org.eclipse.osgi"
printf 'osgi.framework=file:%s\nosgi.bundles=%s\n' "$P/org.eclipse.osgi_3.18.200.jar" "${IMPORT#,}" > "$T/import/config.ini"
java -cp "$P/org.eclipse.osgi_3.18.200.jar" "$FLOW/ImportProject.java" "$T/import" "$WS" "$(basename "$EXAMPLE")"
# the example's build path reaches 001_com's jar and sources through the variable IFP_ROOT
mkdir -p "$WS/.metadata/.plugins/org.eclipse.core.runtime/.settings"
printf 'eclipse.preferences.version=1\norg.eclipse.jdt.core.classpathVariable.IFP_ROOT=%s\n' "$ROOT" \
  > "$WS/.metadata/.plugins/org.eclipse.core.runtime/.settings/org.eclipse.jdt.core.prefs"
echo "Workspace $WS holds $(basename "$EXAMPLE")"

# 6. A display: Xvfb :99 when there is none.
if [ -z "${DISPLAY:-}" ]; then
  export DISPLAY=:99
  if [ ! -e /tmp/.X11-unix/X99 ]; then
    Xvfb :99 -screen 0 1600x1000x24 -nolisten tcp >/dev/null 2>&1 &
    echo "Xvfb started on :99 (pid $!)"
    sleep 2
  fi
fi

# 7. The workbench.
exec java -Xmx1g -jar $P/org.eclipse.equinox.launcher_1.6.400.jar -configuration "$T/configuration" \
  -data "$WS" -application org.eclipse.ui.ide.workbench -consoleLog -nosplash -clean
