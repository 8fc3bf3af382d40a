#!/usr/bin/env bash
# Starts the backend stand-in (stubs/server), then the app under Robolectric (src/start/java/StartApp.java).
set -euo pipefail
cd "$(dirname "$0")"
port=${PORT:-8080}
java stubs/server/BackendServer.java "$port" stubs/server/backend-data.txt &
server=$!
trap 'kill $server' EXIT
until (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; do sleep 0.5; done
mvn -q -Pstart test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Ddentro.base.url="http://localhost:$port"
