#!/usr/bin/env bash
# Unpacks the AARs, puts their classes on the class path and runs aapt over the app's and the
# libraries' resources: R classes and the resource package that Robolectric reads.
set -euo pipefail
t=target
mkdir -p $t/aar $t/generated-sources/r $t/classes $t/test-classes src/main/assets
res=(-S src/main/res)
pkgs=()
for a in $t/aars/*.aar $t/test-aars/*.aar; do
  n=$(basename "$a" .aar)
  d=$t/aar/$n
  out=$t/classes
  case "$a" in $t/test-aars/*) out=$t/test-classes ;; esac
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qn "$d/classes.jar" -d "$out" -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qn "$j" -d "$out" -x 'META-INF/*'; fi
    done
  fi
  if [ "$out" = $t/classes ]; then
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
  -J $t/generated-sources/r --extra-packages "$extra" -F $t/resources.ap_
root=$(pwd)
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$t/resources.ap_
android_custom_package=com.minotor.golfscoring3
PROPS
