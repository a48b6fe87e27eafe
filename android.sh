#!/usr/bin/env bash
# Maven calls this in generate-sources: it unpacks the AARs that maven-dependency-plugin copied
# (their classes into target/classes, or target/test-classes for the test ones), makes R and the
# resources apk with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
t=target
unpack() { # $1: main or test; $2: where the classes go
  for aar in "$t/aar/$1"/*.aar; do
    d="$t/aar/x/$1/$(basename "$aar" .aar)"
    rm -rf "$d" && mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$2" -x 'META-INF/*'; fi
    done
  done
}
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
unpack main $t/classes
unpack test $t/test-classes
res=() pkgs=()
for d in $t/aar/x/main/*; do
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=lordkrishna.krishnasong.krishnaringtone
END
