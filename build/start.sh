#!/usr/bin/env bash
# The start command: builds, then runs stub.launcher.StartRun (the stand-in server plus the app under
# Robolectric, from the launcher activity on). Screens go to target/screens/.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test
export VEGO_API_HOST=${VEGO_API_HOST:-https://127.0.0.1:18443/}
export VEGO_SOCKET=${VEGO_SOCKET:-http://127.0.0.1:18444}
export VEGO_TRANSLATE_URL=${VEGO_TRANSLATE_URL:-https://127.0.0.1:18443/translate}
exec java --add-opens java.base/java.io=ALL-UNNAMED -Dstub.server.dir=stubs/server -Djava.library.path=target/native -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/cp.txt)" stub.launcher.StartRun "$@"
