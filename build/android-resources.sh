#!/usr/bin/env bash
# Build step for pom.xml: unpacks the AARs that maven-dependency-plugin copied into target/aars,
# merges their classes.jar into target/aar-classes.jar, runs aapt over the app's resources and the
# AARs' ones (R classes with constant ids for the app and each library package, and the resource
# package target/app.ap_), and writes the test_config.properties through which Robolectric finds them.
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk
unpacked=$target/aars-unpacked
classes=$target/aar-classes
rm -rf "$unpacked" "$classes" "$target/generated-sources/r"
mkdir -p "$unpacked" "$classes" "$target/generated-sources/r" "$target/robolectric-config/com/android/tools"

res_args=()
packages=com.utility
for aar in "$target"/aars/*.aar; do
  dir=$unpacked/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d "$classes" -x 'META-INF/*' || [ $? -eq 11 ]
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages=$packages:$package
  fi
done
(cd "$classes" && jar cf "$target/aar-classes.jar" .)

# the test-only AARs (androidx.test monitor and what it brings): classes only, for surefire
rm -rf "$classes" && mkdir -p "$classes"
for aar in "$target"/test-aars/*.aar; do
  if [ -f "$target/aars/$(basename "$aar")" ]; then continue; fi
  unzip -q -o -j "$aar" classes.jar -d "$unpacked/test"
  unzip -q -o "$unpacked/test/classes.jar" -d "$classes" -x 'META-INF/*' || [ $? -eq 11 ]
done
(cd "$classes" && jar cf "$target/test-aar-classes.jar" .)

assets=$base/src/main/assets
asset_args=()
if [ -d "$assets" ]; then asset_args=(-A "$assets"); fi
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${asset_args[@]}" \
  -I "$framework" \
  -J "$target/generated-sources/r" \
  --extra-packages "$packages" \
  -F "$target/app.ap_"

cat > "$target/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$assets
android_resource_apk=$target/app.ap_
PROPS
