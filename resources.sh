#!/bin/bash
# Resource step of the build (run by Maven): unpacks each AAR and its classes into target/classes, then Debian's
# aapt compiles src/main/res with every AAR's res into target/resources.ap_ and writes the libraries' R
# classes. The project's own R.java is the committed one, so aapt's copy of it is dropped.
set -e
cd "$(dirname "$0")"
T=target
res=""
packages="com.leo.searchablespinner"
mkdir -p $T/classes
for aar in $T/aar/*.aar; do
    d=${aar%.aar}
    [ -d "$d" ] || unzip -qo "$aar" -d "$d"
    [ -d "$d/res" ] && res="$res -S $d/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes -x 'META-INF/*'
    done
done
rm -rf $T/generated-sources/aapt
mkdir -p $T/generated-sources/aapt
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res $res --auto-add-overlay \
    --extra-packages "$packages" -I "$1" -J $T/generated-sources/aapt -F $T/resources.ap_
rm -f $T/generated-sources/aapt/com/jaltavo/roadtrakmobile/R.java
# Robolectric reads the binary resources and manifest from here
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.jaltavo.roadtrakmobile
PROPS
