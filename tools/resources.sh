#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar (classes onto target/classes,
# res/ and manifest package aside), then compiles src/main/res with Debian's aapt
# into R.java (target/generated-sources/r) and a resource apk for Robolectric.
set -e
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/aar-res $T/generated-sources/r
pkgs=""
resdirs=""
for a in $T/aar/*.aar; do
  [ -e "$a" ] || continue
  n=$(basename "$a" .aar)
  d=$T/aar-res/$n
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    (cd "$d" && unzip -qo "../../../$a" 'res/*' AndroidManifest.xml classes.jar 2>/dev/null || true)
    # Debian's aapt reads ids only in the <item type="id"> form
    # and knows no android:lStar (API 31): a local attr keeps core's R field name
    find "$d" -path '*/res/values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/' {} +
    if [ -f "$d/classes.jar" ]; then (cd $T/classes && unzip -qo "../aar-res/$n/classes.jar"); fi
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
  [ -d "$d/res" ] && resdirs="$resdirs -S $d/res"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $resdirs \
  --extra-packages "${pkgs#:}:com.chat.base" -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.apk
pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n 1)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$T/resources.apk
android_custom_package=$pkg
P
