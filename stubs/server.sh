#!/usr/bin/env bash
# Starts only the replacement backend (stubs/host/backend) on this machine.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/cp-test.txt -Dmdep.includeScope=test >&2
exec java -Dfile.encoding=UTF-8 -Ddoloqo.server.port="${DOLOQO_SERVER_PORT:-8899}" -cp "target/test-classes:$(cat target/cp-test.txt)" backend.Server "$@"
