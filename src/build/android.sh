#!/bin/bash
# Run by Maven in generate-sources, with java.home as its argument. Maven puts no AAR on a class
# path and makes no Android resources, so this unzips each AAR's classes into target/classes, has
# Debian's aapt make R (the app's and each AAR's) and the resource package that Robolectric loads,
# and has gcc build the native stand-in of stubs/jni.
set -euo pipefail
cd "$(dirname "$0")/../.."
out=target
res=()
pkgs=()
for aar in "$out"/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"
  unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -qo "$dir/classes.jar" -d "$out/classes"
  fi
  # The androidx AARs' resources clash with the support library's; their classes are enough.
  case $(basename "$dir") in androidx.*) continue ;; esac
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  fi
done
mkdir -p "$out/generated-sources/r" "$out/assets" "$out/native"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
gcc -shared -fPIC -O2 -I"$1/include" -I"$1/include/linux" stubs/jni/JwgtEngineJNI.c -lz \
  -o "$out/native/libJwgtEngineJNI.so"
