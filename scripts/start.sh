#!/usr/bin/env bash
# The start: builds the app, starts the server replacement on a loopback port, and launches the app
# under Robolectric (its host here) from LaunchActivity with MHttpUtil.HOST pointed at the server
# (the lianqin.host setting); prints each screen it reaches. Usage: bash scripts/start.sh [PORT]
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=${1:-8080}
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
java -cp "target/classes:$(cat target/cp.txt)" server.WatchServer "$PORT" > target/server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER' EXIT
mvn -B -q surefire:test -Dtest=RunApp -Dlianqin.host="http://127.0.0.1:$PORT/api/" 2>&1 | grep -E '^==|ERROR|FAIL'
