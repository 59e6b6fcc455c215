#!/usr/bin/env bash
# Starts the app: the stand-in server on 127.0.0.1:18471, then CyvoTiaApplication and MainActivity
# under Robolectric; prints the home screen's texts and writes target/start-screenshot.png.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
