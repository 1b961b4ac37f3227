#!/usr/bin/env bash
# Puts the classes of the AARs on the class paths and makes R and the resource apk with aapt.
# Called by Maven in generate-sources with the build directory as its argument.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)

unpack() { # unpack <aar folder> <classes folder>
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        dir="$target/aar/exploded/$(basename "$aar" .aar)"
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
        done
    done
    return 0
}
unpack "$target/aar/main" "$target/classes"
unpack "$target/aar/test" "$target/test-classes"

res=()
for name in com.android.support.appcompat-v7 com.android.support.support-compat \
            com.android.support.coordinatorlayout com.android.support.recyclerview-v7; do
    res+=(-S "$target/aar/exploded/$name/res")
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
    --auto-add-overlay \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.v7.recyclerview \
    -J "$target/generated-sources/r" -F "$target/resources.apk"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=pelvolor.video_editor
PROPS
