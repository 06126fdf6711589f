#!/usr/bin/env bash
# Build step, run by Maven (generate-sources): unpacks the AARs that Maven copied into target/aar,
# puts their classes on the classpath (target/classes), and runs Debian's aapt over the app's and
# the libraries' res/ to make R for each package and the resource APK that Robolectric loads.
set -euo pipefail
t=target
rm -rf $t/aar-x $t/r && mkdir -p $t/aar-x $t/classes $t/test-classes/com/android/tools $t/r
res=() packages=()
for aar in $t/aar/*.aar; do
  d=$t/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes
  done
  # material's res holds aapt2-only tags; its classes are only needed to compile.
  [ -d "$d/res" ] && [[ $aar != */material-* ]] || continue
  find "$d/res" -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
  res+=(-S "$d/res")
  packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.norvivia.android.brandedkioskapp
PROPS
