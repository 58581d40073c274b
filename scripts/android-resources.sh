#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: unpacks every AAR that
# maven-dependency-plugin copied to target/aar, puts their classes on the class path, links the app's res with the
# AARs' res through Debian's aapt into R.java and the resource apk, and tells Robolectric
# where the manifest and that apk are.
set -euo pipefail
base=$1
framework=$2
target=$base/target
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_args=()
packages=()
for file in "$target"/aar/*.aar; do
    aar=$target/aar/$(basename "$file" .aar)/
    if [ ! -d "$aar" ]; then
        mkdir -p "$aar"
        (cd "$aar" && jar xf "$file")
        for jar in "$aar"classes.jar "$aar"libs/*.jar; do
            if [ -f "$jar" ]; then (cd "$target/classes" && jar xf "$jar"); fi
        done
    fi
    if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
        res_args+=(-S "$aar"res)
    fi
    if [ -f "$aar"AndroidManifest.xml ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -n 1)")
    fi
done
rm -rf "$target/classes/META-INF/MANIFEST.MF"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -I "$framework" \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.apk"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
PROPS
