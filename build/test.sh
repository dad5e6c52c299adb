#!/usr/bin/env bash
# Builds everything and runs all tests: installs aapt when absent, starts Azurite (the Azure blob
# service the upload tests send to, stubs/server/azurite.sh) for the run, then mvn test.
set -euo pipefail
cd "$(dirname "$0")/.."
bash build/setup.sh
blob=$(bash stubs/server/azurite.sh start)
trap 'bash stubs/server/azurite.sh stop' EXIT
mvn -B test -Dstubserver.blob="$blob"
