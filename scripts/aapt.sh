#!/usr/bin/env bash
# Unpacks the AARs that the maven-dependency-plugin copied to target/aar, puts their classes on
# the class path in target/classes, and compiles the app's resources with theirs into R.java
# files and the resource APK that Robolectric loads. Installs Debian's aapt and
# android-framework-res where they are missing.
set -euo pipefail
cd "$(dirname "$0")/.."
framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f $framework ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
t=$PWD/target
gen=$t/generated-sources/r
mkdir -p "$gen" "$t/classes/com/android/tools"
res=()
pkgs=com.rallenia.common
for a in "$t"/aar/*.aar; do
    d=${a%.aar}/
    [ -d "$d" ] || unzip -qo "$a" -d "$d"
    for j in "$d"classes.jar "$d"libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$t/classes"
    done
    [ -d "$d"res ] || continue
    # aapt v1 refuses three forms that aapt2 wrote: <id name=.../>, a format on a framework
    # attribute, and a forward @id reference in a layout.
    find "$d"res -path '*/values*/*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$d"res -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d"res)
    [ -s "$d"R.txt ] && pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I $framework -J "$gen" -F "$t/resources.ap_" \
    --extra-packages "$pkgs"
cat > "$t/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.rallenia.proui
PROPS
