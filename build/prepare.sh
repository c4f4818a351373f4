#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks each AAR that the pom brings, puts its
# classes.jar on the class path (target/classes), and has Debian's aapt make R.java and the
# resource apk from src/main/res and the libraries' res, for the app and for Robolectric.
set -euo pipefail
shopt -s nullglob
base=$(cd "$(dirname "$0")/.." && pwd)
target="${1:-$base/target}"
aars="$target/aars"
gen="$target/generated-sources/r"
mkdir -p "$target/classes" "$gen" "$target/test-classes/com/android/tools"
res_args=()
packages=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    if [ ! -f "$dir/classes.jar" ] || [ "$aar" -nt "$dir/classes.jar" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        unzip -q -o "$dir/classes.jar" -d "$target/classes"
        if [ -d "$dir/libs" ]; then
            for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"; done
        fi
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        # androidx's AARs here are the support libraries renamed, with the same resources (the same
        # R.txt): they add their package only, as aapt refuses their attrs a second time and their
        # layouts name the androidx widgets where the app's AppCompat wants the support ones.
        case "$name" in
            androidx.*) ;;
            *) [ -d "$dir/res" ] && res_args+=(-S "$dir/res") ;;
        esac
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -J "$gen" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    --auto-add-overlay --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.syviza.sanhaopad
PROPS
