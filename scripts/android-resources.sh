#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path, runs aapt to make R and
# the resource package, and writes the file that tells Robolectric where both are.
set -euo pipefail
base=${1:-$(pwd)}
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
res_args=(-S "$base/src/main/res")
packages=()

unpack() { # $1 = aar, $2 = classes folder
    local dir=$target/aar/unpacked/$(basename "$1" .aar)
    rm -rf "$dir" && mkdir -p "$dir" "$2"
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
}

for aar in "$target"/aar/main/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aar/test/*.aar; do [ -f "$aar" ] && unpack "$aar" "$target/test-classes"; done

mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
    -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
PROPS
