#!/usr/bin/env bash
# Build step, run by pom.xml in generate-sources with the build dir and the test classes dir.
# Unpacks the AARs that Maven copied to <build>/aars, puts their classes into <build>/classes,
# makes R (for the app, com.eclipsesource.tabris.android and each AAR's package) and the resources
# .ap_ with Debian's aapt, and tells Robolectric where the .ap_, manifest and assets are.
set -e
shopt -s nullglob
b=$1
for f in "$b"/aars/*.aar; do
  d=${f%.aar}
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do unzip -qo "$j" -x 'META-INF/*' -d "$b/classes"; done
done
res=()
for r in "$b"/aars/*/res; do res+=(-S "$r"); done
pkgs=$(sed -n 's/.*package="\([^"]*\)".*/:\1/p' "$b"/aars/*/AndroidManifest.xml | tr -d '\n')
mkdir -p "$b/generated-sources/r" "$2/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$b/generated-sources/r" -F "$b/resources.ap_" --extra-packages "com.eclipsesource.tabris.android$pkgs"
cat > "$2/com/android/tools/test_config.properties" <<END
android_resource_apk=$b/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.tornetra.tcl.app
END
