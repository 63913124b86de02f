#!/usr/bin/env bash
# Does the Android build's part that Maven lacks: unpacks each AAR that Maven resolved into
# target/aar, puts its classes into target/classes, merges its assets with src/main/assets, and
# links all resources with Debian's aapt into R.java (one per library package) and the resource
# apk that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
out=$PWD/target
rm -rf "$out/aar-unpacked" "$out/assets" "$out/generated-sources/r"
mkdir -p "$out/aar-unpacked" "$out/classes" "$out/assets" "$out/generated-sources/r" \
    "$out/test-classes/com/android/tools"
cp -r src/main/assets/. "$out/assets/"
res=()
packages=()
for aar in "$out"/aar/*.aar; do
    dir=$out/aar-unpacked/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$out/classes"; fi
    if [ -d "$dir/assets" ]; then cp -r "$dir/assets/." "$out/assets/"; fi
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
# aapt refuses the non-ASCII font name that the code uses, so the assets are zipped in after it.
(cd "$out" && zip -qr resources.ap_ assets)
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$out/assets
android_resource_apk=$out/resources.ap_
android_custom_package=be.dralaren.dralaren
PROPERTIES
