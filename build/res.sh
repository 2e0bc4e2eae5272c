#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars: their classes go onto the class path
# (target/classes), their res/ to aapt. aapt generates R for the app, the SDK packages and the
# libraries' packages, and packages the resources and the app's assets for Robolectric
# (target/res-config).
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
t="${1:-$top/target}"
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar" "$t/generated-sources/r" "$t/res-config"
mkdir -p "$t/aar" "$t/generated-sources/r" "$t/res-config/com/android/tools" "$t/classes"
res_args=(-S "$top/src/main/res")
# Packages whose R the first commit holds itself.
own=" androidx.lifecycle.runtime androidx.lifecycle.viewmodel.savedstate com.alvaza.pkt "
packages="com.pelvovik:com.dalrivio.lite:com.dalrivio.publik:com.sr.uisdk:com.rd.veuisdk"
for aar in "$t"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    d="$t/aar/$name"
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then
            unzip -qo "$jar" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || unzip -qo "$jar" -d "$t/classes"
        fi
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        python3 "$top/build/fixres.py" "$d/res"
        res_args+=(-S "$d/res")
    fi
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    case "$own" in *" $pkg "*) ;; *) packages="$packages:$pkg" ;; esac
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$top/src/main/AndroidManifest.xml" -I "$framework" "${res_args[@]}" \
    -A "$top/src/main/assets" --extra-packages "$packages" -J "$t/generated-sources/r" -F "$t/res-config/resources.ap_"
cat > "$t/res-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_resource_apk=$t/res-config/resources.ap_
android_custom_package=com.dorlera.edit
PROPS
