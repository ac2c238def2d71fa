#!/bin/sh
# Called by Maven (generate-sources) with the target folder. Unpacks the AARs that copy-dependencies
# put in target/aar: their classes go to target/classes (the class path of the build and the tests),
# their res to aapt. aapt makes R for the app and for each AAR package, and the resources apk that
# Robolectric loads through com/android/tools/test_config.properties.
set -e
top=$(pwd)
cd "$1"
mkdir -p classes/com/android/tools generated-sources/r
res="" packages=""
for aar in aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -q "$aar" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d classes
    if [ -d "$dir/res" ]; then
        res="$res -S $dir/res"
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
    fi
done
aapt package -f -m --auto-add-overlay --extra-packages "${packages#:}" -M "$top/src/main/AndroidManifest.xml" \
    -S "$top/src/main/res" $res -I /usr/share/android-framework-res/framework-res.apk \
    -J generated-sources/r -F resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.koooora.shoot\n' \
    "$(pwd)/resources.ap_" "$top/src/main/AndroidManifest.xml" > classes/com/android/tools/test_config.properties
