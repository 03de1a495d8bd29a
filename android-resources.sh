#!/usr/bin/env bash
# Run by the pom in generate-sources. Unpacks the support-library AARs that Maven copied to
# target/aar (and the test-only ones in target/aar-test), puts their classes into target/classes
# (and target/test-classes), then runs Debian's aapt once to make R for the app and every library
# package, and the compiled resources (target/resources.ap_) that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
t="$PWD/target"

unpack() { # $1 = folder of .aar files, $2 = classes folder
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    if [ ! -f "$aar" ]; then continue; fi
    d="${aar%.aar}"
    rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$aar")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then (cd "$2" && jar xf "$j"); fi
    done
  done
}
unpack "$t/aar" "$t/classes"
unpack "$t/aar-test" "$t/test-classes"

res=() pkgs=()
for d in "$t"/aar/*/; do
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"); fi
done
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
