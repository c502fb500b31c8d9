#!/usr/bin/env bash
# Android build steps Maven has no plugin for: unpack each AAR (classes onto the class path, res for aapt),
# then let Debian's aapt make R and the resources apk that Robolectric loads.
# Usage: build/android.sh main|test   (run by Maven from the project root)
set -euo pipefail
mode=$1
target=target
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1 = folder of AARs in repository layout, $2 = classes folder
  find "$target/aars/$1" -name '*.aar' | sort | while read -r aar; do
    rel=${aar#"$target/aars/$1/"}
    artifact=$(basename "$(dirname "$(dirname "$rel")")")
    group=$(dirname "$(dirname "$(dirname "$rel")")" | tr / .)
    dir="$target/aar/$group-$artifact"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    echo "$dir"
  done
}

if [ "$mode" = test ]; then
  mkdir -p "$target/test-classes/com/android/tools"
  [ -d "$target/aars/test" ] && unpack test "$target/test-classes" > /dev/null
  cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.mivirel.events
PROPS
  exit 0
fi

mkdir -p "$target/classes" "$target/generated-sources/r"
args=() packages=()
for dir in $(unpack main "$target/classes"); do
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I "$framework" --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
find "$target/generated-sources/r" -name Manifest.java -delete
