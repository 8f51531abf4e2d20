#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to $T/aars (their classes into target/classes, or
# target/test-classes for androidx.test), then runs Debian's aapt over src/main/res and the AARs' res:
# R (constant ids) into $T/generated-sources/r, the resource package into $T/resources.ap_.
set -euo pipefail
T=$1
FRAMEWORK=$2
BASE=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/no-sourcepath"
res_args=()
pkgs=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aars/$name"
  case "$name" in androidx.test*) out="$T/test-classes";; *) out="$T/classes";; esac
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qq -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qq -o "$jar" -d "$out" -x 'META-INF/*' || [ $? = 11 ]; }
    done
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [ "$out" = "$T/classes" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" \
  --extra-packages "$extra:cn.com.brisarex.account" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"
