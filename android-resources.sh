#!/usr/bin/env bash
# Run by Maven in generate-sources, after the AARs are copied to target/aars. Maven puts no AAR on a
# class path, so this unpacks their classes into target/classes (the test ones into
# target/test-classes), runs Debian's aapt over the app's and the AARs' resources and assets, making
# R for the app and every library package and the resource package Robolectric reads
# (target/classicguitar.ap_), then compiles the R classes into target/classes.
set -euo pipefail
cd "$(dirname "$0")"
target=target
res=(-S src/main/res)
packages=()
mkdir -p "$target/classes" "$target/test-classes" "$target/aar"
for aar in "$target"/aars/main/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
done
for aar in "$target"/aars/test/*.aar; do
    unzip -qo "$aar" classes.jar -d "$target/aar/test"
    unzip -qo "$target/aar/test/classes.jar" -d "$target/test-classes" -x 'META-INF/*'
done
rm -rf "$target/r"
mkdir -p "$target/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/r" -F "$target/classicguitar.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
javac --release 17 -nowarn -d "$target/classes" $(find "$target/r" -name R.java)
