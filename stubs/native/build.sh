#!/bin/bash
# Builds the voicechange JNI stand-in (libvoicechange.so) into the folder given as $1.
# Needs g++ and Debian's libsoundtouch-dev.
set -e
OUT=${1:?usage: build.sh OUTPUT_DIR}
HERE=$(cd "$(dirname "$0")" && pwd)
JDK=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
mkdir -p "$OUT"
g++ -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" $(pkg-config --cflags soundtouch) \
  -o "$OUT/libvoicechange.so" "$HERE/voicechange.cpp" $(pkg-config --libs soundtouch)
