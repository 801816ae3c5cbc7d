#!/usr/bin/env bash
# Builds the stand-in server's served folder and the sample .jnlp files into stubs/out/:
# the sample application's jar, signed with SHA256withRSA by stubs/sign-private.pem (.sig beside
# the jar), the same jar unsigned as java/HiMicroUpdate.jar (GUM confirm) and san/StartSVPApp.jar
# (SVP confirm), and a jar whose .sig does not match (22252-005006).
# Settings: HOST and PORT (where the stand-in server listens), SESSION (its Session-ID).
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
HOST=${HOST:-127.0.0.1}
PORT=${PORT:-8080}
SESSION=${SESSION:-stub-session}
out=$here/out
www=$out/www
rm -rf "$out"
mkdir -p "$out/classes" "$www/app" "$www/java" "$www/san" "$www/bad"

javac -d "$out/classes" "$here/SampleApp.java"
jar cf "$www/app/SampleApp.jar" -C "$out/classes" SampleApp.class
sign() { openssl dgst -sha256 -sign "$here/sign-private.pem" -out "$2" "$1"; }
sign "$www/app/SampleApp.jar" "$www/app/SampleApp.jar.sig"
cp "$www/app/SampleApp.jar" "$www/java/HiMicroUpdate.jar"
cp "$www/app/SampleApp.jar" "$www/san/StartSVPApp.jar"
cp "$www/app/SampleApp.jar" "$www/bad/SampleApp.jar"
sign "$here/SampleApp.java" "$www/bad/SampleApp.jar.sig"

# jnlp <name> <jar href> <arguments...>
jnlp() {
  local name=$1 href=$2; shift 2
  {
    echo '<?xml version="1.0" encoding="UTF-8"?>'
    echo "<jnlp spec=\"1.0+\" codebase=\"http://$HOST:$PORT\">"
    echo '  <resources>'
    echo '    <j2se version="1.8+" java-vm-args="-Xmx64m"/>'
    echo "    <jar href=\"$href\"/>"
    echo "    <property name=\"sample.property\" value=\"$name\"/>"
    echo '  </resources>'
    echo '  <application-desc main-class="SampleApp">'
    for arg in "$@"; do echo "    <argument>$arg</argument>"; done
    echo '  </application-desc>'
    echo '</jnlp>'
  } > "$out/$name.jnlp"
}
jnlp signed app/SampleApp.jar hello signed
# The GUM sends its third argument as the Session-ID.
jnlp gum java/HiMicroUpdate.jar "$HOST" user "$SESSION" gum
jnlp svp san/StartSVPApp.jar hello svp
jnlp mismatch bad/SampleApp.jar hello mismatch
echo "Built $www and $out/*.jnlp (codebase http://$HOST:$PORT)"
