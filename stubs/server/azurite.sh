#!/bin/bash
# Azurite (npm package azurite, the Azure blob storage emulator) stands in for Azure blob storage,
# where the app PUTs its uploads (Put Blob, Put Block, Put Block List).
#   azurite.sh start   installs it when absent, starts its blob service on 127.0.0.1 (a free port,
#                      in memory), waits until it listens and prints its blob endpoint with the
#                      account, e.g. http://127.0.0.1:41234/devstoreaccount1 (give it to the stub
#                      server as -Dstubserver.blob=...). Also written to $AZURITE_DIR/endpoint.
#   azurite.sh stop    stops the one it started.
# AZURITE_DIR: where it is installed and its pid/log are kept (default <repo>/target/azurite).
set -euo pipefail
DIR=${AZURITE_DIR:-$(cd "$(dirname "$0")/../.." && pwd)/target/azurite}
VERSION=3.35.0

case "${1:-}" in
start)
    mkdir -p "$DIR"
    if [ ! -x "$DIR/node_modules/.bin/azurite-blob" ]; then
        npm install --prefix "$DIR" --no-audit --no-fund --loglevel=error "azurite@$VERSION" >&2
    fi
    bash "$0" stop
    rm -f "$DIR/endpoint"
    "$DIR/node_modules/.bin/azurite-blob" --blobHost 127.0.0.1 --blobPort 0 --inMemoryPersistence \
        --extentMemoryLimit 512 --skipApiVersionCheck --loose --disableTelemetry \
        --disableProductStyleUrl > "$DIR/log" 2>&1 &
    echo $! > "$DIR/pid"
    for _ in $(seq 100); do
        url=$(sed -n 's/.*Blob service successfully listens on \(http:[^ ]*\).*/\1/p' "$DIR/log")
        if [ -n "$url" ]; then
            echo "$url/devstoreaccount1" | tee "$DIR/endpoint"
            exit 0
        fi
        kill -0 "$(cat "$DIR/pid")" 2>/dev/null || break
        sleep 0.2
    done
    cat "$DIR/log" >&2
    echo "azurite did not start" >&2
    exit 1
    ;;
stop)
    if [ -f "$DIR/pid" ]; then
        kill "$(cat "$DIR/pid")" 2>/dev/null || true
        rm -f "$DIR/pid"
    fi
    ;;
*)
    echo "usage: $0 start|stop" >&2
    exit 2
    ;;
esac
