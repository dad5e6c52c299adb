#!/usr/bin/env bash
# Starts the program under Robolectric (its host here): JalriroApp, the launcher activity, the JS
# start, until the first page is shown; saves the screen to target/screen.png and prints the page.
# An optional JS file is run after the start, as the JS host runs its code (EventLoop.runScript).
set -euo pipefail
cd "$(dirname "$0")/.."
script=${1:+$(readlink -f "$1")}
bash build/setup.sh
mvn -q -B test -Dtest=StartTest -Dsurefire.failIfNoSpecifiedTests=false -Djalriro.script="${script:-}" | grep -E "Page shown|FAIL|ERROR" || true
