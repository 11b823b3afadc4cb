#!/usr/bin/env bash
# Unpacks the support library's AARs onto the class paths, then makes R and the resource APK
# with Debian's aapt, and tells Robolectric where they are.
set -e
root=$(cd "$(dirname "$0")/.." && pwd)
cd "$root"
res=()
unpack() { # AAR folder, class folder
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    dir=target/aars/$(basename "$aar" .aar)
    mkdir -p "$dir" && (cd "$dir" && jar xf "$root/$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then (cd "$2" && jar xf "$root/$jar"); fi
    done
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  done
}
unpack target/aar target/classes
unpack target/aar-test target/test-classes
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -A src/main/assets -J target/generated-sources/r -F target/resources.ap_ \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.v7.recyclerview
cat > target/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/target/resources.ap_
android_custom_package=com.Norvotia.Speedway.SpeedwayRacingWallpaper
END
