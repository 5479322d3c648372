#!/usr/bin/env bash
# Unpacks the aar libraries that Maven copied to target/aars, puts their classes on the compile
# classpath (target/classes; Robolectric's own aars' classes to target/test-classes), and runs Debian's aapt once over the app's, the stubs' and every
# aar's resources: it writes R for the app and each library, and the resource apk that Robolectric
# reads (target/resources.ap_, named in the classpath file com/android/tools/test_config.properties).
# Usage: bash tools/aapt.sh FRAMEWORK_RES_APK
set -euo pipefail
framework=$1
target=target
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_args=(-S src/main/res -S stubs/res)
packages=com.brabevel.yyviewsdklibrary
for aar in "$target"/aars/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done

for aar in "$target"/test-aars/*.aar; do
    [ -f "$target/aars/$(basename "$aar")" ] || unzip -p "$aar" classes.jar > "$target/aar/test.jar"
    [ -s "$target/aar/test.jar" ] && unzip -q -o "$target/aar/test.jar" -d "$target/test-classes"
    rm -f "$target/aar/test.jar"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
    --extra-packages "$packages" -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.brabevel.chengyu
PROPS
