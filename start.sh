#!/usr/bin/env bash
# Starts the program (README "Start"): the chat server and, inside the run, the backend stand-in,
# then LoginActivity in Robolectric; prints what the screens show.
#   bash start.sh [phone password]   with a phone and password: makes that user, logs in, shows the main screen
set -euo pipefail
cd "$(dirname "$0")"
phone=${1:-}
password=${2:-}
accounts=(service service)
[ -n "$phone" ] && accounts+=("$phone" "$password")
bash xmpp/server.sh start "${accounts[@]}"
mvn -B -q test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false \
  -DtestArgs="-Dstart.phone=$phone -Dstart.password=$password" 2>&1 \
  | grep -v -e '^\s*at ' -e 'DNSUtil' -e 'SRV records' -e 'NameNotFoundException'
