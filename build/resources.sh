#!/usr/bin/env bash
# Called by the pom in the initialize phase, after the AARs are copied into target/aar-files.
# 1. Unpacks each AAR into target/aars/<name>/.
# 2. Puts each AAR's classes.jar (and its libs/*.jar) into target/classes, so that they are on the
#    compile and test class paths.
# 3. Runs Debian's aapt over the app's res and the AARs' res: a resource apk for Robolectric and R.java
#    (final ids) for the app package and for every AAR package that carries resources.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/aars"

for file in "$target"/aar-files/*.aar; do
  dir="$target/aars/$(basename "$file" .aar)"
  [ -d "$dir" ] || unzip -q -o "$file" -d "$dir"
done

extra=()
res=()
for aar in "$target"/aars/*/; do
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    # exit code 11: the jar holds nothing but META-INF (support-v4 is an empty umbrella).
    [ -f "$jar" ] && { unzip -qq -o "$jar" -x 'META-INF/*' -d "$target/classes" || [ $? -eq 11 ]; }
  done
  if [ -d "${aar}res" ] && [ -n "$(ls -A "${aar}res")" ]; then
    res+=(-S "${aar}res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${aar}AndroidManifest.xml" | head -n 1)
    # The two barcode scanner R classes are part of the sources and keep their given ids.
    case "$pkg" in me.dm7.barcodescanner.*) ;; *) extra+=("$pkg") ;; esac
  fi
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
  -I "$framework" \
  --extra-packages "$(IFS=:; echo "${extra[*]}")" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"
# The app's Manifest class is part of the sources.
rm -f "$target/generated-sources/r/cn/com/pelrara/securities_police/Manifest.java"
