#!/usr/bin/env bash
# Builds the JNI stand-in libFfmpegVideoLib.so from stubs/native with gcc.
set -euo pipefail
out=$1
base=$(cd "$(dirname "$0")/.." && pwd)
src="$base/stubs/native"
[ -d "$src" ] || exit 0
java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$out"
gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
  -o "$out/libFfmpegVideoLib.so" "$src"/*.c
