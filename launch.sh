#!/usr/bin/env bash
# Builds the two bundles and runs them in the Eclipse IDE workbench (see README).
#   bash launch.sh start          build, then start the workbench with the plug-in
#   bash launch.sh test [FILTER]  build, start the workbench with the tests (those whose class name
#                                 contains FILTER), print "N passed, N failed", exit non-zero on a
#                                 failure or when no test ran
# Without $DISPLAY, the workbench runs under an Xvfb started here.
# Layout of target/run: eclipse/ is the install folder (plugins/ and the launcher), bin/ beside it
# holds the stand-in programs, where Utils.getDecoder() and Utils.getTraceServer() look.
set -eu
mode=${1:-start}
cd "$(dirname "$0")"
RUN=$PWD/target/run
PLUGINS=$RUN/eclipse/plugins
export JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-2*-jdk-* | sort -V | tail -1)
export MAVEN_OPTS="${MAVEN_OPTS:-} --sun-misc-unsafe-memory-access=allow"

rm -rf "$RUN/eclipse"
# (Maven prints colour codes even in batch mode)
mvn -q -B package 2>&1 | sed 's/\x1b\[[0-9;]*m//g'
[ "${PIPESTATUS[0]}" = 0 ]
mkdir -p "$RUN/bin" "$RUN/configuration"
cp target/com.st.trace.viewer.core-1.0.0.jar target/com.st.trace.viewer.core-1.0.0-tests.jar "$PLUGINS/"
for jar in "$PLUGINS"/org.eclipse.osgi-*.jar; do mv "$jar" "${jar/osgi-/osgi_}"; done
cp stubs/bin/* "$RUN/bin/" 2>/dev/null || true

# jars without OSGi headers are wrapped into bundles (names that other bundles require)
bsn_of() {
	case "$1" in
		batik-css-*) echo org.apache.batik.css ;;
		xml-apis-ext-*) echo org.w3c.css.sac ;;
		junit-*) echo org.junit ;;
		hamcrest-core-*) echo org.hamcrest.core ;;
		*) echo "${1%-[0-9]*}" ;;
	esac
}
for jar in "$PLUGINS"/*.jar; do
	unzip -p "$jar" META-INF/MANIFEST.MF 2>/dev/null | grep -q Bundle-SymbolicName && continue
	name=$(basename "$jar" .jar)
	version=$(echo "${name##*-}" | awk -F. '{printf "%d.%d.%d", $1, $2, $3}')
	case "$name" in xml-apis-ext-*) version=1.3.0 ;; esac
	printf 'Import-Package: *;resolution:=optional\nExport-Package: *;version=%s\n' "$version" > "$RUN/wrap.bnd"
	"$JAVA_HOME/bin/java" -jar "$RUN"/tools/biz.aQute.bnd-*.jar wrap -b "$(bsn_of "$name")" -v "$version" \
		-p "$RUN/wrap.bnd" -o "$jar.wrapped" "$jar" >/dev/null
	mv "$jar.wrapped" "$jar"
done

bundles=""
for jar in "$PLUGINS"/*.jar; do
	case "$(basename "$jar")" in
		org.eclipse.osgi_*|org.eclipse.equinox.launcher-*) continue ;;
		*-tests.jar|junit-*|hamcrest-*) [ "$mode" = test ] || continue ;;
	esac
	case "$(basename "$jar")" in
		org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*|org.apache.aries.spifly.dynamic.bundle-*) start="@2:start" ;;
		org.eclipse.core.runtime-*|com.st.trace.viewer.core-1.0.0.jar) start="@start" ;;
		*) start="" ;;
	esac
	bundles="$bundles${bundles:+,}reference\\:file\\:$jar$start"
done
cat > "$RUN/configuration/config.ini" <<EOF
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
EOF

if [ -z "${DISPLAY:-}" ]; then
	exec 3< <(exec Xvfb -displayfd 1 -screen 0 1280x900x24 -nolisten tcp 2>/dev/null)
	xvfb=$!
	read -r display <&3
	export DISPLAY=:$display
	trap 'kill $xvfb' EXIT
fi

eclipse() { # workspace, then system properties
	local workspace=$1; shift
	"$JAVA_HOME/bin/java" -Xmx2g "$@" -jar "$PLUGINS"/org.eclipse.equinox.launcher-*.jar \
		-configuration "$RUN/configuration" -data "$workspace" -clean -consoleLog -nosplash
}
if [ "$mode" = test ]; then
	rm -rf "$RUN/test-workspace" "$RUN/results.txt"
	eclipse "$RUN/test-workspace" -Dtraceviewer.test.results="$RUN/results.txt" \
		-Dtraceviewer.tests="${2:-}" > "$RUN/test.log" 2>&1 || true
	if [ ! -f "$RUN/results.txt" ]; then
		tail -50 "$RUN/test.log"
		echo "0 passed, 0 failed (the tests did not run, see $RUN/test.log)"
		exit 1
	fi
	cat "$RUN/results.txt"
	tail -1 "$RUN/results.txt" | grep -qE '^[1-9][0-9]* passed, 0 failed$'
else
	eclipse "$RUN/workspace"
fi
