#!/usr/bin/env bash
# Android build steps that Maven has no plugin for; run by exec-maven-plugin in generate-sources,
# after maven-dependency-plugin copied the .aar files to target/aar-files and target/test-aar-files.
#  1. unzips every AAR to target/aars/<group.artifact>/ (test ones to target/test-aars/);
#  2. unzips each AAR's classes.jar and libs/*.jar into target/classes (test AARs: target/test-classes),
#     which is on every compile and test class path;
#  3. runs aapt once over the app's res and every AAR's res (--auto-add-overlay): R.java for the app's
#     package and for each AAR's own package (--extra-packages) into target/generated-sources/aapt,
#     and the resource package target/resources.ap_ (binary manifest, resources.arsc, res/, assets/)
#     that Robolectric reads (test_config.properties: android_resource_apk).
# Needs: bash, unzip, aapt and /usr/share/android-framework-res/framework-res.apk
#        (Debian: apt-get install aapt android-framework-res unzip).
set -euo pipefail

BASEDIR=${1:?basedir}
TARGET=${2:?build directory}
PACKAGE=${3:?app package}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

command -v "$AAPT" >/dev/null || { echo "android-res.sh: aapt not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
command -v unzip >/dev/null || { echo "android-res.sh: unzip not found (apt-get install unzip)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

unpack_aars() { # $1 = dir of .aar files, $2 = dir to hold one folder per AAR
  local files=$1 out=$2 aar
  rm -rf "$out"
  [ -d "$files" ] || return 0
  mkdir -p "$out"
  for aar in "$files"/*.aar; do
    [ -f "$aar" ] || continue
    unzip -qo "$aar" -d "$out/$(basename "$aar" .aar)"
  done
}

extract_classes() { # $1 = dir holding one unpacked AAR per subdirectory, $2 = class output dir
  local aars=$1 out=$2 jar
  [ -d "$aars" ] || return 0
  mkdir -p "$out"
  for jar in "$aars"/*/classes.jar "$aars"/*/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -d "$out"
  done
  rm -f "$out/META-INF/MANIFEST.MF"
}

unpack_aars "$TARGET/aar-files" "$TARGET/aars"
unpack_aars "$TARGET/test-aar-files" "$TARGET/test-aars"
extract_classes "$TARGET/aars" "$TARGET/classes"
extract_classes "$TARGET/test-aars" "$TARGET/test-classes"

# Resource dirs: the app's first (leftmost wins), then each AAR's (alphabetical; for support 28
# the few names defined in two AARs have the same value). Packages: from each AAR's manifest.
args=(-S "$BASEDIR/src/main/res")
packages=()
for dir in "$TARGET"/aars/*/; do
  dir=${dir%/}
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    args+=(-S "$dir/res")
  fi
  if [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -n "$pkg" ] && [ "$pkg" != "$PACKAGE" ]; then packages+=("$pkg"); fi
  fi
done
if [ ${#packages[@]} -gt 0 ]; then
  args+=(--extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)")
fi
if [ -d "$BASEDIR/src/main/assets" ]; then
  args+=(-A "$BASEDIR/src/main/assets")
fi

gen="$TARGET/generated-sources/aapt"
rm -rf "$gen"
mkdir -p "$gen"

"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${args[@]}" \
  -J "$gen" \
  -F "$TARGET/resources.ap_"
