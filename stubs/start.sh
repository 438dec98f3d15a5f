#!/usr/bin/env bash
# The start command: builds the app, then boots it under Robolectric (the phone stand-in in stubs/host/phone)
# and takes a user's actions one a line, from the file given as the argument or from standard input.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/cp-test.txt -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Dfile.encoding=UTF-8 -Ddoloqo.server.port="${DOLOQO_SERVER_PORT:-8899}" \
  -cp "target/test-classes:target/classes:$(cat target/cp-test.txt)" phone.Phone "$@"
