#!/usr/bin/env bash
# The README's start: serves the cross-promotion stand-in (stubs/crosspromo) on loopback, points
# the app at it and opens the app in Robolectric (src/start/java/.../AppStart.java).
cd "$(dirname "$0")"
python3 -m http.server 8642 --bind 127.0.0.1 --directory stubs/crosspromo >/dev/null 2>&1 &
trap 'kill $!' EXIT
sleep 1
mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dcrosspromo.endpoint=http://127.0.0.1:8642
